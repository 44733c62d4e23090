/*
 * Shows a one-field form that adds, renames or deletes a category, depending on the "Crud"
 * argument ("Add", "Update" or "Delete"). For Update and Delete, onCreateView loads the stored row
 * by the id in "CallCat" and keeps its name in cat_in. The save button normalizes the typed name
 * into the shared CatText field and passes it to AddMaj_Cat, which writes the local Crud_Cat store
 * and returns to the list through MainActivity.displayView. Deletion goes through a confirmation
 * in DeleteCat. Both inserts and deletes post the category to the server through saveCatToServer,
 * which reads CatText when Volley builds the request parameters.
 */
package com.pelroto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.zenlara.Tables;
import com.dorritix.Crud_Cat;
import com.dorritix.Tab_Cat;
import com.dalvetec.VolleySingleton;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Cat_Add_Update_Frag  extends Fragment{
	
	private EditText add_cat_Cat;
	private Button btnCrudCat_Tab_V;
	private Crud_Cat dbCat;

	/**
	 * cat_in holds the category name as loaded, before any edit. It is the key used to rename or
	 * unlink contacts, and a non-empty value makes the save button skip the duplicate check. RCF
	 * is passed to the cancel dialog and picks the list position after a delete.
	 */
	private String CatText, IdText, Crud, cat_in , RCF = "";
    private String mgD, titleD;

	/**
	 * ListPosCat is the list position to show on return. CAT_ID is the database id of the edited
	 * row and is set only in Update and Delete.
	 */
	private int ListPosCat, CAT_ID;
	
	private Tab_Cat t_cat;
	
	private DialogFragment dialogFrag_Y = null;
	private DialogFragment dialogFrag_YC = null;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires a "Crud" argument, since every branch below calls Crud.equals on it.
		Crud = getArguments().getString("Crud");
        RCF = getArguments().getString("RCF");
		View rootView = inflater.inflate(R.layout.cat_add_update, container, false );
		setHasOptionsMenu(true);
		Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Home");
		dbCat = new Crud_Cat(getActivity());
        if(Crud.equals("Update") || Crud.equals("Delete")){
			if(Crud.equals("Update")) Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Mise à jour catégorie");
			if(Crud.equals("Delete")) Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Effacer catégorie");
        }else{
			Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Nouvelle catégorie");
        }
        add_cat_Cat = rootView.findViewById(R.id.add_cat_Cat);

		if (Crud.equals("Update") || Crud.equals("Delete")) {
			// CallCat carries the id as a string, so it is parsed here; a non-numeric value throws
			// NumberFormatException.
			CAT_ID = Integer.parseInt(Objects.requireNonNull(requireArguments().getString("CallCat")));
            t_cat = dbCat.Get_One_Cat(CAT_ID);

			ListPosCat = getArguments().getInt("ListPosCat");
			cat_in = t_cat.getCat();
			if (t_cat.getCat() != null && !t_cat.getCat().isEmpty()){
				add_cat_Cat.setText(cat_in);		    
			}	
		}
        btnCrudCat_Tab_V = rootView.findViewById(R.id.btnCrudCat_Tab_V);
		// Delete mode reuses the save button as the delete trigger, with its own label.
		if (Crud.equals("Delete")) {
			btnCrudCat_Tab_V.setText(R.string.btnDeleteTab);
		}
        btnCrudCat_Tab_V.setOnClickListener(v -> {
            if (Crud.equals("Delete")) {
                DeleteCat();
            }else {
                // A non-empty original name means an existing row is being renamed, so no
                // duplicate lookup is done and even an unchanged name is saved.
                if (cat_in != null && !cat_in.isEmpty()) {
                    // Trims, turns every É into E, then upper-cases only the first letter (mapping
                    // É or é to E) and lower-cases the rest; e.g. "  CAFÉ noir" becomes "CAFE
                    // noir", then "Cafe noir".
                    CatText = add_cat_Cat.getText().toString().trim().replace("É", "E");
                    if (CatText.length() >= 1) {
                        CatText = CatText.substring(0, 1).toUpperCase(Locale.getDefault()).replace("É", "E").replace("é", "E") + CatText.substring(1).toLowerCase(Locale.getDefault());
                    }
                    AddMaj_Cat("0");
                } else {
                    IdText = "";
                    CatText = add_cat_Cat.getText().toString().trim().replace("É", "E");
                    if (CatText.length() >= 1) {
                        CatText = CatText.substring(0, 1).toUpperCase(Locale.getDefault()).replace("É", "E").replace("é", "E") + CatText.substring(1).toLowerCase(Locale.getDefault());
                    }
                    // Any result other than "-1" is treated as an existing category with the same
                    // normalized name, so a warning dialog is shown and nothing is stored.
                    if (!dbCat.GetIdS_Cat(CatText).equals("-1")) {
                        titleD = "";
                        mgD = "Une fiche exite déjà pour cette catégorie";
                        dialogFrag_Y = CustomDialog_Y.newInstance(mgD, "", 0);
                        ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                    } else {
                        AddMaj_Cat("0");
                    }
                }
            }
        });
        Button btnCrudCat_Tab_C = rootView.findViewById(R.id.btnCrudCat_Tab_C);
        btnCrudCat_Tab_C.setOnClickListener(v -> {
            titleD = "";
            mgD = "Sortir sans enregistrer ?";
            // The confirmation dialog receives the list position, RCF and mode; this handler
            // itself saves nothing.
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 18, ListPosCat, RCF, Crud, "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });
		if (Crud.equals("Update") || Crud.equals("Delete")) {
		    add_cat_Cat.setText(t_cat.getCat());
		}		
		// Add mode starts from an empty field.
		if (Crud.equals("Add")) {
		    Reset_Text();
		}
		return rootView;        
	
	}
	   @Override
	   public void onDestroyView() {
		   super.onDestroyView();
	   }
	   
	   
	    @Override
	    public void onPause() {
	         super.onPause();
	     }

	    @Override
		public void onResume() {

	        super.onResume();
	    }
	    
	    @Override
	    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	       super.onActivityCreated(savedInstanceState);

	       // Hides the soft keyboard once the view exists, using the window token of the
	       // fragment's root view.
	       InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	       imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0); 
	    }
		
		
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		    // Only Update mode makes the category delete action visible in the menu.
		    if (Crud.equals("Update")) {
		       menu.findItem(R.id.mb_deleteCat).setVisible(true);
		    } else {
		       menu.findItem(R.id.mb_deleteCon).setVisible(false);
		    }
			super.onCreateOptionsMenu(menu,inflater);
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	          case R.id.mb_deleteCat:
				    DeleteCat();
	            return true;

	          default:
	            return super.onOptionsItemSelected(item);
	        }
	     }
	    
	    private void Reset_Text() {
			add_cat_Cat.getText().clear();
		}
	    private void DeleteCat() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Etes vous sur de vouloir supprimer cette catégorie \nToutes les contacts appartenant à cette catégorie ne le seront plus");
            builder.setNegativeButton("ANNULER", null);
            builder.setPositiveButton("OUI",  (dialog, which) -> {
                try {

                    // The local row is removed first, then contacts are unlinked by the old name
                    // in cat_in, not by the edited text.
                    dbCat.Delete_Cat(CAT_ID);
                    dbCat.DeleteContact_Cat(cat_in);

                    // CatText is recomputed here because getParams reads it when the request is
                    // built, so the server receives the normalized field text along with the id.
                    CatText = add_cat_Cat.getText().toString().trim().replace("É", "E");
                    if (CatText.length() >= 1) {
                        CatText = CatText.substring(0, 1).toUpperCase(Locale.getDefault()).replace("É", "E").replace("é", "E") + CatText.substring(1).toLowerCase(Locale.getDefault());
                    }
                    // afterSave "No" means the server reply only closes the progress dialog and
                    // triggers no further local write.
                    saveCatToServer("Delete", String.valueOf(CAT_ID), "No");
                    Toast.makeText(getActivity(), "Données supprimées", Toast.LENGTH_SHORT).show();

                    Reset_Text();
                    // With an empty RCF the list reopens one position above the deleted entry
                    // (ListPosCat 5 gives 4); otherwise it reopens at position 0.
                    if(RCF.equals("")) {
                        ((MainActivity) requireActivity()).displayView(12, (ListPosCat - 1), "", Crud, "");
                    }else{
						((MainActivity) requireActivity()).displayView(12, 0, "", Crud, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            builder.show();
        }
	 
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   	    super.onActivityResult(requestCode, resultCode, data);
	   	    ((MainActivity) requireActivity()).CloseKeyboard();
			Cat_Visible();
	    }
		
		private void saveCatToServer(final String CrudC, final String IdC, final String afterSave) {
			final ProgressDialog loading = new ProgressDialog(getActivity());
			loading.setMessage("Saving Catégorie...");
			loading.show();
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					Tables.CatSyncSavePath,
					response -> {
						loading.dismiss();
						try {
							//converting response to json object
							JSONObject main_Respons = new JSONObject(response);

							// With afterSave "Yes", the row is written locally with state "1" when
							// the JSON reply's error flag is false, and "0" otherwise. A network
							// failure also writes "0". With "No", the reply is ignored beyond
							// dismissing the dialog.
							if (afterSave.equals("Yes")){
								if (!main_Respons.getBoolean("error")) {
									AddMaj_Cat("1");
								}else{
									AddMaj_Cat("0");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					},
					error -> {
						loading.dismiss();
						if (afterSave.equals("Yes")) {
							AddMaj_Cat("0");
						}
					})	  {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("crud", CrudC);
					params.put("id", IdC);
					params.put("cat", CatText);
					return params;
				}
			};
			VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
	   }
		private void AddMaj_Cat(final String state) {
	        // An empty normalized name is rejected with a dialog instead of being stored.
	        if(CatText.length() !=0) {
				if (Crud.equals("Update")) {
                    // Renaming keeps CAT_ID and the given sync state, then moves contacts from the
                    // old name in cat_in to the new name.
                    dbCat.Update_Cat(new Tab_Cat(CAT_ID, CatText, state));
                    dbCat.UpdateContact_Cat(cat_in, CatText);
                }else {
					Log.v("LogCat1", "1");
                    dbCat.Add_Cat(new Tab_Cat(CatText, state));
                }

	            dbCat.close();
	            String tMsg ="Données insérées dans la base Catégories";
	            if (Crud.equals("Update")) tMsg ="Fiche mise à jour";
	            Toast.makeText(getActivity(), tMsg, Toast.LENGTH_SHORT).show();
	            Reset_Text();
	            if (Crud.equals("Add")) {
                    // After an insert, the new row's id and list position are looked up by name.
                    // The server gets an "Update" for that id, and the list opens at the new
                    // entry's position.
                    Integer tmpInt = dbCat.GetIdI_Cat(CatText);
                    saveCatToServer("Update", String.valueOf(tmpInt.intValue()), "No");
					ListPosCat = dbCat.GetPos_Cat(CatText);
                }
	            ((MainActivity) requireActivity()).displayView(12,ListPosCat, "",Crud, "");
	        }else{
	        	titleD = "";
				mgD = "Le champ catégorie est obligatoire";
				dialogFrag_Y = CustomDialog_Y.newInstance(mgD, "", 0);
				Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");				
				((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
	        }
		}
	private void Cat_Visible(){

	}
}
