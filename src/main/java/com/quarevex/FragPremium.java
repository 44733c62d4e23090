/*
 * An activity, not a fragment, showing the premium page from its own layout. The premium button
 * shows a CustomDialog_Y with a test-version message through DialogFragManager. The email view
 * starts an ACTION_SEND with a fixed recipient and subject, and shows a toast when starting it
 * fails.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenlara.R;
import com.tools.CustomDialog_Y;

public class FragPremium extends FragmentActivity {

    DialogFragment dialogFrag_Y = null;
    String mgD, titleD;
    ImageView Mail_premium;
    String TagDF = null;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.frag_premium);

        Button bouton = findViewById(R.id.premium);
        bouton.setOnClickListener(view -> {
            titleD = ""; mgD = "Version test; nous contacter";
            dialogFrag_Y = CustomDialog_Y.newInstance(mgD,"",0);
            DialogFragManager(dialogFrag_Y,"Premium");
        });

        Mail_premium = findViewById(R.id.tvEmail_main);
        Mail_premium.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the choices to apps that handle email.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Question liée à l'application ZenlaRa");
            // Any exception from startActivity, not only a missing mail app, ends in the same
            // toast.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(FragPremium.this, "Pas de logiciel de messagerie trouvé", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both branches overwrite TagDF, so the tag is "RD_late" only when var is "L" and "RD_cal" for
     * any other value; the "Premium" passed above therefore shows the dialog under "RD_cal".
     */
    public void DialogFragManager(DialogFragment dialog, String var) {
        FragmentManager fragManager = getSupportFragmentManager();
        TagDF = "" + dialog;
        if (var.equals("L")) {TagDF = "RD_late";            // si var = "L", alors relance
        } else {TagDF = "RD_cal";}                                          // sinon calendrier
        dialog.show(fragManager, TagDF);
    }

}
