/*
 * Shows the to-do list in a ListView, loaded from one of three sources: every task, a text search,
 * or a saved multi-field filter. Each loader (Set_Refresh_Data_Tac, Set_Search_Data_Tac,
 * Set_XFilter_Data_Tac) fills array_list_Tac from a database helper. It then runs AddArray_Tac,
 * which formats dates and names into TacData_fragl and drops archived rows, binds a new adapter
 * and scrolls through goPositionTac. CreateListView_Tac picks the loader from the fragment
 * arguments and from the FilterPrefs_Tac shared preferences, which hold the last search text, the
 * last filter values and whether that filter should be restored. GroupArray_Tac checks the loaded
 * tasks, asks for confirmation and merges them into one new task.
 */
package com.pelroto;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.fragment.app.Fragment;

import com.adapter.Adapter_Todo_Listing;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Filter_Todo;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.dialog.Dialog_Todo_Item;
import com.tools.CustomDialog_Y;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Must be hosted by MainActivity, since the buttons, dialogs and screen switches cast
 * requireActivity() to it.
 */
public class Todo_Listing_Frag extends Fragment {

    /**
     * Rows actually shown; the same list object is cleared and refilled on every reload and handed
     * to each new adapter.
     */
    private final ArrayList<Tab_Todo> TacData_fragl = new ArrayList<>();
    private EditText searchView_Tac;
    private SharedPreferences filterPreferences_Tac;
    private SharedPreferences.Editor filterPrefsEditor_Tac;
    private Crud_Todo dbTac;
    private Crud_Filter_Todo dbFTac;
    /**
     * Raw result of the last database query, kept so GroupArray_Tac works on the same rows; unlike
     * TacData_fragl it still holds rows in category Archive.
     */
    private ArrayList<Tab_Todo> array_list_Tac;
    private Adapter_Todo_Listing TacAdapter_fragl;
    /**
     * Current filter values; they are replaced from the arguments or preferences before each
     * filtered load, and Tac_Dat is also read by GroupArray_Tac to choose the merged task's date.
     */
    private String Tac_Cat = "I", Tac_Att = "%", Tac_Dat = "I", Tac_Dat_end = "I";
    /**
     * Whether the last filter should be restored; read from preferences in onCreateView before
     * CreateListView_Tac consults it.
     */
    private Boolean saveFilter_Tac;
    private CheckBox saveFilterCheckBox_Tac;
    /**
     * Scroll position taken from the fragment arguments; 0 leaves the list at the top.
     */
    private Integer ListPos = 0;
    private ListView listTac_fragl;
    private TextView TXT_countTac;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.todo_listing, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Uses the platform action bar; requireNonNull makes a missing one throw here, outside the
        // guarded block below.
        Objects.requireNonNull(this.requireActivity().getActionBar()).setTitle("Listing");

        // Initialize view and clickListener
        try {

            // List setup is guarded, so an exception leaves the list without click handling and
            // shows a toast instead of ending the view creation.
            listTac_fragl = view.findViewById(R.id.listTac_fragl);
            listTac_fragl.setEmptyView(view.findViewById(R.id.empty_listTac));
            listTac_fragl.setOnItemClickListener(new Dialog_Todo_Item());

        } catch (Exception e) {

            Toast.makeText(getActivity(), "No way to dispatch dialog", Toast.LENGTH_LONG).show();

        }

        // Listener Search View action Tac
        searchView_Tac = view.findViewById(R.id.searchTac);
        // Every change to the text, including programmatic setText calls, reruns the search and
        // saves the text, so clearing the field elsewhere also reloads the list.
        searchView_Tac.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                //Save the search
                Set_Search_Data_Tac(searchView_Tac, ListPos);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Save filter status
        saveFilterCheckBox_Tac = view.findViewById(R.id.saveFilterCheckBox_Tac);
        // Checking the box restores the saved filter; unchecking it clears the saved flag and
        // shows every task.
        saveFilterCheckBox_Tac.setOnClickListener(v -> {
            if (saveFilterCheckBox_Tac.isChecked()) {
                //Erase the last Search
                searchView_Tac.setText("");
                // The search is cleared both on screen and in preferences, because a First launch
                // restores a non-empty saved search before it looks at the saved filter.
                filterPrefsEditor_Tac.putString("Search_Tac", "");
                //Save the new status
                filterPrefsEditor_Tac.putBoolean("SaveFilter_Tac", true);
                // apply writes asynchronously; SaveFilter_Tac then checks the box again, after the
                // search listener unchecked it when the text was cleared.
                filterPrefsEditor_Tac.apply();
                //AFichage du dernier status
                SaveFilter_Tac();
            } else {
                saveFilterCheckBox_Tac.setChecked(false);
                saveFilter_Tac = false;
                //Save the new status
                filterPrefsEditor_Tac.putBoolean("SaveFilter_Tac", false);
                // commit writes synchronously, so the flag is stored before the full reload runs.
                filterPrefsEditor_Tac.commit();
                try {
                    //refresh all
                    Set_Refresh_Data_Tac();
                } catch (Exception e) {
                    // A failing reload is only logged, and the toast below is still shown.
                    Log.e("Some error", "" + e);
                }
                Toast.makeText(getActivity(), "Tous filtres désactivés", Toast.LENGTH_SHORT).show();
            }
        });

        // Sender add Tac
        final Button btnAddTac = view.findViewById(R.id.btnAddTacTab);
        // Asks MainActivity to switch screens, passing these arguments through unchanged.
        btnAddTac.setOnClickListener(v -> ((MainActivity) requireActivity()).displayView(2, 0, "L", "", ""));

        // Sender group Tacs
        final Button btnGroupTac = view.findViewById(R.id.btnGroupTacTab);
        btnGroupTac.setOnClickListener(v -> GroupArray_Tac());

        // Sender filter
        final Button btnFilterTac = view.findViewById(R.id.btnFilterTacTab);
        btnFilterTac.setOnClickListener(v -> ((MainActivity) requireActivity()).displayView(6, 0, "L", "", ""));

        // Get filter variables
        filterPreferences_Tac = this.requireActivity().getSharedPreferences("FilterPrefs_Tac", Context.MODE_PRIVATE);
        filterPrefsEditor_Tac = filterPreferences_Tac.edit();
        saveFilter_Tac = filterPreferences_Tac.getBoolean("SaveFilter_Tac", false);

        // Must be found before the first load, since AddArray_Tac writes the row count into it.
        TXT_countTac = view.findViewById(R.id.TXT_countTac);

        // create listView
        CreateListView_Tac();

        return view;

    }

    //Set keyboard for fragment
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard so the search field does not bring it up when the screen opens;
        // requireView relies on onCreateView having returned a view.
        InputMethodManager imm = (InputMethodManager) this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloads from the same arguments every time the fragment resumes, so edits made on other
        // screens appear; on first display this runs after the load already done in onCreateView.
        CreateListView_Tac();

    }

    // Restore last Filter Tac saved
    private void SaveFilter_Tac() {

        // Restores the last saved filter: missing keys read as empty strings and the flag defaults
        // to true, then the list reloads at the stored ListPos.
        saveFilterCheckBox_Tac.setChecked(true);

        //Set variables filter
        Tac_Cat = filterPreferences_Tac.getString("Tac_Cat", "");
        Tac_Att = filterPreferences_Tac.getString("Tac_Att", "");
        Tac_Dat = filterPreferences_Tac.getString("Tac_Dat", "");
        Tac_Dat_end = filterPreferences_Tac.getString("Tac_Dat_end", "");
        saveFilter_Tac = filterPreferences_Tac.getBoolean("SaveFilter_Tac", true);

        Set_XFilter_Data_Tac(Tac_Cat, Tac_Att, Tac_Dat, Tac_Dat_end, ListPos);
        Toast.makeText(getActivity(), "Activation du dernier flitrage", Toast.LENGTH_SHORT).show();
    }

    // Update View filter Tac
    @SuppressWarnings("SameParameterValue")
    private void Set_XFilter_Data_Tac(String tac_Cat, String tac_Att, String tac_Dat, String tac_Dat_end, Integer posY) {

        // Emptied first because AddArray_Tac only appends to the shown list.
        TacData_fragl.clear();

        // Call filter
        dbFTac = new Crud_Filter_Todo(getActivity());
        // The filter result replaces array_list_Tac, so a later grouping acts on exactly the
        // filtered rows.
        array_list_Tac = dbFTac.XFiltre_Todos(tac_Cat, tac_Att, tac_Dat, tac_Dat_end);
        AddArray_Tac();
        // The helper is closed once its rows are copied; the adapter is then rebuilt on
        // TacData_fragl.
        dbFTac.close();

        TacAdapter_fragl = new Adapter_Todo_Listing(getActivity(), R.layout.todo_listing_row, TacData_fragl, "NoBase");

        goPositionTac(posY);

    }

    // Update View Tac normal
    @SuppressWarnings("SameParameterValue")

    private void Set_Refresh_Data_Tac() {

        // Full reload following the same clear, query, format and bind order, always scrolled to
        // ListPos.
        TacData_fragl.clear();

        // Call for all data
        Crud_Todo dbTodo = new Crud_Todo(getActivity());
        array_list_Tac = dbTodo.Get_All_Todos("No");
        AddArray_Tac();
        dbTodo.close();

        TacAdapter_fragl = new Adapter_Todo_Listing(getActivity(), R.layout.todo_listing_row, TacData_fragl, "NoBase");

        // Set position list
        goPositionTac(ListPos);

    }

    // Update View search Tac
    @SuppressWarnings("SameParameterValue")

    private void Set_Search_Data_Tac(EditText searchView_Tac, Integer posY) {

        // Any search turns the saved-filter box off, since its results replace whatever filtered
        // list was shown.
        saveFilterCheckBox_Tac.setChecked(false);
        TacData_fragl.clear();

        // Call filter
        dbFTac = new Crud_Filter_Todo(getActivity());

        // Save for next time
        String sQuery = searchView_Tac.getText().toString();
        filterPrefsEditor_Tac.putString("Search_Tac", sQuery);
        // Committed synchronously on every text change so that a First launch can restore the
        // latest query.
        filterPrefsEditor_Tac.commit();

        // Call search
        array_list_Tac = dbFTac.Filtre_Todos(sQuery, "No");
        AddArray_Tac();
        dbFTac.close();

        TacAdapter_fragl = new Adapter_Todo_Listing(getActivity(), R.layout.todo_listing_row, TacData_fragl, "NoBase");

        // Set position list
        goPositionTac(posY);

    }

    // Show items on menuBar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Items are found by id and made visible without null checks, so they must already exist
        // in the menu the activity inflated.
        menu.findItem(R.id.mb_accueil).setVisible(true);
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_listingCat).setVisible(true);
        menu.findItem(R.id.mb_listingCam).setVisible(true);
        menu.findItem(R.id.mb_calendar).setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    // Apply correct filter and scroll to position
    private void CreateListView_Tac() {

        // All branches share one try: missing arguments or a missing Called value throw, the
        // exception is only logged, and the list stays as it was.
        try {

            // Get data from Activity
            String Called = getArguments().getString("Called");
            // getInt yields 0 when the key is absent, which means no scrolling later.
            ListPos = getArguments().getInt("ListPos");

            // Called from the filter screen
            if (Called.equalsIgnoreCase("FilterTac")) {

                //Erase the last Search
                searchView_Tac.setText("");

                // Get data from Activity
                Tac_Cat = getArguments().getString("Tac_Cat");
                // Bundle.getString returns null for absent keys, so the filter values can be null
                // here.
                Tac_Att = getArguments().getString("Tac_Att");
                Tac_Dat = getArguments().getString("Tac_Dat");
                Tac_Dat_end = getArguments().getString("Tac_Dat_end");

                // The box is checked just before the test below, so the flag and all four filter
                // values are written to preferences at this point.
                saveFilterCheckBox_Tac.setChecked(true);

                // Save filter option
                if (saveFilterCheckBox_Tac.isChecked()) {
                    filterPrefsEditor_Tac.putBoolean("SaveFilter_Tac", true);
                    filterPrefsEditor_Tac.putString("Tac_Cat", Tac_Cat);
                    filterPrefsEditor_Tac.putString("Tac_Att", Tac_Att);
                    filterPrefsEditor_Tac.putString("Tac_Dat", Tac_Dat);
                    filterPrefsEditor_Tac.putString("Tac_Dat_end", Tac_Dat_end);

                } else {
                    filterPrefsEditor_Tac.clear();
                }

                // Committed so the saved filter is stored before the reload.
                filterPrefsEditor_Tac.commit();

                // Update view with filter data
                Set_XFilter_Data_Tac(Tac_Cat, Tac_Att, Tac_Dat, Tac_Dat_end, ListPos);

            } else if (Called.equalsIgnoreCase("First")) {
                // Restore last searchView_Tac word

                String sQuery = filterPreferences_Tac.getString("Search_Tac", "");
                // A saved search takes priority over a saved filter; setText already runs the
                // search through the listener, and the explicit call then runs it once more.
                if (!sQuery.isEmpty()) {
                    searchView_Tac.setText(sQuery);
                    Set_Search_Data_Tac(searchView_Tac, ListPos);
                } else {
                    // Restore last filter
                    if (saveFilter_Tac.equals(true)) {
                        Tac_Cat = filterPreferences_Tac.getString("Tac_Cat", "");
                        Tac_Att = filterPreferences_Tac.getString("Tac_Att", "");
                        Tac_Dat = filterPreferences_Tac.getString("Tac_Dat", "");
                        Tac_Dat_end = filterPreferences_Tac.getString("Tac_Dat_end", "");
                        saveFilterCheckBox_Tac.setChecked(true);
                        Set_XFilter_Data_Tac(Tac_Cat, Tac_Att, Tac_Dat, Tac_Dat_end, ListPos);
                    } else {
                        // Set normal view
                        Set_Refresh_Data_Tac();
                    }
                }
            }

        } catch (Exception e) {

            Log.e("TodoList", "" + e);

        }
    }

    // Get Tac array
    private void AddArray_Tac() {

        // Copies array_list_Tac into TacData_fragl, reformatting both dates and capitalising title
        // and societe.
        String createdDate_Tac = "";
        String createdDate_Tac_end = "";
        // The count uses the size of the raw query result, taken before Archive rows are skipped
        // below.
        TXT_countTac.setText(array_list_Tac.size() + " items");

        // boucler dans le tableau d'éléments en cours
        for (int i = 0; i < array_list_Tac.size(); i++) {

            int id = array_list_Tac.get(i).getID();
            createdDate_Tac = array_list_Tac.get(i).getDate_Tac();
            try {
                String pattern = "yyyy/MM/dd";
                String pattern2 = "dd/MM/yyyy";
                @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat(pattern, Locale.FRANCE);
                @SuppressLint("SimpleDateFormat") DateFormat outputformat = new SimpleDateFormat(pattern2, Locale.US);
                Date date;
                // Only values of at least six characters are parsed, so an empty date is kept as
                // stored; parsing turns the stored yyyy/MM/dd order into dd/MM/yyyy, and on
                // failure the exception is logged and the raw value kept.
                if (createdDate_Tac.length() >= 6) {
                    date = df.parse(createdDate_Tac);
                    createdDate_Tac = outputformat.format(Objects.requireNonNull(date));
                }

            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            createdDate_Tac_end = array_list_Tac.get(i).getDate_Tac_end();
            try {
                String pattern = "yyyy/MM/dd";
                String pattern2 = "dd/MM/yyyy";
                @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat(pattern, Locale.FRANCE);
                @SuppressLint("SimpleDateFormat") DateFormat outputformat = new SimpleDateFormat(pattern2, Locale.US);
                Date date;
                // Same conversion for the end date, in its own try so a bad end date leaves the
                // start date unaffected.
                if (createdDate_Tac_end.length() >= 6) {
                    date = df.parse(createdDate_Tac_end);
                    createdDate_Tac_end = outputformat.format(Objects.requireNonNull(date));
                }

            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            String cat = array_list_Tac.get(i).getCat();
            String titre = array_list_Tac.get(i).getTitre();
            // First character upper-cased and the rest lower-cased in the default locale, e.g.
            // mEETING becomes Meeting; empty titles skip this, which keeps substring from
            // throwing.
            if (titre.length() >= 1) {
                titre = titre.substring(0, 1).toUpperCase(Locale.getDefault())
                        + titre.substring(1).toLowerCase(Locale.getDefault());
            }

            String desc = array_list_Tac.get(i).getDesc();
            String time_Tac = array_list_Tac.get(i).getTime_Tac();
            String occur = array_list_Tac.get(i).getOccur();
            String repeat = array_list_Tac.get(i).getRepeat();
            String societe = array_list_Tac.get(i).getSociete();
            // Same capitalisation for societe; GroupArray_Tac compares the raw, unformatted value
            // against A faire.
            if (societe.length() >= 1) {
                societe = societe.substring(0, 1).toUpperCase(Locale.getDefault())
                        + societe.substring(1).toLowerCase(Locale.getDefault());
            }

            // Rows in category Archive are counted above but never displayed.
            if (!cat.equals("Archive")) {
                // create the item to display
                Tab_Todo todo = new Tab_Todo();

                // Set id & category
                todo.setID(id);
                todo.setCat(cat);

                // copy the formatted fields
                todo.setTitre(titre);
                todo.setDesc(desc);
                todo.setDate_Tac(createdDate_Tac);
                todo.setDate_Tac_end(createdDate_Tac_end);
                todo.setTime_Tac(time_Tac);
                todo.setOccur(occur);
                todo.setRepeat(repeat);
                todo.setSociete(societe);

                // add all variables to list
                TacData_fragl.add(todo);

            }
        }
    }

    private void GroupArray_Tac() {

        // Works on array_list_Tac, the raw result of the last load; an empty result shows the
        // dialog in the else branch instead of grouping.
        if (array_list_Tac.size() >= 1) {
            boolean ValRetour = true;
            String valcat = "";
            String firstcat = "";
            // All rows must share the first row's category and be single "A faire" tasks
            for (int i = 0; i < array_list_Tac.size(); i++) {

                // Row 0 sets the category every later row must match, and is itself checked only
                // for societe and repeat; the first failing row shows a dialog and stops the scan.
                if (i == 0) {
                    firstcat = array_list_Tac.get(i).getCat();
                    if (!(array_list_Tac.get(i).getSociete().equals("A faire")) || !(array_list_Tac.get(i).getRepeat().equals("U"))) {
                        CustomDialog_Y dialog = CustomDialog_Y.newInstance("Pas de groupage possible","", 0);
                        ((MainActivity) requireActivity()).DialogFragManager(dialog, "");
                        ValRetour = false;
                        break;
                    }
                }
                if (i != 0) {
                    valcat = array_list_Tac.get(i).getCat();
                    if (!firstcat.equals(valcat) || !(array_list_Tac.get(i).getSociete().equals("A faire")) || !(array_list_Tac.get(i).getRepeat().equals("U"))) {
                        CustomDialog_Y dialog = CustomDialog_Y.newInstance("Pas de groupage possible","", 0);
                        ((MainActivity) requireActivity()).DialogFragManager(dialog, "");
                        ValRetour = false;
                        break;
                    }
                }

            }

            if (ValRetour) {
                AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
                alertBox.setMessage("Etes vous sûr ? \n");
                alertBox.setNegativeButton("ANNULER", null);

                // Copied into an effectively final local so the lambda can capture it.
                String finalFirstcat = firstcat;
                alertBox.setPositiveButton("OUI", (dialog, which) -> {
                    // Titles are prepended with a newline, so the merged text lists rows in
                    // reverse order: titles A then B become B, newline, A, newline; descriptions
                    // are prepended with no separator.
                    StringBuilder TitreTemp = new StringBuilder();
                    StringBuilder DescTemp = new StringBuilder();
                    dbTac = new Crud_Todo(getActivity());

                    try {
                        for (int i = 0; i < array_list_Tac.size(); i++) {
                            // Delete Tac

                            int id = array_list_Tac.get(i).getID();
                            String nvtitre = array_list_Tac.get(i).getTitre();

                            TitreTemp.insert(0, nvtitre + "\n");
                            String nvdesc = array_list_Tac.get(i).getDesc();

                            DescTemp.insert(0, nvdesc + "");

                            // Each source row is deleted as it is read; if an exception stops the
                            // loop, rows already deleted stay deleted and no merged task is added.
                            dbTac.Delete_Todo(id);
                        }

                        String createdDate_Tac = "", createdDate_Tac_end = "";
                        // The merged task is a single, non-repeating task with a fixed occurrence
                        // string.
                        String repeat = "U", occur = "[ , , , , , En une fois, U]";

                        Calendar now = Calendar.getInstance(); // Gets the current date information
                        // Late tasks are dated the day before
                        if (Tac_Dat.equals("Tâches en retard")) {
                            now.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        int day = now.get(Calendar.DAY_OF_MONTH);
                        int month = now.get(Calendar.MONTH);
                        int year = now.get(Calendar.YEAR);

                        // Calendar months are 0 indexed, so all months need +1
                        createdDate_Tac = year + "/" + (month + 1) + "/" + day;
                        if (day < 10) {
                            createdDate_Tac = year + "/" + (month + 1) + "/0" + day;
                        }
                        if (month + 1 < 10) {
                            createdDate_Tac = year + "/0" + (month + 1) + "/" + day;
                        }
                        if (day < 10 & month + 1 < 10) {
                            createdDate_Tac = year + "/0" + (month + 1) + "/0" + day;
                        }
                        createdDate_Tac_end = "";
                        String time_Tac = "";
                        String societe = "A faire";

                        // The new task takes the first row's category and a yyyy/MM/dd date, the
                        // order AddArray_Tac expects when parsing.
                        dbTac.Add_TodoC(new Tab_Todo(finalFirstcat, TitreTemp.toString(), DescTemp.toString(), createdDate_Tac, createdDate_Tac_end, time_Tac, occur, repeat, societe));

                        // Reloads with the filter saved in preferences and checks the box,
                        // whichever source produced the grouped rows.
                        SaveFilter_Tac();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                alertBox.show();

            }

        } else {
            CustomDialog_Y dialog = CustomDialog_Y.newInstance("Pas de lignes à regrouper","", 0);
            ((MainActivity) requireActivity()).DialogFragManager(dialog, "");

        }

    }

    // Try to scroll back to last position
    private void goPositionTac(Integer posY) {
        // Link to the listView
        listTac_fragl.setAdapter(TacAdapter_fragl);
        // Restore saved position

        if (posY != 0) {
            // A non-zero posY scrolls to that row; 0 needs no call because a freshly set adapter
            // starts at the top.
            listTac_fragl.setSelection(posY);
        }
        //Refresh the listView
        TacAdapter_fragl.notifyDataSetChanged();

    }

    // Receiving data from startActivityForResult
    @Override
    public void onActivityResult(int updateRequestCode, int updateResultCode, Intent updateDataIntent) {
        super.onActivityResult(updateRequestCode, updateResultCode, updateDataIntent);

        // Only result code 3 is handled, by showing a dialog through MainActivity; every other
        // result is ignored.
        if (updateResultCode == 3) {
            CustomDialog_Y dialog = CustomDialog_Y.newInstance("Vous devez d'abord créer un nouveau contact","", 0);
            ((MainActivity) requireActivity()).DialogFragManager(dialog, "A");

        }
    }
}
