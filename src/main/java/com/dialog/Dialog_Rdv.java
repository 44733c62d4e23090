/*
 * Shows a dialog that lists the appointments returned by Crud_Filter_Todo.Filter_Rdv and lets the
 * user mute it for about an hour. onCreateView reads the mode RCF and wires the mute checkbox to
 * the FilterPrefs_Rdv preferences. It dismisses the dialog at once while a stored mute is still
 * running, unless the mode is "F". onActivityCreated then fills the list through Set_Rappel and
 * dismisses the dialog when no appointment was found.
 */
package com.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.adapter.Adapter_Rappel;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Filter_Todo;
import com.dorritix.Tab_Todo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class Dialog_Rdv extends DialogFragment {

	private ListView listRappels;
	private String RCF;
	private final ArrayList<Tab_Todo> rappel_data = new ArrayList<>();

	/**
	 * Stored dates use yyyy/MM/dd and are shown as dd/MM/yyyy in each row.
	 */
	private final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
	private final SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

	private CheckBox Stop_dialog_rdv;
	/**
	 * Holds the mute flag Stop_Rdv and its end time DayNow_P; the checkbox writes them and each
	 * onCreateView reads them.
	 */
	public SharedPreferences filterPreferences_Rdv;
	private SharedPreferences.Editor filterPrefsEditor_Rdv;

	private String day_D;

	/**
	 * The day argument is ignored, and only the mode is stored, because the appointment list does
	 * not depend on a day.
	 */
	public static Dialog_Rdv newInstance(String day, String RCF) {
		Dialog_Rdv f = new Dialog_Rdv();

		Bundle args = new Bundle();
		args.putString("RCF", RCF);


		f.setArguments(args);

		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_rappel, container, false);


		RCF = getArguments().getString("RCF");


		TextView WeekNumber = v.findViewById(R.id.WeekNumber);


		WeekNumber.setVisibility(View.GONE);


		// No day applies here; Set_Rappel receives null and does not use it.
		day_D = null;

		// Jour J
		Calendar cal = Calendar.getInstance();
		// Both instants use this pattern so that the stored end time can later be parsed back with
		// the same format.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
		String dayNow = format1.format(cal.getTime());

		// Dans une heure
		cal.add(Calendar.HOUR, 1);
		// The end of the mute window is fixed when the view is created, not when the box is
		// ticked.
		String dayNowPlus = format1.format(cal.getTime());


		filterPreferences_Rdv = requireActivity().getSharedPreferences("FilterPrefs_Rdv", Context.MODE_PRIVATE);

		Stop_dialog_rdv = v.findViewById(R.id.Stop_dialog_rdv);

		Stop_dialog_rdv.setOnClickListener(view -> {

			filterPrefsEditor_Rdv = filterPreferences_Rdv.edit();

			// Ticking stores the flag and the end time, then asks MainActivity to close the dialog
			// for this mode. Unticking clears only the flag and leaves the old end time stored.
			if (Stop_dialog_rdv.isChecked()) {
				filterPrefsEditor_Rdv.putBoolean("Stop_Rdv", true);
				filterPrefsEditor_Rdv.putString("DayNow_P", dayNowPlus);
				filterPrefsEditor_Rdv.apply();
				((MainActivity) requireActivity()).closeDialogRdv(RCF);
			} else {
				filterPrefsEditor_Rdv.putBoolean("Stop_Rdv", false);
				filterPrefsEditor_Rdv.apply();
			}


		});


		Boolean StopDialogRdv = filterPreferences_Rdv.getBoolean("Stop_Rdv", false); // getting Boolean
		String Day_Now = filterPreferences_Rdv.getString("DayNow_P", ""); // getting String

		try {
			// Both strings are parsed back to milliseconds to compare instants. If no end time was
			// ever stored, the empty default fails to parse, so the catch leaves the box as the
			// layout sets it and the dialog shows.
			long daynow = Objects.requireNonNull(format1.parse(dayNow)).getTime();
			long day_now = Objects.requireNonNull(format1.parse(Day_Now)).getTime();

			// The dialog is dismissed only while it is muted and the end time is still ahead; mode
			// "F" always shows. Example: ticking in a dialog created at 10:00 stores 11:00, so a
			// dialog opened at 10:30 is dismissed and one opened at 11:05 shows.
			if (StopDialogRdv.equals(true) && daynow < day_now && !this.RCF.equals("F")) {
				Log.v("RDVb", "dismiss");
				Stop_dialog_rdv.setChecked(true);
				this.dismiss();
			} else {
				Stop_dialog_rdv.setChecked(false);
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}


		listRappels = v.findViewById(R.id.listRappels);
		listRappels.setEmptyView(v.findViewById(R.id.empty));


		String ultitle = "RDV(s) à J+1 Max";
		Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>" + ultitle + "</font>", Html.FROM_HTML_MODE_LEGACY));

		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			Set_Rappel(day_D);


			// An empty result closes the dialog, so it never appears with only the empty view.
			if (rappel_data.size() == 0) {

				this.dismiss();
			}


		} catch (Exception e) {
			Log.e("Dialog Rappel Late", "Error Set Rappel : " + e);
		}

	}


	private void Set_Rappel(String dayderule) {
		// Cleared first so that a repeated call does not duplicate rows.
		rappel_data.clear();

		Crud_Filter_Todo task_cr = new Crud_Filter_Todo(getActivity());

		ArrayList<Tab_Todo> rdv;


		// dayderule is not used; every call runs the same query.
		rdv = task_cr.Filter_Rdv();


		for (int i = 0; i < rdv.size(); i++) {

			int var_id = rdv.get(i).getID();

			String date_Tac = rdv.get(i).getDate_Tac();
			try {
				// Strings shorter than six characters are kept as they are. A parse failure also
				// keeps the raw string and is only logged.
				if (date_Tac.length() >= 6) {
					date_Tac = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_Tac)));
				}
			} catch (Exception e) {
				Log.e("Pb format date_rdv", "" + e);
			}

			String date_Tac_end = rdv.get(i).getDate_Tac_end();
			try {
				if (date_Tac_end.length() >= 6) {
					date_Tac_end = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_Tac_end)));
				}
			} catch (Exception e) {
				Log.e("Pb format date_rdv", "" + e);
			}

			String societe = rdv.get(i).getSociete();
			// The first letter is raised and the rest lowered, so "bOULANGERIE" becomes
			// "Boulangerie"; an empty name is left unchanged.
			if (societe.length() >= 1) {
				societe = societe.substring(0, 1).toUpperCase(Locale.getDefault())
						+ societe.substring(1).toLowerCase(Locale.getDefault());
			}


			String cat = rdv.get(i).getCat();
			String titre = rdv.get(i).getTitre();
			String desc = rdv.get(i).getDesc();
			String time_Tac = rdv.get(i).getTime_Tac();
			String occur = rdv.get(i).getOccur();

			Tab_Todo cu_todo_rdv = new Tab_Todo();
			cu_todo_rdv.setID(var_id);
			cu_todo_rdv.setCat(cat);
			cu_todo_rdv.setTitre(titre);
			cu_todo_rdv.setDesc(desc);
			cu_todo_rdv.setDate_Tac(date_Tac);
			cu_todo_rdv.setDate_Tac_end(date_Tac_end);
			cu_todo_rdv.setTime_Tac(time_Tac);
			cu_todo_rdv.setOccur(occur);
			cu_todo_rdv.setSociete(societe);

			rappel_data.add(cu_todo_rdv);

		}
		task_cr.close();

		// Passes "Yes" where the reminder dialog passes "No" with the same row layout.
		Adapter_Rappel adapterRappel = new Adapter_Rappel(getActivity(), R.layout.dialog_rappel_row, rappel_data, null, RCF, "Yes");
		listRappels.setAdapter(adapterRappel);
		adapterRappel.notifyDataSetChanged();
	}


	@Override
	public void onStart() {
		super.onStart();

		Resources res = getResources();
		// Looks up the platform title divider by name; if no view is found, the null check skips
		// the tinting.
		int dividerID = res.getIdentifier("titleDivider", "id", "android");
		int color = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);


		// Dig up reference to divider view from dialog
		View dividerView = Objects.requireNonNull(getDialog()).findViewById(dividerID);

		if (dividerView != null) {
			dividerView.setBackgroundColor(color);
		}
	}

}
