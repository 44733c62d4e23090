/*
 * Shows a month calendar page. It takes its starting month from a "CalDate" argument or from
 * today, fills a day grid with GridCellAdapter and a weekday header with GridDayAdapter, and lets
 * arrow and today buttons move between months. The month and year fields hold the shown month (1
 * to 12) and are shared by NavMonth, the add button and setGridCellAdapterToDate. Whenever they
 * change, setGridCellAdapterToDate rebuilds the adapter and the header text.
 */
package com.ralrazo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class FragCalendar extends Fragment {
    /**
     * Android DateFormat pattern for the header: the full month name followed by the four-digit
     * year.
     */
    private static final String dateTemplate = "MMMM yyyy";

    /**
     * Weekday labels with Monday first, the same row order GridCellAdapter assumes when it counts
     * the blank cells before the 1st.
     */
    private static final String[] GRID_DATA = {"Lun", "Mar", "Mer", "Jeu", "Ven", "Sam", "Dim"};

    private GridCellAdapter gAdapter;

    private Calendar _calendar;
    /**
     * The shown month is held as 1 to 12, not Calendar's 0 to 11.
     */
    private int month, year;
    private GridView calendarView;
    private TextView currentMonth;
    private ImageButton prevMonthArrow, currentDayPng, nextMonthArrow;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        final View view= inflater.inflate(R.layout.frag_calendar, container, false);
        setHasOptionsMenu(true);
        // Throws NullPointerException, which nothing here catches, when the host activity has no
        // framework action bar.
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");


        _calendar = Calendar.getInstance(Locale.getDefault());

        _calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        try{
            // The first two characters give the month and the last four the year, which is the
            // MM/yyyy form the add button sends: "03/2031" gives month 3 and year 2031. An empty
            // string selects today's month. A missing bundle or key, or non-digits, ends in the
            // catch, which only logs.
            final String sCalDate= getArguments().getString("CalDate");

            if (!sCalDate.equals("")) {
                final String sMonth = sCalDate. substring(0, 2);
                final String sYear = sCalDate. substring(sCalDate.length()-4);
                month=Integer.parseInt(sMonth);
                year=Integer.parseInt(sYear);
            }
            else{
                month=_calendar. get(Calendar.MONTH)+1;
                year=_calendar. get(Calendar.YEAR);
            }
        }catch (Exception e){
            Log.e("FragCalendar",""+e);
        }

        // Shows the stored DayNow_P text, or an empty string when that key was never saved.
        final SharedPreferences PREFS1 = requireActivity().getSharedPreferences("FilterPrefs_Rdv", Context.MODE_PRIVATE);
        String sReponse=PREFS1.getString("DayNow_P","");
        TextView day_now =  view.findViewById(R.id.TXT_Rdv_hour);
        day_now.setText(sReponse);
        //************************************************************

        prevMonthArrow = view.findViewById(R.id.prevMonthArrow);
        prevMonthArrow.setOnClickListener(this::NavMonth);

        // show icon
        currentDayPng = view.findViewById(R.id.currentDayPng);
        currentDayPng.setOnClickListener(this::NavMonth);

        //show current month
        currentMonth = view.findViewById(R.id.currentMonth);
        // This shows today's month at first; setGridCellAdapterToDate below replaces it with the
        // chosen month.
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

        nextMonthArrow = view.findViewById(R.id.nextMonthArrow);
        nextMonthArrow.setOnClickListener(this::NavMonth);

        Button btnAddTac=view.findViewById(R.id.btnAddTacCal);
        btnAddTac.setOnClickListener(v -> {
            // Zero-padded, so the page receives for example "04/2031", the form the CalDate
            // parsing above reads back.
            final String sMonth=(month <10 ? "0"+ month :""+ month );
            final String sYear=""+ year;

            ((MainActivity) getActivity()).displayView(2,0,"C","","" +sMonth +"/" +sYear);
        });

        calendarView = view.findViewById(R.id.calendar);
        // Initialised
        gAdapter = new GridCellAdapter(getActivity(), month, year);
        gAdapter.notifyDataSetChanged();
        calendarView.setAdapter(gAdapter);

        GridView calendarToolbar = view.findViewById(R.id.calendarDay);
        GridDayAdapter dAdapter= new GridDayAdapter(getActivity(), GRID_DATA);
        dAdapter.notifyDataSetChanged();
        calendarToolbar.setAdapter(dAdapter);

        setGridCellAdapterToDate(month, year);

        return view;
    }
    /**
     * Each call builds a new adapter, so the database is queried again for the new month.
     */
    private void setGridCellAdapterToDate(int month, int year)
    {
        gAdapter = new GridCellAdapter(getActivity(), month, year);
        // Calendar months are 0-based, while month here is 1 to 12. The 1st, so that a shorter
        // month than today's cannot roll into the next one.
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        gAdapter.notifyDataSetChanged();
        calendarView.setAdapter(gAdapter);
    }

    /**
     * One handler serves all three buttons, told apart by view identity. The arrows wrap the year:
     * month 1 going back becomes 12 of the previous year, and month 12 going forward becomes 1 of
     * the next.
     */
    private void NavMonth(View v){
        if (v == prevMonthArrow) {
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            setGridCellAdapterToDate(month, year);
        }
        if (v == currentDayPng){ // to get current month and year
            // A fresh instance is needed because setGridCellAdapterToDate moved _calendar to the
            // 1st of the shown month.
            _calendar = Calendar.getInstance(Locale.getDefault());
            month = _calendar. get(Calendar.MONTH)+1;
            year = _calendar. get(Calendar.YEAR);
            setGridCellAdapterToDate(month, year);
        }
        if (v == nextMonthArrow) {
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }
            setGridCellAdapterToDate(month, year);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null for an id that is not in the menu, so all three items must already
        // be in the activity's menu.
        menu.findItem(R.id.mb_accueil).setVisible(true);
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_listingTac).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
