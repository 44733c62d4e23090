/*
 * Drives the campaign screens of MainActivity under Robolectric by clicking real views, then
 * checks the result on screen and through Crud_Campagne and Crud_Filter_Campagne queries. Each UI
 * test seeds contacts with a phone and a mail channel and opens the campaign list from the options
 * menu. It then walks from the form to the target filter, the target list and the launch dialog,
 * and reads the Intent the launch starts. The order the form enforces is tested too: name first,
 * then a target, then a launch. The helpers find the nested list fragment, open the first row's
 * item dialog, and pick a spinner value through its search dialog.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dialog.Dialog_CibleCamp_Filter;
import com.dialog.Dialog_CibleCamp_Launch;
import com.dialog.Dialog_CibleCamp_List;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Filter_Campagne;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Xcanal;
import com.pelroto.Campagne_Listing_Frag;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: campaigns. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /** A new campaign gets its target by department, shows it, launches by SMS, is saved, then deleted. */
    @Test
    public void addsTargetsLaunchesBySmsAndDeletes() {
        // start() opens the campaign list on a fresh activity, so listFrag can find
        // Campagne_Listing_Frag among the current fragment's children.
        MainActivity a = start();
        // The two contacts sit in different departments (69001 and 75001), so the department 69
        // filter applied later should keep exactly one row.
        contact(a, "Acme", "69001", "0612345678", "contact@acme.fr");
        contact(a, "Bravo", "75001", "0699999999", "info@bravo.fr");
        // The add button replaces the list with the campaign form, and the form is the current
        // fragment read on the next line.
        TestUtil.click(listFrag(a).requireView().findViewById(R.id.btnAddCamTab));
        View f = TestUtil.current(a).requireView();
        ((EditText) f.findViewById(R.id.add_nom_Cam)).setText("soldes");
        ((EditText) f.findViewById(R.id.add_message_sms_mail_Cam)).setText("Bonjour");
        // The target can only be added once a name is typed; the prompt this raises is accepted
        // before the filter dialog is looked up.
        TestUtil.click(f.findViewById(R.id.AddCibleCam_img));
        TestUtil.yes();
        View c = TestUtil.last(a, Dialog_CibleCamp_Filter.class).requireView();
        // The department is chosen through the spinner's search dialog, where "(69" must leave the
        // single entry "Rhône (69)".
        search(c.findViewById(R.id.Sspinner_dept), "(69", "Rhône (69)");
        // Displaying the target opens Dialog_CibleCamp_List with the contacts that match the
        // chosen filters.
        TestUtil.click(c.findViewById(R.id.SbtnDisplay_Cible));

        View t = TestUtil.last(a, Dialog_CibleCamp_List.class).requireView();
        ListView lv = t.findViewById(R.id.listCib_fragl);
        // Only the contact in department 69 is listed; the one in 75001 is filtered out.
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Acme", ((TextView) row.findViewById(R.id.rowCib_societe)).getText().toString());
        // The row shows the number, four spaces, its label and a trailing newline, and the exact
        // text is asserted.
        assertEquals("0612345678    portable\n", ((TextView) row.findViewById(R.id.rowCib_tel)).getText().toString());
        // A ticked row box means this contact is part of the target.
        assertTrue(((CheckBox) row.findViewById(R.id.rowCib_filter)).isChecked());
        TestUtil.click(t.findViewById(R.id.btnBackCibTab));

        // btnCrudCam_Tab_G leads to Dialog_CibleCamp_Launch, whose launch button sends the
        // campaign text on its channel.
        TestUtil.click(f.findViewById(R.id.btnCrudCam_Tab_G));
        TestUtil.click(TestUtil.last(a, Dialog_CibleCamp_Launch.class).requireView().findViewById(R.id.btnCibTab_Launch));
        // The SMS launch uses ACTION_SENDTO with every target number followed by ';'. With one
        // target this gives "smsto:0612345678;", and the message goes in the "sms_body" extra.
        Intent sms = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0612345678;", sms.getDataString());
        assertEquals("Bonjour", sms.getStringExtra("sms_body"));

        // btnCrudCam_Tab_V saves the campaign and brings back the list, so the list fragment is
        // looked up again.
        TestUtil.click(f.findViewById(R.id.btnCrudCam_Tab_V));
        lv = listFrag(a).requireView().findViewById(R.id.listCam_fragl);
        assertEquals(1, lv.getAdapter().getCount());
        // The record is fetched again by the row's ID, so the assertion checks what was stored.
        Tab_Campagne cam = new Crud_Campagne(a).Get_One_Campagne(((Tab_Campagne) lv.getAdapter().getItem(0)).getID());
        // The typed "soldes" is stored as "Soldes", and the target count is stored as the text "1
        // prospect". The criteria string holds the department and '%' in the unused slots.
        assertEquals("Soldes|Sms|1 prospect|[Rhône (69), %, %, ] ", cam.getNom_Cam() + "|" + cam.getCanal_Cam() + "|"
                + cam.getNb_cible_Cam() + "|" + cam.getCriteria_Cam());

        // clickRow opens the first row's item dialog, and its delete button asks for a
        // confirmation that is then accepted.
        clickRow(lv);
        TestUtil.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnDeleteCam));
        TestUtil.yes();
        assertTrue(new Crud_Campagne(a).Get_All_Campagnes().isEmpty());
    }

    /** A target stopped from its item dialog is left out; a mail campaign mails the others in BCC. */
    @Test
    public void launchesByMailWithoutStoppedTarget() {
        // The campaign is stored before the list opens, so start(a) is called only after the
        // insert and the list loads it.
        MainActivity a = TestUtil.startMain();
        contact(a, "Acme", "69001", "0612345678", "contact@acme.fr");
        contact(a, "Bravo", "69002", "0699999999", "info@bravo.fr");
        // This is a Mail campaign with subject "Offre", text "Texte" and the department 69
        // criteria. Both seeded contacts are in department 69, so both start in the target.
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Promo", "", "Mail", "Offre", "Texte", "", "", "",
                "[Rhône (69), %, %, ] ", ""));
        start(a);
        // The existing campaign is reopened through its item dialog's update button, which shows
        // the form filled with its values.
        clickRow(listFrag(a).requireView().findViewById(R.id.listCam_fragl));
        TestUtil.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnUpdateCam));
        View f = TestUtil.current(a).requireView();
        // ViewCibleCam_img lists the saved target directly, without passing through the filter
        // dialog.
        TestUtil.click(f.findViewById(R.id.ViewCibleCam_img));
        View t = TestUtil.last(a, Dialog_CibleCamp_List.class).requireView();
        ListView lv = t.findViewById(R.id.listCib_fragl);
        assertEquals(2, lv.getAdapter().getCount());
        // Clicking row 1 opens that contact's item dialog; idle lets it show before
        // getLatestDialog reads it.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        TestUtil.idle();
        Dialog item = ShadowDialog.getLatestDialog();
        assertEquals("info@bravo.fr", ((Spinner) item.findViewById(R.id.Sspinner_DCi_Xmail)).getSelectedItem());
        // DCi_stop_campagne marks this contact as stopped for the campaign, and the message dialog
        // confirms it.
        TestUtil.click(item.findViewById(R.id.DCi_stop_campagne));
        assertEquals("Stop campagne Actif", TestUtil.message(a));
        TestUtil.click(item.findViewById(R.id.dialogBtnBackCi));
        // The target list only drops the stopped contact after a refresh, so the count goes from 2
        // to 1.
        TestUtil.click(t.findViewById(R.id.btnRefreshCibTab));
        assertEquals(1, lv.getAdapter().getCount());
        TestUtil.click(t.findViewById(R.id.btnBackCibTab));

        TestUtil.click(f.findViewById(R.id.btnCrudCam_Tab_G));
        TestUtil.click(TestUtil.last(a, Dialog_CibleCamp_Launch.class).requireView().findViewById(R.id.btnCibTab_Launch));
        // A mail launch uses ACTION_SEND_MULTIPLE with the addresses in EXTRA_BCC, and the stopped
        // contact's address must be absent.
        Intent mail = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        List<String> bcc = Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertTrue(bcc.contains("contact@acme.fr") && !bcc.contains("info@bravo.fr"));
        assertEquals("Offre", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Texte", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The form refuses a missing name, a duplicate, a relaunch before the launch, a launch or target too early, empty criteria. */
    @Test
    public void formRefusesBadInput() {
        MainActivity a = TestUtil.startMain();
        // The stored "Promo" is used later for the duplicate check against the typed "promo".
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Promo", "", "Sms", "", "", "", "", "", "", ""));
        // The screen shown here holds the campaign form fields with empty arguments, so it acts as
        // a new campaign.
        a.displayView(3, 0, "", "", "");
        TestUtil.idle();
        View f = TestUtil.current(a).requireView();
        // Each refusal is read from the message dialog; with no name the form refuses to save.
        TestUtil.click(f.findViewById(R.id.btnCrudCam_Tab_V));
        assertEquals("Le nom de la campagne est obligatoire", TestUtil.message(a));
        // A launch is refused while no target exists.
        TestUtil.click(f.findViewById(R.id.btnCrudCam_Tab_G));
        assertEquals("Une cible de contacts doit être créée", TestUtil.message(a));
        // The relaunch date cannot be picked before a start date.
        TestUtil.click(f.findViewById(R.id.add_date_relance_Cam));
        assertEquals("Date de début à entrer en premier  !", TestUtil.message(a));
        ((EditText) f.findViewById(R.id.add_nom_Cam)).setText("P");
        // A one-letter name still gets the "name first" refusal when adding a target.
        TestUtil.click(f.findViewById(R.id.AddCibleCam_img));
        assertEquals("Indiquez le nom de la campagne en premier", TestUtil.message(a));
        ((EditText) f.findViewById(R.id.add_nom_Cam)).setText("promo");
        TestUtil.click(f.findViewById(R.id.btnCrudCam_Tab_V));
        // The typed "promo" collides with the stored "Promo", so the duplicate check ignores case.
        assertEquals("Une fiche exite déjà pour cette campagne", TestUtil.message(a));

        ((EditText) f.findViewById(R.id.add_nom_Cam)).setText("rentrée");
        TestUtil.click(f.findViewById(R.id.add_date_debut_Cam));
        // The month passed to pickDate counts from zero, so (2030, 8, 10) becomes 2030/09/10, as
        // the final assertion shows.
        TestUtil.pickDate(a, 2030, 8, 10);
        TestUtil.click(f.findViewById(R.id.add_date_relance_Cam));
        // An end date of 2030/09/01 is before the 2030/09/10 start. It is refused both when picked
        // and on save, and the store still holds only "Promo".
        TestUtil.pickDate(a, 2030, 8, 1);
        assertEquals("La date de fin ne peut être inférieure à la date de début", TestUtil.message(a));
        TestUtil.click(f.findViewById(R.id.btnCrudCam_Tab_V));
        assertEquals("La date de fin ne peut être inférieure à la date de début", TestUtil.message(a));
        assertEquals(1, new Crud_Campagne(a).Get_All_Campagnes().size());

        // Clearing the relaunch date removes the conflict, so the campaign is saved when the
        // target is added. The stored "Rentrée" record shows this.
        TestUtil.click(f.findViewById(R.id.delete_date_relance_Cam));
        TestUtil.click(f.findViewById(R.id.AddCibleCam_img));
        TestUtil.yes();
        // Displaying a target with no filter chosen is refused.
        TestUtil.click(TestUtil.last(a, Dialog_CibleCamp_Filter.class).requireView().findViewById(R.id.SbtnDisplay_Cible));
        assertEquals("Sélectionnez au moins un filtre", TestUtil.message(a));
        // The lookup uses "Rentrée" because names are stored with a capital first letter.
        Tab_Campagne saved = new Crud_Campagne(a).Get_One_Campagne(new Crud_Campagne(a).GetId_Campagne("Rentrée"));
        // The start date is stored as yyyy/MM/dd, and the criteria stay empty because no filter
        // was ever applied.
        assertEquals("2030/09/10|", saved.getDate_debut_Cam() + "|" + saved.getCriteria_Cam());
    }

    /** A campaign added with Crud_Campagne is found again by the campaign filter query. */
    @Test
    public void filterQueryFindsAddedCampaign() {
        MainActivity a = TestUtil.startMain();
        // One campaign is a dated Sms campaign in 2020; the other is an undated Mail campaign.
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("2020/03/01", "", "Hiver", "", "Sms", "", "", "", "", "", "", ""));
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Printemps", "", "Mail", "", "", "", "", "", "", ""));
        Crud_Filter_Campagne q = new Crud_Filter_Campagne(a);
        // getCamp_by_SpinDateDebFilter turns the spinner label into the date argument. With
        // channel "Sms", only the 2020 campaign comes back.
        List<Tab_Campagne> past = q.XFiltre_Campagnes(q.getCamp_by_SpinDateDebFilter("Lancements passés"), "I", "Sms");
        assertEquals(1, past.size());
        assertEquals("Hiver", past.get(0).getNom_Cam());
        // The "ND" date code with channel "%" returns only the campaign that has no start date.
        List<Tab_Campagne> undated = new Crud_Filter_Campagne(a).XFiltre_Campagnes("ND", "I", "%");
        assertEquals("Printemps", undated.get(0).getNom_Cam());
        assertEquals(1, undated.size());
    }

    private static MainActivity start() {
        return start(TestUtil.startMain());
    }

    /**
     * The list is opened through the mb_listingCam menu item, and idle lets the fragment
     * transaction run. The same activity is returned so calls can be chained.
     */
    private static MainActivity start(MainActivity a) {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.mb_listingCam));
        TestUtil.idle();
        return a;
    }

    /**
     * Seeds a contact with a postcode and two channels: a phone under "Tel" labelled "portable"
     * and a mail under "Mail". Both are linked to the contact by the company name passed as the
     * last argument of Tab_Xcanal.
     */
    private static void contact(MainActivity a, String firm, String cp, String tel, String mail) {
        new Crud_Contact(a).Add_Contact(new Tab_Contact("", firm, "", "", "", "", cp, "", "", "", "", "", "", "", "", "", ""));
        new Crud_XcanalCon(a).Add_XcanalCon(new Tab_Xcanal(tel, "portable", "Yes", firm), "Tel");
        new Crud_XcanalCon(a).Add_XcanalCon(new Tab_Xcanal(mail, "", "Yes", firm), "Mail");
    }

    /** Searches the spinner's dialog, then picks its one match (setSelection(int) would call the listener with no view under Robolectric). */
    @SuppressWarnings("unchecked")
    private static void search(Spinner spinner, String query, String match) {
        // Clicking the spinner opens its search dialog instead of a plain dropdown.
        TestUtil.click(spinner);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view wraps a container whose first child is the search field and
        // whose second child is the filtered list.
        ViewGroup box = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText(query);
        ListView shown = (ListView) box.getChildAt(1);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals(match, shown.getAdapter().getItem(0));
        // After the match is confirmed, the dialog is closed and the value is selected by its
        // adapter position with no animation.
        d.dismiss();
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(match), false);
        TestUtil.idle();
    }

    /**
     * The list lives as a child fragment of the current fragment, so it is searched there; the
     * test fails if it is absent.
     */
    private static Campagne_Listing_Frag listFrag(MainActivity a) {
        for (Fragment f : TestUtil.current(a).getChildFragmentManager().getFragments())
            if (f instanceof Campagne_Listing_Frag) return (Campagne_Listing_Frag) f;
        throw new AssertionError("no campaign list");
    }

    private static void clickRow(ListView lv) {
        // A fresh row view is built for position 0; idle lets the item dialog show before
        // getLatestDialog reads it.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        TestUtil.idle();
    }

    /** A row's edit button opens the form with that row's list position, not that of the last row drawn. */
    @Test
    public void editPassesTheRowsOwnPosition() {
        MainActivity a = TestUtil.startMain();
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Hiver", "", "Sms", "", "", "", "", "", "", ""));
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Printemps", "", "Sms", "", "", "", "", "", "", ""));
        ListView lv = listFrag(start(a)).requireView().findViewById(R.id.listCam_fragl);
        // Row 1 is drawn after row 0, so it is the last row drawn. Clicking row 0's edit button
        // must still pass 0 in "ListPosCam".
        View first = lv.getAdapter().getView(0, null, lv);
        lv.getAdapter().getView(1, null, lv);
        TestUtil.click(first.findViewById(R.id.rowCam_btn_update));
        assertEquals(0, TestUtil.current(a).requireArguments().getInt("ListPosCam"));
    }

    /** The saved-filter box, unticked, stays unticked when the list comes back (onResume) and shows every campaign. */
    @Test
    public void untickedSavedFilterStaysOffOnResume() {
        // The activity is built with an ActivityController so the test can pause and resume it
        // later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity a = c.get();
        TestUtil.idle();
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Hiver", "", "Sms", "", "", "", "", "", "", ""));
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Printemps", "", "Mail", "", "", "", "", "", "", ""));
        TestUtil.click(listFrag(start(a)).requireView().findViewById(R.id.btnFilterCamTab));
        Spinner canal = TestUtil.current(a).requireView().findViewById(R.id.Sspinner_canal_Cam);
        // Choosing the channel at position 1 and displaying the result leaves one of the two
        // campaigns, hence "1 items".
        canal.setSelection(1, false);
        TestUtil.click(TestUtil.current(a).requireView().findViewById(R.id.SbtnDisplay_Cam));
        // Going back to the list applies the saved filter with its box ticked.
        View l = listFrag(start(a)).requireView();
        CheckBox box = l.findViewById(R.id.saveFilterCheckBox_Cam);
        TextView count = l.findViewById(R.id.TXT_countCam);
        assertEquals("1 items", count.getText().toString());
        // Unticking the box shows every campaign again.
        TestUtil.click(box);
        assertEquals("2 items", count.getText().toString());
        // Pause then resume runs the list's onResume, which must neither tick the box again nor
        // reapply the filter.
        c.pause().resume();
        TestUtil.idle();
        assertFalse(box.isChecked());
        assertEquals("2 items", count.getText().toString());
    }
}
