/*
 * Checks the main activity's navigation: drawer rows, options-menu items and displayView must each
 * put a given fragment class on screen, read back through TestUtil.current. The start-up dialogs
 * and the quit prompt use the "RD_late" tag, so the tests look there and check which class holds
 * it. The second test seeds tasks before the activity starts, because the start-up dialogs appear
 * as it launches.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.Window;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalvetec.FragSync;
import com.dialog.Dialog_Rappel;
import com.dialog.Dialog_Rdv;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.pelroto.Todo_Add_Update_Frag;
import com.pelsarix.FragPager_CTCC;
import com.pelsarix.FragPager_HC;
import com.quarevex.Bdd_Listing_Frag;
import com.quarevex.FragContact;
import com.quarevex.FragHelp;
import com.quarevex.FragImpExp;
import com.quarevex.FragMaintenance;
import com.quarevex.FragParam;
import com.tools.CustomDialog_YC;
import com.tools.FragCalc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Job 6: the main shell, its drawer, its action-bar menu and the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private static final String ONCE = "[ , , , , , En une fois, U]";

    /**
     * Current tab of the pager inside the shown fragment. This only works while that fragment has
     * a pager_HC view.
     */
    private static int page(MainActivity a) {
        return ((ViewPager) TestUtil.current(a).requireView().findViewById(R.id.pager_HC)).getCurrentItem();
    }

    @Test
    public void drawerRowsMenuItemsAndQuit() {
        MainActivity a = TestUtil.startMain();
        assertTrue(TestUtil.current(a) instanceof FragPager_HC);
        assertEquals(0, page(a));
        // Right after start-up, the shared tag holds a Dialog_Rappel.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("RD_late") instanceof Dialog_Rappel);

        ListView drawer = a.findViewById(R.id.list_slidermenu);
        // Ten rows. Row 8 is null in screens because it opens the quit prompt instead of a screen,
        // which is checked at the end.
        assertEquals(10, drawer.getCount());
        Class<?>[] screens = {FragPager_HC.class, FragImpExp.class, FragParam.class, FragMaintenance.class,
                Bdd_Listing_Frag.class, FragSync.class, FragContact.class, FragCalc.class, null, FragHelp.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) continue;
            shadowOf(drawer).performItemClick(row);
            TestUtil.idle();
            assertEquals("row " + row, screens[row], TestUtil.current(a).getClass());
        }

        // Row 4's screen decides the menu: the calendar item is visible and the add-task item is
        // hidden.
        shadowOf(drawer).performItemClick(4);
        TestUtil.idle();
        Menu menu = new RoboMenu(a);
        // The menu is filled on a RoboMenu by calling onCreatePanelMenu directly, so visibility
        // can be read without a real action bar.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(33, menu.size());
        assertTrue(menu.findItem(R.id.mb_calendar).isVisible());
        assertFalse(menu.findItem(R.id.mb_ajoutTac).isVisible());
        int[] items = {R.id.mb_listingCon, R.id.mb_ajoutTac, R.id.mb_calendar, R.id.mb_accueil};
        Class<?>[] opened = {FragPager_CTCC.class, Todo_Add_Update_Frag.class, FragPager_HC.class, FragPager_HC.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true when the item was handled. The calendar and home items
            // both land on the pager, which shows page 0.
            assertTrue(shadowOf(a).clickMenuItem(items[i]));
            TestUtil.idle();
            assertEquals(opened[i], TestUtil.current(a).getClass());
        }
        assertEquals(0, page(a));
        // View 17 opens the same pager on its second tab.
        a.displayView(17, 0, "", "", "");
        TestUtil.idle();
        assertEquals(1, page(a));

        shadowOf(drawer).performItemClick(8);
        TestUtil.idle();
        CustomDialog_YC quit = (CustomDialog_YC) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        // Cancel keeps the activity running. The prompt is opened again because the first answer
        // dismissed it.
        TestUtil.click(quit.requireView().findViewById(R.id.YC_btnDialog_C));
        assertFalse(a.isFinishing());
        shadowOf(drawer).performItemClick(8);
        TestUtil.idle();
        quit = (CustomDialog_YC) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        TestUtil.click(quit.requireView().findViewById(R.id.YC_btnDialog_Y));
        assertTrue(a.isFinishing());
    }

    /** Late reminders and appointments open together under one tag; each closes only itself. */
    @Test
    public void startDialogsSharingTheirTagCloseApart() {
        // The activity is only built, not set up, so it gives a Context for seeding rows before
        // onCreate shows the dialogs.
        Crud_Todo t = new Crud_Todo(Robolectric.buildActivity(MainActivity.class).get());
        // One overdue task and one appointment for today, so both start-up dialogs open.
        t.Add_TodoC(new Tab_Todo("A faire", "Relancer", "", "2020/01/06", "", "10:00", ONCE, "U", "Acme"));
        t.Add_TodoC(new Tab_Todo("Rdv", "Visite", "", new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(new Date()),
                "", "10:00", ONCE, "U", "Acme"));
        MainActivity a = TestUtil.startMain();
        FragmentManager fm = a.getSupportFragmentManager();
        Dialog_Rappel late = null;
        Dialog_Rdv rdv = null;
        // Both dialogs share one tag and findFragmentByTag returns a single fragment, so the whole
        // fragment list is scanned instead.
        for (Object f : fm.getFragments()) {
            if (f instanceof Dialog_Rappel) late = (Dialog_Rappel) f;
            if (f instanceof Dialog_Rdv) rdv = (Dialog_Rdv) f;
        }
        ListView rows = late.requireView().findViewById(R.id.listRappels);
        // The first row view is built by hand from the adapter and its go button tapped. This
        // opens the task editor and closes the reminder dialog only.
        TestUtil.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.rowR_btn_go));
        assertTrue(TestUtil.current(a) instanceof Todo_Add_Update_Frag);
        assertFalse(late.isAdded());
        assertTrue(rdv.isAdded());

        // showDialogRelance brings the reminder dialog back. Stopping the appointment dialog must
        // leave the reminder dialog under the tag.
        a.showDialogRelance();
        TestUtil.idle();
        TestUtil.click(rdv.requireView().findViewById(R.id.Stop_dialog_rdv));
        assertFalse(rdv.isAdded());
        assertTrue(fm.findFragmentByTag("RD_late") instanceof Dialog_Rappel);
    }
}
