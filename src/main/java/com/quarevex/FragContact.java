/*
 * Fragment that sets the action bar title and, when its button is pressed, opens a mail composer
 * addressed to the contact address with a fixed subject.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenlara.R;

import java.util.Objects;

/**
 * Contact the publisher by mail, as the mail icon of FragPremium does.
 */
public class FragContact extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_contact, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Nous contacter");

        Button btnMail = v.findViewById(R.id.btnContactMail);
        btnMail.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle e-mail.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Question liée à l'application ZenlaRa");
            try {
                // With no app able to handle the intent, startActivity throws
                // ActivityNotFoundException, which is caught below and turned into a toast.
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Pas de logiciel de messagerie trouvé", Toast.LENGTH_SHORT).show();
            }
        });
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Makes the home item visible in the menu the activity inflates; this fragment adds no
        // items of its own.
        menu.findItem(R.id.mb_accueil).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
