/*
 * Shows a list of category records in a fragment, with a text search, a checkbox that keeps a
 * saved filter, and two buttons that hand off to MainActivity.displayView. Each load path clears
 * CatData_fragl, fills array_list_Cat from a database helper, copies it through AddArray_Cat
 * (which also updates the count label), builds a new adapter and attaches it in goPositionCat.
 * CreateListView_Cat runs from onCreateView and again from onResume. It picks the load path from
 * the "Called" fragment argument and from the "FilterPrefs_Cat" shared preferences, which keep the
 * search text, the saved-filter flag and both filter values between visits.
 */
package com.pelroto;

import android.content.BroadcastReceiver;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adapter.Adapter_Cat_Listing;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Filter_Cat;
import com.dorritix.Tab_Cat;
import com.dialog.Dialog_Cat_Item;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class Cat_Listing_Frag extends Fragment{

    /**
     * The one list given to every new adapter; it is final and cleared before each load, so rows
     * never pile up across loads.
     */
    private final ArrayList<Tab_Cat> CatData_fragl = new ArrayList<>();
    private BroadcastReceiver broadcastReceiver;
    /**
     * Raw rows from the last query; AddArray_Cat reads from this list.
     */
    private ArrayList<Tab_Cat> array_list_Cat;
    private Crud_Cat dbCat;
    private Adapter_Cat_Listing CatAdapter_fragl;
    private ListView listCat_fragl;

    private CheckBox saveFilterCheckBox_Cat;
    private Boolean saveFilter_Cat;
    private EditText searchView_Cat;
    private SharedPreferences filterPreferences_Cat;
    private SharedPreferences.Editor filterPrefsEditor_Cat;
    private TextView TXT_countCat;
    /**
     * Defaults used until a filter is read from the arguments or the preferences.
     */
    private String
            Cat_Cat = "%", Cat_Use = "I";
    /**
     * Taken from the "ListPos" argument; 0 leaves the list at its top.
     */
    private Integer ListPos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.cat_listing, container, false);

        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Listing");

        try {
            listCat_fragl = rootView.findViewById(R.id.listCat_fragl);
            listCat_fragl.setEmptyView(rootView.findViewById(R.id.empty_listCat));
            listCat_fragl.setOnItemClickListener(
                    new Dialog_Cat_Item());
        } catch (Exception e) {
            Toast.makeText(getActivity(),
                    "No way to dispatch dialog",
                    Toast.LENGTH_LONG).show();
        }

        searchView_Cat = rootView.findViewById(R.id.SearchCat);
        searchView_Cat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search, including edits made in code with setText.
                Set_Search_Data_Cat(searchView_Cat, ListPos);
            }
        });

        saveFilterCheckBox_Cat = rootView.findViewById(R.id.SaveFilterCheckBox_Cat);
        saveFilterCheckBox_Cat.setOnClickListener(v -> {

            // Clearing the text fires the watcher, which runs a search and unchecks the box.
            // saveFilter_Cat then checks it again and loads the stored filter.
            if (saveFilterCheckBox_Cat.isChecked()) {
                searchView_Cat.setText("");
                filterPrefsEditor_Cat.putString("Search_Cat", "");
                filterPrefsEditor_Cat.putBoolean("SaveFilter_Cat", true);
                filterPrefsEditor_Cat.apply();
                saveFilter_Cat();
            } else {
                // When unchecked, the flag is committed synchronously and the full unfiltered list
                // is loaded.
                saveFilterCheckBox_Cat.setChecked(false);
                filterPrefsEditor_Cat.putBoolean("SaveFilter_Cat", false);
                filterPrefsEditor_Cat.commit();
                try {
                    Set_Refresh_Data_Cat(ListPos);
                } catch (Exception e) {
                    Log.e("Some error", e + "");
                }
                Toast.makeText(getActivity(), "Tous filtres désactivés", Toast.LENGTH_SHORT).show();
            }
        });

        ((Button) rootView.findViewById(R.id.btnAddCatTab)).setOnClickListener(v -> {
            ((MainActivity) requireActivity()).CloseKeyboard();
            ((MainActivity) requireActivity()).displayView(
                    4, 0, "", "", "");
        });

        ((Button) rootView.findViewById(R.id.btnFilterCatTab)).setOnClickListener(v -> {
            ((MainActivity) requireActivity()).CloseKeyboard();
            ((MainActivity) requireActivity()).displayView(
                    8, 0, "", "", "");
        });

        // These must be assigned before CreateListView_Cat runs. Its setText calls fire the
        // watcher, and the watcher writes through filterPrefsEditor_Cat.
        filterPreferences_Cat = requireActivity().getSharedPreferences("FilterPrefs_Cat", Context.MODE_PRIVATE);
        filterPrefsEditor_Cat = filterPreferences_Cat.edit();
        // Read once per view creation; only the "First" branch of CreateListView_Cat uses it.
        saveFilter_Cat = filterPreferences_Cat.getBoolean("SaveFilter_Cat", false);

        TXT_countCat = rootView.findViewById(R.id.TXT_countCat);

        CreateListView_Cat();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager)
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs once the view exists, so the keyboard is hidden when the list opens.
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments have not changed since creation, so each resume repeats the same branch
        // and reloads fresh data.
        CreateListView_Cat();
    }


    /**
     * Overwrites Cat_Cat and Cat_Use with the stored values, or "" if a key is absent, and applies
     * them as a filter.
     */
    private void saveFilter_Cat() {
        saveFilterCheckBox_Cat.setChecked(true);
        Cat_Cat = filterPreferences_Cat.getString("Cat_Cat", "");
        Cat_Use = filterPreferences_Cat.getString("Cat_Use", "");

        // The default true only matters if the key is missing; the click handler wrote true just
        // before this call.
        saveFilter_Cat = filterPreferences_Cat.getBoolean("SaveFilter_Cat", true);
        Set_XFilter_Data_Cat(Cat_Cat, Cat_Use, ListPos);
        Toast.makeText(getActivity(), "Activation du dernier flitrage", Toast.LENGTH_SHORT).show();
    }

    private void Set_XFilter_Data_Cat(String Cat_Filter,
                                      String Use_Filter,
                                      Integer ListPos) {
        // The list is cleared first because AddArray_Cat only appends.
        CatData_fragl.clear();
        Crud_Filter_Cat dbFilterCat = new Crud_Filter_Cat(getActivity());
        array_list_Cat = dbFilterCat.XFiltre_Cats(
                Cat_Filter, Use_Filter);
        AddArray_Cat();
        // The helper is closed once the rows are held in array_list_Cat.
        dbFilterCat.close();
        CatAdapter_fragl = new Adapter_Cat_Listing(getActivity(),
                R.layout.cat_listing_row, CatData_fragl, "Nobase");
        goPositionCat(ListPos);
    }

    private void Set_Refresh_Data_Cat(Integer ListPos) {
        CatData_fragl.clear();
        dbCat = new Crud_Cat(getActivity());
        array_list_Cat = dbCat.Get_All_Cats();
        AddArray_Cat();
        dbCat.close();
        CatAdapter_fragl = new Adapter_Cat_Listing(getActivity(),
                R.layout.cat_listing_row, CatData_fragl, "Nobase");
        goPositionCat(ListPos);
    }

    private void Set_Search_Data_Cat(EditText Textsearch, Integer ListPos) {
        // A text search replaces any saved filter, so the box is unchecked.
        saveFilterCheckBox_Cat.setChecked(false);
        CatData_fragl.clear();
        dbCat = new Crud_Cat(getActivity());
        // Only uppercase É is replaced: "École" becomes "Ecole", while a lowercase é is left as
        // is.
        String query_data = Textsearch.getText().toString().replace("É","E");
        // The query is stored so the "First" branch can restore it on a later visit.
        filterPrefsEditor_Cat.putString("Search_Cat", query_data);
        filterPrefsEditor_Cat.commit();
        array_list_Cat = dbCat.Filtre_Cats(query_data);
        AddArray_Cat();
        dbCat.close();
        CatAdapter_fragl = new Adapter_Cat_Listing(getActivity(),
                R.layout.cat_listing_row, CatData_fragl, "NoBase");
        goPositionCat(ListPos);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,
                                    @NonNull MenuInflater inflater) {
        menu.findItem(R.id.mb_accueil).setVisible(true);
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_listingTac).setVisible(true);
        menu.findItem(R.id.mb_listingCam).setVisible(true);
        menu.findItem(R.id.mb_calendar).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void CreateListView_Cat() {
        try {

            // Missing arguments or a missing "Called" value throw here. The catch below only logs
            // the error, and no list is loaded.
            Bundle bundle = this.getArguments();
            String call_status = getArguments().getString("Called");
            // getInt returns 0 when "ListPos" is absent.
            ListPos = bundle.getInt("ListPos");

            // A call from the filter screen: the search box is cleared first, because its watcher
            // unchecks the box. The box is then checked and the filter is saved before it is
            // applied.
            if (call_status.equalsIgnoreCase("FilterCat")) {
                searchView_Cat.setText("");
                Bundle arg = getArguments();
                Cat_Cat = arg.getString("Cat_Cat");
                Cat_Use = arg.getString("Cat_Use");
                saveFilterCheckBox_Cat.setChecked(true);
                if (saveFilterCheckBox_Cat.isChecked()) {
                    filterPrefsEditor_Cat.putBoolean("SaveFilter_Cat", true);
                    filterPrefsEditor_Cat.putString("Cat_Cat", Cat_Cat);
                    filterPrefsEditor_Cat.putString("Cat_Use", Cat_Use);
                } else {
                    filterPrefsEditor_Cat.clear();
                }
                filterPrefsEditor_Cat.commit();
                Set_XFilter_Data_Cat(Cat_Cat, Cat_Use, ListPos);
            } else if (call_status.equalsIgnoreCase("First")) {
                // Order of precedence on a first visit: a stored search text, then a saved filter,
                // then the full list. A "Called" value other than these two loads nothing.
                String SearchFilter_Cat = filterPreferences_Cat.getString("Search_Cat", "");
                if (!SearchFilter_Cat.isEmpty()) {
                    searchView_Cat.setText(SearchFilter_Cat);
                    Set_Search_Data_Cat(searchView_Cat, ListPos);
                } else if (saveFilter_Cat.equals(true)) {
                    Cat_Cat = filterPreferences_Cat.getString("Cat_Cat", "");
                    Cat_Use = filterPreferences_Cat.getString("Cat_Use", "");
                    saveFilterCheckBox_Cat.setChecked(true);
                    Set_XFilter_Data_Cat(Cat_Cat, Cat_Use, ListPos);
                } else {
                    Set_Refresh_Data_Cat(ListPos);
                }
            }
        } catch (Exception e) {
            Log.e("CatList", e + "");
        }
    }


    private void AddArray_Cat() {
        // The label counts the raw rows, e.g. "12 items" for twelve rows.
        TXT_countCat.setText(String.valueOf(array_list_Cat.size()) + " items");
        for (int j = 0; j < array_list_Cat.size(); j++) {
            int _id = array_list_Cat.get(j).getID();
            String _Cat = array_list_Cat.get(j).getCat();
            if (!_Cat.isEmpty()) {
                // Capitalizes the first letter and lowercases the rest in the default locale, e.g.
                // "fRUITS" becomes "Fruits". An empty name is skipped, since substring(0, 1) would
                // throw on it.
                _Cat = (_Cat.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        _Cat.substring(1).toLowerCase(Locale.getDefault()));
            }

            String _status = array_list_Cat.get(j).getStatus();
            Tab_Cat tabCat = new Tab_Cat();
            tabCat.setID(_id);
            tabCat.setCat(_Cat);
            tabCat.setStatus(_status);
            CatData_fragl.add(tabCat);
        }
    }

    private void goPositionCat(Integer listPos) {
        // Each load builds a new adapter, so it must be set again here before a selection applies
        // to it.
        listCat_fragl.setAdapter(CatAdapter_fragl);
        // Position 0 is skipped, since a fresh adapter already starts at the top.
        if (listPos != 0) {
            listCat_fragl.setSelection(listPos);
        }
        CatAdapter_fragl.notifyDataSetChanged();
    }
}
