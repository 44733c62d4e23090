/*
 * Lets the user enter a position either as latitude and longitude or as an address, switched by
 * two radio buttons whose labels come from the items argument. Valid sends the three field texts
 * to the target fragment with RESULT_OK, then dismisses and sends a second result, code 5, with no
 * data. Delete clears the coordinates and sends only code 5. Back asks for confirmation through
 * CustomDialog_YC before closing. A target fragment must be set before the dialog is shown,
 * because Valid requires one.
 */
package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.tools.CustomDialog_YC;

import java.util.Objects;

public class Dialog_Gps_Coord extends DialogFragment {

    /**
     * items must hold at least two labels, because onCreateView reads items[0] and items[1].
     */
    public static Dialog_Gps_Coord newInstance(CharSequence[] items) {
        Dialog_Gps_Coord f = new Dialog_Gps_Coord();
        Bundle args = new Bundle();
        args.putCharSequenceArray("items", items);
        f.setArguments(args);
        return f;
    }

    private RadioButton RB1_Gps, RB2_Gps;
    private EditText add_posAdr_Gps, add_posLat_Gps, add_posLon_Gps;
    RadioGroup radio_Gps;

    private DialogFragment dialogFrag_YC = null;
    private String titleD, mgD;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Activity context, used later to build the delete confirmation's AlertDialog.
        context = getActivity();
        View view = inflater.inflate(R.layout.dialog_gps_coord, container, false);

        CharSequence[] items = getArguments().getCharSequenceArray("items");

        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Entrez une position</font>", Html.FROM_HTML_MODE_LEGACY));

        final TextView TXT_Gps_Adr = view.findViewById(R.id.TXT_Gps_Adr);
        final TextView TXT_Gps_Lat = view.findViewById(R.id.TXT_Gps_Lat);
        final TextView TXT_Gps_Lon = view.findViewById(R.id.TXT_Gps_Lon);
        add_posAdr_Gps = view.findViewById(R.id.add_Gps_Adr);
        add_posLat_Gps = view.findViewById(R.id.add_Gps_Lat);
        add_posLon_Gps = view.findViewById(R.id.add_Gps_Lon);

        radio_Gps = view.findViewById(R.id.radio_Gps);
        RB1_Gps = view.findViewById(R.id.RB1_Gps);
        RB2_Gps = view.findViewById(R.id.RB2_Gps);
        // The first button switches to the latitude/longitude inputs, the second to the address
        // input, as the listener below shows.
        RB1_Gps.setText(items[0]);
        RB2_Gps.setText(items[1]);

        // The address inputs start hidden whichever button is checked at first; only a change of
        // selection updates the layout.
        TXT_Gps_Adr.setVisibility(View.GONE);
        add_posAdr_Gps.setVisibility(View.GONE);
        // Switching modes clears the inputs being hidden, so Valid sends values for one mode only;
        // after choosing the address, latitude and longitude are sent empty.
        radio_Gps.setOnCheckedChangeListener((group, checkedId) -> {
            if (RB1_Gps.isChecked()) {
                TXT_Gps_Adr.setVisibility(View.GONE);
                add_posAdr_Gps.setVisibility(View.GONE);
                TXT_Gps_Lat.setVisibility(View.VISIBLE);
                add_posLat_Gps.setVisibility(View.VISIBLE);
                TXT_Gps_Lon.setVisibility(View.VISIBLE);
                add_posLon_Gps.setVisibility(View.VISIBLE);
                add_posAdr_Gps.getText().clear();
            } else if (RB2_Gps.isChecked()) {
                TXT_Gps_Adr.setVisibility(View.VISIBLE);
                add_posAdr_Gps.setVisibility(View.VISIBLE);
                TXT_Gps_Lat.setVisibility(View.GONE);
                add_posLat_Gps.setVisibility(View.GONE);
                TXT_Gps_Lon.setVisibility(View.GONE);
                add_posLon_Gps.setVisibility(View.GONE);
                add_posLat_Gps.getText().clear();
                add_posLon_Gps.getText().clear();
            }
        });

        ImageButton btnBack = view.findViewById(R.id.dialogBtnBackGps);
        btnBack.setOnClickListener(v -> {
            titleD = "";
            mgD = "Sortir ?";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, titleD, 6, 0, "", "", "");
            // The exit confirmation reports back to this fragment with request code 1; its
            // result 4 closes the dialog.
            dialogFrag_YC.setTargetFragment(Dialog_Gps_Coord.this, 1);
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        ImageButton btnValid = view.findViewById(R.id.dialogBtnValidGps);
        // Valid does no format check; whatever text the fields hold is sent.
        btnValid.setOnClickListener(v -> AddMajGps());

        ImageButton btnDelete = view.findViewById(R.id.dialogBtnDeleteGps);
        btnDelete.setOnClickListener(v -> {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            builder.setMessage("Etes vous sur de vouloir effacer cette position ?");
            builder.setNegativeButton("ANNULER", null);
            builder.setPositiveButton("OUI",
                    (dialog, which) -> {
                        try {
                            // Clears the coordinates and dismisses; the target receives only code
                            // 5 and no Intent.
                            Reset_Text();
                            dismiss();
                            notifyToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            );

            builder.show();
        });

        // Fields start filled with 45.0000000 and 4.0000000, so pressing Valid without edits sends
        // those values.
        add_posLat_Gps.setText("45.0000000");
        add_posLon_Gps.setText("4.0000000");

        return view;
    }

    private void Reset_Text() {
        add_posLat_Gps.getText().clear();
        add_posLon_Gps.getText().clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Get resources to fetch divider color
        Resources resources = getResources();
        // Same title-divider tint as in the other dialogs; it is skipped when the platform has no
        // such view.
        int dividerColor = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);

        // Get divider Id
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");

        // Set divider color
        View divider = Objects.requireNonNull(dialog).findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Sends the latitude, longitude and address texts as RESULT_OK to the target; requireNonNull
     * throws if no target is set. notifyToTarget then sends code 5, so the target gets two calls:
     * RESULT_OK (-1) with data, then 5 with null.
     */
    private void AddMajGps() {

        Intent intent = new Intent();
        intent.putExtra("valid_posLat_Gps", add_posLat_Gps.getText().toString());
        intent.putExtra("valid_posLon_Gps", add_posLon_Gps.getText().toString());
        intent.putExtra("valid_posAdr_Gps", add_posAdr_Gps.getText().toString());
        Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

        dismiss();
        notifyToTarget();
    }

    /**
     * Sends result code 5 with null data to the target's request code; skipped when no target is
     * set.
     */
    private void notifyToTarget() {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), 5, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 from the exit confirmation closes the dialog; any other code is ignored.
        if (resultCode == 4) dismiss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The empty onBackPressed blocks the back key, so the dialog can only be left through the
        // Back button's confirmation.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {

            }
        };
    }

}
