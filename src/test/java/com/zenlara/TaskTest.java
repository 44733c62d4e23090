/*
 * Walks the task screens as a user would. start opens the task list from the options menu, and
 * openAddForm taps the list's add button and answers the CustomDialog_Check chooser. The form's
 * fields, its date and time pickers and the occurrence editor Dialog_Occur_Crud are then filled
 * before saving. Results are checked on the list, found as a child fragment of the current screen,
 * and in the database through Crud_Todo. Other cases cover the form's refusals, search, update,
 * archive, delete, grouping, a task with an empty company, a day count across a clock change and
 * the saved filter across pause and resume.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dialog.Dialog_Occur_Crud;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Todo;
import com.pelroto.Todo_Add_Update_Frag;
import com.pelsarix.FragPager_HC;
import com.pelroto.Todo_Listing_Frag;
import com.tools.CustomDialog_Check;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;
import com.tools.TimePickerFragment;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /** A personal task added from the list through the chooser, the pickers and the occurrence editor. */
    @Test
    public void addsPersonalTaskFromList() {
        MainActivity a = start();
        View f = openAddForm(a, R.id.RB1_T);
        // RB1_T fills the company with "A faire", the value personal tasks carry.
        assertEquals("A faire", text(f, R.id.add_societe_Tac));
        ((EditText) f.findViewById(R.id.add_titre_Tac)).setText("appeler le garage");
        TestUtil.click(f.findViewById(R.id.add_date_Tac));
        // The date (2030, 4, 14) is stored as 2030/05/14, so the month passed here is zero-based.
        TestUtil.pickDate(a, 2030, 4, 14);
        TestUtil.click(f.findViewById(R.id.add_time_Tac));
        TimePickerDialog tp = (TimePickerDialog) TestUtil.last(a, TimePickerFragment.class).getDialog();
        // The values 9 and 5 are stored zero-padded as "09:05".
        tp.updateTime(9, 5);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        // Every week, never ending
        TestUtil.click(f.findViewById(R.id.edit_occur_Tac));
        View o = TestUtil.last(a, Dialog_Occur_Crud.class).requireView();
        ((Spinner) o.findViewById(R.id.Sspinner_repeat2)).setSelection(1);
        TestUtil.click(o.findViewById(R.id.dialogBtnValidOccur));
        assertEquals("Tou(te)s les 1 semaine(s)", text(f, R.id.add_occur_Tac_temp));
        TestUtil.click(f.findViewById(R.id.btnCrudTac_Tab_V));

        ListView lv = list(a);
        assertEquals(1, lv.getAdapter().getCount());
        Tab_Todo t = new Crud_Todo(a).Get_One_Todo(((Tab_Todo) lv.getAdapter().getItem(0)).getID());
        // The title comes back with a capital first letter, and the category is "Rdv" although
        // none was chosen.
        assertEquals("Appeler le garage|2030/05/14|09:05|A faire|Rdv", t.getTitre() + "|" + t.getDate_Tac() + "|"
                + t.getTime_Tac() + "|" + t.getSociete() + "|" + t.getCat());
        assertEquals("[1, semaine(s), 1, 0, 0, Tou(te)s les 1 semaine(s), J]", t.getOccur());
        // The form must leave no stored row whose title contains "temp".
        assertEquals(0, new Crud_Todo(a).Get_All_Todos("No").stream().filter(x -> x.getTitre().contains("temp")).count());
    }

    /** A new contact comes first; the form and its occurrence editor refuse a missing title or start, an end before the start. */
    @Test
    public void formRefusesBadInput() {
        MainActivity a = start();
        // RB3_T is the new-contact choice. With it, the form first asks for a contact to be
        // created, and confirming moves to FragPager_HC.
        openAddForm(a, R.id.RB3_T);
        assertEquals("Vous devez d'abord créer un nouveau contact", TestUtil.message(a));
        TestUtil.click(TestUtil.last(a, CustomDialog_Y.class).requireView().findViewById(R.id.Y_btnDialog_Y));
        assertTrue(TestUtil.current(a) instanceof FragPager_HC);
        // Screen 10 is the task list again.
        a.displayView(10, 0, "", "", "");
        TestUtil.idle();
        View f = openAddForm(a, R.id.RB1_T);
        // Each refusal below depends on the order of input: the title is needed before the
        // occurrence editor opens, and the start date is needed before the editor or the end date
        // can be used.
        TestUtil.click(f.findViewById(R.id.btnCrudTac_Tab_V));
        assertEquals("Le champ intitulé est obligatoire", TestUtil.message(a));
        TestUtil.click(f.findViewById(R.id.edit_occur_Tac));
        assertEquals("Remplir le champ tâche en premier", TestUtil.message(a));
        ((EditText) f.findViewById(R.id.add_titre_Tac)).setText("Devis");
        TestUtil.click(f.findViewById(R.id.edit_occur_Tac));
        assertEquals("Définir la date de début, sans la date de fin  !", TestUtil.message(a));
        TestUtil.click(f.findViewById(R.id.add_date_Tac_end));
        assertEquals("Date de début à entrer en premier  !", TestUtil.message(a));
        TestUtil.click(f.findViewById(R.id.add_date_Tac));
        TestUtil.pickDate(a, 2030, 4, 14);
        TestUtil.click(f.findViewById(R.id.edit_occur_Tac));
        View o = TestUtil.last(a, Dialog_Occur_Crud.class).requireView();
        TestUtil.click(o.findViewById(R.id.RB_repeat_end2));
        TestUtil.click(o.findViewById(R.id.add_date_end_Occur));
        // An end of 2030/05/01 falls before the 2030/05/14 start and is refused inside the
        // occurrence editor.
        TestUtil.pickDate(a, 2030, 4, 1);
        assertEquals("La date de fin ne peut être inférieure à la date de début", TestUtil.message(a));
        // Leaving the editor asks for confirmation, which is answered yes.
        TestUtil.click(o.findViewById(R.id.dialogBtnBackOccur));
        TestUtil.click(TestUtil.last(a, CustomDialog_YC.class).requireView().findViewById(R.id.YC_btnDialog_Y));
        TestUtil.click(f.findViewById(R.id.add_date_Tac_end));
        // The form's own end date of 2030/05/10 is checked against the start in the same way, both
        // when picked and again on save.
        TestUtil.pickDate(a, 2030, 4, 10);
        assertEquals("La date de fin ne peut être inférieure à la date de début", TestUtil.message(a));
        TestUtil.click(f.findViewById(R.id.btnCrudTac_Tab_V));
        assertEquals("La date de fin ne peut être inférieure à la date de début", TestUtil.message(a));
        // None of the refused attempts stored a row.
        assertTrue(new Crud_Todo(a).Get_All_Todos("No").isEmpty());
    }

    /** A task for an existing contact, then search, update, archive and delete from the list. */
    @Test
    public void editsTasksFromList() {
        MainActivity a = start();
        // An existing contact, Acme, lets RB2_T preselect that company in the form's spinner.
        new Crud_Contact(a).Add_Contact(new Tab_Contact("", "Acme", "", "", "", "", "69001", "Lyon", "", "", "", "", "", "", "", "", ""));
        View f = openAddForm(a, R.id.RB2_T);
        assertEquals("Acme", ((Spinner) f.findViewById(R.id.Sspinner_societe_Tac)).getSelectedItem());
        ((EditText) f.findViewById(R.id.add_titre_Tac)).setText("relance devis");
        TestUtil.click(f.findViewById(R.id.btnCrudTac_Tab_V));
        // A second task with company "A faire" is stored directly, so the search has a row to
        // leave out.
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", "Courses", "", "", "", "", "[ , , , , , En une fois, U]", "U", "A faire"));
        Todo_Listing_Frag l = listFrag(a);
        ((EditText) l.requireView().findViewById(R.id.searchTac)).setText("acme");
        ListView lv = list(a);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Acme", ((Tab_Todo) lv.getAdapter().getItem(0)).getSociete());

        clickRow(lv, 0);
        // The item dialog's update button reopens the form, now showing the company as text.
        TestUtil.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnUpdateTac));
        f = TestUtil.current(a).requireView();
        assertEquals("Acme", text(f, R.id.add_societe_Tac));
        ((EditText) f.findViewById(R.id.add_titre_Tac)).setText("relance facture");
        TestUtil.click(f.findViewById(R.id.btnCrudTac_Tab_V));
        // Saving replaces the title, again with a capital first letter.
        assertEquals("Relance facture", ((Tab_Todo) list(a).getAdapter().getItem(0)).getTitre());

        clickRow(list(a), 0);
        TestUtil.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnUpdateTac));
        // Archiving from the form's menu, once confirmed, sets the category to "Archive" and drops
        // the task from the list, while the row stays stored.
        shadowOf(a).clickMenuItem(R.id.mb_archiveTac);
        TestUtil.yes();
        assertEquals(0, list(a).getAdapter().getCount());
        assertEquals(1, new Crud_Todo(a).Get_All_Todos("No").stream().filter(x -> x.getCat().equals("Archive")).count());

        ((EditText) listFrag(a).requireView().findViewById(R.id.searchTac)).setText("courses");
        clickRow(list(a), 0);
        TestUtil.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnDeleteTac));
        TestUtil.yes();
        // After deleting "Courses", the archived task is the only row left.
        assertEquals(1, new Crud_Todo(a).Get_All_Todos("No").size());
    }

    /** Grouping merges personal one-off tasks of one category, and refuses a contact's task. */
    @Test
    public void groupsPersonalTasks() {
        MainActivity a = start();
        Crud_Todo db = new Crud_Todo(a);
        // Both tasks are one-off, in category "Rdv" and for company "A faire", which is what
        // grouping merges.
        db.Add_TodoC(new Tab_Todo("Rdv", "Pain", "", "2030/01/02", "", "", "[ , , , , , En une fois, U]", "U", "A faire"));
        db.Add_TodoC(new Tab_Todo("Rdv", "Lait", "", "2030/01/03", "", "", "[ , , , , , En une fois, U]", "U", "A faire"));
        a.displayView(10, 0, "", "", "");
        TestUtil.idle();
        TestUtil.click(listFrag(a).requireView().findViewById(R.id.btnGroupTacTab));
        TestUtil.yes();
        List<Tab_Todo> all = new Crud_Todo(a).Get_All_Todos("No");
        assertEquals(1, all.size());
        // The merged task's title holds each title followed by a newline, with Lait before Pain.
        assertEquals("Lait\nPain\n", all.get(0).getTitre());

        // A task for the company Acme makes grouping refused, so both rows stay.
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", "Visite", "", "", "", "", "[ , , , , , En une fois, U]", "U", "Acme"));
        a.displayView(10, 0, "", "", "");
        TestUtil.idle();
        TestUtil.click(listFrag(a).requireView().findViewById(R.id.btnGroupTacTab));
        assertEquals("Pas de groupage possible", TestUtil.message(a));
        assertEquals(2, new Crud_Todo(a).Get_All_Todos("No").size());
    }

    /** MainActivity on the task list. */
    private static MainActivity start() {
        MainActivity a = TestUtil.startMain();
        // Opens the list by passing the menu item straight to onOptionsItemSelected, without
        // inflating a menu.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.mb_listingTac));
        TestUtil.idle();
        return a;
    }

    private static View openAddForm(MainActivity a, int choice) {
        // The form becomes the current fragment, with the chooser shown over it. The radio button
        // picked and Y then decide how the form fills in its company.
        TestUtil.click(listFrag(a).requireView().findViewById(R.id.btnAddTacTab));
        Fragment form = TestUtil.current(a);
        assertTrue(form instanceof Todo_Add_Update_Frag);
        View c = TestUtil.last(a, CustomDialog_Check.class).requireView();
        TestUtil.click(c.findViewById(choice));
        TestUtil.click(c.findViewById(R.id.YC_btnDialog_Y));
        return form.requireView();
    }

    private static Todo_Listing_Frag listFrag(MainActivity a) {
        // The task list is a child fragment of the current screen, not a top-level fragment.
        for (Fragment f : TestUtil.current(a).getChildFragmentManager().getFragments())
            if (f instanceof Todo_Listing_Frag) return (Todo_Listing_Frag) f;
        throw new AssertionError("no task list");
    }

    private static ListView list(MainActivity a) {
        return listFrag(a).requireView().findViewById(R.id.listTac_fragl);
    }

    private static void clickRow(ListView lv, int pos) {
        // A freshly built row view is passed to performItemClick, and the looper is then idled so
        // the item dialog is showing when the caller looks for it.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
        TestUtil.idle();
    }




    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A task whose stored company is empty opens its item dialog. */
    @Test
    public void opensTaskWithNoCompany() {
        MainActivity a = start();
        // The company is stored as an empty string, and the item dialog must still open and show
        // the title.
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", "Courses", "", "", "", "", "[ , , , , , En une fois, U]", "U", ""));
        a.displayView(10, 0, "", "", "");
        TestUtil.idle();
        clickRow(list(a), 0);
        assertEquals("Courses", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DTa_titre_Tac)).getText().toString());
    }

    /** From 30/03 to 01/04/2030 the clocks go forward in Paris: the span still counts two days. */
    @Test
    public void countsDaysAcrossSpringClockChange() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to Europe/Paris and restored in finally, so other tests
        // keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            MainActivity a = start();
            View f = openAddForm(a, R.id.RB1_T);
            ((EditText) f.findViewById(R.id.add_titre_Tac)).setText("salon");
            ((EditText) f.findViewById(R.id.add_date_Tac)).setText("30/03/2030");
            ((EditText) f.findViewById(R.id.add_date_Tac_end)).setText("01/04/2030");
            TestUtil.click(f.findViewById(R.id.btnCrudTac_Tab_V));
            // The stored repeat value holds the day count from start to end. From 30/03 to 01/04
            // that is 2, even though one of those days lasts only 23 hours.
            assertEquals("2", new Crud_Todo(a).Get_All_Todos("No").get(0).getRepeat());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Unticking the saved-filter box of the task list keeps the whole list when the screen resumes. */
    @SuppressWarnings("unchecked")
    @Test
    public void untickedSavedFilterStaysOffOnResume() {
        // Built through an ActivityController rather than TestUtil.startMain, so the same activity
        // can be paused and resumed later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity a = c.get();
        TestUtil.idle();
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", "Courses", "", "", "", "", "[ , , , , , En une fois, U]", "U", ""));
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("Tâches", "Salon", "", "", "", "", "[ , , , , , En une fois, U]", "U", ""));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.mb_listingTac));
        TestUtil.idle();
        TestUtil.click(listFrag(a).requireView().findViewById(R.id.btnFilterTacTab));
        Spinner cat = TestUtil.current(a).requireView().findViewById(R.id.Sspinner_cat_Tac);
        // The filter is set to category "Rdv", which matches one of the two tasks.
        cat.setSelection(((ArrayAdapter<String>) cat.getAdapter()).getPosition("Rdv"), false);
        TestUtil.click(TestUtil.current(a).requireView().findViewById(R.id.SbtnDisplay_Tac));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.mb_listingTac)); // the list again: the saved filter
        TestUtil.idle();
        CheckBox box = listFrag(a).requireView().findViewById(R.id.saveFilterCheckBox_Tac);
        // The saved "Rdv" filter is applied again on reopening, so only one task shows.
        assertEquals(1, list(a).getAdapter().getCount());
        TestUtil.click(box);
        // Unticking the box drops the filter straight away.
        assertEquals(2, list(a).getAdapter().getCount());
        c.pause().resume();
        TestUtil.idle();
        // After pause and resume, the box stays unticked and the whole list is kept.
        assertFalse(box.isChecked());
        assertEquals(2, list(a).getAdapter().getCount());
    }
}
