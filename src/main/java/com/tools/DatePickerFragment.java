package com.tools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker opened on "initial" ("" today, "dd/MM/yyyy", or "MM/yyyy" on the 1st of that month).
 * The picked date goes back to the target fragment as RESULT_OK, extra "value" = "dd/MM/yyyy".
 * The callers tell start (1) from end (2) by their request codes; both modes pick the same way.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The values go in the arguments Bundle rather than in fields, so the dialog can be rebuilt
     * after recreation with the same start date.
     */
    public static DatePickerFragment newInstance(String initial, int mode) {
        DatePickerFragment f = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putString("initial", initial);
        args.putInt("mode", mode);
        f.setArguments(args);

        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Today is the default, kept when initial has neither 10 nor 7 characters.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String initial = requireArguments().getString("initial");
        if (initial.length() == 10) { // dd/MM/yyyy
            day = Integer.parseInt(initial.substring(0, 2));
            // DatePickerDialog months run 0 to 11, so "14/05/2030" gives day 14, month 4, year
            // 2030.
            month = Integer.parseInt(initial.substring(3, 5)) - 1;
            year = Integer.parseInt(initial.substring(6, 10));
        } else if (initial.length() == 7) { // MM/yyyy
            // The month form opens on the 1st, so "05/2030" gives 1, 4, 2030.
            day = 1;
            month = Integer.parseInt(initial.substring(0, 2)) - 1;
            year = Integer.parseInt(initial.substring(3, 7));
        }
        return new DatePickerDialog(requireActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Intent intent = new Intent();
        // The month comes back 0-based, hence the +1. Locale.FRANCE keeps the digits Latin, giving
        // for example "14/05/2030".
        intent.putExtra("value", String.format(Locale.FRANCE, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
        Fragment f = getTargetFragment();
        // With no target fragment set, the picked date goes nowhere.
        if (f != null) {
            f.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

}
