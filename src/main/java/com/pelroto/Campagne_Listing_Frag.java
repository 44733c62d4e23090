/*
 * Shows the campaign list with its item count and keeps it in one of three modes: the full list, a
 * free-text search, or a multi-criteria filter built on the filter screen. Each mode clears
 * CamData_fragl, runs its query, rebuilds display rows with AddArray_Cam, creates a new adapter
 * and hands it to goPositionCam. The active mode persists in the FilterPrefs_Cam preferences
 * (Search_Cam, SaveFilter_Cam and the three filter codes), and CreateListView_Cam, run from
 * onCreateView and onResume, picks the mode from the "Called" argument and those preferences.
 * onCreateView opens the preferences before its CreateListView_Cam call, which needs them.
 */
package com.pelroto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.adapter.Adapter_Campagne_Listing;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Filter_Campagne;
import com.dorritix.Tab_Campagne;
import com.dialog.Dialog_Campagne_Item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class Campagne_Listing_Frag extends Fragment {

    /**
     * Checked while the stored multi-criteria filter is the active mode; searching unchecks it.
     */
    private CheckBox saveFilterCheckBox_Cam;
    private SharedPreferences filterPreferences_Cam;
    private SharedPreferences.Editor filterPrefsEditor_Cam;
    private Boolean saveFilter_Cam;
    private TextView TXT_countCam;

    private Adapter_Campagne_Listing CamAdapter_fragl;
    private Crud_Campagne dbCam;
    /**
     * Raw rows from the last query, before any reformatting.
     */
    private ArrayList<Tab_Campagne> array_list_Cam;
    /**
     * Display rows built from array_list_Cam with reformatted dates and names; cleared and
     * refilled by every loading method.
     */
    private ArrayList<Tab_Campagne> CamData_fragl = new ArrayList<>();
    private EditText searchView_Cam;
    private ListView listCam_fragl;
    /**
     * Filter codes for launch date, follow-up date and channel, replaced from arguments or
     * preferences before any filter query.
     */
    private String Cam_Dat_Deb = "I";
    private String Cam_Dat_Rel = "I";
    private String Cam_Can = "I";

    /**
     * Row to scroll to after each reload, from the "ListPos" argument; 0 leaves the list at the
     * top.
     */
    private Integer ListPos = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.v("SuivCamp", "List");

        View rootView = inflater.inflate(R.layout.campagne_listing, container, false);
        setHasOptionsMenu(true);

        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Listing");

        // Listing
        try {
            listCam_fragl = rootView.findViewById(R.id.listCam_fragl);
            View emptyView = rootView.findViewById(R.id.empty_listCam);
            listCam_fragl.setEmptyView(emptyView);
            // Row taps open Dialog_Campagne_Item; a failure while wiring the list only shows a
            // toast.
            listCam_fragl.setOnItemClickListener(new Dialog_Campagne_Item());
        } catch (Exception e) {
            Toast.makeText(getActivity(), "No way to dispatch dialog", Toast.LENGTH_LONG).show();
        }

        // Search listing ...
        searchView_Cam = rootView.findViewById(R.id.searchCam);
        // Every text change reruns the search, including changes made by setText inside this
        // class, and each search unchecks the filter box.
        searchView_Cam.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Set_Search_Data_Cam(searchView_Cam, ListPos);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Filter by SharedPreferences
        saveFilterCheckBox_Cam = rootView.findViewById(R.id.saveFilterCheckBox_Cam);
        saveFilterCheckBox_Cam.setOnClickListener(view -> {

            if (saveFilterCheckBox_Cam.isChecked()) {

                // Clearing the text fires the search listener, which stores an empty search and
                // unchecks the box; saveFilter_Cam then re-checks it and applies the stored
                // filter. The empty Search_Cam is what lets CreateListView_Cam fall through to the
                // saved filter later.
                searchView_Cam.setText("");
                filterPrefsEditor_Cam.putString("Search_Cam", "");
                filterPrefsEditor_Cam.putBoolean("SaveFilter_Cam", true);
                filterPrefsEditor_Cam.apply();

                saveFilter_Cam();

            } else {
                // Turning the filter off stores SaveFilter_Cam false at once with commit and
                // reloads every campaign; the stored filter codes are kept for the next time the
                // box is checked.
                saveFilterCheckBox_Cam.setChecked(false);
                saveFilter_Cam = false;
                filterPrefsEditor_Cam.putBoolean("SaveFilter_Cam", false);
                filterPrefsEditor_Cam.commit();
                try {
                    Set_Refresh_Data_Cam(ListPos);
                } catch (Exception e) {
                    Log.e("Some error", "" + e);
                }
                Toast.makeText(getActivity(), "Tous filtres désactivés", Toast.LENGTH_SHORT).show();
            }

        });

        Button btnAddCamTab = rootView.findViewById(R.id.btnAddCamTab);
        btnAddCamTab.setOnClickListener(view -> {
            ((MainActivity) getActivity()).CloseKeyboard();
            ((MainActivity) getActivity()).displayView(3, 0, "", "","");
        });

        Button btnFilterCamTab = rootView.findViewById(R.id.btnFilterCamTab);
        // Opens view 7, passing "L" as its third argument.
        btnFilterCamTab.setOnClickListener(view -> ((MainActivity) getActivity()).displayView(7, 0, "L", "",""));

        // Retrieve last search, date, filter ...
        filterPreferences_Cam = requireActivity().getSharedPreferences("FilterPrefs_Cam", Context.MODE_PRIVATE);
        filterPrefsEditor_Cam = filterPreferences_Cam.edit();
        // Read before CreateListView_Cam, whose "First" branch tests it.
        saveFilter_Cam = filterPreferences_Cam.getBoolean("SaveFilter_Cam", false);

        TXT_countCam = rootView.findViewById(R.id.TXT_countCam);

        CreateListView_Cam();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Hide Keyboard
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already built the list, so it is built again here. A "FilterCam" entry
        // has turned its arguments to "First", so this restores the saved search or filter.
        CreateListView_Cam();
    }

    /**
     * Reapplies the filter codes last stored in preferences; codes never stored come back as empty
     * strings and are passed to XFiltre_Campagnes as such. The box is re-checked here because the
     * search listener unchecks it.
     */
    private void saveFilter_Cam() {

        saveFilterCheckBox_Cam.setChecked(true);

        Cam_Dat_Deb = filterPreferences_Cam.getString("Cam_Dat_Deb", "");
        Cam_Dat_Rel = filterPreferences_Cam.getString("Cam_Dat_Rel", "");
        Cam_Can = filterPreferences_Cam.getString("Cam_Can", "");
        // Defaults to true, matching the value the checkbox handler has just stored.
        saveFilter_Cam = filterPreferences_Cam.getBoolean("SaveFilter_Cam", true);

        Set_XFilter_Data_Cam(Cam_Dat_Deb, Cam_Dat_Rel, Cam_Can, ListPos);

        Toast.makeText(getActivity(), "Activation du dernier flitrage", Toast.LENGTH_SHORT).show();

    }

    /**
     * Loads rows matching the three codes through XFiltre_Campagnes; the parameters shadow the
     * fields of the same names. AddArray_Cam works only on the returned list, so closing the
     * helper after it is harmless.
     */
    private void Set_XFilter_Data_Cam(String Cam_Dat_Deb, String Cam_Dat_Rel, String Cam_Can, Integer ListPos) {

        CamData_fragl.clear();

        Crud_Filter_Campagne db3C = new Crud_Filter_Campagne(getActivity());
        array_list_Cam = db3C.XFiltre_Campagnes(Cam_Dat_Deb, Cam_Dat_Rel, Cam_Can);
        AddArray_Cam();
        db3C.close();

        CamAdapter_fragl = new Adapter_Campagne_Listing(getActivity(), R.layout.campagne_listing_row, CamData_fragl, "NoBase");
        goPositionCam(ListPos);

    }

    /**
     * Loads every campaign with no criteria; used when neither a search nor a filter is active,
     * and when the filter box is unchecked.
     */
    private void Set_Refresh_Data_Cam(Integer ListPos) {

        CamData_fragl.clear();
        dbCam = new Crud_Campagne(getActivity());
        array_list_Cam = dbCam.Get_All_Campagnes();
        AddArray_Cam();
        dbCam.close();

        CamAdapter_fragl = new Adapter_Campagne_Listing(getActivity(), R.layout.campagne_listing_row, CamData_fragl, "NoBase");
        goPositionCam(ListPos);

    }

    /**
     * Runs a text search: the box is unchecked so the search replaces any filter, and the text is
     * committed to Search_Cam so the "First" branch can restore it. An empty text still queries
     * Filtre_Campagnes and stores an empty Search_Cam.
     */
    private void Set_Search_Data_Cam(EditText searchView_Cam, Integer ListPos) {

        saveFilterCheckBox_Cam.setChecked(false);   // if search

        CamData_fragl.clear();
        dbCam = new Crud_Campagne(getActivity());

        // Search Filter
        String filter = searchView_Cam.getText().toString();
        filterPrefsEditor_Cam.putString("Search_Cam", filter);
        filterPrefsEditor_Cam.commit();

        array_list_Cam = dbCam.Filtre_Campagnes(filter);
        AddArray_Cam();
        dbCam.close();

        CamAdapter_fragl = new Adapter_Campagne_Listing(getActivity(), R.layout.campagne_listing_row, CamData_fragl, "NoBase");
        goPositionCam(ListPos);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the activity's menu to hold these four ids already, since findItem returns null
        // for an id it lacks.
        menu.findItem(R.id.mb_accueil).setVisible(true);
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_listingTac).setVisible(true);
        menu.findItem(R.id.mb_calendar).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Chooses the data source: "FilterCam" takes codes from the arguments, stores them and applies
     * them; "First" prefers a saved non-empty search, then a saved filter, then the full list. Any
     * other value loads nothing, and a missing bundle or "Called" value throws and is only logged,
     * leaving the list as it was.
     */
    private void CreateListView_Cam() {

        try {
            Bundle args_l = getArguments();
            String Called = args_l.getString("Called");
            // getInt gives 0 when "ListPos" is absent.
            ListPos = args_l.getInt("ListPos");

            if (Called.equalsIgnoreCase("FilterCam")) {

                // setText notifies the search listener, so this stores an empty search and
                // unchecks the box before the filter below checks it again.
                searchView_Cam.setText("");

                Bundle args_f = getArguments();
                Cam_Dat_Deb = args_f.getString("Cam_Dat_Deb");
                Cam_Dat_Rel = args_f.getString("Cam_Dat_Rel");
                // The channel code comes from the argument key "Cam_Cam", while the preference key
                // written below is "Cam_Can".
                Cam_Can = args_f.getString("Cam_Cam");

                saveFilterCheckBox_Cam.setChecked(true);
                if (saveFilterCheckBox_Cam.isChecked()) {
                    // Storing the codes lets the "First" branch, and the checkbox, reapply this
                    // filter after the arguments are switched to "First".
                    filterPrefsEditor_Cam.putBoolean("SaveFilter_Cam", true);
                    saveFilter_Cam = true;
                    filterPrefsEditor_Cam.putString("Cam_Dat_Deb", Cam_Dat_Deb);
                    filterPrefsEditor_Cam.putString("Cam_Dat_Rel", Cam_Dat_Rel);
                    filterPrefsEditor_Cam.putString("Cam_Can", Cam_Can);
                } else {
                    filterPrefsEditor_Cam.clear();
                }
                filterPrefsEditor_Cam.commit();

                Set_XFilter_Data_Cam(Cam_Dat_Deb, Cam_Dat_Rel, Cam_Can, ListPos);
                // getArguments returns this same bundle on later calls, so they see the new value.
                args_l.putString("Called", "First");

            } else if (Called.equalsIgnoreCase("First")) {

                String SavedSearch_Cam = filterPreferences_Cam.getString("Search_Cam", "");
                if (!SavedSearch_Cam.isEmpty()) {
                    // setText already runs the search through the listener; the explicit call
                    // below runs it once more with the same text.
                    searchView_Cam.setText(SavedSearch_Cam);
                    Set_Search_Data_Cam(searchView_Cam, ListPos);
                } else if (saveFilter_Cam.equals(true)) {
                    Cam_Dat_Deb = filterPreferences_Cam.getString("Cam_Dat_Deb", "");
                    Cam_Dat_Rel = filterPreferences_Cam.getString("Cam_Dat_Rel", "");
                    Cam_Can = filterPreferences_Cam.getString("Cam_Can", "");
                    saveFilterCheckBox_Cam.setChecked(true);
                    Set_XFilter_Data_Cam(Cam_Dat_Deb, Cam_Dat_Rel, Cam_Can, ListPos);
                } else {
                    Set_Refresh_Data_Cam(ListPos);
                }
            }

        } catch (Exception e) {
            Log.e("CampagneList", "" + e);
        }

    }

    /**
     * Turns each raw row into a display row; the count shows the raw row number, so 3 rows give "3
     * items".
     */
    private void AddArray_Cam() {

        String dat_deb, dat_rel, nom_Cam;
        TXT_countCam.setText(array_list_Cam.size() + " items");

        for (int i = 0; i < array_list_Cam.size(); i++) {

            int id = array_list_Cam.get(i).getID();

            // DATE DEB to FR
            dat_deb = array_list_Cam.get(i).getDate_debut_Cam();
            try {
                // Dates of at least 6 characters are reparsed from yyyy/MM/dd and written as
                // dd/MM/yyyy; shorter values such as an empty string stay as they are, and a value
                // that does not parse, or a null date, is logged and kept unchanged.
                DateFormat df1 = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                if (dat_deb.length() >= 6) {
                    dat_deb = df2.format(Objects.requireNonNull(df1.parse(dat_deb)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            // DATE REL to FR
            dat_rel = array_list_Cam.get(i).getDate_relance_Cam();
            try {
                DateFormat df1 = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                if (dat_rel.length() >= 6) {
                    dat_rel = df2.format(Objects.requireNonNull(df1.parse(dat_rel)));
                }
            } catch (Exception e) {
                Log.e("Campagne_Listing", "" + e);
            }

            // Name Cam Upper Case
            nom_Cam = array_list_Cam.get(i).getNom_Cam();
            if (nom_Cam.length() >= 1) {
                // Capitalizes the first letter and lowers the rest, so "pROMO hiver" becomes
                // "Promo hiver"; an empty name is left alone.
                nom_Cam = nom_Cam.substring(0, 1).toUpperCase(Locale.getDefault()) + nom_Cam.substring(1).toLowerCase(Locale.getDefault());
            }

            String descriptif_Cam = array_list_Cam.get(i).getDescriptif_Cam();
            String canal_Cam = array_list_Cam.get(i).getCanal_Cam();

            String objet_mail_Cam = array_list_Cam.get(i).getObjet_mail_Cam();
            String message_sms_mail_Cam = array_list_Cam.get(i).getMessage_sms_mail_Cam();
            String fichier_mail_Cam = array_list_Cam.get(i).getFichier_mail_Cam();
            String fichier_joint_Cam = array_list_Cam.get(i).getFichier_joint_Cam();

            String nb_cible_Cam = array_list_Cam.get(i).getNb_cible_Cam();
            String criteria_Cam = array_list_Cam.get(i).getCriteria_Cam();
            String cible3_Cam = array_list_Cam.get(i).getCible3_Cam();

            // A new object is built so the formatted values never replace those held in
            // array_list_Cam.
            Tab_Campagne t_cam = new Tab_Campagne();

            t_cam.setID(id);
            t_cam.setDate_debut_Cam(dat_deb);
            t_cam.setDate_relance_Cam(dat_rel);
            t_cam.setNom_Cam(nom_Cam);
            t_cam.setDescriptif_Cam(descriptif_Cam);
            t_cam.setCanal_Cam(canal_Cam);

            t_cam.setObjet_mail_Cam(objet_mail_Cam);
            t_cam.setMessage_sms_mail_Cam(message_sms_mail_Cam);
            t_cam.setFichier_mail_Cam(fichier_mail_Cam);
            t_cam.setFichier_joint_Cam(fichier_joint_Cam);

            t_cam.setNb_cible_Cam(nb_cible_Cam);
            t_cam.setCriteria_Cam(criteria_Cam);
            t_cam.setCible3_Cam(cible3_Cam);

            CamData_fragl.add(t_cam);

        }

    }

    /**
     * Each loader builds a new adapter, so it is set again here; a position is applied only when
     * non-zero, and notifyDataSetChanged follows setAdapter.
     */
    private void goPositionCam(Integer ListPos) {
        listCam_fragl.setAdapter(CamAdapter_fragl);
        if (ListPos != 0) {
            listCam_fragl.setSelection(ListPos);
        }
        CamAdapter_fragl.notifyDataSetChanged();
    }

}
