/*
 * Reads and writes rows of either a mail table or a telephone table, each row holding a value,
 * notes, a cible flag and a societe name. Every public method except Delete_XcanalCon_by_firm
 * first calls CanalChoice, which sets the table and column names in shared fields that the SQL
 * strings are then built from, so those fields only mean something after that call. Bulk methods
 * copy values from contacts, clean them up, remove repeats and drop rows with no matching contact.
 * Query methods turn result rows into Tab_Xcanal objects, strings or spinner entries, using
 * NoCanal as a placeholder when nothing matches, and Get_All_XcanalCon and Filtre_XcanalCon clear
 * and refill one shared Xcanal_list.
 */
package com.dorritix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlara.R;
import com.calrenor.SpinnerCustom_2Text;
import com.calrenor.SpinnerCustom_3Text1Img;

import java.util.ArrayList;
import java.util.List;

public class Crud_XcanalCon extends BddHelper {

    /**
     * Get_All_XcanalCon and Filtre_XcanalCon both return this same instance, so a caller keeping
     * an earlier result sees it cleared and refilled by the next call.
     */
    private final ArrayList<Tab_Xcanal> Xcanal_list = new ArrayList<>();
    /**
     * Set only by CanalChoice, and the SQL in the methods below concatenates these names, so each
     * method must call CanalChoice before it builds a query.
     */
    private String selectQuery_XcanalCon, TABLE_NAME_XCANAL, NoCanal, KEY_XCANAL, KEY_CANAL;
    /**
     * Shared between the query methods and AddArray_XcanalCon, which reads from wherever this
     * cursor currently stands.
     */
    private Cursor cursor_Xcanal;

    // Constructor
    public Crud_XcanalCon(Context context) {
        super(context);
    }

    /**
     * Only the exact string "Mail" selects the mail table; any other value, "Tel" included,
     * selects telephone with column tel, and a null argument throws on equals.
     */
    private void CanalChoice(String canalchoice) {
        // Request
        if (canalchoice.equals("Mail")) {
            TABLE_NAME_XCANAL = "mail";
            KEY_XCANAL = "mail";
            KEY_CANAL = "mail";
            NoCanal = "Pas de mails";
        } else {
            TABLE_NAME_XCANAL = "telephone";
            KEY_XCANAL = "tel";
            KEY_CANAL = "tel";
            NoCanal = "Pas de téléphones";
        }
    }

    public int getId_XcanalCon_by_titre(String titre, String societe, String Canal) {
        titre = titre.toLowerCase();
        if (Canal.equals("Tel")) {
            titre = titre.substring(0, 10);
        }

        // Doubles each single quote because societe is placed inside a quoted SQL literal below,
        // e.g. "l'atelier" becomes "l''atelier".
        societe = societe.replace("'", "''");
        // Request
        CanalChoice(Canal);

        String selectQueryId;
        if (Canal.equals("Tel")) {
            selectQueryId = " WHERE " + KEY_XCANAL + " = ?";
        } else {
            selectQueryId = " WHERE LOWER(" + KEY_XCANAL + ") = ?";
        }

        selectQuery_XcanalCon = "SELECT id FROM " + TABLE_NAME_XCANAL + selectQueryId + " AND UPPER(societe) = UPPER('" + societe + "') ";
        SQLiteDatabase db = this.getWritableDatabase();
        cursor_Xcanal = db.rawQuery(selectQuery_XcanalCon, new String[]{titre});
        cursor_Xcanal.moveToFirst();
        int id = Integer.parseInt(cursor_Xcanal.getString(0));
        cursor_Xcanal.close();
        return id;
    }

    public void Insert_Cible_Xcanal(int Id, String cible, String Canal) {
        CanalChoice(Canal);
        SQLiteDatabase db = this.getWritableDatabase();
        // cible is bound as an argument while Id is written into the SQL text.
        selectQuery_XcanalCon = "UPDATE " + TABLE_NAME_XCANAL + " SET cible = ?  WHERE id = '" + Id + "'";
        db.execSQL(selectQuery_XcanalCon, new Object[]{cible});
        db.close();
    }

    public void Update_XcanalCon(Tab_Xcanal xcanal, String Canal) {
        // Request
        CanalChoice(Canal);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_XCANAL, xcanal.getXcanal());
        values.put("notes", xcanal.getNotesXcanal());
        values.put("cible", xcanal.getCibleXcanal());
        values.put("societe", xcanal.getSociete());
        // Matches the row by the id carried in xcanal, so that id must come from the same table
        // Canal selects.
        db.update(TABLE_NAME_XCANAL, values, "id = ?", new String[]{String.valueOf(xcanal.getID())});
    }

    public void Update_Societe_XcanalCon(String OLD_Societe, String NEW_Societe, String Canal) {
        CanalChoice(Canal);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("societe", NEW_Societe);
        // Renames societe on every row of the selected table that equals OLD_Societe exactly; the
        // other table changes only if this is called again with the other Canal.
        db.update(TABLE_NAME_XCANAL, values, "societe = ?", new String[]{OLD_Societe});
    }


    /**
     * Normalises cible in both tables. SQLite LIKE ignores ASCII case, so "YES" becomes Yes and
     * any value containing no, such as "none" or "Not sure", becomes No. The Yes pass runs first
     * and its result Yes contains no "no", so "yes/no" ends as Yes.
     */
    public void Update_Cible_XcanalCon(){
        SQLiteDatabase db = this.getWritableDatabase();

        CanalChoice("Tel");
        String UPDATE_YES = "UPDATE " + TABLE_NAME_XCANAL + " SET cible = 'Yes'  WHERE cible LIKE '%yes%'";
        db.execSQL(UPDATE_YES);
        String UPDATE_NO = "UPDATE " + TABLE_NAME_XCANAL + " SET cible = 'No'  WHERE cible LIKE '%no%'";
        db.execSQL(UPDATE_NO);

        CanalChoice("Mail");
        UPDATE_YES = "UPDATE " + TABLE_NAME_XCANAL + " SET cible = 'Yes'  WHERE cible LIKE '%yes%'";
        db.execSQL(UPDATE_YES);
        UPDATE_NO = "UPDATE " + TABLE_NAME_XCANAL + " SET cible = 'No'  WHERE cible LIKE '%no%'";
        db.execSQL(UPDATE_NO);

        db.close();
    }

    public void Report_XcanalCon(String Canal) {
        // Request
        CanalChoice(Canal);
        // Copies the societe and the mail or tel column of every contacts row into the table
        // without checking for rows already there; Delete_XcanalCon(String) is what removes
        // repeated value and societe pairs.
        String ADD = "INSERT INTO " + TABLE_NAME_XCANAL + "(societe, " + KEY_XCANAL + ") SELECT societe, " + KEY_CANAL + " FROM contacts";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(ADD);
        db.close();
    }

    public void FillNull(String Canal) {
        // Request
        CanalChoice(Canal);
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows read afterwards give "" rather than null for notes and cible.
        String UPDATE_1 = "UPDATE " + TABLE_NAME_XCANAL + " SET notes = ''  WHERE notes is null ";
        String UPDATE_2 = "UPDATE " + TABLE_NAME_XCANAL + " SET cible = ''  WHERE cible is null ";
        db.execSQL(UPDATE_1);
        db.execSQL(UPDATE_2);
        db.close();
    }

    public void WidthMax(String Canal) {
        // Request
        CanalChoice(Canal);
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        // Strips spaces, keeps the first 10 characters, then deletes values still shorter than 10,
        // on whichever column CanalChoice picked. The order matters: "06 12 34 56 78" becomes
        // "0612345678" and stays, whereas cutting first would give "06 12 34 5", then "0612345",
        // which the delete would drop.
        String TRIM = "UPDATE " + TABLE_NAME_XCANAL + " SET " + KEY_XCANAL + " = REPLACE(" + KEY_XCANAL + ",' ','')";
        String TRIM2 = "UPDATE " + TABLE_NAME_XCANAL + " SET " + KEY_XCANAL + " = SUBSTR(" + KEY_XCANAL + ",1,10)" + "  WHERE LENGTH(" + KEY_XCANAL + ") > 10 ";
        String DELL_MINI = "DELETE FROM " + TABLE_NAME_XCANAL + " WHERE LENGTH(" + KEY_XCANAL + ") < 10 ";
        db.execSQL(TRIM);
        db.execSQL(TRIM2);
        db.execSQL(DELL_MINI);
        db.close();
    }

    public void Delete_XcanalCon(String Canal) {
        // Request
        CanalChoice(Canal);
        SQLiteDatabase db = this.getWritableDatabase();
        // Keeps only the highest id for each value and societe pair, e.g. three rows with ids 5, 9
        // and 12 sharing a tel and societe leave only 12.
        selectQuery_XcanalCon = "DELETE FROM " + TABLE_NAME_XCANAL + " WHERE id NOT IN (SELECT MAX (id) FROM " + TABLE_NAME_XCANAL + " GROUP BY " + KEY_XCANAL + ", societe ORDER BY " + KEY_XCANAL + ")";
        db.execSQL(selectQuery_XcanalCon);

        // GROUP BY above puts the null values of one societe in one group, so one null row per
        // societe can remain until this step removes it.
        selectQuery_XcanalCon = "DELETE FROM " + TABLE_NAME_XCANAL + " WHERE " + KEY_XCANAL + " LIKE '' OR " + KEY_XCANAL + " is null ";
        db.execSQL(selectQuery_XcanalCon);

        // If any contacts.societe is null, NOT IN yields null instead of true for unmatched rows
        // and this step deletes nothing.
        selectQuery_XcanalCon = "DELETE FROM " + TABLE_NAME_XCANAL + " WHERE societe NOT IN (SELECT societe FROM contacts)";
        db.execSQL(selectQuery_XcanalCon);
        db.close();
    }

    // Delete One Canal
    public void Delete_XcanalCon(int IDXcanalCon, String Canal) {
        // Request
        CanalChoice(Canal);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME_XCANAL, "id = ?", new String[]{String.valueOf(IDXcanalCon)});
        db.close();
    }

    // Delete the phones and mails of one societe
    public void Delete_XcanalCon_by_firm(String societe) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Needs no CanalChoice because both table names are written out; each delete matches
        // societe exactly.
        db.delete("telephone", "societe = ?", new String[]{societe});
        db.delete("mail", "societe = ?", new String[]{societe});
        db.close();
    }

    // Get One Canal

    public Tab_Xcanal Get_One_Xcanal(int IDXcanalCon, String canalchoice) {
        CanalChoice(canalchoice);
        SQLiteDatabase db = this.getReadableDatabase();
        cursor_Xcanal = db.query(TABLE_NAME_XCANAL, new String[]{"id", KEY_XCANAL, "notes", "cible", "societe"}, "id=?", new String[]{String.valueOf(IDXcanalCon)}, null, null, null, null);
        if (cursor_Xcanal != null)
            cursor_Xcanal.moveToFirst();
        // Reads the value column by canalchoice.toLowerCase(), which gives mail or tel for "Mail"
        // or "Tel", the same name as KEY_XCANAL; with no row for that id the cursor has no current
        // row and these reads throw.
        Tab_Xcanal xcanalcon = new Tab_Xcanal(Integer.parseInt(cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("id"))), cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex(canalchoice.toLowerCase())),
                cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("notes")), cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("cible")), cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("societe")));
        cursor_Xcanal.close();
        db.close();
        return xcanalcon;
    }

    // trouve tous les enregistrements

    public ArrayList<Tab_Xcanal> Get_All_XcanalCon(String canalchoice) {
        // Init
        CanalChoice(canalchoice);
        try {
            // Clearing here means an empty table returns an empty list rather than the previous
            // results.
            Xcanal_list.clear();

            // Select All Query
            selectQuery_XcanalCon = "SELECT * FROM " + TABLE_NAME_XCANAL + " ORDER BY societe ASC";

            // if TABLE has rows
            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Xcanal = db.rawQuery(selectQuery_XcanalCon, null);
            if (cursor_Xcanal.moveToFirst()) {
                // AddArray_XcanalCon needs the cursor already on a row, which a true moveToFirst
                // guarantees.
                AddArray_XcanalCon(canalchoice);
            }
            // return canal list
            cursor_Xcanal.close();
            db.close();
        } catch (Exception e) {
            // Failures are only logged; the list is returned as far as it was filled.
            Log.e("Hand_getAllCanal", "" + e);
        }
        return Xcanal_list;
    }

    // Récupère la ligne d'un canal depuis la société
    public List<SpinnerCustom_2Text> Get_Xcanal_By_Contact_XcanalSpinner2Text(String contatc, String Canal) {
        // Init
        CanalChoice(Canal);
        // Never returned empty: either matching rows are added or one entry showing NoCanal.
        List<SpinnerCustom_2Text> Canal_list = new ArrayList<>();
        // Doubles single quotes for the literal below; UPPER on both sides makes the societe match
        // ignore ASCII case.
        contatc = contatc.replace("'", "''");
        // Select All Query
        selectQuery_XcanalCon = "SELECT * FROM " + TABLE_NAME_XCANAL + " WHERE UPPER(societe) = UPPER('" + contatc + "') ORDER BY id ASC";
        // if TABLE has rows
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery_XcanalCon, null);

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // For Tel the second text is the third column by position; for mail it is left
                // empty.
                if (Canal.equals("Tel")) {
                    Canal_list.add(new SpinnerCustom_2Text(cursor.getString(1), cursor.getString(2)));
                } else {
                    Canal_list.add(new SpinnerCustom_2Text(cursor.getString(1), ""));
                }
            } while (cursor.moveToNext());
        } else Canal_list.add(new SpinnerCustom_2Text(NoCanal, ""));
        // return canal list
        cursor.close();
        db.close();
        return Canal_list;
    }


    public ArrayList<SpinnerCustom_3Text1Img> Get_Xcanal_By_Contact_XcanalSpinnerCustom(String contatc, String Canal) {
        // Init
        CanalChoice(Canal);
        ArrayList<SpinnerCustom_3Text1Img> Canal_list = new ArrayList<>();
        contatc = contatc.replace("'", "''");

        selectQuery_XcanalCon = "SELECT * FROM " + TABLE_NAME_XCANAL + " WHERE UPPER(societe) = UPPER('" + contatc + "') ORDER BY id ASC";
        // if TABLE has rows
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery_XcanalCon, null);

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Each entry holds the fixed icon, the value read by the column name
                // Canal.toLowerCase() and the notes; the no-row placeholder uses image 0.
                Canal_list.add(new SpinnerCustom_3Text1Img(R.drawable.ic_spin_v, cursor.getString(cursor.getColumnIndex(Canal.toLowerCase())),
                        cursor.getString(cursor.getColumnIndex("notes")), ""));
            } while (cursor.moveToNext());
        } else Canal_list.add(new SpinnerCustom_3Text1Img(0, NoCanal, "", ""));
        // return canal list
        cursor.close();
        db.close();
        return Canal_list;
    }


    public List<String> Get_Xcanal_By_Contact_XcanalList(String contatc, String Cible, String canalchoice) {
        // Init
        CanalChoice(canalchoice);
        List<String> Canal_list = new ArrayList<>();
        contatc = contatc.replace("'", "''");
        // Select All Query
        String where = "";
        // With Cible "Yes", rows whose cible is No are left out. NOT LIKE on a null cible yields
        // null, so rows with null cible are left out too; after FillNull they hold "" and are
        // kept.
        if (Cible.equals("Yes"))
            where = " AND cible NOT LIKE 'No'";
        try {
            selectQuery_XcanalCon = "SELECT  * FROM " + TABLE_NAME_XCANAL + " WHERE UPPER(societe) = UPPER('" + contatc + "') " + where + " ORDER BY id ASC";
            Log.v("ListCib_2", selectQuery_XcanalCon);
            // if TABLE has rows
            SQLiteDatabase db = this.getReadableDatabase();
            cursor_Xcanal = db.rawQuery(selectQuery_XcanalCon, null);

            // Looping through all rows and adding to list
            if (cursor_Xcanal.moveToFirst()) {
                // Null or empty values are skipped, so a societe whose rows all lack a value gives
                // an empty list; NoCanal is added only when the query returns no rows.
                do {
                    String xcanal = cursor_Xcanal.getString(1);
                    if (xcanal != null) {
                        if (!xcanal.equals("")) {
                            xcanal = cursor_Xcanal.getString(1);
                            Log.v("CanalM1", xcanal);
                            if (canalchoice.equals("Tel")) {
                                String Notes_Xcanal = cursor_Xcanal.getString(2);
                                // For Tel the third column follows after four spaces, e.g.
                                // "0612345678    standard".
                                xcanal = xcanal + "    " + Notes_Xcanal;
                            }
                            Canal_list.add(xcanal);
                        }
                    }
                } while (cursor_Xcanal.moveToNext());
            } else {
                Canal_list.add(NoCanal);
            }
            // return canal list
            cursor_Xcanal.close();
            db.close();
        } catch (SQLException ex) {
            // Only SQLException is caught; the list is returned with whatever was added before the
            // failure.
            Log.e("Crud_XCanalCon", "" + ex);
        }
        return Canal_list;
    }

    // Ajoute le canal en cours à la bdd
    public void Add_XcanalCon(Tab_Xcanal xcanaltab, String canalchoice) {
        // Request
        CanalChoice(canalchoice);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_XCANAL, xcanaltab.getXcanal());
        values.put("notes", xcanaltab.getNotesXcanal());
        values.put("cible", xcanaltab.getCibleXcanal());
        values.put("societe", xcanaltab.getSociete());
        // id is not put in values, so the database assigns it and any id set in xcanaltab is
        // ignored.
        db.insert(TABLE_NAME_XCANAL, null, values);
        db.close();
    }

    // Ajoute pleins de canal à la list
    private void AddArray_XcanalCon(String Canal) {
        // A do-while, so the cursor must already stand on a valid row; both callers reach here
        // only after moveToFirst returned true.
        CanalChoice(Canal);
        do {
            String xcanal = cursor_Xcanal.getString(1);
            Tab_Xcanal xcanalcon = new Tab_Xcanal();
            // Rows with a null or empty value become a NoCanal placeholder without id, cible or
            // societe being set.
            if (xcanal == null || xcanal.equals("")) {
                xcanal = NoCanal;
                xcanalcon.setXcanal(xcanal);
                xcanalcon.setNotesXcanal("");
            } else {
                xcanalcon.setID(Integer.parseInt(cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("id"))));
                xcanalcon.setXcanal(cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex(Canal.toLowerCase())));
                xcanalcon.setNotesXcanal(cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("notes")));
                xcanalcon.setCibleXcanal(cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("cible")));
                xcanalcon.setSociete(cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("societe")));
                Log.v("CanalM", cursor_Xcanal.getString(cursor_Xcanal.getColumnIndex("societe")));
            }
            Xcanal_list.add(xcanalcon);
        } while (cursor_Xcanal.moveToNext());
    }

    /**
     * Matches the filter against either the value or the societe. The list is cleared first,
     * like Get_All_XcanalCon.
     */
    public ArrayList<Tab_Xcanal> Filtre_XcanalCon(String filtre, String canalchoice) {
        // Init
        CanalChoice(canalchoice);
        try {
            Xcanal_list.clear();
            // The same filter fills both placeholders, so a row matches if its value or its
            // societe contains it, ignoring ASCII case; a null filtre becomes the text "%null%"
            // through string concatenation.
            selectQuery_XcanalCon = "SELECT * FROM " + TABLE_NAME_XCANAL + " WHERE " + KEY_XCANAL + " LIKE ? OR societe LIKE ?";

            // if TABLE has rows
            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Xcanal = db.rawQuery(selectQuery_XcanalCon, new String[]{"%" + filtre + "%", "%" + filtre + "%"});
            if (cursor_Xcanal.moveToFirst()) {
                AddArray_XcanalCon(canalchoice);
            }
            // return canal list
            cursor_Xcanal.close();
            db.close();
        } catch (Exception e) {
            Log.e("Hand_filterCanal", "" + e);
        }
        return Xcanal_list;
    }

}
