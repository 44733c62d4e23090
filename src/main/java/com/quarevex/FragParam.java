/*
 * Settings screen with two actions routed through MainActivity. The password button closes the
 * keyboard and opens Dialog_Log_ChangePass as a dialog with tag "A", with this fragment set as its
 * target under request code 1. The tracking button opens screen 24 through displayView with "H".
 * The action bar title is cleared when the view is built.
 */
package com.quarevex;

import android.app.ProgressDialog;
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
import com.login.Dialog_Log_ChangePass;

import java.util.Objects;

public class FragParam extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_param, container, false);
        setHasOptionsMenu(true);

        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("");
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);

        Button btn_c1_40 = v.findViewById(R.id.btnChangePass1);
        btn_c1_40.setOnClickListener(view -> {
            ((MainActivity) requireActivity()).CloseKeyboard();
            DialogFragment dialog1 = Dialog_Log_ChangePass.newInstance();
            // Request code 1 is what the dialog gets back from getTargetRequestCode() when it
            // sends a result to this fragment.
            dialog1.setTargetFragment(FragParam.this, 1);
            ((MainActivity) requireActivity()).DialogFragManager(dialog1,"A");
        });
        Button btn_c_8 = v.findViewById(R.id.btnTrack);
        // "H" is passed as the third argument, like the add and filter shortcuts on the home
        // screen.
        btn_c_8.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(24, 0,"H","",""));
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.mb_accueil).setVisible(true);
        super.onCreateOptionsMenu(menu,inflater);
    }

}
