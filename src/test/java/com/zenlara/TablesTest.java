/*
 * Tests the tables browser Bdd_Listing_Frag, opened from the slide-menu entry at position 4.
 * addOneRowEach puts one row into each table, every one tied to "Zorglub", so each table lists
 * exactly one row both before and after a search for "zorglub". The tests pick tables in the
 * browser's spinner, press Go, and check counts, row views and item dialogs. They also call the
 * Crud_Filter_* search methods directly.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorritix.Crud_CampCon;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Filter_CampCon;
import com.dorritix.Crud_Filter_Campagne;
import com.dorritix.Crud_Filter_Login;
import com.dorritix.Crud_Login;
import com.dorritix.Crud_Todo;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_CampCon;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Todo;
import com.dorritix.Tab_Xcanal;
import com.quarevex.Bdd_Listing_Frag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: the tables browser. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * Inserts one contact, task, campaign, campaign contact, category and login, plus two channel
     * rows, one phone and one mail. Both channel rows go through Crud_XcanalCon, with the target
     * table named by the second argument.
     */
    private static void addOneRowEach(MainActivity a) {
        new Crud_Contact(a).Add_Contact(new Tab_Contact("2024/03/05", "Zorglub SA", "M", "Jean", "Dupont", "1 rue",
                "75001", "Paris", "", "", "", "", "", "", "", "A catégoriser", "No"));
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("A faire", "Appel zorglub", "", "2030/05/14", "", "10:00",
                "[ , , , , , En une fois, U]", "U", "Zorglub SA"));
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("2024/03/05", "", "Zorglub promo", "", "SMS", "", "Bonjour",
                "", "", "0", "", ""));
        new Crud_CampCon(a).Add_CampC(new Tab_CampCon("2024/03/05", "Zorglub promo", "", "", "", "", "", "", "No", "", "", "", "Zorglub SA"));
        new Crud_Cat(a).Add_Cat(new Tab_Cat("Zorglub", "0"));
        new Crud_XcanalCon(a).Add_XcanalCon(new Tab_Xcanal("0102030405", "", "Yes", "Zorglub SA"), "Tel");
        new Crud_XcanalCon(a).Add_XcanalCon(new Tab_Xcanal("jean@zorglub.fr", "", "Yes", "Zorglub SA"), "Mail");
        new Crud_Login(a).addUser("u1", "Zorglub", "jean@zorglub.fr", "2024-03-05");
    }

    @Test
    public void eightTablesSearchAndItemDialog() {
        MainActivity a = TestUtil.startMain();
        addOneRowEach(a);
        shadowOf((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(4);
        TestUtil.idle();
        View v = ((Bdd_Listing_Frag) TestUtil.current(a)).requireView();
        Spinner tables = v.findViewById(R.id.Sspinner_bdd);
        TextView count = v.findViewById(R.id.TXT_countBdd);
        assertEquals(8, tables.getCount());
        // The browser opens on its first table, which holds one row.
        assertEquals("1 items", count.getText().toString());

        ((EditText) v.findViewById(R.id.searchBdd)).setText("zorglub");
        TestUtil.idle();
        ListView list = v.findViewById(R.id.listBdd_fragl);
        // For each spinner position, these arrays give the item-dialog field to check and the text
        // it must start with. A 0 means that table's dialog is only checked for being shown.
        int[] fields = {R.id.DCoi_societe, R.id.DTai_titre, R.id.DCai_nom, 0, R.id.DCati_cat, 0, 0, 0};
        String[] texts = {"Zorglub SA", "Appel zorglub", "Zorglub promo", "", "Zorglub", "", "", ""};
        for (int i = 0; i < 8; i++) {
            tables.setSelection(i);
            TestUtil.click(v.findViewById(R.id.BtnBddGo));
            String table = tables.getSelectedItem().toString();
            assertEquals(table, "1 items", count.getText().toString());
            // Clicks a freshly built row 0 to open that table's item dialog.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Dialog item = ShadowDialog.getLatestDialog();
            assertTrue(table, item.isShowing());
            if (fields[i] != 0)
                assertTrue(table, ((TextView) item.findViewById(fields[i])).getText().toString().startsWith(texts[i]));
            // The dialog is dismissed so that the next table's dialog becomes the latest one.
            item.dismiss();
        }
    }

    /** A task row of the tables browser shows its category in the category field. */
    @Test
    public void taskRowShowsItsCategory() {
        MainActivity a = TestUtil.startMain();
        addOneRowEach(a);
        shadowOf((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(4);
        TestUtil.idle();
        View v = ((Bdd_Listing_Frag) TestUtil.current(a)).requireView();
        ((Spinner) v.findViewById(R.id.Sspinner_bdd)).setSelection(1);
        TestUtil.click(v.findViewById(R.id.BtnBddGo));
        ListView list = v.findViewById(R.id.listBdd_fragl);
        View row = list.getAdapter().getView(0, null, list);
        // "A faire" is the first Tab_Todo argument, the category, and must appear in the row's
        // category field.
        assertEquals("A faire", ((TextView) row.findViewById(R.id.rowTac_cat)).getText().toString());
    }

    @Test
    public void filtersAfterAFullListingGiveOnlyTheMatches() {
        MainActivity a = TestUtil.startMain();
        addOneRowEach(a);
        Crud_Filter_Login log = new Crud_Filter_Login(a);
        // Each filter object is loaded with the full listing first. The filter must then return
        // only the single match, not the whole listing.
        log.Get_All_Logs();
        assertEquals(1, log.Filtre_Logins("zorg").size());
        Crud_Filter_CampCon camc = new Crud_Filter_CampCon(a);
        camc.Get_All_CampC();
        assertEquals(1, camc.Filtre_CampC("zorg").size());
        Crud_Filter_Campagne cam = new Crud_Filter_Campagne(a);
        cam.Get_All_Campagnes();
        assertEquals(1, cam.Filtre_Campagnes("zorg").size());
        // The channel "SMS" matches the single campaign.
        assertEquals(1, cam.XFiltre_Campagnes("I", "I", "SMS").size());
        Crud_XcanalCon tel = new Crud_XcanalCon(a);
        tel.Get_All_XcanalCon("Tel");
        assertEquals(1, tel.Filtre_XcanalCon("zorg", "Tel").size());
    }

    /** A contact's reminder is what the contacts table's rows hold as reminder. */
    @Test
    public void contactRowsKeepTheReminder() {
        MainActivity a = TestUtil.startMain();
        new Crud_Contact(a).Add_Contact(new Tab_Contact("", "Acme", "", "", "", "", "69001", "Lyon", "", "", "", "",
                "Relancer", "2030/05/14", "", "", "No"));
        shadowOf((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(4);
        TestUtil.idle();
        ListView list = ((Bdd_Listing_Frag) TestUtil.current(a)).requireView().findViewById(R.id.listBdd_fragl);
        // With no table chosen, the browser lists contacts, so its first item is a Tab_Contact.
        Tab_Contact row = (Tab_Contact) list.getAdapter().getItem(0);
        // The thirteenth and fourteenth Tab_Contact arguments come back as getA_faire and
        // getRappel.
        assertEquals("Relancer|2030/05/14", row.getA_faire() + "|" + row.getRappel());
    }
}
