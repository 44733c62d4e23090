/*
 * Builds a filter screen for the task list with four spinners: category, attribute, start date and
 * end date. The category and attribute choices come from database queries, and the two date lists
 * are fixed. Each spinner's adapter is loaded before the saved selection is restored from the
 * "FilterPrefs_FiTac" preferences, because the restore looks labels up in those adapters. Display
 * saves the raw labels, turns them into query codes and passes the four codes to
 * MainActivity.displayFilter_Tac. Cancel returns to view 10 or view 0, depending on the "RCF"
 * argument.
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

import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Filter_Todo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Todo_FragFilter extends Fragment implements AdapterView.OnItemSelectedListener {
	/**
	 * The editor is kept as a field so that the Display click listener can write to it long after
	 * onCreateView has returned.
	 */
	private SharedPreferences.Editor filterPrefsEditor_FiTac;
	private String CalDate = "";
	private String RCF = "";
	
	private String Tac_Cat, Tac_Att, Tac_Dat, Tac_Dat_end;
	/**
	 * These hold the spinner labels first and the mapped query codes after Display is pressed. The
	 * Tac_ fields receive the final codes.
	 */
	private String S_cat, S_attr, S_date, S_date_end;
	
	private ArrayAdapter<String> dataAdapter_cat;
	private ArrayAdapter<String> dataAdapter_attr;
	private ArrayAdapter<String> dataAdapter_date;
	private ArrayAdapter<String> dataAdapter_date_end;
	
	private static final int DP_Spn_date_Tac = 200;
	private Spinner Spn_cat_Tac;
	private Spinner Spn_attr_Tac;
	private Spinner Spn_date_Tac;
	private Spinner Spn_date_end_Tac;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment must be created with an arguments bundle, or this call throws. Only the
		// value "L" changes where Cancel navigates.
		RCF = getArguments().getString("RCF");
		View rootView;
		rootView = inflater.inflate(R.layout.todo_filter, container, false);
		setHasOptionsMenu(true);
		// A null action bar makes requireNonNull throw here, and view creation then fails.
		Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Filtrer les tâches");
		
		Spn_cat_Tac= rootView.findViewById(R.id.Sspinner_cat_Tac);
		// Each spinner gets its adapter before its listener, and all four exist before the restore
		// block below reads the dataAdapter fields.
		LoadSpn_cat_Tac();
		Spinner_Click(Spn_cat_Tac);
		
		Spn_attr_Tac= rootView.findViewById(R.id.Sspinner_attr_Tac);
		LoadSpn_attr_Tac();
		Spinner_Click(Spn_attr_Tac);
		
		Spn_date_Tac= rootView.findViewById(R.id.Sspinner_date_Tac);
		LoadSpn_date_Tac();
		Spinner_Click(Spn_date_Tac);
		
		Spn_date_end_Tac= rootView.findViewById(R.id.Sspinner_date_end_Tac);
		LoadSpn_date_end_Tac();
		Spinner_Click(Spn_date_end_Tac);
		
		//FILTER Prefs Regarding the filter request, default status which is update according to what is displayed on the screen from the main activity
		SharedPreferences filterPrefs_FiTac = requireActivity().getSharedPreferences("FilterPrefs_FiTac", Context.MODE_PRIVATE);
		filterPrefsEditor_FiTac = filterPrefs_FiTac.edit();
		// This stays false until Display has been pressed once, so the first opening keeps every
		// spinner at its first entry.
		Boolean FiltPrefs = filterPrefs_FiTac.getBoolean("SaveFilter_FiTac", false);
		
		if(FiltPrefs){
			S_cat = filterPrefs_FiTac.getString("S_cat", "");
			S_attr = filterPrefs_FiTac.getString("S_attr", "");
			S_date = filterPrefs_FiTac.getString("S_date", "");
			S_date_end = filterPrefs_FiTac.getString("S_date_end", "");
			
			// Restoring works only if the saved label still occurs in the adapter.
			// ArrayAdapter.getPosition returns -1 for a missing label, and the category and
			// attribute lists are reloaded from the database on every open: a label gone from
			// them leaves the spinner on its first entry.
			if (S_cat != null && ! S_cat.isEmpty()){
				int spinnerPosition = dataAdapter_cat.getPosition(S_cat);
				Spn_cat_Tac.setSelection(Math.max(spinnerPosition, 0));
			}
			
			if (S_attr != null && !S_attr.isEmpty()){
				int spinnerPosition = dataAdapter_attr.getPosition(S_attr);
				Spn_attr_Tac.setSelection(Math.max(spinnerPosition, 0));
			}
			
			// The date labels are a fixed list, so a saved label is normally found. For example,
			// "Tâches à venir" resolves to position 3.
			if (S_date != null && !S_date.isEmpty()){
				int spinnerPosition = dataAdapter_date.getPosition(S_date);
				Spn_date_Tac.setSelection(spinnerPosition);
			}
			
			if (S_date_end != null && !S_date_end.isEmpty()){
				int spinnerPosition = dataAdapter_date_end.getPosition(S_date_end);
				Spn_date_end_Tac.setSelection(spinnerPosition);
			}
		}
		
		Button Btn_Reset_Tac = rootView.findViewById(R.id.SbtnReset_Tac);
		// Reset only moves each spinner back to index 0 ("Indifférent" in the date lists). The
		// saved preferences are left unchanged until Display is pressed again.
		Btn_Reset_Tac.setOnClickListener(v -> {
			try {
				Spn_cat_Tac.setSelection(0);
				Spn_attr_Tac.setSelection(0);
				Spn_date_Tac.setSelection(0);
				Spn_date_end_Tac.setSelection(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		
		Button Btn_Cancel_Tac = rootView.findViewById(R.id.SbtnCancel_Tac);
		Btn_Cancel_Tac.setOnClickListener(v -> {
			try{
				Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
				
				// An "RCF" of "L" opens view 10. Any other value opens view 0.
				if (RCF.equals("L")){
					((MainActivity)requireActivity()).displayView(10, 0, "", "", "");
				}else {
					((MainActivity)requireActivity()).displayView(0, 0,"","", "");
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		});
		
		Button Btn_Display_Tac = rootView.findViewById(R.id.SbtnDisplay_Tac);
		Btn_Display_Tac.setOnClickListener(v -> {

				// The labels, not the codes, are saved, because the restore in onCreateView finds
				// positions with getPosition on label text.
				S_cat = Spn_cat_Tac.getSelectedItem().toString();
				S_attr = Spn_attr_Tac.getSelectedItem().toString();
				S_date = Spn_date_Tac.getSelectedItem().toString();
				S_date_end = Spn_date_end_Tac.getSelectedItem().toString();

				filterPrefsEditor_FiTac.putBoolean("SaveFilter_FiTac", true);
				filterPrefsEditor_FiTac.putString("S_cat", S_cat);
				filterPrefsEditor_FiTac.putString("S_attr", S_attr);
				filterPrefsEditor_FiTac.putString("S_date", S_date);
				filterPrefsEditor_FiTac.putString("S_date_end", S_date_end);
				filterPrefsEditor_FiTac.apply();
				filterPrefsEditor_FiTac.putBoolean("SaveFilter_FiTac", true);

				// The label is read again and then mapped. "Indifférent" becomes "%", "Tâches sans
				// catégories" becomes "Tâches" and "Rendez-vous" becomes "RDV". Any other category
				// label passes through unchanged.
				S_cat = Spn_cat_Tac.getSelectedItem().toString();
				if (S_cat.equals("Indifférent")) {
					S_cat = "%";
				}else if(S_cat.equals("Tâches sans catégories")){
					S_cat = "Tâches";
				}else if(S_cat.equals("Rendez-vous")){
					S_cat = "RDV";
				}

				S_attr = Spn_attr_Tac.getSelectedItem().toString();
				if (S_attr.equals("Indifférent")) {
					S_attr = "%";
				}

				// For both date spinners, "Indifférent" maps to "I" and "Tâches non datées" maps
				// to "ND". Labels such as "Tâches du jour" or "Choisir une date" reach the
				// activity as plain text.
				S_date = Spn_date_Tac.getSelectedItem().toString();
				if (S_date.equals("Indifférent")) {
					S_date = "I";
				}else if(S_date.equals("Tâches non datées")){
					S_date = "ND";
				}

				S_date_end = Spn_date_end_Tac.getSelectedItem().toString();
				if (S_date_end.equals("Indifférent")) {
					S_date_end = "I";
				}else if(S_date_end.equals("Tâches non datées")){
					S_date_end = "ND";
				}
				
				Tac_Cat = S_cat;
				Tac_Att = S_attr;
				Tac_Dat = S_date;
				Tac_Dat_end = S_date_end;
				
				// The title is reset and the keyboard closed before the activity replaces this
				// screen with the filtered list.
				Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
				((MainActivity)requireActivity()).CloseKeyboard();
				((MainActivity)requireActivity()).displayFilter_Tac(Tac_Cat, Tac_Att, Tac_Dat, Tac_Dat_end);
		});
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//When and where the soft keyboard should be hidden when the fragment is displayed
		InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// This runs after onCreateView, so requireView already has a window token to pass.
		imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
	}
	
	/**
	 * The listener recolours the selected item's text only when a view is supplied and the choice
	 * is not "Indifférent". The cast assumes that the root of R.layout.spinner_item is a TextView.
	 */
	private void Spinner_Click(final Spinner spin){
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
				
				if(itemSelected != null && !spin.getSelectedItem().toString().equals("Indifférent")) {
					((TextView) itemSelected).setTextColor(Color.rgb(94, 68, 255));  //To change the color of the text in the spinner
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * The list returned by Get_Societes_Tac is handed to the adapter as it stands. Its first entry
	 * is what Reset selects.
	 */
	private void LoadSpn_attr_Tac(){
		Crud_Filter_Todo xactCRUD_Filt=new Crud_Filter_Todo(getActivity());
		List<String> list;
		list=xactCRUD_Filt.Get_Societes_Tac();

		dataAdapter_attr = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);
		dataAdapter_attr.setDropDownViewResource(R.layout.spinner_dropdown_item);
		Spn_attr_Tac.setAdapter(dataAdapter_attr);
	}
	
	/**
	 * The categories are reloaded on every opening, so the spinner reflects the current database
	 * contents.
	 */
	private void LoadSpn_cat_Tac(){
		Crud_Cat xactCRUD_cat=new Crud_Cat(getActivity());
		List<String> list;
		list=xactCRUD_cat.Get_All_Cats(1);

		dataAdapter_cat = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);
		dataAdapter_cat.setDropDownViewResource(R.layout.spinner_dropdown_item);
		Spn_cat_Tac.setAdapter(dataAdapter_cat);
	}
	
	/**
	 * The start list has seven entries, one of them "Choisir une date". The end list below has
	 * only the first six.
	 */
	private void LoadSpn_date_Tac(){
		List<String> list = new ArrayList<>();
		list.add("Indifférent");
    	list.add("Tâches du jour");
    	list.add("Tâches en retard");
    	list.add("Tâches à venir");
    	list.add("Tâches datées");
    	list.add("Tâches non datées");
    	list.add("Choisir une date");

		dataAdapter_date = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);
		dataAdapter_date.setDropDownViewResource(R.layout.spinner_dropdown_item);
		Spn_date_Tac.setAdapter(dataAdapter_date);
	}
	
	private void LoadSpn_date_end_Tac() {
		List<String> list = new ArrayList<>();
		list.add("Indifférent");
		list.add("Tâches du jour");
		list.add("Tâches en retard");
		list.add("Tâches à venir");
		list.add("Tâches datées");
		list.add("Tâches non datées");

		dataAdapter_date_end = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);
		dataAdapter_date_end.setDropDownViewResource(R.layout.spinner_dropdown_item);
		Spn_date_end_Tac.setAdapter(dataAdapter_date_end);
	}
	
	/**
	 * This override only delegates to the superclass. It is called because setHasOptionsMenu(true)
	 * is set in onCreateView.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
