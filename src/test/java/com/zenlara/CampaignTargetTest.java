/*
 * Robolectric tests of a campaign's contact target. The helper saves one contact and a campaign
 * through its form, stores a filter for it, and reopens the campaign for update, returning its id.
 * The tests untick and tick contacts in the target list dialog and read back the unticked-id text
 * with GetCamp_Cible3. They also check that a launch texts only the ticked contacts' phones, and
 * that a deleted target blocks a launch with a message.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dialog.Dialog_CibleCamp_Launch;
import com.dialog.Dialog_CibleCamp_List;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Xcanal;
import com.tools.CustomDialog_Y;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A campaign's target as stored: the unticked contacts and the cleared criteria. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTargetTest {

    /** An unticked contact stays unticked when the list is drawn again and gets no SMS at launch. */
    @Test
    public void untickingAndTickingATargetContact() {
        MainActivity activity = TestUtil.startMain();
        // A second contact is stored next to the helper's first, and each has a mobile number
        // linked by name; the first, id 1, is unticked below.
        int id = campaignWithTarget(activity);
        new Crud_Contact(activity).Add_Contact(new Tab_Contact("2025/01/01", "Martin", "", "", "", "", "75002", "Paris", "", "", "", "", "", "", "1", "Clients", "No"));
        new Crud_XcanalCon(activity).Add_XcanalCon(new Tab_Xcanal("0611111111", "portable", "Yes", "Dupont"), "Tel");
        new Crud_XcanalCon(activity).Add_XcanalCon(new Tab_Xcanal("0622222222", "portable", "Yes", "Martin"), "Tel");
        TestUtil.click(activity.findViewById(R.id.ViewCibleCam_img));
        ListView list = shown(activity, Dialog_CibleCamp_List.class).requireView().findViewById(R.id.listCib_fragl);
        View tick = list.getAdapter().getView(0, null, list).findViewById(R.id.rowCib_filter);
        TestUtil.click(tick);
        Crud_Campagne db = new Crud_Campagne(activity);
        // Unticking stores the contact's id in the campaign's unticked list, so it reads back as
        // 1.
        assertEquals("1", db.GetCamp_Cible3(String.valueOf(id)).trim());
        // Row 0 is drawn again from the adapter and still shows unticked, so the state comes from
        // the stored list, not the old view.
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.rowCib_filter)).isChecked());
        TestUtil.click(activity.findViewById(R.id.btnCrudCam_Tab_G));
        TestUtil.click(shown(activity, Dialog_CibleCamp_Launch.class).requireView().findViewById(R.id.btnCibTab_Launch));
        // Only the still-ticked contact's number is in the SMS recipients.
        assertEquals("smsto:0622222222;", TestUtil.nextStarted().getDataString());
        TestUtil.click(tick);
        // Ticking again removes the id and leaves the list empty.
        assertEquals("", db.GetCamp_Cible3(String.valueOf(id)).trim());
    }

    @Test
    public void launchingAfterDeletingTheTargetAsksForOne() {
        MainActivity activity = TestUtil.startMain();
        int id = campaignWithTarget(activity);
        TestUtil.click(activity.findViewById(R.id.DelCibleCam_img));
        // Confirms the delete; the campaign is then reopened so the form reads the now empty
        // target.
        TestUtil.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        activity.displayUpdateDelCam(String.valueOf(id), 0, "", "Update");
        TestUtil.idle();
        TestUtil.click(activity.findViewById(R.id.btnCrudCam_Tab_G));
        // The launch is refused with this message, and no launch dialog is opened.
        assertEquals("Une cible de contacts doit être créée",
                shown(activity, CustomDialog_Y.class).requireArguments().getString("msg"));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof Dialog_CibleCamp_Launch));
    }

    /** One contact, a campaign saved through its form with the target the filter dialog saves, opened for update. */
    private static int campaignWithTarget(MainActivity activity) {
        new Crud_Contact(activity).Add_Contact(new Tab_Contact("2025/01/01", "Dupont", "M", "Jean", "Dupont", "",
                "75001", "Paris", "", "", "", "", "", "", "1", "Clients", "No"));
        // Index 3 opens the campaign form, and its save button stores the campaign under the name
        // typed below.
        activity.displayView(3, 0, "", "", "");
        TestUtil.idle();
        ((EditText) activity.findViewById(R.id.add_nom_Cam)).setText("Soldes");
        TestUtil.click(activity.findViewById(R.id.btnCrudCam_Tab_V));
        Crud_Campagne db = new Crud_Campagne(activity);
        int id = db.GetId_Campagne("Soldes");
        // The filter is written straight to the database in the form the filter dialog saves.
        db.Update_Camp_FilterCible(id, "[, %, %, ]");
        activity.displayUpdateDelCam(String.valueOf(id), 0, "", "Update");
        TestUtil.idle();
        return id;
    }

    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        // The search runs from the end, so the most recently added matching fragment wins.
        for (int i = all.size() - 1; i >= 0; i--) if (type.isInstance(all.get(i))) return type.cast(all.get(i));
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Ticking a contact again takes its own id out of the unticked list, not the same digits inside another id. */
    @Test
    public void tickingAgainRemovesOnlyThatId() {
        MainActivity activity = TestUtil.startMain();
        int id = campaignWithTarget(activity);
        Crud_Campagne db = new Crud_Campagne(activity);
        // The stored list "21, 1" has contact 1 unticked next to an id 21 that contains the same
        // digit.
        db.Update_Camp_Cible3(id, "21, 1");
        TestUtil.click(activity.findViewById(R.id.ViewCibleCam_img));
        ListView list = shown(activity, Dialog_CibleCamp_List.class).requireView().findViewById(R.id.listCib_fragl);
        CheckBox tick = list.getAdapter().getView(0, null, list).findViewById(R.id.rowCib_filter);
        assertFalse(tick.isChecked());
        TestUtil.click(tick);
        // Only the standalone 1 and its separator are removed, and 21 stays.
        assertEquals("21", db.GetCamp_Cible3(String.valueOf(id)).trim());
    }
}
