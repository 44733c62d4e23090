/*
 * Dialog fragment for adding, editing or deleting one contact channel of a company: a mail address
 * when the channel is "Mail", and a phone number otherwise. newInstance stores the company, the
 * mode, the record id, the stop-campaign flag and the channel in the arguments. onCreateView reads
 * them, loads the record in "Update" mode, sets up the input by channel and wires the buttons.
 * Validate runs AddMajXcanal, which checks and saves the whole record. The campaign checkbox
 * instead writes its Yes/No flag as soon as it is tapped. Every Crud_XcanalCon call is given the
 * channel name. After a save or a delete, notifyToTarget reports result code 5 to the target
 * fragment. A result of 4 from the exit confirmation closes the dialog the same way.
 */
package com.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Xcanal;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;

import java.util.Locale;
import java.util.Objects;

public class Dialog_XcanalCon_Item_Crud extends DialogFragment{

    /**
     * "Update" selects edit mode; any other value means add.
     */
    private String Crud;
    private String Soc;
    /**
     * True when the contact was excluded from campaigns; it forbids ticking the campaign checkbox.
     */
    private Boolean StopCa;
    /**
     * Compared against "Mail" and "Tel" to choose the labels, input type and checks, and passed to
     * every Crud_XcanalCon call.
     */
    private String Xcanal;
    private EditText add_Xcanal_Xcanal;
    private EditText add_NotesXcanal_Xcanal;
    private CheckBox add_cible_Xcanal;
    private Context context;

    private DialogFragment dialogFrag_YC = null;
    private DialogFragment dialogFrag_Y = null;

    private String mgD = null;
    private String titleD =null;

    private Tab_Xcanal XcanalCo;

    private Crud_XcanalCon dbXcanal;

    /**
     * Set only in edit mode; in add mode it stays 0, and the delete and checkbox handlers still
     * use it.
     */
    private int XCANAL_ID;

    /**
     * All five values go into the arguments so that they are still there when the fragment is
     * recreated.
     */
    public static Dialog_XcanalCon_Item_Crud newInstance(String Societe, String CrudAddM, int xcanal_id, Boolean StopCampagne,String XCanal) {
        Dialog_XcanalCon_Item_Crud f = new Dialog_XcanalCon_Item_Crud();
        Bundle args = new Bundle();
        args.putString("Soc", Societe);
        args.putString("Crud", CrudAddM);
        args.putInt("Id", xcanal_id);
        args.putBoolean("StopCa",StopCampagne);
        args.putString("Xcanal",XCanal);
        f.setArguments(args);
        return f;
    }

    /**
     * The anonymous Dialog ignores the back key, so the dialog can only be left through its own
     * buttons.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Le bouton retour est ignoré
        @SuppressWarnings("ConstantConditions")
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
            }
        };

        return dialog;

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();

        View rootView = inflater.inflate(R.layout.dialog_xcanal_add_update, container, false);
        // getArguments() is assumed to be non-null, which holds when the fragment comes from
        // newInstance.
        Crud = getArguments().getString("Crud");
        Soc = getArguments().getString("Soc");
        StopCa = getArguments().getBoolean("StopCa");
        Xcanal = getArguments().getString("Xcanal");

        // The company name is escaped so that its characters show as text in the HTML title.
        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>"+Xcanal+" pour "+TextUtils.htmlEncode(Soc)+"</font>", Html.FROM_HTML_MODE_LEGACY));

        //Instance base de données contacts / xcanao
        dbXcanal = new Crud_XcanalCon(context);

        // The record is loaded only in edit mode; XcanalCo stays null otherwise and is read only
        // under the same check further down.
        if (Crud.equals("Update")) {
            // RECUPERATION DES DONNEES XcanalCon BDD POUR MODIF
            XCANAL_ID = getArguments().getInt("Id");
            XcanalCo = dbXcanal.Get_One_Xcanal(XCANAL_ID, Xcanal);
        }

        TextView DxcanTitreXcanal = rootView.findViewById(R.id.TXT_Xcanal_XcanalC);
        TextView DxcanCibleXcanal = rootView.findViewById(R.id.TXT_cible_XcanalC);

        add_Xcanal_Xcanal = rootView.findViewById(R.id.add_Xcanal_Xcanal);
        add_NotesXcanal_Xcanal = rootView.findViewById(R.id.add_NotesXcanal_Xcanal);

        // Mail gets an email keyboard; any other channel gets a phone keyboard and at most 10
        // characters.
        if(Xcanal.equals("Mail")){
            DxcanTitreXcanal.setText(R.string.txt_mail);
            DxcanCibleXcanal.setText(R.string.txt_cible_Xmail);
            add_Xcanal_Xcanal.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        }else{
            DxcanTitreXcanal.setText(R.string.txt_tel);
            DxcanCibleXcanal.setText(R.string.txt_cible_Xtel);
            add_Xcanal_Xcanal.setInputType(InputType.TYPE_CLASS_PHONE);
            add_Xcanal_Xcanal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }

        ImageButton DialogXcanalBtnBack = rootView.findViewById(R.id.dialogBtnBackXcanal);

        DialogXcanalBtnBack.setOnClickListener(v -> {
            titleD = "";
            mgD = "Sortir sans enregistrer ?";
            // The value 6 is passed on as the confirmation's button type. Request code 1 with this
            // fragment as target sends the answer to onActivityResult.
            final int Type_Btn = 6;
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, titleD, Type_Btn,0, "", Crud,"");

            dialogFrag_YC.setTargetFragment(Dialog_XcanalCon_Item_Crud.this,1);

            ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        ImageButton DialogXcanalBtnVald = rootView.findViewById(R.id.dialogBtnValidXcanal);

        DialogXcanalBtnVald.setOnClickListener(v -> AddMajXcanal());

        ImageButton DialogBtnDel = rootView.findViewById(R.id.dialogBtnDeleteXcanal);

        DialogBtnDel.setOnClickListener(v -> {

            // The fragment is dismissed right after the confirmation is shown. Answering OUI
            // deletes the record and notifies the target, while ANNULER does nothing.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage("Etes vous sur de vouloir supprimer ce "+Xcanal+" ?");

            alertDialog.setNegativeButton("ANNULER", null);
            alertDialog.setPositiveButton("OUI", (dialog, which) -> {
                try{

                    //SUPPRESSION DU CANAL
                    dbXcanal.Delete_XcanalCon(XCANAL_ID, Xcanal);

                    Toast.makeText(context, "Données supprimées", Toast.LENGTH_SHORT).show();

                    notifyToTarget();

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            });

            alertDialog.show();

            dismiss();
        });

        add_cible_Xcanal = rootView.findViewById(R.id.add_cible_Xcanal);
        // This initial state is overwritten by the stored flag in edit mode.
        add_cible_Xcanal.setChecked(!StopCa);

        // The branches are tried in order, and the first match wins. With StopCa off, ticking
        // "0612345678" passes the length and prefix checks and stores "Yes". Ticking "0142345678"
        // fails the prefix check, so the box is unticked and "No" is stored. A phone shorter than
        // 10 characters only gets a message and nothing is written.
        add_cible_Xcanal.setOnClickListener(v -> {

            //gestion de la base de données xcanao
            dbXcanal = new Crud_XcanalCon(getActivity());

            // A contact excluded from campaigns cannot be ticked: the box is reset and "No" is
            // written.
            if (add_cible_Xcanal.isChecked() && StopCa) {
                titleD ="";
                mgD = "Ce contact a été écarté des campagnes";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                add_cible_Xcanal.setChecked(false);

                //on enleve la cible
                dbXcanal.Insert_Cible_Xcanal(XCANAL_ID,"No",Xcanal);

            }
            // MODIF LA TAILLE DU TEL MINI
            else if((add_Xcanal_Xcanal.getText().toString().length() < 10)&&(Xcanal.equals("Tel"))){
                titleD ="";
                mgD = "10 caracères minimun pour le téléphone";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");

            }
            else if((!Xcanal.equals("Mail"))&&((!add_Xcanal_Xcanal.getText().toString().substring(0,2).trim().equals("06"))
                    &&(!add_Xcanal_Xcanal.getText().toString().substring(0,2).trim().equals("07"))))
            {

                // Phones that do not start with "06" or "07" are treated as landlines. This also
                // runs when the box is being unticked, and it still stores "No".
                titleD ="";
                mgD = "Ce téléphone n'est pas un portable";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                add_cible_Xcanal.setChecked(false);
                dbXcanal.Insert_Cible_Xcanal(XCANAL_ID,"No",Xcanal);
            }
            else if(add_cible_Xcanal.isChecked())
            {
                //on ajoute la cible
                dbXcanal.Insert_Cible_Xcanal(XCANAL_ID,"Yes",Xcanal);
            }
            else{
                //on enleve la cible
                add_cible_Xcanal.setChecked(false);
                dbXcanal.Insert_Cible_Xcanal(XCANAL_ID,"No",Xcanal);
            }
            dbXcanal.close();
        });

        // In edit mode the fields are filled from the stored record.
        if (Crud.equals("Update")) {
            add_Xcanal_Xcanal.setText(XcanalCo.getXcanal());
            add_NotesXcanal_Xcanal.setText(XcanalCo.getNotesXcanal());
            // "No" or "no", as written on save, reads as unchecked.
            add_cible_Xcanal.setChecked(!XcanalCo.getCibleXcanal().equalsIgnoreCase("no"));
        }

        if (!Crud.equals("Update")) {
            //Pour vider les champs ajouts
            Reset_Text();
        }
        return rootView;
    }

    /**
     * Empties both text fields; used for a new entry and again after a save.
     */
    private void Reset_Text() {
        add_Xcanal_Xcanal.getText().clear();
        add_NotesXcanal_Xcanal.getText().clear();

    }
    //ON MET UN DIVIDER COLORE SUR LE TITRE
    @Override
    public void onStart() {

        super.onStart();

        @ColorInt int dividerColor;
        Resources resources;

        resources = getResources();
        dividerColor = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);

        // The platform's title divider is found by name and recoloured only if this theme has one.
        final int dividerLineId = resources.getIdentifier( "titleDivider", "id", "android");

        final View divider = Objects.requireNonNull(getDialog()).findViewById(dividerLineId);
        if (divider != null) {
            divider.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Validates the form, then adds or updates the record depending on Crud, and closes the dialog
     * only on a successful save.
     */
    @SuppressLint("Range")
    private void AddMajXcanal() {

        // LA CIBLE
        String ListCib = "No";

        if (add_cible_Xcanal.isChecked()) {
            ListCib = "Yes";
        }
        Log.v("ListCib_5", ListCib);

        //gestion de la base de données xcanao
        String AddXcanal = add_Xcanal_Xcanal.getText().toString().trim().toLowerCase();
        String AddNotesXcanal = add_NotesXcanal_Xcanal.getText().toString();

        // Notes are stored with only their first letter uppercase, and the rest lowercased.
        if(AddNotesXcanal.length() >=1)
            AddNotesXcanal = AddNotesXcanal.substring(0, 1).toUpperCase(Locale.getDefault()) +  AddNotesXcanal.substring(1).toLowerCase(Locale.getDefault());

        String XSociete = Soc;

        // An empty value shows an error and returns; nothing is saved and the dialog stays open.
        if (AddXcanal.length() == 0) {
            titleD ="";
            mgD = "Le champ "+Xcanal+" est obligatoire";
            dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
            ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            return;
        // MODIF LA TAILLE DU TEL MINI
        }else if((add_Xcanal_Xcanal.getText().toString().length() < 10)&&(Xcanal.equals("Tel"))){
            titleD ="";
            mgD = "10 chiffres minimuns pour le téléphone";
            dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
            ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");

        } else{

            if ((add_cible_Xcanal.isChecked())&&(StopCa)) {
                titleD ="";
                mgD = Xcanal+" écarté des campagnes / stop campagne activé";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                // Written as lowercase "no"; the edit-mode reader compares ignoring case, so it
                // still reads as unticked.
                ListCib = "no";
            }
            else if (add_cible_Xcanal.isChecked()&&(Xcanal.equals("Tel"))&&(!AddXcanal.substring(0,2).trim().equals("06"))
                    &&(!AddXcanal.substring(0,2).trim().equals("07"))) {
                titleD ="";
                mgD = "Téléphone fixe non utilisé pour les campagnes";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity)requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                // A ticked landline is still saved, but with the campaign flag set to "No".
                ListCib = "No";
            }

            //INSERTION / MISE A JOUR DU CANAL
            if (Crud.equals("Update")) {
                //Mise à Jour
                Tab_Xcanal objet = new Tab_Xcanal(XCANAL_ID, AddXcanal, AddNotesXcanal, ListCib, XSociete);
                // An update keeps XCANAL_ID, while the add constructor takes no id.
                dbXcanal.Update_XcanalCon(objet,Xcanal);

            } else {
                //on insère dans la bdd ajout
                Tab_Xcanal objet = new Tab_Xcanal(AddXcanal, AddNotesXcanal, ListCib, XSociete);
                dbXcanal.Add_XcanalCon(objet,Xcanal);
            }
            // The helper is closed once the single write is done.
            dbXcanal.close();
            //FERME LE CLAVIER VIRTUEL
            ((MainActivity) requireActivity()).CloseKeyboard();

            String message;
            if( Crud.equals("Update")){
                message = Xcanal +" mis à jour";
            }else{
                message = "Données insérées dans la base "+Xcanal+"s";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show(); // Toast

            // After a successful save the fields are cleared, the dialog closes, and the target is
            // told to refresh.
            Reset_Text();

            // on ferme le dialogue
            dismiss();

            ((MainActivity) getActivity()).CloseKeyboard();

            notifyToTarget();
        }
    }

    /**
     * Calls the target's onActivityResult directly with result code 5 and no Intent; without a
     * target nothing happens.
     */
    private void notifyToTarget() {
        final Fragment targetFragment = this.getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), 5, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result code 4 comes from the exit confirmation opened by the back button; the dialog
        // closes without saving and still notifies the target.
        if (resultCode == 4) {

            //VALEUR "4" RENVOYEE PAR LE DIALOGUE DE CONFIRMATION
            dismiss();
            notifyToTarget();
        }
    }

}
