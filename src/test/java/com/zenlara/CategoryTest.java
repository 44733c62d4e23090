/*
 * Tests categories through their list, item dialog and form under Robolectric, including their
 * effect on the comma-separated category text each contact holds. list opens the list from the
 * menu and finds the nested Cat_Listing_Frag. openItem clicks the row with a given name and
 * returns the latest dialog. save types a name into the form and validates. message reads the
 * "msg" argument of the dialog fragment tagged "RD_late". A rename or delete must rewrite exactly
 * the matching name inside each contact's list, and a new category must reach StandInServer.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Contact;
import com.pelroto.Cat_Add_Update_Frag;
import com.pelroto.Cat_Listing_Frag;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void addsCategoryAndPostsItToTheSyncServer() throws Exception {
        StandInServer server = TestUtil.server();
        try {
            MainActivity a = TestUtil.startMain();
            // A new database lists four categories, so adding one should give "5 items".
            assertEquals("4 items", count(list(a)));
            TestUtil.click(list(a).requireView().findViewById(R.id.btnAddCatTab));
            assertTrue(TestUtil.current(a) instanceof Cat_Add_Update_Frag);
            save(a, "prospects");
            Crud_Cat db = new Crud_Cat(a);
            String id = db.GetIdS_Cat("Prospects");
            // GetIdS_Cat returns "-1" when no row has the name.
            assertNotEquals("-1", id);
            // The upload happens outside the click, so waitFor polls until the server's map holds
            // the new ID with the capitalised name.
            assertTrue(TestUtil.waitFor(() -> "Prospects".equals(server.categories().get(id))));
            assertEquals("5 items", count(list(a)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void updatesThenDeletesCategoryOnItsContacts() {
        MainActivity a = TestUtil.startMain();
        new Crud_Cat(a).Add_Cat(new Tab_Cat("Prospects", "0"));
        Crud_Contact con = new Crud_Contact(a);
        // The contact holds its categories as one text, "Prospects, Rdv", and a rename must
        // rewrite the entry inside it.
        con.Add_Contact(new Tab_Contact("", "Acme", "", "", "", "", "75001", "Paris", "", "", "", "", "", "", "3", "Prospects, Rdv", "No"));
        TestUtil.click(openItem(a, "Prospects").findViewById(R.id.dialogBtnUpdateCat));
        save(a, "leads");
        // "leads" is stored as "Leads" and takes the old name's place, keeping the order.
        assertEquals("Leads, Rdv", con.Get_One_Contact(con.GetId_Contact("Acme")).getCat());

        TestUtil.click(openItem(a, "Leads").findViewById(R.id.dialogBtnDeleteCat));
        // The delete asks for confirmation, which is accepted with the alert's positive button.
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("-1", new Crud_Cat(a).GetIdS_Cat("Leads"));
        // The deleted name is removed together with its separator, leaving "Rdv".
        assertEquals("Rdv", con.Get_One_Contact(con.GetId_Contact("Acme")).getCat());
    }

    @Test
    public void protectedDuplicateAndEmptyCategoriesRefused() {
        MainActivity a = TestUtil.startMain();
        Crud_Contact con = new Crud_Contact(a);
        con.Add_Contact(new Tab_Contact("", "Acme", "", "", "", "", "75001", "Paris", "", "", "", "", "", "", "3", "A catégoriser, Revendeurs ouest", "No"));
        // "A catégoriser" is protected: the confirmed delete is refused with a message, and the
        // category and the contact's text stay unchanged.
        TestUtil.click(openItem(a, "A catégoriser").findViewById(R.id.dialogBtnDeleteCat));
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Catégorie à conserver !", message(a));
        assertNotEquals("-1", new Crud_Cat(a).GetIdS_Cat("A catégoriser"));
        assertEquals("A catégoriser, Revendeurs ouest", con.Get_One_Contact(con.GetId_Contact("Acme")).getCat());
        // the same refusal from the category form's delete menu
        TestUtil.click(openItem(a, "A catégoriser").findViewById(R.id.dialogBtnUpdateCat));
        // Calls the form fragment's menu handler directly with the delete item.
        TestUtil.current(a).onOptionsItemSelected(new RoboMenuItem(R.id.mb_deleteCat));
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("A catégoriser, Revendeurs ouest", con.Get_One_Contact(con.GetId_Contact("Acme")).getCat());

        // Reopens an empty category form for the duplicate and empty-name checks.
        a.displayView(4, 0, "", "", "");
        TestUtil.idle();
        // "rdv" counts as a duplicate of the stored "Rdv", so the check ignores case.
        save(a, "rdv");
        assertEquals("Une fiche exite déjà pour cette catégorie", message(a));
        save(a, "");
        assertEquals("Le champ catégorie est obligatoire", message(a));
    }

    private static void save(MainActivity a, String name) {
        View v = TestUtil.current(a).requireView();
        ((EditText) v.findViewById(R.id.add_cat_Cat)).setText(name);
        TestUtil.click(v.findViewById(R.id.btnCrudCat_Tab_V));
    }

    private static Cat_Listing_Frag list(MainActivity a) {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.mb_listingCat));
        TestUtil.idle();
        for (Fragment f : TestUtil.current(a).getChildFragmentManager().getFragments()) {
            if (f instanceof Cat_Listing_Frag) return (Cat_Listing_Frag) f;
        }
        throw new AssertionError("no category list");
    }

    private static String count(Cat_Listing_Frag l) {
        return ((TextView) l.requireView().findViewById(R.id.TXT_countCat)).getText().toString();
    }

    private static Dialog openItem(MainActivity a, String cat) {
        ListView rows = list(a).requireView().findViewById(R.id.listCat_fragl);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Tab_Cat) rows.getAdapter().getItem(i)).getCat().equals(cat)) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, 0);
                TestUtil.idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no row " + cat);
    }

    private static String message(MainActivity a) {
        // Dialog fragments are shown under the tag "RD_late", and the message text travels in
        // their "msg" argument.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RD_late")).requireArguments().getString("msg");
    }

    /** Renaming or deleting a category touches only that whole name in a contact's list, not longer names holding it. */
    @Test
    public void renameAndDeleteTouchOnlyTheWholeName() {
        MainActivity a = TestUtil.startMain();
        // "Pro" is a prefix of "Prospects", which is a prefix of "Prospects chauds", so a
        // substring replace would change the wrong entries.
        for (String cat : new String[]{"Pro", "Prospects", "Prospects chauds"}) new Crud_Cat(a).Add_Cat(new Tab_Cat(cat, "0"));
        Crud_Contact con = new Crud_Contact(a);
        con.Add_Contact(new Tab_Contact("", "Acme", "", "", "", "", "75001", "Paris", "", "", "", "", "", "", "3", "Pro, Prospects chauds, Prospects", "No"));
        TestUtil.click(openItem(a, "Prospects").findViewById(R.id.dialogBtnUpdateCat));
        save(a, "leads");
        // Only the entry equal to "Prospects" becomes "Leads"; "Prospects chauds" is kept.
        assertEquals("Pro, Prospects chauds, Leads", con.Get_One_Contact(con.GetId_Contact("Acme")).getCat());

        TestUtil.click(openItem(a, "Pro").findViewById(R.id.dialogBtnDeleteCat));
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Deleting "Pro" removes only that exact entry and its separator, not the longer names
        // that start with it.
        assertEquals("Prospects chauds, Leads", con.Get_One_Contact(con.GetId_Contact("Acme")).getCat());
    }
}
