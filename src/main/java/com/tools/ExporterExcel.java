/*
 * Exports one of four database tables, picked by a short code, to a spreadsheet in the public
 * Downloads folder. It opens a readable database, reads every row with SELECT *, and writes each
 * value as a text label with jxl, with the header on row 0.
 */
package com.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.dorritix.BddHelper;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes one table as an .xls file into Downloads: a header row of column names, then one row per
 * record.
 */
public class ExporterExcel {

    private final Context context;

    public ExporterExcel(Context context) {
        this.context = context;
    }

    // C1 contacts, C2 tasks, C3 phones, C4 mails.
    public void export(String code, String fileName) {
        BddHelper bdd = new BddHelper(context);
        // Any code other than C1, C2 or C3 selects the mails table.
        String table = switch (code) {
            case "C1" -> bdd.TABLE_NAME_CONTACTS;
            case "C2" -> bdd.TABLE_NAME_TODOS;
            case "C3" -> bdd.TABLE_NAME_XTEL;
            default -> bdd.TABLE_NAME_XMAIL;
        };
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        SQLiteDatabase db = bdd.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            // The sheet takes the table's name and sits at index 0; it is the only sheet written.
            WritableSheet sheet = workbook.createSheet(table, 0);
            String[] columns = cursor.getColumnNames();
            // Row 0 holds the column names in query order, so cell (i, row) below lines up with
            // cursor column i.
            for (int i = 0; i < columns.length; i++) sheet.addCell(new Label(i, 0, columns[i]));
            int row = 1;
            while (cursor.moveToNext()) {
                // Every value goes through getString, so numbers land in the sheet as text; data
                // rows start at 1, under the header.
                for (int i = 0; i < columns.length; i++) sheet.addCell(new Label(i, row, cursor.getString(i)));
                row++;
            }
            workbook.write();
            workbook.close();
        } catch (IOException | WriteException e) {
            // A write error is only logged; the cursor and database below are still closed.
            Log.e("ExporterExcel", "" + e);
        }
        cursor.close();
        db.close();
    }
}
