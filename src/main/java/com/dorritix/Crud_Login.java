package com.dorritix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data access for the "login" table on top of BddHelper. Results are collected into the shared
 * log_list, so every listing call overwrites the list returned earlier.
 */
public class Crud_Login extends BddHelper {

    public final ArrayList<Tab_Login> log_list = new ArrayList<>();
    String selectQuery_Log;
    Cursor cursor_Log;

    // Constructor
    public Crud_Login(Context context) {
        super(context);
    }

    /**
     * Returns the email of the row with this id, or "" when no row has that id.
     */
    public String Get_Mail_Log(String id){
        SQLiteDatabase db_Log = this.getWritableDatabase();
        selectQuery_Log = "SELECT mail FROM login WHERE id = ?";
        cursor_Log = db_Log.rawQuery(selectQuery_Log, new String[]{id});
        String mail = cursor_Log.moveToFirst() ? cursor_Log.getString(cursor_Log.getColumnIndex("mail")) : "";
        cursor_Log.close();
        db_Log.close();
        return mail;
    }

    // trouve tous les enregistrements
    public ArrayList<Tab_Login> Get_All_Logs() {
        // Init
        try {
            // Cleared first so that repeated calls do not pile up rows from earlier listings.
            log_list.clear();

            // Select All Query
            selectQuery_Log = "SELECT  * FROM login ORDER BY name COLLATE UNICODE ASC";

            // if TABLE has rows
            SQLiteDatabase db_Log = this.getWritableDatabase();
            // Rows come back sorted by name with the UNICODE collation; on an empty table the list
            // stays empty.
            cursor_Log = db_Log.rawQuery(selectQuery_Log, null);
            if (cursor_Log.moveToFirst()) {
                AddArray_Log();
            }
            // return log list
            cursor_Log.close();
            db_Log.close();
        } catch (Exception e) {
            // Any failure is only logged, and the caller gets whatever was gathered before it.
            Log.e("hand_getAllLog", "" + e);
        }
        return log_list;
    }

    /**
     * Storing user details in database
     * */
    public void addUser(String uid, String name, String email, String created_at) {
        // Init
        SQLiteDatabase db_Log = this.getWritableDatabase();
        ContentValues values_Log = new ContentValues();
        // Content values
        values_Log.put("uid", uid); // UID
        values_Log.put("name", name); // Name
        values_Log.put("mail", email); // Email
        values_Log.put("created_at", created_at); // Created At

        // Inserting Row
        long id = db_Log.insert("login", null, values_Log);
        db_Log.close(); // Closing database connection

        Log.d("ContentValues", "New user inserted into sqlite: " + id);
    }

    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        selectQuery_Log = "SELECT  * FROM login";

        SQLiteDatabase db_Log = this.getReadableDatabase();
        Cursor cursor = db_Log.rawQuery(selectQuery_Log, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            user.put("uid", cursor.getString(1));
            user.put("name", cursor.getString(2));
            user.put("email", cursor.getString(3));
            user.put("created_at", cursor.getString(4));
        }
        cursor.close();
        db_Log.close();
        // return user
        Log.d("ContentValues", "Fetching user from Sqlite: " + user.toString());

        return user;
    }

    /**
     * Deletes all rows of the login table
     * */
    public void resetTables() {
        SQLiteDatabase db_Log = this.getWritableDatabase();
        // Delete All Rows
        db_Log.delete("login", null, null);
        db_Log.close();

        Log.d("ContentValues", "Deleted all user info from sqlite");
    }
    /**
     * Clears log_list first, like Get_All_Logs. A null filtre throws on trim and is caught below.
     */
    public ArrayList<Tab_Login> Filtre_Logins(String filtre) {
        try {
            log_list.clear();
            selectQuery_Log = "SELECT * FROM login WHERE name LIKE ? ORDER BY name ASC ";

            SQLiteDatabase db_Log = this.getWritableDatabase();
            // The filter is trimmed and wrapped in % so it matches any name containing it. An
            // empty filter matches every row.
            cursor_Log = db_Log.rawQuery(selectQuery_Log, new String[]{"%" + filtre.trim() + "%"});
            if (cursor_Log.moveToFirst()) {
                AddArray_Log();
            }
            cursor_Log.close();
            db_Log.close();
        } catch (Exception e) {
            Log.e("Hand_filerLog", "" + e);
        }
        // return log list
        return log_list;
    }

    // Add to Log List
    public void AddArray_Log() {
        do {
            Tab_Login log = new Tab_Login();
            log.setID(Integer.parseInt(cursor_Log.getString(0)));
            log.setUid(cursor_Log.getString(1));
            log.setName(cursor_Log.getString(2));
            log.setEmail(cursor_Log.getString(3));
            log.setCreatedAt(cursor_Log.getString(4));
            // Add to Log list
            log_list.add(log);
        } while (cursor_Log.moveToNext());
    }
}
