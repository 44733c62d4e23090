package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dialog.Dialog_CibleCamp_Filter;
import com.dialog.Dialog_CibleCamp_List;
import com.dialog.Dialog_XcanalCon_Item_Crud;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Xcanal;
import com.pelsarix.FragPager_CTCC;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: values handed between screens under one name and read under another. */
@RunWith(RobolectricTestRunner.class)
public class WiringTest {

    @Test
    public void campaignFilterByChannelListsThatChannel() {
        MainActivity a = TestUtil.startMain();
        campaign(a, "Soldes", "Sms", "");
        campaign(a, "Rentree", "Mail", "");
        a.displayView(11, 0, "", "", "");
        TestUtil.idle();
        TestUtil.click(a.findViewById(R.id.btnFilterCamTab));
        ((Spinner) a.findViewById(R.id.Sspinner_canal_Cam)).setSelection(2, false); // "Par mail"
        TestUtil.click(a.findViewById(R.id.SbtnDisplay_Cam));
        ListView list = a.findViewById(R.id.listCam_fragl);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rentree", ((Tab_Campagne) list.getAdapter().getItem(0)).getNom_Cam());
    }

    @Test
    public void campaignDeletedFromItsFormReturnsToTheRowAbove() {
        MainActivity a = TestUtil.startMain();
        campaign(a, "Alpha", "Sms", "");
        campaign(a, "Beta", "Sms", "");
        campaign(a, "Gamma", "Sms", "");
        a.displayView(11, 0, "", "", "");
        TestUtil.idle();
        clickRow(a.findViewById(R.id.listCam_fragl), 2);
        TestUtil.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnUpdateCam));
        shadowOf(a).clickMenuItem(R.id.mb_deleteCam);
        TestUtil.idle();
        TestUtil.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Fragment shown = TestUtil.current(a);
        assertTrue(shown instanceof FragPager_CTCC);
        assertEquals(1, shown.requireArguments().getInt("ListPos"));
        assertEquals(2, ((ListView) a.findViewById(R.id.listCam_fragl)).getAdapter().getCount());
    }

    @Test
    public void newContactWithoutTasksMatchesRemindersNotSet() {
        MainActivity a = TestUtil.startMain();
        a.displayView(9, 0, "", "", "");
        TestUtil.idle();
        TestUtil.click(a.findViewById(R.id.btnAddConTab));
        TestUtil.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)); // "Une société"
        ((EditText) a.findViewById(R.id.add_societe_Con)).setText("Durand");
        ((EditText) a.findViewById(R.id.add_cp_Con)).setText("69001");
        ((EditText) a.findViewById(R.id.add_ville_Con)).setText("Lyon");
        // The task spinner hides the task id column (zero-width first text).
        Spinner tasks = a.findViewById(R.id.Sspinner_TodoCon);
        assertEquals(0, ((TextView) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.Spn_text1)).getMaxWidth());
        TestUtil.click(a.findViewById(R.id.btnCrudCon_Tab_V));
        TestUtil.click(a.findViewById(R.id.btnFilterConTab));
        ((Spinner) a.findViewById(R.id.Sspinner_rappel_Con)).setSelection(4, false); // "Rappels non définis"
        TestUtil.click(a.findViewById(R.id.SbtnDisplay_Con));
        ListView list = a.findViewById(R.id.listCon_fragl);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Durand", ((Tab_Contact) list.getAdapter().getItem(0)).getSociete());
    }

    @Test
    public void stopFlagSetOnTargetItemReadsBackTicked() {
        MainActivity a = TestUtil.startMain();
        contact(a, "Durand", "69001");
        int camp = campaign(a, "Ete", "Sms", "[Rhône (69), %, %, ]");
        a.displayUpdateDelCam("" + camp, 0, "", "Update");
        TestUtil.idle();
        TestUtil.click(a.findViewById(R.id.ViewCibleCam_img));
        Dialog_CibleCamp_List targets = dialog(a, Dialog_CibleCamp_List.class);
        clickRow(targets.requireView().findViewById(R.id.listCib_fragl), 0);
        Dialog item = ShadowDialog.getLatestDialog();
        TestUtil.click(item.findViewById(R.id.DCi_stop_campagne));
        TestUtil.click(item.findViewById(R.id.dialogBtnBackCi));
        TestUtil.click(targets.requireView().findViewById(R.id.btnBackCibTab));
        TestUtil.click(a.findViewById(R.id.ViewNotCibleCam_img)); // the stopped contacts
        clickRow(dialog(a, Dialog_CibleCamp_List.class).requireView().findViewById(R.id.listCib_fragl), 0);
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.DCi_stop_campagne)).isChecked());
    }

    @Test
    public void excludedNumberStaysExcludedWhenSaved() {
        MainActivity a = TestUtil.startMain();
        int con = contact(a, "Martin", "69001");
        Crud_XcanalCon tels = new Crud_XcanalCon(a);
        tels.Add_XcanalCon(new Tab_Xcanal("0612345678", "", "No", "Martin"), "Tel");
        int tel = tels.getId_XcanalCon_by_titre("0612345678", "Martin", "Tel");
        a.displayUpdateDelCon("" + con, 0, "L", "Update");
        TestUtil.idle();
        TestUtil.click(a.findViewById(R.id.EditXtelCon_img));
        View form = dialog(a, Dialog_XcanalCon_Item_Crud.class).requireView();
        assertFalse(((CheckBox) form.findViewById(R.id.add_cible_Xcanal)).isChecked());
        TestUtil.click(form.findViewById(R.id.dialogBtnValidXcanal));
        assertEquals("No", new Crud_XcanalCon(a).Get_One_Xcanal(tel, "Tel").getCibleXcanal());
    }

    @Test
    public void targetFilterOnDepartment2B() {
        MainActivity a = TestUtil.startMain();
        contact(a, "Bastia sarl", "2B200");
        contact(a, "Durand", "69001");
        int camp = campaign(a, "Corse", "Sms", "");
        a.displayUpdateDelCam("" + camp, 0, "", "Update");
        TestUtil.idle();
        TestUtil.click(a.findViewById(R.id.AddCibleCam_img));
        View filter = dialog(a, Dialog_CibleCamp_Filter.class).requireView();
        Spinner dept = filter.findViewById(R.id.Sspinner_dept);
        for (int i = 0; i < dept.getCount(); i++) {
            if (dept.getItemAtPosition(i).toString().startsWith("Haute Corse")) dept.setSelection(i, false);
        }
        TestUtil.click(filter.findViewById(R.id.SbtnDisplay_Cible));
        ListView targets = dialog(a, Dialog_CibleCamp_List.class).requireView().findViewById(R.id.listCib_fragl);
        assertEquals(1, targets.getAdapter().getCount());
        assertEquals("Bastia sarl", ((Tab_Contact) targets.getAdapter().getItem(0)).getSociete());
    }

    @Test
    public void openingTheDrawerRefreshesTheMenu() {
        MainActivity a = TestUtil.startMain();
        MenuCount menus = new MenuCount();
        a.getSupportFragmentManager().beginTransaction().add(menus, "menus").commitNow();
        TestUtil.idle();
        int before = menus.built;
        Toolbar bar = a.findViewById(R.id.mToolbar);
        TestUtil.click(bar.getChildAt(0)); // the drawer (hamburger) button
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        View rows = a.findViewById(R.id.list_slidermenu);
        // Robolectric draws no frames: each step runs the looper and the drawer's scroll animation.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(rows); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        TestUtil.idle();
        assertTrue(drawer.isDrawerOpen(rows));
        assertTrue(menus.built > before);
    }

    /** Counts the options-menu builds of the activity. */
    public static class MenuCount extends Fragment {
        int built;

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            built++;
        }
    }

    private static int campaign(MainActivity a, String name, String canal, String criteria) {
        Crud_Campagne db = new Crud_Campagne(a);
        db.Add_Campagne(new Tab_Campagne("", "", name, "", canal, "", "", "", "", "", criteria, null));
        return db.GetId_Campagne(name);
    }

    private static int contact(MainActivity a, String societe, String cp) {
        Crud_Contact db = new Crud_Contact(a);
        db.Add_Contact(new Tab_Contact("", societe, "", "", "", "", cp, "Ville", "", "", "", "", "", "", "3", "Non attribué", "No"));
        return db.GetId_Contact(societe);
    }

    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        TestUtil.idle();
    }

    private static <T extends Fragment> T dialog(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
