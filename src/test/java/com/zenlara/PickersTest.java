/*
 * Drives the shared date picker and the category multi-select through real form screens under
 * Robolectric, and checks what each one writes back into its field. The date checks reach the
 * picker through the fragment tagged "datePicker", set a date and press the positive button. The
 * category check taps rows of the latest alert dialog by their text, then confirms.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorritix.Crud_Cat;
import com.dorritix.Tab_Cat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shared pickers through their forms (issue 4): date picker, categories multi-select. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Reads the dialog held by the DialogFragment tagged "datePicker". The test calls this again
     * after each tap on a date field, so it returns the picker that tap opened.
     */
    private static DatePickerDialog datePicker(MainActivity a) {
        return (DatePickerDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
    }

    /**
     * The month is zero-based, as in DatePicker, so (2025, 2, 5) means 5 March 2025 and the field
     * shows "05/03/2025".
     */
    private static void pick(DatePickerDialog d, int year, int month, int day) {
        d.updateDate(year, month, day);
        TestUtil.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void campaignDatesComeFromThePicker() {
        MainActivity a = TestUtil.startMain();
        a.displayView(3, 0, "", "", "");
        TestUtil.idle();
        TextView start = a.findViewById(R.id.add_date_debut_Cam);
        TestUtil.click(start);
        pick(datePicker(a), 2025, 2, 5);
        assertEquals("05/03/2025", start.getText().toString());

        // the follow-up date's picker opens on the start date
        TestUtil.click(a.findViewById(R.id.add_date_relance_Cam));
        DatePicker p = datePicker(a).getDatePicker();
        // The picker reports its own zero-based month, so the start date 05/03/2025 reads back as
        // "5/2/2025".
        assertEquals("5/2/2025", p.getDayOfMonth() + "/" + p.getMonth() + "/" + p.getYear());
        // Month 3 is April, so the follow-up field must show "01/04/2025".
        pick(datePicker(a), 2025, 3, 1);
        assertEquals("01/04/2025", ((TextView) a.findViewById(R.id.add_date_relance_Cam)).getText().toString());
    }

    @Test
    public void contactCategoriesShowPickedNames() {
        // Both categories are stored before the activity starts, so the multi-select lists them.
        Crud_Cat cats = new Crud_Cat(RuntimeEnvironment.getApplication());
        cats.Add_Cat(new Tab_Cat("Pro", "0"));
        cats.Add_Cat(new Tab_Cat("Perso", "0"));
        MainActivity a = TestUtil.startMain();
        a.displayView(1, 0, "L", "", "");
        TestUtil.idle();
        Spinner spinner = a.findViewById(R.id.Sspinner_XcatCon);
        TestUtil.click(spinner);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = d.getListView();
        // Rows are matched by their text, not by position, and tapped as Pro then Perso, so the
        // check below shows that the field follows the list's order and not the order of the taps.
        for (String name : new String[]{"Pro", "Perso"}) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(list.getAdapter().getItem(i).toString())) shadowOf(list).performItemClick(i);
            }
        }
        TestUtil.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // in list order, whatever the order of the taps
        assertEquals("Perso, Pro", spinner.getSelectedItem().toString());
    }
}
