/*
 * A fragment that lists contact records and lets the user narrow the list in three ways: free-text
 * search, a six-value filter that comes from the fragment arguments or from the "FilterPrefs_Con"
 * shared preferences, or no filter at all. Each way queries a database helper and copies the
 * returned records into the displayed list through AddArray_Con, reformatting some fields. It then
 * builds a new adapter and hands it to goPositionCon to attach and scroll. CreateListView_Con
 * picks the way from the "Called" argument and runs from both onCreateView and onResume. The
 * search text and filter values persist in the preferences between visits.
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

import androidx.fragment.app.Fragment;

import com.adapter.Adapter_Contact_Listing;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Tab_Contact;
import com.dialog.Dialog_Contact_Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Suppresses deprecation warnings for the options-menu and onActivityCreated hooks this fragment
 * calls or overrides.
 */
@SuppressWarnings("deprecation")
public class Contact_Listing_Frag extends Fragment {

	/**
	 * Replaced with a new adapter on every reload; it never outlives one query.
	 */
	private Adapter_Contact_Listing ConAdapter_fragl;
	private ListView listCon_fragl;
	/**
	 * The list the adapter shows. It is cleared and refilled in place on each reload, so the
	 * reference never changes.
	 */
	private final ArrayList<Tab_Contact> ConData_fragl = new ArrayList<>();
	/**
	 * The raw query result from the last reload, before AddArray_Con reformats it. It stays null
	 * until the first load succeeds.
	 */
	private ArrayList<Tab_Contact> array_list_Con;
	/**
	 * These starting values hold only until arguments or preferences overwrite them. A preference
	 * key that is missing yields "" rather than these defaults.
	 */
	private String Con_Rap = "I", Con_Dep = "%", Con_Vil = "%", Con_Cat = "%", Con_SCa = "%", Con_Qua = "%";
	private TextView TXT_countCon;
	private EditText searchView_Con;
	private CheckBox saveFilterCheckBox_Con;
	private SharedPreferences filterPreferences_Con;
	private SharedPreferences.Editor filterPrefsEditor_Con;
	/**
	 * Read from the preferences in onCreateView. In the "First" case it decides whether the saved
	 * filter is reapplied.
	 */
	private Boolean saveFilter_Con;
	private Crud_Filter_Contact dbFCon;
	/**
	 * The row to scroll to, taken from the "ListPos" argument. A value of 0 leaves the list at the
	 * top.
	 */
	private Integer ListPos = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View rootViewContact = inflater.inflate(
				R.layout.contact_listing, container, false);
        setHasOptionsMenu(true);
        // requireNonNull throws if the activity has no platform action bar, and that would end
        // onCreateView here.
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Listing");

        // =================================
        // Set Listview
        // =================================
		try {
			// A failure while wiring the list is caught, and the user sees a toast instead of a
			// crash.
			listCon_fragl = rootViewContact.findViewById(R.id.listCon_fragl);
            listCon_fragl.setEmptyView(rootViewContact.findViewById(R.id.empty_listCon));
			listCon_fragl.setOnItemClickListener(new Dialog_Contact_Item());
        }catch (Exception e) {
			Toast.makeText(getActivity(),"No way to dispatch dialog",Toast.LENGTH_LONG).show();
		}	
		
		// =================================
		// Gestion du filtre de recherche
		// =================================
		searchView_Con = rootViewContact.findViewById(R.id.SearchCon);
		searchView_Con.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				// Runs a search on every change, including the programmatic setText calls in the
				// checkbox listener and in CreateListView_Con.
				Set_Search_Data_Con(searchView_Con, ListPos);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		
		// =================================
		// Gestion du btn "Save filter"
		// =================================
		saveFilterCheckBox_Con = rootViewContact.findViewById(R.id.SaveFilterCheckBox_Con);
		// Checking the box clears the search and restores the saved filter. Unchecking it stores
		// false and reloads every contact.
		saveFilterCheckBox_Con.setOnClickListener(view -> {
			if (saveFilterCheckBox_Con.isChecked()) {
				// Clearing the text fires the watcher, whose search unchecks the box and stores ""
				// as the search. SaveFilter_Con, called below, checks it again, so the order of
				// these calls matters.
				searchView_Con.setText("");
				filterPrefsEditor_Con.putString("Search_Con", "");
				filterPrefsEditor_Con.putBoolean("SaveFilter_Con", true);
				// apply updates the in-memory preferences at once, so SaveFilter_Con reads the
				// true value just written.
				filterPrefsEditor_Con.apply();
				SaveFilter_Con();
			} else {
				saveFilterCheckBox_Con.setChecked(false);
				saveFilter_Con = false;
				filterPrefsEditor_Con.putBoolean("SaveFilter_Con", false);
				filterPrefsEditor_Con.commit();
				try{
					// A failed reload is only logged, and the toast still appears.
					Set_Refresh_Data_Con(ListPos);
				}catch (Exception e){
					Log.e("Some error",""+e);
				}
				Toast.makeText(getActivity(), "Tous filtres désactivés", Toast.LENGTH_SHORT).show();
			}
		});
		// =================================
		// Gestion des boutons menu
		// =================================
		filterPreferences_Con = this.requireActivity().getSharedPreferences("FilterPrefs_Con", Context.MODE_PRIVATE);
		filterPrefsEditor_Con = filterPreferences_Con.edit();

		saveFilter_Con = filterPreferences_Con.getBoolean("SaveFilter_Con", false);

		final Button btnAddCon = rootViewContact.findViewById(R.id.btnAddConTab);
		btnAddCon.setOnClickListener(view -> {
			((MainActivity) requireActivity()).CloseKeyboard();
			((MainActivity) requireActivity()).displayView(1, 0, "L", "", "");
		});

		final Button btnGpsCon = rootViewContact.findViewById(R.id.btnGpsConTab);
		// The lambda reads the field when clicked, so the map gets whatever list was loaded last,
		// filtered or not.
		btnGpsCon.setOnClickListener(view -> ((MainActivity) requireActivity()).displayViewGps(array_list_Con));

		final Button btnFilterCon = rootViewContact.findViewById(R.id.btnFilterConTab);
		btnFilterCon.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(5, 0, "L", "", ""));

		// =================================
		// Récupérer les infos de la BD
		// =================================
		TXT_countCon = rootViewContact.findViewById(R.id.TXT_countCon);
		// The list loads here, and onResume loads it again once the fragment resumes.
		CreateListView_Con();
		
		return rootViewContact;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the soft keyboard. requireView works here because onCreateView has already
		// returned the root view.
		InputMethodManager imm = (InputMethodManager) requireActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after returning from the add or filter
		// screens.
		CreateListView_Con();
	}

	// ======================================================
	// Replace le filtre de recherche suivant les preferences
	// ======================================================
	private void SaveFilter_Con() {
		// Reads the six saved filter values. Any value never stored becomes "" rather than its
		// field default.
		saveFilterCheckBox_Con.setChecked(true);
		Con_Rap = filterPreferences_Con.getString("Con_Rap", "");
		Con_Dep = filterPreferences_Con.getString("Con_Dep", "");
		Con_Vil = filterPreferences_Con.getString("Con_Vil", "");
		Con_Cat = filterPreferences_Con.getString("Con_Cat", "");
		Con_SCa = filterPreferences_Con.getString("Con_SCa", "");
		Con_Qua = filterPreferences_Con.getString("Con_Qua", "");
		saveFilter_Con = filterPreferences_Con.getBoolean("SaveFilter_Con", true);
		Set_XFilter_Data_Con(Con_Rap,Con_Dep,Con_Vil,Con_Cat,Con_SCa,Con_Qua, ListPos);
		Toast.makeText(getActivity(), "Activation du dernier flitrage", Toast.LENGTH_SHORT).show();
	}

	// ================================
	// Tri des données via filtrage SQL
	// ================================
	private void Set_XFilter_Data_Con(String RappelX, String DepX, String VilX,
			String CatX, String SCaX, String QuaX, Integer ListPos) {
		// Clearing first ensures the displayed list holds only this query's rows.
		ConData_fragl.clear();
		// A new helper is opened for each query and closed once its rows are copied.
		dbFCon = new Crud_Filter_Contact(getActivity());
		array_list_Con = dbFCon.XFiltre_Contacts(RappelX, DepX, VilX, CatX,SCaX,QuaX);
		AddArray_Con();
		dbFCon.close();
		ConAdapter_fragl = new Adapter_Contact_Listing(getActivity(), R.layout.contact_listing_row, ConData_fragl,"Nobase");
		goPositionCon(ListPos);
	}

	// ================================
	// Remise à 0, tri des données
	// ================================
	private void Set_Refresh_Data_Con(Integer ListPos) {
		ConData_fragl.clear();
		Crud_Contact dbC = new Crud_Contact(getActivity()); // Déclaration Objet Crud
		// Unfiltered load of every contact.
		array_list_Con = dbC.Get_All_Contacts();
		AddArray_Con();
		dbC.close();
		ConAdapter_fragl = new Adapter_Contact_Listing(getActivity(),R.layout.contact_listing_row, ConData_fragl,"Nobase");
		goPositionCon(ListPos);
	}

	// ================================
	// Search por filtre textUI rapide
	// ================================
	private void Set_Search_Data_Con(EditText searchV, Integer ListPos) {
		// Typing unchecks the saved-filter box. The search query uses only the text, never the six
		// filter values.
		saveFilterCheckBox_Con.setChecked(false);
		ConData_fragl.clear();
		dbFCon = new Crud_Filter_Contact(getActivity());
		String Text = searchV.getText().toString();
		// commit writes the text synchronously, so a later "First" start restores it. An empty
		// string counts there as no search.
		filterPrefsEditor_Con.putString("Search_Con", Text).commit();
		array_list_Con = dbFCon.Search_Contacts(Text);
		AddArray_Con();
		dbFCon.close();
		ConAdapter_fragl = new Adapter_Contact_Listing(getActivity(),R.layout.contact_listing_row, ConData_fragl,"NoBase");
		goPositionCon(ListPos);
	}

	// ===============================
	// Affichage des entrées du menu
	// ===============================
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The fragment inflates nothing itself. It only makes visible four items that the
		// activity's menu must already contain.
		menu.findItem(R.id.mb_accueil).setVisible(true);
		menu.findItem(R.id.mb_listingTac).setVisible(true);
		menu.findItem(R.id.mb_listingCam).setVisible(true);
		menu.findItem(R.id.mb_calendar).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	// ==================================================================
	// Création des déclaration et set du type d'affichage en listing BD
	// ==================================================================
	private void CreateListView_Con() {
		// Any exception is logged, for example when the arguments bundle or "Called" is missing,
		// and the list then stays as it was.
		try{
		Bundle bundle = this.getArguments();
		String Called = bundle.getString("Called");
		// getInt gives 0 when the key is absent, which means no scrolling.
		ListPos = bundle.getInt("ListPos");

		// The filter screen passes all six values in the arguments. They are stored in the
		// preferences and then queried.
		if (Called.equalsIgnoreCase("FilterCon")) {
			searchView_Con.setText("");
			bundle = this.getArguments();
			Con_Rap = bundle.getString("Con_Rap");
			Con_Dep = bundle.getString("Con_Dep");
			Con_Vil = bundle.getString("Con_Vil");
			Con_Cat = bundle.getString("Con_Cat");
			Con_SCa = bundle.getString("Con_SCa");
			Con_Qua = bundle.getString("Con_Qua");
			// Checks the box again after the setText above unchecked it through the watcher's
			// search.
			saveFilterCheckBox_Con.setChecked(true);
			if (saveFilterCheckBox_Con.isChecked()) {
				filterPrefsEditor_Con.putBoolean("SaveFilter_Con", true);
				filterPrefsEditor_Con.putString("Con_Rap", Con_Rap);
				filterPrefsEditor_Con.putString("Con_Dep", Con_Dep);
				filterPrefsEditor_Con.putString("Con_Vil", Con_Vil);
				filterPrefsEditor_Con.putString("Con_Cat", Con_Cat);
				filterPrefsEditor_Con.putString("Con_SCa", Con_SCa);
				filterPrefsEditor_Con.putString("Con_Qua", Con_Qua);
			} else {
				filterPrefsEditor_Con.clear();
			}
			// Written synchronously before the query, so the saved filter survives even if the
			// query fails.
			filterPrefsEditor_Con.commit();
			Set_XFilter_Data_Con(Con_Rap,Con_Dep,Con_Vil,Con_Cat,Con_SCa,Con_Qua, ListPos);
		}

		else if (Called.equalsIgnoreCase("First")) {
			String Text = filterPreferences_Con.getString("Search_Con", "");
			if (!Text.isEmpty()) {
				searchView_Con.setText(Text);
				Set_Search_Data_Con(searchView_Con, ListPos);
			} else if (saveFilter_Con.equals(true)) {
				Con_Rap = filterPreferences_Con.getString("Con_Rap", "");
				Con_Dep = filterPreferences_Con.getString("Con_Dep", "");
				Con_Vil = filterPreferences_Con.getString("Con_Vil", "");
				Con_Cat = filterPreferences_Con.getString("Con_Cat", "");
				Con_SCa = filterPreferences_Con.getString("Con_SCa", "");
				Con_Qua = filterPreferences_Con.getString("Con_Qua", "");
				saveFilterCheckBox_Con.setChecked(true);
				Set_XFilter_Data_Con(Con_Rap,Con_Dep,Con_Vil,Con_Cat,Con_SCa,Con_Qua, ListPos);
			} else {
				Set_Refresh_Data_Con(ListPos);
			}
		}
		}catch (Exception e){
			Log.e("ContactList",""+e);
		}
	}

	// ===================================================
	// Intégration ligne par ligne dans la listview du UI
	// ===================================================
	private void AddArray_Con() {
		// Uses singular wording for 0 and 1, so the counter shows "0 item", "1 item" and "2
		// items".
		if (array_list_Con.size() == 1 || array_list_Con.size() == 0) {
			TXT_countCon.setText(array_list_Con.size() + " item");
		} else {
			TXT_countCon.setText(array_list_Con.size() + " items");
		}
		// Builds a new Tab_Contact for each record, so the reformatting never touches
		// array_list_Con.
		for (int i = 0; i < array_list_Con.size(); i++) {
			int id = array_list_Con.get(i).getID();
			String date_contact_Co = array_list_Con.get(i).getDate_contact_Co();
			try {
				// Converts yyyy/MM/dd to dd/MM/yyyy. Values shorter than 6 characters, and values
				// that fail to parse, keep their original text, since the exception is caught
				// before the assignment.
				SimpleDateFormat baseFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
				SimpleDateFormat userFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
				if (date_contact_Co.length() >= 6) {
					date_contact_Co = userFormat.format(Objects.requireNonNull(baseFormat.parse(date_contact_Co)));
				}
			} catch (Exception e) {
				Log.e("ParseDateFragl", "" + e);
			}
			String Societe = array_list_Con.get(i).getSociete();
			// Capitalises the first letter and lowercases the rest, so "hELLO" becomes "Hello". An
			// empty string is left alone.
			if (Societe.length() >= 1) {
				Societe = Societe.substring(0, 1).toUpperCase(Locale.getDefault()) + Societe.substring(1).toLowerCase(Locale.getDefault());
			}
			String M = array_list_Con.get(i).getM();
			String Prenom = array_list_Con.get(i).getPrenom();
			String Nom = array_list_Con.get(i).getNom();
			String Adresse = array_list_Con.get(i).getAdresse();
			String CP = array_list_Con.get(i).getCp();
			String Ville = array_list_Con.get(i).getVille();
			if (Ville.length() >= 1) {
				Ville = Ville.substring(0, 1).toUpperCase(Locale.getDefault()) + Ville.substring(1).toLowerCase(Locale.getDefault());
			}
			String Tel = array_list_Con.get(i).getTel();
			String Mail = array_list_Con.get(i).getMail();
			String Notes = array_list_Con.get(i).getNotes();
			String Http = array_list_Con.get(i).getHttp();
			String A_faire = array_list_Con.get(i).getA_faire();
			String Rappel = array_list_Con.get(i).getRappel();
			String Qualif = array_list_Con.get(i).getQualif();
			String Cat = array_list_Con.get(i).getCat();
			String Sta = array_list_Con.get(i).getStop_campagne();
			Tab_Contact t = new Tab_Contact();
			t.setID(id);
			t.setDate_contact_Co(date_contact_Co);
			t.setSociete(Societe);
			t.setM(M);
			t.setPrenom(Prenom);
			t.setNom(Nom);
			t.setAdresse(Adresse);
			t.setCp(CP);
			t.setVille(Ville);
			t.setTel(Tel);
			t.setMail(Mail);
			t.setNotes(Notes);
			t.setHttp(Http);
			t.setA_faire(A_faire);
			t.setRappel(Rappel);
			t.setQualif(Qualif);
			t.setCat(Cat);
			t.setStop_campagne(Sta);
			ConData_fragl.add(t);
		}
	}

	// ================================================
	// Gestion récupération de la dernière ligne lu/vu
	// ================================================
	private void goPositionCon(Integer ListPos) {
		// The adapter is attached before setSelection so that the position refers to the new rows.
		listCon_fragl.setAdapter(ConAdapter_fragl);
		if(ListPos != 0) {
			listCon_fragl.setSelection(ListPos);
		}
		ConAdapter_fragl.notifyDataSetChanged();
	}
}
