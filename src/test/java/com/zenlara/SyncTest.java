/*
 * Creates a category from the home screen and follows it to a StandInServer that is started before
 * and stopped after each test. On save the category reaches the server, yet it stays marked as not
 * synced locally until the sync button on screen 23 is pressed.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorritix.Crud_Cat;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** Job 20: a new category goes to the sync stand-in and the sync button marks it synced. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestUtil.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newCategoryIsStoredAndMarkedSynced() throws Exception {
        MainActivity main = TestUtil.startMain();
        TestUtil.click(main.findViewById(R.id.addCat_home));
        ((EditText) main.findViewById(R.id.add_cat_Cat)).setText("Prospects");
        TestUtil.click(main.findViewById(R.id.btnCrudCat_Tab_V));
        Crud_Cat dbCat = new Crud_Cat(main);
        int id = dbCat.GetIdI_Cat("Prospects");
        // The server keys categories by the local id as a string, so the id read back from the
        // database links the two sides. waitFor gives the upload time to arrive before the check.
        assertTrue(TestUtil.waitFor(() -> "Prospects".equals(server.categories().get(String.valueOf(id)))));
        assertEquals(Tables.NOT_SYNCED_WITH_SERVER, dbCat.Get_One_Cat(id).getStatus());
        // Screen 23 holds the category sync button.
        main.displayView(23, 0, "", "", "");
        TestUtil.idle();
        TestUtil.click(main.findViewById(R.id.btnCatSync));
        assertTrue(TestUtil.waitFor(() -> Tables.SYNCED_WITH_SERVER.equals(dbCat.Get_One_Cat(id).getStatus())));
    }
}
