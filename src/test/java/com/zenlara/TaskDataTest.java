/*
 * Stores tasks directly or through the task form, then reads them back from the task filter screen
 * and from the month calendar. The calendar helpers find a day by matching grid entries of the
 * form day-…-month-2025, build that cell's view and click it. The click opens Dialog_Rappel, whose
 * list holds that day's reminders. shown returns the most recent fragment of a class, so each
 * dialog it finds is the one the last tap opened.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.dialog.Dialog_Occur_Crud;
import com.dialog.Dialog_Rappel;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.tools.CustomDialog_Check;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tasks as stored and read back: company filter, weekly series on the calendar, part delete. */
@RunWith(RobolectricTestRunner.class)
public class TaskDataTest {
    private static final String ONCE = "[ , , , , , En une fois, U]";

    @Test
    public void filtersTasksByCompany() {
        MainActivity activity = TestUtil.startMain();
        Crud_Todo db = new Crud_Todo(activity);
        db.Add_TodoC(new Tab_Todo("Rdv", "Devis", "", "2025/01/10", "", "", ONCE, "U", "Dupont"));
        db.Add_TodoC(new Tab_Todo("Rdv", "Relance", "", "2025/01/11", "", "", ONCE, "U", "Martin"));
        // Screen 6 with "L" is the task filter screen. Its company spinner holds "Indifférent"
        // followed by each company that has a task.
        activity.displayView(6, 0, "L", "", "");
        TestUtil.idle();
        Spinner companies = activity.findViewById(R.id.Sspinner_attr_Tac);
        assertEquals(List.of("Indifférent", "Dupont", "Martin"), items(companies));
        // Robolectric's own spinner shadow calls the listener with no view; the platform does not
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            companies.setSelection(1);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // Display applies the chosen company, which leaves only Dupont's task.
        TestUtil.click(activity.findViewById(R.id.SbtnDisplay_Tac));
        ListView list = activity.findViewById(R.id.listTac_fragl);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Devis", ((Tab_Todo) list.getAdapter().getItem(0)).getTitre());
    }

    @Test
    public void weeklyTaskFromTheFormShowsOnTheFollowingWeeks() {
        MainActivity activity = TestUtil.startMain();
        // January 2025 is shown, and the form is reached from the calendar's add button.
        activity.displayViewCal("01/2025");
        TestUtil.idle();
        TestUtil.click(activity.findViewById(R.id.btnAddTacCal));
        CustomDialog_Check chooser = shown(activity, CustomDialog_Check.class);
        ((RadioButton) chooser.requireView().findViewById(R.id.RB1_T)).setChecked(true);
        TestUtil.click(chooser.requireView().findViewById(R.id.YC_btnDialog_Y));
        ((EditText) activity.findViewById(R.id.add_titre_Tac)).setText("Réunion");
        ((EditText) activity.findViewById(R.id.add_date_Tac)).setText("22/01/2025");
        TestUtil.click(activity.findViewById(R.id.edit_occur_Tac));
        View occur = shown(activity, Dialog_Occur_Crud.class).requireView();
        ((Spinner) occur.findViewById(R.id.Sspinner_repeat2)).setSelection(1);
        TestUtil.click(occur.findViewById(R.id.RB_repeat_end3));
        ((Spinner) occur.findViewById(R.id.Sspinner_repeat4)).setSelection(3);
        TestUtil.click(occur.findViewById(R.id.dialogBtnValidOccur));
        TestUtil.click(activity.findViewById(R.id.btnCrudTac_Tab_V));

        // a new database holds "Rdv", the category the form saves under
        List<Tab_Todo> saved = new Crud_Todo(activity).Get_All_Todos("No");
        assertEquals(1, saved.size());
        assertEquals("Rdv", saved.get(0).getCat());
        // From Wednesday 22/01/2025 the weekly steps fall on 29/01, 05/02, 12/02, 19/02 and 26/02.
        // The end setting chosen above must stop the series before 26/02, so February shows only
        // the 5th, 12th and 19th.
        TestUtil.click(activity.findViewById(R.id.nextMonthArrow));
        for (String day : new String[]{"5", "12", "19"}) assertTrue(day, cell(activity, day, "02").contains("Rdv"));
        assertFalse(cell(activity, "26", "02").contains("Rdv"));
        // A single list entry on 12/02 shows the series is not counted twice on that day.
        assertEquals(1, dayList(activity, "12", "02").getAdapter().getCount());
    }

    @Test
    public void deletingOnlyThisReminderKeepsTheRestOfTheSeries() {
        MainActivity activity = TestUtil.startMain();
        new Crud_Todo(activity).Add_TodoC(new Tab_Todo("Rdv", "Loyer", "", "2025/01/15", "", "",
                "[1, mois, 1, 0, 0, Tou(te)s les 1 mois, J]", "J", "A faire"));
        activity.displayViewCal("03/2025");
        TestUtil.idle();
        ListView day = dayList(activity, "15", "03");
        View row = day.getAdapter().getView(0, null, day);
        TestUtil.click(row.findViewById(R.id.rowR_btn_delete));
        Dialog which = ShadowDialog.getLatestDialog();
        ((RadioButton) which.findViewById(R.id.RB2_T)).setChecked(true);
        // RB2_T deletes only this event, and the alert then confirms it.
        TestUtil.click(which.findViewById(R.id.YC_btnDialog_Y));
        TestUtil.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // The March occurrence is gone, while April's is still shown, and only once.
        assertFalse(cell(activity, "15", "03").contains("Rdv"));
        TestUtil.click(activity.findViewById(R.id.nextMonthArrow));
        assertTrue(cell(activity, "15", "04").contains("Rdv"));
        assertEquals(1, dayList(activity, "15", "04").getAdapter().getCount());
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    /** The calendar grid's entry for that day of the shown month, e.g. "12-ColorCellRdv-02-2025". */
    private static String cell(MainActivity activity, String day, String month) {
        GridView grid = activity.findViewById(R.id.calendar);
        return grid.getAdapter().getItem(position(grid, day, month)).toString();
    }

    /** Taps the day in the calendar grid and returns the reminder list it opens. */
    private static ListView dayList(MainActivity activity, String day, String month) {
        GridView grid = activity.findViewById(R.id.calendar);
        View cell = grid.getAdapter().getView(position(grid, day, month), null, grid);
        TestUtil.click(cell.findViewById(R.id.calendar_day_gridcell));
        return shown(activity, Dialog_Rappel.class).requireView().findViewById(R.id.listRappels);
    }

    /**
     * Both ends of the entry are matched because the grid also shows days of the neighbouring
     * months. The "-" after the day stops "5" from matching an entry starting "15-". The year is
     * fixed at 2025, so these helpers work only for months of 2025.
     */
    private static int position(GridView grid, String day, String month) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String item = grid.getAdapter().getItem(i).toString();
            if (item.startsWith(day + "-") && item.endsWith("-" + month + "-2025")) return i;
        }
        throw new AssertionError(day + "/" + month + " not in the grid");
    }

    /**
     * Scans from the end of the fragment list so the most recently added instance wins, and fails
     * if none is attached.
     */
    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) if (type.isInstance(all.get(i))) return type.cast(all.get(i));
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void dailySeriesStartedLongBeforeShowsInTheViewedMonth() {
        MainActivity activity = TestUtil.startMain();
        // A daily series started in June 2024 must still produce exactly one entry on 20/03/2025,
        // nine months later.
        new Crud_Todo(activity).Add_TodoC(new Tab_Todo("Rdv", "Relevé", "", "2024/06/03", "", "",
                "[1, jour(s), 1, 0, 0, Tou(te)s les 1 jour(s), J]", "J", "A faire"));
        activity.displayViewCal("03/2025");
        TestUtil.idle();
        assertTrue(cell(activity, "20", "03").contains("Rdv"));
        assertEquals(1, dayList(activity, "20", "03").getAdapter().getCount());
    }
}
