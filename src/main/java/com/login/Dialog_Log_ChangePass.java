/*
 * Dialog fragment that collects an e-mail, the current password and a new one, checks them locally
 * and posts them to the server. The validate button trims the three fields, refuses an empty one
 * or an e-mail that Tools.isValidEmailAddress rejects with a CustomDialog_Y message, and otherwise
 * calls changePassword. That method shows a non-cancelable progress dialog, queues a POST
 * StringRequest through AppController and closes the progress dialog in both the response and
 * error callbacks; the fragment itself closes only when the server reports success.
 */
package com.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tools.CustomDialog_Y;
import com.tools.CustomProgressDialog;
import com.tools.Tools;
import com.zenlara.R;
import com.zenlara.Tables;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changement du mot de passe: e-mail, ancien et nouveau mot de passe envoyés au script de
 * réinitialisation avec le tag "change_pass".
 */
public class Dialog_Log_ChangePass extends DialogFragment {
    // LogCat tag
    private static final String TAG = "Dialog_Log_ChangePass";

    /**
     * Set from getActivity in onCreateView and used later by the request callbacks for toasts and
     * the progress dialog.
     */
    public Context context;
    private EditText EditMailCP, EditOldPassCP, EditNewPassCP;
    private ProgressDialog pDialog;

    public static Dialog_Log_ChangePass newInstance() {
        return new Dialog_Log_ChangePass();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflated with no parent, so the layout's root parameters are not applied against a
        // container.
        View view = inflater.inflate(R.layout.dialog_log_changepass, null, false);
        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Changer le mot de passe</font>", Html.FROM_HTML_MODE_LEGACY));

        EditMailCP = view.findViewById(R.id.EditMailCP);
        EditOldPassCP = view.findViewById(R.id.EditOldPassCP);
        EditNewPassCP = view.findViewById(R.id.EditNewPassCP);
        Button btnValidCP = view.findViewById(R.id.btnValidCP);
        Button btnCancelCP = view.findViewById(R.id.btnCancelCP);

        btnCancelCP.setOnClickListener(v -> dismiss());

        btnValidCP.setOnClickListener(v -> {
            String email = EditMailCP.getText().toString().trim();
            String oldPass = EditOldPassCP.getText().toString().trim();
            String newPass = EditNewPassCP.getText().toString().trim();

            // Trimmed values are checked, so a field holding only spaces counts as empty; the
            // emptiness test comes before the e-mail format test.
            if (!email.isEmpty() && !oldPass.isEmpty() && !newPass.isEmpty())
            {
                if (Tools.isValidEmailAddress(email))
                {
                    changePassword(email, oldPass, newPass);
                }
                else
                {
                    CustomDialog_Y.newInstance("Mail non valide", "", 0)
                            .show(requireActivity().getSupportFragmentManager(), "CP_msg");
                }
            }
            else
            {
                CustomDialog_Y.newInstance("E-mail ou mot de passe vide", "", 0)
                        .show(requireActivity().getSupportFragmentManager(), "CP_msg");
            }
        });

        return view;
    }

    private void changePassword(final String email, final String oldPass, final String newPass)
    {
        // Tag used to cancel the request
        String tag_string_req = "req_change_pass";

        pDialog = new CustomProgressDialog(context);
        pDialog.setTitle(R.string.Loading);
        // Not cancelable, so the user waits for one of the two callbacks, each of which dismisses
        // it.
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Tables.RESET_PASS_URL, response -> {
            Log.d(TAG, "Change Password Response: " + response);
            pDialog.dismiss();

            try
            {
                JSONObject jObj = new JSONObject(response);
                // The server's message is shown whatever the outcome; a reply without "message" or
                // "error", or one that is not JSON, lands in the catch below.
                Toast.makeText(context.getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                // Only error == false closes the fragment, so after a refusal the fields stay
                // filled for correction.
                if (!jObj.getBoolean("error"))
                {
                    dismiss();
                }
            } catch (JSONException e)
            {
                // JSON error
                e.printStackTrace();
                Toast.makeText(context.getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            // Network and HTTP failures arrive here instead of the response listener.
            Log.e(TAG, "Change Password Error: " + error.getMessage());
            Toast.makeText(context.getApplicationContext(),
                    error.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to reset password url
                Map<String, String> params = new HashMap<>();
                // Volley encodes this map as the POST body when the request is sent.
                params.put("tag", "change_pass");
                params.put("email", email);
                params.put("old_password", oldPass);
                params.put("new_password", newPass);

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
