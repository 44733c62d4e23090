/*
 * Lets the user choose target filters for one campaign (department, city, category, qualification)
 * from four spinners, and saves them back. On open, onCreateView reads the campaign id from the
 * arguments and fills each spinner. Categories and cities come from database helpers;
 * qualifications and departments come from fixed lists. It then parses the campaign's saved
 * criteria string to preselect matching entries. Display turns the chosen labels into stored
 * values, saves them through Crud_Campagne as a bracketed four-element string, closes the dialog
 * and reports result code 5 to the target fragment.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Tab_Campagne;
import com.calrenor.SpinnerSearchable_Item;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The class implements the spinner listener interface, but its own callbacks are empty; each
 * spinner instead gets its own listener from Spinner_Click.
 */
@SuppressWarnings("any")
public class Dialog_CibleCamp_Filter extends DialogFragment implements Spinner.OnItemSelectedListener {

    /**
     * The four spinners are filled from the adapters below, which are kept as fields so saved
     * criteria can be mapped back to a position with getPosition.
     */
    private Spinner Spn_cat;
    private Spinner Spn_dept;
    private Spinner Spn_ville;
    private Spinner Spn_qualif;

    /**
     * Working copies of the selected labels, rewritten in place by the Display handler into the
     * values that get stored.
     */
    private String S_dept;
    private String S_qualif;
    private String S_cat;
    private String S_ville;

    private ArrayAdapter<String> dataAdapter_cat;
    private ArrayAdapter<String> dataAdapter_dept;
    private ArrayAdapter<String> dataAdapter_qualif;
    private ArrayAdapter<String> dataAdapter_ville;

    /**
     * Mode flag from the arguments; the value "UpdateCi" picks the update message, and any other
     * value gives the "added" message.
     */
    private String CrudCi;
    private Integer CAMP_ID;

    private Crud_Campagne dbCam;

    /**
     * Criteria for department, city, category and qualification, in that order; filled from the
     * stored string on open and overwritten before saving.
     */
    private String Cam_Dep="", Cam_Vil="", Cam_Cat="", Cam_Qua="";

    /**
     * Confirmation and info dialogs shown through MainActivity.DialogFragManager.
     */
    private DialogFragment dialogFrag_YC=null,dialogFrag_Y=null;

    private String titleD,mgD,func;

    public Dialog_CibleCamp_Filter() {
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static Dialog_CibleCamp_Filter newInstance(String camp,String CrudCi,int ID_Camp) {
        Dialog_CibleCamp_Filter f =new Dialog_CibleCamp_Filter();
        Bundle args= new Bundle();
        args.putString("Camp",camp);
        args.putString("CrudCi",CrudCi);
        args.putInt("Camp_Id",ID_Camp);
        f.setArguments(args);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cible_filter, container, false);

        CrudCi= getArguments().getString("CrudCi");
        CAMP_ID=getArguments().getInt("Camp_Id");

        // Sets the dialog title, rendered from HTML so the text is black.
        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>"+"Filtres Cible"+"</font>",Html.FROM_HTML_MODE_LEGACY));

        //******Spinners Category*************************************************
        Spn_cat = (SpinnerSearchable_Item) view.findViewById(R.id.Sspinner_cat);
        // Each spinner gets its adapter before its listener, and all four exist before the saved
        // criteria are applied below.
        LoadSpn_cat();
        Spinner_Click(Spn_cat);

        Spn_dept = (SpinnerSearchable_Item) view.findViewById(R.id.Sspinner_dept);
        LoadSpn_dept();
        Spinner_Click(Spn_dept);

        Spn_ville = (SpinnerSearchable_Item) view.findViewById(R.id.Sspinner_ville);
        LoadSpn_ville();
        Spinner_Click(Spn_ville);

        // Unlike the three above, this spinner is not cast to SpinnerSearchable_Item.
        Spn_qualif = view.findViewById(R.id.Sspinner_qualif);
        LoadSpn_qualif();
        Spinner_Click(Spn_qualif);

        // Restore the saved criteria of the campaign into the spinners
        dbCam=new Crud_Campagne(getActivity());
        Tab_Campagne C=dbCam.Get_One_Campagne(CAMP_ID);
        // With no saved criteria, or only whitespace, every spinner stays on position 0, the first
        // list entry.
        if((C.getCriteria_Cam()!=null)&&(!C.getCriteria_Cam().trim().equals(""))){
            // The stored value comes from Arrays.toString, so the brackets are stripped and ", "
            // is reduced to "," before splitting. For example, "[Ain (01), %, %, ]" becomes "Ain
            // (01),%,%," and then four parts: "Ain (01)", "%", "%" and "". At least four parts are
            // needed, or arr.get fails.
            String ch =C.getCriteria_Cam();
            ch=ch.replace("[", "");
            ch=ch.replace(", ", ",");
            ch=ch.replace("]", "");
            String[] temp;
            String delimiter = ",";
            // TextUtils.split keeps empty strings, so an empty last criterion still produces a
            // fourth element.
            temp = TextUtils.split(ch, delimiter);
            ArrayList<String> arr=new ArrayList<>(Arrays.asList(temp));
            Cam_Dep=arr.get(0).trim();
            Cam_Vil=arr.get(1).trim();
            Cam_Cat=arr.get(2).trim();
            Cam_Qua=arr.get(3).trim();
            // Empty values are skipped, so their spinner keeps its default selection.
            if((Cam_Dep!=null)&&(!Cam_Dep.isEmpty())){
                int pos_D =dataAdapter_dept.getPosition(Cam_Dep);
                Spn_dept.setSelection(pos_D);
            }
            if(((Cam_Vil!=null))&&(!Cam_Vil.isEmpty())){
                int pos_V =dataAdapter_ville.getPosition(Cam_Vil);
                Spn_ville.setSelection(pos_V);
            }
            if(!Cam_Cat.isEmpty()) {
                int pos_C = dataAdapter_cat.getPosition(Cam_Cat);
                Spn_cat.setSelection(pos_C);
            }
            if(!Cam_Qua.isEmpty()) {
                int pos_Q = dataAdapter_qualif.getPosition(Cam_Qua);
                Spn_qualif.setSelection(pos_Q);
            }
        }

        //********* RESET ***********************************************************
        Button SbtnReset=  view.findViewById(R.id.SbtnReset_Cible);
        // Position 0 of each spinner is its first list entry; the department and qualification
        // lists start with "Indifférent".
        SbtnReset.setOnClickListener(v -> {
            try{
                Spn_dept.setSelection(0);
                Spn_cat.setSelection(0);
                Spn_ville.setSelection(0);
                Spn_qualif.setSelection(0);
            }catch(Exception e){
                e.printStackTrace();
            }
        });

        //******** CANCEL *******************************************************
        Button SbtnCancel=  view.findViewById(R.id.SbtnCancel_Cible);
        // Leaving needs confirmation. The confirmation dialog gets this fragment as its target
        // with request code 1, so its answer comes back through onActivityResult.
        SbtnCancel.setOnClickListener(v -> {

            titleD="";
            mgD="Sortir sans enregistrer ?";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, titleD, 6, 0, "", CrudCi, "");
            dialogFrag_YC.setTargetFragment(Dialog_CibleCamp_Filter.this, 1);
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        //********* DISPLAY *******************************************************
        Button SbtnDisplay=  view.findViewById(R.id.SbtnDisplay_Cible);

        SbtnDisplay.setOnClickListener(v -> {



            // If all four spinners show "Indifférent", nothing is saved and an info dialog asks
            // for at least one filter.
            if((Spn_dept.getSelectedItem().toString().equals("Indifférent"))&&
                    (Spn_ville.getSelectedItem().toString().equals("Indifférent"))&&
                    (Spn_cat.getSelectedItem().toString().equals("Indifférent"))&&
                    (Spn_qualif.getSelectedItem().toString().equals("Indifférent"))) {
                titleD="";
                mgD="Sélectionnez au moins un filtre";
                dialogFrag_Y =CustomDialog_Y.newInstance(mgD,titleD,0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y,"A");
            }else {

                S_dept =Spn_dept.getSelectedItem().toString();
                S_ville =Spn_ville.getSelectedItem().toString();
                S_cat=Spn_cat.getSelectedItem().toString();
                S_qualif =Spn_qualif.getSelectedItem().toString();

                // Saving goes ahead unless both department and city read "non valide".
                if ((!S_dept.equals("non valide"))||(!S_ville.equals("non valide"))) {

                    // Each field has its own mapping. For category, "Indifférent" becomes "%" and
                    // "Non attribué" becomes "". For qualification, "Indifférent" becomes "" and
                    // an empty label becomes "%". For department, "Indifférent" becomes "" and an
                    // empty label becomes "%". For city, "Indifférent" or empty becomes "%" and
                    // "Non renseigné" becomes "". Any other label is kept unchanged.
                    if (S_cat.equals("Indifférent")) S_cat = "%";
                    if (S_cat.equals("Non attribué")) S_cat = "";

                    switch(S_qualif){
                        case "Indifférent":
                            S_qualif = "";
                            break;
                        case "":
                            S_qualif = "%";
                            break;
                    }

                    switch(S_dept){
                        case "Indifférent":
                            S_dept = "";
                            break;
                        case "":
                            S_dept = "%";
                            break;
                    }

                    switch(S_ville){
                        case "Indifférent":
                        case "":
                            S_ville = "%";
                            break;
                        case "Non renseigné":
                            S_ville = "";
                            break;
                    }

                    // If only the department is chosen, for example "Ain (01)", the saved string
                    // is "[Ain (01), %, %, ]", which is the format the parsing above reads back.
                    Cam_Dep =S_dept;
                    Cam_Vil =S_ville;
                    Cam_Cat = S_cat;
                    Cam_Qua =S_qualif;

                    ((MainActivity) requireActivity()).CloseKeyboard();

                    String Criteria= Arrays.toString(new String[]{
                            Cam_Dep, Cam_Vil, Cam_Cat,Cam_Qua});

                    // A fresh helper is opened for the update and closed right after it.
                    dbCam =new Crud_Campagne(getActivity());
                    dbCam.Update_Camp_FilterCible(CAMP_ID, Criteria);

                    dbCam.close();

                    if(CrudCi.equals("UpdateCi")){
                        func="Cible mise à jour";
                    }else{
                        func="Cible ajoutée";
                    }
                    Toast.makeText(getActivity(), func,Toast.LENGTH_SHORT).show();
                    // The dialog is dismissed first, then the target fragment is told, with result
                    // code 5, that the criteria changed.
                    dismiss();
                    notifyToTarget();
                }
            }
        });
        return view;
    }

    //****** SPN cat ************************
    private void LoadSpn_cat(){
        // Category labels come from the database through Get_All_Cats(1); their order decides the
        // spinner positions.
        Crud_Cat db=new Crud_Cat(getActivity());
        List<String> list = db.Get_All_Cats(1);
        dataAdapter_cat = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);

        dataAdapter_cat.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spn_cat.setAdapter(dataAdapter_cat);
    }

    //****** SPN VILLES ************************
    private void LoadSpn_ville(){
        Crud_Filter_Contact db=new Crud_Filter_Contact(getActivity());
        // City labels come from contact data, so the list depends on what is stored.
        List<String> list = db.Get_Villes_Con();
        dataAdapter_ville = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);

        dataAdapter_ville.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spn_ville.setAdapter(dataAdapter_ville);
    }

    //****** SPN QUALIFS *************************************
    private void LoadSpn_qualif(){
        // The first entry is "Indifférent"; the other four labels are string resources in this
        // order.
        List<String> list = new ArrayList<>();
        list.add("Indifférent");
        list.add(getString(R.string.txt_qualif_4));
        list.add(getString(R.string.txt_qualif_1));
        list.add(getString(R.string.txt_qualif_2));
        list.add(getString(R.string.txt_qualif_3));

        dataAdapter_qualif = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);

        dataAdapter_qualif .setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spn_qualif.setAdapter(dataAdapter_qualif);
    }

    //****** SPN DEPS ************************
    private void LoadSpn_dept(){
        // "Indifférent" comes first so that position 0 means no department filter. The labels are
        // saved exactly as shown, and restoring needs an exact match to find their position again.
        List<String> list = new ArrayList<>();
        list.add("Indifférent");
        list.add("Ain (01)");
        list.add("Allier (03)");
        list.add("Ardèche (07)");
        list.add("Cantal (15)");
        list.add("Drôme (26)");
        list.add("Isère (38)");
        list.add("Loire (42)");
        list.add("Haute Loire (43)");
        list.add("Puy de Dôme (63)");
        list.add("Rhône (69)");
        list.add("Savoie (73)");
        list.add("Haute Savoie (74)");
        list.add("Côte d'Or (21)");
        list.add("Doubs (25)");
        list.add("Jura (39)");
        list.add("Nièvre (58)");
        list.add("Haute Saône (70)");
        list.add("Saône et Loire (71)");
        list.add("Yonne (89)");
        list.add("Territoire de Belfort (90)");
        list.add("Côte d'Armor (22)");
        list.add("Finistère (29)");
        list.add("Ille et Vilaine (35)");
        list.add("Morbihan (56)");
        list.add("Cher (18)");
        list.add("Eure et Loir (28)");
        list.add("Indre (36)");
        list.add("Indre et Loire (37)");
        list.add("Loir et Cher (41)");
        list.add("Loiret (45)");
        list.add("Corse du Sud (2A)");
        list.add("Haute Corse (2B)");
        list.add("Ardennes (08)");
        list.add("Aube (10)");
        list.add("Marne (51)");
        list.add("Haute Marne (52)");
        list.add("Meurthe et Moselle (54)");
        list.add("Meuse (55)");
        list.add("Moselle (57)");
        list.add("Bas-Rhin (67)");
        list.add("Haut-Rhin (68)");
        list.add("Vosges (88)");
        list.add("Aisne (02)");
        list.add("Nord (59)");
        list.add("Oise (60)");
        list.add("Pas de Calais (62)");
        list.add("Somme (80)");
        list.add("Paris (75)");
        list.add("Seine et Marne (77)");
        list.add("Yvelines (78)");
        list.add("Essonne (91)");
        list.add("Hauts de Seine (92)");
        list.add("Seine Saint Denis (93)");
        list.add("Val de Marne (94)");
        list.add("Val d'Oise (95)");
        list.add("Calvados (14)");
        list.add("Eure (27)");
        list.add("Manche (50)");
        list.add("Orne (61)");
        list.add("Seine Maritime (76)");
        list.add("Charente (16)");
        list.add("Charente Maritime (17)");
        list.add("Corrèze (19)");
        list.add("Creuse (23)");
        list.add("Dordogne (24)");
        list.add("Gironde (33)");
        list.add("Landes (40)");
        list.add("Lot et Garonne (47)");
        list.add("Pyrénées Atlantiques (64)");
        list.add("Deux Sèvres (79)");
        list.add("Vienne (86)");
        list.add("Haute Vienne (87)");
        list.add("Ariège (09)");
        list.add("Aude (11)");
        list.add("Aveyron (12)");
        list.add("Gard (30)");
        list.add("Haute Garonne (31)");
        list.add("Gers (32)");
        list.add("Hérault (34)");
        list.add("Lot (46)");
        list.add("Lozère (48)");
        list.add("Hautes-Pyrénées (65)");
        list.add("Pyrénées Orientales (66)");
        list.add("Tarn (81)");
        list.add("Tarn et Garonne (82)");
        list.add("Loire Atlantique (44)");
        list.add("Maine et Loire (49)");
        list.add("Mayenne (53)");
        list.add("Sarthe (72)");
        list.add("Vendée (85)");
        list.add("Alpes de Haute Provence (04)");
        list.add("Hautes Alpes (05)");
        list.add("Alpes Maritimes (06)");
        list.add("Bouches du Rhône (13)");
        list.add("Var (83)");
        list.add("Vaucluse (84)");

        dataAdapter_dept = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, list);

        dataAdapter_dept.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spn_dept.setAdapter(dataAdapter_dept);
    }

    /**
     * Colours the text of the shown selection whenever a value other than "Indifférent" is picked.
     * This also runs when the code sets a selection, as happens when saved criteria are restored.
     */
    private void Spinner_Click(final Spinner spin){
        spin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The text keeps its layout colour when "Indifférent" is picked.
                if(!spin.getSelectedItem().toString().equals("Indifférent")){
                    ((TextView) view).setTextColor(Color.rgb(94,68,255));
                }
            }

            // Nothing to do when the selection is cleared.
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Empty because the per-spinner listeners from Spinner_Click handle selections.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStart(){
        // After the dialog is shown, the platform title divider is looked up by name and
        // recoloured.
        super.onStart();
        int dividerId,color;
        View divider ;
        Resources resources = getResources();
        color = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
        // getIdentifier returns 0 when the platform has no such id; findViewById then finds
        // nothing, so the null check below guards it.
        dividerId = resources.getIdentifier("titleDivider", "id", "android");

        divider = Objects.requireNonNull(getDialog()).findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    private void notifyToTarget() {
        // Only a target fragment set by the caller is notified; with no target this does nothing.
        Fragment fragment = getTargetFragment();
        if(fragment!=null)
            fragment.onActivityResult(getTargetRequestCode(), 5, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 closes this dialog; any other code, or the request code, leaves it
        // open.
        if (resultCode == 4) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key is overridden to do nothing, so the dialog can only be closed through its
        // buttons or a returned result.
        return new Dialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
            }
        };
    }
}
