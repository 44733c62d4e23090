package com.dorritix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zenlara.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Crud_Filter_Todo extends Crud_Todo {

    private List<String> my_array_Tac;
    /**
     * These are set once in the constructor, so an instance kept past midnight still uses the day
     * it was built.
     */
    private final String dateString, dateString_plus1;
    private String yourFirm;

    public Crud_Filter_Todo(Context context) {
        super(context);

        Date current_date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        dateString = dateFormat.format(current_date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(current_date);
        // Calendar.add rolls over month and year ends, so tomorrow is still correct on the last
        // day of a month.
        cal.add(Calendar.DATE, 1);
        Date current_date_plus1 = cal.getTime();
        dateString_plus1 = dateFormat.format(current_date_plus1);
        // Bound in "societe NOT LIKE ?" to leave that societe out of day and late reminders.
        yourFirm = context.getString(R.string.txt_task);
    }

    /**
     * Distinct societe values from column 9, with the first letter upper-cased and the rest
     * lower-cased. "Indifférent" is always the first entry.
     */
    public List<String> Get_Societes_Tac() {
        my_array_Tac = new ArrayList<>();
        selectQuery_Tac = "SELECT * FROM todos " +
                "group by societe order by societe ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor_Tac = db.rawQuery(selectQuery_Tac, null);
        my_array_Tac.clear();
        my_array_Tac.add("Indifférent");
        if (cursor_Tac.moveToFirst()) {
            do {
                String name = cursor_Tac.getString(9);
                if (name != null && !name.equals("")) {
                    String strName = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1).toLowerCase(Locale.getDefault());
                    my_array_Tac.add(strName);
                }
            } while (cursor_Tac.moveToNext());
        }
        cursor_Tac.close();
        db.close();
        return my_array_Tac;
    }

    public String getContact_by_SpinRappelFilter(String opt) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        final String dateString = dateFormat.format(c.getTime());

        String queryComp = "";
        String[] args = null;

        switch (opt) {
            case "Rappels définis":
                // Only this case binds nothing, so args stays null and yourFirm is not excluded.
                queryComp = " WHERE date_todo > '2000/01/01' ";
                break;
            case "Rappels du jour":
                queryComp = " WHERE date_todo = '" + dateString + "'  AND date_todo > '2000/01/01' " + " AND societe NOT LIKE ? ";
                args = new String[]{yourFirm};
                break;
            case "Rappels en retard":
                queryComp = " WHERE date_todo < '" + dateString + "' AND date_todo > '2000/01/01' " + " AND societe NOT LIKE ? ";
                args = new String[]{yourFirm};
                break;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        selectQuery_Tac = "SELECT * FROM todos" + queryComp;
        cursor_Tac = db.rawQuery(selectQuery_Tac, args);
        my_array_Tac = new ArrayList<>();
        // A fresh cursor starts before the first row, so moveToNext reads each row.
        while (cursor_Tac.moveToNext()) {
            String Member = cursor_Tac.getString(cursor_Tac.getColumnIndex("societe"));
            if (Member != null && !Member.equals("")) {
                String strName = Member.substring(0, 1).toUpperCase(Locale.getDefault()) + Member.substring(1).toLowerCase(Locale.getDefault());
                my_array_Tac.add(strName);
            }
        }
        cursor_Tac.close();
        db.close();
        return TextUtils.join("', '", my_array_Tac);
    }

/////////////////////// Todos /////////////////////////////////////

    public ArrayList<Tab_Todo> XFiltre_Todos(String Type, String Societe, String Date_todo, String Date_todo_end) {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        final String dateString = dateFormat.format(c.getTime());

        try {
            String requete = " WHERE urgence LIKE ? AND urgence NOT LIKE 'Archive'";
            String requete_S = " AND societe LIKE ? ";

            String requete_Dat_td = "";

            // "I" or "" adds no date_todo condition, and so does any label not listed below.
            if (!Date_todo.equalsIgnoreCase("I") && !Date_todo.equals("")) {

                if (Date_todo.equals("Tâches du jour")) {
                    requete_Dat_td = " AND date_todo = '" + dateString + "' AND date_todo > '2000/01/01' ";
                } else if (Date_todo.equals("Tâches en retard")) {
                    requete_Dat_td = " AND date_todo < '" + dateString + "' AND date_todo > '2000/01/01' ";
                } else if (Date_todo.equals("Tâches à venir")) {
                    requete_Dat_td = " AND date_todo > '" + dateString + "' AND date_todo > '2000/01/01' ";
                } else if (Date_todo.equals("Tâches datées")) {
                    requete_Dat_td = " AND date_todo > '2000/01/01' ";
                } else if (Date_todo.equalsIgnoreCase("ND")) {
                    // LIKE '' without wildcards matches only an empty date.
                    requete_Dat_td = " AND date_todo LIKE '' ";
                }
            }

            String requete_Dat_tde = "";
            // The same labels apply to date_todo_end on their own, so when both are set, both
            // conditions must hold.
            if (!Date_todo_end.equalsIgnoreCase("I") && !Date_todo_end.equals("")) {

                if (Date_todo_end.equals("Tâches du jour")) {
                    requete_Dat_tde = " AND date_todo_end = '" + dateString + "' AND date_todo_end > '2000/01/01' ";
                } else if (Date_todo_end.equals("Tâches en retard")) {
                    requete_Dat_tde = " AND date_todo_end < '" + dateString + "' AND date_todo_end > '2000/01/01' ";
                } else if (Date_todo_end.equals("Tâches à venir")) {
                    requete_Dat_tde = " AND date_todo_end > '" + dateString + "' AND date_todo_end > '2000/01/01' ";
                } else if (Date_todo_end.equals("Tâches datées")) {
                    requete_Dat_tde = " AND date_todo_end > '2000/01/01' ";
                } else if (Date_todo_end.equalsIgnoreCase("ND")) {
                    requete_Dat_tde = " AND date_todo_end LIKE '' ";
                }
            }

            selectQuery_Tac = "SELECT * FROM todos" + requete + requete_S + requete_Dat_td + requete_Dat_tde + " ORDER BY date_todo ASC, time_todo ASC ";

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Tac = db.rawQuery(selectQuery_Tac, new String[]{Type, Societe});
            if (cursor_Tac.moveToFirst()) {
                AddArray_Tac_List("no");
            }
            cursor_Tac.close();
            db.close();

            return todo_list;

        } catch (Exception ex) {
            Log.e("Hand_filerT", "" + ex);
        }
        return todo_list;
    }

    public ArrayList<Tab_Todo>  Filtre_Todos(String request, String date_s) {
        try {
            // date_s is reused as the ORDER BY clause: "No" sorts by date_todo, and any other
            // value sorts by societe.
            if (date_s.equals("No")) {
                date_s = " ORDER BY date_todo ASC ";
            } else {
                date_s = " ORDER BY societe ASC ";
            }
            selectQuery_Tac = "SELECT * FROM todos WHERE titre LIKE ? OR societe LIKE ?" + date_s;
            // The same trimmed %text% pattern serves titre and societe. An empty request matches
            // every non-null value.
            String pattern = "%" + request.trim() + "%";
            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Tac = db.rawQuery(selectQuery_Tac, new String[]{pattern, pattern});
            if (cursor_Tac.moveToFirst()) {
                AddArray_Tac_List("No");
            }
            cursor_Tac.close();
            db.close();

            return todo_list;

        } catch (Exception ex) {
            Log.e("Hand_filerT", "" + ex);
        }
        return todo_list;
    }

    public ArrayList<Tab_Todo>  Filter_Rappels_Month(int month, int year, int maxDays) {
        String MM = "";
        // Zero-pads the month so text comparison works: 3 gives "03", and 11 stays "11".
        if (month < 10) {
            MM = "0" + month;
        } else {
            MM = "" + month;
        }

        try {
            // For month 3 and maxDays 31, the range runs from "<year>/03/01" to "<year>/03/31". A
            // row qualifies when it has a non-empty date_todo on or before the range end and is
            // not archived. It must also start on or after the first day, end on or after it, have
            // occur ending in 'J]', or have an occur stop date on or after the first day.
            String dateStart = year + "/" + MM + "/01";
            String dateEnd = year + "/" + MM + "/" + maxDays;

            // SUBSTR(occur, -11, 11) takes the last 11 characters, the stop date and "]". That
            // text is compared against dateStart followed by "]".
            selectQuery_Tac = "SELECT * FROM todos WHERE (date_todo <=  '" + dateEnd + "' AND date_todo <> '')  AND urgence NOT LIKE 'Archive' "
                    + " AND (date_todo >= '" + dateStart + "' OR date_todo_end >= '" + dateStart + "' OR SUBSTR(occur ,-2,2) = 'J]' "
                    + " OR SUBSTR(occur ,-11,11) >= '" + dateStart + "]') "
                    + " ORDER BY date_todo ASC ";

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Tac = db.rawQuery(selectQuery_Tac, null);
            if (cursor_Tac.moveToFirst()) {
                // Passes an empty day, the "yyyy/MM" prefix and the two range bounds.
                AddArray_Tac_DayMonth("", year + "/" + MM, dateStart, dateEnd);
            }
            cursor_Tac.close();
            db.close();

            return todo_list;

        } catch (Exception ex) {
            Log.e("Hand_filerT", "" + ex);
        }
        return todo_list;
    }

    public ArrayList<Tab_Todo>  Filter_Rappels_Cal(String date) {
        try {
            // Keeps "yyyy/MM" and appends "/31". As text this is at or above every day of the
            // month, even in shorter months. A date shorter than 7 characters throws, and the
            // catch logs it.
            String date_Month_end = date.substring(0, 7) + "/31";

            selectQuery_Tac = "SELECT  * FROM todos WHERE CASE "
                    + " WHEN repeat = 'U' AND date_todo_end ='' THEN "
                    + "date_todo = ? AND date_todo <> '' "
                    + " WHEN date_todo_end <>'' THEN ? BETWEEN date_todo AND date_todo_end AND date_todo <> '' "
                    + " WHEN repeat <> 'J' AND repeat <> 'U' AND date_todo_end ='' THEN ? BETWEEN date_todo AND SUBSTR(occur ,-11,10) "
                    + " AND date_todo <> '' "
                    + " WHEN repeat = 'J' THEN ? BETWEEN date_todo AND ? AND date_todo <> '' "
                    + " END "
                    + " AND urgence NOT LIKE 'Archive' "
                    + " ORDER BY date_todo ASC ";

            SQLiteDatabase db = this.getWritableDatabase();
            // Five values for the five '?' in order: date four times, then the month end for the
            // 'J' branch.
            cursor_Tac = db.rawQuery(selectQuery_Tac, new String[]{date, date, date, date, date_Month_end});
            if (cursor_Tac.moveToFirst()) {
                AddArray_Tac_DayMonth(date, "", "", "");
            }
            cursor_Tac.close();
            db.close();

            return todo_list;

        } catch (Exception ex) {
            Log.e("Hand_filerT", "" + ex);
        }
        return todo_list;
    }

    public ArrayList<Tab_Todo> Filter_Rappels_Late() {
        try {
            selectQuery_TacLate = "SELECT  * FROM todos WHERE "
                    + "date_todo < '" + dateString + "' AND date_todo <> ''  AND urgence NOT LIKE 'Archive' "
                    + " AND  CASE "
                    + " WHEN date_todo_end < '" + dateString + "' AND date_todo_end <> '' THEN 1 "
                    + " WHEN date_todo_end = '' THEN 1"
                    + " ELSE 0"
                    + " END = 1 "
                    + " ORDER BY date_todo ASC ";

            // Logs the full SQL at verbose level.
            Log.v("selectQuery_TacLate", selectQuery_TacLate);

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Tac = db.rawQuery(selectQuery_TacLate, null);
            if (cursor_Tac.moveToFirst()) {
                AddArray_Tac_List("Yes");
            }
            cursor_Tac.close();
            db.close();

            return todo_list;

        } catch (Exception ex) {
            Log.e("Hand_filerT", "" + ex);
        }
        return todo_list;
    }

    public ArrayList<Tab_Todo> Filter_Rdv() {
        try {

            selectQuery_TacRdv = "SELECT  * FROM todos WHERE "
                    + "date_todo <= '" + dateString_plus1 + "' AND date_todo <> ''  AND (urgence LIKE 'Rdv' OR urgence LIKE 'Anniversaire' ) "
                    + " AND  CASE "
                    + " WHEN date_todo_end < '" + dateString + "' AND date_todo_end <> '' THEN 1 "
                    + " WHEN date_todo_end = '' THEN 1"
                    + " ELSE 0"
                    + " END = 1 "
                    + " ORDER BY date_todo ASC ";

            Log.v("selectQuery_TacRdv", selectQuery_TacRdv);

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Tac = db.rawQuery(selectQuery_TacRdv, null);
            if (cursor_Tac.moveToFirst()) {
                AddArray_Tac_List("Yes");
            }
            cursor_Tac.close();
            db.close();

            return todo_list;

        } catch (Exception ex) {
            Log.e("Hand_filerT", "" + ex);
        }
        return todo_list;
    }
}
