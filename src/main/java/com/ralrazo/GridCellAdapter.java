/*
 * Supplies the cells of a month grid. The constructor records today's date, printMonth builds a
 * list of "day-status-MM-yyyy" strings in grid order, and getView turns each string into a
 * numbered, tinted, clickable button. printMonth pads the front with the previous month's last
 * days and the end with the next month's first days, so the list fills whole weeks. It also marks
 * today, weekends and feast days, and loads the month's to-do rows from the database to mark days
 * with tasks or Rdv rows. findNumberOfEventsPerMonth then counts those rows per day, so it must
 * run after printMonth.
 */
package com.ralrazo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Filter_Todo;
import com.dorritix.Tab_Todo;
import com.dialog.Dialog_Rappel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class GridCellAdapter extends BaseAdapter {
    /**
     * Makes the last leading cell land on the previous month's final day rather than one day
     * before it.
     */
    private static final int DAY_OFFSET = 1;
    private final List<String> list;
    private final Context context;
    /**
     * Per-day counts of the month's to-do rows, keyed the way each cell writes its date; getView
     * reads them.
     */
    private final HashMap<String, Integer> eventsPerMonthMap;

    /**
     * The shown month's to-do rows, each date cut to its two-digit day. printMonth refills this
     * list and findNumberOfEventsPerMonth reads it.
     */
    private ArrayList<Tab_Todo> my_array_Tac = new ArrayList<>();
    // Months
    private final String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Days per month with index 0 for January. printMonth raises February's 28 to 29 in leap
     * years.
     */
    private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    // Today's date
    private int currentDayOfMonth;
    /**
     * currentMonth holds today's 0-based month and is compared with the shown month to find today.
     * printMonth overwrites currentWeekDay and currentYear with values of the shown month.
     */
    private int currentWeekDay, currentMonth, currentYear;

    // Initializing calendar for Current Date and Month
    GridCellAdapter(Context context, int month, int year) {
        super();
        this.context = context;
        this.list = new ArrayList<>();
        // Today's day, weekday, 0-based month and year are stored before printMonth, which checks
        // each day against them. The month argument is the 1-based shown month.
        Calendar calendar = Calendar.getInstance();
        setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
        setCurrentMonth(calendar.get(Calendar.MONTH));
        setCurrentYear(calendar.get(Calendar.YEAR));
        // Print Month
        printMonth(month, year);
        // Find Number of Events
        eventsPerMonthMap = findNumberOfEventsPerMonth(month, year);
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * mm arrives 1-based and is made 0-based below, while currentMonth1 keeps the 1-based number.
     * The local currentMonth hides the field, so getCurrentMonth() still returns today's month.
     * The final loop re-reads list.size()%7 on each pass, so it stops on a multiple of seven: 33
     * entries get two next-month days, and 35 entries get none.
     */
    private void printMonth(int mm, int yy) {
        int trailingSpaces = 0;
        int daysInPrevMonth = 0;
        int prevMonth = 0;
        int prevYear = 0;
        int nextMonth = 0;
        int nextYear = 0;
        mm -= 1;
        int currentMonth = mm;
        currentYear = yy;
        // Day in Current Month
        int daysInMonth = getNumberOfDaysOfMonth(currentMonth);
        // Day 0 of a month is the last day of the month before, so day 0 of March 2031 is 28
        // February 2031.
        GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 0);
        int currentMonth1 = mm + 1;
        // Day in Previous Month
        if (currentMonth == 11) {
            prevMonth = currentMonth - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 0;
            prevYear = yy;
            nextYear = yy + 1;

        } else if (currentMonth == 0) {
            prevMonth = 11;
            prevYear = yy - 1;
            nextYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);

            nextMonth = 1;

        } else {
            prevMonth = currentMonth - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = currentMonth1;
            prevYear = yy;
            nextYear = yy;

        }
        // Sunday gives 0 through Saturday 6 for the previous month's last day, which equals the
        // number of cells before the 1st in a Monday-first row. If that last day is a Sunday, the
        // 1st is a Monday and no cell precedes it.
        currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Leading cells run from daysInPrevMonth - trailingSpaces + 1 up to daysInPrevMonth: three
        // cells after a 31-day month show 29, 30 and 31, marked inactive with the previous month
        // and year.
        trailingSpaces = currentWeekDay;
        // cal's year is yy for both February and March, since cal sits on the last day of the
        // month before. The else binds to the inner if, so a leap year gives February 29 days and
        // gives March's previous month 29 days.
        if (cal.isLeapYear(cal.get(Calendar.YEAR)))
            if (currentMonth1 == 2)
                ++daysInMonth;
            else if (currentMonth1 == 3)
                ++daysInPrevMonth;

        // Rdv-Todo database
        my_array_Tac.clear();
        Crud_Filter_Todo db= new Crud_Filter_Todo(context);
        // Rows are requested with the 1-based month, the year and the day count of the shown
        // month.
        ArrayList<Tab_Todo> Rappels=db.Filter_Rappels_Month(currentMonth1,yy,daysInMonth);
        for (int i=0;i<Rappels.size();i++){
            int id= Rappels.get(i).getID();
            String sDate= Rappels.get(i).getDate_Tac();
            String sBdd= Rappels.get(i).getSociete();
            String sCat= Rappels.get(i).getCat();
            Log.v("GridCell",sCat);
            try{
                 final SimpleDateFormat sdf_Picker = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                 final SimpleDateFormat sdf_day = new SimpleDateFormat("dd", Locale.FRANCE);
                // A "yyyy/MM/dd" date is cut to its day, so "2031/03/07" becomes "07". Shorter
                // strings, and strings that fail to parse, keep their text once the error is
                // logged.
                if (sDate.length() >=6) {
                    sDate = sdf_day.format(Objects.requireNonNull(sdf_Picker.parse(sDate)));
                }
            }catch (Exception e){
                Log.e("GridCellAdapter",""+e);
            }

            Tab_Todo t= new Tab_Todo();
            t.setID(id);
            t.setDate_Tac(sDate);
            t.setSociete(sBdd);
            t.setCat(sCat);
            my_array_Tac.add(t);
        }
        db.close();
        // Previous Month days
        for (int i = 0; i < trailingSpaces; i++)
            list.add((i + daysInPrevMonth - trailingSpaces + DAY_OFFSET)+"-ColorCellInactiv" + "-" + getMonthAsString(prevMonth) + "-" + (prevYear));
        // Current Month days
        String easterDate=getEasterDate(currentYear)+"/"+currentYear;
        // Easter Monday as "d/M/yyyy", for example "21/4/2025", is parsed into cal. A parse
        // failure is only printed, and cal then stays on day 0 of the shown month.
        String pattern = "d/M/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        try {
            cal.setTime(Objects.requireNonNull(simpleDateFormat.parse(easterDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Starting from 21/4/2025, the two additions give 29/5/2025 and then 9/6/2025.
        cal.add(Calendar.DATE, 38);
        String ascensionDate = simpleDateFormat.format(cal.getTime());
        cal.add(Calendar.DATE, 11);
        String pentecoteDate = simpleDateFormat.format(cal.getTime());
        // Feast days are unpadded "d/M", the same form as sLookDate. The substring drops the
        // five-character "/yyyy" tail, so "29/5/2025" becomes "29/5". For 2024 the Easter entry is
        // the literal "1/4".
        String[] feastDates = new String[]{"1/1", "1/5", "8/5","14/7","15/8","1/11","11/11","25/12",(currentYear==Integer.parseInt("2024") ? "1/4" : easterDate.substring(0,easterDate.length()-5)),
                ascensionDate.substring(0,ascensionDate.length()-5),pentecoteDate.substring(0,pentecoteDate.length()-5)};
        List<String> feastDay = new ArrayList<>(Arrays.asList(feastDates));

        // Each day first gets an Activ entry, and later steps replace it by removing the list's
        // last element. This works because the day's own entry is always last while that day is
        // processed.
        for (int i = 1; i <= daysInMonth; i++)
        {
            // Print Color or Grey
            list.add(""+i+"-ColorCellActiv" + "-" + getMonthAsString(currentMonth) + "-" + yy);
            //Dynamic Colors
            cal.set(currentYear, currentMonth, i);
            // Today's status takes priority over weekend or feast status, in this check and in the
            // to-do checks below.
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // Unpadded, such as "7/3", to match the feast list.
            String sLookDate = i +"/"+ currentMonth1;

            // Color the current day
            if (i == getCurrentDayOfMonth() && currentMonth == getCurrentMonth() && yy == Calendar.getInstance().get(Calendar.YEAR))
            {
                list.remove(list.size() - 1);
                list.add(""+ i +"-ColorCellCurrent" + "-" + getMonthAsString(currentMonth) + "-" + yy);
            }
            else if ((dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY) || feastDay.contains(sLookDate)){
                list.remove(list.size() - 1);
                list.add(""+ i +"-ColorCellWeek" + "-" + getMonthAsString(currentMonth) + "-" + yy);
            }

            // Colors for Todo-Rdv
            String sDayDate;
            // Two-digit day, such as "07", to match the row dates cut in the parsing loop above.
            if (i < 10){sDayDate="0"+i;}
            else{sDayDate = ""+i;}

            // A non-Rdv row sets a task status and the scan goes on, so a later match replaces it.
            // An Rdv row sets an Rdv status and the scan stops, so any Rdv row on a day wins over
            // task rows.
            for (int j = 0; j < my_array_Tac.size(); j++){
                if (my_array_Tac.get(j).getDate_Tac().equalsIgnoreCase(sDayDate) && !(my_array_Tac.get(j).getCat().equalsIgnoreCase("Rdv"))){
                    list.remove(list.size() - 1);
                    list.add(""+ i +"-ColorCellTsk" + "-" + getMonthAsString(currentMonth) + "-" + yy);

                    if (i == getCurrentDayOfMonth() && currentMonth == getCurrentMonth() && yy == Calendar.getInstance().get(Calendar.YEAR)){
                        list.remove(list.size() - 1);
                        list.add(""+ i +"-ColorCellCurrent&Tsk" + "-" + getMonthAsString(currentMonth) + "-" + yy);
                    }
                    else if ((dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY) || feastDay.contains(sLookDate)){
                        list.remove(list.size() - 1);
                        list.add(""+ i +"-ColorCellWeek&Tsk" + "-" + getMonthAsString(currentMonth) + "-" + yy);
                    }
                }
                else if (my_array_Tac.get(j).getDate_Tac().equalsIgnoreCase(sDayDate) && my_array_Tac.get(j).getCat().equalsIgnoreCase("Rdv")) {
                    list.remove(list.size() - 1);
                    list.add(""+ i +"-ColorCellRdv" + "-" + getMonthAsString(currentMonth) + "-" + yy);

                    if (i == getCurrentDayOfMonth() && currentMonth == getCurrentMonth() && yy == Calendar.getInstance().get(Calendar.YEAR)) {
                        list.remove(list.size() - 1);
                        list.add(""+ i +"-ColorCellCurrent&Rdv" + "-" + getMonthAsString(currentMonth) + "-" + yy);
                        break;
                    }
                    else if ((dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY) || feastDay.contains(sLookDate)) {
                        list.remove(list.size() - 1);
                        list.add(""+ i +"-ColorCellWeek&Rdv" + "-" + getMonthAsString(currentMonth) + "-" + yy);
                        break;
                    }
                    else{
                        break;
                    }
                }
            }
            //fin color rdv_tac
        }

        // Leading Month days
        for (int i = 0; i < (list.size()%7); i++)
            list.add((i+1)+"-ColorCellInactiv-" + getMonthAsString(nextMonth) + "-" + nextYear);
    }

    /**
     * Find Number of Events per Month
     */
    private HashMap<String, Integer> findNumberOfEventsPerMonth(int month, int year) {
        // Two rows dated "07" in month 3 of 2031 give "7-03-2031" a count of 2. A date that kept
        // its full text makes a key that no cell has.
        HashMap<String, Integer> map = new HashMap<>();
        // Key: the cell's date as the list writes it ("5-01-2031", not "05"), so greyed cells of
        // the next and previous months do not show this month's counts
        for (Tab_Todo t : my_array_Tac) map.merge(t.getDate_Tac().replaceFirst("^0", "") + "-" + getMonthAsString(month - 1) + "-" + year, 1, Integer::sum);
        return map;
    }

    /**
     * Takes a 0-based index, where 0 gives "01"; an index outside 0 to 11 throws.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }

    /**
     * 0-based index; February gives 28 here, and leap years are handled by the caller.
     */
    private int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    /**
     * Each cell splits its list entry on "-" into day, status, MM and yyyy. The status names
     * contain "&" but never "-", so the split yields four parts for every entry built in
     * printMonth.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.frag_calendar_cell, parent, false);
        } else {
            v = view;
        }

        // Get a reference to the Day gridcell
        final Button gridCell = v.findViewById(R.id.calendar_day_gridcell);
        // A recycled cell drops the count, tint and text color of the day it showed before.
        ((TextView) v.findViewById(R.id.num_events_per_day)).setText("");
        gridCell.getBackground().clearColorFilter();
        gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellActiv));
        // The click passes the cell's "yyyy/MM/dd" tag, such as "2031/01/05", to the dialog. Any
        // exception, including a context that is not a MainActivity, is swallowed.
        gridCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sCal=v.getTag().toString();
                String Reclamation="C";
                try{
                    Dialog_Rappel listing = Dialog_Rappel.newInstance(sCal,Reclamation);
                    ((MainActivity) v.getContext()).DialogFragManager(listing,Reclamation);
                }catch (Exception ignored){

                }
            }
        });
        String[] day_color = list.get(position).split("-");
        String theday = day_color[0];
        String themonth = day_color[2];
        String theyear = day_color[3];
        String thedate = theday + "-" + themonth + "-" + theyear;
        // A count appears only when this exact key exists, so greyed cells of other months, which
        // carry their own month, show none.
        if (!eventsPerMonthMap.isEmpty()) {
            if (eventsPerMonthMap.containsKey(thedate)) {
                TextView num_events_per_day =  v.findViewById(R.id.num_events_per_day);
                Integer numEvents = eventsPerMonthMap.get(thedate);
                num_events_per_day.setText(numEvents.toString());
            }
        }
        //*******************************************************************
        // Set the Day Number
        gridCell.setText(theday);
        // Set the Day Date
        gridCell.setTag(theyear+"/"+themonth+"/"+(theday.length() == 1 ? "0"+theday:theday));

        // Only the status in day_color[1] applies. Plain statuses set either a text colour or one
        // background tint. Combined statuses set both: Tsk or Rdv picks the text colour, and Week
        // or Current picks the tint.
        if (day_color[1].equals("ColorCellInactiv"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellInactiv));
        }
        //***************************************************
        if (day_color[1].equals("ColorCellActiv"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellActiv));
        }
        //***************************************************
        if (day_color[1].equals("ColorCellWeek"))
        {
            gridCell.getBackground().setColorFilter(Color.parseColor("#adeff6"), PorterDuff.Mode.MULTIPLY);
        }
        //***************************************************
        if (day_color[1].equals("ColorCellCurrent"))
        {
            gridCell.getBackground().setColorFilter(Color.parseColor("#F40829"), PorterDuff.Mode.MULTIPLY);
        }
        //***************************************************
        if (day_color[1].equals("ColorCellTsk"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellTsk));
        }
        if (day_color[1].equals("ColorCellWeek&Tsk"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellTsk));
            gridCell.getBackground().setColorFilter(Color.parseColor("#adeff6"), PorterDuff.Mode.MULTIPLY);
        }
        if (day_color[1].equals("ColorCellCurrent&Tsk"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellTsk));
            gridCell.getBackground().setColorFilter(Color.parseColor("#F40829"), PorterDuff.Mode.MULTIPLY);
        }
        if (day_color[1].equals("ColorCellRdv"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellRdv));
        }
        if (day_color[1].equals("ColorCellWeek&Rdv"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellRdv));
            gridCell.getBackground().setColorFilter(Color.parseColor("#adeff6"), PorterDuff.Mode.MULTIPLY);
        }
        if (day_color[1].equals("ColorCellCurrent&Rdv"))
        {
            gridCell.setTextColor(v.getResources().getColor(R.color.ColorCellRdv));
            gridCell.getBackground().setColorFilter(Color.parseColor("#F40829"), PorterDuff.Mode.MULTIPLY);
        }
        return v;
    }
    private int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }
    private int getCurrentMonth() {
        return currentMonth;
    }

    private void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }
    private void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }
    private void setCurrentWeekDay(int currentWeekDay) {
        this.currentWeekDay = currentWeekDay;
    }

    // Returns "day/month" of the day after Easter Sunday (Easter Monday)
    private static String getEasterDate(int year)
    {
        // Integer arithmetic gives the Monday's day and month. For 2025: golden is 11, epact 23,
        // correction 0 and offset 29, so mois is 4 and jour 21, and the result is "21/4".
        int golden, century, yearOfCentury, centuryQuarter, centuryRest, epact, yearQuarter, yearRest, correction, offset, mois, jour;
        golden = year % 19;
        century = year/100;
        yearOfCentury = year % 100;
        centuryQuarter = century/4;
        centuryRest = century % 4;
        epact = (golden * 19 + century - centuryQuarter - (century * 8 + 13)/25 + 15) % 30;
        yearQuarter = yearOfCentury/4;
        yearRest = yearOfCentury % 4;
        correction = (golden + epact * 11)/319;
        offset = epact - correction + (centuryRest * 2 + yearQuarter * 2 - yearRest - epact + correction + 32) % 7;
        mois = (offset + 90) / 25;
        jour = (offset + mois + 19) % 32 + 1;
        // Easter Sunday on 31 March gives day 32: the Monday is 1 April.
        if (jour == 32) { jour = 1; mois = 4; }
        // A month outside 2 to 12 returns "error" in place of "/m". The later d/M/yyyy parse then
        // fails and is caught.
        String slash = (mois >= 2 && mois <= 12) ? "/" + mois : "error";

        return  jour + slash;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, since cells carry no other key.
        return position;
    }

}
