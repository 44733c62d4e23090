/*
 * Drives the import/export screen opened from drawer row 1, with the operation spinner set to 1
 * for export, 2 for the file explorer and 3 for backup and restore. Rows are inserted through
 * Crud_Contact, then a button starts an intent that the test reads back with
 * TestUtil.nextStarted(). For pickers, answer() hands a result to the activity as the system
 * would. The test then checks the status text, the toasts, the written .xls file or the database.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorritix.Crud_Contact;
import com.dorritix.Tab_Contact;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Import/export screen: .xls export and share, file explorer, backup and restore (jobs 17, 18). */
@RunWith(RobolectricTestRunner.class)
public class ImpExpTest {

    /**
     * Inserts a contact whose fields are all fixed except company and city, so two calls differ
     * only by these two values.
     */
    private static void addContact(String societe, String ville) {
        Crud_Contact db = new Crud_Contact(RuntimeEnvironment.getApplication());
        db.Add_Contact(new Tab_Contact("2024/01/01", societe, "", "", "", "", "69000", ville,
                "", "", "", "", "", "", "3", "", "No"));
    }

    /** FragImpExp from the drawer, with the operation spinner on the given choice. */
    private static MainActivity openImpExp(int operation) {
        MainActivity a = TestUtil.startMain();
        // Each idle() lets the queued fragment transaction and then the spinner's selection
        // listener run before the next step.
        shadowOf((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(1);
        TestUtil.idle();
        ((Spinner) a.findViewById(R.id.Sspinner_ope)).setSelection(operation);
        TestUtil.idle();
        return a;
    }

    /** The picker's answer, handed back the way the system does. */
    private static void answer(MainActivity a, Intent request, Uri uri) {
        // Sends RESULT_OK with the uri as the Intent data to the given request, so the screen's
        // result handling runs; idle() then runs what that handler posts.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        TestUtil.idle();
    }

    @Test
    public void exportsContactsToXlsAndShares() throws Exception {
        // Downloads inside the external storage, as on a phone (the FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Two contacts give three sheet rows: the header row at index 0, then one row per contact
        // in insertion order.
        addContact("Acme", "Lyon");
        addContact("Zeta", "Paris");
        MainActivity a = openImpExp(1);
        assertEquals("Contacts", ((Spinner) a.findViewById(R.id.Sspinner_exp)).getSelectedItem());
        TestUtil.click(a.findViewById(R.id.SbtnDisplay_sauv));

        // The workbook is read back from the public Downloads folder, which the test set inside
        // external storage above.
        File xls = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Contacts.xls");
        Sheet s = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals(3, s.getRows());
        // Columns are found by header text, so the check does not depend on column order. Row 1
        // holds the first contact and row 2 the second.
        int col = s.findCell("societe").getColumn();
        assertEquals("Acme", s.getCell(col, 1).getContents());
        assertEquals("Paris", s.getCell(s.findCell("ville").getColumn(), 2).getContents());

        // The share goes through a chooser that wraps an ACTION_SEND. Its stream is a FileProvider
        // content uri under the external root.
        Intent chooser = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zenlara.fileprovider/external/Download/Contacts.xls", uri.toString());
    }

    @Test
    public void exploreFilesShowsPickedPath() {
        MainActivity a = openImpExp(2);
        TestUtil.click(a.findViewById(R.id.SbtnDisplay_sauv));
        Intent pick = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The field shows the uri's path, with the scheme and authority dropped.
        answer(a, pick, Uri.parse("content://docs/document/Download/notes.txt"));
        assertEquals("/document/Download/notes.txt", ((EditText) a.findViewById(R.id.Sedit_fol)).getText().toString());
    }

    @Test
    public void backupThenRestoreBringsDataBack() throws Exception {
        addContact("Acme", "Lyon");
        MainActivity a = openImpExp(3);
        TestUtil.click(a.findViewById(R.id.SbtnDisplay_sauv));

        // The request is ACTION_CREATE_DOCUMENT with a ".db" title. Answering it with a file in
        // the app's files directory makes the screen copy the database there, which the non-zero
        // length confirms.
        TestUtil.click(a.findViewById(R.id.btnBackup2));
        Intent create = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).endsWith(".db"));
        File backup = new File(RuntimeEnvironment.getApplication().getFilesDir(), "backup.db");
        answer(a, create, Uri.fromFile(backup));
        assertTrue(backup.length() > 0);
        assertEquals("Backup has been saved!", ((TextView) a.findViewById(R.id.txtStatus)).getText().toString());

        // The only contact is deleted, so its return can come only from the restore.
        Crud_Contact db = new Crud_Contact(a);
        db.Delete_Contact(db.Get_All_Contacts().get(0).getID());
        assertEquals(0, new Crud_Contact(a).Get_All_Contacts().size());

        TestUtil.click(a.findViewById(R.id.btnRestore2));
        Intent open = TestUtil.nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // Restoring from the file just written must bring the deleted row back.
        answer(a, open, Uri.fromFile(backup));
        assertEquals("Database has been restored!", ((TextView) a.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("Acme", new Crud_Contact(a).Get_All_Contacts().get(0).getSociete());
    }

    @Test
    public void failedBackupAndRestoreAreShownAsFailures() {
        MainActivity a = openImpExp(3);
        TestUtil.click(a.findViewById(R.id.SbtnDisplay_sauv));
        // A file inside a folder that does not exist, so both writing and reading it fail. Each
        // failure is reported twice, as a toast and in the status text.
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone/backup.db");
        TestUtil.click(a.findViewById(R.id.btnBackup2));
        answer(a, TestUtil.nextStarted(), Uri.fromFile(missing));
        assertEquals("Backup failed!", ShadowToast.getTextOfLatestToast());
        assertEquals("Backup failed!", ((TextView) a.findViewById(R.id.txtStatus)).getText().toString());
        TestUtil.click(a.findViewById(R.id.btnRestore2));
        answer(a, TestUtil.nextStarted(), Uri.fromFile(missing));
        assertEquals("Restore failed!", ShadowToast.getTextOfLatestToast());
        assertEquals("Restore failed!", ((TextView) a.findViewById(R.id.txtStatus)).getText().toString());
    }
}
