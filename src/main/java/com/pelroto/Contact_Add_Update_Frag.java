/*
 * Screen that adds, updates or deletes one contact record, the mode coming from the "Crud"
 * argument, and shows the contact's categories, phone and mail channels, and current and archived
 * tasks in spinners. onCreateView reads the arguments, loads the stored contact for Update or
 * Delete, wires the buttons and fills the spinners through the LoadSpn_ methods, whose queries key
 * on the company name. Saving goes through AddMaj_Con, which converts the date, gathers the form
 * into a Tab_Contact, renames linked tasks and channels when the company changed, then navigates
 * according to the RCF argument; DeleteCon removes the contact and its linked rows. Child dialogs
 * are opened with this fragment as their target and report back through onActivityResult, where
 * the result code decides which spinners are reloaded. SimCon copies the company name, selected
 * phone and selected mail into the device contacts provider in one batch.
 */
package com.pelroto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Contact;
import com.dialog.Dialog_TodoCon_Item_Crud;
import com.dialog.Dialog_XcanalCon_Item_Crud;
import com.calrenor.SpinnerCustom;
import com.calrenor.SpinnerCustom_3Text1Img;
import com.calrenor_multi.MultiSelection_Spinner;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;
import com.tools.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The fragment is its own listener for the single-choice spinners (no-op callbacks) and for the
 * multi-selection category spinner, whose string callback only shows a toast.
 */
public class Contact_Add_Update_Frag extends Fragment implements AdapterView.OnItemSelectedListener, MultiSelection_Spinner.OnMultipleItemsSelectedListener {

    private static final String TAG = "Contact_Add_Update_Frag";

    /**
     * Request codes handed to ActivityCompat.requestPermissions in getContactsPermission; no
     * permission result callback is handled here.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final int PERMISSIONS_REQUEST_WRITE_CONTACTS = 1;
    private Crud_Cat dbCat;
    private Crud_Contact dbCon;
    private Crud_XcanalCon dbXcanal;
    private Crud_Todo dbTC;
    /**
     * Crud holds the mode string and RCF the caller code, both read once from the arguments;
     * CalDate keeps the date text passed to the picker; yourFirm_Con is the company key refreshed
     * before each lookup; titleD and mgD are the title and message reused by every CustomDialog_Y
     * or CustomDialog_YC shown here.
     */
    private String Crud, CalDate = "", RCF = "", yourFirm_Con, titleD, mgD;
    /**
     * CONTACT_ID is parsed from the "CallUser" argument and used as the key for update and delete;
     * ListPosCon is the list position handed back on navigation; the three other IDs are looked up
     * just before an edit dialog opens.
     */
    private int ListPosCon, ListPosCat, CONTACT_ID, XTELCon_ID, XMAILCon_ID, TODOCon_ID;
    /**
     * These EditText fields are static, so they are shared by every instance of this fragment
     * class and hold the views of the most recently created one.
     */
    private static EditText add_date_contact_Con, add_societe_Con, add_nom_Con, add_adresse_Con, add_cp_Con, add_ville_Con, add_notes_Con, add_http_Con;
    private static EditText add_Xcat_Con;
    private TextView add_societe_Con_Txt, add_nom_Con_Txt;
    /**
     * Staging values that AddMaj_Con fills from the form and passes to the Tab_Contact
     * constructor; valid_m becomes "p" when the person layout is chosen.
     */
    private String valid_date_contact_Con = null, valid_societe = null, valid_stop_campagne = null, valid_m = null, valid_prenom = null, valid_nom = null, valid_adresse = null, valid_cp = null, valid_ville = null, valid_tel = null, valid_mail = null, valid_a_faire = null, valid_qualif = null, valid_notes = null, valid_http = null;
    private String mailSpn, smsSpn;
    private SpinnerCustom_3Text1Img mailSpnData, smsSpnData;
    private String telSpn;
    private SpinnerCustom_3Text1Img telSpnData;

    private String todoSpn;
    private SpinnerCustom_3Text1Img todoSpnData;

    private String todoASpn;
    private SpinnerCustom_3Text1Img todoASpnData;

    private Tab_Contact t_contact;

    /**
     * Text of the category spinner's selection captured when the add-category editor opens, so the
     * selection can be rebuilt after the item list is reloaded.
     */
    private String myData_Xcat_old;
    private List<String> my_array_Xcat;
    /**
     * Reused in both directions: stored dates are yyyy/MM/dd and the form shows dd/MM/yyyy.
     */
    private SimpleDateFormat inputFormat, outputFormat;

    private static final int DP_add_date_contact_Con = 200;    // requestCode du DatePicker dans onActivityResult

    private ImageView Valid_Xcat, Annul_Xcat, Del_Xcat, Edit_Xcat, Plus_Xcat, Edit_XtelCon, Plus_XtelCon;
    private ImageView Edit_XmailCon, Plus_XmailCon, Plus_TodoCon, Edit_TodoCon;
    private CheckBox add_stop_campagne_Con;
    private RadioButton RB4_C, RB1_C, RB2_C, RB3_C;


    /**
     * Multi-selection spinner for categories; its selected item's text is a comma-separated list
     * of the chosen names, which AddMaj_Con saves as the contact's category string.
     */
    private MultiSelection_Spinner Spn_XcatCon;
    private Spinner Spn_TodoCon, Spn_TodoACon, Spn_XtelCon, Spn_XmailCon;

    /**
     * Company name exactly as stored, set only in Update or Delete; it stays null in Add mode,
     * which is how the save button knows to run the duplicate-company check.
     */
    private String societe_in;
    private DialogFragment dialogFrag_Y = null, dialogFrag_YC = null, dialog_TodoCon_update_crud, dialog_XcanalCon_update_crud, dialog_TodoACon_update_crud;
    /**
     * Checkbox state sent to the channel dialog; it is read again right before each dialog opens
     * so the dialog gets the current value.
     */
    private Boolean StopCam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // ---------------- Following content details the part which contains layout fields
        //
        Crud = getArguments().getString("Crud");  //Add, Update, Delete
        // getArguments() is dereferenced directly, so this fragment must always be created with an
        // arguments Bundle holding "Crud" and "RCF".
        RCF = getArguments().getString("RCF");    // ("R"du bouton relance), ("C" !! depuis horaire!!), ("" de depuis le bouton contact)
        View v = inflater.inflate(R.layout.contact_add_update, container, false);
        // Needed for onCreateOptionsMenu to be called so the delete and copy-to-phone items can be
        // shown or hidden.
        setHasOptionsMenu(true);

        // Kept open for the fragment's life: it loads the contact here and is used by the action
        // icons, the save and delete paths, and is closed only after a successful save.
        dbCon = new Crud_Contact(getActivity());
        if (Crud.equals("Update") || Crud.equals("Delete")) {
            // requireNonNull throws if the host activity has no platform action bar, so the host
            // must provide one.
            if (Crud.equals("Update")) Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Mise à jour contact");
            if (Crud.equals("Delete")) Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Effacer contact");
        } else Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Nouveau contact");

        add_date_contact_Con = v.findViewById(R.id.add_date_contact_Con); //edittext

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
        // picker or cleared with the delete icon.
        add_date_contact_Con.setInputType(InputType.TYPE_NULL); //outils.Datepicker
        add_date_contact_Con.setOnClickListener(view -> {
            // The current text is passed so the picker opens on the date already entered; an empty
            // field opens it with an empty string.
            if (!add_date_contact_Con.getText().toString().equals("")) {
                CalDate = add_date_contact_Con.getText().toString();
                showDatePickerDialog(CalDate, 1);
            } else showDatePickerDialog("", 1);
        });

        add_Xcat_Con = v.findViewById(R.id.add_Xcat_Con); //edittext
        add_societe_Con = v.findViewById(R.id.add_societe_Con); //edittext
        add_nom_Con = v.findViewById(R.id.add_nom_Con); //edittext
        add_adresse_Con = v.findViewById(R.id.add_adresse_Con); //edittext
        add_cp_Con = v.findViewById(R.id.add_cp_Con); //edittext
        // Filters run in order: NumericInputFilter first drops non-digits, then LengthFilter caps
        // the field at 5 characters, so only up to five digits can be typed or pasted.
        add_cp_Con.setFilters(new InputFilter[]{new NumericInputFilter(), new InputFilter.LengthFilter(5)});
        add_ville_Con = v.findViewById(R.id.add_ville_Con); //edittext
        add_notes_Con = v.findViewById(R.id.add_notes_Con); //edittext
        add_http_Con = v.findViewById(R.id.add_http_Con); //edittext

        add_societe_Con_Txt = v.findViewById(R.id.add_societe_Con_Txt); //textview modif
        add_nom_Con_Txt = v.findViewById(R.id.add_nom_Con_Txt); //textview modif

        //text
        if (Crud.equals("Update") || Crud.equals("Delete")) {
            // Throws NumberFormatException if "CallUser" is not a decimal integer, and
            // NullPointerException if it is missing.
            CONTACT_ID = Integer.parseInt(Objects.requireNonNull(requireArguments().getString("CallUser")));
            // t_contact must be loaded before the spinners are filled further down, since
            // LoadSpn_XcatCon and the other loaders read its category and company in Update or
            // Delete.
            t_contact = dbCon.Get_One_Contact(CONTACT_ID);
            ListPosCon = getArguments().getInt("ListPosCon");
            societe_in = t_contact.getSociete();
            // Switches to the single-field layout: the company field is relabelled and the
            // separate name field is hidden, matching the choice made in the Add dialog.
            if (t_contact.getM() != null && !t_contact.getM().isEmpty()) { // si champ m contient le texte , on est une personne
                add_societe_Con_Txt.setText(R.string.txt_prenom_nom);
                add_nom_Con_Txt.setVisibility(View.GONE);
                add_nom_Con.setVisibility(View.GONE);
                valid_m = "p";
            }
        }

        // In Add mode the user picks the record kind first: "Une société" keeps the default
        // layout, "Annuler" leaves the screen through MainActivity.displayView, and "Une personne"
        // applies the same single-field layout as the Update branch above.
        if (Crud.equals("Add")) {
            final AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setMessage("Voulez vous ajouter : \n \n- Une société \n- Une personne \n");
            dlg.setNegativeButton("Une société", null);
            dlg.setNeutralButton("Annuler", (dialog, which) -> ((MainActivity) requireActivity()).displayView(9, 0, "", "", ""));
            dlg.setPositiveButton("Une personne", (dialog, which) -> {
                add_societe_Con_Txt.setText(R.string.txt_prenom_nom);
                add_nom_Con_Txt.setVisibility(View.GONE);
                add_nom_Con.setVisibility(View.GONE);
                valid_m = "p";

            });
            dlg.show();
        }

        final Button mb_CrudCon_Tab_V = v.findViewById(R.id.btnCrudCon_Tab_V);
        // One button serves both save and delete; in Delete mode it only relabels and routes to
        // the delete confirmation.
        if (Crud.equals("Delete")) mb_CrudCon_Tab_V.setText(R.string.btnDeleteTab);

        mb_CrudCon_Tab_V.setOnClickListener(view -> {
            if (Crud.equals("Delete")) {
                DeleteCon();
            } else {
                // Combined with the 5-character length filter this means the postal code must be
                // exactly five digits; for example "7500" has length 4 and stops here with a
                // message.
                if (add_cp_Con.getText().toString().length() < 5) {
                    titleD = "";
                    mgD = "5 caractères minimun pour le Code postal";
                    dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                    ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                } else {
                    // vérification qu'un contact n'existe pas avec le même nom soc en Ajout
                    if (societe_in == null || societe_in.isEmpty()) {
                        // Duplicate check is done only in Add mode, using the normalized name that
                        // will be saved; any result other than -1 from GetId_Contact is treated as
                        // an existing record and blocks the insert.
                        if (dbCon.GetId_Contact(Norm_Societe()) != -1) {
                            titleD = "";
                            mgD = "Une fiche exite déjà pour cette société";
                            dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                            ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                        } else AddMaj_Con(societe_in);
                    } else AddMaj_Con(societe_in);
                }
            }
        });

        // Cancel asks for confirmation; the dialog receives ListPosCon, RCF and Crud so it can
        // navigate back to the caller's screen.
        final Button mb_CrudCon_Tab_C = v.findViewById(R.id.btnCrudCon_Tab_C);
        mb_CrudCon_Tab_C.setOnClickListener(view -> {
            titleD = "";
            mgD = "Sortir sans enregistrer ?";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, titleD, 1, ListPosCon, RCF, Crud, "");
            ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        RB4_C = v.findViewById(R.id.RB4_C);
        RB1_C = v.findViewById(R.id.RB1_C);
        RB2_C = v.findViewById(R.id.RB2_C);
        RB3_C = v.findViewById(R.id.RB3_C);
        add_stop_campagne_Con = v.findViewById(R.id.add_stop_campagne_Con);  //checkbox
        // Read while the checkbox still has its layout default, before the stored value is applied
        // below; later uses re-read the checkbox.
        StopCam = add_stop_campagne_Con.isChecked();


        ImageView CalendarTC = v.findViewById(R.id.calendar_date_contact_Con);
        CalendarTC.setOnClickListener(view -> {
            // Ignored in Delete mode so the record cannot be changed; the date field's own click
            // listener above has no such guard.
            if (!Crud.equals("Delete")) {
                if (!add_date_contact_Con.getText().toString().equals("")) {
                    CalDate = add_date_contact_Con.getText().toString();
                    showDatePickerDialog(CalDate, 1); //.class
                } else showDatePickerDialog("", 1);
            }
        });

        ImageView Edit_TC_Del = v.findViewById(R.id.delete_date_contact_Con);
        Edit_TC_Del.setOnClickListener(view -> add_date_contact_Con.setText(null));
        // INVISIBLE rather than GONE keeps the row layout unchanged while preventing the date from
        // being cleared in Delete mode.
        if (Crud.equals("Delete")) Edit_TC_Del.setVisibility(View.INVISIBLE);

        // --------------------------------- images ----------------------------------------------------------
        //
        final ImageView tvEmail_send = v.findViewById(R.id.tvEmail_send);
        tvEmail_send.setOnClickListener(view -> {
            // Uses the first text of the selected mail spinner item as the address; these icons
            // are shown only in Update mode.
            mailSpnData = (SpinnerCustom_3Text1Img) Spn_XmailCon.getSelectedItem();
            mailSpn = mailSpnData.getSpn_text1();
            dbCon.Mail(mailSpn, "No", "", "");
        });

        final ImageView tvPhone_call = v.findViewById(R.id.tvPhone_call);
        tvPhone_call.setOnClickListener(view -> {
            telSpnData = (SpinnerCustom_3Text1Img) Spn_XtelCon.getSelectedItem();
            telSpn = telSpnData.getSpn_text1();
            dbCon.Call(telSpn);
        });

        // SMS takes its number from the phone spinner, the same source as the call icon.
        final ImageView tvSms_send = v.findViewById(R.id.tvSms_send);
        tvSms_send.setOnClickListener(view -> {
            smsSpnData = (SpinnerCustom_3Text1Img) Spn_XtelCon.getSelectedItem();
            smsSpn = smsSpnData.getSpn_text1();
            dbCon.Sms(smsSpn, "No", "");
        });

        final ImageView tvHttp_add = v.findViewById(R.id.tvHttp_add);
        tvHttp_add.setOnClickListener(view -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://" + add_http_Con.getText().toString()));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("Http_add", "Web failed");
            }
        });

        final ImageView tvVille_add = v.findViewById(R.id.tvVille_go);
        tvVille_add.setOnClickListener(view -> {
            // A map search is launched only when the city field has text; the address part is
            // URI-encoded while the city is appended as typed.
            if (!add_ville_Con.getText().toString().isEmpty()) {
                try {
                    Uri Query_gmap_address = Uri.parse("geo:0,0?q=" + Uri.encode(add_adresse_Con.getText().toString()) + ", " + add_ville_Con.getText().toString());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Query_gmap_address);
                    mapIntent.setData(Query_gmap_address);
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("Ville_add", "Ville failed");
                }
            }
        });

        //
        // -------------------------------- SPINNER ----------------------------------------------------------------
        //
        Spn_XcatCon = v.findViewById(R.id.Sspinner_XcatCon);
        // Loads the full category list and, in Update or Delete, preselects the contact's stored
        // categories, which is why t_contact must already be set.
        LoadSpn_XcatCon();
        Spn_XcatCon.setListener(this);

        Spn_XtelCon = v.findViewById(R.id.Sspinner_XtelCon);
        // "N" means the lookup key comes from the stored contact in Update or Delete, or "New" in
        // Add mode; onActivityResult later reloads with "Y" to use the typed company.
        LoadSpn_XtelCon("N");
        Spn_XtelCon.setOnItemSelectedListener(this);

        Spn_XmailCon = v.findViewById(R.id.Sspinner_XmailCon);
        LoadSpn_XmailCon("N");
        Spn_XmailCon.setOnItemSelectedListener(this);

        Spn_TodoCon = v.findViewById(R.id.Sspinner_TodoCon);
        LoadSpn_TodoCon("");
        Spn_TodoCon.setOnItemSelectedListener(this);

        Spn_TodoACon = v.findViewById(R.id.Sspinner_TodoACon);
        LoadSpn_TodoACon("");
        Spn_TodoACon.setOnItemSelectedListener(this);

        Edit_XtelCon = v.findViewById(R.id.EditXtelCon_img);
        Plus_XtelCon = v.findViewById(R.id.AddXtelCon_img);

        // Hide-then-show pattern used for every group: all controls are hidden, then Add or Update
        // shows the spinner with its edit and add icons, while Delete shows only the spinner so
        // nothing can be changed.
        XcanalCon_Invisible("Tel");
        if (!Crud.equals("Delete")) {
            Spn_XtelCon.setVisibility(View.VISIBLE);
            Edit_XtelCon.setVisibility(View.VISIBLE);
            Plus_XtelCon.setVisibility(View.VISIBLE);
        } else Spn_XtelCon.setVisibility(View.VISIBLE);

        // ------------------- PLUS CANNAL CONTACT -----------------------------
        Plus_XtelCon.setOnClickListener(view -> Plus_XcanalCon_Click("Tel"));

        // ----------------- Edit XcanalCon ------------------------------------------------
        Edit_XtelCon.setOnClickListener(view -> {
            yourFirm_Con = Norm_Societe();
            telSpnData = (SpinnerCustom_3Text1Img) Spn_XtelCon.getSelectedItem();
            telSpn = telSpnData.getSpn_text1();
            // The placeholder item shown when the contact has no phone cannot be edited, so a
            // message is shown instead of the dialog.
            if(telSpn.equals("Pas de téléphones")) {
                titleD = "";
                mgD = "Champ non modifiable !";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } else {
                dbXcanal = new Crud_XcanalCon(getActivity());
                // The channel ID is found by its displayed value, the normalized company and the
                // channel kind; the dialog then edits that row and reports back through
                // onActivityResult with request code 1.
                XTELCon_ID = dbXcanal.getId_XcanalCon_by_titre(telSpn, yourFirm_Con, "tel");
                dbXcanal.close();
                ((MainActivity) requireActivity()).CloseKeyboard();
                StopCam = add_stop_campagne_Con.isChecked();
                dialog_XcanalCon_update_crud = Dialog_XcanalCon_Item_Crud.newInstance(yourFirm_Con, "Update", XTELCon_ID, StopCam, "Tel");
                dialog_XcanalCon_update_crud.setTargetFragment(this, 1);
                ((MainActivity) requireActivity()).DialogFragManager(dialog_XcanalCon_update_crud, "A");
            }

        });

        // ---------------------------------- XMAIL CANAL ----------------------------
        Edit_XmailCon = v.findViewById(R.id.EditXmailCon_img);
        Plus_XmailCon = v.findViewById(R.id.AddXmailCon_img);

        XcanalCon_Invisible("Mail");
        if (!Crud.equals("Delete")) {
            Spn_XmailCon.setVisibility(View.VISIBLE);
            Edit_XmailCon.setVisibility(View.VISIBLE);
            Plus_XmailCon.setVisibility(View.VISIBLE);
        } else Spn_XmailCon.setVisibility(View.VISIBLE);

        // ------------------- PLUS EMAIL CANNAL CONTACT -----------------------------
        Plus_XmailCon.setOnClickListener(view -> Plus_XcanalCon_Click("Mail"));

        Edit_XmailCon.setOnClickListener(view -> {
            yourFirm_Con = Norm_Societe();
            mailSpnData = (SpinnerCustom_3Text1Img) Spn_XmailCon.getSelectedItem();
            mailSpn = mailSpnData.getSpn_text1();
            if(mailSpn.equals("Pas de mails")) {
                titleD = "";
                mgD = "Champ non modifiable !";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } else {
                dbXcanal = new Crud_XcanalCon(getActivity());
                // Same lookup as the phone edit, with the "Mail" kind.
                XMAILCon_ID = dbXcanal.getId_XcanalCon_by_titre(mailSpn, yourFirm_Con, "Mail");
                dbXcanal.close();
                ((MainActivity) requireActivity()).CloseKeyboard();
                StopCam = add_stop_campagne_Con.isChecked();
                dialog_XcanalCon_update_crud = Dialog_XcanalCon_Item_Crud.newInstance(yourFirm_Con, "Update", XMAILCon_ID, StopCam, "Mail");
                dialog_XcanalCon_update_crud.setTargetFragment(this, 1);
                ((MainActivity) requireActivity()).DialogFragManager(dialog_XcanalCon_update_crud, "A");
            }

        });

        // ----------------------------  Todos Contact  -----------------------------------------
        Plus_TodoCon = v.findViewById(R.id.AddTodoCon_img);
        Edit_TodoCon = v.findViewById(R.id.EditTodoCon_img);
        ImageView Edit_TodoACon = v.findViewById(R.id.EditTodoACon_img);

        TodoCon_Visible();
        if (!Crud.equals("Delete")) {
            Plus_TodoCon.setVisibility(View.VISIBLE);
            Edit_TodoCon.setVisibility(View.VISIBLE);
            Spn_TodoCon.setVisibility(View.VISIBLE);
            Edit_TodoACon.setVisibility(View.VISIBLE);
        } else Spn_TodoCon.setVisibility(View.VISIBLE);
        Spn_TodoACon.setVisibility(View.VISIBLE);

        //
        // ------------------- PLUS TODO CONTACT -----------------------------
        Plus_TodoCon.setOnClickListener(view -> {

            yourFirm_Con = Norm_Societe();

            // A company name of fewer than two characters after normalizing is refused, since
            // tasks are stored under that name.
            if (yourFirm_Con.length() <= 1) {
                titleD = "";
                mgD = "Remplir le champ société en premier";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } else {
                ((MainActivity)requireActivity()).CloseKeyboard();
                // Opens the task dialog in Add mode for this company; the last argument "No"
                // matches the current-task spinner, while the archived-task edit below passes
                // "Yes".
                dialog_TodoCon_update_crud = Dialog_TodoCon_Item_Crud.newInstance(yourFirm_Con, "Add", 0, RCF, "No");
                dialog_TodoCon_update_crud.setTargetFragment(this, 1);
                ((MainActivity)requireActivity()).DialogFragManager(dialog_TodoCon_update_crud, "A");
            }
        });

        // ------------------------- EDIT TA TODO ACTUELLES CONTACT -------------------------
        Edit_TodoCon.setOnClickListener(view -> {
            yourFirm_Con = Norm_Societe();
            todoSpnData = (SpinnerCustom_3Text1Img) Spn_TodoCon.getSelectedItem();
            todoSpn = todoSpnData.getSpn_text1();
            // Current tasks have a placeholder item when empty; otherwise the first text of the
            // item is the task ID, parsed below.
            if(todoSpn.equals("Pas de tâches")) {
                titleD = "";
                mgD = "Champ non modifiable !";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } else {
                dbTC = new Crud_Todo(getActivity());
                // Integer.parseInt throws NumberFormatException if the item's first text is not a
                // number, so the task spinner items must carry the numeric ID there.
                TODOCon_ID = Integer.parseInt(todoSpn);
                dbTC.close();
                ((MainActivity) requireActivity()).CloseKeyboard();
                dialog_TodoCon_update_crud = Dialog_TodoCon_Item_Crud.newInstance(yourFirm_Con, "Update", TODOCon_ID, RCF, "No");
                dialog_TodoCon_update_crud.setTargetFragment(this, 1);
                ((MainActivity) requireActivity()).DialogFragManager(dialog_TodoCon_update_crud, "A");
            }

        });

        // ------------------------- EDIT TA TODO ARCHIVEES CONTACT -------------------------
        Edit_TodoACon.setOnClickListener(view -> {
            yourFirm_Con = Norm_Societe();
            todoASpnData = (SpinnerCustom_3Text1Img) Spn_TodoACon.getSelectedItem();
            todoASpn = todoASpnData.getSpn_text1();
            // Archived tasks follow the same rule with their own placeholder text, and open the
            // dialog with "Yes".
            if(todoASpn.equals("Pas de tâches archivées")) {
                titleD = "";
                mgD = "Champ non modifiable !";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } else {
                dbTC = new Crud_Todo(getActivity());
                TODOCon_ID = Integer.parseInt(todoASpn);
                dbTC.close();
                ((MainActivity) requireActivity()).CloseKeyboard();
                dialog_TodoACon_update_crud = Dialog_TodoCon_Item_Crud.newInstance(yourFirm_Con, "Update", TODOCon_ID, RCF, "Yes");
                dialog_TodoACon_update_crud.setTargetFragment(this, 1);
                ((MainActivity) requireActivity()).DialogFragManager(dialog_TodoACon_update_crud, "A");
            }

        });

        // -------------------------EditText + 3 image------------------------------
        Annul_Xcat = v.findViewById(R.id.AnnulXcatCon_img);  // EDITTEXT ANNUL
        Del_Xcat = v.findViewById(R.id.DelXcatCon_img);
        Edit_Xcat = v.findViewById(R.id.EditXcatCon_img);
        Plus_Xcat = v.findViewById(R.id.AddXcatCon_img);
        Valid_Xcat = v.findViewById(R.id.ValidXcatCon_img); // = image Valid

        // Category controls follow the same hide-then-show pattern; the edit text, validate and
        // cancel icons stay hidden until the add icon is pressed.
        Xcat_Visible();
        if (!Crud.equals("Delete")) {
            Spn_XcatCon.setVisibility(View.VISIBLE);
            Edit_Xcat.setVisibility(View.VISIBLE);
            Plus_Xcat.setVisibility(View.VISIBLE);
        } else Spn_XcatCon.setVisibility(View.VISIBLE);

        // ------------------- PLUS CATEGORIES -----------------------------
        Plus_Xcat.setOnClickListener(view -> { // ouvre le edittext
            Xcat_Visible();
            add_Xcat_Con.setVisibility(View.VISIBLE);
            Valid_Xcat.setVisibility(View.VISIBLE);
            Annul_Xcat.setVisibility(View.VISIBLE);
            add_Xcat_Con.setText(""); // vide
            add_Xcat_Con.setHint("Nouvelle catégorie");

            myData_Xcat_old = (Spn_XcatCon.getSelectedItem().toString());
            Valid_Xcat.setOnClickListener(view1 -> {
                String x;
                x = add_Xcat_Con.getText().toString().trim();
                if (!x.isEmpty()) {
                    // Capitalizes the new name before saving it: for example "cLIENT vip" becomes
                    // "Client vip".
                    x = x.substring(0, 1).toUpperCase(Locale.getDefault()) + x.substring(1).toLowerCase(Locale.getDefault());
                    dbCat = new Crud_Cat(getActivity());
                    Tab_Cat t_cat = new Tab_Cat(x, "0");
                    dbCat.Add_Cat(t_cat);
                    dbCat.close();

                    // Builds the wanted selection as the previous selection plus the new name, for
                    // example "Client" and "Vip" give "Client, Vip".
                    String myData_Xcat_new = myData_Xcat_old + ", " + x;
                    dbCat = new Crud_Cat(getActivity());
                    my_array_Xcat = dbCat.Get_All_Cats(0);
                    String[] myData = new String[my_array_Xcat.size()];
                    myData = my_array_Xcat.toArray(myData);
                    // Setting new items replaces the list, so the selection is rebuilt from
                    // myData_Xcat_new just below.
                    Spn_XcatCon.setItems(myData);

                    // "Non attribué, " is 14 characters, so when the default is combined with a
                    // real category the prefix is cut: "Non attribué, Vip" becomes "Vip".
                    if (!myData_Xcat_new.equals("Non attribué") && myData_Xcat_new.contains("Non attribué"))
                        myData_Xcat_new = myData_Xcat_new.substring(14);
                    if (Crud.equals("Add")) {

                        // Each comma-separated name is trimmed and matched exactly against the
                        // reloaded list; a name that is not found leaves its slot at 0, the first
                        // list position.
                        final List<String> stringArrayList = new ArrayList<>(Arrays.asList(TextUtils.split(myData_Xcat_new, ",")));
                        final int len = stringArrayList.size();
                        final int[] arrayToRetain = new int[len];
                        for (int j = 0; j < len; j++) {
                            final String stringToRetain = stringArrayList.get(j).trim();
                            final int index = indexOfString(stringToRetain, myData);
                            if (index != -1) arrayToRetain[j] = index;
                        }
                        Spn_XcatCon.setSelection(arrayToRetain);

                        // si add
                    } else { // si update
                        // In Update the selection is rebuilt only when the stored contact already
                        // has a category string.
                        if (!t_contact.getCat().equals("")) {
                            final List<String> stringArrayList = new ArrayList<>(Arrays.asList(TextUtils.split(myData_Xcat_new, ",")));
                            final int len = stringArrayList.size();
                            final int[] arrayToRetain = new int[len];
                            for (int j = 0; j < len; j++) {
                                final String stringToRetain = stringArrayList.get(j).trim();
                                final int index = indexOfString(stringToRetain, myData);
                                if (index != -1) arrayToRetain[j] = index;
                            }
                            Spn_XcatCon.setSelection(arrayToRetain);
                        }
                    }

                } else {
                    titleD = "";
                    mgD = "Champ vide";
                    dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                    ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "");
                }
                ((MainActivity)requireActivity()).CloseKeyboard();
                Xcat_Visible();
                Spn_XcatCon.setVisibility(View.VISIBLE);
                Edit_Xcat.setVisibility(View.VISIBLE);
                Plus_Xcat.setVisibility(View.VISIBLE);

            });
            // Cancel closes the editor without saving and puts a string resource into the field in
            // place of the typed text.
            Annul_Xcat.setOnClickListener(view1 -> {
                Xcat_Visible();
                Spn_XcatCon.setVisibility(View.VISIBLE);
                Edit_Xcat.setVisibility(View.VISIBLE);
                Plus_Xcat.setVisibility(View.VISIBLE);
                add_Xcat_Con.setText(R.string.MajCatTemp);
                add_Xcat_Con.setHint("");
            });
        });

        Edit_Xcat.setOnClickListener(view -> {
            ((MainActivity) requireActivity()).CloseKeyboard();
            // Editing is refused with no loaded contact, no stored category, the default "Non
            // attribué" selected, or several categories selected (the text contains a comma).
            if (t_contact == null || t_contact.getCat().equals("") || Spn_XcatCon.getSelectedItem().toString().equals("Non attribué") || Spn_XcatCon.getSelectedItem().toString().contains(",")) {
                titleD = "";
                mgD = "Catégorie non éditable";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } else {
                yourFirm_Con = add_societe_Con.getText().toString();
                dbCat = new Crud_Cat(getActivity());
                // The category's ID is looked up by its displayed name and passed to the category
                // editor screen as both a string and an int.
                ListPosCat = dbCat.GetIdI_Cat(Spn_XcatCon.getSelectedItem().toString());
                String ListPosCat_str = String.valueOf(ListPosCat);
                mgD = "Enregistrer le contact avant de sortir ?";

                final AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                dlg.setMessage(mgD);
                dlg.setCancelable(false);
                // "OUI" saves the contact before leaving, which may itself navigate by RCF first;
                // "NON" leaves without saving; both unlock orientation and open the category
                // editor.
                dlg.setPositiveButton("OUI", (dialog, which) -> {
                    AddMaj_Con(societe_in);
                    ((MainActivity)requireActivity()).UnlockOrientation();
                    ((MainActivity)requireActivity()).displayUpdateDelCat(ListPosCat_str, ListPosCat, RCF, Crud);
                });
                dlg.setNeutralButton("Annuler", (dialog, which) -> {
                });
                dlg.setNegativeButton("NON", (dialog, which) -> {
                    ((MainActivity) Objects.requireNonNull(requireActivity())).UnlockOrientation();
                    ((MainActivity)requireActivity()).displayUpdateDelCat(ListPosCat_str, ListPosCat, RCF, Crud);

                });
                dlg.show();
            }
        });

        // Call, SMS, mail and web icons act on saved data, so they are shown only in Update mode.
        if (Crud.equals("Update")) {
            tvHttp_add.setVisibility(View.VISIBLE);
            tvPhone_call.setVisibility(View.VISIBLE);
            tvSms_send.setVisibility(View.VISIBLE);
            tvEmail_send.setVisibility(View.VISIBLE);
        } else {
            tvHttp_add.setVisibility(View.INVISIBLE);
            tvPhone_call.setVisibility(View.INVISIBLE);
            tvSms_send.setVisibility(View.INVISIBLE);
            tvEmail_send.setVisibility(View.INVISIBLE);
        }

        if (Crud.equals("Update") || Crud.equals("Delete")) {
            // The raw stored date is set first so the field is still filled if the conversion
            // below fails.
            add_date_contact_Con.setText(t_contact.getDate_contact_Co());
            try { // formatting la date dans mon tableau edittext
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                // Stored dates are converted from yyyy/MM/dd to dd/MM/yyyy for display; values
                // shorter than 2 characters are left as stored, and a parse failure is only
                // logged.
                if (t_contact.getDate_contact_Co().length() >= 2) {
                    String sdate;
                    sdate = t_contact.getDate_contact_Co();
                    Date date = inputFormat.parse(sdate);
                    sdate = outputFormat.format(Objects.requireNonNull(date));
                    add_date_contact_Con.setText(sdate);
                }
            } catch (Exception ex) {
                Log.e("FragUpdateCon_init", "" + ex);
            }

            //
            //qualification
            if (t_contact.getQualif() != null) {
                // Each radio button is checked only when the stored qualification equals its digit
                // string; null leaves the layout defaults.
                RB4_C.setChecked(t_contact.getQualif().equals("4"));
                RB1_C.setChecked(t_contact.getQualif().equals("1"));
                RB2_C.setChecked(t_contact.getQualif().equals("2"));
                RB3_C.setChecked(t_contact.getQualif().equals("3"));
            }

            // checkbox
            add_stop_campagne_Con.setChecked(!t_contact.getStop_campagne().equals("No"));

            // edittext txt
            add_societe_Con.setText(t_contact.getSociete());
            add_nom_Con.setText(t_contact.getNom());
            add_adresse_Con.setText(t_contact.getAdresse());
            add_cp_Con.setText(t_contact.getCp());
            add_ville_Con.setText(t_contact.getVille());
            add_notes_Con.setText(t_contact.getNotes());
            add_http_Con.setText(t_contact.getHttp());

        }

        // Clears the form in Add mode so fields start empty.
        if (Crud.equals("Add")) Reset_Text();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the SoftKeyboard when entering the Fragment
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {
    }

    @Override
    public void selectedStrings(List<String> strings) {
        // The category spinner reports selections here; this only shows them, and the saved value
        // is read from the spinner at save time.
        Toast.makeText(getActivity(), strings.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the category spinner with every category from Get_All_Cats(0) and, in Update or
     * Delete, selects the contact's stored names.
     */
    private void LoadSpn_XcatCon() {
        dbCat = new Crud_Cat(getActivity());
        my_array_Xcat = dbCat.Get_All_Cats(0);
        String[] myData = new String[my_array_Xcat.size()];
        myData = my_array_Xcat.toArray(myData);
        Spn_XcatCon.setItems(myData);
        if (Crud.equals("Update") || Crud.equals("Delete")) {

            // The stored category string is comma-separated; for example "Client, Vip" splits into
            // "Client" and " Vip", trimmed before matching by indexOfString.
            final List<String> stringArrayList = new ArrayList<>(Arrays.asList(TextUtils.split(t_contact.getCat(), ",")));

            final int len = stringArrayList.size();
            final int[] arrayToRetain = new int[len];
            for (int i = 0; i < len; i++) {
                final String stringToRetain = stringArrayList.get(i).trim();

                final int index = indexOfString(stringToRetain, myData);

                if (index != -1) arrayToRetain[i] = index;
            }
            Spn_XcatCon.setSelection(arrayToRetain); // postion dans myxcat les cat du contact
        }
    }

    /**
     * Picks the lookup key for the phone list: the typed and normalized company when ajout is "Y",
     * the stored company trimmed in Update or Delete, otherwise the key "New" in Add mode.
     */
    private void LoadSpn_XtelCon(String ajout) {

        dbXcanal = new Crud_XcanalCon(getActivity());
        ArrayList<SpinnerCustom_3Text1Img> array_i;
        if (Crud.equals("Update") || Crud.equals("Delete") || ajout.equals("Y")) {
            if (ajout.equals("Y")) yourFirm_Con = Norm_Societe();
            else yourFirm_Con = t_contact.getSociete().trim();
            array_i = dbXcanal.Get_Xcanal_By_Contact_XcanalSpinnerCustom(yourFirm_Con, "Tel");
        } else
            array_i = dbXcanal.Get_Xcanal_By_Contact_XcanalSpinnerCustom("New", "Tel");
        // The adapter's last argument selects its display style; phones use "SpinTextText" and
        // mails below use "SpinImageText".
        SpinnerCustom Spn_Adapter = new SpinnerCustom(getActivity(), R.layout.spinner_custom, R.id.Spn_text1, array_i, "SpinTextText");
        Spn_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_XtelCon.setAdapter(Spn_Adapter);

    }

    // ---------------------------  Spinner Mail N /  Y -------------------------------
    private void LoadSpn_XmailCon(String ajout) {

        dbXcanal = new Crud_XcanalCon(getActivity());
        ArrayList<SpinnerCustom_3Text1Img> array_i;

        if (Crud.equals("Update") || Crud.equals("Delete") || ajout.equals("Y")) {
            if (ajout.equals("Y")) yourFirm_Con = Norm_Societe();
            else yourFirm_Con = t_contact.getSociete().trim();
            array_i = dbXcanal.Get_Xcanal_By_Contact_XcanalSpinnerCustom(yourFirm_Con, "Mail");
        } else
            array_i = dbXcanal.Get_Xcanal_By_Contact_XcanalSpinnerCustom("New", "Mail");

        SpinnerCustom Spn_Adapter = new SpinnerCustom(getActivity(), R.layout.spinner_custom, R.id.Spn_text1, array_i, "SpinImageText");
        Spn_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_XmailCon.setAdapter(Spn_Adapter);

    }

    // ---------------------------  Spinner Todo -------------------------------
    private void LoadSpn_TodoCon(String ajout) {

        dbTC = new Crud_Todo(getActivity());
        ArrayList<SpinnerCustom_3Text1Img> array_i = null;

        if (Crud.equals("Update") || Crud.equals("Delete")) {
            yourFirm_Con = t_contact.getSociete();
            array_i = dbTC.Get_Todos_By_Contact_TCSpinnerCustom(yourFirm_Con);
        } else {
            if (ajout.equals("Add")) {
                yourFirm_Con = Norm_Societe();
                array_i = dbTC.Get_Todos_By_Contact_TCSpinnerCustom(yourFirm_Con);
            } else array_i = dbTC.Get_Todos_By_Contact_TCSpinnerCustom("New");
        }

        SpinnerCustom Spn_Adapter = new SpinnerCustom(getActivity(), R.layout.spinner_custom, R.id.Spn_text1, array_i, "SpinText0dpText");
        Spn_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_TodoCon.setAdapter(Spn_Adapter);

    }

    /**
     * Same key rules as LoadSpn_TodoCon, querying archived tasks instead.
     */
    private void LoadSpn_TodoACon(String ajout) {

        dbTC = new Crud_Todo(getActivity());
        ArrayList<SpinnerCustom_3Text1Img> array_i = null;
        if (Crud.equals("Update") || Crud.equals("Delete")) {
            yourFirm_Con = t_contact.getSociete();
            array_i = dbTC.Get_TodosA_By_Contact_TCSpinnerCustom(yourFirm_Con);
        } else {
            if (ajout.equals("Add")) {
                yourFirm_Con = Norm_Societe();
                array_i = dbTC.Get_TodosA_By_Contact_TCSpinnerCustom(yourFirm_Con);
            } else array_i = dbTC.Get_TodosA_By_Contact_TCSpinnerCustom("New");
        }

        SpinnerCustom Spn_Adapter = new SpinnerCustom(getActivity(), R.layout.spinner_custom, R.id.Spn_text1, array_i, "SpinText0dpText");
        Spn_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_TodoACon.setAdapter(Spn_Adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The delete menu item goes through the same confirmation as the delete button.
        if (item.getItemId() == R.id.mb_deleteCon) {
            DeleteCon();
            return true;
        }

        if (item.getItemId() == R.id.mb_simCon) {
            SimCon();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Delete is offered in the menu only in Update mode; copying to the phone is offered in
        // every mode.
        menu.findItem(R.id.mb_deleteCon).setVisible(Crud.equals("Update"));
        menu.findItem(R.id.mb_simCon).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Clears only the text fields; spinners, radio buttons and the checkbox keep their state.
     */
    private void Reset_Text() {
        add_date_contact_Con.getText().clear();
        add_societe_Con.getText().clear();
        add_nom_Con.getText().clear();
        add_adresse_Con.getText().clear();
        add_cp_Con.getText().clear();
        add_ville_Con.getText().clear();
        add_notes_Con.getText().clear();
        add_http_Con.getText().clear();
    }

    // ------------------  Update et Add Contact ------------------------
    private void AddMaj_Con(String societe_old) {


        // -------------  Format date pour la base ------------------

        try { // formatting la date
            inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
            // Only text of at least 6 characters is parsed from dd/MM/yyyy and written back as
            // yyyy/MM/dd; shorter text, including an empty field, is stored as typed.
            if (add_date_contact_Con.length() >= 6) {
                String sdate;
                sdate = add_date_contact_Con.getText().toString();
                // Assigned before parsing so that, if parse throws, the raw text is still saved.
                valid_date_contact_Con = sdate;
                Date date = inputFormat.parse(sdate);
                valid_date_contact_Con = outputFormat.format(Objects.requireNonNull(date));
            } else valid_date_contact_Con = add_date_contact_Con.getText().toString();
        } catch (Exception ex) {
            Log.e("FragAddC_holder", "" + ex);
        }

        // The selected item's text is the comma-joined selection; "Non attribué, Client" is cut to
        // "Client" (14 characters dropped), while "Non attribué" alone is kept.
        String My_Spn_Cat = Spn_XcatCon.getSelectedItem().toString();
        if (!My_Spn_Cat.equals("Non attribué")) {
            if (Spn_XcatCon.getSelectedItem().toString().contains("Non attribué"))
                My_Spn_Cat = Spn_XcatCon.getSelectedItem().toString().substring(14);
            else My_Spn_Cat = Spn_XcatCon.getSelectedItem().toString();
        } else My_Spn_Cat = "Non attribué";

        String My_Tc = "";
        // The task fields store the placeholder text when the spinner shows it, and an empty
        // string otherwise.
        if (((SpinnerCustom_3Text1Img) Spn_TodoCon.getSelectedItem()).getSpn_text1().equals("Pas de tâches")) {
            My_Tc = "Pas de tâches";
        }
        String My_TcA = "";
        if (((SpinnerCustom_3Text1Img) Spn_TodoACon.getSelectedItem()).getSpn_text1().equals("Pas de tâches archivées")) {
            My_TcA = "Pas de tâches archivées";
        }

        if (add_stop_campagne_Con.isChecked()) valid_stop_campagne = "Yes";
        else valid_stop_campagne = "No";

        // Qualification defaults to "3" when neither RB1, RB2 nor RB4 is checked.
        if (RB1_C.isChecked()) valid_qualif = "1";
        else if (RB2_C.isChecked()) valid_qualif = "2";
        else if (RB4_C.isChecked()) valid_qualif = "4";
        else valid_qualif = "3";

        // The company is saved in normalized form, the same form used as the key for tasks and
        // channels.
        valid_societe = Norm_Societe();

        valid_nom = add_nom_Con.getText().toString();
        valid_adresse = add_adresse_Con.getText().toString();
        valid_cp = add_cp_Con.getText().toString();
        valid_ville = add_ville_Con.getText().toString().trim();
        // Capitalizes the trimmed city: "aBC" becomes "Abc"; an empty city stays empty.
        if (valid_ville.length() >= 1)
            valid_ville = valid_ville.substring(0, 1).toUpperCase(Locale.getDefault()) + valid_ville.substring(1).toLowerCase(Locale.getDefault());

        valid_notes = add_notes_Con.getText().toString();
        valid_http = add_http_Con.getText().toString();

        // The company field is mandatory; when empty nothing is written and a dialog explains why.
        if (valid_societe != null && valid_societe.length() != 0) {

            if (Crud.equals("Update")) {

                Tab_Contact myCon = new Tab_Contact(CONTACT_ID, valid_date_contact_Con, valid_societe, valid_m, valid_prenom, valid_nom, valid_adresse, valid_cp, valid_ville, valid_tel, valid_mail, valid_notes, valid_http, valid_a_faire, My_Tc, valid_qualif, My_Spn_Cat, valid_stop_campagne);
                dbCon.Update_Contact(myCon);

                dbTC = new Crud_Todo(getActivity());
                dbXcanal = new Crud_XcanalCon(getActivity());
                // When the company changed in Update, tasks and both channel kinds are renamed
                // from the stored name to the new one so they stay linked; if it is unchanged no
                // rename runs.
                if (!societe_old.equals(valid_societe)) {
                    dbTC.Update_Societe_TodoCon(societe_in, valid_societe);
                    dbXcanal.Update_Societe_XcanalCon(societe_in, valid_societe, "Tel");
                    dbXcanal.Update_Societe_XcanalCon(societe_in, valid_societe, "Mail");
                }
                dbTC.close();
                dbXcanal.close();

            } else {
                Tab_Contact myCon = new Tab_Contact(valid_date_contact_Con, valid_societe, valid_m, valid_prenom, valid_nom, valid_adresse, valid_cp, valid_ville, valid_tel, valid_mail, valid_notes, valid_http, valid_a_faire, My_Tc, valid_qualif, My_Spn_Cat, valid_stop_campagne);
                dbCon.Add_Contact(myCon);
            }
            // Closes the contact store after writing; this path ends by leaving the screen.
            dbCon.close();
            Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
            ((MainActivity)requireActivity()).CloseKeyboard();
            String valid_file;
            if (Crud.equals("Update")) valid_file = "Fiche mise à jour";
            else valid_file = "Données insérées dans la base Contacts";
            Toast.makeText(getActivity(), valid_file, Toast.LENGTH_SHORT).show();
            Reset_Text();

            // After saving, navigation depends on where the screen was opened from; "R" and "A"
            // also reopen their dialog on top of the shown view.
            switch (RCF) {
                case "C":
                    ((MainActivity) requireActivity()).displayView(17, 0, "C", Crud, "");
                    break;

                case "R":
                    ((MainActivity) requireActivity()).displayView(0, 0, "R", Crud, "");
                    ((MainActivity) requireActivity()).showDialogRelance();
                    break;

                case "L":
                    // After an insert the list position is looked up by the new company name so
                    // the list can show the new contact.
                    if (Crud.equals("Add")) ListPosCon = dbCon.GetPos_Contact(valid_societe);
                    ((MainActivity) requireActivity()).displayView(9, ListPosCon, "", Crud, "");
                    break;

                case "A":
                    ((MainActivity) requireActivity()).displayView(5, 0, "A", Crud, "");
                    ((MainActivity) requireActivity()).showDialogAnnuaire();
                    break;

                default:
                    ((MainActivity) requireActivity()).displayView(9, 0, "", Crud, "");
                    break;
            }

        } else { //valid_societe = null
            titleD = "";
            mgD = "Le champ société est obligatoire";
            dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
            ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
        }
    }

    // ------------------ Delete Contact --------------------------

    private void DeleteCon() {

        // Asks for confirmation; only "OUI" deletes, and the contact, its tasks and its channels
        // are removed in that order.
        final AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());

        dlg.setMessage("Etes vous sur de vouloir supprimer le contact \nToutes les données du contact et les tâches associées seront supprimées");

        dlg.setNegativeButton("ANNULER", null);
        dlg.setPositiveButton("OUI", (dialog, which) -> {
            try {
                dbCon.Delete_Contact(CONTACT_ID);
                // Linked tasks and channels are deleted by the trimmed company text from the
                // field, not by its normalized form.
                String firm = add_societe_Con.getText().toString().trim();
                dbTC = new Crud_Todo(getActivity());
                dbTC.Delete_TodoCon_by_firm(firm);
                dbTC.close();
                new Crud_XcanalCon(getActivity()).Delete_XcanalCon_by_firm(firm);
                Toast.makeText(getActivity(), "Données supprimées", Toast.LENGTH_SHORT).show();
                Reset_Text();
                switch (RCF) {
                    case "R":
                        ((MainActivity) requireActivity()).displayView(0, 0, "R", Crud, "");
                        ((MainActivity) requireActivity()).showDialogRelance();
                        break;
                    case "L":
                        if (Crud.equals("Add")) ListPosCon = dbCon.GetPos_Contact(valid_societe);
                        ((MainActivity) requireActivity()).displayView(9, ListPosCon, "L", Crud, "");
                        break;

                    case "":
                        ((MainActivity) requireActivity()).displayView(9, ListPosCon - 1, "", Crud, "");
                        break;

                    default:
                        ((MainActivity) requireActivity()).displayView(14, 0, "", Crud, "");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dlg.show();
    }

    private void SimCon() {

        // Permission requests are asynchronous, so the dialog is shown at once; a refused or
        // pending permission surfaces as the SecurityException caught below.
        getContactsPermission();

        final AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setMessage("Insérer ce contact sur les contacts du téléphone");
        dlg.setNegativeButton("ANNULER", null);
        dlg.setPositiveButton("OUI", (dialog, which) -> {

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Operation 0 creates the raw contact; the following inserts use
            // withValueBackReference to index 0 so each data row is attached to the raw contact
            // created in the same batch.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "accountType")
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, "authAccount")
                    .build());

            operations.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                    add_societe_Con.getText().toString().trim())
                            .build());

            // Only the currently selected phone and mail spinner items are copied, so the values
            // are whatever those items show.
            telSpnData = (SpinnerCustom_3Text1Img) Spn_XtelCon.getSelectedItem();
            telSpn = telSpnData.getSpn_text1();
            Log.v("SIM1", telSpn + "1");
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                    0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, telSpn)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "").build());

            // ---- Ajout mail ----------------------------------
            mailSpnData = (SpinnerCustom_3Text1Img) Spn_XmailCon.getSelectedItem();
            mailSpn = mailSpnData.getSpn_text1();
            operations.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, mailSpn)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());

            // Starts as an empty array so the logging loop below does nothing when the batch
            // throws.
            ContentProviderResult[] results = new ContentProviderResult[0];
            try {
                results = requireContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                titleD = "";
                mgD = "Contact inséré dans le téléphone";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } catch (OperationApplicationException | RemoteException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                Toast.makeText(getActivity(), "Accès aux contacts du téléphone refusé", Toast.LENGTH_SHORT).show();
            }
            // Logs the URI of each row the batch created.
            for (ContentProviderResult cpr : results)
                Log.i("Contact_Add_Update_Frag", cpr.uri.toString());

        });
        dlg.show();
    }

    /**
     * Requests each contacts permission separately, only when it is not already granted.
     */
    private void getContactsPermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_CONTACTS}, PERMISSIONS_REQUEST_WRITE_CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        }

    }

    /**
     * Opens the date picker with this fragment as target under request code
     * DP_add_date_contact_Con, so onActivityResult can match the chosen date to the date field.
     */
    private void showDatePickerDialog(String date, int DP_time) {
        add_date_contact_Con.setShowSoftInputOnFocus(false);
        DialogFragment newFragment = DatePickerFragment.newInstance(date, DP_time);
        newFragment.setTargetFragment(Contact_Add_Update_Frag.this, DP_add_date_contact_Con);
        newFragment.show(getFragmentManager(), "datePicker");
        ((MainActivity) requireActivity()).CloseKeyboard();
    }

    // -------------- activity result ---------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 3 reloads both task spinners with "Add", which in Add mode switches their
        // key from "New" to the typed company.
        if (resultCode == 3) { // TodoCon
            LoadSpn_TodoCon("Add");
            LoadSpn_TodoACon("Add");
        }

        if (resultCode == 4) { // TodoCon Ajout texte en même temps
            Spn_TodoCon.setFocusable(true);
            Spn_TodoCon.requestFocus();

        }

        // Result code 5 reloads both channel spinners with "Y", using the typed, normalized
        // company as the key.
        if (resultCode == 5) { // XcanalCon
            LoadSpn_XtelCon("Y");
            LoadSpn_XmailCon("Y");
            add_notes_Con.requestFocus();
        }

        // RESULT_OK carries the picked date in the "value" extra; a null Intent is ignored and
        // returns before the visibility reset below.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) return;

            String date_contact_Con;
            date_contact_Con = data.getStringExtra("value");

            switch (requestCode) {
                case DP_add_date_contact_Con:
                    add_date_contact_Con.setText(date_contact_Con);
                    break;
            }
            add_date_contact_Con.setShowSoftInputOnFocus(false);

        }

        ((MainActivity)requireActivity()).CloseKeyboard();
        // Every result, including the custom codes above, ends by closing the category editor and
        // showing the category spinner with its edit and add icons.
        Xcat_Visible();
        Spn_XcatCon.setVisibility(View.VISIBLE);
        Edit_Xcat.setVisibility(View.VISIBLE);
        Plus_Xcat.setVisibility(View.VISIBLE);
    }

    // ne garde que les chiffres de la saisie
    private static class NumericInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);

                if (Character.isDigit(c)) {
                    builder.append(c);

                }

            }

            // Returning null tells the framework to accept the input unchanged, which happens when
            // every inserted character was a digit.
            if (builder.length() == end - start) return null;
            return builder.toString();

        }

    }

    /**
     * Hides every category control; callers then show the subset they need.
     */
    private void Xcat_Visible() {
        Valid_Xcat.setVisibility(View.INVISIBLE);
        Annul_Xcat.setVisibility(View.INVISIBLE);
        Del_Xcat.setVisibility(View.GONE);
        Spn_XcatCon.setVisibility(View.INVISIBLE);
        add_Xcat_Con.setVisibility(View.INVISIBLE);
        Edit_Xcat.setVisibility(View.INVISIBLE);
        Plus_Xcat.setVisibility(View.INVISIBLE);

    }

    /**
     * Hides the task add, edit and spinner controls; onCreateView then shows them according to the
     * mode.
     */
    private void TodoCon_Visible() {

        Plus_TodoCon.setVisibility(View.INVISIBLE);
        Edit_TodoCon.setVisibility(View.INVISIBLE);
        Spn_TodoCon.setVisibility(View.INVISIBLE);
    }

    /**
     * Any value other than "Mail" hides the phone controls.
     */
    private void XcanalCon_Invisible(String Cannal) {

        if (Cannal.equals("Mail")) {
            Plus_XmailCon.setVisibility(View.INVISIBLE);
            Edit_XmailCon.setVisibility(View.INVISIBLE);
            Spn_XmailCon.setVisibility(View.INVISIBLE);
        } else {
            Plus_XtelCon.setVisibility(View.INVISIBLE);
            Edit_XtelCon.setVisibility(View.INVISIBLE);
            Spn_XtelCon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shared by the phone and mail add icons: checks the company name has at least two characters,
     * then opens the channel dialog in Add mode with ID 0 and the current checkbox state.
     */
    private void Plus_XcanalCon_Click(String Cannal) {
        yourFirm_Con = Norm_Societe();
        if (yourFirm_Con.length() <= 1) {
            titleD = "";
            mgD = "Remplir le champ société en premier";
            dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
            ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
        } else {
            ((MainActivity) requireActivity()).CloseKeyboard();
            StopCam = add_stop_campagne_Con.isChecked();
            dialog_XcanalCon_update_crud = Dialog_XcanalCon_Item_Crud.newInstance(yourFirm_Con, "Add", 0, StopCam, Cannal);
            dialog_XcanalCon_update_crud.setTargetFragment(this, 1);
            ((MainActivity) requireActivity()).DialogFragManager(dialog_XcanalCon_update_crud, "A");
        }
    }

    /**
     * The company name as the contact, its phones, mails and tasks are saved under: "É" and a
     * leading "é" become "E", the first letter is upper-cased and the rest lower-cased. For
     * example "ÉCOLE du Parc" gives "Ecole du parc".
     */
    private String Norm_Societe() {
        String x;
        x = add_societe_Con.getText().toString().trim();
        x = x.replace("É", "E");
        if (x.length() >= 1) {
            x = x.substring(0, 1).toUpperCase(Locale.getDefault()).replace("É", "E").replace("é", "E") + x.substring(1).toLowerCase(Locale.getDefault());
        }
        return x;
    }

    /**
     * Exact, case-sensitive linear search; returns the first matching index or -1 when absent, so
     * names differing only by case or spacing are not matched.
     */
    private int indexOfString(String stringToSearch, String[] stringArray) {
        for (int j = 0; j < stringArray.length; j++)
            if (stringToSearch.equals(stringArray[j])) return j;
        return -1;
    }

}
