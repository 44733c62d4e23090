/*
 * Shows a 24-hour time dialog preset from the "initial" argument and returns the chosen time by
 * calling the target fragment's onActivityResult directly. The caller must set a target fragment
 * before showing it, or the chosen time goes nowhere.
 */
package com.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * 24 h time picker opened on "initial" ("HH:mm", or now when ""). The picked time goes back to
 * the target fragment as RESULT_OK, extra "value" = "HH:mm".
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * The initial text is kept in the arguments Bundle, so it survives the fragment being
     * recreated; onCreateDialog reads it from there.
     */
    public static TimePickerFragment newInstance(String initial) {
        TimePickerFragment f = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putString("initial", initial);
        f.setArguments(args);

        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Any length other than 5 keeps the current clock time. A 5-character text is read by
        // position, so "09:30" gives hour 9 and minute 30.
        String initial = requireArguments().getString("initial");
        if (initial.length() == 5) { // HH:mm
            hour = Integer.parseInt(initial.substring(0, 2));
            minute = Integer.parseInt(initial.substring(3, 5));
        }
        // The final true selects 24-hour display.
        return new TimePickerDialog(requireActivity(), this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Intent intent = new Intent();
        // Both fields are zero-padded, so hour 7 and minute 5 give "07:05", the same shape
        // onCreateDialog parses back.
        intent.putExtra("value", String.format(Locale.FRANCE, "%02d:%02d", hourOfDay, minute));
        Fragment f = getTargetFragment();
        // Without a target fragment, the chosen time is dropped.
        if (f != null) {
            f.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

}
