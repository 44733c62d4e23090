/*
 * Shows the rows of one database table, picked in a spinner, in a single ListView, and lets a text
 * field filter those rows. The spinner label drives every switch. Set_Refresh_Data_Bdd loads all
 * rows and Set_Search_Data_Bdd loads filtered rows. Each copies the rows through an AddArray_*
 * helper into a final list, builds a new adapter on that list, and goPositionBdd attaches the
 * adapter to the ListView. The last search text is kept in the private preferences file
 * "FilterPrefs_Bdd" under "search_Bdd", and CreateListView_Bdd reads it back to choose between a
 * search and a full load. onCreateView must run first, because it binds every view and creates the
 * preferences editor that each search branch writes through.
 */
package com.quarevex;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adapter.Adapter_CampCon_Listing;
import com.adapter.Adapter_Campagne_Listing;
import com.adapter.Adapter_Cat_Listing;
import com.adapter.Adapter_Contact_Listing;
import com.adapter.Adapter_Login_Listing;
import com.adapter.Adapter_Todo_Listing;
import com.adapter.Adapter_Xcanal_Listing;
import com.zenlara.R;
import com.dorritix.Crud_CampCon;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Filter_CampCon;
import com.dorritix.Crud_Filter_Campagne;
import com.dorritix.Crud_Filter_Cat;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Crud_Filter_Login;
import com.dorritix.Crud_Filter_Todo;
import com.dorritix.Crud_Login;
import com.dorritix.Crud_Todo;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_CampCon;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Login;
import com.dorritix.Tab_Todo;
import com.dorritix.Tab_Xcanal;
import com.dialog.Dialog_Bdd_Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Bdd_Listing_Frag extends Fragment {
    /**
     * Final lists handed to the adapters; each load clears the list for the chosen table and
     * refills it in place before a new adapter is built on it.
     */
    private final ArrayList<Tab_Contact> ConData_fragl = new ArrayList<>();
    private final ArrayList<Tab_Todo> TacData_fragl = new ArrayList<>();
    private final ArrayList<Tab_Campagne> CamData_fragl = new ArrayList<>();
    private final ArrayList<Tab_Cat> CatData_fragl = new ArrayList<>();
    private final ArrayList<Tab_Xcanal> XcanData_fragl = new ArrayList<>();
    private final ArrayList<Tab_CampCon> CamCData_fragl = new ArrayList<>();
    private final ArrayList<Tab_Login> LogData_fragl = new ArrayList<>();
    /**
     * Preferences file holding the last search string under the key "search_Bdd", read back by
     * CreateListView_Bdd.
     */
    private SharedPreferences filterPreferences_Bdd;
    /**
     * Recreated before every date conversion in the AddArray_* helpers; they read "yyyy/MM/dd"
     * text and write "dd/MM/yyyy" text.
     */
    private SimpleDateFormat outputFormat, inputFormat;
    /**
     * Raw rows returned by the last Crud query for each table; the matching AddArray_* helper
     * reads them and fills the *Data_fragl list from them.
     */
    private ArrayList<Tab_Contact> array_list_Con;
    private ArrayList<Tab_Todo> array_list_Tac;
    private ArrayList<Tab_Campagne> array_list_Cam;
    private ArrayList<Tab_Cat> array_list_Cat;
    private ArrayList<Tab_Xcanal> array_list_Xcan;
    private ArrayList<Tab_CampCon> array_list_CamC;
    private ArrayList<Tab_Login> array_list_Log;
    /**
     * One adapter per table; only the one matching the current spinner label is attached by
     * goPositionBdd.
     */
    private Adapter_Contact_Listing ConAdapter_fragl;
    private Adapter_Todo_Listing TacAdapter_fragl;
    private Adapter_Campagne_Listing CamAdapter_fragl;
    private Adapter_Cat_Listing CatAdapter_fragl;
    private Adapter_Xcanal_Listing XcanAdapter_fragl;
    private Adapter_CampCon_Listing CamCAdapter_fragl;
    private Adapter_Login_Listing LogAdapter_fragl;
    /**
     * Editor created in onCreateView from filterPreferences_Bdd; every branch of
     * Set_Search_Data_Bdd writes the search text through it.
     */
    private SharedPreferences.Editor filterPrefsEditor_Bdd;
    private ListView listBdd_fragl;
    /**
     * Row to scroll to after a reload; 0 means goPositionBdd does not call setSelection, so the
     * list stays at the top.
     */
    private Integer ListPosBdd = 0;
    private EditText searchView_Bdd;
    private Spinner Spn_bdd;
    /**
     * Seven header cells above the list; only the Contacts and Tâches loads set their text.
     */
    private TextView columnHeader1, columnHeader2, columnHeader3, columnHeader4, columnHeader5, columnHeader6, columnHeader7;

    private TextView TXT_countBdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself and the framework
        // adds it to the container.
        View view = inflater.inflate(R.layout.bdd_listing, container, false); // Bind R.layout.bdd_listing
        // Without this flag onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);

        try {
            // R.id.listBdd_fragl
            listBdd_fragl = view.findViewById(R.id.listBdd_fragl); // bind listviewBdd
            // The empty view is shown instead of the list whenever the attached adapter reports
            // zero rows, for example after a search that matches nothing.
            listBdd_fragl.setEmptyView(view.findViewById(R.id.empty_listBdd));
            // Row taps are handled by Dialog_Bdd_Item; this fragment only registers it.
            listBdd_fragl.setOnItemClickListener(new Dialog_Bdd_Item()); // call Bdd Dialog
        } catch (Exception e) {
            // A failure here only shows a toast; the rest of the view setup still runs.
            Toast.makeText(getActivity(), "No way to dispatch dialog", Toast.LENGTH_LONG).show();
        }

        columnHeader1 = view.findViewById(R.id.column_header1);
        columnHeader2 = view.findViewById(R.id.column_header2);
        columnHeader3 = view.findViewById(R.id.column_header3);
        columnHeader4 = view.findViewById(R.id.column_header4);
        columnHeader5 = view.findViewById(R.id.column_header5);
        columnHeader6 = view.findViewById(R.id.column_header6);
        columnHeader7 = view.findViewById(R.id.column_header7);

        // R.id.Sspinner_bdd
        Spn_bdd = view.findViewById(R.id.Sspinner_bdd);
        // Must run after Spn_bdd is bound and before any getSelectedItem call, otherwise the
        // spinner has no items to return.
        LoadSpn_bdd();

        // R.id.searchBdd
        searchView_Bdd = view.findViewById(R.id.searchBdd); // bind SearchViewBdd
        // Every edit of the search field reruns the search for the table currently shown in the
        // spinner.
        searchView_Bdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label must match a case in Set_Search_Data_Bdd exactly, accents included, or
                // no branch runs and only goPositionBdd is reached.
                String filtre = Spn_bdd.getSelectedItem().toString();
                Set_Search_Data_Bdd(searchView_Bdd, ListPosBdd, filtre);
            }
        });

        saveFilter_Bdd();
        // Initialiser filterPreferences_Bdd et filterPrefsEditor_Bdd
        filterPreferences_Bdd = requireActivity().getSharedPreferences("FilterPrefs_Bdd", Context.MODE_PRIVATE);
        filterPrefsEditor_Bdd = filterPreferences_Bdd.edit();

        // Counter above the list; each AddArray_* helper sets it to the row count of its table.
        TXT_countBdd = view.findViewById(R.id.TXT_countBdd);

        ImageButton BtnBddGo = view.findViewById(R.id.BtnBddGo);

        // The go button reloads the current table through CreateListView_Bdd, which reapplies the
        // stored search text if there is one.
        BtnBddGo.setOnClickListener(v -> {
            String filtre = Spn_bdd.getSelectedItem().toString();

           CreateListView_Bdd(filtre);
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the view exists, so requireView() can supply the window token used to close
        // the soft keyboard.
        super.onActivityCreated(savedInstanceState);

        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flags value 0 closes the keyboard without further conditions.
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the database each time the fragment resumes, using whichever table the
        // spinner currently shows; on first display that is the first spinner item.
        String filtre = Spn_bdd.getSelectedItem().toString();
        CreateListView_Bdd(filtre);
    }

    /**
     * Full load of the table named by filtre: open its Crud helper, fetch every row into
     * array_list_*, copy the rows into the adapter list, close the helper, then build the adapter.
     * goPositionBdd attaches that adapter at the end.
     */
    private void Set_Refresh_Data_Bdd(Integer ListPosBdd, String filtre) {
        switch (filtre) {
            case "Contacts":
                ConData_fragl.clear();
                // The helper is closed only after AddArray_BddCon has finished reading
                // array_list_Con, so the copy does not depend on an open helper.
                Crud_Contact con = new Crud_Contact(getActivity());
                array_list_Con = con.Get_All_Contacts();
                AddArray_BddCon();
                con.close();
                ConAdapter_fragl = new Adapter_Contact_Listing(getActivity(), R.layout.bdd_listing_row_con, ConData_fragl, "Bdd");
                // column headers
                columnHeader1.setText(R.string.txt_id);
                columnHeader2.setText(R.string.txt_societe);
                columnHeader3.setText(R.string.txt_nom);
                columnHeader4.setText(R.string.txt_cat);
                columnHeader5.setText(R.string.txt_a_faire);
                columnHeader6.setText(R.string.txt_rappel);
                columnHeader7.setText(R.string.txt_a_visiter);
                break;

            case "Mails","Téléphones":
                //XcanAdapter_fragl
                String cible_filter = filtre.equals("Mails") ? "Mail" : "Tel";
                XcanData_fragl.clear();
                Crud_XcanalCon con_xcan = new Crud_XcanalCon(getActivity());
                array_list_Xcan = con_xcan.Get_All_XcanalCon(cible_filter);
                AddArray_BddXcan();
                con_xcan.close();
                XcanAdapter_fragl = new Adapter_Xcanal_Listing(getActivity(), R.layout.bdd_listing_row_xcanal, XcanData_fragl);
                break;

            // Tâches uses only two header cells, so the other five are blanked below.
            case "Tâches":
                //TacAdapter_fragl
                TacData_fragl.clear();
                Crud_Todo tac = new Crud_Todo(getActivity());
                // The "yes" argument is passed unchanged to the helper, and the search branch
                // passes the same value.
                array_list_Tac = tac.Get_All_Todos("yes");
                //  add all data in array_list

                AddArray_BddTac();

                tac.close();
                TacAdapter_fragl = new Adapter_Todo_Listing(getActivity(), R.layout.bdd_listing_row_tac, TacData_fragl, "Bdd");
                // column headers
                columnHeader1.setText(R.string.txt_id);
                columnHeader2.setText(R.string.txt_societe);
                // Empty text blanks the header cells that the Contacts layout had filled.
                columnHeader3.setText("");
                columnHeader4.setText("");
                columnHeader5.setText("");
                columnHeader6.setText("");
                columnHeader7.setText("");
                break;

            case "Catégories":
                //CatAdapter_fragl
                CatData_fragl.clear();
                Crud_Cat cat = new Crud_Cat(getActivity());
                array_list_Cat = cat.Get_All_Cats();
                //  add all data in array_list
                AddArray_BddCat();

                cat.close();
                CatAdapter_fragl = new Adapter_Cat_Listing(getActivity(), R.layout.bdd_listing_row_cat, CatData_fragl, "Bdd");
                break;

            case "Login":
                //LogAdapter_fragl
                LogData_fragl.clear();
                Crud_Login login = new Crud_Login(getActivity());
                array_list_Log = login.Get_All_Logs();
                //  add all data in array_list
                AddArray_BddLog();

                login.close();
                LogAdapter_fragl = new Adapter_Login_Listing(getActivity(), R.layout.bdd_listing_row_log, LogData_fragl, "Bdd");
                break;

            case "Campagnes":
                //CamAdapter_fragl
                CamData_fragl.clear();
                Crud_Campagne cam = new Crud_Campagne(getActivity());
                array_list_Cam = cam.Get_All_Campagnes();
                // add all data in array_list
                AddArray_BddCam();

                cam.close();
                CamAdapter_fragl = new Adapter_Campagne_Listing(getActivity(), R.layout.bdd_listing_row_cam, CamData_fragl, "Bdd");
                break;

            case "CampC":
                //CamCAdapter_fragl
                CamCData_fragl.clear();
                Crud_CampCon camCon = new Crud_CampCon(getActivity());
                array_list_CamC = camCon.Get_All_CampC();
                // add all data in array_list
                AddArray_BddCamC();

                camCon.close();
                CamCAdapter_fragl = new Adapter_CampCon_Listing(getActivity(), R.layout.bdd_listing_row_camc, CamCData_fragl, "Bdd");
                break;
        }

        // Runs for every label; if filtre matched no case above, no adapter was rebuilt and the
        // previous one is attached again.
        goPositionBdd(ListPosBdd, filtre);
    }

    /**
     * Filtered load: reads the field text, stores it in preferences, queries the table's filter
     * helper with it, copies the rows and builds a new adapter. Each branch follows the same steps
     * as Set_Refresh_Data_Bdd but calls a Crud_Filter_* search method instead of a get-all method.
     */
    private void Set_Search_Data_Bdd(EditText searchView, Integer ListPosBdd, String filtre) {
        switch (filtre) {
            case "Contacts":
                //ConAdapter_fragl
                ConData_fragl.clear();
                Crud_Filter_Contact con = new Crud_Filter_Contact(getActivity());
                // Only the capital É is replaced, so "Équipe" is searched as "Equipe", while a
                // lowercase é is left as typed.
                String search_con = searchView.getText().toString().replace("É", "E");

                // The cleaned text is stored, so the next reload through CreateListView_Bdd
                // repeats the same search; an empty field stores "" and sends the next reload to
                // the full load.
                filterPrefsEditor_Bdd.putString("search_Bdd", search_con); // Store search string in preferences
                // commit() writes synchronously, so a reload that follows at once reads back the
                // same string.
                filterPrefsEditor_Bdd.commit();

                // The rows come back into array_list_Con, which AddArray_BddCon then copies into
                // the adapter list.
                array_list_Con = con.Search_Contacts(search_con);
                //  add all data in array_list
                AddArray_BddCon();

                con.close();
                ConAdapter_fragl = new Adapter_Contact_Listing(getActivity(), R.layout.bdd_listing_row_con, ConData_fragl, "Bdd");
                break;

            case "Tâches":
                //TacAdapter_fragl
                TacData_fragl.clear();
                Crud_Filter_Todo tac = new Crud_Filter_Todo(getActivity());
                String search_tac = searchView.getText().toString().replace("É", "E");

                filterPrefsEditor_Bdd.putString("search_Bdd", search_tac); // Store search string in preferences
                filterPrefsEditor_Bdd.commit();

                // Uses the same "yes" argument as the full Tâches load, so both paths query with
                // the same setting.
                array_list_Tac = tac.Filtre_Todos(search_tac, "yes");
                //  add all data in array_list
                AddArray_BddTac();

                tac.close();
                TacAdapter_fragl = new Adapter_Todo_Listing(getActivity(), R.layout.bdd_listing_row_tac, TacData_fragl, "Bdd");

                break;

            case "Catégories":
                //CatAdapter_fragl
                CatData_fragl.clear();
                Crud_Filter_Cat cat = new Crud_Filter_Cat(getActivity());
                String search_cat = searchView.getText().toString().replace("É", "E");

                filterPrefsEditor_Bdd.putString("search_Bdd", search_cat); // Store search string in preferences
                filterPrefsEditor_Bdd.commit();

                // The category search returns rows that AddArray_BddCat copies without any
                // reformatting.
                array_list_Cat = cat.Filtre_Cats(search_cat);
                //  add all data in array_list
                AddArray_BddCat();

                cat.close();
                CatAdapter_fragl = new Adapter_Cat_Listing(getActivity(), R.layout.bdd_listing_row_cat, CatData_fragl, "Bdd");
                break;

            case "Login":
                //LogAdapter_fragl
                LogData_fragl.clear();
                Crud_Filter_Login login = new Crud_Filter_Login(getActivity());
                String search_log = searchView.getText().toString().replace("É", "E");

                filterPrefsEditor_Bdd.putString("search_Bdd", search_log); // Store search string in preferences
                filterPrefsEditor_Bdd.commit();

                // Login rows are copied as stored; no date or case conversion applies to them.
                array_list_Log = login.Filtre_Logins(search_log);
                //  add all data in array_list
                AddArray_BddLog();

                login.close();
                LogAdapter_fragl = new Adapter_Login_Listing(getActivity(), R.layout.bdd_listing_row_log, LogData_fragl, "Bdd");
                break;

            case "Campagnes":
                //CamAdapter_fragl
                CamData_fragl.clear();
                Crud_Filter_Campagne cam = new Crud_Filter_Campagne(getActivity());
                String search_cam = searchView.getText().toString().replace("É", "E");

                filterPrefsEditor_Bdd.putString("search_Bdd", search_cam); // Store search string in preferences
                filterPrefsEditor_Bdd.commit();

                array_list_Cam = cam.Filtre_Campagnes(search_cam);
                //  add all data in array_list
                AddArray_BddCam();

                cam.close();
                CamAdapter_fragl = new Adapter_Campagne_Listing(getActivity(), R.layout.bdd_listing_row_cam, CamData_fragl, "Bdd");
                break;

            case "Mails","Téléphones":
                // Same label-to-value mapping as the full load: "Mails" becomes "Mail" and
                // "Téléphones" becomes "Tel".
                String cible = filtre.equals("Mails") ? "Mail" : "Tel";
                XcanData_fragl.clear();
                Crud_XcanalCon con_xcan = new Crud_XcanalCon(getActivity());
                String search_xcan = searchView.getText().toString().replace("É", "E");

                filterPrefsEditor_Bdd.putString("search_Bdd", search_xcan); // Store search string in preferences
                filterPrefsEditor_Bdd.commit();

                // Unlike the other tables, the search goes through Crud_XcanalCon itself, with the
                // text and the channel value.
                array_list_Xcan = con_xcan.Filtre_XcanalCon(search_xcan, cible);
                //  add all data in array_list
                AddArray_BddXcan();

                con_xcan.close();
                XcanAdapter_fragl = new Adapter_Xcanal_Listing(getActivity(), R.layout.bdd_listing_row_xcanal, XcanData_fragl);
                break;

            case "CampC":
                //CamCAdapter_fragl
                CamCData_fragl.clear();
                Crud_Filter_CampCon con_camc = new Crud_Filter_CampCon(getActivity());
                String search_camc = searchView.getText().toString().replace("É", "E");

                filterPrefsEditor_Bdd.putString("search_Bdd", search_camc); // Store search string in preferences
                filterPrefsEditor_Bdd.commit();
                // Campaign-contact rows come back into array_list_CamC for AddArray_BddCamC to
                // convert.
                array_list_CamC = con_camc.Filtre_CampC(search_camc);
                // add all data in CamCData_fragl
                AddArray_BddCamC();

                con_camc.close();
                CamCAdapter_fragl = new Adapter_CampCon_Listing(getActivity(), R.layout.bdd_listing_row_camc, CamCData_fragl, "Bdd");
                break;
        }

        // The search branches do not touch the column headers, so the headers from the last full
        // load stay in place.
        goPositionBdd(ListPosBdd, filtre);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null for an id absent from the menu, so these items must already be in
        // the menu the activity inflated.
        menu.findItem(R.id.mb_accueil).setVisible(true);

        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_listingTac).setVisible(true);
        menu.findItem(R.id.mb_calendar).setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Entry point for every reload, called from onResume and the go button. It chooses a search
     * when a search string is stored and a full load otherwise.
     */
    private void CreateListView_Bdd(String filtre) {
        // create Arraylist and populate Adapterlisting
        try {
            // Resetting the field to 0 makes goPositionBdd skip setSelection, so a reload starts
            // at the top row.
            ListPosBdd = 0;
            // Get stored search string from preferences
            String storedSearchConContacts = filterPreferences_Bdd.getString("search_Bdd", "");

            // Check if stored search string is not empty
            if (!storedSearchConContacts.isEmpty()) {
                // Set the stored search string to searchView_Bdd EditText
                searchView_Bdd.setText(storedSearchConContacts);
                // Call Set_Search_Data_Bdd() to initiate search
                Set_Search_Data_Bdd(searchView_Bdd, ListPosBdd, filtre);
            } else {
                // An empty stored string means no filter, so every row of the table is loaded.
                Set_Refresh_Data_Bdd(ListPosBdd, filtre);
            }
        } catch (Exception e) {
            // Any exception from the loads is logged under "BddList" and the list keeps its
            // previous adapter.
            Log.e("BddList", "" + e);
        }
    }

    /**
     * Copies each contact from array_list_Con into a new Tab_Contact added to ConData_fragl. Along
     * the way it reformats the contact date and capitalises the company and town.
     */
    private void AddArray_BddCon() {
        // For example, 12 rows show "12 items"; an empty result shows "0 items".
        TXT_countBdd.setText(array_list_Con.size() + " items");
        // add all data in ConData_fragl
        for (int i = 0; i < array_list_Con.size(); i++) {
            int ID = array_list_Con.get(i).getID();
            String date_contact_Co = array_list_Con.get(i).getDate_contact_Co();

            //set date format
            try {
                // The input pattern is year/month/day and the output pattern is day/month/year, so
                // only the order of the three parts changes.
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                // Strings shorter than 6 characters, such as an empty date, are left as they are.
                // A string that fails to parse throws into the catch, and the unconverted value is
                // kept.
                if (date_contact_Co.length() >= 6) {
                    date_contact_Co = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_contact_Co)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            String societe = array_list_Con.get(i).getSociete();

            // make first letter upper
            if (societe.length() >= 1) {
                societe = societe.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        societe.substring(1).toLowerCase(Locale.getDefault());
            }

            String m = array_list_Con.get(i).getM();
            String prenom = array_list_Con.get(i).getPrenom();
            String nom = array_list_Con.get(i).getNom();
            String adresse = array_list_Con.get(i).getAdresse();
            String cp = array_list_Con.get(i).getCp();
            String ville = array_list_Con.get(i).getVille();

            // make first letter upper and the rest lower
            if (ville.length() >= 1) {
                ville = ville.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        ville.substring(1).toLowerCase(Locale.getDefault());
            }

            String tel = array_list_Con.get(i).getTel();
            String mail = array_list_Con.get(i).getMail();
            String notes = array_list_Con.get(i).getNotes();
            String http = array_list_Con.get(i).getHttp();
            String a_faire = array_list_Con.get(i).getA_faire();
            String rappel = array_list_Con.get(i).getRappel();
            String qualif = array_list_Con.get(i).getQualif();
            String cat = array_list_Con.get(i).getCat();
            String stop_campagne = array_list_Con.get(i).getStop_campagne();

            // feed data to class and add it to array adapteur Contact
            Tab_Contact t_contact = new Tab_Contact();

            // The new object receives the reformatted date, company and town, while the objects in
            // array_list_Con keep their original values.
            t_contact.setID(ID);
            t_contact.setDate_contact_Co(date_contact_Co);
            t_contact.setSociete(societe);
            t_contact.setM(m);
            t_contact.setPrenom(prenom);
            t_contact.setNom(nom);
            t_contact.setAdresse(adresse);
            t_contact.setCp(cp);
            t_contact.setVille(ville);
            t_contact.setTel(tel);
            t_contact.setMail(mail);
            t_contact.setNotes(notes);
            t_contact.setHttp(http);
            t_contact.setA_faire(a_faire);
            t_contact.setRappel(rappel);
            t_contact.setQualif (qualif);
            t_contact.setCat(cat);
            t_contact.setStop_campagne(stop_campagne);

            // ConData_fragl is the list the Contacts adapter was built on, so rows added here are
            // what the ListView shows.
            ConData_fragl.add(t_contact);
        }
    }

    /**
     * Copies each task from array_list_Tac into TacData_fragl. It reformats the start and end
     * dates and capitalises the title and company, with the same rules as for contacts.
     */
    private void AddArray_BddTac() {
        TXT_countBdd.setText(array_list_Tac.size() + " items");
        // add all data in array_list
        for (int i = 0; i < array_list_Tac.size(); i++) {
            int ID = array_list_Tac.get(i).getID();
            String date_Tac = array_list_Tac.get(i).getDate_Tac();
            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                // Dates shorter than 6 characters skip conversion; a parse failure is logged and
                // leaves the original text.
                if (date_Tac.length() >= 6) {
                    date_Tac = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_Tac)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            // The end date is converted in its own try block, so a bad start date does not stop
            // the end date from being reformatted.
            String date_tac_end = array_list_Tac.get(i).getDate_Tac_end();
            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                if (date_tac_end.length() >= 6) {
                    date_tac_end = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_tac_end)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            String cat_Tac = array_list_Tac.get(i).getCat();
            String titre = array_list_Tac.get(i).getTitre();

            // make first letter upper
            if (titre.length() >= 1) {
                titre = titre.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        titre.substring(1).toLowerCase(Locale.getDefault());
            }

            String desc = array_list_Tac.get(i).getDesc();
            String time_Tac = array_list_Tac.get(i).getTime_Tac();
            String occur = array_list_Tac.get(i).getOccur();
            String repeat = array_list_Tac.get(i).getRepeat();
            String societe = array_list_Tac.get(i).getSociete();

            // make first letter upper
            if (societe.length() >= 1) {
                societe = societe.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        societe.substring(1).toLowerCase(Locale.getDefault());
            }

            // feed data to class and add it to array adapteur
            Tab_Todo t_todo = new Tab_Todo();
            t_todo.setID(ID);
            t_todo.setCat(cat_Tac);
            t_todo.setTitre(titre);
            t_todo.setDesc(desc);
            t_todo.setDate_Tac(date_Tac);
            t_todo.setDate_Tac_end(date_tac_end);
            t_todo.setTime_Tac(time_Tac);
            t_todo.setOccur(occur);
            t_todo.setRepeat(repeat);
            t_todo.setSociete(societe);

            TacData_fragl.add(t_todo);
        }
    }

    /**
     * Copies each campaign from array_list_Cam into CamData_fragl. It reformats the start and
     * follow-up dates and capitalises the campaign name.
     */
    private void AddArray_BddCam() {
        TXT_countBdd.setText(array_list_Cam.size() + " items");
        // add all data in array_list
        for (int i = 0; i < array_list_Cam.size(); i++) {
            int ID = array_list_Cam.get(i).getID();
            String date_debut_Cam = array_list_Cam.get(i).getDate_debut_Cam();

            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                if (date_debut_Cam.length() >= 6) {
                    date_debut_Cam = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_debut_Cam)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            // Converted in a separate try block so each date fails or succeeds on its own.
            String date_relance_Cam = array_list_Cam.get(i).getDate_relance_Cam();

            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                if (date_relance_Cam.length() >= 6) {
                    date_relance_Cam = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_relance_Cam)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            String nom_Cam = array_list_Cam.get(i).getNom_Cam();

            // make first letter upper
            if (nom_Cam.length() >= 1) {
                nom_Cam = nom_Cam.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        nom_Cam.substring(1).toLowerCase(Locale.getDefault());
            }

            String canal_Cam = array_list_Cam.get(i).getCanal_Cam();
            String descriptif_Cam = array_list_Cam.get(i).getDescriptif_Cam();
            String objet_mail_Cam = array_list_Cam.get(i).getObjet_mail_Cam();
            String message_sms_mail_Cam = array_list_Cam.get(i).getMessage_sms_mail_Cam();
            String fichier_mail_Cam = array_list_Cam.get(i).getFichier_mail_Cam();
            String fichier_joint_Cam = array_list_Cam.get(i).getFichier_joint_Cam();
            // The target count is copied as a string without any numeric check.
            String nb_cible_Cam = array_list_Cam.get(i).getNb_cible_Cam();
            String criteria_Cam = array_list_Cam.get(i).getCriteria_Cam();
            String cible3_Cam = array_list_Cam.get(i).getCible3_Cam();

            // feed data to class and add it to array adapter
            Tab_Campagne t_cam = new Tab_Campagne();
            t_cam.setID(ID);
            t_cam.setDate_debut_Cam(date_debut_Cam);
            t_cam.setDate_relance_Cam(date_relance_Cam);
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
     * Copies each campaign-contact row from array_list_CamC into CamCData_fragl. It reformats four
     * separate dates, each in its own try block, and capitalises the name.
     */
    private void AddArray_BddCamC() {
        TXT_countBdd.setText(array_list_CamC.size() + " items");
        // add all data in array_list
        for (int i = 0; i < array_list_CamC.size(); i++) {
            int ID = array_list_CamC.get(i).getID();
            String date_launch_CamC = array_list_CamC.get(i).getDate_launch_CamC();

            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                if (date_launch_CamC.length() >= 6) {
                    date_launch_CamC = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_launch_CamC)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            // A parse failure on one date leaves that date unconverted but does not affect the
            // other three.
            String date_relance_CamC = array_list_CamC.get(i).getDate_relance_CamC();

            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                if (date_relance_CamC.length() >= 6) {
                    date_relance_CamC = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_relance_CamC)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            String date_call_CamC = array_list_CamC.get(i).getDate_call_CamC();

            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                if (date_call_CamC.length() >= 6) {
                    date_call_CamC = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_call_CamC)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            String date_rdv_CamC = array_list_CamC.get(i).getDate_rdv_CamC();

            //set date format
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                if (date_rdv_CamC.length() >= 6) {
                    date_rdv_CamC = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_rdv_CamC)));
                }
            } catch (Exception e) {
                Log.e("ParseDateFragl", "" + e);
            }

            String nom_CamC = array_list_CamC.get(i).getNom_CamC();

            // make first letter upper
            if (nom_CamC.length() >= 1) {
                nom_CamC = nom_CamC.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        nom_CamC.substring(1).toLowerCase(Locale.getDefault());
            }

            String interet_CamC = array_list_CamC.get(i).getInteret_CamC();
            String vente_CamC = array_list_CamC.get(i).getVente_CamC();
            String comm_CamC = array_list_CamC.get(i).getComm_CamC();
            String stop_CamC = array_list_CamC.get(i).getStop_CamC();
            // These three fields are copied as they are, with no conversion.
            String vide1_CamC = array_list_CamC.get(i).getVide1_CamC();
            String vide2_CamC = array_list_CamC.get(i).getVide2_CamC();
            String vide3_CamC = array_list_CamC.get(i).getVide3_CamC();

            // feed data to class and add it to array adapter
            Tab_CampCon t_camc = new Tab_CampCon();
            t_camc.setID(ID);
            t_camc.setDate_launch_CamC(date_launch_CamC);
            t_camc.setNom_CamC(nom_CamC);
            t_camc.setDate_relance_CamC(date_relance_CamC);
            t_camc.setDate_call_CamC(date_call_CamC);
            t_camc.setInteret_CamC(interet_CamC);
            t_camc.setDate_rdv_CamC(date_rdv_CamC);
            t_camc.setVente_CamC(vente_CamC);
            t_camc.setComm_CamC(comm_CamC);
            t_camc.setStop_CamC(stop_CamC);
            t_camc.setVide1_CamC(vide1_CamC);
            t_camc.setVide2_CamC(vide2_CamC);
            t_camc.setVide3_CamC(vide3_CamC);

            CamCData_fragl.add(t_camc);
        }
    }

    /**
     * Copies category rows one to one into CatData_fragl; no date or case conversion applies.
     */
    private void AddArray_BddCat() {
        TXT_countBdd.setText(array_list_Cat.size() + " items");
        // add all data in array_list
        for (int i = 0; i < array_list_Cat.size(); i++) {
            int ID = array_list_Cat.get(i).getID();
            String cat_Cat = array_list_Cat.get(i).getCat();
            String status_Cat = array_list_Cat.get(i).getStatus();

            // feed data to class and add it to array adapter
            Tab_Cat t_cat = new Tab_Cat();
            t_cat.setID(ID);
            t_cat.setCat(cat_Cat);
            t_cat.setStatus(status_Cat);

            CatData_fragl.add(t_cat);
        }
    }

    /**
     * Copies login rows into LogData_fragl unchanged; the creation time is not passed through the
     * date conversion the other helpers use.
     */
    private void AddArray_BddLog() {
        TXT_countBdd.setText(array_list_Log.size() + " items");
        // add all data in array_list
        for (int i = 0; i < array_list_Log.size(); i++) {
            int ID = array_list_Log.get(i).getID();
            String uid_log = array_list_Log.get(i).getUid();
            String name_log = array_list_Log.get(i).getName();
            String email_log = array_list_Log.get(i).getEmail();
            String createdAt_log = array_list_Log.get(i).getCreatedAt();

            // feed data to class and add it to array adapter
            Tab_Login t_log = new Tab_Login();

            t_log.setID(ID);
            t_log.setUid(uid_log);
            t_log.setName(name_log);
            t_log.setEmail(email_log);
            t_log.setCreatedAt(createdAt_log);

            LogData_fragl.add(t_log);
        }
    }

    /**
     * Copies mail or phone rows into XcanData_fragl unchanged. The Mail or Tel choice was already
     * applied by the query that filled array_list_Xcan.
     */
    private void AddArray_BddXcan() {
        TXT_countBdd.setText(array_list_Xcan.size() + " items");
        // add all data in XcanData_fragl
        for (int i = 0; i < array_list_Xcan.size(); i++) {
            int ID = array_list_Xcan.get(i).getID();

            String xcanal = array_list_Xcan.get(i).getXcanal();
            String notesXcanal = array_list_Xcan.get(i).getNotesXcanal();
            String cibleXcanal = array_list_Xcan.get(i).getCibleXcanal();
            String societeXcanal = array_list_Xcan.get(i).getSociete();

            // feed data to class and add it to array adapteur Xcanal
            Tab_Xcanal t_xcan = new Tab_Xcanal();

            t_xcan.setID(ID);
            t_xcan.setXcanal(xcanal);
            t_xcan.setNotesXcanal(notesXcanal);
            t_xcan.setCibleXcanal(cibleXcanal);
            t_xcan.setSociete(societeXcanal);

            XcanData_fragl.add(t_xcan);
        }
    }

    /**
     * Fills the table spinner. Each label must match the case labels in Set_Refresh_Data_Bdd,
     * Set_Search_Data_Bdd and goPositionBdd exactly, accents included.
     */
    private void LoadSpn_bdd() {
        // Spinner table filter
        List<String> tableNames = new ArrayList<>();
        // Position 0 is the spinner's initial selection, so Contacts is the table loaded on first
        // display.
        tableNames.add("Contacts");
        tableNames.add("Tâches");
        tableNames.add("Campagnes");
        tableNames.add("CampC");
        tableNames.add("Catégories");
        tableNames.add("Téléphones");
        tableNames.add("Mails");
        tableNames.add("Login");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterON = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, tableNames);
        dataAdapterON.setDropDownViewResource(R.layout.spinner_dropdown_item); // dropdown item layout
        Spn_bdd.setAdapter(dataAdapterON); // attaching data adapter to spinner
    }

    /**
     * Attaches the adapter just built for the chosen table and restores the scroll row when it is
     * not 0. Each case relies on Set_Refresh_Data_Bdd or Set_Search_Data_Bdd having created that
     * adapter first.
     */
    private void goPositionBdd(Integer ListPosBdd, String Filtre_Bdd) {
        switch (Filtre_Bdd) {
            case "Contacts":
                // setSelection must follow setAdapter, because the position refers to rows of the
                // newly attached adapter.
                listBdd_fragl.setAdapter(ConAdapter_fragl);
                // restore contacts listview position
                if (ListPosBdd != 0) {
                    listBdd_fragl.setSelection(ListPosBdd);
                }
                // Tells the ListView to redraw from ConData_fragl, which was refilled before this
                // call.
                ConAdapter_fragl.notifyDataSetChanged(); // notify list has changed
                break;

            case "Tâches":
                listBdd_fragl.setAdapter(TacAdapter_fragl);
                if (ListPosBdd != 0) {
                    listBdd_fragl.setSelection(ListPosBdd);
                }
                TacAdapter_fragl.notifyDataSetChanged(); // notify list has changed
                break;

            case "Campagnes":
                listBdd_fragl.setAdapter(CamAdapter_fragl);
                if (ListPosBdd != 0) {
                    listBdd_fragl.setSelection(ListPosBdd);
                }
                CamAdapter_fragl.notifyDataSetChanged(); // notify list has changed
                break;

            case "Catégories":
                listBdd_fragl.setAdapter(CatAdapter_fragl);
                if (ListPosBdd != 0) {
                    listBdd_fragl.setSelection(ListPosBdd);
                }
                CatAdapter_fragl.notifyDataSetChanged(); // notify list has changed
                break;

            // Both labels use the one channel adapter; its rows were already limited to Mail or
            // Tel by the query.
            case "Téléphones", "Mails":
                listBdd_fragl.setAdapter(XcanAdapter_fragl);
                if (ListPosBdd != 0) {
                    listBdd_fragl.setSelection(ListPosBdd);
                }
                XcanAdapter_fragl.notifyDataSetChanged(); // notify list has changed
                break;

            case "CampC":
                // The campaign-contact adapter is attached with the same position rule as the
                // other tables.
                listBdd_fragl.setAdapter(CamCAdapter_fragl);
                if (ListPosBdd != 0) {
                    listBdd_fragl.setSelection(ListPosBdd);
                }
                CamCAdapter_fragl.notifyDataSetChanged(); // notify list has changed
                break;

            case "Login":
                // Login is the last spinner label and follows the same steps as the other cases.
                listBdd_fragl.setAdapter(LogAdapter_fragl);
                if (ListPosBdd != 0) {
                    listBdd_fragl.setSelection(ListPosBdd);
                }
                LogAdapter_fragl.notifyDataSetChanged(); // notify list has changed
                break;
        }
    }

    private void saveFilter_Bdd() {
    }
}
