package com.pelroto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Contact;
import com.dialog.Dialog_CibleCamp_Filter;
import com.dialog.Dialog_CibleCamp_Launch;
import com.dialog.Dialog_CibleCamp_List;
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
 * Add, update or delete form for one campaign, chosen by the "Crud" argument ("Add", "Update" or
 * "Delete"). Dates are shown as dd/MM/yyyy and stored as yyyy/MM/dd. The contact target is kept as
 * a criteria string in add_cible_criteria_Cam.
 */
public class Campagne_Add_Update_Frag extends Fragment implements AdapterView.OnItemSelectedListener{

    private Crud_Campagne dbCam;

    private TextView TXT_add_message_sms_mail_Cam,TXT_add_objet_mail_Cam,
                        TXT_add_fichier_mail_Cam,EndCaXml;
    private EditText add_date_debut_Cam, add_date_relance_Cam, add_nom_Cam, add_descriptif_Cam,
                        add_objet_mail_Cam, add_message_sms_mail_Cam,
                        add_fichier_mail_Cam, add_fichier_joint_Cam, add_canal_Cam;
    private ImageView Join_fichier_mail_Cam;
    private ArrayAdapter<String> dataAdapter_canal;
    // déclaration des variables string
    private String  Crud,RCF="",
                    yourCamp_Cam,valid_date_debut_Cam=null,valid_date_relance_Cam=null,
                    Camp_Msg,Camp_ObjetM,mgD,titleD;
    private Date Date_date_debut_Cam, Date_date_relance_Cam;
    private Spinner Spn_canal_Cam;
    private ImageView Plus_Cible, Edit_Cible, Del_Cible, View_Cible, View_NotCible;
    private TextView add_cible_criteria_Cam;
    // déclaration des variables entières
    private int ListPosCam, CAMP_ID;
    private Tab_Campagne t_campagne;
    private SimpleDateFormat inputFormat, outputFormat;
    private DialogFragment dialogFrag_Y = null;
    private DialogFragment dialogFrag_YC = null;
    private DialogFragment dialogFrag_Cible_launch = null;
    private static final int DP_add_date_debut_Cam = 200 ;
    private static final int DP_add_date_relance_Cam = 201 ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // "Crud" must be present in the arguments, because every later mode test calls equals on
        // it and would throw on null.
        Crud = getArguments().getString("Crud");
        RCF = getArguments().getString("RCF");

        View v = inflater.inflate(R.layout.campagne_add_update, container, false);
        // écouteur ajout menu ressources
        setHasOptionsMenu(true);

        // initialisation de la classe
        dbCam = new Crud_Campagne(getActivity());

        // Only Update and Delete load an existing record. In Add mode CAMP_ID stays 0 until the
        // record is saved through the target path.
        if (Crud.equals("Update") || Crud.equals("Delete")) {
            if (Crud.equals("Update")){
                Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Mise à jour campagne");
            }
            if (Crud.equals("Delete")) {
                Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Effacer campagne");
            }
            // récupération des données de la liste
            CAMP_ID = Integer.parseInt(Objects.requireNonNull(requireArguments().getString("CallCamp")));
            // Get l'enregistrement dans la base
            t_campagne = dbCam.Get_One_Campagne(CAMP_ID);
            // Kept so that, after a delete, the list can reopen one row above the removed entry.
            ListPosCam = getArguments().getInt("ListPosCam");
        } else {
            Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Nouvelle campagne");
        }

        // calendrier début
        ImageView buttonCalendar = v.findViewById(R.id.calendar_date_debut_Cam);
        // This does the same as the click on the start date field, so both open the picker on the
        // date already entered.
        buttonCalendar.setOnClickListener(view -> {
            // click sauf delete
            if (!Crud.equals("Delete")) {
                if (!add_date_debut_Cam.getText().toString().equals("")) {
                    CalDate = add_date_debut_Cam.getText().toString();
                    showDatePickerDialog(CalDate,1);
                } else {
                    // lance l'activity datepicker
                    showDatePickerDialog("",1);
                }
            }
        });

        // calendrier fin
        ImageView buttonCalendar_delo = v.findViewById(R.id.calendar_date_relance_Cam);
        // The follow-up picker ignores its own field and opens on the start date (see
        // showDatePickerDialog).
        buttonCalendar_delo.setOnClickListener(view -> {
            // click sauf delete
            if (!Crud.equals("Delete")) {
                // lance l'activity datepicker
                showDatePickerDialog("",2);
            }
        });

        // icone efface date
        ImageView buttonDateDeb = v.findViewById(R.id.delete_date_debut_Cam);
        buttonDateDeb.setOnClickListener(view -> add_date_debut_Cam.setText(null));
        // masque date début en mode delete
        if (Crud.equals("Delete")) {
            buttonDateDeb.setVisibility(View.INVISIBLE);
        }

        ImageView buttonDateFin = v.findViewById(R.id.delete_date_relance_Cam);
        buttonDateFin.setOnClickListener(view -> add_date_relance_Cam.setText(null));
        // masque date fin en mode delete
        if (Crud.equals("Delete")) {
            buttonDateFin.setVisibility(View.INVISIBLE);
        }

        Join_fichier_mail_Cam = v.findViewById(R.id.join_fichier_mail_Cam);
        // aucune action au click
        Join_fichier_mail_Cam.setOnClickListener(view -> {

        });
        // masque l'icone fichier joint en mode delete
        if (Crud.equals("Delete")) {
            Join_fichier_mail_Cam.setVisibility(View.INVISIBLE);
        }

        //Boutons create, update ou delete
        Button btnCrudCam_Tab_V = v.findViewById(R.id.btnCrudCam_Tab_V);
        // Mode delete
        if (Crud.equals("Delete")) {
            btnCrudCam_Tab_V.setText(R.string.btnDeleteTab);
        }

        // click fonction valide selon le mode
        btnCrudCam_Tab_V.setOnClickListener(view -> {
            // si mode Delete
            if (Crud.equals("Delete")) {
                DeleteCam();
            } else {
                AddMajCam("Listing");
            }

        });

        //Bouton X croix quitter fragment sans enregistrer
        Button btnCrudCam_Tab_C = v.findViewById(R.id.btnCrudCam_Tab_C);

        // click fonction quitter selon le mode
        btnCrudCam_Tab_C.setOnClickListener(view -> {
            // Appelle de la dialog quitter
            titleD="";
            mgD="Sortir sans enregistrer ?";
            // appel de la Dialog Custom, title,msg,n° rsc, Pos dans la MLV, RCF, crud, msg bis
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 8, ListPosCam, RCF, Crud,"");
            // dialog Gestion
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC,"A");

        });

//Bouton envoyer
        Button btnCrudCam_Tab_G = v.findViewById(R.id.btnCrudCam_Tab_G);

        // click lancement de la campagne
        btnCrudCam_Tab_G.setOnClickListener(view -> {

            // vérifier si une cible existe
            if (add_cible_criteria_Cam.getText().toString().isEmpty()){
                // Dialog
                titleD="";
                mgD="Une cible de contacts doit être créée";
                // appel de la Dialog Custom, title,msg,n° rsc
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, "", 0);
                // dialog Gestion
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y,"A");

            } else {
                // Récupération des données
                Camp_Msg = add_message_sms_mail_Cam.getText().toString();
                Camp_ObjetM=add_objet_mail_Cam.getText().toString();
                // Récupération recherche canal
                String str_canal_cam;
                str_canal_cam = Spn_canal_Cam.getSelectedItem().toString();

                ((MainActivity) requireActivity()).CloseKeyboard();

                // *** ************** lancement de la dialog
                // appel charge la classe
                dialogFrag_Cible_launch = Dialog_CibleCamp_Launch.newInstance(Camp_Msg, CAMP_ID,str_canal_cam,
                        "No", Camp_ObjetM);
                // On place l'instance de Dialog
                dialogFrag_Cible_launch.setTargetFragment(this, 1);
                // dialog Gestion
                ((MainActivity) Objects.requireNonNull(getActivity())).DialogFragManager(dialogFrag_Cible_launch,"A");
            }
        });

        // ajout du calendrier date
        add_date_debut_Cam = v.findViewById(R.id.add_date_debut_Cam);
        // TYPE_NULL keeps the keyboard from opening, so dates can only come from the picker or be
        // cleared with the delete icons.
        add_date_debut_Cam.setInputType(InputType.TYPE_NULL);
        add_date_debut_Cam.setOnClickListener(view -> {
            // click sauf delete
            if (!Crud.equals("Delete")) {
                if (!add_date_debut_Cam.getText().toString().equals("")) {
                    CalDate = add_date_debut_Cam.getText().toString();
                    showDatePickerDialog(CalDate,1);
                } else {
                    // lance l'activity datepicker
                    showDatePickerDialog("",1);
                }
            }
        });
        add_date_relance_Cam = v.findViewById(R.id.add_date_relance_Cam);
        add_date_relance_Cam.setInputType(InputType.TYPE_NULL);
        add_date_relance_Cam.setOnClickListener(view -> {
            // click sauf delete
            if (!Crud.equals("Delete")) {
                // lance l'activity datepicker
                showDatePickerDialog("",2);
            }
        });

        // recherche des composants
        add_canal_Cam = v.findViewById(R.id.add_canal_Cam);
        TXT_add_message_sms_mail_Cam = v.findViewById(R.id.TXT_add_message_sms_mail_Cam);
        TXT_add_objet_mail_Cam = v.findViewById(R.id.TXT_add_objet_mail_Cam);
        TXT_add_fichier_mail_Cam = v.findViewById(R.id.TXT_add_fichier_mail_Cam);
        add_nom_Cam = v.findViewById(R.id.add_nom_Cam);
        add_descriptif_Cam = v.findViewById(R.id.add_descriptif_Cam);
        add_objet_mail_Cam = v.findViewById(R.id.add_objet_mail_Cam);
        add_message_sms_mail_Cam = v.findViewById(R.id.add_message_sms_mail_Cam);
        add_fichier_mail_Cam = v.findViewById(R.id.add_fichier_mail_Cam);
        add_fichier_joint_Cam = v.findViewById(R.id.add_fichier_joint_Cam);
        add_cible_criteria_Cam = v.findViewById(R.id.add_cible_criteria_Cam);
        //permet de contrôler l'emplacement du curseur
        EndCaXml = v.findViewById(R.id.EndCaXml);
        // charge la liste dans le spinner
        Spn_canal_Cam = v.findViewById(R.id.spn_canal_Cam);

        //spinner canal
        LoadSpn_canal();
        // fonction de sélection des items dy spinner du canal
        Spn_canal_Cam.setOnItemSelectedListener(this);
        // écouteur tap spinner canal sms ou mail
        Spn_canal_Cam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // tap mail pour afficher les zones
                if (parent.getSelectedItem().toString().equals("Mail")) {
                    TXT_add_objet_mail_Cam.setVisibility(View.VISIBLE);
                    add_objet_mail_Cam.setVisibility(View.VISIBLE);
                    TXT_add_fichier_mail_Cam.setVisibility(View.VISIBLE);
                    add_fichier_mail_Cam.setVisibility(View.VISIBLE);
                    // icone pour joindre un fichier
                    Join_fichier_mail_Cam.setVisibility(View.VISIBLE);
                    TXT_add_message_sms_mail_Cam.setText(R.string.txt_mail_campagne);
                } else {
                    // sms
                    TXT_add_objet_mail_Cam.setVisibility(View.GONE);
                    add_objet_mail_Cam.setVisibility(View.GONE);
                    TXT_add_fichier_mail_Cam.setVisibility(View.GONE);
                    add_fichier_mail_Cam.setVisibility(View.GONE);
                    Join_fichier_mail_Cam.setVisibility(View.GONE);
                    TXT_add_message_sms_mail_Cam.setText(R.string.txt_sms_campagne);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nécessaire
            }
        });

        // masque le champ canal, affiche le spinner
        add_canal_Cam.setVisibility(View.INVISIBLE);
        Spn_canal_Cam.setVisibility(View.VISIBLE);

        // mode update ou delete, affiche les données de la base
        if (Crud.equals("Update") || Crud.equals("Delete")) {

            add_date_debut_Cam.setText(t_campagne.getDate_debut_Cam());
            add_date_relance_Cam.setText(t_campagne.getDate_relance_Cam());
            // formatage date
            try {
                // Here the formats run from storage to display: yyyy/MM/dd is read and dd/MM/yyyy
                // is shown. AddMajCam and onActivityResult use the reverse pair.
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                // Stored dates shorter than two characters, such as an empty string, are left as
                // they were set just above, with no parsing.
                if (t_campagne.getDate_debut_Cam().length() >= 2) {
                    String date_debut_Cam = t_campagne.getDate_debut_Cam();
                    // formatage jj/mm/aaaa
                    date_debut_Cam = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_debut_Cam)));
                    add_date_debut_Cam.setText(date_debut_Cam);
                }

                if (t_campagne.getDate_relance_Cam().length() >= 2) {
                    String date_relance_Cam = t_campagne.getDate_relance_Cam();
                    // formatage jj/mm/aaaa
                    date_relance_Cam = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date_relance_Cam)));
                    add_date_relance_Cam.setText(date_relance_Cam);
                }
            }
            catch( Exception fe ) {
                Log.e("FragUpCa_init",""+fe);
            }

            add_canal_Cam.setText(t_campagne.getCanal_Cam());
            // The stored channel must match "Sms" or "Mail" exactly to select the right spinner
            // entry.
            int idspn = dataAdapter_canal.getPosition(add_canal_Cam.getText().toString());
            Spn_canal_Cam.setSelection(idspn);

            add_nom_Cam.setText(t_campagne.getNom_Cam());
            add_descriptif_Cam.setText(t_campagne.getDescriptif_Cam());
            add_objet_mail_Cam.setText(t_campagne.getObjet_mail_Cam());
            add_message_sms_mail_Cam.setText(t_campagne.getMessage_sms_mail_Cam());
            add_fichier_mail_Cam.setText(t_campagne.getFichier_mail_Cam());
            add_fichier_joint_Cam.setText(t_campagne.getFichier_joint_Cam());
            add_cible_criteria_Cam.setText(t_campagne.getCriteria_Cam());
        }

        // *** cible
        Plus_Cible = v.findViewById(R.id.AddCibleCam_img);
        Edit_Cible = v.findViewById(R.id.EditCibleCam_img);
        Del_Cible = v.findViewById(R.id.DelCibleCam_img);
        View_Cible = v.findViewById(R.id.ViewCibleCam_img);
        View_NotCible = v.findViewById(R.id.ViewNotCibleCam_img);
        //Plus cible
        Plus_Cible.setOnClickListener(view -> ClickonCible("AddCi"));
        //Edit cible
        Edit_Cible.setOnClickListener(view -> ClickonCible("UpdateCi"));
        // delete cible
        Del_Cible.setOnClickListener(view -> ClickonCible("DeleteCi"));
        // liste de la cible
        View_Cible.setOnClickListener(view -> ListonCible("No"));
        // liste des opt-out
        View_NotCible.setOnClickListener(view -> ListonCible("Yes"));

        // affichage des icones cible selon le mode
        switch (Crud) {
            // In Delete mode every target icon is hidden. In Update mode, Add or Edit icons show
            // depending on whether criteria exist.
            case "Delete":
                Cible_Visible_Delete();
                break;
            case "Update":
                if (add_cible_criteria_Cam.getText().toString().trim().isEmpty()) {
                    Cible_Visible_Add();
                } else {
                    Cible_Visible_Edit();
                }
                break;
            default:
                Cible_Visible_Add();
                break;
        }

        // reset texte
        if (Crud.equals("Add")){
            Reset_Text();
        }

        return v;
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
    // créer la liste canal
    private void LoadSpn_canal(){
        // création de la tableau string pour le spinner canal
        List<String> list = new ArrayList<>();
        // The order fixes the spinner positions: 0 is Sms and 1 is Mail, so Sms is the default for
        // a new campaign.
        list.add("Sms");
        list.add("Mail");
        // création de l'adapter du spinner
        dataAdapter_canal = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);
        // specifier le layout utilisé par la liste déroulante du spinner
        dataAdapter_canal.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // appliquer le data adapter pour le spinner
        Spn_canal_Cam.setAdapter(dataAdapter_canal);

    }
    // fonction menu en haut à droite
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // afficher le menu si mode update
        menu.findItem(R.id.mb_deleteCam).setVisible(Crud.equals("Update"));
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // deleteCam
        if (item.getItemId() == R.id.mb_deleteCam) {
            DeleteCam();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * add_cible_criteria_Cam is not cleared here, so callers that need an empty target clear it
     * separately.
     */
    private void Reset_Text(){
        add_date_debut_Cam.getText().clear();
        add_date_relance_Cam.getText().clear();
        add_nom_Cam.getText().clear();
        add_descriptif_Cam.getText().clear();
        add_canal_Cam.getText().clear();
        add_objet_mail_Cam.getText().clear();
        add_message_sms_mail_Cam.getText().clear();
        add_fichier_mail_Cam.getText().clear();
        add_fichier_joint_Cam.getText().clear();
    }
    // fonction add ou update enregistrement
    private void AddMajCam(String X_Listing){

        // ***créer le texte sur le nombre de prospect
        String nbreProspect;
        // With no target, the stored prospect count is an empty string rather than "0 prospect".
        if (add_cible_criteria_Cam.getText().toString().trim().equals("")){
            nbreProspect = "";
        } else {
            // récupération des données
            String CritCa= add_cible_criteria_Cam.getText().toString().replace("[", "")
                    .replace(", ", ",").replace("]", "");
            List<String> CritCaArr = new ArrayList<>(Arrays.asList(TextUtils.split(CritCa, ",")));
            // supprimer les espaces
            CritCaArr.set(0, CritCaArr.get(0).trim());
            CritCaArr.set(1, CritCaArr.get(1).trim());
            CritCaArr.set(2, CritCaArr.get(2).trim());
            CritCaArr.set(3, CritCaArr.get(3).trim());

            // réunir les filtres de la cible afin de compter le nombre de contacts
            Crud_Filter_Contact db_filterContact = new Crud_Filter_Contact(getActivity());
            // "%" and "No" are fixed arguments to the filter. The four criteria fill the remaining
            // positions in this order.
            ArrayList<Tab_Contact> contact_array = db_filterContact.XFiltre_Contacts("%", CritCaArr.get(0), CritCaArr.get(1),
                    CritCaArr.get(2), "No", CritCaArr.get(3));

            // nombre total de contacts
            nbreProspect = String.format(requireActivity().getString(R.string.countProspectX),contact_array.size());

            // format 0
            if (nbreProspect.equals("0 prospects")){
                nbreProspect = "0 prospect";
            }
            //format 1
            if (nbreProspect.equals("1 prospects")){
                nbreProspect = "1 prospect";
            }

        }

        // formatage des dates
        String CaDateFormat="Ok";
        try {
            // The field holds dd/MM/yyyy and the store expects yyyy/MM/dd. The same day, month and
            // year are simply reordered.
            inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);

            // date début, passage date jj/mm/aaaa en aaaa/mm/jj
            if (add_date_debut_Cam.length() >= 6) {
                valid_date_debut_Cam = add_date_debut_Cam.getText().toString();
                Date_date_debut_Cam = inputFormat.parse(valid_date_debut_Cam);
                valid_date_debut_Cam = outputFormat.format(Date_date_debut_Cam);
            } else {
                valid_date_debut_Cam = add_date_debut_Cam.getText().toString();
            }

            // date relance
            if (add_date_relance_Cam.length() >= 6) {
                valid_date_relance_Cam = add_date_relance_Cam.getText().toString();
                Date_date_relance_Cam = inputFormat.parse(valid_date_relance_Cam);
                valid_date_relance_Cam = outputFormat.format(Date_date_relance_Cam);

                // vérification que la date relance soit supérieure à celle de début
                if (Date_date_relance_Cam.getTime() < Date_date_debut_Cam.getTime()) {
                    CaDateFormat="NotOk";
                }
            } else {
                valid_date_relance_Cam = add_date_relance_Cam.getText().toString();
            }

        } catch (Exception e) {
            Log.e("FragAddCam_holder",""+e);
        }

        String CamCanal = Spn_canal_Cam.getSelectedItem().toString();
        // modifier lettre en majuscule ou minuscules selon les indications
        String CamNom = add_nom_Cam.getText().toString().trim();

        // mettre en majuscule la première lettre et en minuscules les autres
        CamNom = ((CamNom.length() >= 1) ?
                (CamNom.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        CamNom.substring(1).toLowerCase(Locale.getDefault())) : (CamNom));

        String CamDescri = add_descriptif_Cam.getText().toString();
        String Camobjet = add_objet_mail_Cam.getText().toString();
        String CamSms_Mail = add_message_sms_mail_Cam.getText().toString();
        String Camfichier_mail = add_fichier_mail_Cam.getText().toString();
        String Camfichier_joint = add_fichier_joint_Cam.getText().toString();
        String CamCriteria_Cam = add_cible_criteria_Cam.getText().toString();

        // si nom de la campagne renseigné et date relance non inférieure à la date début
        if (!CamNom.isEmpty() && CaDateFormat.equals("Ok")) {
            // vérification si existe déjà via le nom de la campagne
            String ExistCam="Non";

            // vérification que la campagne n'existe pas
            if (Crud.equals("Add")){
                // correction de l'accent sur le e majuscule
                String CamNomEntreprise = add_nom_Cam.getText().toString().trim().replace("É", "E");
                // For the lookup only, an upper or lower case accented E at the start becomes "E",
                // and "É" elsewhere is replaced before lower-casing. The saved name is CamNom
                // without these replacements.
                String CamNomVerif = ((CamNomEntreprise.length() >= 1) ?
                        (CamNomEntreprise.substring(0, 1).toUpperCase(Locale.getDefault()).replace("É", "E").replace("é", "E") +
                                CamNomEntreprise.substring(1).toLowerCase(Locale.getDefault())) : (CamNomEntreprise));

                // -1 from GetId_Campagne means no campaign has that name.
                if (dbCam.GetId_Campagne(CamNomVerif) != -1){
                    ExistCam = "Oui";
                    // Dialog
                    titleD="";
                    mgD="Une fiche exite déjà pour cette campagne";
                    // appel de la Dialog Custom, title,msg,n° rsc
                    dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
                    // dialog Gestion
                    ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y,"A");
                }
            }

            // Si cette campagne n'existe pas
            if (ExistCam.equals("Non")) {
                if (Crud.equals("Update")) {
                    // update
                    dbCam.Update_Camp(new Tab_Campagne(CAMP_ID,valid_date_debut_Cam,valid_date_relance_Cam,CamNom,
                            CamDescri,CamCanal,Camobjet,CamSms_Mail,Camfichier_mail,Camfichier_joint,nbreProspect,
                            CamCriteria_Cam,"" ));
                } else {
                    // create
                    dbCam.Add_Campagne(new Tab_Campagne(valid_date_debut_Cam,valid_date_relance_Cam,CamNom,
                            CamDescri,CamCanal,Camobjet,CamSms_Mail,Camfichier_mail,Camfichier_joint,nbreProspect,
                            CamCriteria_Cam,"" ));
                    // After a creation, RCF is cleared so that a later delete from this screen
                    // goes back to the campaign list.
                    RCF = "";
                }
                // The database helper is closed here, and code that needs it again creates a new
                // Crud_Campagne.
                dbCam.close();

                ((MainActivity) requireActivity()).CloseKeyboard();
                // Toast
                String ValideToast = Crud.equals("Update") ? "Fiche mise à jour" : "Données insérées dans la base Campagnes";
                Toast.makeText(getActivity(), ValideToast, Toast.LENGTH_SHORT).show();

                // charge la liste des campagnes
                if (X_Listing.equals("cible")){
                    // récupération de l'id de la campagne
                    CAMP_ID = dbCam.GetId_Campagne(CamNom);
                    // passage de l'enregistrement en modif
                    Crud = "Update";
                }
                // The view ids and arguments passed to displayView are screen codes handled by
                // MainActivity.
                if (X_Listing.equals("Listing")) {
                    Reset_Text();
                    ((MainActivity) Objects.requireNonNull(getActivity())).displayView(11, 0, "", Crud,"");
                } else {
                    ClickonCible("UpdateCi");
                }

            }
        } else {
            // An empty name is reported first, even when the dates are also out of order.
            if (CamNom.length() == 0) {
                // Dialog
                titleD="";
                mgD="Le nom de la campagne est obligatoire";
                // appel de la Dialog Custom, title,msg,n° rsc
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
                // Affiche le titre de l'actionBar
                Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
                // dialog Gestion
                ((MainActivity) Objects.requireNonNull(getActivity())).DialogFragManager(dialogFrag_Y,"A");
            } else {
                // Dialog
                titleD="";
                mgD="La date de fin ne peut être inférieure à la date de début";
                // appel de la Dialog Custom, title,msg,n° rsc
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
                // dialog Gestion
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y,"A");
            }
        }
    }
    // effacer l'enregistrement
    private void DeleteCam() {

        // créer la boite de dialog
        AlertDialog.Builder alertDelCam = new AlertDialog.Builder(getActivity());
        alertDelCam.setMessage("Etes vous sûr de vouloir supprimer la campagne ? \n");
        alertDelCam.setNegativeButton("ANNULER", null);
            alertDelCam.setPositiveButton("OUI", (dialog, which) -> {
                // ************************** Delete campagne
                try {
                    // delete de la campagne
                    dbCam.Delete_Campagne(CAMP_ID);
                    Toast.makeText(getActivity(), "Données supprimées", Toast.LENGTH_SHORT).show();
                    // delete des textes
                    Reset_Text();
                    // charge la page selon la provenance
                    switch (RCF) {
                        case "": {
                            ((MainActivity) requireActivity()).displayView(11, ListPosCam - 1, "", Crud, "");
                            break;
                        }
                        case "R": {
                            ((MainActivity) requireActivity()).displayView(0, 0, "R", Crud, "");
                            // Appel de la dialog pour relancer ou pas
                            ((MainActivity) getActivity()).showDialogRelance();
                            break;
                        }
                        default:
                            ((MainActivity) requireActivity()).displayView(14, 0, "", Crud, "");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            alertDelCam.show();
        }
    // calendrier highlighted
    private String CalDate = "";
    // calendrier, lancement de l'activity datepickr
    private void showDatePickerDialog(String date_string, int CalendrierId) {
        // éviter la saisie dans le champ date
        add_date_debut_Cam.setShowSoftInputOnFocus(false);
        add_date_relance_Cam.setShowSoftInputOnFocus(false);

        // The follow-up date needs a start date, because its picker opens on the start date.
        if (CalendrierId == 2 && add_date_debut_Cam.getText().toString().equals("")) {
            // Dialog
            titleD="";
            mgD="Date de début à entrer en premier  !";
            // appel de la Dialog Custom, title,msg,n° rsc
            dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
            // dialog Gestion
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y,"A");

        } else {

            DialogFragment newFragment;

            if (CalendrierId == 2) {
                date_string = add_date_debut_Cam.getText().toString();
            }

            // Créer une instance de DialogFragment dans la liste
            newFragment = DatePickerFragment.newInstance(date_string,CalendrierId);

            // affectation du focus sur la zone et son code
            if (CalendrierId == 1) {
                newFragment.setTargetFragment(this, DP_add_date_debut_Cam);
            }
            if (CalendrierId == 2) {
                newFragment.setTargetFragment(this, DP_add_date_relance_Cam);
            }
            // lancement de l'instance DialogFragment dans la liste
            newFragment.show(getFragmentManager(), "datePicker");

            // ferme le clavier soft
            ((MainActivity) requireActivity()).CloseKeyboard();
        }
    }

    /**
     * Handles results from three sources. Code 5 comes from the target dialogs after criteria
     * change, code 4 moves the focus away from the message field, and RESULT_OK with request code
     * 200 or 201 comes from the date picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mise à jour des critères cible
        if (resultCode == 5){

            Cible_Visible_Edit();

            // The helper may have been closed after a save, so a fresh one is opened before
            // reloading the saved criteria.
            dbCam = new Crud_Campagne(getActivity());
            t_campagne = dbCam.Get_One_Campagne(CAMP_ID);
            add_cible_criteria_Cam.setText(t_campagne.getCriteria_Cam());

            // After the target is edited, its contact list opens right away, so the user sees the
            // result.
            ListonCible("No");
        } else {
            // taper dans la zone msg
            if (resultCode == 4) {
                // focus dans la zone, masqué
                // permet de contrôler l'emplacement du curseur en fin tout en validant
                EndCaXml.setFocusableInTouchMode(true);
                EndCaXml.requestFocus();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // verify result
            if (data == null) {
                // A RESULT_OK without data is ignored, so neither date field changes.
                return;
            }
            // get result with the value
            String dateValue = data.getStringExtra("value");

            // spécifier dans quelle zone collé la date, cf code passé en paramètre
            switch (requestCode) {
                case DP_add_date_debut_Cam:
                    add_date_debut_Cam.setText(dateValue);
                    break;
                case DP_add_date_relance_Cam:
                    add_date_relance_Cam.setText(dateValue);
                    // Setting the follow-up date checks the order at once, but only shows a
                    // warning. AddMajCam still blocks the save.
                    try {
                        inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);

                        // This assumes a start date is present. An empty start date fails to
                        // parse, and the exception is only logged.
                        valid_date_debut_Cam = add_date_debut_Cam.getText().toString();
                        Date_date_debut_Cam = inputFormat.parse(valid_date_debut_Cam);
                        valid_date_debut_Cam = outputFormat.format(Date_date_debut_Cam);

                        valid_date_relance_Cam = add_date_relance_Cam.getText().toString();
                        Date_date_relance_Cam = inputFormat.parse(valid_date_relance_Cam);
                        valid_date_relance_Cam = outputFormat.format(Date_date_relance_Cam);

                        // vérification que la date relance soit supérieure à celle de début
                        if (Date_date_relance_Cam.getTime() < Date_date_debut_Cam.getTime()) {
                            // Dialog
                            titleD="";
                            mgD="La date de fin ne peut être inférieure à la date de début";
                            // appel de la Dialog Custom, title,msg,n° rsc
                            dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
                            // dialog Gestion
                            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y,"A");
                        }
                    } catch (Exception e) {
                        Log.e("Campagne_Add_update",""+e);
                    }

                    break;
            }

            // ne pas saisir date dans le champ
            add_date_debut_Cam.setShowSoftInputOnFocus(false);
            add_date_relance_Cam.setShowSoftInputOnFocus(false);
        }

        // ferme le clavier soft
        ((MainActivity) requireActivity()).CloseKeyboard();
    }

    // raffichage boutons cible selon la création de critères
    private void Cible_Visible_Add(){
        Plus_Cible.setVisibility(View.VISIBLE);
        Edit_Cible.setVisibility(View.INVISIBLE);
        Del_Cible.setVisibility(View.INVISIBLE);
        View_Cible.setVisibility(View.INVISIBLE);
        View_NotCible.setVisibility(View.INVISIBLE);
    }

    private void Cible_Visible_Edit(){
        Plus_Cible.setVisibility(View.INVISIBLE);
        Edit_Cible.setVisibility(View.VISIBLE);
        Del_Cible.setVisibility(View.VISIBLE);
        View_Cible.setVisibility(View.VISIBLE);
        View_NotCible.setVisibility(View.VISIBLE);
    }

    private void Cible_Visible_Delete(){
        Plus_Cible.setVisibility(View.INVISIBLE);
        Edit_Cible.setVisibility(View.INVISIBLE);
        Del_Cible.setVisibility(View.INVISIBLE);
        View_Cible.setVisibility(View.INVISIBLE);
        View_NotCible.setVisibility(View.INVISIBLE);
    }

    // clic icones cible
    private void ClickonCible(String action){
        if (action.equals("DeleteCi")) {
            // créer la boite de dialog
            AlertDialog.Builder alertDelCible = new AlertDialog.Builder(getActivity());
            alertDelCible.setMessage("Supprimer les critères de sélection de la cible ? \n");
            alertDelCible.setNegativeButton("ANNULER", null);
            alertDelCible.setPositiveButton("OUI", (dialog, which) -> {
                // ************************** Delete cible
                try {
                    // delete de la cible
                    add_cible_criteria_Cam.setText("");
                    // affiche ou non les boutons
                    Cible_Visible_Add();

                    dbCam = new Crud_Campagne(getActivity());
                    // enregistre les paramètres
                    dbCam.Update_Camp_Cible(CAMP_ID,"","");
                    dbCam.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            alertDelCible.show();
        } else {
            // récupération du nom de la campagne
            yourCamp_Cam = add_nom_Cam.getText().toString();

            // Names of zero or one character are refused before any target action. AddMajCam
            // accepts one character.
            if (yourCamp_Cam.length() <= 1) {
                // Dialog
                this.titleD = "";
                this.mgD = "Indiquez le nom de la campagne en premier";
                // appel de la Dialog Custom, title,msg,n° rsc
                this.dialogFrag_Y = CustomDialog_Y.newInstance(this.mgD, "", 0);
                // dialog Gestion
                ((MainActivity) this.requireActivity()).DialogFragManager(this.dialogFrag_Y, "A");
            } else {

                // si pas encore de fiches
                if (action.equals("AddCi") && Crud.equals("Add")) {
                    AlertDialog.Builder alertDelCam = new AlertDialog.Builder(getActivity());
                    alertDelCam.setMessage("La campagne doit être enregistrée avant de créer la cible\n\nEnregistrer la campagne ?");
                    alertDelCam.setNegativeButton("ANNULER", null);
                    alertDelCam.setPositiveButton("OUI", (dialog, which) -> {
                        // ************************** Add pour créer l'enregistrement
                        Toast.makeText(getActivity(), "Add1", Toast.LENGTH_SHORT).show();
                        AddMajCam("cible");
                    });
                    alertDelCam.show();
                }

                // In Update mode the filter dialog opens for any action except delete, including
                // "AddCi". After the save in Add mode, this is reached through the "cible" path
                // with "UpdateCi".
                if (action.equals("UpdateCi") || Crud.equals("Update")) {
                    ((MainActivity) requireActivity()).CloseKeyboard();

                    // appel de la dialog cible
                    DialogFragment dialogFrag_Cible_filter = Dialog_CibleCamp_Filter.newInstance(yourCamp_Cam, action, CAMP_ID);
                    // instance de Dialog pour  la page de retour
                    dialogFrag_Cible_filter.setTargetFragment(this, 1);
                    // lancement de la dialog gestion
                    ((MainActivity) getActivity()).DialogFragManager(dialogFrag_Cible_filter, "A");
                }
            }
        }
    }

    // lancer la liste
    private void ListonCible(String optinNot) {
        yourCamp_Cam = add_nom_Cam.getText().toString();
        // Récupération des données
        String str_canal_cam;
        str_canal_cam = Spn_canal_Cam.getSelectedItem().toString();

        ((MainActivity) requireActivity()).CloseKeyboard();
        // appel charge la classe
        DialogFragment dialogFrag_Cible_List = Dialog_CibleCamp_List.newInstance(yourCamp_Cam,CAMP_ID,str_canal_cam,optinNot);

        // On place l'instance de Dialog pour le retour a la bonne page
        dialogFrag_Cible_List.setTargetFragment(this, 1);
        // dialog Gestion
        ((MainActivity) getActivity()).DialogFragManager(dialogFrag_Cible_List,"A");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
