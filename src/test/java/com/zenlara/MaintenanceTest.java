/*
 * Seeds each table with rows that the maintenance clean-ups should change, opens the screen from
 * drawer row 3, and answers each button's confirmation. After every "Oui", q() reads the affected
 * column straight from SQLite through BddHelper. The steps share one database, so their order
 * matters: each check assumes the earlier clean-ups have run. survivesRecreate checks that the
 * screen outlives an activity recreate.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.dorritix.BddHelper;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Todo;
import com.dorritix.Tab_Xcanal;
import com.quarevex.FragMaintenance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Maintenance (job 19): each button's CustomDialog_YC, "Oui" runs its clean-up, "Non" nothing. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /** The values of the query's first column, "|"-joined (null as "null"). */
    private static String q(String sql) {
        // The helper and cursor are closed by try-with-resources on each call. No rows give an
        // empty string, just like one row holding empty text.
        List<String> out = new ArrayList<>();
        try (BddHelper h = new BddHelper(RuntimeEnvironment.getApplication());
             Cursor c = h.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return String.join("|", out.stream().map(String::valueOf).toList());
    }

    /** Taps the button and answers its confirmation dialog. */
    private static void confirm(MainActivity a, int button, boolean yes) {
        TestUtil.click(a.findViewById(button));
        // The confirmation is a DialogFragment under the "RD_late" tag. Its buttons live in the
        // dialog window, hence getDialog().
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        TestUtil.click(d.getDialog().findViewById(yes ? R.id.YC_btnDialog_Y : R.id.YC_btnDialog_C));
    }

    @Test
    public void buttonsCleanTheTables() {
        Context ctx = RuntimeEnvironment.getApplication();
        new Crud_Contact(ctx).Add_Contact(new Tab_Contact("2024/01/01", "Acme", "", "", "", "", "69000", "Lyon",
                "", "", "", "", null, "", null, "", "No"));
        Crud_XcanalCon x = new Crud_XcanalCon(ctx);
        // Two identical rows for a known company, plus one row for an unknown company.
        x.Add_XcanalCon(new Tab_Xcanal("a@x.fr", null, "yes", "Acme"), "Mail");
        x.Add_XcanalCon(new Tab_Xcanal("a@x.fr", null, "yes", "Acme"), "Mail");
        x.Add_XcanalCon(new Tab_Xcanal("b@x.fr", "", "", "Ghost"), "Mail");
        // A 12-digit number and a 4-digit one. The clean-up keeps the first ten digits of the
        // first and drops the second.
        x.Add_XcanalCon(new Tab_Xcanal("06 12 34 56 78 99", "", "NO", "Acme"), "Tel");
        x.Add_XcanalCon(new Tab_Xcanal("0612", "", "", "Acme"), "Tel");
        new Crud_Cat(ctx).Add_Cat(new Tab_Cat("Pro", null));
        new Crud_Todo(ctx).Add_TodoC(new Tab_Todo("Rdv", "Appel", "", "2024/01/02", null, "10:00", "", "U", "Acme"));
        new Crud_Campagne(ctx).Add_Campagne(new Tab_Campagne("2024/01/01", "", "Promo", "", "SMS", "", "", "", "", "0", "ville", "Lyon"));

        MainActivity a = TestUtil.startMain();
        shadowOf((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(3);
        TestUtil.idle();

        confirm(a, R.id.btnMaintXmail, false);
        // Answering "Non" leaves all three mail rows.
        assertEquals(3, q("SELECT mail FROM mail").split("\\|").length);
        confirm(a, R.id.btnMaintXmail, true); // 11: one row per mail and company, known companies only
        assertEquals("a@x.fr/", q("SELECT mail || '/' || notes FROM mail"));
        confirm(a, R.id.btnMainXtel, true); // 12: 10 digits, too short ones dropped
        assertEquals("0612345678", q("SELECT tel FROM telephone"));
        confirm(a, R.id.btnMainXcat, true); // 16
        assertEquals("0", q("SELECT status FROM categorie WHERE cat = 'Pro'"));
        confirm(a, R.id.btnMainContacts, true); // 13
        // The same rule applies to the contacts: "/" means both columns now hold empty strings,
        // not NULL.
        assertEquals("/", q("SELECT a_faire || '/' || a_visiter FROM contacts"));
        confirm(a, R.id.btnMainTodos, true); // 15
        assertEquals("", q("SELECT date_todo_end FROM todos"));
        confirm(a, R.id.btnMainCamp, true); // 14
        // The clean-up leaves a single space in the third target column.
        assertEquals(" ", q("SELECT cible3_Cam FROM campagnes"));
        confirm(a, R.id.btnMainXcanal, true); // 19
        // The two seeded target values, "yes" and "NO", come back normalised as "Yes" and "No".
        assertEquals("Yes/No", q("SELECT (SELECT cible FROM mail) || '/' || (SELECT cible FROM telephone)"));
        // This category is added after the category clean-up, so the last button is checked on a
        // row that still has a null status.
        new Crud_Cat(ctx).Add_Cat(new Tab_Cat("Perso", null));
        confirm(a, R.id.btnMainCats, true); // 2
        assertEquals("0", q("SELECT status FROM categorie WHERE cat = 'Perso'"));
    }

    /** The screen shown survives the activity being recreated (the framework rebuilds the fragment). */
    @Test
    public void survivesRecreate() {
        // Built through the controller instead of startMain, so the controller is kept for
        // recreate().
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        TestUtil.idle();
        shadowOf((ListView) c.get().findViewById(R.id.list_slidermenu)).performItemClick(3);
        TestUtil.idle();
        c.recreate();
        TestUtil.idle();
        // After recreate, the same screen is shown and its button still opens a working
        // confirmation dialog.
        assertTrue(TestUtil.current(c.get()) instanceof FragMaintenance);
        confirm(c.get(), R.id.btnMainCats, true);
    }
}
