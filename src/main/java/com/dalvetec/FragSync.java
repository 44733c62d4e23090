package com.dalvetec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenlara.R;

import java.util.Objects;

public class FragSync extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        rootView = inflater.inflate(R.layout.frag_sync, container, false);
        setHasOptionsMenu(true);
        // Throws NullPointerException when the host activity has no framework action bar, as with
        // an AppCompat toolbar-only theme.
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("");
        Button button = rootView.findViewById(R.id.btnCatSync);
        return rootView;
    }
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater){
        // Each item must already be in the menu inflated by the host activity; findItem returns
        // null otherwise and setVisible throws.
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_accueil).setVisible(true);
        menu.findItem(R.id.mb_calendar).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
        return;
    }
}
