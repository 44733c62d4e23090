/*
 * Builds the category filter screen. One spinner lists the categories from Crud_Cat, and the other
 * offers Indifférent, OUI or NON for the use criterion. The chosen labels are stored in the
 * "FilterPrefs_FiCat" preferences when the filter is applied, and restored the next time the
 * screen opens. Applying converts the labels to query values and passes them to
 * MainActivity.displayFilter_Cat, while cancelling returns to the category list view.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Cat_FragFilter extends Fragment implements AdapterView.OnItemSelectedListener{
	
	private Spinner Spn_cat_Cat, Spn_use_Cat;
	private TextView Stv_cat;
    /**
     * S_cat and S_use hold the displayed labels until the display button maps them to query
     * values. Cat_Cat and Cat_Use keep the mapped values.
     */
    private String Cat_Cat, Cat_Use,S_cat = "", S_use= "";
    private SharedPreferences.Editor filterPrefsEditor_FiCat;
    private ArrayAdapter<String> dataAdapter_cat, dataAdapter_use;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		   
		View rootView = inflater.inflate(R.layout.cat_filter, container, false );
		setHasOptionsMenu(true);

        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Filtrer les catégories");
		         
        Stv_cat = rootView.findViewById(R.id.Stv_cat);	

		// Spinner cat_Cat
        Spn_cat_Cat = rootView.findViewById(R.id.Sspinner_cat_Cat);
        LoadSpn_cat_Cat() ;	        
        Spinner_Click(Spn_cat_Cat);
         
		// Spinner use_Cat
		Spn_use_Cat = rootView.findViewById(R.id.Sspinner_use_Cat);
        LoadSpn_use_Cat() ;	        
        Spinner_Click(Spn_use_Cat); 
        // This replaces the listener that Spinner_Click just set on the same spinner, since a
        // spinner keeps one item-selected listener; only the category spinner keeps the colour
        // change.
        Spn_use_Cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	 @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    		 // The category choice applies only when use is Indifférent, so otherwise the category
    		 // spinner and its label are hidden; INVISIBLE keeps their layout space.
    		 if (parent.getSelectedItem().toString().equals("Indifférent")) {
    			 Stv_cat.setVisibility(View.VISIBLE);
    			 Spn_cat_Cat.setVisibility(View.VISIBLE);
		    }else{
		         Stv_cat.setVisibility(View.INVISIBLE);
		         Spn_cat_Cat.setVisibility(View.INVISIBLE);   
		    }	          
    	 }
    	 
    	 @Override
    	 public void onNothingSelected(AdapterView<?> parent) {
    	 }	    
	     });
        SharedPreferences FiCatPrefs = requireActivity().getSharedPreferences("FilterPrefs_FiCat", Context.MODE_PRIVATE);
        filterPrefsEditor_FiCat = FiCatPrefs.edit();
        // Restoring runs only after a filter has been applied once, since that is where the flag
        // is set to true.
        boolean filterSaved_FiCat = FiCatPrefs.getBoolean("SaveFilter_FiCat", false);
	    if (filterSaved_FiCat){
	           	    
	    	S_cat = FiCatPrefs.getString("S_cat","");
	        if (!S_cat.isEmpty() ) {
		    	 // getPosition returns -1 for a label no longer in the list, e.g. a deleted
		    	 // category, and Math.max turns that into the first entry.
		    	 int spinnerPosition = dataAdapter_cat.getPosition(S_cat);
		    	 Spn_cat_Cat.setSelection(Math.max(spinnerPosition, 0));
	        }
	        
	        S_use = FiCatPrefs.getString("S_use","");
	        if (S_use != null && !S_use.isEmpty() ) {
		    	 // Saved use labels always come from the fixed three-entry list, so they are found
		    	 // there.
		    	 int spinnerPosition = dataAdapter_use.getPosition(S_use);
		    	 Spn_use_Cat.setSelection(spinnerPosition);
	        }
	        
	    }
        // bouton réinitialiser
        Button SbtnReset_Cat = rootView.findViewById(R.id.SbtnReset_Cat);
        SbtnReset_Cat.setOnClickListener(v -> {
			try {
				// Reset only moves both spinners to their first entry; the stored preferences
				// change only when the filter is applied.
				Spn_cat_Cat.setSelection(0);
				Spn_use_Cat.setSelection(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
		});
              
        // bouton annuler
        Button SbtnCancel_Cat = rootView.findViewById(R.id.SbtnCancel_Cat);
        SbtnCancel_Cat.setOnClickListener(v -> {
			try {
				Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
				((MainActivity) requireActivity()).CloseKeyboard();
				((MainActivity) requireActivity()).displayView(12,0,"","","");
			}catch (Exception e) {
				e.printStackTrace();
			}
		});
        Button SbtnDisplay_Cat = rootView.findViewById(R.id.SbtnDisplay_Cat);
        SbtnDisplay_Cat.setOnClickListener(v -> {

			// The raw labels are saved first so that the spinners can later be restored by label;
			// mapping to query values happens afterwards.
			S_cat = Spn_cat_Cat.getSelectedItem().toString();
			S_use = Spn_use_Cat.getSelectedItem().toString();

			filterPrefsEditor_FiCat.putBoolean("SaveFilter_FiCat", true);
			filterPrefsEditor_FiCat.putString("S_cat", S_cat);
			filterPrefsEditor_FiCat.putString("S_use", S_use);
			filterPrefsEditor_FiCat.apply();

			filterPrefsEditor_FiCat.putBoolean("SaveFilter_FiCat", true);
			// Indifférent becomes "%" and Non attribué becomes an empty string; e.g. category
			// Indifférent with use OUI is passed on as ("%", "Oui").
			if(S_cat.equals("Indifférent")){
				S_cat = "%";
			}
			if(S_cat.equals("Non attribué")){
				S_cat = "";
			}
			S_use = Spn_use_Cat.getSelectedItem().toString();
			if(S_use.equals("Indifférent")){
				S_use = "%";
			}
			if(S_use.equals("OUI")){
				S_use="Oui";
			}
			if(S_use.equals("NON")){
				S_use="Non";
			}

			Cat_Cat = S_cat;
			Cat_Use = S_use;

			Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
			((MainActivity) requireActivity()).CloseKeyboard();
			((MainActivity) requireActivity()).displayFilter_Cat(Cat_Cat,Cat_Use);

		});
		return rootView;
	     
	}
	
	@Override	
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0); 
	 }
 
	private void Spinner_Click(final Spinner spin) {
	    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		// view is checked because the callback can run without an item view. Indifférent
	    		// keeps its default colour, and any other choice is drawn in rgb(94, 68, 255).
	    		if (view != null && !spin.getSelectedItem().toString().equals("Indifférent")) {
	    	     ((TextView) view).setTextColor(Color.rgb(94, 68, 255));
	    		}	         
	        }
	    	
	    	public void onNothingSelected(AdapterView<?> parent) {
	        }
	      });	
    }
    
	@Override	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			 super.onCreateOptionsMenu(menu,inflater);
	         
	}
	
	@Override	
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		
	}
    
	@Override	
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	private void LoadSpn_cat_Cat() {
	    Crud_Cat db = new Crud_Cat(getActivity());
	    List<String> lables;
	    // Entries come straight from Get_All_Cats(1); saved category labels are looked up in this
	    // list by their text.
	    lables = db.Get_All_Cats(1);
	    dataAdapter_cat = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lables);
	    dataAdapter_cat.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    Spn_cat_Cat.setAdapter(dataAdapter_cat);
	}
	
	private void LoadSpn_use_Cat() {
		List<String> lables = new ArrayList<>();
		// The first entry, Indifférent, is the choice that reset selects and the one under which
		// the category spinner stays visible.
		lables.add("Indifférent");
		lables.add("OUI");
		lables.add("NON");
	    dataAdapter_use = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lables);
	    dataAdapter_use.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    Spn_use_Cat.setAdapter(dataAdapter_use);
	}
}
