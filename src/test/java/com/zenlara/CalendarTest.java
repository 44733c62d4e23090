/*
 * Robolectric tests of the month calendar screen. Each test starts the main activity, may store
 * tasks through Crud_Todo, opens the calendar on a month with displayViewCal, and inspects the
 * FragCalendar page. The helpers read the grid adapter's items, which encode each cell as day,
 * colour state, month and year. They also find a cell's button by its date tag and read the event
 * count shown beside it. The tests cover layout, holiday and task colouring, day taps, month
 * navigation, year changes and which tasks count in a month.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dialog.Dialog_Rappel;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.pelroto.Todo_Add_Update_Frag;
import com.ralrazo.FragCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 8: the month calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Recurrence text for a one-off task, passed as the repeat field of each Tab_Todo below.
     */
    private static final String ONCE = "[ , , , , , En une fois, U]";

    private static View calendar(MainActivity a, String monthYear) {
        // The page is searched for among the current screen's child fragments once the loop is
        // idle; the first FragCalendar found is used.
        a.displayViewCal(monthYear);
        TestUtil.idle();
        for (Fragment f : TestUtil.current(a).getChildFragmentManager().getFragments())
            if (f instanceof FragCalendar) return f.requireView();
        throw new AssertionError("no calendar page");
    }

    /** The grid's cells as the adapter builds them: "day-state-MM-yyyy". */
    private static List<String> cells(View cal) {
        GridView grid = cal.findViewById(R.id.calendar);
        List<String> cells = new ArrayList<>();
        // getItem returns the cell's encoded string, and the list keeps adapter order, with the
        // previous month's leading days first.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) cells.add((String) grid.getAdapter().getItem(i));
        return cells;
    }

    private static Button cell(View cal, String date) {
        GridView grid = cal.findViewById(R.id.calendar);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell view is built anew with no view to reuse. The button's tag holds its date
            // as yyyy/MM/dd, the form of the date argument.
            Button b = grid.getAdapter().getView(i, null, grid).findViewById(R.id.calendar_day_gridcell);
            if (date.equals(b.getTag())) return b;
        }
        throw new AssertionError("no cell " + date);
    }

    private static String events(View cal, String date) {
        // The count sits in a sibling of the button and is reached through the button's parent.
        return ((TextView) ((View) cell(cal, date).getParent()).findViewById(R.id.num_events_per_day)).getText().toString();
    }

    @Test
    public void monthGridDayTapAndAddTask() {
        MainActivity a = TestUtil.startMain();
        Crud_Todo t = new Crud_Todo(a);
        // A task and an appointment two days apart, so the colour checks can tell the two kinds
        // apart.
        t.Add_TodoC(new Tab_Todo("A faire", "Relance", "", "2030/05/14", "", "10:00", ONCE, "U", "Acme"));
        t.Add_TodoC(new Tab_Todo("Rdv", "Visite", "", "2030/05/16", "", "09:00", ONCE, "U", "Acme"));
        View cal = calendar(a, "05/2030");

        assertEquals("May 2030", ((TextView) cal.findViewById(R.id.currentMonth)).getText().toString());
        GridView days = cal.findViewById(R.id.calendarDay);
        assertEquals("Lun", days.getAdapter().getItem(0));
        List<String> cells = cells(cal);
        // With weeks starting on Monday, index 0 is 29 April and index 1 is 30 April.
        assertEquals("29-ColorCellInactiv-04-2030", cells.get(0)); // Wednesday 1 May in the third column
        assertEquals("1-ColorCellWeek-05-2030", cells.get(2));      // Fête du travail
        // The grid is padded to whole weeks.
        assertEquals(0, cells.size() % 7);
        assertEquals(ContextCompat.getColor(a, R.color.ColorCellTsk), cell(cal, "2030/05/14").getCurrentTextColor());
        assertEquals(ContextCompat.getColor(a, R.color.ColorCellRdv), cell(cal, "2030/05/16").getCurrentTextColor());
        assertEquals("1", ((TextView) ((View) cell(cal, "2030/05/14").getParent()).findViewById(R.id.num_events_per_day)).getText().toString());

        TestUtil.click(cell(cal, "2030/05/14"));
        // Tapping a day opens a dialog tagged RD_cal that lists that day's entries and its week
        // number.
        Dialog_Rappel day = (Dialog_Rappel) a.getSupportFragmentManager().findFragmentByTag("RD_cal");
        ListView rows = day.requireView().findViewById(R.id.listRappels);
        assertEquals(1, rows.getCount());
        assertEquals("Relance", ((Tab_Todo) rows.getItemAtPosition(0)).getTitre());
        assertEquals("semaine 20", ((TextView) day.requireView().findViewById(R.id.WeekNumber)).getText().toString());
        day.dismiss();

        TestUtil.click(cal.findViewById(R.id.nextMonthArrow));
        assertEquals("June 2030", ((TextView) cal.findViewById(R.id.currentMonth)).getText().toString());
        // Two steps back from June reach April, where 30 April is an active cell of the shown
        // month.
        TestUtil.click(cal.findViewById(R.id.prevMonthArrow));
        TestUtil.click(cal.findViewById(R.id.prevMonthArrow));
        assertTrue(cells(cal).contains("30-ColorCellActiv-04-2030"));
        // currentDayPng jumps to today, whose cell has the Current state. The expected text is
        // built from the clock, so the check holds on any date.
        TestUtil.click(cal.findViewById(R.id.currentDayPng));
        Calendar now = Calendar.getInstance();
        assertTrue(cells(cal).contains(now.get(Calendar.DAY_OF_MONTH) + "-ColorCellCurrent-"
                + String.format("%02d-%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR))));

        // Reopened on May 2030 because the steps above moved the page to today.
        cal = calendar(a, "05/2030");
        TestUtil.click(cal.findViewById(R.id.btnAddTacCal));
        Fragment form = TestUtil.current(a);
        assertTrue(form instanceof Todo_Add_Update_Frag);
        // The add button opens the task form with the shown month as CalDate and RCF set to C.
        assertEquals("05/2030", form.requireArguments().getString("CalDate"));
        assertEquals("C", form.requireArguments().getString("RCF"));
    }

    /** Leap years, the movable holidays and the year change at both ends, counts on their own month only. */
    @Test
    public void leapYearsHolidaysAndYearWrap() {
        MainActivity a = TestUtil.startMain();
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("A faire", "Relance", "", "2031/01/30", "", "10:00", ONCE, "U", "Acme"));
        View cal = calendar(a, "02/2028");
        // 2028 is a leap year, so February has a 29th. February 2030 ends on the 28th, and 1 March
        // follows as an inactive cell.
        assertTrue(cells(cal).contains("29-ColorCellActiv-02-2028"));
        cal = calendar(a, "02/2030");
        assertTrue(cells(cal).toString(), cells(cal).contains("28-ColorCellActiv-02-2030"));
        assertTrue(cells(cal).contains("1-ColorCellInactiv-03-2030"));

        // Easter 2030 is 21 April: Easter Monday, Ascension Thursday, Whit Monday
        assertTrue(cells(calendar(a, "04/2030")).contains("22-ColorCellWeek-04-2030"));
        // Ascension is 39 days after Easter, so 21 April plus 39 days is 30 May; Whit Monday is 50
        // days after, on 10 June.
        assertTrue(cells(calendar(a, "05/2030")).contains("30-ColorCellWeek-05-2030"));
        assertTrue(cells(calendar(a, "06/2030")).contains("10-ColorCellWeek-06-2030"));

        cal = calendar(a, "12/2030");
        // Next from December wraps to January of the following year.
        TestUtil.click(cal.findViewById(R.id.nextMonthArrow));
        assertEquals("January 2031", ((TextView) cal.findViewById(R.id.currentMonth)).getText().toString());
        assertTrue(cells(cal).contains("31-ColorCellActiv-01-2031"));
        // The task on 30 January 2031 counts in its own month, while the leading 30 December cell
        // of the same grid shows no count.
        assertEquals("1", events(cal, "2031/01/30"));
        assertEquals("", events(cal, "2030/12/30"));
        TestUtil.click(cal.findViewById(R.id.prevMonthArrow));
        // Two steps back from January 2031 cross the year boundary to November 2030.
        TestUtil.click(cal.findViewById(R.id.prevMonthArrow));
        assertEquals("November 2030", ((TextView) cal.findViewById(R.id.currentMonth)).getText().toString());
        assertNotNull(cell(cal, "2030/11/30"));
    }

    /** Today is marked in its own year only; a month change keeps the header on the shown month. */
    @Test
    public void todayOnlyInItsYearAndHeaderOnShorterMonth() {
        MainActivity a = TestUtil.startMain();
        Calendar now = Calendar.getInstance();
        // Same month one year ahead: no cell may carry the Current state.
        View cal = calendar(a, String.format("%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) + 1));
        for (String c : cells(cal)) assertFalse(c, c.contains("Current"));

        cal = calendar(a, "01/2030");
        // the calendar opened on the 31st of a month
        Fragment page = TestUtil.current(a).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragCalendar).findFirst().get();
        ((Calendar) ReflectionHelpers.getField(page, "_calendar")).set(Calendar.DAY_OF_MONTH, 31);
        // Moving on from 31 January must still show February, ending on the 28th, rather than
        // running on into March.
        TestUtil.click(cal.findViewById(R.id.nextMonthArrow));
        assertEquals("February 2030", ((TextView) cal.findViewById(R.id.currentMonth)).getText().toString());
        assertTrue(cells(cal).contains("28-ColorCellActiv-02-2030"));
    }

    /** A month's cells count that month of that year only: a past task or a yearly series' earlier years add nothing. */
    @Test
    public void earlierYearsDoNotCountInTheMonth() {
        MainActivity a = TestUtil.startMain();
        Crud_Todo t = new Crud_Todo(a);
        // A one-off task in 2029 on the 14th and a yearly series from 2028 on the 16th; in May
        // 2030 only the series occurrence should count.
        t.Add_TodoC(new Tab_Todo("A faire", "Relance", "", "2029/05/14", "", "10:00", ONCE, "U", "Acme"));
        t.Add_TodoC(new Tab_Todo("Anniversaire", "Marie", "", "2028/05/16", "", "", "[1, année(s), 1, 0, 0, Tou(te)s les 1 année(s), J]", "J", "A faire"));
        View cal = calendar(a, "05/2030");
        assertEquals("", events(cal, "2030/05/14"));
        assertEquals("1", events(cal, "2030/05/16"));
    }
}
