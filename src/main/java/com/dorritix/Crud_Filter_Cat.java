package com.dorritix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class Crud_Filter_Cat extends Crud_Cat {

    public Crud_Filter_Cat(Context context) {
        super(context);
    }

    /**
     * An empty requete matches only cat '' or 'Non attribué'. Any other text is bound as a %text%
     * substring match. The 'Archive' category is always excluded. args stays null when there is
     * nothing to bind. fonction "Oui" keeps the categories that a contact holds (contacts.cat joins
     * the names with ", "), "Non" those that no contact holds; any other value keeps all.
     */
    public ArrayList<Tab_Cat> XFiltre_Cats(String requete, String fonction) {
        try {
            String[] args = null;
            if (requete.equals("")) {
                requete = " WHERE cat IN ('" + requete + "','Non attribué') ";
            } else {
                args = new String[]{"%" + requete + "%"};
                requete = " WHERE cat LIKE ? ";
            }
            requete = requete + " AND cat NOT LIKE 'Archive'";
            if (fonction.equals("Oui") || fonction.equals("Non")) {
                requete = requete + (fonction.equals("Oui") ? " AND" : " AND NOT") + " EXISTS (SELECT 1 FROM contacts WHERE instr(', ' || contacts.cat || ', ', ', ' || categorie.cat || ', ') > 0)";
            }
            String selectQuery = "SELECT * FROM categorie" + requete + " ORDER BY cat ASC ";

            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Cat = db.rawQuery(selectQuery, args);
            if (cursor_Cat.moveToFirst()) {
                AddArray_Cat();
            }
            cursor_Cat.close();
            db.close();

            return cat_list;

        } catch (Exception ex) {
            Log.e("CrudC XFiltre", "" + ex);
        }
        return cat_list;
    }
}
