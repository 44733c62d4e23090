/*
 * Checks the category store through the category form and directly through Crud_Cat. A new
 * database already holds four categories, so the lists start with four names. The form test reads
 * names back from the list adapter, and the filter test queries Crud_Cat.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.dorritix.Crud_Cat;
import com.dorritix.Tab_Cat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories kept in the database: the ones a new database holds, added, renamed, listed. */
@RunWith(RobolectricTestRunner.class)
public class CategoryStoreTest {

    @Test
    public void addUpdateAndListCategories() {
        MainActivity activity = TestUtil.startMain();
        // This screen shows the category form, whose add_cat_Cat field is typed into next.
        activity.displayView(4, 0, "", "", "");
        TestUtil.idle();
        ((EditText) activity.findViewById(R.id.add_cat_Cat)).setText("clients");
        TestUtil.click(activity.findViewById(R.id.btnCrudCat_Tab_V));
        // The typed "clients" is saved capitalised, and the list stays sorted with the four
        // starting categories.
        assertEquals(List.of("A catégoriser", "Anniversaire", "Clients", "Rdv", "Tâches"), names(activity));

        Tab_Cat clients = row(activity, "Clients");
        // The row's ID and "Update" reopen the form on that category.
        activity.displayUpdateDelCat(String.valueOf(clients.getID()), 2, "", "Update");
        TestUtil.idle();
        ((EditText) activity.findViewById(R.id.add_cat_Cat)).setText("Fournisseurs");
        TestUtil.click(activity.findViewById(R.id.btnCrudCat_Tab_V));
        assertEquals(List.of("A catégoriser", "Anniversaire", "Fournisseurs", "Rdv", "Tâches"), names(activity));
        // After an edit the row carries the status NOT_SYNCED_WITH_SERVER.
        assertEquals(Tables.NOT_SYNCED_WITH_SERVER, row(activity, "Fournisseurs").getStatus());
    }

    private static List<String> names(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listCat_fragl);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Tab_Cat) list.getAdapter().getItem(i)).getCat());
        return names;
    }

    /**
     * Finds a listed category by its exact name and fails the test if none matches.
     */
    private static Tab_Cat row(MainActivity activity, String name) {
        ListView list = activity.findViewById(R.id.listCat_fragl);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Tab_Cat cat = (Tab_Cat) list.getAdapter().getItem(i);
            if (cat.getCat().equals(name)) return cat;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void filterAfterTheFullListGivesOnlyTheMatches() {
        MainActivity activity = TestUtil.startMain();
        Crud_Cat db = new Crud_Cat(activity);
        // The four starting categories are read first, before the filter query runs on the same
        // Crud_Cat.
        assertEquals(4, db.Get_All_Cats().size());
        List<String> names = new ArrayList<>();
        // "anni" matches "Anniversaire" despite the case difference, and only that name.
        for (Tab_Cat cat : db.Filtre_Cats("anni")) names.add(cat.getCat());
        assertEquals(List.of("Anniversaire"), names);
    }
}
