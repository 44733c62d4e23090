/*
 * Registration screen: the button trims the name, e-mail and password, rejects an empty field or a
 * bad e-mail format with a CustomDialog_Y message, and otherwise calls registerUser. registerUser
 * shows a progress dialog, posts the three values through AppController's queue and hides the
 * dialog in either callback. A reply with error false opens Log_EmailVerify with the e-mail as the
 * "email" extra and finishes this activity; any other reply leaves the form in place with the
 * server's message toasted.
 */
package com.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tools.CustomDialog_Y;
import com.tools.CustomProgressDialog;
import com.tools.Tools;
import com.zenlara.R;
import com.zenlara.Tables;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inscription: nom, e-mail et mot de passe envoyés à REGISTER_URL, puis vérification du mail.
 */
public class Log_Register extends FragmentActivity {
    // LogCat tag
    private static final String TAG = "Log_Register";

    private EditText EditNameR, EditMailR, EditPassR;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_register);

        EditNameR = findViewById(R.id.EditNameR);
        EditMailR = findViewById(R.id.EditMailR);
        EditPassR = findViewById(R.id.EditPassR);
        Button btnRegisterR = findViewById(R.id.btnRegisterR);

        btnRegisterR.setOnClickListener(v -> {
            String name = EditNameR.getText().toString().trim();
            String email = EditMailR.getText().toString().trim();
            String password = EditPassR.getText().toString().trim();

            // Checks run on trimmed values, so blanks alone count as empty; only a fully filled
            // form reaches the e-mail format test.
            if (!name.isEmpty() && !email.isEmpty() && !password.isEmpty())
            {
                if (Tools.isValidEmailAddress(email))
                {
                    registerUser(name, email, password);
                }
                else
                {
                    DialogFragManager(CustomDialog_Y.newInstance("Mail non valide", "", 0));
                }
            }
            else
            {
                DialogFragManager(CustomDialog_Y.newInstance("Nom, e-mail ou mot de passe vide", "", 0));
            }
        });
    }

    private void registerUser(final String name, final String email, final String password)
    {
        // Tag used to cancel the request
        String tag_string_req = "req_register";

        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Tables.REGISTER_URL, response -> {
            Log.d(TAG, "Register Response: " + response);
            hideDialog();

            try
            {
                JSONObject jObj = new JSONObject(response);
                boolean error = jObj.getBoolean("error");
                // A missing "error" or "message" key, or a body that is not JSON, is reported by
                // the catch below.
                Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();

                if (!error)
                {
                    // Vérification du mail
                    Bundle bundle = new Bundle();
                    // This is the address Log_EmailVerify reads back and posts along with the
                    // code.
                    bundle.putString("email", email);
                    Intent intent = new Intent(Log_Register.this, Log_EmailVerify.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing removes the registration form from the back stack once the server
                    // accepts the registration.
                    finish();
                }
            } catch (JSONException e)
            {
                // JSON error
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            // Network and HTTP failures come here rather than to the response listener, and leave
            // the form filled for another try.
            Log.e(TAG, "Register Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    error.getMessage(), Toast.LENGTH_LONG).show();
            hideDialog();
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to register url
                Map<String, String> params = new HashMap<>();
                // These keys form the POST body that Volley sends.
                params.put("name", name);
                params.put("email", email);
                params.put("password", password);

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog()
    {
        // Each request builds a fresh non-cancelable dialog; hideDialog closes the one stored
        // last.
        pDialog = new CustomProgressDialog(this);
        pDialog.setTitle(R.string.Loading);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void hideDialog()
    {
        // isShowing keeps hideDialog from dismissing a dialog that is no longer shown.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void DialogFragManager(DialogFragment dialogFrag)
    {
        // The tag is the fragment's toString, so each dialog instance gets its own tag.
        dialogFrag.show(getSupportFragmentManager(), "" + dialogFrag);
    }
}
