/*
 * Shows a dialog that lists to-do reminders chosen by the mode string given to newInstance. Mode
 * "R" lists late reminders, and mode "C" lists the reminders of a given day and also shows that
 * day's week number. newInstance stores the mode, plus the day for "C", in the arguments.
 * onCreateView reads them into RCF and day_D and builds the header, then onActivityCreated passes
 * day_D to Set_Rappel, which queries Crud_Filter_Todo, reformats each row and binds the list.
 */
package com.dialog;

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
import com.zenlara.R;
import com.dorritix.Crud_Filter_Todo;
import com.dorritix.Tab_Todo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class Dialog_Rappel extends DialogFragment {

	private ListView listRappels;
	private String RCF;
	/**
	 * Rows shown by the list; the adapter is bound to this same instance, and Set_Rappel refills
	 * it on each call.
	 */
	private final ArrayList<Tab_Todo> rappel_data = new ArrayList<>();

	/**
	 * Stored dates use yyyy/MM/dd and are shown as dd/MM/yyyy; the pair serves both the week
	 * number and each row's dates.
	 */
	private final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
	private final SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	private String day_D;

	public static Dialog_Rappel newInstance(String day, String RCF) {
		Dialog_Rappel f = new Dialog_Rappel();

		Bundle args = new Bundle();
		args.putString("RCF", RCF);

		// Only mode "C" carries a day; in the other modes the key is absent and onCreateView sets
		// day_D to null.
		if (RCF.equals("C")) {
			args.putString("day", day);
		}
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_rappel, container, false);


		RCF = getArguments().getString("RCF");


		TextView WeekNumber = v.findViewById(R.id.WeekNumber);
		CheckBox StopDialogRappel = v.findViewById(R.id.Stop_dialog_rdv);


		if (RCF.equals("C")) {
			try {
				day_D = getArguments().getString("day");

				String inputString1 = day_D;
				// Reformatting to dd/MM/yyyy makes the fixed offsets below hold: characters 0-2
				// give the day, 3-5 the month and the last four the year. A day that fails to
				// parse goes to the catch, and the week text stays as the layout sets it.
				String inputString2 = outputFormat.format(Objects.requireNonNull(inputFormat.parse(inputString1)));
				Calendar calendar = Calendar.getInstance();

				//parse day month year

				String part1Day = inputString2.substring(0, 2);
				String part2Month = inputString2.substring(3, 5);
				String part3Year = inputString2.substring(inputString2.length() - 4);

				int dayOfMonth = Integer.parseInt(part1Day);
				int monthOfYear = Integer.parseInt(part2Month);
				int year = Integer.parseInt(part3Year);

				// set() below leaves the milliseconds untouched, so clearing them first puts the
				// instant exactly at midnight of that day.
				calendar.setTimeInMillis(0);

				// Calendar months start at zero, so month 03 becomes 2; the week number then
				// follows the default locale's week rules.
				calendar.set(year, monthOfYear - 1, dayOfMonth, 0, 0, 0);


				int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);

				String StringWeekNumber = "semaine " + weekOfYear;

				WeekNumber.setText(StringWeekNumber);


			} catch (Exception e) {
				Log.e("Dialog_Rappel", e + "");
			}
		} else {
			WeekNumber.setVisibility(View.GONE);


			day_D = null;
		}

		// The shared layout holds the stop-showing checkbox, which only the appointment dialog
		// uses, so it is hidden here.
		StopDialogRappel.setVisibility(View.GONE);

		listRappels = v.findViewById(R.id.listRappels);
		listRappels.setEmptyView(v.findViewById(R.id.empty));


		String ultitle;

		if (RCF.equals("C")) {
			ultitle = "A relancer ce jour";

		} else {
			ultitle = "A relancer";

		}
		Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>" + ultitle + "</font>", Html.FROM_HTML_MODE_LEGACY));

		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Runs after onCreateView, so RCF, day_D and listRappels are already set; a failure is
			// only logged.
			Set_Rappel(day_D);

		} catch (Exception e) {
			Log.e("Dialog Rappel Late", "Error Set Rappel : " + e);
		}

	}


	private void Set_Rappel(String dayderule) {
		// Cleared first so that a repeated call does not duplicate rows.
		rappel_data.clear();

		Crud_Filter_Todo task_cr = new Crud_Filter_Todo(getActivity());

		ArrayList<Tab_Todo> rappel;


		// Only "R" takes late reminders; every other mode queries by day with dayderule.
		if (RCF.equals("R")) {

			rappel = task_cr.Filter_Rappels_Late();

		} else {

			rappel = task_cr.Filter_Rappels_Cal(dayderule);
		}


		for (int i = 0; i < rappel.size(); i++) {

			int var_id = rappel.get(i).getID();

			String date_Tac = rappel.get(i).getDate_Tac();
			try {
				// Strings shorter than six characters, such as an empty date, are kept as they
				// are. A parse failure also keeps the raw string and is only logged.
				if (date_Tac.length() >= 6) {
					date_Tac = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_Tac)));
				}
			} catch (Exception e) {
				Log.e("Pb format date_rappel", "" + e);
			}

			String date_Tac_end = rappel.get(i).getDate_Tac_end();
			try {
				if (date_Tac_end.length() >= 6) {
					date_Tac_end = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_Tac_end)));
				}
			} catch (Exception e) {
				Log.e("Pb format date_rappel", "" + e);
			}

			String societe = rappel.get(i).getSociete();
			// The first letter is raised and the rest lowered, so "bOULANGERIE" becomes
			// "Boulangerie"; an empty name is left unchanged.
			if (societe.length() >= 1) {
				societe = societe.substring(0, 1).toUpperCase(Locale.getDefault())
						+ societe.substring(1).toLowerCase(Locale.getDefault());
			}


			String cat = rappel.get(i).getCat();
			String titre = rappel.get(i).getTitre();
			String desc = rappel.get(i).getDesc();
			String time_Tac = rappel.get(i).getTime_Tac();
			String occur = rappel.get(i).getOccur();

			// A fresh Tab_Todo carries the display-formatted values, so the query's objects are
			// not altered.
			Tab_Todo cu_todo_rappel = new Tab_Todo();
			cu_todo_rappel.setID(var_id);
			cu_todo_rappel.setCat(cat);
			cu_todo_rappel.setTitre(titre);
			cu_todo_rappel.setDesc(desc);
			cu_todo_rappel.setDate_Tac(date_Tac);
			cu_todo_rappel.setDate_Tac_end(date_Tac_end);
			cu_todo_rappel.setTime_Tac(time_Tac);
			cu_todo_rappel.setOccur(occur);
			cu_todo_rappel.setSociete(societe);

			rappel_data.add(cu_todo_rappel);

		}
		task_cr.close();

		// Passes "No" where the appointment dialog passes "Yes" with the same row layout.
		Adapter_Rappel adapterRappel = new Adapter_Rappel(getActivity(), R.layout.dialog_rappel_row, rappel_data, null, RCF, "No");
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
