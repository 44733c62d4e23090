/*
 * Builds a contact filter screen from six spinners, restores the last saved choice from shared
 * preferences, and turns the chosen labels into query criteria for MainActivity.displayFilter_Con.
 * onCreateView fills each spinner's adapter before it looks up the saved labels, because restoring
 * works by finding a label's position in that adapter. The validate button saves the raw labels
 * first. It then maps "Indifférent" to "%" and other labels to codes such as "yes"/"no" or a
 * two-character department code. Reset puts every spinner back on its first entry, and cancel
 * returns to one of two screens chosen by the RCF argument.
 */
package com.pelroto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Crud_Filter_Todo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Contact_FragFilter extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Each spinner is paired with the adapter of the same suffix on the next line; the adapter is
     * used again to turn a saved label back into a position.
     */
    private Spinner Spn_rappel_Con, Spn_stopCa_Con, Spn_qualif_Con, Spn_dept_Con, Spn_ville_Con, Spn_cat_Con;
    private ArrayAdapter<String> dataAdapter_rappel, dataAdapter_qualif, dataAdapter_dept, dataAdapter_cat, dataAdapter_stopCa, dataAdapter_ville;
    private Crud_Filter_Todo dbFTac;
    /**
     * RCF starts empty but is replaced in onCreateView by the "RCF" argument; the Con_ fields only
     * carry the final converted criteria into displayFilter_Con.
     */
    private String Con_Rap, Con_Dep, Con_Vil, Con_Cat, Con_Qua, Con_SCa, RCF="";
    /**
     * These hold spinner labels at first, and inside the validate click they are overwritten with
     * the converted query values.
     */
    private String S_rappel, S_dept, S_ville, S_cat, S_stopCa, S_qualif;
    /**
     * Created once in onCreateView and reused by every validate click, so each click writes into
     * the same preferences file.
     */
    private SharedPreferences.Editor filterPrefsEditor_FiCon;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {

        // The fragment must be created with an arguments bundle; getArguments() returning null
        // would throw here before any view is built.
        RCF = getArguments().getString("RCF");
        View view = inflater.inflate(R.layout.contact_filter, container, false);

        setHasOptionsMenu(true);
        // requireNonNull throws if the hosting activity has no framework action bar, so this
        // screen depends on the activity providing one.
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Filtrer les contacts");


        // For each spinner the adapter is attached before the listener, and all six adapters exist
        // before the saved-filter block below calls getPosition on them.
        Spn_rappel_Con = view.findViewById(R.id.Sspinner_rappel_Con);
        LoadSpn_rappel_Con();
        Spinner_Click(Spn_rappel_Con);

        Spn_stopCa_Con = view.findViewById(R.id.Sspinner_stopCa_Con);
        LoadSpn_stopCa_Con();
        Spinner_Click(Spn_stopCa_Con);

        Spn_qualif_Con = view.findViewById(R.id.Sspinner_qualif_Con);
        LoadSpn_qualif_Con();
        Spinner_Click(Spn_qualif_Con);

        Spn_dept_Con = view.findViewById(R.id.Sspinner_dept_Con);
        LoadSpn_dept_Con();
        Spinner_Click(Spn_dept_Con);

        Spn_ville_Con = view.findViewById(R.id.Sspinner_ville_Con);
        LoadSpn_ville_Con();
        Spinner_Click(Spn_ville_Con);

        Spn_cat_Con = view.findViewById(R.id.Sspinner_cat_Con);
        LoadSpn_cat_Con();
        Spinner_Click(Spn_cat_Con);


        // spinnerFilter : (re)tient les données du filtre
        // @param SaveFilter_FiCon = Boolean
        // @param S_rappel = String
        // @param S_dept = String
        // @param S_ville = String
        // @param S_cat = String
        // @param S_stopCa = String
        // @param S_qualif = String
        SharedPreferences spinnerFilter = requireActivity().getSharedPreferences("FilterPrefs_FiCon", Context.MODE_PRIVATE);
        filterPrefsEditor_FiCon = spinnerFilter.edit();
        // The flag is false until the first validate click, so a fresh install shows every spinner
        // on its first entry.
        boolean SaveFilter_FiCon = spinnerFilter.getBoolean("SaveFilter_FiCon", false);
        if (SaveFilter_FiCon) {
            S_rappel = spinnerFilter.getString("S_rappel", "");
            S_dept = spinnerFilter.getString("S_dept", "");
            S_ville = spinnerFilter.getString("S_ville", "");
            S_cat = spinnerFilter.getString("S_cat", "");
            S_stopCa = spinnerFilter.getString("S_stopCa", "");
            S_qualif = spinnerFilter.getString("S_qualif", "");

            // Saved values are the displayed labels, so getPosition matches only while the label
            // text is unchanged. This covers the qualif string resources and the city list from
            // the database: a city or category no longer listed leaves its spinner on its first
            // entry.
            if (S_rappel != null  && !S_rappel.isEmpty()) {
                int S_rapPos = dataAdapter_rappel.getPosition(S_rappel);
                Spn_rappel_Con.setSelection(S_rapPos);
            }
            if (S_dept != null && !S_dept.isEmpty()) {
                int S_deptPos = dataAdapter_dept.getPosition(S_dept);
                Spn_dept_Con.setSelection(S_deptPos);
            }
            if (S_ville != null && !S_ville.isEmpty()) {
                int S_villePos = dataAdapter_ville.getPosition(S_ville);
                // getPosition returns -1 for a label not in the adapter; Math.max clamps that to
                // 0, for example a deleted city gives max(-1, 0) = 0.
                Spn_ville_Con.setSelection(Math.max(S_villePos, 0));
            }
            if (S_cat != null && !S_cat.isEmpty()) {
                int S_catPos = dataAdapter_cat.getPosition(S_cat);
                Spn_cat_Con.setSelection(Math.max(S_catPos, 0));
            }
            if (S_stopCa != null && !S_stopCa.isEmpty()) {
                int S_stopCaPos = dataAdapter_stopCa.getPosition(S_stopCa);
                Spn_stopCa_Con.setSelection(S_stopCaPos);
            }
            if (S_qualif != null && !S_qualif.isEmpty()) {
                int S_qualifPos = dataAdapter_qualif.getPosition(S_qualif);
                Spn_qualif_Con.setSelection(S_qualifPos);
            }
        }


        // Ouvre le champ de recherche via l'annuaire
        final Button BbtnAnn = view.findViewById(R.id.SbtnTelInverse_Con);
        // Resets the title to "Menu" before handing over to the activity's directory dialog, the
        // same title the cancel and validate paths set.
        BbtnAnn.setOnClickListener(v -> {
            Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
            ((MainActivity) requireActivity()).showDialogAnnuaire();
        });

        // Efface la recherche en cours
        final Button BbtnR = view.findViewById(R.id.SbtnReset_Con);
        BbtnR.setOnClickListener(v -> {
            try {
                // Position 0 is "Indifférent" for the four lists built in this class; for the city
                // and category spinners it is whatever the database list puts first.
                Spn_rappel_Con.setSelection(0);
                Spn_dept_Con.setSelection(0);
                Spn_cat_Con.setSelection(0);
                Spn_stopCa_Con.setSelection(0);
                Spn_ville_Con.setSelection(0);
                Spn_qualif_Con.setSelection(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Annule la recherche en cours
        final Button BbtnC = view.findViewById(R.id.SbtnCancel_Con);
        BbtnC.setOnClickListener(v -> {
            try {
                Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
                // RCF "L" returns to view 9, and any other value to view 0; all other arguments
                // are zero or empty.
                if (RCF.equals("L")) {
                    ((MainActivity) requireActivity()).displayView(9,0,"","","");
                } else {
                    ((MainActivity) requireActivity()).displayView(0,0,"","","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Lance ou relance la requête
        final Button BbtnVal = view.findViewById(R.id.SbtnDisplay_Con);
        BbtnVal.setOnClickListener(v -> {

            // Every spinner needs at least one entry; an empty database list would make
            // getSelectedItem() null and this call would throw.
            S_rappel = Spn_rappel_Con.getSelectedItem().toString();
            S_dept = Spn_dept_Con.getSelectedItem().toString();
            S_ville = Spn_ville_Con.getSelectedItem().toString();
            S_cat = Spn_cat_Con.getSelectedItem().toString();
            S_stopCa = Spn_stopCa_Con.getSelectedItem().toString();
            S_qualif = Spn_qualif_Con.getSelectedItem().toString();

            // Conserve en mémoire les données du filtre
            filterPrefsEditor_FiCon.putBoolean("SaveFilter_FiCon", true);
            filterPrefsEditor_FiCon.putString("S_rappel", S_rappel);
            filterPrefsEditor_FiCon.putString("S_dept", S_dept);
            filterPrefsEditor_FiCon.putString("S_ville", S_ville);
            filterPrefsEditor_FiCon.putString("S_cat", S_cat);
            filterPrefsEditor_FiCon.putString("S_stopCa", S_stopCa);
            filterPrefsEditor_FiCon.putString("S_qualif", S_qualif);
            filterPrefsEditor_FiCon.apply();
            filterPrefsEditor_FiCon.putBoolean("SaveFilter_FiCon", true);

            // Contrôle si au moins le département ou la ville est sélectionnée
            if (!S_dept.equals("Non valide") || !S_ville.equals("Non valide")) {

                //Rappels
                if (S_rappel.equals("Indifférent")) {
                    // "%" is the value every criterion in this handler receives for "Indifférent".
                    S_rappel = "%";
                } else if (S_rappel.equals("Rappels non définis")) {
                    // "Rappels non définis" gets the code "ND"; the other reminder labels are
                    // turned into a query value by Crud_Filter_Todo, which is opened and closed
                    // just for this lookup.
                    S_rappel = "ND";
                } else {
                    dbFTac = new Crud_Filter_Todo(getActivity());
                    S_rappel = dbFTac.getContact_by_SpinRappelFilter(S_rappel);
                    dbFTac.close();
                }

                //Catégorie
                if (S_cat.equals("Indifférent")) {
                    S_cat = "%";
                }
                // Runs after the "Indifférent" check, which cannot clash because that check has
                // already replaced the label with "%"; "Non attribué" becomes the empty string.
                if (S_cat.equals("Non attribué")) {
                    S_cat = "";
                }

                //Stop Ca
                if (S_stopCa.equals("Indifférent")) {
                    S_stopCa = "%";
                }
                // The three checks map "Indifférent"/"Oui"/"Non" to "%"/"yes"/"no"; "Oui" is
                // tested before "Non", and once converted a value no longer matches a later check.
                if (S_stopCa.equals("Oui")) {
                    S_stopCa = "yes";
                }
                if (S_stopCa.equals("Non")) {
                    S_stopCa = "no";
                }

                //Qualification
                if (S_qualif.equals("Indifférent")) {
                    // Only "Indifférent" is converted; any other qualification is sent as its
                    // displayed string resource text.
                    S_qualif = "%";
                }

                //Département
                switch (S_dept) {
                    case "Indifférent":
                    case "":
                        S_dept = "%";
                        break;
                    // Unlike "Indifférent", this maps to the empty string; "Non renseigné" does
                    // not appear in the department list built below.
                    case "Non renseigné":
                        S_dept = "";
                        break;
                    default:
                        // Department labels end with their two-character code, so the last two
                        // characters are kept: "Haute Savoie 74" gives "74", and "Corse du Sud 2A"
                        // gives "2A".
                        S_dept = S_dept.substring(S_dept.length() - 2);
                        S_dept = S_dept.substring(0, 2);
                        break;
                }

                //Villes
                switch (S_ville) {
                    case "Indifférent":
                    case "":
                        S_ville = "%";
                        break;
                    case "Non renseigné":
                        S_ville = "";
                        break;
                }

                // Envoi les critères du filtre
                Con_Rap = S_rappel;
                Con_Dep = S_dept;
                Con_Vil = S_ville;
                Con_Cat = S_cat;
                Con_SCa = S_stopCa;
                Con_Qua = S_qualif;
                // The title is reset and the keyboard closed before the activity is asked to show
                // the filtered contacts.
                Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");
                ((MainActivity) requireActivity()).CloseKeyboard();
                ((MainActivity) requireActivity()).displayFilter_Con(Con_Rap, Con_Dep, Con_Vil, Con_Cat, Con_SCa, Con_Qua);
            }
        });

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //cache le clavier
        final InputMethodManager mgr = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // requireView() succeeds here because onCreateView has already returned a view, whose
        // window token is used to hide the keyboard.
        View view = requireView();
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The spinners are not wired to this method; each one gets its own listener from
     * Spinner_Click.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        // On selecting a spinner item

    }

    // spinner listener
    private void Spinner_Click(final Spinner spin) {
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // Colors the shown item once it is something other than "Indifférent"; v can be
                // null when no item view is passed, and the check skips the cast then.
                if (v != null && !spin.getSelectedItem().toString().equals("Indifférent")) {
                    ((TextView) v).setTextColor(Color.rgb(94, 68, 255));
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The category list comes entirely from Crud_Cat, so the labels tested in the validate click
     * and the saved label must match what it returns.
     */
    private void LoadSpn_cat_Con() {
        Crud_Cat dbCat = new Crud_Cat(getActivity());
        List<String> getall_categories = dbCat.Get_All_Cats(1);

        dataAdapter_cat = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, getall_categories);
        dataAdapter_cat.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_cat_Con.setAdapter(dataAdapter_cat);
    }

    /**
     * The order here sets the positions used by reset, which selects 0 ("Indifférent"); the labels
     * are also compared literally in the validate click.
     */
    private void LoadSpn_rappel_Con() {
        List<String> categories = new ArrayList<>();
        categories.add("Indifférent");
        categories.add("Rappels du jour");
        categories.add("Rappels en retard");
        categories.add("Rappels définis");
        categories.add("Rappels non définis");

        dataAdapter_rappel = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, categories);
        dataAdapter_rappel.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_rappel_Con.setAdapter(dataAdapter_rappel);
    }

    private void LoadSpn_stopCa_Con() {
        List<String> categories = new ArrayList<>();
        categories.add("Indifférent");
        categories.add("Oui");
        categories.add("Non");

        dataAdapter_stopCa = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, categories);
        dataAdapter_stopCa.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_stopCa_Con.setAdapter(dataAdapter_stopCa);
    }

    /**
     * Four entries come from string resources, so their text depends on the active locale; a saved
     * label from another locale will not be found by getPosition.
     */
    private void LoadSpn_qualif_Con() {
        List<String> categories = new ArrayList<>();
        categories.add("Indifférent");
        categories.add(getString(R.string.txt_qualif_4));
        categories.add(getString(R.string.txt_qualif_1));
        categories.add(getString(R.string.txt_qualif_2));
        categories.add(getString(R.string.txt_qualif_3));

        dataAdapter_qualif = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, categories);
        dataAdapter_qualif.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_qualif_Con.setAdapter(dataAdapter_qualif);
    }

    /**
     * The city list comes from the database through Crud_Filter_Contact, so its first entry, which
     * reset selects, depends on that query.
     */
    private void LoadSpn_ville_Con() {
        Crud_Filter_Contact dbVille = new Crud_Filter_Contact(getActivity());
        List<String> getall_villes = dbVille.Get_Villes_Con();

        dataAdapter_ville = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, getall_villes);
        dataAdapter_ville.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_ville_Con.setAdapter(dataAdapter_ville);
    }

    /**
     * "Indifférent" must stay first for reset. Every other entry must end with a two-character
     * department code, because the validate click keeps only the last two characters of the label.
     */
    private void LoadSpn_dept_Con() {
        List<String> categories = new ArrayList<>();

        categories.add("Indifférent");

        categories.add("Ain 01");
        categories.add("Allier 03");
        categories.add("Ardèche 07");
        categories.add("Cantal 15");
        categories.add("Drôme 26");
        categories.add("Isère 38");
        categories.add("Loire 42");
        categories.add("Haute Loire 43");
        categories.add("Puy de Dôme 63");
        categories.add("Rhône 69");
        categories.add("Savoie 73");
        categories.add("Haute Savoie 74");

		categories.add("Côte d\'Or 21");
		categories.add("Doubs 25");
		categories.add("Jura 39");
		categories.add("Nièvre 58");
		categories.add("Haute Saône 70");
		categories.add("Saône et Loire 71");
		categories.add("Yonne 89");
		categories.add("Territoire de Belfort 90");

		categories.add("Côte d\'Armor 22");
		categories.add("Finistère 29");
		categories.add("Ille et Vilaine 35");
		categories.add("Morbihan 56");

		categories.add("Cher 18");
		categories.add("Eure et Loir 28");
		categories.add("Indre 36");
		categories.add("Indre et Loire 37");
		categories.add("Loir et Cher 41");
		categories.add("Loiret 45");

		categories.add("Corse du Sud 2A");
		categories.add("Haute Corse 2B");

		categories.add("Ardennes 08");
		categories.add("Aube 10");
		categories.add("Marne 51");
		categories.add("Haute Marne 52");

		categories.add("Meurthe et Moselle 54");
		categories.add("Meuse 55");
		categories.add("Moselle 57");
		categories.add("Bas-Rhin 67");
		categories.add("Haut-Rhin 68");
		categories.add("Vosges 88");

		categories.add("Aisne 02");
		categories.add("Nord 59");
		categories.add("Oise 60");
		categories.add("Pas de Calais 62");
		categories.add("Somme 80");

		categories.add("Paris 75");
		categories.add("Seine et Marne 77");
		categories.add("Yvelines 78");
		categories.add("Essonne 91");
		categories.add("Hauts de Seine 92");
		categories.add("Seine Saint Denis 93");
		categories.add("Val de Marne 94");
		categories.add("Val d\'Oise 95");

		categories.add("Calvados 14");
		categories.add("Eure 27");
		categories.add("Manche 50");
		categories.add("Orne 61");
		categories.add("Seine Maritime 76");

		categories.add("Charente 16");
		categories.add("Charente Maritime 17");
		categories.add("Corrèze 19");
		categories.add("Creuse 23");
		categories.add("Dordogne 24");
		categories.add("Gironde 33");
		categories.add("Landes 40");
		categories.add("Lot et Garonne 47");
		categories.add("Pyrénées Atlantiques 64");
		categories.add("Deux Sèvres 79");
		categories.add("Vienne 86");
		categories.add("Haute Vienne 87");

		categories.add("Ariège 09");
		categories.add("Aude 11");
		categories.add("Aveyron 12");
		categories.add("Gard 30");
		categories.add("Haute Garonne 31");
		categories.add("Gers 32");
		categories.add("Hérault 34");
		categories.add("Lot 46");
		categories.add("Lozère 48");
		categories.add("Hautes-Pyrénées 65");
		categories.add("Pyrénées Orientales 66");
		categories.add("Tarn 81");
		categories.add("Tarn et Garonne 82");

		categories.add("Loire Atlantique 44");
		categories.add("Maine et Loire 49");
		categories.add("Mayenne 53");
		categories.add("Sarthe 72");
		categories.add("Vendée 85");

		categories.add("Alpes de Haute Provence 04");
		categories.add("Hautes Alpes 05");
		categories.add("Alpes Maritimes 06");
		categories.add("Bouches du Rhône 13");
		categories.add("Var 83");
		categories.add("Vaucluse 84");


        // These labels are also the values saved in preferences, so renaming an entry stops an
        // earlier saved selection from being found.
        dataAdapter_dept = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, categories);
        dataAdapter_dept.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_dept_Con.setAdapter(dataAdapter_dept);
    }

}
