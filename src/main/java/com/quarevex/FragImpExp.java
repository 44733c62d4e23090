/*
 * Runs export and backup tasks picked from an operation spinner and started with a display button.
 * Choosing the export operation reveals the table spinner; any other choice hides both the folder
 * and the export controls. On the button, the selected label decides the action: a prompt dialog,
 * an .xls export through ExporterExcel followed by a share chooser, the system file picker whose
 * result path is written into the folder field, or replacement of the frame container with
 * BackupRestoreActivity. The label strings set in LoadSpn_ope and LoadSpn_exp are both the spinner
 * items and the keys the handlers compare against, so they are set before the listeners are
 * attached.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.tools.BackupRestoreActivity;
import com.tools.CustomDialog_Y;
import com.tools.ExporterExcel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragImpExp extends Fragment implements android.widget.AdapterView.OnItemSelectedListener {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String LOG_TAG = "";
    /**
     * Request code used by FileExplore and matched in onActivityResult; results with any other
     * code are ignored.
     */
    private static final int PICK_FILE_REQUEST = 1;

    private File currentDb, backupDb;
    private String currentDbPath, sdR;

    private TextView Stv_fol,Stv_exp;
    private Button Skip_fol;
    private EditText Sedit_fol;
    private Spinner Spn_ope,Spn_exp;
    /**
     * Each label is shown in the spinner and also compared by text in the handlers, so changing a
     * label changes both at once.
     */
    private String c4_ope,c1_ope,c5_ope,c6_ope;
    private String c1_exp_con,c2_exp_tac,c3_exp_tel,c4_exp_mai;

    private String TagF = null;

    Fragment frag=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_impexp, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
        Stv_fol = view.findViewById(R.id.Stv_fol);
        Sedit_fol = view.findViewById(R.id.Sedit_fol);
        Skip_fol = view.findViewById(R.id.Skip_fol);

        Stv_exp = view.findViewById(R.id.Stv_exp);
        Spn_ope = view.findViewById(R.id.Sspinner_ope);
        LoadSpn_ope();
        Spn_ope.setOnItemSelectedListener(this);

        // A spinner holds a single item-selected listener, so this one takes over from the
        // fragment set just above. It compares the selected text, not the position.
        Spn_ope.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getSelectedItem().toString().equals(c4_ope)) {
                    // Folder_Invisible runs first, but Export_Visible then sets the same folder
                    // views to GONE, so they also give up their layout space.
                    Folder_Invisible();
                    Export_Visible();
                } else {
                    // INVISIBLE keeps the hidden views' space, so the layout does not shift
                    // between non-export choices.
                    Folder_Invisible();
                    Export_Invisible();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        Spn_exp = view.findViewById(R.id.Sspinner_exp);
        LoadSpn_exp();
        // The fragment's own callbacks are empty; export() reads Spn_exp's selection only when the
        // display button is pressed.
        Spn_exp.setOnItemSelectedListener(this);

        Button BtnQuit=view.findViewById(R.id.SbtnCancel_sauv);
        BtnQuit.setOnClickListener(v -> {
            try {
                ((MainActivity) requireActivity()).CloseKeyboard();
                ((MainActivity) requireActivity()).displayView(0, 0,"", "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Button BtnDisplay=view.findViewById(R.id.SbtnDisplay_sauv);
        BtnDisplay.setOnClickListener(v -> {
            // The label at spinner index 0, which is the initial selection, only asks the user to
            // choose; the dialog cannot be cancelled, and OK just closes it.
            if (Spn_ope.getSelectedItem().toString().equals(c1_ope)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("séléctionner un répertoire de sauvegarde");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK", (dialog, id) -> {});
                alertDialogBuilder.show();
            } else if (Spn_ope.getSelectedItem().toString().equals(c4_ope)) export();
            else if (Spn_ope.getSelectedItem().toString().equals(c5_ope)) {
                FileExplore();
            } else if (Spn_ope.getSelectedItem().toString().equals(c6_ope)) {
                frag = new BackupRestoreActivity();
                FragManager(frag);
            }
        });
        // The folder button has an empty listener, so pressing it does nothing.
        Skip_fol.setOnClickListener(v -> {});
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only a PICK_FILE_REQUEST result with RESULT_OK updates the field; a cancelled pick falls
        // through to default and leaves Sedit_fol unchanged.
        switch (requestCode) {
            case PICK_FILE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    // requireNonNull throws if the result carries no URI. getPath() is the path
                    // part of the returned content URI, not necessarily a file-system path.
                    String path = Objects.requireNonNull(uri).getPath();
                    Sedit_fol.setText(path);
                    break;
                }
            default:
                break;
        }
    }

    private void FileExplore(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, FragImpExp.PICK_FILE_REQUEST);
    }

    private void export(){
        // The file name is assigned inside each export call's argument, so the same name given to
        // ExporterExcel is reused below to find the file to share.
        String nomTb = "";
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (Spn_exp.getSelectedItem().toString().equals(c1_exp_con)) {
            ExporterExcel exp = new ExporterExcel(getActivity());
            // Example: with "Tâches" selected, export("C2", "Taches.xls") runs, and the share
            // intent points to Taches.xls in the public Downloads directory.
            exp.export("C1", nomTb = "Contacts.xls");
        } else if (Spn_exp.getSelectedItem().toString().equals(c2_exp_tac)) {
            ExporterExcel exp = new ExporterExcel(getActivity());
            exp.export("C2", nomTb = "Taches.xls");
        } else if (Spn_exp.getSelectedItem().toString().equals(c3_exp_tel)) {
            ExporterExcel exp = new ExporterExcel(getActivity());
            exp.export("C3", nomTb = "Tels.xls");
        } else if (Spn_exp.getSelectedItem().toString().equals(c4_exp_mai)) {
            ExporterExcel exp = new ExporterExcel(getActivity());
            exp.export("C4", nomTb = "Mails.xls");
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");

        File imageFileToShare = new File(downloads, nomTb);
        // FileProvider turns the file into a content URI under this fixed authority, so the
        // receiving app can read it without direct file access.
        Uri uri = FileProvider.getUriForFile(requireActivity(), "com.zenlara.fileprovider", imageFileToShare);
        try {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read and write grants apply to the EXTRA_STREAM URI and let the app picked in
            // the chooser open it; NEW_TASK starts the chooser in a new task.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Partager le fichier Sauvegarde!"));
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here: it is logged and a short toast is
            // shown.
            Log.d(LOG_TAG, "shouldOverrideUrlLoading: " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "No application to open file", Toast.LENGTH_SHORT).show();
        }
    }

    private void no_card() {
        CustomDialog_Y dialog = CustomDialog_Y.newInstance("Import/export impossible car pas de SdCard","",0);
        ((MainActivity) requireActivity()).DialogFragManager(dialog,"A");
    }

    // load spinner_ope
    private void LoadSpn_ope(){
        // The order of these adds fixes the spinner order, so "Choisir" at index 0 is the initial
        // selection.
        c1_ope = "Choisir";
        c4_ope = "Exporter une table";
        c5_ope = "Explorer les fichiers";
        c6_ope = "Sauvegarder/Restaurer";
        List<String> operations = new ArrayList<>();
        operations.add(c1_ope);
        operations.add(c4_ope);
        operations.add(c5_ope);
        operations.add(c6_ope);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(requireActivity(),R.layout.spinner_item,operations);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_ope.setAdapter(dataAdapter);
    }

    private void LoadSpn_exp(){ // export xls
        // "Contacts" is added first and so is the default table until the user picks another.
        c1_exp_con = "Contacts";
        c2_exp_tac = "Tâches";
        c3_exp_tel = "Téléphones";
        c4_exp_mai = "Mails";
        List<String> exports = new ArrayList<>();
        exports.add(c1_exp_con);
        exports.add(c2_exp_tac);
        exports.add(c3_exp_tel);
        exports.add(c4_exp_mai);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(requireActivity(),R.layout.spinner_item,exports);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_exp.setAdapter(dataAdapter1);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // These items must already exist in the menu built by the host, since findItem returns
        // null for an unknown id and the call would then throw.
        menu.findItem(R.id.mb_accueil).setVisible(true);
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_listingTac).setVisible(true);
        super.onCreateOptionsMenu(menu,inflater);
    }

    private void Folder_Invisible(){
        Stv_fol.setVisibility(View.INVISIBLE);
        Sedit_fol.setVisibility(View.INVISIBLE);
        Skip_fol.setVisibility(View.INVISIBLE);
    }
    private void Folder_Visible(){
        Stv_fol.setVisibility(View.VISIBLE);
        Sedit_fol.setVisibility(View.VISIBLE);
        Skip_fol.setVisibility(View.VISIBLE);
    }
    private void Export_Invisible(){
        Stv_exp.setVisibility(View.INVISIBLE);
        Spn_exp.setVisibility(View.INVISIBLE);
    }
    private void Export_Visible(){
        // Uses GONE, unlike the INVISIBLE in Folder_Invisible, so the export controls move up into
        // the folder row's space.
        Stv_fol.setVisibility(View.GONE);
        Sedit_fol.setVisibility(View.GONE);
        Skip_fol.setVisibility(View.GONE);
        Stv_exp.setVisibility(View.VISIBLE);
        Spn_exp.setVisibility(View.VISIBLE);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    public void FragManager(Fragment F) {
        // replace swaps whatever is in frame_container for F; no addToBackStack call is made, so
        // Back does not return to this screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TagF = "" + F;
        fragmentTransaction.replace(R.id.frame_container,F);
        fragmentTransaction.commit();
    }

}
