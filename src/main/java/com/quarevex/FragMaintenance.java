/*
 * Maintenance menu where every button opens a CustomDialog_YC confirmation through
 * MainActivity.DialogFragManager with tag "A". A click stores a French prompt in mgD and builds
 * the dialog with an operation code (11, 12, 16, 13, 15, 14, 19 or 2) and the ListPosCon fixed at
 * construction. The dialog receives the code and carries out the matching operation; this fragment
 * only chooses the code and the message. The shared fields are overwritten on every click, so they
 * hold the values of the last click.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.tools.CustomDialog_YC;

import java.util.Objects;

public class FragMaintenance extends Fragment {

    private final String RCF= "";
    /**
     * Overwritten on every click; titleD is always set to the empty string and is not passed to
     * the dialog.
     */
    private String mgD,titleD;
    /**
     * Holds the most recently built dialog; each click replaces it with a new instance.
     */
    private DialogFragment dialogFrag_YC = null;
    /**
     * Final, so it is fixed for the life of this instance and passed to every dialog as the fourth
     * argument.
     */
    private final int ListPosCon;

    /**
     * The no-argument constructor is the one the system uses to recreate the fragment; it hands
     * the dialogs 0, the value MainActivity passes.
     */
    public FragMaintenance() {this(0);}
    /**
     * The value is kept only in this field, not in the arguments bundle, so a fragment recreated
     * through the no-argument constructor starts again with 0.
     */
    public FragMaintenance(int ListPosCon) {this.ListPosCon = ListPosCon;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_maintenance, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");

        Button btn_c1 = v.findViewById(R.id.btnMaintXmail);
        btn_c1.setOnClickListener(view -> {
            titleD = ""; mgD = "Nettoyage de la base Xmail";
            // The empty second argument and last three empty strings are the same for every
            // button; only the message and code change.
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 11, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });
        Button btn_c11 = v.findViewById(R.id.btnMainXtel);
        btn_c11.setOnClickListener(view -> {
            titleD = ""; mgD = "Nettoyage de la base Xtel";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 12, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });
        Button btn_c111 = v.findViewById(R.id.btnMainXcat);
        btn_c111.setOnClickListener(view -> {
            titleD = ""; mgD = "Lancer le nettoyage de la base Catégories";
            // This button and btnMainCats both concern categories but send different codes (16 and
            // 2), so each starts a different dialog operation.
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 16, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        Button btn_c2 = v.findViewById(R.id.btnMainContacts);
        btn_c2.setOnClickListener(view -> {
            titleD = ""; mgD = "Lancer le nettoyage de la base Contacts";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 13, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });
        Button btn_c3 = v.findViewById(R.id.btnMainTodos);
        btn_c3.setOnClickListener(view -> {
            titleD = ""; mgD = "Lancer le nettoyage de la base Todos";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 15, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });
        Button btn_c4 = v.findViewById(R.id.btnMainCamp);
        btn_c4.setOnClickListener(view -> {
            // Code 14 goes with the prompt to set cible3_Cam to empty.
            titleD = ""; mgD = "Mettre à vide cible3_Cam";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 14, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        Button btn_c6 = v.findViewById(R.id.btnMainXcanal);
        btn_c6.setOnClickListener(view -> {
            titleD = ""; mgD = "Première lettre majuscule sur le champ cible";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 19, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });
        Button btn_c11x = v.findViewById(R.id.btnMainCats);
        btn_c11x.setOnClickListener(view -> {
            titleD = ""; mgD = "Nettoyage de la base catégories";
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 2, ListPosCon, "", "", "");
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The home item must already be in the host's menu; findItem returns null otherwise and
        // the call throws.
        menu.findItem(R.id.mb_accueil).setVisible(true);
        super.onCreateOptionsMenu(menu,inflater);
    }

}
