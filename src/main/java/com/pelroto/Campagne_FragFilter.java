/*
 * Lets the user pick three campaign filter criteria (launch date, follow-up date and channel) from
 * spinners and hands them, turned into query codes, to MainActivity.displayFilter_Cam.
 * onCreateView fills each spinner's adapter first, then, when SaveFilter_FiCam is set in the
 * FilterPrefs_FiCam preferences, reselects the labels saved on the last display, so the adapters
 * must exist before that restore. The display button saves the chosen labels, maps each one to a
 * code (a fixed code for the fixed choices, a Crud_Filter_Campagne lookup for the other date
 * choices) and passes the codes on. Reset puts every spinner back on its first entry, and Cancel
 * returns to a screen chosen by RCF.
 */
package com.pelroto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Filter_Campagne;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Campagne_FragFilter extends Fragment implements AdapterView.OnItemSelectedListener {

    private Spinner Spn_date_deb_Cam, Spn_date_rel_Cam, Spn_canal_Cam;

    /**
     * The S_ fields first hold spinner labels and, once display is pressed, the mapped codes; the
     * Cam_ fields hold only the final codes passed to the activity.
     */
    private String S_date_deb, S_date_rel, S_canal;
    private String Cam_Dat_Deb, Cam_Dat_Rel, Cam_Can;

    /**
     * Read from the "RCF" argument; "L" sends Cancel to view 11, any other value to view 0.
     */
    private String RCF = "";
    private ArrayAdapter<String> dataAdapter_date_deb, dataAdapter_date_rel, dataAdapter_canal;
    /**
     * Opened for each date lookup and closed right after it.
     */
    private Crud_Filter_Campagne dbFCa;
    /**
     * Kept as a field so the display listener writes into the same preferences that onCreateView
     * reads.
     */
    private SharedPreferences.Editor filterPrefsEditor_FiCam;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args_c = getArguments();
        RCF = args_c.getString("RCF");

        View rootView = inflater.inflate(R.layout.campagne_filter, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Filtrer les campagnes");

        Spn_date_deb_Cam = rootView.findViewById(R.id.Sspinner_date_deb_Cam);
        // Each Load call must run before the restore below, since it creates the adapter whose
        // getPosition finds the saved label.
        LoadSpn_date_deb_Cam();
        // Colors the selected text of this spinner whenever an active criterion is chosen.
        Spinner_Click(Spn_date_deb_Cam);

        Spn_date_rel_Cam = rootView.findViewById(R.id.Sspinner_date_rel_Cam);
        LoadSpn_date_rel_Cam();
        Spinner_Click(Spn_date_rel_Cam);

        Spn_canal_Cam = rootView.findViewById(R.id.Sspinner_canal_Cam);
        LoadSpn_canal_Cam();
        Spinner_Click(Spn_canal_Cam);

        // A preferences file of its own, separate from the FilterPrefs_Cam file used by the
        // listing screen.
        SharedPreferences filterPreferences_FiCam = Objects.requireNonNull(getActivity()).getSharedPreferences("FilterPrefs_FiCam", Context.MODE_PRIVATE);
        filterPrefsEditor_FiCam = filterPreferences_FiCam.edit();

        // Nothing is restored until the display button has stored a selection at least once;
        // before that every spinner stays on its first entry, "Indifférent".
        boolean saveFilter_FiCam = filterPreferences_FiCam.getBoolean("SaveFilter_FiCam", false);
        if (saveFilter_FiCam) {

            S_date_deb = filterPreferences_FiCam.getString("S_date_deb", "");
            S_date_rel = filterPreferences_FiCam.getString("S_date_rel", "");
            S_canal = filterPreferences_FiCam.getString("S_canal", "");

            // An empty or missing saved label leaves the spinner on its default first entry.
            if (S_date_deb != null && !S_date_deb.isEmpty()) {
                int spinnerPosition = dataAdapter_date_deb.getPosition(S_date_deb);
                Spn_date_deb_Cam.setSelection(spinnerPosition);
            }

            if (S_date_rel != null && !S_date_rel.isEmpty()) {
                int spinnerPosition = dataAdapter_date_rel.getPosition(S_date_rel);
                Spn_date_rel_Cam.setSelection(spinnerPosition);
            }

            if (S_canal != null && !S_canal.isEmpty()) {
                int spinnerPosition = dataAdapter_canal.getPosition(S_canal);
                Spn_canal_Cam.setSelection(spinnerPosition);
            }

        }

        Button btnReset_Cam = rootView.findViewById(R.id.SbtnReset_Cam);
        // Index 0 is "Indifférent" in all three lists, so this clears every criterion without
        // leaving the screen.
        btnReset_Cam.setOnClickListener(view -> {
            try {
                Spn_date_deb_Cam.setSelection(0);
                Spn_date_rel_Cam.setSelection(0);
                Spn_canal_Cam.setSelection(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Button btnCancel_Cam = rootView.findViewById(R.id.SbtnCancel_Cam);
        btnCancel_Cam.setOnClickListener(view -> {
            try {
                // RCF is compared as it was read; if it is null this throws, and the exception is
                // only printed, leaving the screen open.
                if (RCF.equals("L")) {
                    ((MainActivity) getActivity()).displayView(11, 0, "","","");
                } else {
                    ((MainActivity) getActivity()).displayView(0, 0, "","","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Button btnDisplay_Cam = rootView.findViewById(R.id.SbtnDisplay_Cam);
        btnDisplay_Cam.setOnClickListener(view -> {
            // The labels are saved before they are mapped, because the restore in onCreateView
            // matches saved values against spinner labels, not codes.
            S_date_deb = Spn_date_deb_Cam.getSelectedItem().toString();
            S_date_rel = Spn_date_rel_Cam.getSelectedItem().toString();
            S_canal = Spn_canal_Cam.getSelectedItem().toString();

            filterPrefsEditor_FiCam.putBoolean("SaveFilter_FiCam", true);
            filterPrefsEditor_FiCam.putString("S_date_deb", S_date_deb);
            filterPrefsEditor_FiCam.putString("S_date_rel", S_date_rel);
            filterPrefsEditor_FiCam.putString("S_canal", S_canal);
            filterPrefsEditor_FiCam.apply();

            filterPrefsEditor_FiCam.putBoolean("SaveFilter_FiCam", true);

            // Channel label to code: "Indifférent" becomes "%", "Par SMS" becomes "Sms", "Par
            // mail" becomes "Mail"; any other text would pass through unchanged.
            S_canal = Spn_canal_Cam.getSelectedItem().toString();
            if (S_canal.equals("Indifférent")) {
                S_canal = "%";
            }
            if (S_canal.equals("Par SMS")) {
                S_canal = "Sms";
            }
            if (S_canal.equals("Par mail")) {
                S_canal = "Mail";
            }

            S_date_deb = Spn_date_deb_Cam.getSelectedItem().toString();
            // Launch date label to code: "Indifférent" gives "I" and "Sans date de lancement"
            // gives "ND"; the three other labels, for example "Lancements passés", go to
            // getCamp_by_SpinDateDebFilter and its return value becomes the code.
            if (S_date_deb.equals("Indifférent")) {
                S_date_deb = "I";
            } else if (S_date_deb.equals("Sans date de lancement")) {
                S_date_deb = "ND";
            } else {
                dbFCa = new Crud_Filter_Campagne(getActivity());
                S_date_deb = dbFCa.getCamp_by_SpinDateDebFilter(S_date_deb);
                dbFCa.close();
            }

            S_date_rel = Spn_date_rel_Cam.getSelectedItem().toString();
            // Same mapping for the follow-up date, with "Sans date de relance" giving "ND" and the
            // other labels resolved by getCamp_by_SpinDateRelFilter.
            if (S_date_rel.equals("Indifférent")) {
                S_date_rel = "I";
            } else if (S_date_rel.equals("Sans date de relance")) {
                S_date_rel = "ND";
            } else {
                dbFCa = new Crud_Filter_Campagne(getActivity());
                S_date_rel = dbFCa.getCamp_by_SpinDateRelFilter(S_date_rel);
                dbFCa.close();
            }

            Cam_Dat_Deb = S_date_deb;
            Cam_Dat_Rel = S_date_rel;
            Cam_Can = S_canal;

            // Resets the title, hides the keyboard and hands the three codes to the activity,
            // which decides what is shown next.
            Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
            ((MainActivity) getActivity()).CloseKeyboard();
            ((MainActivity) getActivity()).displayFilter_Cam(Cam_Dat_Deb, Cam_Dat_Rel, Cam_Can);

        });

        return rootView;

    }

    /**
     * Adds no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Hide Keyboard
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this fragment's view window token, which exists because onCreateView has returned a
        // view by now.
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);

    }

    /**
     * Attaches a listener that paints the selected item's text in an accent color whenever the
     * choice is not "Indifférent", marking active criteria; view can be null, so it is checked
     * before the cast to TextView.
     */
    private void Spinner_Click(final Spinner spin) {
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (view != null && !(spin.getSelectedItem().toString().equals("Indifférent"))) {
                    ((TextView) view).setTextColor(Color.rgb(94, 68, 255));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Builds the launch date choices; entry 0 must stay "Indifférent" for Reset and the color
     * check, and each label text must match the texts compared in the display listener and the
     * values saved in preferences.
     */
    private void LoadSpn_date_deb_Cam() {
        // Spinner Drop down elements
        List<String> lables = new ArrayList<>();
        lables.add("Indifférent");
        lables.add("Lancement du jour");
        lables.add("Lancements passés");
        lables.add("Avec une date de lancement");
        lables.add("Sans date de lancement");

        // Creating adapter for spinner
        dataAdapter_date_deb = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lables);
        // Drop down layout style
        dataAdapter_date_deb.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // attaching data adapter to spinner
        Spn_date_deb_Cam.setAdapter(dataAdapter_date_deb);
    }

    /**
     * Follow-up date choices, bound by the same order and text rules as the launch date list.
     */
    private void LoadSpn_date_rel_Cam() {
        // Spinner Drop down elements
        List<String> lables = new ArrayList<>();
        lables.add("Indifférent");
        lables.add("Relance du jour");
        lables.add("Relances passées");
        lables.add("Avec une date de relance");
        lables.add("Sans date de relance");

        // Creating adapter for spinner
        dataAdapter_date_rel = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lables);

        // Drop down layout style
        dataAdapter_date_rel.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // attaching data adapter to spinner
        Spn_date_rel_Cam.setAdapter(dataAdapter_date_rel);
    }

    /**
     * Channel choices; "Par SMS" and "Par mail" must match the texts mapped to "Sms" and "Mail" on
     * display.
     */
    private void LoadSpn_canal_Cam() {
        // Spinner Drop down elements
        List<String> lables = new ArrayList<>();
        lables.add("Indifférent");
        lables.add("Par SMS");
        lables.add("Par mail");

        // Creating adapter for spinner
        dataAdapter_canal = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lables);

        // Drop down layout style
        dataAdapter_canal.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // attaching data adapter to spinner
        Spn_canal_Cam.setAdapter(dataAdapter_canal);
    }

    /**
     * Interface methods left empty; each spinner gets its own listener in Spinner_Click instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
