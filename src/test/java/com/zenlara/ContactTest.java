/*
 * Tests the contact screens of MainActivity under Robolectric: the add and update form, the list
 * with search and saved filter, the item dialog's call, SMS and mail, the reverse phone directory,
 * the GPS screen and the export to phone contacts. Phones and mails (Crud_XcanalCon) and tasks
 * (Crud_Todo) are stored against the company name, so tests check they follow a rename and go with
 * a delete. The helpers drive the nested Contact_Listing_Frag and read the "RD_late" dialog
 * fragment, whose "msg" argument carries each refusal. Outgoing actions are checked through the
 * next started Intent or the latest toast.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dialog.Dialog_Gps_Coord;
import com.calrenor.SpinnerCustom_3Text1Img;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Todo;
import com.dorritix.Tab_Xcanal;
import com.pelroto.Contact_Add_Update_Frag;
import com.pelroto.Contact_Listing_Frag;
import com.quarevex.FragGpsMap;
import com.tools.CustomDialog_YC;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void addsCompanyWithPhoneMailNewCategoryAndTask() {
        MainActivity a = TestUtil.startMain();
        View v = openAddForm(a, AlertDialog.BUTTON_NEGATIVE); // Une société
        type(v, R.id.add_societe_Con, "acme");
        type(v, R.id.add_cp_Con, "75001");
        type(v, R.id.add_ville_Con, "paris");
        // A phone or mail can only be added once the company is filled, so the name is typed
        // first.
        addCanal(a, v, R.id.AddXtelCon_img, "0612345678");
        addCanal(a, v, R.id.AddXmailCon_img, "Jo@Acme.fr");
        // A category typed here and validated becomes a choice in the category spinner.
        TestUtil.click(v.findViewById(R.id.AddXcatCon_img));
        type(v, R.id.add_Xcat_Con, "clients");
        TestUtil.click(v.findViewById(R.id.ValidXcatCon_img));
        TestUtil.click(v.findViewById(R.id.Sspinner_XcatCon)); // the multi-select: tick Rdv too
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem toggles "Rdv" in the multi-choice list before OK confirms the choice.
        shadowOf(pick).clickOnItem(indexOf(pick, "Rdv"));
        TestUtil.click(pick.getButton(AlertDialog.BUTTON_POSITIVE));
        // The task is entered in its own dialog and stored with the contact when the form is
        // saved.
        TestUtil.click(v.findViewById(R.id.AddTodoCon_img));
        View d = dialog(a).requireView();
        type(d, R.id.add_titre_TC, "rappeler");
        TestUtil.click(d.findViewById(R.id.dialogBtnValidTCon));
        TestUtil.click(v.findViewById(R.id.btnCrudCon_Tab_V));

        // Company and city are stored with a capital first letter, and the chosen categories are
        // joined with ", ".
        Tab_Contact c = contact(a, "Acme");
        assertEquals("Paris", c.getVille());
        assertEquals("Clients, Rdv", c.getCat());
        Crud_XcanalCon x = new Crud_XcanalCon(a);
        // The phone is compared after trim(). The mixed-case mail address reads back in lower
        // case.
        assertEquals("0612345678", x.Get_Xcanal_By_Contact_XcanalList("Acme", "", "Tel").get(0).trim());
        assertEquals("jo@acme.fr", x.Get_Xcanal_By_Contact_XcanalList("Acme", "", "Mail").get(0));
        Crud_Todo t = new Crud_Todo(a);
        // The first entry of the task spinner list carries the task ID as text in text1, which is
        // parsed to fetch the task.
        String tid = t.Get_Todos_By_Contact_TCSpinnerCustom("Acme").get(0).getSpn_text1();
        assertEquals("Rappeler", t.Get_One_Todo(Integer.parseInt(tid)).getTitre());
        // The contact count uses the singular "item" for 0 and 1, as here.
        assertEquals("1 item", count(list(a)));
    }

    @Test
    public void phonesAndMailsGoUnderTheSavedNameAndMaintenanceKeepsThem() {
        MainActivity a = TestUtil.startMain();
        String[][] cons = {{"Élevage du Couesnon", "0611122233", "elevage@couesnon.fr"}, {"Fromagerie Buisson", "0611122244", "contact@buisson.fr"}};
        for (String[] c : cons) {
            View v = openAddForm(a, AlertDialog.BUTTON_NEGATIVE);
            type(v, R.id.add_societe_Con, c[0]);
            type(v, R.id.add_cp_Con, "35000");
            addCanal(a, v, R.id.AddXtelCon_img, c[1]);
            addCanal(a, v, R.id.AddXmailCon_img, c[2]);
            // Each form is saved before the next is opened, so both contacts exist before the
            // maintenance runs.
            TestUtil.click(v.findViewById(R.id.btnCrudCon_Tab_V));
        }
        shadowOf((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(3); // maintenance
        TestUtil.idle();
        for (int button : new int[]{R.id.btnMaintXmail, R.id.btnMainXtel}) { // codes 11 and 12
            // Each maintenance button asks for confirmation in a yes/cancel dialog, which is
            // answered yes.
            TestUtil.click(a.findViewById(button));
            TestUtil.click(dialog(a).requireDialog().findViewById(R.id.YC_btnDialog_Y));
        }
        // Rows are expected in the order the contacts were added here. Each item dialog must still
        // show its own phone and mail first after the maintenance.
        for (int i = 0; i < cons.length; i++) {
            Dialog d = openItem(a, i);
            assertEquals(cons[i][1], ((Spinner) d.findViewById(R.id.Sspinner_DCon_Xtel)).getItemAtPosition(0).toString().trim());
            assertEquals(cons[i][2], ((Spinner) d.findViewById(R.id.Sspinner_DCon_Xmail)).getItemAtPosition(0).toString());
        }
    }

    @Test
    public void addsPerson() {
        MainActivity a = TestUtil.startMain();
        View v = openAddForm(a, AlertDialog.BUTTON_POSITIVE); // Une personne
        // With the person layout, add_nom_Con is hidden and the full name goes into
        // add_societe_Con.
        assertEquals(View.GONE, v.findViewById(R.id.add_nom_Con).getVisibility());
        type(v, R.id.add_societe_Con, "jean dupont");
        type(v, R.id.add_cp_Con, "69001");
        TestUtil.click(v.findViewById(R.id.btnCrudCon_Tab_V));
        // A contact saved from the person layout reads back with getM() equal to "p".
        assertEquals("p", contact(a, "Jean dupont").getM());
    }

    @Test
    public void itemDialogCallsTextsAndMails() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "jo@acme.fr");
        // CALL_PHONE is granted so the call button can start ACTION_CALL.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dialog d = openItem(a, 0);
        TestUtil.click(d.findViewById(R.id.Phone_DCon));
        Intent call = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0612345678", call.getDataString());
        TestUtil.click(d.findViewById(R.id.Sms_DCon));
        // The contact SMS URI carries the number without the trailing ';' that the campaign launch
        // adds.
        assertEquals("smsto:0612345678", TestUtil.nextStarted().getDataString());
        TestUtil.click(d.findViewById(R.id.Mail_DCon));
        Intent mail = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail goes out through ACTION_SEND with the address first in the EXTRA_EMAIL array.
        assertEquals("jo@acme.fr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void updatesThenDeletesFromItemDialog() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "jo@acme.fr");
        // The last argument links the task to the contact by company name.
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", "Visite", "", "", "", "", "", "0", "Acme"));
        TestUtil.click(openItem(a, 0).findViewById(R.id.dialogBtnUpdateCon));
        View v = TestUtil.current(a).requireView();
        assertEquals("Acme", ((EditText) v.findViewById(R.id.add_societe_Con)).getText().toString());
        // EditXtelCon_img opens the channel dialog filled with the current phone, which is then
        // replaced.
        TestUtil.click(v.findViewById(R.id.EditXtelCon_img));
        View d = dialog(a).requireView();
        assertEquals("0612345678", ((EditText) d.findViewById(R.id.add_Xcanal_Xcanal)).getText().toString());
        type(d, R.id.add_Xcanal_Xcanal, "0698765432");
        TestUtil.click(d.findViewById(R.id.dialogBtnValidXcanal));
        type(v, R.id.add_societe_Con, "acme sa");
        type(v, R.id.add_ville_Con, "lyon");
        TestUtil.click(v.findViewById(R.id.btnCrudCon_Tab_V));
        // The company renamed to "acme sa" reads back as "Acme sa", capitalised on the first
        // letter only.
        assertEquals("Lyon", contact(a, "Acme sa").getVille());
        // its phones and tasks follow the new name
        assertEquals("0698765432", new Crud_XcanalCon(a).Get_Xcanal_By_Contact_XcanalList("Acme sa", "", "Tel").get(0).trim());
        // The task spinner returns the placeholder "Pas de tâches" when a contact has no task, so
        // any other text means the task moved.
        assertNotEquals("Pas de tâches", new Crud_Todo(a).Get_Todos_By_Contact_TCSpinnerCustom("Acme sa").get(0).getSpn_text1());

        TestUtil.click(openItem(a, 0).findViewById(R.id.dialogBtnDeleteCon));
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // GetId_Contact returns -1 once the contact is gone.
        assertEquals(-1, (int) new Crud_Contact(a).GetId_Contact("Acme sa"));
        assertEquals("Pas de tâches", new Crud_Todo(a).Get_Todos_By_Contact_TCSpinnerCustom("Acme sa").get(0).getSpn_text1());
        assertEquals("0 item", count(list(a)));
        // its phones and mails went with it: the reverse directory lists none
        assertEquals("Pas de mails", new Crud_XcanalCon(a).Get_Xcanal_By_Contact_XcanalList("Acme sa", "", "Mail").get(0));
        // The reverse directory is reached from the filter screen's SbtnTelInverse_Con button.
        TestUtil.click(list(a).requireView().findViewById(R.id.btnFilterConTab));
        TestUtil.click(TestUtil.current(a).requireView().findViewById(R.id.SbtnTelInverse_Con));
        assertEquals("0 items", ((TextView) dialog(a).requireView().findViewById(R.id.TXT_countXtel)).getText().toString());
    }

    @Test
    public void searchesKeepsSavedFilterAndListsForTheMap() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "");
        addContact(a, "Bolt", "Lyon", "0712345678", "");
        Contact_Listing_Frag l = list(a);
        assertEquals("2 items", count(l));
        // The search field filters the list as typed, and clearing it restores every row.
        type(l.requireView(), R.id.SearchCon, "acm");
        assertEquals("1 item", count(l));
        type(l.requireView(), R.id.SearchCon, "");
        // the filter screen's answer, saved and applied again when the list reopens
        a.displayFilter_Con("%", "%", "Lyon", "%", "%", "%");
        TestUtil.idle();
        // Reopening the list applies the saved filter, with its box ticked.
        l = list(a);
        assertEquals("1 item", count(l));
        CheckBox saved = l.requireView().findViewById(R.id.SaveFilterCheckBox_Con);
        assertTrue(saved.isChecked());
        // Unticking shows every contact, and ticking applies the saved filter again.
        TestUtil.click(saved);
        assertEquals("2 items", count(l));
        TestUtil.click(saved);
        assertEquals("1 item", count(l));

        TestUtil.click(l.requireView().findViewById(R.id.btnGpsConTab));
        ListView rows = TestUtil.current(a).requireView().findViewById(R.id.listGps);
        assertTrue(TestUtil.current(a) instanceof FragGpsMap);
        // Clicking a GPS row starts a geo URI built as "geo:0,0?q=", then the address, ", " and
        // the city. With no address this gives "geo:0,0?q=, Lyon".
        rows.performItemClick(null, 0, 0);
        assertEquals("geo:0,0?q=, Lyon", TestUtil.nextStarted().getDataString());
    }

    @Test
    public void exportsToPhoneContactsAndOpensWebAndMap() throws Exception {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "jo@acme.fr");
        // Opens the form on this contact by its ID as text, list position 0 and mode "Update".
        a.displayUpdateDelCon(String.valueOf(new Crud_Contact(a).GetId_Contact("Acme")), 0, "L", "Update");
        TestUtil.idle();
        View v = TestUtil.current(a).requireView();
        // The export menu item asks for confirmation, accepted with the positive button.
        shadowOf(a).clickMenuItem(R.id.mb_simCon);
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Robolectric records the batch sent to the contacts authority: a raw contact insert, then
        // the name, phone and mail rows.
        List<ContentProviderOperation> ops = shadowOf(a.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        assertEquals(4, ops.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
        // The data rows point at the raw contact through a back reference to result 0. A made-up
        // result lets resolveValueBackReferences fill that reference so their values can be read.
        ContentProviderResult[] raw = {new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/1"))};
        assertEquals("Acme", ops.get(1).resolveValueBackReferences(raw, 1).getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        assertEquals("0612345678", ops.get(2).resolveValueBackReferences(raw, 1).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("jo@acme.fr", ops.get(3).resolveValueBackReferences(raw, 1).getAsString(ContactsContract.CommonDataKinds.Email.DATA));
        assertEquals("Contact inséré dans le téléphone", message(a));

        type(v, R.id.add_http_Con, "www.acme.fr");
        TestUtil.click(v.findViewById(R.id.tvHttp_add));
        assertEquals("http://www.acme.fr", TestUtil.nextStarted().getDataString());
        type(v, R.id.add_adresse_Con, "1 rue de la Paix");
        TestUtil.click(v.findViewById(R.id.tvVille_go));
        // Spaces in the address are encoded as %20, then ", " and the city follow.
        assertEquals("geo:0,0?q=1%20rue%20de%20la%20Paix, Paris", TestUtil.nextStarted().getDataString());
    }

    @Test
    public void reverseDirectoryFindsByNumberOrCompanyAndOpensTheContact() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "");
        addContact(a, "Bolt", "Lyon", "0712345678", "");
        TestUtil.click(list(a).requireView().findViewById(R.id.btnFilterConTab));
        TestUtil.click(TestUtil.current(a).requireView().findViewById(R.id.SbtnTelInverse_Con));
        View d = dialog(a).requireView();
        // The reverse directory lists every stored phone, one per contact here.
        assertEquals("2 items", ((TextView) d.findViewById(R.id.TXT_countXtel)).getText().toString());
        // The search matches a number prefix ("0712") or a company name ("acm").
        type(d, R.id.searchXtel, "0712");
        assertEquals("1 items", ((TextView) d.findViewById(R.id.TXT_countXtel)).getText().toString());
        type(d, R.id.searchXtel, "acm");
        ListView rows = d.findViewById(R.id.listXtel_fragl);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("0612345678", ((TextView) row.findViewById(R.id.rowT_xtel)).getText().toString());
        // The go button opens the form on that row's contact and closes the directory dialog, so
        // "RD_late" no longer holds a Dialog_Annuaire.
        TestUtil.click(row.findViewById(R.id.rowT_btn_go));
        assertTrue(TestUtil.current(a) instanceof Contact_Add_Update_Frag);
        assertEquals("Acme", ((EditText) TestUtil.current(a).requireView().findViewById(R.id.add_societe_Con)).getText().toString());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("RD_late") instanceof com.dialog.Dialog_Annuaire);
    }

    @Test
    public void formRulesRefuseBadInput() {
        MainActivity a = TestUtil.startMain();
        // The seeded number starts with 01, which the SMS check at the end relies on.
        addContact(a, "Acme", "Paris", "0140000000", "");
        View v = openAddForm(a, AlertDialog.BUTTON_NEGATIVE);
        // Adding a phone is refused while the company field is empty.
        TestUtil.click(v.findViewById(R.id.AddXtelCon_img));
        assertEquals("Remplir le champ société en premier", message(a));
        // The postal code field keeps only digits, so "7a5" becomes "75".
        type(v, R.id.add_cp_Con, "7a5");
        assertEquals("75", ((EditText) v.findViewById(R.id.add_cp_Con)).getText().toString());
        TestUtil.click(v.findViewById(R.id.btnCrudCon_Tab_V));
        // Fewer than five characters are refused on save.
        assertEquals("5 caractères minimun pour le Code postal", message(a));
        type(v, R.id.add_cp_Con, "75001");
        TestUtil.click(v.findViewById(R.id.btnCrudCon_Tab_V));
        assertEquals("Le champ société est obligatoire", message(a));
        // "ACME" is refused as a duplicate of the stored "Acme", so the check ignores case.
        type(v, R.id.add_societe_Con, "ACME");
        TestUtil.click(v.findViewById(R.id.btnCrudCon_Tab_V));
        assertEquals("Une fiche exite déjà pour cette société", message(a));
        TestUtil.click(v.findViewById(R.id.AddXtelCon_img));
        View d = dialog(a).requireView();
        // "06123" has fewer than ten digits and is refused.
        type(d, R.id.add_Xcanal_Xcanal, "06123");
        TestUtil.click(d.findViewById(R.id.dialogBtnValidXcanal));
        assertEquals("10 chiffres minimuns pour le téléphone", message(a));
        // a landline gets no SMS
        TestUtil.click(openItem(a, 0).findViewById(R.id.Sms_DCon));
        assertEquals("Ce téléphone n'est pas un portable", message(a));
        // A refused SMS starts no activity, so nextStarted returns null.
        assertEquals(null, TestUtil.nextStarted());
    }

    /**
     * The add button opens the form together with a person-or-company prompt. The chosen button
     * sets the layout, and the form's view is returned.
     */
    private static View openAddForm(MainActivity a, int button) {
        TestUtil.click(list(a).requireView().findViewById(R.id.btnAddConTab));
        assertTrue(TestUtil.current(a) instanceof Contact_Add_Update_Frag);
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button));
        return TestUtil.current(a).requireView();
    }

    /**
     * Finds an item's index in the alert's multi-choice list by its text and fails if the item is
     * absent.
     */
    private static int indexOf(AlertDialog pick, String item) {
        for (int i = 0; i < pick.getListView().getCount(); i++) {
            if (item.equals(pick.getListView().getItemAtPosition(i).toString())) return i;
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Opens the list from the menu and finds Contact_Listing_Frag among the current fragment's
     * children.
     */
    private static Contact_Listing_Frag list(MainActivity a) {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.mb_listingCon));
        TestUtil.idle();
        for (Fragment f : TestUtil.current(a).getChildFragmentManager().getFragments()) {
            if (f instanceof Contact_Listing_Frag) return (Contact_Listing_Frag) f;
        }
        throw new AssertionError("no contact list");
    }

    private static Dialog openItem(MainActivity a, int pos) {
        ListView rows = list(a).requireView().findViewById(R.id.listCon_fragl);
        // A fresh view is built for the row; idle lets the item dialog show before getLatestDialog
        // reads it.
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, 0);
        TestUtil.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String count(Contact_Listing_Frag l) {
        return ((TextView) l.requireView().findViewById(R.id.TXT_countCon)).getText().toString();
    }

    private static DialogFragment dialog(MainActivity a) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        // Asserting non-null makes a missing dialog fail the test at this point.
        assertNotNull(d);
        return d;
    }

    /** Text of the latest message dialog (CustomDialog_Y). */
    private static String message(MainActivity a) {
        return dialog(a).requireArguments().getString("msg");
    }

    /**
     * The lookup needs the stored spelling, which has a capital first letter.
     */
    private static Tab_Contact contact(MainActivity a, String societe) {
        Crud_Contact db = new Crud_Contact(a);
        return db.Get_One_Contact(db.GetId_Contact(societe));
    }

    /**
     * Seeds a contact in 75001 with the given city. The phone is always added, even when empty,
     * and the mail only when non-empty. Both are linked by company name.
     */
    private static void addContact(MainActivity a, String societe, String ville, String tel, String mail) {
        new Crud_Contact(a).Add_Contact(new Tab_Contact("", societe, "", "", "", "", "75001", ville, "", "", "", "", "", "", "3", "", "No"));
        new Crud_XcanalCon(a).Add_XcanalCon(new Tab_Xcanal(tel, "", "Yes", societe), "Tel");
        if (!mail.isEmpty()) new Crud_XcanalCon(a).Add_XcanalCon(new Tab_Xcanal(mail, "", "Yes", societe), "Mail");
    }

    /** Adds a phone or mail from the form's + button. */
    private static void addCanal(MainActivity a, View form, int plus, String text) {
        TestUtil.click(form.findViewById(plus));
        View d = dialog(a).requireView();
        type(d, R.id.add_Xcanal_Xcanal, text);
        TestUtil.click(d.findViewById(R.id.dialogBtnValidXcanal));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // idle lets any work posted by the text change finish before the next check.
        TestUtil.idle();
    }

    @Test
    public void gpsPositionDialogClosesOnlyOnAConfirmedAnswer() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "");
        TestUtil.click(list(a).requireView().findViewById(R.id.btnGpsConTab));
        // btnGpsCoord opens Dialog_Gps_Coord for the contact's position.
        TestUtil.click(TestUtil.current(a).requireView().findViewById(R.id.btnGpsCoord));
        Dialog_Gps_Coord g = TestUtil.last(a, Dialog_Gps_Coord.class);
        // erase refused: the dialog stays with its position
        TestUtil.click(g.requireView().findViewById(R.id.dialogBtnDeleteGps));
        // Refusing the erase keeps the dialog open with its latitude still shown with seven
        // decimals.
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(g.isAdded());
        assertEquals("45.0000000", ((EditText) g.requireView().findViewById(R.id.add_Gps_Lat)).getText().toString());
        // erase confirmed: the dialog closes, no map opens
        TestUtil.click(g.requireView().findViewById(R.id.dialogBtnDeleteGps));
        // Confirming the erase closes the dialog without starting any map intent.
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(g.isAdded());
        assertEquals(null, TestUtil.nextStarted());
        // leaving confirmed: the dialog closes
        TestUtil.click(TestUtil.current(a).requireView().findViewById(R.id.btnGpsCoord));
        g = TestUtil.last(a, Dialog_Gps_Coord.class);
        TestUtil.click(g.requireView().findViewById(R.id.dialogBtnBackGps));
        // Leaving asks for confirmation in CustomDialog_YC; answering yes closes the dialog.
        TestUtil.click(TestUtil.last(a, CustomDialog_YC.class).requireView().findViewById(R.id.YC_btnDialog_Y));
        assertFalse(g.isAdded());
    }

    /** A new contact's archived tasks stay apart from its current ones, also after adding a task. */
    @Test
    public void newContactListsOnlyArchivedTasksAsArchived() {
        MainActivity a = TestUtil.startMain();
        View v = openAddForm(a, AlertDialog.BUTTON_NEGATIVE);
        type(v, R.id.add_societe_Con, "acme");
        TestUtil.click(v.findViewById(R.id.AddTodoCon_img));
        View d = dialog(a).requireView();
        type(d, R.id.add_titre_TC, "rappeler");
        TestUtil.click(d.findViewById(R.id.dialogBtnValidTCon));
        // After a current task is added, the archived-task spinner still shows only its
        // placeholder.
        Spinner archived = v.findViewById(R.id.Sspinner_TodoACon);
        assertEquals("Pas de tâches archivées", ((SpinnerCustom_3Text1Img) archived.getSelectedItem()).getSpn_text1());
        // Editing the placeholder entry is refused.
        TestUtil.click(v.findViewById(R.id.EditTodoACon_img));
        assertEquals("Champ non modifiable !", message(a));
    }

    /** With the contacts permission denied, the export to the phone says so instead of stopping the app. */
    @Test
    public void exportToPhoneContactsWithoutPermissionSaysSo() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "jo@acme.fr");
        // Both contacts permissions are denied before the export runs.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        // the phone's contacts provider refuses writes without the permission
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] sa, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues cv) {
                // insert throws SecurityException when WRITE_CONTACTS is not granted, which is
                // what the export must handle.
                if (a.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) throw new SecurityException("Permission Denial");
                return u;
            }
            public int delete(Uri u, String s, String[] sa) { return 0; }
            public int update(Uri u, ContentValues cv, String s, String[] sa) { return 0; }
        });
        a.displayUpdateDelCon(String.valueOf(new Crud_Contact(a).GetId_Contact("Acme")), 0, "L", "Update");
        TestUtil.idle();
        shadowOf(a).clickMenuItem(R.id.mb_simCon);
        TestUtil.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The denial shows a toast, and the form stays the current fragment.
        assertEquals("Accès aux contacts du téléphone refusé", ShadowToast.getTextOfLatestToast());
        assertTrue(TestUtil.current(a) instanceof Contact_Add_Update_Frag);
    }

    /** A reverse-directory row opens the contact with its own list position, not that of the last row drawn. */
    @Test
    public void reverseDirectoryRowPassesItsOwnPosition() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "");
        addContact(a, "Bolt", "Lyon", "0712345678", "");
        TestUtil.click(list(a).requireView().findViewById(R.id.btnFilterConTab));
        TestUtil.click(TestUtil.current(a).requireView().findViewById(R.id.SbtnTelInverse_Con));
        ListView rows = dialog(a).requireView().findViewById(R.id.listXtel_fragl);
        // Row 1 is drawn after row 0, yet row 0's go button must pass 0 in "ListPosCon".
        View first = rows.getAdapter().getView(0, null, rows);
        rows.getAdapter().getView(1, null, rows);
        TestUtil.click(first.findViewById(R.id.rowT_btn_go));
        assertEquals(0, TestUtil.current(a).requireArguments().getInt("ListPosCon"));
    }

    /** Mail on a contact whose mail list holds no address shows the send failure and starts nothing. */
    @Test
    public void mailWithNoAddressInTheListShowsTheFailure() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612345678", "");
        // Adds a mail entry with empty text, so the contact's mail list holds no real address.
        new Crud_XcanalCon(a).Add_XcanalCon(new Tab_Xcanal("", "", "Yes", "Acme"), "Mail");
        TestUtil.click(openItem(a, 0).findViewById(R.id.Mail_DCon));
        // The send failure shows as a toast, and nothing is started.
        assertEquals("Echec de l'envoi", ShadowToast.getTextOfLatestToast());
        assertNull(TestUtil.nextStarted());
    }

    public void shortOrEmptyNumberShowsTheErrorInsteadOfCrashing() {
        MainActivity a = TestUtil.startMain();
        addContact(a, "Acme", "Paris", "0612", "");
        addContact(a, "Bolt", "Lyon", "", "");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        for (int i = 0; i < 2; i++) {
            Dialog d = openItem(a, i);
            TestUtil.click(d.findViewById(R.id.Phone_DCon));
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Pas de tel renseigné ou appel impossible", ShadowToast.getTextOfLatestToast());
            TestUtil.click(d.findViewById(R.id.Sms_DCon));
            assertEquals("Ce téléphone n'est pas un portable", message(a));
            assertEquals(null, TestUtil.nextStarted());
        }
    }

    /** Unticked, the saved-filter box stays off when the list resumes; the rows hold each contact's reminder. */
    @Test
    public void untickedSavedFilterStaysOffOnResumeAndRowsKeepTheReminder() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity a = c.get();
        TestUtil.idle();
        addContact(a, "Acme", "Paris", "0612345678", "");
        // This contact carries a to-do text, "Relancer", and a reminder date, which the row must
        // keep.
        new Crud_Contact(a).Add_Contact(new Tab_Contact("", "Bolt", "", "", "", "", "69001", "Lyon", "", "", "", "",
                "Relancer", "2030/05/14", "", "", "No"));
        // A city filter on Lyon leaves only the contact that has the reminder.
        a.displayFilter_Con("%", "%", "Lyon", "%", "%", "%");
        TestUtil.idle();
        Contact_Listing_Frag l = list(a);
        Tab_Contact row = (Tab_Contact) ((ListView) l.requireView().findViewById(R.id.listCon_fragl)).getAdapter().getItem(0);
        assertEquals("Relancer|2030/05/14", row.getA_faire() + "|" + row.getRappel());
        CheckBox saved = l.requireView().findViewById(R.id.SaveFilterCheckBox_Con);
        // Unticking the saved filter shows both contacts.
        TestUtil.click(saved);
        assertEquals("2 items", count(l));
        // Pause then resume must neither tick the box again nor reapply the filter.
        c.pause().resume();
        TestUtil.idle();
        assertFalse(saved.isChecked());
        assertEquals("2 items", count(l));
    }

    /** A contact's task from 30/03 to 01/04/2030 spans the clock change in Paris and still counts two days. */
    @Test
    public void contactTaskCountsDaysAcrossSpringClockChange() {
        // The default zone is saved here and restored in finally, so later tests keep their zone.
        TimeZone zone = TimeZone.getDefault();
        // In Paris the clocks move forward on 31/03/2030, so that day has 23 hours and 30/03 to
        // 01/04 spans 47 hours. Dividing the milliseconds by 24 hours and truncating would give 1,
        // but the test expects 2.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            MainActivity a = TestUtil.startMain();
            View v = openAddForm(a, AlertDialog.BUTTON_NEGATIVE);
            type(v, R.id.add_societe_Con, "acme");
            TestUtil.click(v.findViewById(R.id.AddTodoCon_img));
            View d = dialog(a).requireView();
            type(d, R.id.add_titre_TC, "salon");
            // Dates are typed as dd/MM/yyyy.
            type(d, R.id.add_date_TC, "30/03/2030");
            type(d, R.id.add_date_TC_end, "01/04/2030");
            TestUtil.click(d.findViewById(R.id.dialogBtnValidTCon));
            // getRepeat holds the task's day count as text.
            assertEquals("2", new Crud_Todo(a).Get_All_Todos("No").get(0).getRepeat());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
