/*
 * Filters rows of the campagnes table by launch date (date_debut_Cam), relaunch date
 * (date_relance_Cam) and canal. Each spinner helper turns a French option label into a WHERE
 * clause built around today's date in yyyy/MM/dd form. It returns the matching dates joined with
 * "', '". XFiltre_Campagnes splits such a joined string back into bound IN-list values, adds a
 * canal LIKE condition, and fills the inherited campagne_list through AddArray_Cam from the
 * inherited cursor_Cam. Dates are compared as text, so zero-padded yyyy/MM/dd keeps string order
 * equal to date order.
 */
package com.dorritix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Crud_Filter_Campagne extends Crud_Campagne {

    /**
     * Date_Q_deb and Date_Q_rel keep the clause from the last matched option, so an option that
     * matches no case reuses the previous clause.
     */
    private String selectQuery_Cam;
    private List<String> my_array_Cam;
    private String Date_Q_deb, Date_Q_rel;

    public Crud_Filter_Campagne(Context context) {
        super(context);
    }

    /**
     * Returns only the launch dates of the matched rows, joined with "', '". No rows gives an
     * empty string.
     */
    public String getCamp_by_SpinDateDebFilter(String opt) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        // Today uses the same text form as the stored dates, so "=" and "<" compare as dates.
        final String dateString = dateFormat.format(c.getTime());

        switch (opt) {
            case "Avec une date de lancement":
                // The fixed lower bound also drops empty dates, since '' sorts below any date
                // text.
                Date_Q_deb = " WHERE date_debut_Cam > '2000/01/01' ";
                break;
            case "Lancement du jour":
                Date_Q_deb = " WHERE date_debut_Cam = '" + dateString + "'  AND date_debut_Cam > '2000/01/01' ";
                break;
            case "Lancements passés":
                Date_Q_deb = " WHERE date_debut_Cam < '" + dateString + "' AND date_debut_Cam > '2000/01/01' ";
                break;
        }
        selectQuery_Cam = "SELECT * FROM campagnes" + Date_Q_deb;
        cursor_Cam = getWritableDatabase().rawQuery(selectQuery_Cam, null);
        my_array_Cam = new ArrayList<>();
        // A fresh cursor sits before the first row, so moveToNext visits each row once.
        while (cursor_Cam.moveToNext()) {
            String Member = cursor_Cam.getString(cursor_Cam.getColumnIndex("date_debut_Cam"));
            my_array_Cam.add(Member);
        }
        cursor_Cam.close();
        // inPlaceholders splits on this same separator. Rows a and b give "a', 'b".
        return TextUtils.join("', '", my_array_Cam);
    }

    /**
     * Works like getCamp_by_SpinDateDebFilter, but on date_relance_Cam with the relaunch labels.
     */
    public String getCamp_by_SpinDateRelFilter(String opt) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        final String dateString = dateFormat.format(c.getTime());

        switch (opt) {
            case "Avec une date de relance":
                Date_Q_rel = " WHERE date_relance_Cam > '2000/01/01' ";
                break;
            case "Relance du jour":
                Date_Q_rel = " WHERE date_relance_Cam = '" + dateString + "'  AND date_relance_Cam > '2000/01/01' ";
                break;
            case "Relances passées":
                Date_Q_rel = " WHERE date_relance_Cam < '" + dateString + "' AND date_relance_Cam > '2000/01/01' ";
                break;
        }
        selectQuery_Cam = "SELECT * FROM campagnes" + Date_Q_rel;
        cursor_Cam = getWritableDatabase().rawQuery(selectQuery_Cam, null);
        my_array_Cam = new ArrayList<>();
        while (cursor_Cam.moveToNext()) {
            String Member = cursor_Cam.getString(cursor_Cam.getColumnIndex("date_relance_Cam"));
            my_array_Cam.add(Member);
        }
        cursor_Cam.close();
        return TextUtils.join("', '", my_array_Cam);
    }

    /**
     * Values are added to args in the same order as their '?' in the SQL: canal first, then the
     * start dates, then the relaunch dates. "I" adds no condition and "ND" matches an empty date.
     * Any other value is a "', '"-joined list, as returned by the date helpers. campagne_list is
     * cleared first; errors are logged and the list is returned as it stands.
     */
    public ArrayList<Tab_Campagne> XFiltre_Campagnes(String Date_deb, String Date_rel, String Canal) {
        try {
            campagne_list.clear();
            List<String> args = new ArrayList<>();
            String requete = " WHERE canal_Cam LIKE ? ";
            args.add(Canal);

            if (Date_deb.equalsIgnoreCase("I")) {
                requete = requete + "";

            } else if (Date_deb.equalsIgnoreCase("ND")) {
                requete = requete + " AND date_debut_Cam LIKE '' ";

            } else {
                // Each joined value becomes its own '?' and is appended to args after canal, so
                // the arg order matches the order in the SQL.
                requete = requete + " AND date_debut_Cam IN (" + inPlaceholders(Date_deb, args) + ") ";
            }

            if (Date_rel.equalsIgnoreCase("I")) {
                requete = requete + "";

            } else if (Date_rel.equalsIgnoreCase("ND")) {
                requete = requete + " AND date_relance_Cam LIKE '' ";

            } else {
                requete = requete + " AND date_relance_Cam IN (" + inPlaceholders(Date_rel, args) + ") ";
            }

            selectQuery_Cam = "SELECT * FROM campagnes" + requete + " ORDER BY date_debut_Cam ASC, date_relance_Cam ASC ";

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Cam = db.rawQuery(selectQuery_Cam, args.toArray(new String[0]));
            // AddArray_Cam runs only when a row exists, with the cursor already on the first row.
            if (cursor_Cam.moveToFirst()) {
                AddArray_Cam();
            }
            cursor_Cam.close();
            db.close();

            return campagne_list;

        } catch (Exception ex) {
            Log.e("CrudT_XFiltre", "" + ex);
        }
        return campagne_list;
    }

    /**
     * Splits with limit -1 so trailing empty pieces are kept, then emits one "?" and one arg per
     * piece. "a', 'b', '" gives "?,?,?" with args a, b and "". An empty string still gives one "?"
     * bound to "", which matches only empty values.
     */
    private static String inPlaceholders(String joined, List<String> args) {
        String[] values = joined.split("', '", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
            args.add(values[i]);
        }
        return sb.toString();
    }

}
