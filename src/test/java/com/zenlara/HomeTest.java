/*
 * Checks the home page inside MainActivity under Robolectric. Each shortcut button must open its
 * screen. The reminder and appointment buttons must list overdue and same-day tasks. The "move to
 * today" action must rewrite only the eligible task dates. Tasks are written into the database
 * through Crud_Todo before the button that reads them is tapped. home() reopens view 0 and looks
 * up the FragHome again before each tap, and dialogs are found through the "RD_late" tag that
 * reminders and appointments share.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dialog.Dialog_Rappel;
import com.dialog.Dialog_Rdv;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.pelroto.Campagne_Add_Update_Frag;
import com.pelroto.Campagne_FragFilter;
import com.pelroto.Cat_Add_Update_Frag;
import com.pelroto.Contact_Add_Update_Frag;
import com.pelroto.Contact_FragFilter;
import com.pelroto.Todo_Add_Update_Frag;
import com.pelroto.Todo_FragFilter;
import com.pelsarix.FragPager_CTCC;
import com.pelsarix.FragPager_HC;
import com.quarevex.FragHome;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: the home page, its shortcuts, reminders and appointments. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Occurrence text for a one-time task. addTask recognises it by its trailing "U]" and stores
     * type "U"; any other occurrence is stored as "J".
     */
    private static final String ONCE = "[ , , , , , En une fois, U]";
    /**
     * Today in the same slash-separated form the tasks store, so it can be compared to
     * getDate_Tac() as plain text.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(new Date());

    /**
     * idle() lets the transaction queued by displayView run, so the child fragments exist before
     * they are searched. Throws AssertionError instead of returning null, so a missing page fails
     * here and not later on a null view.
     */
    private static FragHome home(MainActivity a) {
        a.displayView(0, 0, "", "", "");
        TestUtil.idle();
        for (Fragment f : TestUtil.current(a).getChildFragmentManager().getFragments())
            if (f instanceof FragHome) return (FragHome) f;
        throw new AssertionError("no home page");
    }

    /**
     * Inserts one task row and closes the helper at once, so the next screen reads the row from
     * the database. For example, ONCE ends with "U]" and gives type "U", while the weekly string
     * in overdueToTodayRules gives "J".
     */
    private static void addTask(Context c, String cat, String titre, String date, String end, String occur) {
        Crud_Todo t = new Crud_Todo(c);
        t.Add_TodoC(new Tab_Todo(cat, titre, "", date, end, "10:00", occur, occur.endsWith("U]") ? "U" : "J", "Acme"));
        t.close();
    }

    @Test
    public void shortcutsRemindersAndOverdueToToday() {
        MainActivity a = TestUtil.startMain();
        // buttons and screens are parallel arrays: the i-th button must leave the i-th fragment
        // class current, and all four list buttons land on the same pager class.
        int[] buttons = {R.id.addCon_home, R.id.addTac_home, R.id.addCam_home, R.id.addCat_home, R.id.filterCon_home,
                R.id.filterTac_home, R.id.filterCam_home, R.id.listCon_home, R.id.listTac_home, R.id.listCam_home,
                R.id.listCat_home, R.id.calendar_home};
        Class<?>[] screens = {Contact_Add_Update_Frag.class, Todo_Add_Update_Frag.class, Campagne_Add_Update_Frag.class,
                Cat_Add_Update_Frag.class, Contact_FragFilter.class, Todo_FragFilter.class, Campagne_FragFilter.class,
                FragPager_CTCC.class, FragPager_CTCC.class, FragPager_CTCC.class, FragPager_CTCC.class, FragPager_HC.class};
        for (int i = 0; i < buttons.length; i++) {
            // The home page is looked up again on each pass because the previous click navigated
            // away from it.
            TestUtil.click(home(a).requireView().findViewById(buttons[i]));
            assertEquals(screens[i], TestUtil.current(a).getClass());
        }

        // A one-time task dated in the past, so the late-reminder dialog opened by btnRappel shows
        // exactly one row.
        addTask(a, "A faire", "Relancer", "2020/01/06", "", ONCE);
        TestUtil.click(home(a).requireView().findViewById(R.id.btnRappel));
        Dialog_Rappel late = (Dialog_Rappel) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        assertEquals(1, ((ListView) late.requireView().findViewById(R.id.listRappels)).getCount());

        // A "Rdv" task for today. The appointment dialog is registered under the same tag, so the
        // same lookup now returns a Dialog_Rdv.
        addTask(a, "Rdv", "Visite", TODAY, "", ONCE);
        TestUtil.click(home(a).requireView().findViewById(R.id.btnRdv));
        Dialog_Rdv rdv = (Dialog_Rdv) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        assertEquals(1, ((ListView) rdv.requireView().findViewById(R.id.listRappels)).getCount());

        // The button asks for confirmation in a platform AlertDialog. After its positive button
        // and idle(), the first row from Get_All_Todos("No") must carry today's date.
        TestUtil.click(home(a).requireView().findViewById(R.id.btnRappelActu));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        Crud_Todo t = new Crud_Todo(a);
        assertEquals(TODAY, t.Get_All_Todos("No").get(0).getDate_Tac());
    }

    /** The appointment dialog's "stop" box hides it for an hour at the start, not from its button. */
    @Test
    public void rdvSnoozeOneHour() {
        MainActivity a = TestUtil.startMain();
        addTask(a, "Rdv", "Visite", TODAY, "", ONCE);
        // Opening the home page shows the appointment dialog without any tap, because an
        // appointment for today exists.
        home(a);
        Dialog_Rdv rdv = (Dialog_Rdv) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        // Ticking the stop box closes the dialog and stores an until time in the FilterPrefs_Rdv
        // preferences.
        TestUtil.click(rdv.requireView().findViewById(R.id.Stop_dialog_rdv));
        assertFalse(rdv.isAdded());
        String until = a.getSharedPreferences("FilterPrefs_Rdv", Context.MODE_PRIVATE).getString("DayNow_P", "");
        // in is the delay left, in milliseconds. Text that cannot be parsed fails the test, with
        // the stored value as the message.
        long in = 0;
        try {
            in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).parse(until).getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            throw new AssertionError(until);
        }
        // Accepts 58 to 60 minutes, which is one hour minus the time the test took plus some
        // slack. For example, a stored time 59 min 30 s ahead passes.
        assertTrue(in > 58 * 60_000L && in <= 60 * 60_000L);

        // Within the hour, reopening home must not add the dialog again. The check passes whether
        // the tag is empty or holds a removed fragment.
        home(a);
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("RD_late") instanceof Dialog_Rdv
                && a.getSupportFragmentManager().findFragmentByTag("RD_late").isAdded());
        // The button still opens the dialog on demand, and the stop box then starts unticked.
        TestUtil.click(home(a).requireView().findViewById(R.id.btnRdv));
        rdv = (Dialog_Rdv) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        assertTrue(rdv.isAdded());
        assertFalse(((CheckBox) rdv.requireView().findViewById(R.id.Stop_dialog_rdv)).isChecked());
    }

    /** Only dated one-time reminders, not archived and without an end date, move to today. */
    @Test
    public void overdueToTodayRules() {
        MainActivity a = TestUtil.startMain();
        addTask(a, "A faire", "once", "2020/01/06", "", ONCE);
        addTask(a, "Archive", "archived", "2020/01/06", "", ONCE);
        addTask(a, "A faire", "ranged", "2020/01/06", "2020/01/09", ONCE);
        // A repeating occurrence that ends in "J]" instead of "U]", so this task keeps its date.
        addTask(a, "A faire", "weekly", "2020/01/06", "", "[1, semaine(s), 1, 0, 0, Tou(te)s les 1 semaine(s), J]");
        addTask(a, "A faire", "undated", "", "", ONCE);
        TestUtil.click(home(a).requireView().findViewById(R.id.btnRappelActu));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        // The TreeMap sorts by title, so the expected string has a fixed order; an empty date
        // shows as "undated=".
        Map<String, String> dates = new TreeMap<>();
        for (Tab_Todo t : new Crud_Todo(a).Get_All_Todos("No")) dates.put(t.getTitre(), t.getDate_Tac());
        // Only "once" moves. The archived category, the end date, the repeating occurrence and the
        // empty date each keep their stored value.
        assertEquals("{archived=2020/01/06, once=" + TODAY + ", ranged=2020/01/06, undated=, weekly=2020/01/06}",
                dates.toString());
    }
}
