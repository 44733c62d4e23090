/*
 * Lists every row of the login table, ordered by name, into the inherited log_list through
 * AddArray_Log from cursor_Log, and logs any exception instead of throwing it.
 */
package com.dorritix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crud_Filter_Login extends Crud_Login {

    private List<String> my_array_Log;

    public Crud_Filter_Login(Context context) {
        super(context);
    }

/////////////////////// Login /////////////////////////////////////

    public ArrayList<Tab_Login> XFiltre_Logs(String requete) {
        try {
            // The list is cleared first, so on an exception it returns whatever was added before
            // the failure.
            log_list.clear();
            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Log = db.rawQuery("SELECT * FROM login ORDER BY name ASC ", null);
            if (cursor_Log.moveToFirst()) {
                AddArray_Log();
            }
            cursor_Log.close();
            db.close();
            return log_list;

        } catch (Exception ex) {
            Log.e("CrudC XFiltre", "" + ex);
        }
        return log_list;
    }
}
