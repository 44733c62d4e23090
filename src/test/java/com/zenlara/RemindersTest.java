/*
 * Exercises the reminder dialog Dialog_Rappel in two modes: the late list opened by
 * showDialogRelance and found under "RD_late", and the one-day list opened with "C" and found
 * under "RD_cal". Tasks are written straight into the database with addTask. Row views are then
 * built from the dialog's adapter so that their edit and delete buttons can be clicked. Each case
 * follows the chain of choice dialog, confirmation alert and database state, and checks what is
 * left stored.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.dialog.Dialog_Rappel;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.pelroto.Todo_Add_Update_Frag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: the late ("R") and one-day ("C") reminder dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * These are occurrence strings in the form the task table stores them: ONCE for a one-time
     * task with repeat flag "U", and WEEKLY for an every-week series with flag "J". They are
     * passed through as stored values.
     */
    private static final String ONCE = "[ , , , , , En une fois, U]";
    private static final String WEEKLY = "[1, semaine(s), 1, 0, 0, Tou(te)s les 1 semaine(s), J]";

    /**
     * Stores a task in category "Tâches" at 10:00 for company "Acme" and returns its id, looked up
     * by title, so each title must be unique within a test.
     */
    private static int addTask(MainActivity a, String titre, String date, String occur, String repeat) {
        Crud_Todo t = new Crud_Todo(a);
        t.Add_TodoC(new Tab_Todo("Tâches", titre, "", date, "", "10:00", occur, repeat, "Acme"));
        return t.GetId_TodoCon(titre);
    }

    /** The one-day dialog of a date, opened the way a calendar cell does. */
    private static ListView dayRows(MainActivity a, String day) {
        // The fragment is looked up afterwards under "RD_cal", not under the "C" passed here, so
        // this helper relies on the dialog being registered under that tag.
        a.DialogFragManager(Dialog_Rappel.newInstance(day, "C"), "C");
        TestUtil.idle();
        Dialog_Rappel d = (Dialog_Rappel) a.getSupportFragmentManager().findFragmentByTag("RD_cal");
        return d.requireView().findViewById(R.id.listRappels);
    }

    /**
     * Builds a fresh row view straight from the adapter, outside the list's layout, so its buttons
     * can be clicked without scrolling. Each call makes a new view.
     */
    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    @Test
    public void editLateRowAndDeleteRecurringPart() {
        MainActivity a = TestUtil.startMain();
        // The date 2020/01/06 lies in the past, which is what places the task in the late dialog.
        int late = addTask(a, "Relancer", "2020/01/06", ONCE, "U");
        a.showDialogRelance();
        TestUtil.idle();
        Dialog_Rappel dialog = (Dialog_Rappel) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        ListView rows = dialog.requireView().findViewById(R.id.listRappels);
        assertEquals(1, rows.getCount());
        // Rows of the late dialog have no delete button.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.rowR_btn_delete).getVisibility());
        TestUtil.click(row(rows, 0).findViewById(R.id.rowR_btn_go));
        Fragment form = TestUtil.current(a);
        assertTrue(form instanceof Todo_Add_Update_Frag);
        assertEquals(String.valueOf(late), form.requireArguments().getString("CallTodo"));
        assertEquals("Relancer", ((EditText) form.requireView().findViewById(R.id.add_titre_Tac)).getText().toString());
        // Opening the form closes the late dialog.
        assertFalse(dialog.isAdded());
        TestUtil.click(form.requireView().findViewById(R.id.btnCrudTac_Tab_V));
        // Saving the form without changes keeps the category the task was stored with.
        assertEquals("Tâches", new Crud_Todo(a).Get_One_Todo(late).getCat());

        int weekly = addTask(a, "Hebdo", "2030/05/14", WEEKLY, "J");
        // On a recurring task, the delete button first shows a choice between the whole series and
        // this one event.
        TestUtil.click(row(dayRows(a, "2030/05/14"), 0).findViewById(R.id.rowR_btn_delete));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(" Seulement cet évènement ", ((RadioButton) choice.findViewById(R.id.RB2_T)).getText().toString());
        ((RadioButton) choice.findViewById(R.id.RB2_T)).setChecked(true);
        TestUtil.click(choice.findViewById(R.id.YC_btnDialog_Y));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Supprimer cet évènement seul ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        // Deleting only the 2030/05/14 event of a weekly series moves the stored date one week on,
        // to 2030/05/21, under the same row id.
        assertEquals("2030/05/21", new Crud_Todo(a).Get_One_Todo(weekly).getDate_Tac().trim());
    }

    /** Deleting a one-time task asks once; "all events" of a recurring one asks again; cancel keeps it. */
    @Test
    public void deleteOneTimeAndWholeSeries() {
        MainActivity a = TestUtil.startMain();
        addTask(a, "Unique", "2030/05/14", ONCE, "U");
        TestUtil.click(row(dayRows(a, "2030/05/14"), 0).findViewById(R.id.rowR_btn_delete));
        // A one-time task skips the choice dialog and goes straight to the confirmation alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertEquals(0, new Crud_Todo(a).Get_All_Todos("No").size());

        addTask(a, "Hebdo", "2030/05/14", WEEKLY, "J");
        TestUtil.click(row(dayRows(a, "2030/05/14"), 0).findViewById(R.id.rowR_btn_delete));
        // Cancelling the choice dialog leaves the task stored.
        TestUtil.click(ShadowDialog.getLatestDialog().findViewById(R.id.YC_btnDialog_C));
        assertEquals(1, new Crud_Todo(a).Get_All_Todos("No").size());
        TestUtil.click(row(dayRows(a, "2030/05/14"), 0).findViewById(R.id.rowR_btn_delete));
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.RB1_T)).setChecked(true);
        TestUtil.click(choice.findViewById(R.id.YC_btnDialog_Y));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertEquals(0, new Crud_Todo(a).Get_All_Todos("No").size());
    }

    /** A row's edit button opens the form with that row's list position, not that of the last row drawn. */
    @Test
    public void editPassesTheRowsOwnPosition() {
        MainActivity a = TestUtil.startMain();
        addTask(a, "Relancer", "2020/01/06", ONCE, "U");
        addTask(a, "Rappeler", "2020/01/07", ONCE, "U");
        a.showDialogRelance();
        TestUtil.idle();
        ListView rows = ((Dialog_Rappel) a.getSupportFragmentManager().findFragmentByTag("RD_late")).requireView().findViewById(R.id.listRappels);
        View first = row(rows, 0);
        // Drawing the second row after the first is what would overwrite a position if the adapter
        // shared one between rows.
        row(rows, 1);
        TestUtil.click(first.findViewById(R.id.rowR_btn_go));
        assertEquals(0, TestUtil.current(a).requireArguments().getInt("ListPosTac"));
    }
}
