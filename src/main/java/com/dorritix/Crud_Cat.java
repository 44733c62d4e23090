package com.dorritix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlara.MainActivity;
import com.tools.CustomDialog_Y;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Crud_Cat extends BddHelper {

    private String selectQuery_Cat;
    Cursor cursor_Cat;
    public final ArrayList<Tab_Cat> cat_list = new ArrayList<>();

    public Crud_Cat(Context context) {
        super(context);
    }

    // Ajouter une categorie
    public void Add_Cat(Tab_Cat cats) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cat", cats.getCat());
        values.put("status", cats.getStatus());
        db.insert("categorie", null, values);
        db.close();
    }

    // Obtenir une categorie
    public Tab_Cat Get_One_Cat(int id) {
        // select query
        SQLiteDatabase db = this.getReadableDatabase();
        cursor_Cat = db.query("categorie", new String[]{"id",
                        "cat", "status"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor_Cat != null)
            cursor_Cat.moveToFirst();
        Tab_Cat eleCat = new Tab_Cat(
                Integer.parseInt(cursor_Cat.getString(0)),
                cursor_Cat.getString(1),
                cursor_Cat.getString(2));
        cursor_Cat.close();
        db.close();
        return eleCat;
    }

    // Obtenir id string par String cat
    public String GetIdS_Cat(String categorie) {
        // select query
        SQLiteDatabase db = this.getWritableDatabase();
        String idCat;
	    categorie = categorie.replace("'", "''");
	    categorie = categorie.trim();
        // Quotes in the name are doubled so a name like "l'été" stays inside the SQL string
        // literal; the name is trimmed, so stored names with outer spaces never match.
        selectQuery_Cat = "SELECT id FROM categorie WHERE cat = '" + categorie + "'";
        cursor_Cat = db.rawQuery(selectQuery_Cat, null);
        // The cursor is not closed on this path; only the database is closed.
        if (cursor_Cat != null && cursor_Cat.getCount() > 0) {
            if (cursor_Cat.moveToFirst()) {
	            cursor_Cat.moveToFirst();
            }
            idCat = cursor_Cat.getString(0);
        } else {
            // "-1" is the not-found marker; callers compare against it as a string, and no stored
            // id is expected to be negative.
            idCat = "-1";
        }
        db.close();
        return idCat;
    }

    // Obtenir id int par String cat
    public Integer GetIdI_Cat(String categorie) {
        // select query
        SQLiteDatabase db = this.getWritableDatabase();
        String idCat;
	    categorie = categorie.replace("'", "''");
	    categorie = categorie.trim();
        selectQuery_Cat = "SELECT id FROM categorie WHERE cat = '" + categorie + "'";
        cursor_Cat = db.rawQuery(selectQuery_Cat, null);
        if (cursor_Cat != null && cursor_Cat.getCount() > 0) {
            if (cursor_Cat.moveToFirst()) {
	            cursor_Cat.moveToFirst();
            }
            idCat = cursor_Cat.getString(0);
        } else {
            idCat = "-1";
        }
        db.close();
        // Integer.valueOf on "-1" gives -1 when no category matches; a non-numeric id would throw
        // NumberFormatException.
        return Integer.valueOf(idCat);
    }

    // Obtenir position
    public int GetPos_Cat(String Categorie) {
        // select query
        SQLiteDatabase db = this.getWritableDatabase();
        selectQuery_Cat = "SELECT cat FROM categorie ORDER BY cat ASC";
        cursor_Cat =  db.rawQuery(selectQuery_Cat, null);
        // The name is normalised to "Capitalised" form before matching, e.g. "cLIENTS" becomes
        // "Clients"; stored names in any other casing never match. An empty string throws
        // StringIndexOutOfBoundsException.
        Categorie = Categorie.substring(0, 1).toUpperCase(Locale.getDefault())+
                Categorie.substring(1). toLowerCase(Locale.getDefault());
        if (cursor_Cat.moveToFirst()) {
	        cursor_Cat.moveToFirst();
            for (int i = 0 ; i < cursor_Cat.getCount(); i++) {
                if (cursor_Cat.getString(0).trim().equals(Categorie.trim())) {
                    // Returns the 0-based rank in alphabetical order, meant to match the order of
                    // an alphabetically sorted list. This early return leaves the cursor and
                    // database open.
                    return cursor_Cat.getPosition();
                }
                cursor_Cat.moveToNext();
            }
        }
        cursor_Cat.close();
        db.close();
        // 0 is returned both for no match and for a match on the first row, so callers cannot tell
        // them apart.
        return 0;
    }

    // Obtenir toutes les categories
    public ArrayList<Tab_Cat> Get_All_Cats() {
        try {
            // cat_list is shared by this method and Filtre_Cats, so it is cleared first; the
            // returned list is the same object and later calls change it.
            cat_list.clear();
            // select query
            selectQuery_Cat = "SELECT  * FROM categorie WHERE cat NOT LIKE 'Archive' ORDER BY cat COLLATE UNICODE ASC";
            // looping through all rows and adding to list
            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Cat =  db.rawQuery(selectQuery_Cat, null);
            if (cursor_Cat.moveToFirst()) {
                AddArray_Cat();
            }
            cursor_Cat.close();
            db.close();


        }catch (Exception ex) {
            // Any error is only logged and the list, possibly partly filled, is returned.
            Log.e("hand_getAllCat",""+ ex);
        }return cat_list;
    }


    // Obtenir toutes les categories
    public List<String> Get_All_Cats_L() {
        List<String> list = new ArrayList<>();
        selectQuery_Cat = "SELECT  * FROM categorie WHERE cat NOT LIKE 'Archive' ORDER BY cat COLLATE UNICODE ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        cursor_Cat = db.rawQuery(selectQuery_Cat, null);
        if (cursor_Cat.moveToFirst()) {
                do {
                    // Ajouter a liste
                    String nc = cursor_Cat.getString(1);
                    // Null or empty names are skipped so the list holds only usable labels.
                    if (nc == null || nc.isEmpty()) {
                    }else list.add(cursor_Cat.getString(1));
                }
                while (cursor_Cat.moveToNext());
        }
        cursor_Cat.close();
        db.close();
        return list;
    }

    // Obtenir toutes les categories spinner
    public List<String> Get_All_Cats(int ind) {
        List list = new ArrayList<>();
        try {// select query
            selectQuery_Cat = "SELECT  * FROM categorie WHERE cat NOT LIKE 'Archive' ORDER BY cat ASC";
            // looping through all rows and adding to list
            SQLiteDatabase db = this.getReadableDatabase();
            cursor_Cat = db.rawQuery(selectQuery_Cat, null);
            // With ind == 1 the spinner starts with "Indifférent", then always "Non attribué", so
            // real categories start at index 1 or 2.
            if (ind == 1) {
                list.add("Indifférent");
            }
            list.add("Non attribué");
            if (cursor_Cat.moveToFirst()) {
                do {
                    // Ajouter a liste
                    String nc = cursor_Cat.getString(1);
                    if (nc == null || nc.isEmpty()) {
                    } else {
                        nc = nc.substring(0, 1).toUpperCase(Locale.getDefault()) +
                                nc.substring(1).toLowerCase(Locale.getDefault());
                        list.add(nc);
                    }
                }
                while (cursor_Cat.moveToNext());
            } else {
                // When the table has no visible categories a placeholder entry is added after the
                // fixed ones.
                list.add("Pas de catégorie renseignée");
            }
            cursor_Cat.close();
            db.close();
        } catch (SQLException ignored) {}
        return list;
    }

    //Mise en place automatique de 0 pour remplacer les null de status de Categorie
    public void FillNull() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Null statuses become '0' so later string comparisons on status do not meet null.
        selectQuery_Cat = "UPDATE categorie SET status = '0'  WHERE status is null ";
        db.execSQL(selectQuery_Cat);
        db.close();
    }

    // Modifier une categorie
    public void Update_Cat(Tab_Cat cats) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cat", cats.getCat());
        values.put("status", cats.getStatus());
        // updating row
        db.update("categorie", values, "id = ?",new String[] { String.valueOf(cats.getID())});
    }

    public void UpdateContact_Cat(String oldCat, String newCat) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The cat field is a list of names joined by ", ": padded with ", " at both ends, only
            // the whole name is replaced, so renaming "Pro" leaves "Prospect" as it is.
            selectQuery_Cat = "UPDATE contacts SET cat = TRIM(REPLACE(', ' || cat || ', ', ', ' || ? || ', ', ', ' || ? || ', '), ', ')  WHERE ', ' || cat || ', ' LIKE ?";
            db.execSQL(selectQuery_Cat, new Object[]{oldCat, newCat, "%, " + oldCat + ", %"});
            db.close();

        }catch (Exception ignored){}
    }

    public void DeleteContact_Cat(String oldCat) {
        // The contacts keep a category whose delete was refused (a protected one).
        if (!GetIdS_Cat(oldCat).equals("-1")) return;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes the whole name and its separator from the ", " list in the cat field; longer
            // names that hold it stay as they are.
            selectQuery_Cat = "UPDATE contacts SET cat = TRIM(REPLACE(', ' || cat || ', ', ', ' || ? || ', ', ', '), ', ')  WHERE ', ' || cat || ', ' LIKE ?";
            db.execSQL(selectQuery_Cat, new Object[]{oldCat, "%, " + oldCat + ", %"});
            db.close();

        }catch (Exception ignored){}
    }

    // Supprimer une categorie
    public void Delete_Cat(int id) {
        // "A catégoriser" and "Archive" are protected: deletion is refused when the id matches
        // either, and a dialog is shown instead. A missing one yields "-1", which no real id
        // equals.
        if (!GetIdS_Cat("A catégoriser").equals(String.valueOf(id)) &&
                !GetIdS_Cat("Archive").equals(String.valueOf(id))) {
            SQLiteDatabase db = this.getWritableDatabase();
	        db.delete("categorie", "id = ?", new String[]{String.valueOf(id)});
            db.close();
        } else {
            // The context must be a MainActivity here or the cast fails.
            CustomDialog_Y dialog = CustomDialog_Y.newInstance("Catégorie à conserver !", "", 0);
            ((MainActivity) context).DialogFragManager(dialog, "A");
        }
    }

    // Filtre cat
    public ArrayList<Tab_Cat> Filtre_Cats(String Cat) {
        try {
            cat_list.clear();
            selectQuery_Cat = "SELECT * FROM categorie WHERE cat LIKE ? AND cat NOT LIKE 'Archive' ORDER BY cat ASC ";
            // looping through all rows and adding to list
            SQLiteDatabase db = this.getWritableDatabase();
            // The search text is trimmed and wrapped as %text% for a contains match; Archive stays
            // excluded. cat_list is cleared first, as in Get_All_Cats.
            cursor_Cat = db.rawQuery(selectQuery_Cat, new String[]{"%" + Cat.trim() + "%"});
            if (cursor_Cat.moveToFirst())
                AddArray_Cat();
            cursor_Cat.close();
            db.close();
        } catch (Exception ex) {
            Log.e("Hand_filerCat",""+ ex);}
        return cat_list;
    }


    // remplissage de la liste des catégories
    // Boucle pour recuperer les categories dans une arraylist
    public void AddArray_Cat() {
        // Precondition: cursor_Cat is already on its first row, with columns in the order id, cat,
        // status.
        do {
            com.dorritix.Tab_Cat celementsCat = new com.dorritix.Tab_Cat();
            celementsCat.setID(Integer.parseInt(cursor_Cat.getString(0)));
            celementsCat.setCat(cursor_Cat.getString(1));
            celementsCat.setStatus(cursor_Cat.getString(2));
            // Ajout de la categorie a la liste
            cat_list.add(celementsCat);
        } while (cursor_Cat.moveToNext());
    }
}
