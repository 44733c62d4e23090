/*
 * Static help screen: inflates frag_help, titles the action bar and shows the home menu item; it
 * holds no state.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlara.R;

import java.util.Objects;

/**
 * Help page: the text of each screen is in the layout (tvHelp).
 */
public class FragHelp extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_help, container, false);
        setHasOptionsMenu(true);
        // getActionBar is the platform action bar; the activity must have one or requireNonNull
        // throws.
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Aide");
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the home item is switched on here.
        menu.findItem(R.id.mb_accueil).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
