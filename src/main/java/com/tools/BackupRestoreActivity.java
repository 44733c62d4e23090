/*
 * Backs up and restores the app's SQLite database through the system document pickers. For a
 * backup, the live database file is first copied into the cache directory and then streamed into
 * the document the user created. For a restore, the chosen document is streamed into a cache file,
 * the BddHelper is closed, and the cache file is copied over the database path and then deleted.
 * The helper is then reopened. The outcome of each operation appears both as a Toast and in
 * txtStatus. The picker request codes link each picker to its branch in onActivityResult.
 */
package com.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenlara.R;
import com.dorritix.BddHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupRestoreActivity extends Fragment {

    private static final int READ_REQUEST_CODE = 42;
    /**
     * These codes are compared against requestCode in onActivityResult to tell a restore pick from
     * a backup creation.
     */
    private static final int PICK_RESTORE_FILE_REQUEST_CODE = 2000;
    private static final int CREATE_BACKUP_REQUEST_CODE = 1000;
    Button btnBackup, btnRestore;
    BddHelper sqLiteHelper;
    File mediaStorageDir;
    TextView txtStatus;
    public static final int REQUEST_WRITE_STORAGE = 1;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.frag_backup, container, false);
        setHasOptionsMenu(true);
        // The helper supplies the database name used for every file path, and it is closed and
        // reopened around a restore.
        sqLiteHelper = new BddHelper(getActivity());
        btnBackup = rootView.findViewById(R.id.btnBackup2);
        btnRestore = rootView.findViewById(R.id.btnRestore2);
        txtStatus = rootView.findViewById(R.id.txtStatus);

        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/octet-stream");
                // The pattern proposes a name of the form year-month-day_hour-minute.db in the
                // default locale. Two backups made within the same minute therefore get the same
                // suggested name.
                intent.putExtra(Intent.EXTRA_TITLE, new SimpleDateFormat("yyyy-MM-dd_HH-mm").format(new Date()) + ".db");
                startActivityForResult(intent, CREATE_BACKUP_REQUEST_CODE);
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/octet-stream"});
                startActivityForResult(intent, PICK_RESTORE_FILE_REQUEST_CODE);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker returns a code other than RESULT_OK and ends handling here, so
        // neither branch below runs.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == CREATE_BACKUP_REQUEST_CODE) {
            Uri uri = resultData.getData();
            // newexportDB reports any failure as false rather than throwing, so this branch only
            // has to choose which message to show.
            if (!newexportDB(uri)) {
                Toast.makeText(getActivity(), "Backup failed!", Toast.LENGTH_SHORT).show();
                txtStatus.setText("Backup failed!");
                return;
            }
            Toast.makeText(getActivity(), "Backup has been saved!", Toast.LENGTH_SHORT).show();
            txtStatus.setText("Backup has been saved!");
            Log.i("FILE SELECT", "Save backup in: " + uri.getPath().toString());
        }

        if (requestCode == PICK_RESTORE_FILE_REQUEST_CODE) {
            Uri uri = null;
            try {
                uri = resultData.getData();
                // openInputStream throws FileNotFoundException when the chosen document cannot be
                // opened. Any later error is handled inside newrestoreDB itself.
                InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                newrestoreDB(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Restore failed!", Toast.LENGTH_SHORT).show();
                txtStatus.setText("Restore failed!");
            }
        }
    }

    //restore DB function
    private void newrestoreDB(InputStream inputStream) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String tempPath = getActivity().getCacheDir().getPath();
            // The same cache file name is reused, so each restore overwrites the previous cached
            // copy.
            File backupDatabaseFile = new File(tempPath + "/newbackup.db");
            copyInputStreamToFile(inputStream, backupDatabaseFile);
            // The order matters: restoreDatabaseFile closes the helper before overwriting the
            // database file. getWritableDatabase then opens the restored file, and the connection
            // is closed right away. Any exception along this path ends in the "Restore failed!"
            // message.
            restoreDatabaseFile(getActivity(), backupDatabaseFile, sqLiteHelper.getDatabaseName());
            sqLiteHelper.getWritableDatabase().close();
        }
        catch (Exception exception) {
            Toast.makeText(getActivity(), "Restore failed!", Toast.LENGTH_SHORT).show();
            txtStatus.setText("Restore failed!");
        }
    }

    // restore database file from a cached backup file
    public void restoreDatabaseFile(Context context, File backupDbFile, String databaseName) throws IOException {
        // Closing first means no open connection from this helper stays on the file that is about
        // to be replaced.
        sqLiteHelper.close();
        File destination = new File(context.getDatabasePath(databaseName).getPath());
        String filepath = getActivity().getCacheDir().getPath();
        // If the cache file is missing, nothing is copied and no message at all is shown.
        if (backupDbFile.exists()) {
            // Passing true deletes the cached newbackup.db after the copy. A false result is
            // turned into an IOException so that newrestoreDB reports a failure.
            if (!copyFile(backupDbFile, destination, true)) throw new IOException("Database not restored");
            Toast.makeText(getActivity(), "Database has been restored!", Toast.LENGTH_SHORT).show();
            txtStatus.setText("Database has been restored!");
        }
    }

    // copy inputstream to cachefile
    private void copyInputStreamToFile(InputStream inputStream, File file) throws IOException {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // The loop copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after logging so that the caller's catch shows the
            // failure. The finally block still closes both streams.
            throw e;
        } finally {
            //close file
            try {
                if (out != null) {
                    out.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when both copies succeed. If the database file does not exist,
     * backUpDatabaseFile returns null, Uri.fromFile then throws, and the exception is caught here,
     * giving false.
     */
    private boolean newexportDB (Uri fileUri) {
        try  {
            File cachedir = getActivity().getCacheDir();
            File backupDB = backUpDatabaseFile(getActivity().getApplicationContext().getDatabasePath(sqLiteHelper.getDatabaseName()).toString(),
                    cachedir.getPath() + "/" + sqLiteHelper.getDatabaseName());
            Uri uritocache = Uri.fromFile(backupDB);

            InputStream inputStream = getActivity().getContentResolver().openInputStream(uritocache);
            OutputStream destinationStream = getActivity().getContentResolver().openOutputStream(fileUri);
            return copyFile(inputStream, destinationStream);
        }
        catch(Exception exception) {
            return false;
        }
    }

    // copy the database file to the given backup location
    public File backUpDatabaseFile(String databasePath, String backupFileLocationAndName) throws IOException {
        File databaseFile = new File(databasePath);
        File backupDbFile = new File(backupFileLocationAndName);

        // Copying with deleteSource false keeps the live database in place. A missing database or
        // a failed copy yields null.
        if (databaseFile.exists() && copyFile(databaseFile, backupDbFile, false)) {
            return backupDbFile;
        }

        return null;
    }

    /**
     * Copies until end of stream and returns false on any read or write error. Both streams are
     * always closed and errors while closing are ignored, so callers must not reuse the streams
     * afterwards.
     */
    public static boolean copyFile(InputStream is, OutputStream os) {

        byte[] buffer = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    // copies srcFile to destFile; the source file is deleted afterwards when deleteSource is set
    public static boolean copyFile(final File srcFile, final File destFile,
                                   boolean deleteSource) throws IOException {

        // A missing source throws FileNotFoundException straight to the caller. If the destination
        // cannot be opened, the source stream is closed before the exception is rethrown.
        FileInputStream fis = new FileInputStream(srcFile);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(destFile);
        } catch (IOException e) {
            fis.close();
            throw e;
        }
        FileChannel input = null;
        FileChannel output = null;
        try {
            input = fis.getChannel();
            output = fos.getChannel();
            // The whole source length, from position 0, is copied in a single transferTo call. The
            // method returns true unless that call throws.
            input.transferTo(0, input.size(), output);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The nested finally closes the output channel even if closing the input channel
            // throws.
            try {
                if (input != null) {
                    input.close();
                }
            } finally {
                if (output != null) {
                    output.close();
                }
            }
            // This sits in the finally block, so with deleteSource set the source is deleted
            // whether the copy returned true or false.
            if (deleteSource) {
                srcFile.delete();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater){
        menu.findItem(R.id.mb_accueil).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
