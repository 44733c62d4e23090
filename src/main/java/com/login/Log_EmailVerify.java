/*
 * Activity that shows the e-mail passed in the "email" extra, reads the code typed by the user and
 * posts both to the verification URL. The button sends the trimmed code as is; showDialog opens a
 * progress dialog before the request and hideDialog closes it in whichever Volley callback runs.
 * On a reply with error false the user is sent to Login_New and this activity finishes; otherwise
 * the server's message is shown and the user can retry.
 */
package com.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tools.CustomProgressDialog;
import com.zenlara.Login_New;
import com.zenlara.R;
import com.zenlara.Tables;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vérification du mail: le code reçu (extra "email") est envoyé à OTP_VERIFY_URL, puis retour à la connexion.
 */
public class Log_EmailVerify extends FragmentActivity {
    // LogCat tag
    private static final String TAG = "Log_EmailVerify";

    private EditText EditCodeV;
    private ProgressDialog pDialog;
    /**
     * Read once in onCreate and reused by getParams, so every attempt posts the same address.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_email_verify);

        email = getIntent().getStringExtra("email");

        TextView TvMailV = findViewById(R.id.TvMailV);
        TvMailV.setText(email);
        EditCodeV = findViewById(R.id.EditCodeV);
        Button btnVerifyV = findViewById(R.id.btnVerifyV);

        btnVerifyV.setOnClickListener(v -> verifyMail(EditCodeV.getText().toString().trim()));
    }

    private void verifyMail(final String otp)
    {
        // Tag used to cancel the request
        String tag_string_req = "req_verify";

        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Tables.OTP_VERIFY_URL, response -> {
            Log.d(TAG, "Verify Response: " + response);
            hideDialog();

            try
            {
                JSONObject jObj = new JSONObject(response);
                boolean error = jObj.getBoolean("error");
                Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();

                if (!error)
                {
                    // Retour à la connexion
                    Intent intent = new Intent(Log_EmailVerify.this, Login_New.class);
                    // CLEAR_TOP removes the activities above an existing Login_New in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing drops this screen, so Back does not return to the code entry.
                    finish();
                }
            } catch (JSONException e)
            {
                // JSON error
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            Log.e(TAG, "Verify Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    error.getMessage(), Toast.LENGTH_LONG).show();
            hideDialog();
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to verify url
                Map<String, String> params = new HashMap<>();
                // The e-mail from the intent and the typed code are the only two parameters
                // posted.
                params.put("email", email);
                params.put("otp", otp);

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog()
    {
        // A new dialog is built on each request, so pDialog always refers to the latest one.
        pDialog = new CustomProgressDialog(this);
        pDialog.setTitle(R.string.Loading);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void hideDialog()
    {
        // pDialog is set only by showDialog, which verifyMail calls before queuing, so it exists
        // by the time a callback runs.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
