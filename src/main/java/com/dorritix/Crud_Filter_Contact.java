/*
 * Builds spinner lists and filtered queries over the contacts table. Get_Societes_Con and
 * Get_Villes_Con read distinct company and city values by column position. XFiltre_Contacts
 * assembles a WHERE clause from six filter values and binds free text as arguments.
 * Search_Contacts does a substring search on societe or nom. Both query methods fill the inherited
 * contact_list through AddArray_Con from the inherited cursor_Con, and they log any exception
 * instead of throwing it.
 */
package com.dorritix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlara.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Crud_Filter_Contact extends Crud_Contact {

    private String selectQuery_Con;
    private List<String> my_array_Con;

    public Crud_Filter_Contact(Context context) {
        super(context);
    }

/////////////////////// Contacts /////////////////////////////////////

    public List<String> Get_Societes_Con() {
        my_array_Con = new ArrayList<>();
        // GROUP BY yields one row per distinct societe. The other columns come from some row of
        // each group.
        selectQuery_Con = "SELECT * FROM contacts " +
                "group by societe order by societe ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor_Con = db.rawQuery(selectQuery_Con, null);
        my_array_Con.clear();

        if (cursor_Con.moveToFirst()) {
            do {
                // Reads position 2 of SELECT *, so the result depends on the table's column order.
                // Null and empty names are skipped.
                String name = cursor_Con.getString(2);
                if (name != null && !name.equals("")) {
                    // Upper-cases the first letter and lower-cases the rest, so "aBC" and "ABC"
                    // both become "Abc" and can appear twice.
                    String strName = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1).toLowerCase(Locale.getDefault());
                    my_array_Con.add(strName);
                }
            } while (cursor_Con.moveToNext());
        }
        cursor_Con.close();
        db.close();
        return my_array_Con;
    }

    public List<String> Get_Villes_Con() {
        my_array_Con = new ArrayList<>();
        selectQuery_Con = "SELECT * FROM contacts " +
                "group by ville order by ville ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor_Con = db.rawQuery(selectQuery_Con, null);
        my_array_Con.clear();
        // Two fixed entries come before the cities read from column position 8.
        my_array_Con.add("Indifférent");
        my_array_Con.add("Non renseigné");
        if (cursor_Con.moveToFirst()) {
            do {
                String name = cursor_Con.getString(8);
                if (name != null && !name.equals("")) {
                    name = cursor_Con.getString(8);
                    my_array_Con.add(name);
                }
            } while (cursor_Con.moveToNext());
        }
        cursor_Con.close();
        db.close();
        return my_array_Con;
    }

    public ArrayList<Tab_Contact> XFiltre_Contacts(String Societes, String CP, String Ville, String Cat, String Stop, String A_Visiter) {
        try {
            String Query = "";
            List<String> args = new ArrayList<>();

            if (CP.length() > 2) {
                // Keeps the first two of the last three characters: "12345" gives "34", which is
                // then bound as "34%". Values of two characters or fewer pass unchanged.
                CP = CP.substring(CP.length() - 3).substring(0, 2);
            }
            if (CP.equalsIgnoreCase("")) {
                // An empty CP becomes LIKE '%', which matches every non-null cp.
                Query = Query + " WHERE cp LIKE '%" + "" + "' ";
            } else {
                Query = Query + " WHERE cp LIKE ? ";
                args.add(CP + "%");
            }

            // "%" matches any non-null ville and "" matches only an empty one. Other text is bound
            // as it is, so any wildcards in it still apply.
            if (Ville.equalsIgnoreCase("%")) {
                Query = Query + " AND ville LIKE '%" + "" + "' ";
            } else if (Ville.equalsIgnoreCase("")) {
                Query = Query + " AND ville LIKE '" + "" + "' ";
            } else {
                Query = Query + " AND ville LIKE ? ";
                args.add(Ville);
            }

            // An empty Cat matches '' or 'Non attribué'. Any other value is bound as a %Cat%
            // substring match.
            if (Cat.isEmpty()) {
                Query = Query + " AND cat IN ('" + Cat + "','Non attribué') ";
            } else {
                Query = Query + " AND cat LIKE ?";
                args.add("%" + Cat + "%");
            }

            // Only "no" or "yes", in any case, add a stop_camp prefix test. Other values add no
            // condition.
            if (Stop.equalsIgnoreCase("no")) {
                Query = Query + " AND (stop_camp LIKE '" + "No" + "%'  OR stop_camp LIKE '" + "no" + "%') ";
            } else if (Stop.equalsIgnoreCase("yes")) {
                Query = Query + " AND (stop_camp LIKE '" + "Yes" + "%'  OR stop_camp LIKE '" + "yes" + "%') ";
            }

            // The four string-resource labels map to a_visiter codes 1 to 4. Any other text adds
            // no condition.
            if (A_Visiter.equalsIgnoreCase(context.getString(R.string.txt_qualif_1))) {
                Query = Query + " AND a_visiter LIKE '" + "1" + "' ";
            } else if (A_Visiter.equalsIgnoreCase(context.getString(R.string.txt_qualif_2))) {
                Query = Query + " AND a_visiter LIKE '" + "2" + "' ";
            } else if (A_Visiter.equalsIgnoreCase(context.getString(R.string.txt_qualif_3))) {
                Query = Query + " AND a_visiter LIKE '" + "3" + "' ";
            } else if (A_Visiter.equalsIgnoreCase(context.getString(R.string.txt_qualif_4))) {
                Query = Query + " AND a_visiter LIKE '" + "4" + "' ";
            }

            // "%" adds nothing, and "ND" filters on rappel rather than on societe. Otherwise the
            // joined list becomes placeholders. Adding it last keeps args in '?' order: cp, ville,
            // cat, then the societes.
            if (Societes.equalsIgnoreCase("%")) {
                Query = Query + "";
            } else if (Societes.equalsIgnoreCase("ND")) {
                Query = Query + " AND rappel = '" + "Pas de tâches" + "' ";
            } else {
                Query = Query + " AND societe IN (" + inPlaceholders(Societes, args) + ") ";
            }

            selectQuery_Con = "SELECT * FROM contacts" + Query + " ORDER BY societe ASC, ville ASC ";

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Con = db.rawQuery(selectQuery_Con, args.toArray(new String[0]));
            if (cursor_Con.moveToFirst()) {
                AddArray_Con();
            }
            cursor_Con.close();
            db.close();

            return contact_list;

        } catch (Exception ex) {
            Log.e("CrudC XFiltre", "" + ex);
        }
        return contact_list;
    }

    public ArrayList<Tab_Contact> Search_Contacts(String request) {
        try {
            selectQuery_Con = "SELECT * FROM contacts WHERE societe LIKE ? OR nom LIKE ? ORDER BY societe ASC ";
            // The trimmed text is wrapped in % and bound to both '?'. An empty request gives "%%",
            // which matches every non-null societe or nom.
            String pattern = "%" + request.trim() + "%";

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Con = db.rawQuery(selectQuery_Con, new String[]{pattern, pattern});
            if (cursor_Con.moveToFirst()) {
                AddArray_Con();
            }
            cursor_Con.close();
            db.close();
            return contact_list;

        } catch (Exception ex) {
            Log.e("hand_filerCon", "" + ex);
        }
        return contact_list;
    }

    /**
     * Uses the same split as the campaign filter: one "?" and one arg per "', '"-separated piece,
     * empty pieces included.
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
