/*
 * Shows a form that adds, updates or deletes one task (a Tab_Todo), with the mode chosen by the
 * "Crud" argument, and writes the task through Crud_Todo. onCreateView reads the arguments, wires
 * each field, icon and button, and in Update or Delete mode fills the form from the stored record.
 * In Add mode it opens a three-way choice dialog. Picker and dialog answers come back through
 * onActivityResult, which fills dates and time, sets Choice or reloads the occurrence text.
 * OccurCalc then splits that text into the repeat code. AddMajTac converts and checks the dates,
 * saves, and returns to the screen named by RCF; DeleteTac and ArchiveTac end the same way after a
 * confirmation.
 */
package com.pelroto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Todo;
import com.dialog.Dialog_Occur_Crud;
import com.calrenor_multi.MultiSelection_Spinner;
import com.tools.CustomDialog_Check;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;
import com.tools.DatePickerFragment;
import com.tools.TimePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements the spinner and multi-selection listener interfaces, but only selectedStrings acts,
 * showing the chosen strings in a toast; the category and society choices are instead read from
 * the spinners at save time.
 */
public class Todo_Add_Update_Frag extends Fragment implements AdapterView.OnItemSelectedListener, MultiSelection_Spinner.OnMultipleItemsSelectedListener {


	/**
	 * Form fields. The date and time ones take no typed input and are filled by the pickers
	 * through onActivityResult, with dates shown as dd/MM/yyyy.
	 */
	private EditText add_titre_Tac,add_desc_Tac,add_date_todo_Tac,add_date_todo_Tac_end,add_time_Tac,add_cat_Tac;
	/**
	 * add_occur_Tac holds the whole occurrence text and stays hidden; add_occur_Tac_temp shows the
	 * sixth item of it, as extracted by OccurCalc.
	 */
	private EditText add_occur_Tac;
	private EditText add_occur_Tac_temp;

	private TextView TXT_add_societe_Tac;
	private TextView add_societe_Tac;

	/**
	 * Parsed start and end dates left by the last conversion, in AddMajTac or after the end-date
	 * picker; AddMajTac compares them and passes them to getDaysDifference.
	 */
	private Date Date_date_Tac;
	private Date Date_date_Tac_end;

	/**
	 * Repeat code: the seventh occurrence item set by OccurCalc, replaced in AddMajTac by a day
	 * count when an end date differs from the start. It is null until OccurCalc first runs, and
	 * AddMajTac calls equals on it, so OccurCalc must have run before a save.
	 */
	private String valid_repeat_Tac;

	private Spinner Spn_cat_Tac,Spn_societe_Tac;
	private ArrayAdapter<String> dataAdapter_cat_Tac;
	/**
	 * Society name of the task: the txt_task string when Choice is 1, otherwise the selected
	 * society; also handed to the occurrence dialog.
	 */
	private String yourFirm_Tac;

	private String Date_S;
	/**
	 * Id of the task being updated or deleted, parsed from the "CallTodo" argument; it stays 0 in
	 * Add mode.
	 */
	private int TODO_ID;
	private Crud_Todo dbTac;
	private Crud_Contact dbCon;
	private Crud_Cat dbCat;
	private Tab_Todo t_todo;

	private SimpleDateFormat inputFormat;
	private SimpleDateFormat outputFormat;
	private int ListPosTac;
	/**
	 * Start and end dates ready for storage in yyyy/MM/dd; text too short to be a date is kept as
	 * typed.
	 */
	private String valid_date_Tac = null;
	private String valid_date_Tac_end = null;
	private String valid_titre_Tac = null;
	/**
	 * Mode, one of "Add", "Update" or "Delete"; RCF and CalDate are the return screen and calendar
	 * date, passed on to dialogs and navigation.
	 */
	private String Crud;
	private String RCF = "";
	private String CalDate = "";
	private ImageView Del_Xcat,Valid_Xcat,Annul_Xcat,Plus_Xcat;

	/**
	 * Request codes that let onActivityResult tell which picker answered: start date, end date or
	 * time. They differ from the 1 used by the choice and occurrence dialogs.
	 */
	private static final int DP_add_date_todo_Tac = 200;
	private static final int DP_add_date_todo_Tac_end = 201;
	private static final int DP_add_time_Tac = 202;

	/**
	 * Choice holds the Add-mode answer: 1 after resultCode 1, 2 after resultCode 2. Any value but
	 * 1, including the initial 0, makes AddMajTac read the society spinner.
	 */
	private String titleD; private int Choice; private String  mgD;
	private DialogFragment dialogFrag_Y =null;private DialogFragment dialogFrag_YC =null;
	private DialogFragment dialogFrag_occur_crud =null;
	private int ListPosCon;

	/**
	 * Hides the soft keyboard once the view exists, so the form opens without it.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);}
	/**
	 * The "Crud" and "CalDate" arguments must be present: both are dereferenced with no null
	 * check, Crud right away and CalDate on the first date tap.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Crud = this.getArguments().getString("Crud");     RCF = this.getArguments().getString("RCF");  CalDate= this.getArguments().getString("CalDate");
		View v = inflater.inflate(R.layout.todo_add_update, container, false); setHasOptionsMenu(true);
		yourFirm_Tac=getString(R.string.txt_task);
		dbTac = new Crud_Todo(getActivity());
		if(Crud.equals("Update") || Crud.equals("Delete")){ if(Crud.equals("Update")){
															Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Mise à jour tâche");}
															if(Crud.equals("Delete")){
															Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Effacer tâche");}
			// The id arrives as a string and is parsed; ListPosTac keeps the task's list position
			// for the return trip.
			TODO_ID = Integer.parseInt(Objects.requireNonNull(requireArguments().getString("CallTodo")));
			t_todo=dbTac.Get_One_Todo(TODO_ID);
			ListPosTac=this.getArguments().getInt("ListPosTac");
		}
		else {Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Nouvelle tâche");}
		// TYPE_NULL blocks typing into the date, so a tap opens the picker instead.
		add_date_todo_Tac = v.findViewById(R.id.add_date_Tac); add_date_todo_Tac.setInputType(InputType.TYPE_NULL);
		// Seeds the start-date picker with CalDate when one was given. Otherwise it uses the date
		// already shown and copies it into CalDate, so later taps reuse that value and a return to
		// the calendar uses it too. Empty text opens the picker with no date. Delete mode ignores
		// the tap.
		add_date_todo_Tac.setOnClickListener(view -> {if(!Crud.equals("Delete")){if(!CalDate.isEmpty()){showDatePickerDialog(CalDate, 1);
			} else if(!add_date_todo_Tac.getText().toString().isEmpty()){ CalDate= add_date_todo_Tac.getText().toString();showDatePickerDialog(CalDate, 1);
			} else {showDatePickerDialog("", 1);}}});
		add_date_todo_Tac_end = v.findViewById(R.id.add_date_Tac_end); add_date_todo_Tac_end.setInputType(InputType.TYPE_NULL);
		// Opens the end-date picker directly; showDatePickerDialog still refuses it while the
		// start date is empty.
		add_date_todo_Tac_end.setOnClickListener(view -> {if(!Crud.equals("Delete")){showDatePickerDialog("", 2);}});
		add_time_Tac = v.findViewById(R.id.add_time_Tac); add_time_Tac.setInputType(InputType.TYPE_NULL);
		add_time_Tac.setOnClickListener(view -> {if(!Crud.equals("Delete")){showTimePickerDialog("", 1);}});
		add_cat_Tac = v.findViewById(R.id.add_cat_Tac); TXT_add_societe_Tac = v.findViewById(R.id.TXT_add_societe_Tac);
		add_societe_Tac = v.findViewById(R.id.add_societe_Tac);
		add_titre_Tac = v.findViewById(R.id.add_titre_Tac); add_desc_Tac = v.findViewById(R.id.add_desc_Tac); add_occur_Tac = v.findViewById(R.id.add_occur_Tac); add_occur_Tac_temp = v.findViewById(R.id.add_occur_Tac_temp);
		// The raw occurrence text is never shown; only its extracted item in add_occur_Tac_temp
		// is.
		add_occur_Tac.setVisibility(View.GONE);
		ImageView ic = v.findViewById(R.id.calendar_date_todo_Tac);
		// Same choice of seed date as the start-date field above.
		ic.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { if(!Crud.equals("Delete")){if(!CalDate.isEmpty()){showDatePickerDialog(CalDate, 1);
					} else if(!add_date_todo_Tac.getText().toString().isEmpty()){ CalDate= add_date_todo_Tac.getText().toString();showDatePickerDialog(CalDate, 1);
					} else {showDatePickerDialog("", 1);}}}});
		ImageView icBAck = v.findViewById(R.id.calendar_date_todo_Tac_end);
		// Unlike the end-date field itself, this icon opens the picker only while the occurrence
		// item reads "En une fois". For any other occurrence it shows a message instead.
		icBAck.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { if(!Crud.equals("Delete")){
				if(add_occur_Tac_temp.getText().toString().equals("En une fois")){showDatePickerDialog("", 2);}
				else{titleD="";mgD = "Champ non modifiable si occurence définie  !";
					dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
					((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A");
				}
			} }});
		ImageView icBTime = v.findViewById(R.id.time_todo_Tac);
		icBTime.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { if(!Crud.equals("Delete")){ showTimePickerDialog("", 1); }}});

		ImageView icBTac = v.findViewById(R.id.edit_occur_Tac);
		icBTac.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
			// The occurrence dialog needs a title longer than one character first; a blank or
			// one-letter title only shows a message.
			valid_titre_Tac= add_titre_Tac.getText().toString().trim();
			if(valid_titre_Tac.length()<=1){titleD="";mgD = "Remplir le champ tâche en premier";
				dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
				((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A"); }else{
				// Requires a start date of at least five characters and an end date shorter than
				// six, the length AddMajTac treats as a date. The dialog gets the society, the
				// task id, the start date, the mode and RCF, and this fragment is its target with
				// request code 1.
				if(add_date_todo_Tac_end.length()<6 && add_date_todo_Tac.length()>=5){

					((MainActivity)requireActivity()).CloseKeyboard();
					// The society passed on follows the Add-mode choice, the same rule AddMajTac
					// uses.
					if(Choice==1){
						yourFirm_Tac=getString(R.string.txt_task);
					}else{
						yourFirm_Tac=Spn_societe_Tac.getSelectedItem().toString();
					}
					dialogFrag_occur_crud=Dialog_Occur_Crud.newInstance(yourFirm_Tac,TODO_ID,add_date_todo_Tac.getText().toString(),Crud,RCF);
					dialogFrag_occur_crud.setTargetFragment(Todo_Add_Update_Frag.this, 1);
					((MainActivity)requireActivity()).DialogFragManager(dialogFrag_occur_crud,"A");
				}else{titleD="";mgD = "Définir la date de début, sans la date de fin  !";
					dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
					((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A");
				}}
		}});
		// Each clear icon empties one field and is hidden in Delete mode. Clearing the occurrence
		// puts occur_start back and reruns OccurCalc, so the shown item and repeat code follow.
		ImageView icBdelDateT_Bad = v.findViewById(R.id.delete_date_todo_Tac);
		icBdelDateT_Bad.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { add_date_todo_Tac.setText(null); }} );if(Crud.equals("Delete")){icBdelDateT_Bad.setVisibility(View.INVISIBLE);}
		ImageView icBdelDateT_Bad2 = v.findViewById(R.id.delete_date_todo_Tac_end);
		icBdelDateT_Bad2.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { add_date_todo_Tac_end.setText(""); }} );if(Crud.equals("Delete")){icBdelDateT_Bad2.setVisibility(View.INVISIBLE);}
		ImageView icBdelDateT_Bad3 = v.findViewById(R.id.delete_time_Tac);
		icBdelDateT_Bad3.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { add_time_Tac.setText(null); }} );if(Crud.equals("Delete")){icBdelDateT_Bad3.setVisibility(View.INVISIBLE);}
		ImageView icBdelDateT_Bad4 = v.findViewById(R.id.delete_occur_Tac);
		icBdelDateT_Bad4.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { add_occur_Tac.setText(R.string.occur_start); OccurCalc();}} );if(Crud.equals("Delete")){icBdelDateT_Bad4.setVisibility(View.INVISIBLE);}
		// In Delete mode the main button deletes. Otherwise it saves only with a non-empty title,
		// and gtF "Valid" makes AddMajTac navigate afterwards.
		Button Btn_Crud_Tac_V = v.findViewById(R.id.btnCrudTac_Tab_V); if(Crud.equals("Delete")){Btn_Crud_Tac_V.setText(R.string.btnDeleteTab);}
		Btn_Crud_Tac_V.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
			if(Crud.equals("Delete")){DeleteTac();}else{
				if (add_titre_Tac.length() == 0 ) { titleD="";mgD = "Le champ intitulé est obligatoire";
					dialogFrag_Y= CustomDialog_Y.newInstance(mgD,"",0);
					((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A" );
				}else{ AddMajTac("No","Valid");
				}
			}
		}} );
		Button Btn_Crud_Tac_C = v.findViewById(R.id.btnCrudTac_Tab_C);
		Btn_Crud_Tac_C.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
				titleD="";mgD = "Sortir sans enregistrer ?";
				// Asks before leaving without saving; CustomDialog_YC gets code 4 with the list
				// position, RCF, mode and calendar date.
				dialogFrag_YC = CustomDialog_YC.newInstance(mgD,"",4,ListPosTac,RCF,Crud,CalDate);
				((MainActivity)requireActivity()).DialogFragManager(dialogFrag_YC,"A" );
			}} );

		Button Btn_Crud_Tac_G = v.findViewById(R.id.btnCrudTac_Tab_G); Btn_Crud_Tac_G.setVisibility(View.VISIBLE);
		Btn_Crud_Tac_G.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
			// The contact id is looked up from the society text before asking. OUI saves with gtF
			// "Go" and then shows the contact; NON shows the contact unsaved. "Go" stops AddMajTac
			// from navigating unless the society is "A faire", so the contact screen is the one
			// that opens.
			yourFirm_Tac = add_societe_Tac.getText().toString(); dbCon = new Crud_Contact(getActivity()); ListPosCon = dbCon.GetId_Contact(yourFirm_Tac);
			String IdCon = String.valueOf(ListPosCon);
			mgD="Enregistrer avant de sortir ?";
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
			alt_bld.setMessage(mgD); alt_bld.setCancelable(false);
			alt_bld.setPositiveButton("OUI", (dialog, id) -> {
				AddMajTac("No","Go");
				((MainActivity)requireActivity()).displayUpdateDelCon(IdCon,ListPosCon,RCF,Crud);
			});
			alt_bld.setNegativeButton("NON", (dialog, id) -> {((MainActivity)requireActivity()).displayUpdateDelCon(IdCon,ListPosCon,RCF,Crud);
			});
			AlertDialog alert = alt_bld.create(); alert.show();
		}} );

		// The society spinner is loaded but stays hidden until resultCode 2 shows it; the society
		// text view is shown in its place.
		Spn_societe_Tac=v.findViewById(R.id.Sspinner_societe_Tac);
		LoadSpn_societe();Spn_societe_Tac.setOnItemSelectedListener(this);
		Spn_cat_Tac=v.findViewById(R.id.Sspinner_cat_Tac);
		LoadSpn_cat();Spn_cat_Tac.setOnItemSelectedListener(this);
		add_cat_Tac.setVisibility(View.INVISIBLE);Spn_cat_Tac.setVisibility(View.VISIBLE);TXT_add_societe_Tac.setVisibility(View.INVISIBLE);add_societe_Tac.setVisibility(View.VISIBLE);Spn_societe_Tac.setVisibility(View.INVISIBLE);
		Annul_Xcat = v.findViewById(R.id.AnnulXcatCon_img); Del_Xcat = v.findViewById(R.id.DelXcatCon_img);
		Plus_Xcat = v.findViewById(R.id.AddXcatCon_img); Valid_Xcat = v.findViewById(R.id.ValidXcatCon_img);
		// Xcat_Visible hides every category control, so the spinner, and outside Delete mode the
		// add icon, are shown again right after.
		Xcat_Visible(); if(Crud.equals("Delete")){Spn_cat_Tac.setVisibility(View.VISIBLE);} else{Spn_cat_Tac.setVisibility(View.VISIBLE);Plus_Xcat.setVisibility(View.VISIBLE);}
		// Swaps to an entry field for a new category. The confirm and cancel listeners are set
		// again on each tap.
		Plus_Xcat.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { Xcat_Visible();
			add_cat_Tac.setVisibility(View.VISIBLE);Valid_Xcat.setVisibility(View.VISIBLE);Annul_Xcat.setVisibility(View.VISIBLE);
			add_cat_Tac.setText("");add_cat_Tac.setHint("Nouvelle catégorie");Spn_cat_Tac.getSelectedItem().toString();
			Valid_Xcat.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
				String MixNouvCat=add_cat_Tac.getText().toString().trim();
				// Upper-cases the first letter and lower-cases the rest, so "rEUNION" becomes
				// "Reunion" before the lookup. The code treats an id of -1 from GetIdI_Cat as "not
				// yet stored".
				if (!MixNouvCat.isEmpty()) { MixNouvCat= MixNouvCat.substring(0, 1).toUpperCase(Locale.getDefault()) + MixNouvCat.substring(1).toLowerCase(Locale.getDefault());
					dbCat = new Crud_Cat(getActivity());int Id_Cat = dbCat.GetIdI_Cat(MixNouvCat);
					if(Id_Cat!=-1){titleD="";mgD = "Cette catégorie exite déjà";
						dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
						((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A" );
					}
					// The category is added only when the check above does not find it; either way
					// the name is then selected in the reloaded spinner.
					if(Id_Cat==-1)dbCat.Add_Cat(new Tab_Cat(MixNouvCat,"0")); dbCat.close();	LoadSpn_cat(); int pos = dataAdapter_cat_Tac.getPosition(MixNouvCat); Spn_cat_Tac.setSelection(pos);
				} else{titleD="";mgD = "Champ vide";
					dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
					((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"" );
				}
				((MainActivity)requireActivity()).CloseKeyboard();Xcat_Visible(); Spn_cat_Tac.setVisibility(View.VISIBLE);Plus_Xcat.setVisibility(View.VISIBLE);
			}} );Annul_Xcat.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
				// Cancel restores the spinner and add icon and puts MajCatTemp back into the
				// hidden entry field.
				Xcat_Visible();Spn_cat_Tac.setVisibility(View.VISIBLE);Plus_Xcat.setVisibility(View.VISIBLE);add_cat_Tac.setText(R.string.MajCatTemp);add_cat_Tac.setHint("");
			}} );
		}} );
		// Update and Delete fill the form from t_todo. The raw stored start date is set first, so
		// it stays shown if the yyyy/MM/dd to dd/MM/yyyy conversion fails. Dates shorter than two
		// characters are not converted.
		if(Crud.equals("Update") || Crud.equals("Delete")){
			add_date_todo_Tac.setText(t_todo.getDate_Tac());
			try{ inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
				if(t_todo.getDate_Tac().length()>=2){Date_S = t_todo.getDate_Tac();Date_S =outputFormat.format(Objects.requireNonNull(inputFormat.parse(Date_S)));// au format jj/mm/aaaa
					add_date_todo_Tac.setText(Date_S);
				} if(t_todo.getDate_Tac_end().length()>=2){Date_S = t_todo.getDate_Tac_end();Date_S =outputFormat.format(Objects.requireNonNull(inputFormat.parse(Date_S)));// au format jj/mm/aaaa
					add_date_todo_Tac_end.setText(Date_S);}
			}catch (Exception ee) {Log.e("FragUpTa_init",""+ee);}
			add_cat_Tac.setText(t_todo.getCat().trim());
			// Selects the stored category by name; ArrayAdapter.getPosition gives -1 for a name
			// the spinner lacks.
			int position = dataAdapter_cat_Tac.getPosition(add_cat_Tac.getText().toString().trim());Spn_cat_Tac.setSelection(position);
			// The stored society must be non-empty, since its first letter is taken with
			// substring(0, 1).
			String social = t_todo.getSociete(); social = social.substring(0, 1).toUpperCase(Locale.getDefault()) + social.substring(1).toLowerCase(Locale.getDefault());
			add_societe_Tac.setText(social);add_titre_Tac.setText(t_todo.getTitre()); add_desc_Tac.setText(t_todo.getDesc());add_time_Tac.setText(t_todo.getTime_Tac());
			// An empty stored occurrence is replaced by occur_start, so OccurCalc has text to
			// split.
			add_occur_Tac.setText(t_todo.getOccur()); if(add_occur_Tac.getText().toString().isEmpty()){add_occur_Tac.setText(R.string.occur_start);}OccurCalc();
		// A task whose society is "A faire" has no contact to open, so the contact button is
		// removed.
		if(social.trim().equals("A faire")){Btn_Crud_Tac_G.setVisibility(View.GONE);}
		}
		// Add mode clears the form and opens CustomDialog_Check with three choices, targeting this
		// fragment with request code 1. onActivityResult handles resultCode 1 and 2 by setting
		// Choice.
		if(Crud.equals("Add")){ Btn_Crud_Tac_G.setVisibility(View.GONE); Reset_Text();
			titleD = "Ajouter une tâche...";
			CharSequence[] List_Choice = new CharSequence[3];List_Choice[0] = " personnelle ";List_Choice[1] = " pour un contact existant ";List_Choice[2] = " pour un nouveau contact ";
			DialogFragment dialogFrag = CustomDialog_Check.newInstance(titleD, 1,List_Choice,RCF );
			dialogFrag.setTargetFragment(Todo_Add_Update_Frag.this, 1);
			((MainActivity) requireActivity()).DialogFragManager(dialogFrag, "CheckTodo");
		}
		return v;}
	/**
	 * Turns the list-like occurrence text into items. Brackets are dropped and ", " becomes ","
	 * before splitting on commas, so "[a, b, c, d, e, f, g]" puts f into add_occur_Tac_temp and g
	 * into valid_repeat_Tac. The text must hold at least seven items, and the first five are not
	 * used here.
	 */
	private void OccurCalc(){
		String str=add_occur_Tac.getText().toString();
		str=str.replace("[","");str=str.replace(", ",",");str=str.replace("]","");
		String separator = ",";
		String[] stringArray = TextUtils.split(str, separator);
		List<String> listCala = new ArrayList<>(Arrays.asList(stringArray));
		String temp=listCala.get(5).trim();
		add_occur_Tac_temp.setText(temp);
		valid_repeat_Tac = listCala.get(6).trim();
	}

	@Override
	public void onDestroyView() {super.onDestroyView();}


	/**
	 * startEnd 1 opens the start-date picker seeded with datec. startEnd 2 opens the end-date
	 * picker seeded with the start date, and only when a start date is shown. The request code
	 * tells onActivityResult which field to fill.
	 */
	private void showDatePickerDialog(String datec, int startEnd) {
		add_date_todo_Tac.setShowSoftInputOnFocus(false);add_date_todo_Tac_end.setShowSoftInputOnFocus(false);
		if(startEnd==2){if(add_date_todo_Tac.getText().toString().isEmpty() ){titleD = "";mgD = "Date de début à entrer en premier  !";
			dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
			((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A");
		}else{ String inC=add_date_todo_Tac.getText().toString();

			DialogFragment newFragment = DatePickerFragment.newInstance(inC, startEnd);
			newFragment.setTargetFragment(Todo_Add_Update_Frag.this,DP_add_date_todo_Tac_end);
			newFragment.show(getFragmentManager(), "datePicker");
			((MainActivity)requireActivity()).CloseKeyboard(); }
		}else{DialogFragment newFragment = DatePickerFragment.newInstance(datec, startEnd);
			if(startEnd==1){ newFragment.setTargetFragment(Todo_Add_Update_Frag.this, DP_add_date_todo_Tac);}
			if(startEnd==2){ newFragment.setTargetFragment(Todo_Add_Update_Frag.this, DP_add_date_todo_Tac_end);}
			newFragment.show(getFragmentManager(), "datePicker");
			((MainActivity)requireActivity()).CloseKeyboard();
		}
	}
	/**
	 * Sets DP_add_time_Tac as the target request only when startEnd is 1; other values open the
	 * picker with no target fragment.
	 */
	private void showTimePickerDialog(String datec,int startEnd) {add_time_Tac.setShowSoftInputOnFocus(false);
		DialogFragment newFragment = TimePickerFragment.newInstance(datec);
		if(startEnd==1){ newFragment.setTargetFragment(Todo_Add_Update_Frag.this, DP_add_time_Tac);}
		newFragment.show(getFragmentManager(), "timePicker");
		((MainActivity)requireActivity()).CloseKeyboard();
	}

	@Override
	public void onPause() {super.onPause();}
	@Override
	public void onResume() { super.onResume();}

	/**
	 * Handles the dialogs' result codes 1 to 3 and the pickers' Activity.RESULT_OK, which is -1,
	 * so the branches never overlap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data);
		// resultCode 1 sets Choice 1, shows txt_task, capitalised, as the society, hides the
		// society spinner and resets the occurrence.
		if (resultCode == 1){Choice=1;yourFirm_Tac=getString(R.string.txt_task);
			String Tac = yourFirm_Tac;
			Tac= Tac.substring(0, 1).toUpperCase(Locale.getDefault()) + Tac.substring(1).toLowerCase(Locale.getDefault());
			add_societe_Tac.setText(Tac);
			TXT_add_societe_Tac.setVisibility(View.INVISIBLE);add_societe_Tac.setVisibility(View.VISIBLE);Spn_societe_Tac.setVisibility(View.INVISIBLE);
			add_occur_Tac.setText(R.string.occur_start); OccurCalc();
		}// A faire
		// resultCode 2 sets Choice 2 and shows the society spinner, whose selection becomes the
		// society at save time.
		if (resultCode == 2){Choice=2;
			TXT_add_societe_Tac.setVisibility(View.VISIBLE);add_societe_Tac.setVisibility(View.INVISIBLE);Spn_societe_Tac.setVisibility(View.VISIBLE);
			add_occur_Tac.setText(R.string.occur_start); OccurCalc();
		} //Autre
		// resultCode 3 reloads the occurrence text. In Update mode it comes from the stored task.
		// Otherwise it comes from a temporary task found under the society name plus "temp" plus
		// task_temp, and that task is then deleted, so only its occurrence text is kept.
		if(resultCode == 3) {dbTac = new Crud_Todo(getActivity());
		if (Crud.equals("Update")) {t_todo = dbTac.Get_One_Todo(TODO_ID);
			add_occur_Tac.setText(t_todo.getOccur());
		}else{
		if(Choice==1){
			yourFirm_Tac=getString(R.string.txt_task);
		}else{
			yourFirm_Tac=Spn_societe_Tac.getSelectedItem().toString();
		}
		int TaskId = dbTac.GetId_TodoCon(yourFirm_Tac + "temp" + getString(R.string.task_temp));
			Tab_Todo tempTodo = dbTac.Get_One_Todo(TaskId);
			add_occur_Tac.setText(tempTodo.getOccur());
			dbTac.Delete_Todo(TaskId);
		} OccurCalc();}
		if (resultCode == Activity.RESULT_OK) {if(data==null){return;}
			String DateCom = data.getStringExtra("value");
			if (requestCode == DP_add_date_todo_Tac){add_date_todo_Tac.setText(DateCom);}
			else if(requestCode == DP_add_date_todo_Tac_end){add_date_todo_Tac_end.setText(DateCom);
					// After an end date is picked, both dates are converted from dd/MM/yyyy to
					// yyyy/MM/dd and compared. An earlier end only shows a message here and the
					// text stays; AddMajTac checks again before saving.
					try{ inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
						valid_date_Tac= add_date_todo_Tac.getText().toString();
						Date_date_Tac = inputFormat.parse(valid_date_Tac);valid_date_Tac = outputFormat.format(Date_date_Tac);
						valid_date_Tac_end= add_date_todo_Tac_end.getText().toString();
						Date_date_Tac_end = inputFormat.parse(valid_date_Tac_end);valid_date_Tac_end = outputFormat.format(Date_date_Tac_end);
						if(Date_date_Tac_end.getTime()<Date_date_Tac.getTime()){
							titleD = "";mgD = "La date de fin ne peut être inférieure à la date de début";
							dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
							((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A");
						}
					}catch (Exception ee) {Log.e("Todo_Add_update",""+ee);}
			}
			if(requestCode == DP_add_time_Tac){add_time_Tac.setText(DateCom);((MainActivity)requireActivity()).CloseKeyboard();}
			add_date_todo_Tac.setShowSoftInputOnFocus(false);add_date_todo_Tac_end.setShowSoftInputOnFocus(false);add_time_Tac.setShowSoftInputOnFocus(false); }
		((MainActivity)requireActivity()).CloseKeyboard();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	@Override
	public void selectedIndices(List<Integer> indices) { }
	@Override
	public void selectedStrings(List<String> strings) { Toast.makeText(getActivity(), strings.toString(), Toast.LENGTH_SHORT).show(); }
	/**
	 * Rebuilds the category adapter from Crud_Cat and preselects "Rdv". It also runs after a new
	 * category is added, so callers must set their own selection after it.
	 */
	private void LoadSpn_cat() {
		Crud_Cat dbCat = new Crud_Cat(getActivity());List<String> List_Tab_cat; List_Tab_cat = dbCat.Get_All_Cats_L();
		dataAdapter_cat_Tac = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, List_Tab_cat);
		dataAdapter_cat_Tac.setDropDownViewResource(R.layout.spinner_dropdown_item);Spn_cat_Tac.setAdapter(dataAdapter_cat_Tac);
		int position = dataAdapter_cat_Tac.getPosition("Rdv");Spn_cat_Tac.setSelection(position);
	}
	/**
	 * Fills the society spinner from Crud_Filter_Contact's society list.
	 */
	private void LoadSpn_societe() {
		Crud_Filter_Contact dbCon = new Crud_Filter_Contact(getActivity());List<String> List_Con_societe; List_Con_societe = dbCon.Get_Societes_Con();
		ArrayAdapter<String> dataAdapter_societe_Con = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, List_Con_societe);
		dataAdapter_societe_Con.setDropDownViewResource(R.layout.spinner_dropdown_item);Spn_societe_Tac.setAdapter(dataAdapter_societe_Con);
	}
	/**
	 * Delete shows only in Update mode. Archive shows except in Add mode and for "A faire" tasks.
	 * Both items must already be in the menu, since findItem results are used unchecked.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem itemD = menu.findItem(R.id.mb_deleteTac);itemD.setVisible(false);if(Crud.equals("Update")){itemD.setVisible(true);}
		MenuItem itemA = menu.findItem(R.id.mb_archiveTac);itemA.setVisible(true);if(Crud.equals("Add")){itemA.setVisible(false);}else{if(add_societe_Tac.getText().toString().trim().equals("A faire")){itemA.setVisible(false);}}
		super.onCreateOptionsMenu(menu, inflater);}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {if (item.getItemId() == R.id.mb_deleteTac) {DeleteTac();return true;}
	if (item.getItemId() == R.id.mb_archiveTac) {ArchiveTac();return true;} return super.onOptionsItemSelected(item);}

	///Reset formulaire
	private void Reset_Text(){ add_cat_Tac.getText().clear(); add_titre_Tac.getText().clear(); add_desc_Tac.getText().clear();
	    // Clearing the occurrence leaves OccurCalc nothing to split; in Add mode the choice result
	    // refills it with occur_start.
	    add_date_todo_Tac.getText().clear(); add_date_todo_Tac_end.getText().clear(); add_time_Tac.getText().clear(); add_occur_Tac.getText().clear();
	  }

	/**
	 * Archive "Yes" stores the category as "Archive". gtF "Valid" always navigates afterwards, and
	 * "Go" only for an "A faire" society. Text of six or more characters is parsed as dd/MM/yyyy
	 * and stored as yyyy/MM/dd; shorter text is stored as typed. A parse failure is logged and the
	 * save still goes on.
	 */
	private void AddMajTac(String Archive,String gtF) {
		try { inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
			if(add_date_todo_Tac.length()>=6) {
				valid_date_Tac= add_date_todo_Tac.getText().toString();
				Date_date_Tac = inputFormat.parse(valid_date_Tac);valid_date_Tac = outputFormat.format(Date_date_Tac);
			}else{valid_date_Tac= add_date_todo_Tac.getText().toString();}
			if(add_date_todo_Tac_end.length()>=6) {
				valid_date_Tac_end= add_date_todo_Tac_end.getText().toString();
				Date_date_Tac_end = inputFormat.parse(valid_date_Tac_end);valid_date_Tac_end = outputFormat.format(Date_date_Tac_end);
			}else{valid_date_Tac_end= add_date_todo_Tac_end.getText().toString();}
		}catch (Exception ee){Log.e("Todo_Add_update",""+ee);}

		// The save is refused, with TimeStatus "0", when an end date is set but the start is
		// shorter than six characters or later than the end. The length test comes first, so the
		// dates are compared only when both were parsed.
		String TimeStatus="1";if(add_date_todo_Tac_end.length()>=6){if(add_date_todo_Tac.length()<6 || Date_date_Tac_end.getTime()<Date_date_Tac.getTime()){
	  titleD = "";mgD = "La date de fin ne peut être inférieure à la date de début";
	  dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
	  ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y,"A");
	  TimeStatus="0";}}
		if(TimeStatus.equals("1")){
		// An end date that differs from the start replaces the repeat code with the day count, for
		// example "3" for a three-day span. Otherwise "U" and "J" are kept and any other code
		// becomes "0".
		if(valid_date_Tac_end!=null && !valid_date_Tac_end.isEmpty() && !valid_date_Tac_end.equals(valid_date_Tac)) { valid_repeat_Tac= String.valueOf(getDaysDifference(Date_date_Tac, Date_date_Tac_end));
		}else{ if(!valid_repeat_Tac.equals("U") && !valid_repeat_Tac.equals("J")) {valid_repeat_Tac = "0";}}
		// Saves the category picked in the spinner; an archive replaces it with "Archive".
		String chCat = Spn_cat_Tac.getSelectedItem().toString(); if(Archive.equals("Yes")){chCat="Archive";}
		String firm;
		// In Add mode the society follows Choice. In other modes it is the shown society text with
		// É made E and the first letter capitalised.
		if(Crud.equals("Add")){
			if(Choice==1){
				firm=getString(R.string.txt_task);
			}else{
				firm=Spn_societe_Tac.getSelectedItem().toString();
			}

		} else{firm = add_societe_Tac.getText().toString().trim().replace("É","E");
            if(!firm.isEmpty()){ firm = firm.substring(0, 1).toUpperCase(Locale.getDefault()).replace("É","E").replace("é","E") + firm.substring(1).toLowerCase(Locale.getDefault());}
		}
		// The title is stored with only its first letter upper case.
		valid_titre_Tac=add_titre_Tac.getText().toString(); if(!valid_titre_Tac.isEmpty()){ valid_titre_Tac = valid_titre_Tac.substring(0, 1).toUpperCase(Locale.getDefault()) + valid_titre_Tac.substring(1).toLowerCase(Locale.getDefault());
		}
		String valid_desc_Tac = add_desc_Tac.getText().toString();String valid_time_Tac = add_time_Tac.getText().toString();String valid_occur_Tac = add_occur_Tac.getText().toString();
		dbTac = new Crud_Todo(getActivity());
		if(Crud.equals("Update")){ Tab_Todo contd=new Tab_Todo(TODO_ID,chCat,valid_titre_Tac,valid_desc_Tac,valid_date_Tac,valid_date_Tac_end,valid_time_Tac,valid_occur_Tac,valid_repeat_Tac,firm);
			dbTac.Update_TodoC(contd);
		} else{ Tab_Todo tg=new Tab_Todo(chCat,valid_titre_Tac,valid_desc_Tac,valid_date_Tac,valid_date_Tac_end,valid_time_Tac,valid_occur_Tac,valid_repeat_Tac,firm);
			dbTac.Add_TodoC(tg);
		}
		dbTac.close();Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu"); String mg="Données rajoutées aux tâches à faire";
		if(Crud.equals("Update")){mg="tâche mise à jour";}
		Toast.makeText(getActivity(), mg, Toast.LENGTH_SHORT).show();
		Reset_Text();
		// Renvoi is 1 for gtF "Valid", or for "Go" with an "A faire" society; in other cases the
		// caller does its own navigation.
		int Renvoi=0;
		if(gtF.equals("Go") && firm.equals("A faire")){
			Renvoi=1;
		}else{if(gtF.equals("Valid")){
			Renvoi=1;
		}}
		// RCF names the screen to go back to: "C" the calendar at CalDate, "R" the reminder view
		// with its dialog, "" the task list at ListPosTac, any other value the task list at its
		// top. None opens when Renvoi is 0.
		switch(RCF) {
			case "C":
				if(Renvoi!=0)((MainActivity)requireActivity()).displayViewCal(CalDate);
				break;
			case "R":
				if(Renvoi!=0) {((MainActivity) requireActivity()).displayView(0, 0, "R", Crud, "");
					((MainActivity) requireActivity()).showDialogRelance();
				}
				break;
			case "":
				if(Renvoi!=0)((MainActivity)requireActivity()).displayView(10,ListPosTac,"",Crud,"");
				break;
			default:
				if(Renvoi!=0)((MainActivity)requireActivity()).displayView(10,0,"",Crud,"");
				break;
		}

	}}
	private static int getDaysDifference(Date fromDate,Date toDate) {
		// Whole days between the two dates, rounded to the nearest day of 86,400,000 ms: both are
		// local midnights, so an hour lost or gained at a daylight-saving change does not count.
		// An end before the start gives a negative or zero count. Returns 0 when either date is null.
		if(fromDate==null||toDate==null)return 0;return (int)Math.round( (toDate.getTime() - fromDate.getTime()) / (1000.0 * 60 * 60 * 24));
	}
	/**
	 * After confirmation, saves the current form with category "Archive" and returns as a normal
	 * save does.
	 */
	private void ArchiveTac() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		alt_bld.setMessage("Etes vous sur de vouloir archiver cette tâche ?");alt_bld.setNegativeButton("ANNULER", null);
		alt_bld.setPositiveButton("OUI", (dialog, id) -> {
			try { AddMajTac("Yes", "Valid");
			} catch (Exception e) { e.printStackTrace();}
		});
		AlertDialog alert = alt_bld.create(); alert.show();
	}
	private void DeleteTac() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		alt_bld.setMessage("Etes vous sûr de vouloir supprimer cette tâche ?");alt_bld.setNegativeButton("ANNULER", null);
		alt_bld.setPositiveButton("OUI", (dialog, id) -> {
			try {
				dbTac.Delete_Todo(TODO_ID);Toast.makeText(getActivity(), "Données supprimées", Toast.LENGTH_SHORT).show();
				Reset_Text();
				int destination=-1;
				// Any RCF other than "C", "R" or "" leaves destination at -1, which falls through to
				// the default view 14.
				switch(RCF) {
					case "C":
						destination=2;
						break;
					case "R":
						destination=1;
						break;
					case "":
						destination=0;
						break;
				}

				switch(destination) {
					case 0:
						((MainActivity)requireActivity()).displayView(10,ListPosTac-1,"",Crud,"");
					break;
					case 1: ((MainActivity)requireActivity()).displayView(0,0,"R",Crud,""); ((MainActivity)requireActivity()).showDialogRelance();
						break;
					case 2:
						((MainActivity)requireActivity()).displayViewCal(CalDate);
						break;
					default:
						((MainActivity)requireActivity()).displayView(14,0,"",Crud,"");
						break;
				}

			} catch (Exception e) {e.printStackTrace();}
		});
		AlertDialog alert = alt_bld.create(); alert.show();
	}

	/**
	 * Hides all category controls, including the spinner; each caller then shows the ones it
	 * needs.
	 */
	private void Xcat_Visible() {Valid_Xcat.setVisibility(View.INVISIBLE);Annul_Xcat.setVisibility(View.INVISIBLE);
		Del_Xcat.setVisibility(View.GONE); Spn_cat_Tac.setVisibility(View.INVISIBLE); add_cat_Tac.setVisibility(View.INVISIBLE);Plus_Xcat.setVisibility(View.INVISIBLE);
	}


	/**
	 * mgD starts as null, which also passes the test below, so the divider is coloured unless mgD
	 * is exactly empty. The divider is looked up by the platform's "titleDivider" id and skipped
	 * when not found.
	 */
	@Override
	public void onStart() {super.onStart();
		// Colour the dialog title divider
		if(!"".equals(mgD)){final Resources res = getResources();
			final int dividerColor = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
			final int titleDividerId = res.getIdentifier("titleDivider", "id", "android");
			final View titleDivider = requireActivity().findViewById(titleDividerId);
			if (titleDivider != null) {titleDivider.setBackgroundColor(dividerColor);}
		}
	}
}
