package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorritix.Crud_Contact;
import com.dorritix.Tab_Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calculator, help, contact, track and GPS screens (jobs 21-24, FragGpsMap). */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private static void drawer(MainActivity a, int row) {
        ListView list = a.findViewById(R.id.list_slidermenu);
        shadowOf(list).performItemClick(row);
        TestUtil.idle();
    }

    private static void keys(MainActivity a, int... ids) {
        for (int id : ids) TestUtil.click(a.findViewById(id));
    }

    @Test
    public void calculatorComputesTypedSum() {
        MainActivity a = TestUtil.startMain();
        drawer(a, 7);
        keys(a, R.id.btnCalc1, R.id.btnCalc2, R.id.btnCalcPlus, R.id.btnCalc3, R.id.btnCalc0, R.id.btnCalcEgal);
        assertEquals("42", ((TextView) a.findViewById(R.id.tvCalc)).getText().toString());
        // left to right, the result goes on; C clears
        keys(a, R.id.btnCalcDiv, R.id.btnCalc4, R.id.btnCalcEgal);
        assertEquals("10.5", ((TextView) a.findViewById(R.id.tvCalc)).getText().toString());
        keys(a, R.id.btnCalcC);
        assertEquals("", ((TextView) a.findViewById(R.id.tvCalc)).getText().toString());
    }

    @Test
    public void helpAndContactFromDrawer() {
        MainActivity a = TestUtil.startMain();
        drawer(a, 9);
        assertTrue(((TextView) a.findViewById(R.id.tvHelp)).getText().toString().contains("Calculatrice"));
        drawer(a, 6);
        TestUtil.click(a.findViewById(R.id.btnContactMail));
        Intent i = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("message/rfc822", i.getType());
        assertEquals("contact@mail.example", i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void trackShowsLocationServicePosition() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location(45.5, 4.25));
        MainActivity a = TestUtil.startMain();
        drawer(a, 2);
        TestUtil.click(a.findViewById(R.id.btnTrack));
        TextView tv = a.findViewById(R.id.tvTrack);
        assertEquals("Latitude : 45.5\nLongitude : 4.25", tv.getText().toString());
        shadowOf(lm).simulateLocation(location(48.0, 2.0));
        TestUtil.idle();
        assertEquals("Latitude : 48.0\nLongitude : 2.0", tv.getText().toString());
    }

    private static Location location(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void gpsListStartsMapForTappedContact() {
        Crud_Contact db = new Crud_Contact(RuntimeEnvironment.getApplication());
        db.Add_Contact(new Tab_Contact("2024/01/01", "Acme", "", "", "Dupont", "3 rue Neuve", "69000", "Lyon",
                "", "", "", "", "", "", "3", "", "No"));
        db.Add_Contact(new Tab_Contact("2024/01/01", "Zeta", "", "", "", "1 quai Est", "75001", "Paris",
                "", "", "", "", "", "", "3", "", "No"));
        MainActivity a = TestUtil.startMain();
        a.displayView(9, 0, "", "", "");
        TestUtil.idle();
        TestUtil.click(a.findViewById(R.id.btnGpsConTab));
        ListView lv = a.findViewById(R.id.listGps);
        shadowOf(lv).performItemClick(1);
        TestUtil.idle();
        Intent i = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("geo:0,0?q=1%20quai%20Est, Paris", i.getData().toString());

        // Dialog_Gps_Coord: latitude/longitude, then an address
        TestUtil.click(a.findViewById(R.id.btnGpsCoord));
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        TestUtil.click(d.getDialog().findViewById(R.id.dialogBtnValidGps));
        assertEquals("geo:45.0000000,4.0000000?q=45.0000000,4.0000000", TestUtil.nextStarted().getData().toString());
        TestUtil.click(a.findViewById(R.id.btnGpsCoord));
        d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RD_late");
        ((RadioButton) d.getDialog().findViewById(R.id.RB2_Gps)).setChecked(true);
        ((EditText) d.getDialog().findViewById(R.id.add_Gps_Adr)).setText("Place Bellecour Lyon");
        TestUtil.click(d.getDialog().findViewById(R.id.dialogBtnValidGps));
        assertEquals("geo:0,0?q=Place%20Bellecour%20Lyon", TestUtil.nextStarted().getData().toString());
    }
}
