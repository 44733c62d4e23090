package com.dorritix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.calrenor.SpinnerCustom_3Text1Img;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Database handles and the context used for dialogs, toasts and the MainActivity cast all come
 * from BddHelper.
 */
public class Crud_Todo extends BddHelper {

    /**
     * Last date computed by Occur_Plus_1, in yyyy/MM/dd; because it is a field, a failed parse
     * returns the previous result, or null if none has been computed yet.
     */
    private String valid_date_Tac_temp;
    /**
     * Today's date in yyyy/MM/dd, fixed when the object is built; Update_Rappel_PlusOne treats it
     * as today, so an instance kept past midnight still uses the earlier day.
     */
    private final String dateString;
    String msgD;

    /**
     * Get_All_Todos clears and refills this list and returns this same instance, while
     * AddArray_Tac_List and AddArray_Tac_DayMonth only append to it, so calling those two
     * repeatedly without a clear accumulates rows.
     */
    public final ArrayList<Tab_Todo> todo_list = new ArrayList<>();

    /**
     * Handed from a query method to the AddArray_* methods; they read before testing for a next
     * row, so it must already sit on a valid row when they are called.
     */
    Cursor cursor_Tac;
    String selectQuery_Tac,selectQuery_TacLate,selectQuery_TacRdv;
    /**
     * Parses and formats the dd/MM/yyyy form that dates such as Occur_Part's dateTac arrive in.
     */
    private final SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * The yyyy/MM/dd form stored in date_todo; 05/03/2024 parsed with inputFormat is formatted
     * here as 2024/03/05.
     */
    private final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);

    public Crud_Todo(Context Vcontext) {
        super(Vcontext);
        Date actualDate = new Date();
        SimpleDateFormat Format_Date_SQL = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        dateString = Format_Date_SQL.format(actualDate);
    }

    /**
     * No id is put, so the new row's id comes from the table definition and any ID set on the
     * Tab_Todo is ignored; getCat feeds the urgence column and the Date_Tac getters feed date_todo
     * and date_todo_end.
     */
    public void Add_TodoC(Tab_Todo todo_R){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("urgence", todo_R.getCat());
        values.put("titre", todo_R.getTitre());
        values.put("desc", todo_R.getDesc());
        values.put("date_todo", todo_R.getDate_Tac());
        values.put("date_todo_end", todo_R.getDate_Tac_end());
        values.put("time_todo", todo_R.getTime_Tac());
        values.put("occur", todo_R.getOccur());
        values.put("repeat", todo_R.getRepeat());
        values.put("societe", todo_R.getSociete());

        // insert row
        db.insert("todos", null, values);

        db.close(); // Closing database connection
    }

    /**
     * Loads one row by id. The id must exist: with no match, moveToFirst returns false and the
     * column reads throw. The cursor is also stored in cursor_Tac and closed here, so cursor_Tac
     * cannot be read afterwards.
     */
    public Tab_Todo Get_One_Todo(int todo_id) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("todos",
                new String[] { "id", "urgence", "titre",  "desc",  "date_todo",  "date_todo_end",  "time_todo", "occur", "repeat", "societe"}, "id=?",
                new String[] { String.valueOf(todo_id) }, null, null, null, null);
        cursor_Tac = cursor;
        if (cursor != null)
            cursor.moveToFirst();

        Tab_Todo todo_R = new Tab_Todo(
                Integer.parseInt(cursor_Tac.getString(cursor_Tac.getColumnIndex("id"))),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("urgence")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("titre")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("desc")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("date_todo")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("date_todo_end")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("time_todo")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("occur")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("repeat")),
                cursor_Tac.getString(cursor_Tac.getColumnIndex("societe")));

        cursor_Tac.close();
        db.close();

        return todo_R;
    }

    /**
     * Returns the id of the first row whose titre equals the normalised name. Quotes are doubled
     * for the SQL literal, the first character is upper-cased with É turned into E, and the rest
     * is lower-cased, so "éTUDE" is searched as "Etude". A name with no matching row makes
     * getString throw.
     */
    public int GetId_TodoCon(String asp_name_c){
        SQLiteDatabase db = this.getWritableDatabase();
        asp_name_c = asp_name_c.replace("'", "''");
        String NewAsp_name_c;
        if (asp_name_c.length() >= 1)  {
            String Test1 = asp_name_c.substring(0, 1).toUpperCase(Locale.getDefault());
            Test1 = Test1.replace("É","E");
            Test1 = Test1.replace("é","E");
            String Test2 = asp_name_c.substring(1).toLowerCase(Locale.getDefault());
            NewAsp_name_c = Test1 + Test2;
        } else {
            // An empty name is searched as is, so it matches only titre = ''.
            NewAsp_name_c = asp_name_c;
        }
        selectQuery_Tac = "SELECT id FROM todos WHERE titre = '" + NewAsp_name_c + "'";
        cursor_Tac = db.rawQuery(selectQuery_Tac, null);
        cursor_Tac.moveToFirst();
        return Integer.parseInt(cursor_Tac.getString(0));
    }

    /**
     * Returns the stored date_todo for an id passed as text; as with Get_One_Todo, the id must
     * exist.
     */
    public String GetDateTac_TodoCon(String todo_id){
        SQLiteDatabase db = this.getWritableDatabase();
        selectQuery_Tac = "SELECT date_todo FROM todos WHERE id = ?";
        cursor_Tac = db.rawQuery(selectQuery_Tac, new String[] { todo_id });
        cursor_Tac.moveToFirst();
        return cursor_Tac.getString(cursor_Tac.getColumnIndex("date_todo"));
    }

    /**
     * Tri_DAC "No" orders by date_todo, and any other value orders by societe, each then by
     * time_todo. Any exception is logged and the list is returned as filled so far; a null Tri_DAC
     * throws after the clear, so it yields an empty list.
     */
    public ArrayList<Tab_Todo> Get_All_Todos(String Tri_DAC) {
        try {
            todo_list.clear();

            String Order_By_Select;
            if(Tri_DAC.equals("No")){
                Order_By_Select = " ORDER BY date_todo ASC, ";
            } else {
                Order_By_Select = " ORDER BY societe ASC, ";
            }
            selectQuery_Tac = "SELECT  * FROM todos" + Order_By_Select + "time_todo ASC ";
            SQLiteDatabase db = this.getWritableDatabase();
            cursor_Tac = db.rawQuery(selectQuery_Tac, null);
            // AddArray_Tac_List reads the current row before moving, so it is called only when
            // moveToFirst found a row.
            if (cursor_Tac.moveToFirst()) { // looping through all rows and adding to list
                AddArray_Tac_List("No");
            }
            cursor_Tac.close();
            db.close();
        } catch (Exception e) {
            Log.e("Hand_getAllC", "" + e);
        }
        return todo_list;
    }

    /**
     * Lists one company's non-archived tasks as spinner items (ic_spin_v icon, id, titre,
     * date_todo) in id order. Company names match case-insensitively through UPPER on both sides.
     * The urgence filter is LIKE 'Archive' with no wildcards, so it excludes a whole-value match,
     * ignoring ASCII case as SQLite's LIKE does.
     */
    public ArrayList<SpinnerCustom_3Text1Img> Get_Todos_By_Contact_TCSpinnerCustom(String societe_c) {
        ArrayList<SpinnerCustom_3Text1Img> todo_list_Spin;
        todo_list_Spin = new ArrayList<>();
        societe_c = societe_c.replace("'", "''");
        String WHERE_Select = " WHERE UPPER(societe) = UPPER('" + societe_c + "') AND urgence NOT LIKE 'Archive'  ";
        selectQuery_Tac = "SELECT * FROM todos" + WHERE_Select + "ORDER BY id ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery_Tac, null);
        if (cursor.moveToFirst()) {
                do {
                    todo_list_Spin.add(new SpinnerCustom_3Text1Img(R.drawable.ic_spin_v, cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("titre")), cursor.getString(cursor.getColumnIndex("date_todo"))));
                } while (cursor.moveToNext());
            } else {
            // With no rows the list still gets one item, with icon 0 and the label placed in the
            // slot the other items use for the id, so the result is never empty.
            todo_list_Spin.add(new SpinnerCustom_3Text1Img(0, "Pas de tâches", "", ""));
        }
        cursor.close();
        db.close();
        return todo_list_Spin;
    }

    /**
     * Same as Get_Todos_By_Contact_TCSpinnerCustom, but keeps only rows whose urgence is LIKE
     * 'Archive'; its empty-result item reports no archived tasks.
     */
    public ArrayList<SpinnerCustom_3Text1Img> Get_TodosA_By_Contact_TCSpinnerCustom(String societe_c) {
        ArrayList<SpinnerCustom_3Text1Img> todo_list_Spin;
        todo_list_Spin = new ArrayList<>();
        societe_c = societe_c.replace("'", "''");
        String WHERE_Select = " WHERE UPPER(societe) = UPPER('" + societe_c + "') AND urgence LIKE 'Archive'  ";
        selectQuery_Tac = "SELECT * FROM todos" + WHERE_Select + "ORDER BY id ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery_Tac, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    String date_tac_holder = cursor.getString(cursor.getColumnIndex("date_todo"));
                    if(date_tac_holder.length() >= 6) {
                        date_tac_holder = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_tac_holder)));
                    }
                } catch (Exception e) {
                    Log.e("FragAddC_holder", "" + e);
                }
                todo_list_Spin.add(new SpinnerCustom_3Text1Img(R.drawable.ic_spin_v, cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("titre")), cursor.getString(cursor.getColumnIndex("date_todo"))));
            } while (cursor.moveToNext());
        } else {
            todo_list_Spin.add(new SpinnerCustom_3Text1Img(0, "Pas de tâches archivées", "", ""));
        }
        cursor.close();
        db.close();
        return todo_list_Spin;
    }

    /**
     * Turns NULL end dates into ''. Update_Rappel_PlusOne's condition date_todo_end = '' never
     * matches NULL. AddArray_Tac_DayMonth calls equals on this value, and a null there throws into
     * its catch and skips that row's expansion.
     */
    public void Fill_Null_Date_todo_end(){
        SQLiteDatabase db = this.getWritableDatabase();
        selectQuery_Tac = "UPDATE todos SET date_todo_end = ''  WHERE date_todo_end is null ";
        db.execSQL("UPDATE todos SET date_todo_end = ''  WHERE date_todo_end is null ");
        db.close();
    }

    /**
     * Has no WHERE clause: every row gets the bound AllOccur as occur and 'U' as repeat.
     */
    public void Init_Occur(String AllOccur){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE todos SET occur = ? ", new Object[] { AllOccur });
        db.execSQL("UPDATE todos SET repeat = 'U' ");
        db.close(); // Closing database connection
    }

    /**
     * Rewrites every column except id on the row whose id equals getID(); if no row has that id,
     * nothing changes.
     */
    public void Update_TodoC(Tab_Todo todo_U) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("urgence", todo_U.getCat());
        values.put("titre",todo_U.getTitre());
        values.put("desc", todo_U.getDesc());
        values.put("date_todo",todo_U.getDate_Tac());
        values.put("date_todo_end",todo_U.getDate_Tac_end());
        values.put("time_todo",todo_U.getTime_Tac());
        values.put("occur", todo_U.getOccur());
        values.put("repeat",todo_U.getRepeat());
        values.put("societe",todo_U.getSociete());

        //Where
        int todoId = todo_U.getID();

        // updating row
        db.update("todos", values, "id = ?",
                new String[] { String.valueOf(todoId) });
    }

    /**
     * Renames a company on all its tasks using plain '=' on the stored spelling, without the UPPER
     * wrapping the spinner queries use.
     */
    public void Update_Societe_TodoCon(String Old_S, String New_S) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("societe", New_S);
        db.update("todos", values, "societe = ?", new String[] { Old_S });
    }

    /**
     * Rewrites urgence 'RDV' to 'Rdv' on every row that matches with '='.
     */
    public void Update_Urgence_TodoCon() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("urgence", "Rdv");
        db.update("todos", values, "urgence = ?", new String[] { "RDV" });
    }

    public void Update_Occur_TodoCon(int Id_TCon, String All_Occur, String Reset_Repeat_Bool) {
        String query_Reset_Repeat_Bool="";
        ArrayList<Object> bindArgs = new ArrayList<>();
        bindArgs.add(All_Occur);
        if(!Reset_Repeat_Bool.equals("")){
            query_Reset_Repeat_Bool = ", repeat = ? ";
            bindArgs.add(Reset_Repeat_Bool);
        }
        bindArgs.add(Id_TCon);

        SQLiteDatabase db = this.getWritableDatabase();
        selectQuery_Tac = "UPDATE todos SET occur = ? " + query_Reset_Repeat_Bool   +" WHERE id = ?";
        db.execSQL(selectQuery_Tac, bindArgs.toArray());
        db.close(); // Closing database connection
    }

    /**
     * After confirmation, moves overdue one-time reminders to today. A row qualifies when its
     * non-empty date_todo sorts before dateString, its end date is '', its urgence is not LIKE
     * 'Archive' and its occur contains 'En une fois'. With dateString 2024/06/10, a row dated
     * 2024/06/03 becomes 2024/06/10, and rows on or after that day stay as they are.
     */
    public void Update_Rappel_PlusOne() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        msgD = "Etes vous sûr de vouloir mettre tous les rappels en retard à la date du jour ?";
        builder.setMessage(msgD);
        builder.setNegativeButton("ANNULER", null);
        // The update runs only from the OUI listener; ANNULER has no listener, so cancelling
        // changes nothing.
        builder.setPositiveButton(
                "OUI",
                (dialog, which) -> {
                    SQLiteDatabase db = getWritableDatabase();
                    selectQuery_Tac = "UPDATE todos SET date_todo = '" + dateString + "' WHERE date_todo < '" + dateString + "' AND date_todo <> ''  AND date_todo_end = ''  AND urgence NOT LIKE 'Archive'  AND occur LIKE '%En une fois%'";
                    db.execSQL(selectQuery_Tac);
                    db.close(); // Closing database connection
                });
        builder.show();
    }

    /**
     * Sets date_todo for one id; Occur_Part uses it to move a series' start to its next
     * occurrence.
     */
    private void Update_DateTac_TodoCon(int Id_TCon, String date_Tac) {
        SQLiteDatabase db = this.getWritableDatabase();
        selectQuery_Tac = "UPDATE todos SET date_todo = ?  WHERE id = ?";
        db.execSQL(selectQuery_Tac, new Object[] { date_Tac, Id_TCon });
        db.close(); // Closing database connection
    }

    public void Delete_Todo(int todoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("todos", "id = ?", new String[]{String.valueOf(todoId)});
        db.close();
    }

    /**
     * Deletes every task whose societe equals Name_S exactly.
     */
    public void Delete_TodoCon_by_firm(String Name_S) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("todos", "societe = ?", new String[]{Name_S});
        db.close();
    }

    /**
     * Appends one Tab_Todo per row, from cursor_Tac's current row to its last, and leaves the
     * cursor past the end. The caller must have put the cursor on a row first, because the
     * do-while reads before it tests.
     */
    public void AddArray_Tac_List(String Archive){
        do {
            Tab_Todo todo = new Tab_Todo();

            todo.setID(Integer.parseInt(cursor_Tac.getString(cursor_Tac.getColumnIndex("id"))));
            todo.setCat(cursor_Tac.getString(cursor_Tac.getColumnIndex("urgence")));
            todo.setTitre(cursor_Tac.getString(cursor_Tac.getColumnIndex("titre")));
            todo.setDesc(cursor_Tac.getString(cursor_Tac.getColumnIndex("desc")));
            todo.setDate_Tac(cursor_Tac.getString(cursor_Tac.getColumnIndex("date_todo")));
            todo.setDate_Tac_end(cursor_Tac.getString(cursor_Tac.getColumnIndex("date_todo_end")));
            todo.setTime_Tac(cursor_Tac.getString(cursor_Tac.getColumnIndex("time_todo")));
            todo.setOccur(cursor_Tac.getString(cursor_Tac.getColumnIndex("occur")));
            todo.setRepeat(cursor_Tac.getString(cursor_Tac.getColumnIndex("repeat")));
            todo.setSociete(cursor_Tac.getString(cursor_Tac.getColumnIndex("societe")));

            if(Archive.equals("Yes")) {
                todo_list.add(todo);
            } else {
                todo_list.add(todo);
            }
        } while (cursor_Tac.moveToNext());
    }

    public void AddArray_Tac_DayMonth(String dDay, String dMonth, String dDay_Start_Def, String dDay_End_Def) {
        String dDay_Start, dDay_End;
        if(!dDay.equals("")) {
            // The "/31" end is parsed by a lenient SimpleDateFormat, so for a shorter month it
            // rolls forward; 2024/04/31 parses as 2024/05/01.
            dDay_Start = dDay.substring(0, 7) + "/01";
            dDay_End = dDay.substring(0, 7) + "/31";
        } else {
            dDay_Start = dDay_Start_Def;
            dDay_End = dDay_End_Def;
        }

        // Add resulting rows here
        MatrixCursor cursor_Occur = new MatrixCursor(new String[] {"id", "urgence", "titre",  "desc",  "date_todo",  "date_todo_end",  "time_todo", "occur", "repeat", "societe"});
        // Returned cursor is combination of all temp cursors
        Cursor MainCursor_Tac = new MergeCursor(new Cursor[] {cursor_Occur, cursor_Tac});

        // All work for one stored row sits inside the try, so a bad row is logged and the loop
        // moves on to the next.
        do {
            String idT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("id"));
            String societeT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("societe"));
            String categoryT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("urgence"));
            String titreT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("titre"));
            String dateTacT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("date_todo"));
            String DateTacEndT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("date_todo_end"));
            String timeTacT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("time_todo"));
            String occurT_Occur = cursor_Tac.getString(cursor_Tac.getColumnIndex("occur"));
            int Index_str;

            try {
                SimpleDateFormat Format_Date_SQL = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                // A date_todo that is not yyyy/MM/dd (including '') throws here and gets no
                // generated rows.
                Date date_tac_sql = Format_Date_SQL.parse(dateTacT_Occur);
                Date date_period_sql_start = Format_Date_SQL.parse(dDay_Start);
                Date date_period_sql_end = Format_Date_SQL.parse(dDay_End);
                //Filtre les occur
                if (!DateTacEndT_Occur.equals("") && !DateTacEndT_Occur.equals(dateTacT_Occur)) {
                    // Reached only for a multi-day task, whose end date is set and differs from
                    // its start. repeat must parse as an integer and caps the days emitted; the
                    // 'U' written by Init_Occur throws into the catch, which also skips the
                    // recurrence expansion below for this row.
                    Index_str = Integer.parseInt(cursor_Tac.getString(cursor_Tac.getColumnIndex("repeat")));

                    long longT1_Occur = date_tac_sql.getTime();
                    long longT2_Occur = date_period_sql_start.getTime();
                    if (Index_str != 0) {
                        int cpt_deb = 0;
                        String Mois_Dd;
                        // Emits the days after date_todo, stopping at dDay_End, at the task's end
                        // date or after Index_str days. Example: start 2024/05/10, end 2024/05/12,
                        // repeat 5, month 2024/05 gives 05/11 and 05/12, while repeat 1 gives only
                        // 05/11.
                        do {
                            date_tac_sql = addDays(date_tac_sql, 1);

                            Mois_Dd = Format_Date_SQL.format(date_tac_sql);
                            // Day mode keeps only the exact day; month mode keeps any day whose
                            // first seven characters (yyyy/MM) equal dMonth.
                            if (Mois_Dd.equals(dDay) && !dDay.equals("")) {
                                cursor_Occur.moveToPosition(cpt_deb);
                                cursor_Occur.addRow(new String[]{idT_Occur, categoryT_Occur, titreT_Occur, "", Mois_Dd, "", timeTacT_Occur, occurT_Occur, "", societeT_Occur});
                            }

                            if (Mois_Dd.substring(0, 7).equals(dMonth) && dDay.equals("")) {
                                cursor_Occur.moveToPosition(cpt_deb);
                                cursor_Occur.addRow(new String[]{idT_Occur, categoryT_Occur, titreT_Occur, "", Mois_Dd, "", timeTacT_Occur, occurT_Occur, "", societeT_Occur});
                            }

                            cpt_deb++;

                        } while (!Mois_Dd.equals(dDay_End) && !Mois_Dd.equals(DateTacEndT_Occur) && cpt_deb != Index_str);
                    }
                }

                //Remplissage des occur
                //Supprimer caractères spéciaux -> [1 jour(s) ,1 , ] -> 1 jour(s) ,1
                if (!occurT_Occur.substring(occurT_Occur.length() - 3).trim().equals("U]")) {
                    // Reached when occur does not end in "U]". The occur text is the seven-field
                    // list built by Occur_Part; once brackets are stripped and ", " is turned into
                    // ",", field 0 is the interval count, field 1 the unit, field 2 the
                    // consecutive days and field 6 the stop date. The description in field 5 must
                    // contain no comma, or field 6 shifts; fewer than seven fields throws into the
                    // catch.
                    List<String> items_Occur = new ArrayList<>(Arrays.asList(TextUtils.split(occurT_Occur.replace("[", "").replace(", ", ",").replace("]", ""), ",")));
                    String val_1_Occur = items_Occur.get(0).trim();
                    int Val_1 = Integer.parseInt(val_1_Occur);

                    String val_2_Occur = items_Occur.get(1).trim();
                    int Rep_Chiffre = 0;
                    // Units become codes: 1 and 7 step in days, 30 in calendar months through
                    // addMonths (not a fixed 30 days), and 365 in calendar years. An unknown unit
                    // leaves the code at 0, so every step is 0 and the date never advances.
                    switch (val_2_Occur) {
                        case "jour(s)":
                            Rep_Chiffre = 1;
                            break;

                        case "semaine(s)":
                            Rep_Chiffre = 7;
                            break;

                        case "mois":
                            Rep_Chiffre = 30;
                            break;

                        case "année(s)":
                            Rep_Chiffre = 365;
                            break;
                    }

                    String val_3_Occur = items_Occur.get(2).trim();

                    // How many consecutive days each occurrence lasts; 1 means a single day.
                    int val_3_Occur_int = Integer.parseInt(val_3_Occur);

                    String Str_Stop_cal_Chosen = items_Occur.get(6).trim();

                    // A stop field of 'J' leaves this at 5000/12/31, so only the period end stops
                    // the loop; any other value is parsed as the yyyy/MM/dd stop date.
                    Date date_stop_sql_SV = Format_Date_SQL.parse("5000/12/31");
                    if (!Str_Stop_cal_Chosen.equals("J")) {
                        date_stop_sql_SV = Format_Date_SQL.parse(Str_Stop_cal_Chosen);
                    }

                    int intT1_Day = 0;
                    if (Rep_Chiffre == 1) {
                        intT1_Day = Val_1;
                    }
                    if (Rep_Chiffre == 7) {
                        // Weeks are converted to days here, so "2 semaine(s)" gives intT1_Day 14.
                        Val_1 = Val_1 * 7;
                        intT1_Day = Val_1;
                    }

                    int intT1_Mon = 0;
                    if (Rep_Chiffre == 30) {
                        intT1_Mon = Val_1;
                    }

                    int intT1_Yea = 0;
                    if (Rep_Chiffre == 365) {
                        intT1_Yea = Val_1;
                    }

                    // idFRej counts the steps taken once the period start is reached (see the loop
                    // condition); FirstRow records that the first, non-advancing pass of a
                    // multi-day run has been done.
                    int idFRej = 0;
                    boolean FirstRow = false;
                    do {
                        int long_jour_occur;
                        // Sur plusieurs jours : la première occurrence reprend au jour suivant sans avancer la date
                        if ((val_3_Occur_int != 1) && (!FirstRow)) {
                            // On the first pass of a run of several days, the stored start is kept
                            // and emission begins at offset 1, because day 0 is the stored row
                            // itself. With val_3 3 on 2024/05/10 this first emits 05/11 and 05/12;
                            // later passes advance by the interval and emit offsets 0 to 2.
                            FirstRow = true;
                            long_jour_occur = 1;
                        } else {
                            // Each step starts from the previous result, so a 31st stepped by one
                            // month is clamped and stays on the clamped day: 2024/01/31,
                            // 2024/02/29, 2024/03/29.
                            if ((Rep_Chiffre == 1) || (Rep_Chiffre == 7)) {
                                date_tac_sql = addDays(date_tac_sql, intT1_Day);
                            }

                            if (Rep_Chiffre == 30) {
                                date_tac_sql = addMonths(date_tac_sql, intT1_Mon);
                            }

                            if (Rep_Chiffre == 365) {
                                date_tac_sql = addYears(date_tac_sql, intT1_Yea);
                            }
                            long_jour_occur = 0;
                        }

                        //Arrêt après la fin de la période ou la date de fin de l'occurrence
                        if ((date_tac_sql.getTime() > date_period_sql_end.getTime()) || (date_tac_sql.getTime() > date_stop_sql_SV.getTime())) {
                            break;
                        }

                        // Emits offsets from long_jour_occur up to val_3_Occur_int - 1; with val_3
                        // 1 and a start of 0 it runs exactly once. Any day past the period end or
                        // the stop date ends it early.
                        do {
                            Date date_tac_sql_jSuiv = addDays(date_tac_sql, long_jour_occur);
                            String Mois_Dd = Format_Date_SQL.format(date_tac_sql_jSuiv);
                            if ((date_tac_sql_jSuiv.getTime() > date_period_sql_end.getTime()) || (date_tac_sql_jSuiv.getTime() > date_stop_sql_SV.getTime())) {
                                break;
                            }

                            // Generated rows copy id, category, title, time, occur and company,
                            // use the occurrence day as date_todo, and leave desc, date_todo_end
                            // and repeat empty.
                            if (Mois_Dd.equals(dDay) && !dDay.equals("")) {
                                cursor_Occur.moveToPosition(idFRej);
                                cursor_Occur.addRow(new String[]{idT_Occur, categoryT_Occur, titreT_Occur, "", Mois_Dd, "", timeTacT_Occur, occurT_Occur, "", societeT_Occur});
                            }

                            if (Mois_Dd.substring(0, 7).equals(dMonth) && dDay.equals("")) {
                                cursor_Occur.moveToPosition(idFRej);
                                cursor_Occur.addRow(new String[]{idT_Occur, categoryT_Occur, titreT_Occur, "", Mois_Dd, "", timeTacT_Occur, occurT_Occur, "", societeT_Occur});
                            }
                        } while (++long_jour_occur != val_3_Occur_int);

                        // The 100 steps count from the start of the period, not from the task's first date,
                        // as long as each step moves the date forward
                    } while ((date_tac_sql.getTime() < date_period_sql_start.getTime() && intT1_Day + intT1_Mon + intT1_Yea > 0) || ++idFRej != 100);
                }
            } catch (Exception e) {
                // Rows already generated for a row that later fails stay in cursor_Occur and still
                // reach the final pass.
                Log.e("Hand_occurT", "" + e);
            }
        } while (cursor_Tac.moveToNext());

        // Rewinds cursor_Tac, which the row loop left past its last row.
        cursor_Tac.moveToFirst();
        // The final pass walks the generated rows first, then the stored rows, and filters both
        // the same way.
        MainCursor_Tac.moveToFirst();
        // date_todo must be at least 7 characters for substring(0, 7); a shorter value throws here
        // and is not caught.
        do {
            Tab_Todo todo = new Tab_Todo();
            String str_1_Mois = MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("date_todo"));
            // Day and month tests exclude each other through dDay, so each row is added at most
            // once; the kept Tab_Todo carries no desc, end date or repeat.
            if (str_1_Mois.equals(dDay) && !dDay.equals("")) {
                todo.setID(Integer.parseInt(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("id"))));
                todo.setCat(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("urgence")));
                todo.setTitre(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("titre")));
                todo.setDate_Tac(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("date_todo")));
                todo.setTime_Tac(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("time_todo")));
                todo.setOccur(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("occur")));
                todo.setSociete(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("societe")));
                todo_list.add(todo);
            }

            // In month mode a stored multi-day or recurring task appears on its own start date,
            // next to its generated rows.
            str_1_Mois = MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("date_todo")).substring(0, 7);
            if (str_1_Mois.equals(dMonth) && dDay.equals("")) {
                todo.setID(Integer.parseInt(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("id"))));
                todo.setCat(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("urgence")));
                todo.setTitre(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("titre")));
                todo.setDate_Tac(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("date_todo")));
                todo.setTime_Tac(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("time_todo")));
                todo.setOccur(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("occur")));
                todo.setSociete(MainCursor_Tac.getString(MainCursor_Tac.getColumnIndex("societe")));
                todo_list.add(todo);
            }
        } while (MainCursor_Tac.moveToNext());
    }

    /**
     * Returns a new Date shifted by whole calendar days in the default time zone; the argument is
     * left unchanged.
     */
    private static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number will decrement the days
        return cal.getTime();
    }

    /**
     * Calendar.add keeps the day of month but clamps it to the target month's length, so
     * 2024/01/31 plus one month is 2024/02/29.
     */
    private static Date addMonths(Date date, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months); //minus number will decrement the months
        return cal.getTime();
    }

    /**
     * Year steps clamp the same way, so 29 February plus one year lands on 28 February.
     */
    private static Date addYears(Date date, int years) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, years); //minus number will decrement the years
        return cal.getTime();
    }

    /**
     * After confirmation, removes an occurrence from recurring task idTodo and redraws the
     * calendar for sYear_Select/sMois_Select. TypeRep 2 removes only that occurrence; any other
     * value, such as 3, removes it and every later one. dateTac is the chosen occurrence in
     * dd/MM/yyyy and AllOccur the task's current occur text. The series is cut by storing an occur
     * that stops the day before dateTac.
     */
    public void Occur_Part(String AllOccur, String dateTac, int TypeRep, String dSelect_Prec, String idTodo, String sYear_Select, String sMois_Select) {
        if(TypeRep == 3) {
            msgD = "Etes vous sûr de vouloir supprimer cet évènement et les suivants ?";
        } else {
            msgD = "Supprimer cet évènement seul ?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msgD);
            builder.setNegativeButton("ANNULER", null);
            builder.setPositiveButton(
                    "OUI",
                    (dialog, which) -> {
                        try {
                            String d_select;
                            // dateTac must be dd/MM/yyyy; d_select is the same day in stored form,
                            // and date_day_1 is the day before, which becomes the new stop date.
                            Date date_tac_sql = inputFormat.parse(dateTac);
                            SimpleDateFormat Format_date_sql = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                            d_select = Format_date_sql.format(date_tac_sql);
                            Date date_day_1 = addDays(date_tac_sql, -1);

                            String Date_Tac_DlDb=Format_date_sql.format(date_day_1);

                            // Splitting on "," leaves the brackets in place (field 0 keeps "[" and
                            // field 6 keeps "]") and every later field starts with a space, hence
                            // the trim and replace calls.
                            List<String> items = new ArrayList<>(Arrays.asList(TextUtils.split(AllOccur, ",")));
                            String val_1 = items.get(0).trim();
                            String val_2 = items.get(1).trim();
                            String val_3 = items.get(2).trim();
                            String Str_Stop_cal_Chosen = items.get(6).trim();

                            // Nouvelle occurrence se terminant la veille de la date choisie
                            String[] New_Occur = new String[7];
                            // The new occur keeps interval, unit and run length but ends the day
                            // before: field 3 in dd/MM/yyyy, field 4 set to "0", field 5 a
                            // description, and field 6 in the yyyy/MM/dd form
                            // AddArray_Tac_DayMonth reads.
                            New_Occur[0] = val_1.replace("[","");
                            int intT1 = Integer.parseInt(val_1.replace("[",""));
                            New_Occur[1] = val_2;
                            int Rep_Chiffre = 0;
                            switch(val_2) {
                                case "jour(s)":
                                    Rep_Chiffre = 1;
                                    break;

                                case "semaine(s)":
                                    Rep_Chiffre = 7;
                                    break;

                                case "mois":
                                    Rep_Chiffre = 30;
                                    break;

                                case "année(s)":
                                    Rep_Chiffre = 365;
                                    break;
                            }
                            New_Occur[2] = val_3;
                            int intT2 = Integer.parseInt(val_3);

                            String Date_Fin = New_Occur[3] = inputFormat.format(Objects.requireNonNull(outputFormat.parse(Date_Tac_DlDb)));
                            New_Occur[4] = "0";
                            // Example: "[2", "semaine(s)", "1" and dateTac 15/05/2024 give Rep
                            // "[2, semaine(s), 1, 14/05/2024, 0, Tou(te)s les 2 semaine(s) et se
                            // termine le 14/05/2024, 2024/05/14]".
                            String Desc_Occur = "Tou(te)s les " + val_1.replace("[","") + " " + val_2;
                            if(!val_3.equals("1")){
                                Desc_Occur = Desc_Occur + " sur " + val_3 + " jour(s) de suite ";
                            }
                            New_Occur[5] = Desc_Occur + " et se termine le " + Date_Fin;
                            New_Occur[6] = Date_Tac_DlDb;
                            String Rep = Arrays.toString(New_Occur);

                            // Horloge is 1 when the chosen day equals dSelect_Prec. It is 2 when a
                            // stop date exists and the next occurrence falls on or after it, so
                            // nothing would remain after the chosen day. Otherwise it is 3, which
                            // includes an open-ended 'J' stop.
                            int Horloge;
                            if (d_select.trim().equals(dSelect_Prec)) {
                                Horloge = 1;
                            } else {
                                if (!Str_Stop_cal_Chosen.replace("]", "").equals("J")) {
                                    // The stop field is yyyy/MM/dd with a trailing "]"; it is
                                    // converted to dd/MM/yyyy and parsed so it can be compared
                                    // with the next-occurrence date.
                                    Str_Stop_cal_Chosen = inputFormat.format(Objects.requireNonNull(outputFormat.parse(Str_Stop_cal_Chosen.replace("]", ""))));
                                    Date date_tac_sql_S = inputFormat.parse(Str_Stop_cal_Chosen);
                                    String date_temp = Occur_Plus_1(dateTac, intT1, Rep_Chiffre, intT2);

                                    String Date_Next = inputFormat.format(Objects.requireNonNull(outputFormat.parse(date_temp)));
                                    Date date_tac_sql_Next = inputFormat.parse(Date_Next);
                                    if (date_day_1.getTime() <= date_tac_sql_Next.getTime() && date_tac_sql_Next.getTime() >= date_tac_sql_S.getTime()) {
                                        Horloge = 2;
                                    } else {
                                        Horloge = 3;
                                    }
                                } else {
                                    Horloge = 3;
                                }
                            }

                            // Single removal: case 1 moves the series start to the next
                            // occurrence; case 2 only truncates; case 3 truncates and inserts a
                            // copy that starts at the next occurrence with the original AllOccur,
                            // splitting the series around the removed day.
                            if (TypeRep == 2) {
                                switch (Horloge) {
                                    case 1 -> {
                                        String date_temp = Occur_Plus_1(dateTac, intT1, Rep_Chiffre, intT2);
                                        Update_DateTac_TodoCon(Integer.parseInt(idTodo), date_temp);
                                    }
                                    // The "0" argument also writes repeat = '0', which
                                    // AddArray_Tac_DayMonth reads as zero extra days for a
                                    // multi-day row.
                                    case 2 -> Update_Occur_TodoCon(Integer.parseInt(idTodo), Rep, "0");
                                    case 3 -> {
                                        //Clonage + Update_Occur_TodoCon
                                        Tab_Todo todo_t = Get_One_Todo(Integer.parseInt(idTodo));
                                        // The row is read before its occur is rewritten; the copy
                                        // takes its other fields from that read and its occur from
                                        // AllOccur.
                                        Update_Occur_TodoCon(Integer.parseInt(idTodo), Rep, "0");
                                        String date_tac = Occur_Plus_1(dateTac, intT1, Rep_Chiffre, intT2);
                                        Tab_Todo new_todo = new Tab_Todo(todo_t.getCat(), todo_t.getTitre(), todo_t.getDesc(), date_tac, todo_t.getDate_Tac_end(), todo_t.getTime_Tac(), AllOccur, todo_t.getRepeat(), todo_t.getSociete());
                                        Add_TodoC(new_todo);
                                    }
                                }
                            } else {
                                // Removal of following occurrences: case 1 deletes the whole task,
                                // while cases 2 and 3 keep only the occurrences before the chosen
                                // day.
                                switch (Horloge) {
                                    case 1:
                                        Delete_Todo(Integer.parseInt(idTodo));
                                    break;

                                    case 2:
                                    case 3:
                                        Update_Occur_TodoCon(Integer.parseInt(idTodo), Rep, "0");
                                    break;
                                }
                            }

                            // The redraw casts context to MainActivity; if it is not one, the cast
                            // throws into the catch after the database changes are already done.
                            Toast.makeText(context, "Tâche " + "modifiée", Toast.LENGTH_SHORT).show();
                            ((MainActivity) context).displayViewCal(sYear_Select + "/" + sMois_Select);

                        } catch (Exception e) {
                            // A parse failure in dateTac or AllOccur is printed, and any database
                            // changes made before it stay in place.
                            e.printStackTrace();
                        }
                    });
            builder.show();
        }

    /**
     * Returns, as yyyy/MM/dd, the step after Date_Plus_1 (dd/MM/yyyy). For single-day occurrences
     * (intT2 1) it advances one interval, so 15/05/2024 with 2 weeks gives 2024/05/29. For
     * multi-day runs it returns the next day, 2024/05/16, without advancing the interval. On a
     * parse error it returns the previous valid_date_Tac_temp.
     */
    private String Occur_Plus_1(String Date_Plus_1, int intT1, int Rep_Chiffre, int intT2) {
        try {
            Date Date_Plus_1_D = inputFormat.parse(Date_Plus_1);
            int intT1Day = 0, intT1Mon = 0, intT1Yea = 0;

            //Trouver la date à chaque occur du 1er coup
            if(Rep_Chiffre == 1) {
                intT1Day = intT1;
            } if(Rep_Chiffre == 7) {
                intT1Day = intT1 * 7;
            } if(Rep_Chiffre == 30) {
                intT1Mon = intT1;
            } if(Rep_Chiffre == 365) {
                intT1Yea = intT1;
            }

            // Sur plusieurs jours de suite : jour suivant, sinon occurrence suivante
            int Add_Day = 1;
            // The four ifs above are independent, so only the one matching Rep_Chiffre sets a
            // step; for single-day occurrences the interval step replaces the one-day shift and
            // Add_Day drops to 0.
            if (intT2 == 1) {
                if ((Rep_Chiffre == 1) || (Rep_Chiffre == 7)) {
                    Date_Plus_1_D = addDays(Date_Plus_1_D, intT1Day);
                }
                if (Rep_Chiffre == 30) {
                    Date_Plus_1_D = addMonths(Date_Plus_1_D, intT1Mon);
                }
                if (Rep_Chiffre == 365) {
                    Date_Plus_1_D = addYears(Date_Plus_1_D, intT1Yea);
                }
                Add_Day = 0;
            }

            Date add_1_Day = addDays(Date_Plus_1_D, Add_Day);
            valid_date_Tac_temp = outputFormat.format(add_1_Day);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid_date_Tac_temp;
    }
}
