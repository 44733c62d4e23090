/*
 * Robolectric tests that drive the app's filter screens from start to finish. Each test starts the
 * main activity, stores rows directly through the Crud classes, opens a list from the action bar
 * and then its filter screen, sets spinners, presses the display button and checks the adapter of
 * the list that results. The helpers open, pick and show must run in that order, because each
 * looks up views on whatever screen TestUtil.current reports at that moment. names turns a
 * category list into one string, so one assertion checks both the content and the order.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Filter_Todo;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Todo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Job 13: each filter screen, opened from its list, gives the filtered list (FragPager_CTCC). */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * Two contacts differ only by postal code and city (the seventh and eighth constructor
     * arguments), so picking Lyon must leave exactly the Acme row.
     */
    @Test
    public void contactsByCity() {
        MainActivity a = TestUtil.startMain();
        for (String[] c : new String[][]{{"Acme", "69001", "Lyon"}, {"Bravo", "75001", "Paris"}})
            new Crud_Contact(a).Add_Contact(new Tab_Contact("", c[0], "", "", "", "", c[1], c[2], "", "", "", "", "", "", "", "", ""));
        View f = open(a, R.id.mb_listingCon, R.id.btnFilterConTab);
        pick(f, R.id.Sspinner_ville_Con, "Lyon");
        ListView lv = show(a, f, R.id.SbtnDisplay_Con, R.id.listCon_fragl);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Lyon", ((Tab_Contact) lv.getAdapter().getItem(0)).getVille());
    }

    /**
     * The 2020 due date is always in the past and the 2090 one in the future, so the late-task
     * choice keeps only Ancienne whatever day the test runs.
     */
    @Test
    public void lateTasks() {
        MainActivity a = TestUtil.startMain();
        for (String[] t : new String[][]{{"Ancienne", "2020/01/01"}, {"Future", "2090/01/01"}})
            new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", t[0], "", t[1], "", "", "[ , , , , , En une fois, U]", "U", "A faire"));
        View f = open(a, R.id.mb_listingTac, R.id.btnFilterTacTab);
        pick(f, R.id.Sspinner_date_Tac, "Tâches en retard");
        ListView lv = show(a, f, R.id.SbtnDisplay_Tac, R.id.listTac_fragl);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Ancienne", ((Tab_Todo) lv.getAdapter().getItem(0)).getTitre());
    }

    /**
     * Only Hiver has a launch date, 2020/03/01, in the first constructor argument. Printemps has
     * an empty date, so it must not count as launched in the past.
     */
    @Test
    public void campaignsLaunchedBefore() {
        MainActivity a = TestUtil.startMain();
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("2020/03/01", "", "Hiver", "", "Sms", "", "", "", "", "", "", ""));
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Printemps", "", "Mail", "", "", "", "", "", "", ""));
        View f = open(a, R.id.mb_listingCam, R.id.btnFilterCamTab);
        pick(f, R.id.Sspinner_date_deb_Cam, "Lancements passés");
        ListView lv = show(a, f, R.id.SbtnDisplay_Cam, R.id.listCam_fragl);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Hiver", ((Tab_Campagne) lv.getAdapter().getItem(0)).getNom_Cam());
    }

    /** By use ("Utilisée": held by a contact or by none), then by name. */
    @Test
    public void categoriesByUseAndName() {
        MainActivity a = TestUtil.startMain();
        new Crud_Cat(a).Add_Cat(new Tab_Cat("Clients", "0"));
        new Crud_Cat(a).Add_Cat(new Tab_Cat("Fournisseurs", "0"));
        new Crud_Contact(a).Add_Contact(new Tab_Contact("", "Acme", "", "", "", "", "69001", "Lyon", "", "", "", "", "", "", "", "Rdv, Clients", ""));
        View f = open(a, R.id.mb_listingCat, R.id.btnFilterCatTab);
        // The contact's category field "Rdv, Clients" marks both names as used. Rdv is never added
        // here, so it and the other names in the next check come from the categories the app
        // starts with.
        pick(f, R.id.Sspinner_use_Cat, "OUI");
        assertEquals("[Clients, Rdv]", names(show(a, f, R.id.SbtnDisplay_Cat, R.id.listCat_fragl)));
        // Each pass reopens the list and its filter, so every check starts from a fresh filter
        // screen.
        f = open(a, R.id.mb_listingCat, R.id.btnFilterCatTab);
        pick(f, R.id.Sspinner_use_Cat, "NON");
        assertEquals("[A catégoriser, Anniversaire, Fournisseurs, Tâches]", names(show(a, f, R.id.SbtnDisplay_Cat, R.id.listCat_fragl)));
        f = open(a, R.id.mb_listingCat, R.id.btnFilterCatTab);
        // Setting use back to Indifférent lets the name spinner alone decide the result.
        pick(f, R.id.Sspinner_use_Cat, "Indifférent");
        pick(f, R.id.Sspinner_cat_Cat, "Clients");
        ListView lv = show(a, f, R.id.SbtnDisplay_Cat, R.id.listCat_fragl);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Clients", ((Tab_Cat) lv.getAdapter().getItem(0)).getCat());
    }

    private static String names(ListView lv) {
        List<String> names = new ArrayList<>();
        // Items are read in adapter order, so the bracketed string fails on any change of order as
        // well as of content.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(((Tab_Cat) lv.getAdapter().getItem(i)).getCat());
        return names.toString();
    }

    /** The list from the action bar, then its filter button; returns the filter screen. */
    private static View open(MainActivity a, int menuItem, int filterButton) {
        // A RoboMenuItem carrying the list's id stands in for the action-bar tap. Idling lets the
        // list screen become current before its filter button is looked up.
        a.onOptionsItemSelected(new RoboMenuItem(menuItem));
        TestUtil.idle();
        TestUtil.click(TestUtil.current(a).requireView().findViewById(filterButton));
        // The view is read again after the click, so it is the filter screen's view and not the
        // list's.
        return TestUtil.current(a).requireView();
    }

    @SuppressWarnings("unchecked")
    private static void pick(View f, int spinner, String label) {
        Spinner s = f.findViewById(spinner);
        // setSelection(int) would call the listener with no view under Robolectric
        s.setSelection(((ArrayAdapter<String>) s.getAdapter()).getPosition(label), false);
        TestUtil.idle();
    }

    private static ListView show(MainActivity a, View f, int button, int list) {
        TestUtil.click(f.findViewById(button));
        // The list is looked up on the screen that is current after the click, which is the list
        // the display button switched to.
        return TestUtil.current(a).requireView().findViewById(list);
    }

    /** A saved city or category that is gone from its list leaves the spinner on its first item. */
    @Test
    public void savedLabelGoneKeepsFirstItem() {
        MainActivity a = TestUtil.startMain();
        for (String[] c : new String[][]{{"Acme", "69001", "Lyon"}, {"Bravo", "75001", "Paris"}})
            new Crud_Contact(a).Add_Contact(new Tab_Contact("", c[0], "", "", "", "", c[1], c[2], "", "", "", "", "", "", "", "", ""));
        new Crud_Cat(a).Add_Cat(new Tab_Cat("Clients", "0"));
        // The first three passes save Lyon, Clients on the task filter and Clients on the category
        // filter as the last choices of each screen.
        View f = open(a, R.id.mb_listingCon, R.id.btnFilterConTab);
        pick(f, R.id.Sspinner_ville_Con, "Lyon");
        show(a, f, R.id.SbtnDisplay_Con, R.id.listCon_fragl);
        f = open(a, R.id.mb_listingTac, R.id.btnFilterTacTab);
        pick(f, R.id.Sspinner_cat_Tac, "Clients");
        show(a, f, R.id.SbtnDisplay_Tac, R.id.listTac_fragl);
        f = open(a, R.id.mb_listingCat, R.id.btnFilterCatTab);
        pick(f, R.id.Sspinner_cat_Cat, "Clients");
        show(a, f, R.id.SbtnDisplay_Cat, R.id.listCat_fragl);
        Crud_Contact con = new Crud_Contact(a);
        // One of the two contacts and the Clients category are deleted behind the filters' backs,
        // so their saved labels may no longer be offered.
        con.Delete_Contact(con.Get_All_Contacts().get(0).getID());
        new Crud_Cat(a).Delete_Cat(new Crud_Cat(a).GetIdI_Cat("Clients"));

        f = open(a, R.id.mb_listingCon, R.id.btnFilterConTab);
        // One contact is left, and the reopened contact filter still displays it.
        assertEquals(1, show(a, f, R.id.SbtnDisplay_Con, R.id.listCon_fragl).getAdapter().getCount());
        f = open(a, R.id.mb_listingTac, R.id.btnFilterTacTab);
        // The task filter's category spinner falls back to its first entry, Indifférent, instead
        // of keeping Clients.
        assertEquals("Indifférent", ((Spinner) f.findViewById(R.id.Sspinner_cat_Tac)).getSelectedItem());
        show(a, f, R.id.SbtnDisplay_Tac, R.id.listTac_fragl);
        f = open(a, R.id.mb_listingCat, R.id.btnFilterCatTab);
        // Four rows means the category list is no longer narrowed to the deleted Clients entry.
        assertEquals(4, show(a, f, R.id.SbtnDisplay_Cat, R.id.listCat_fragl).getAdapter().getCount());
    }

    /** A channel picked the way the spinner's drop-down picks it (the listener gets no view here). */
    @Test
    public void campaignChannelPickedByDropDown() {
        MainActivity a = TestUtil.startMain();
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Hiver", "", "Sms", "", "", "", "", "", "", ""));
        new Crud_Campagne(a).Add_Campagne(new Tab_Campagne("", "", "Printemps", "", "Mail", "", "", "", "", "", "", ""));
        View f = open(a, R.id.mb_listingCam, R.id.btnFilterCamTab);
        ((Spinner) f.findViewById(R.id.Sspinner_canal_Cam)).setSelection(2);
        TestUtil.idle();
        ListView lv = show(a, f, R.id.SbtnDisplay_Cam, R.id.listCam_fragl);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Printemps", ((Tab_Campagne) lv.getAdapter().getItem(0)).getNom_Cam());
    }

    /** Contacts with a reminder today: personal tasks ("A faire") and tasks with no company are no contact. */
    @Test
    public void contactsWithRemindersOfTheDay() {
        MainActivity a = TestUtil.startMain();
        // The date is written in the same yyyy/MM/dd form as the stored due dates, so both tasks
        // fall due today.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(new Date());
        for (String firm : new String[]{"Acme", "A faire"})
            new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", "Appel", "", today, "", "", "[ , , , , , En une fois, U]", "U", firm));
        // The query returns only Acme, because a task whose company field is "A faire" is a
        // personal task and names no contact.
        assertEquals("Acme", new Crud_Filter_Todo(a).getContact_by_SpinRappelFilter("Rappels du jour"));

        // A task due today with an empty company field must not match any contact either.
        new Crud_Todo(a).Add_TodoC(new Tab_Todo("Rdv", "Note", "", today, "", "", "[ , , , , , En une fois, U]", "U", ""));
        for (String firm : new String[]{"Acme", "Bravo"})
            new Crud_Contact(a).Add_Contact(new Tab_Contact("", firm, "", "", "", "", "69001", "Lyon", "", "", "", "", "", "", "", "", ""));
        View f = open(a, R.id.mb_listingCon, R.id.btnFilterConTab);
        // Both contacts are in Lyon, so the city choice removes neither of them. Only the reminder
        // choice separates Acme, which has a task today, from Bravo, which has none.
        pick(f, R.id.Sspinner_ville_Con, "Lyon");
        pick(f, R.id.Sspinner_rappel_Con, "Rappels du jour");
        ListView lv = show(a, f, R.id.SbtnDisplay_Con, R.id.listCon_fragl);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Acme", ((Tab_Contact) lv.getAdapter().getItem(0)).getSociete());
    }
}
