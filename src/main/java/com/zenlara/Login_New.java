/*
 * Drives the sign-in screen. It restores a remembered email from the "loginPrefs" preferences and
 * jumps straight to MainActivity when SessionManager already reports a login. Otherwise it posts
 * email and password to Tables.LOGIN_URL through the shared Volley request queue. The JSON reply
 * picks the next step: an error flag shows the server message, an unverified user goes to
 * Log_EmailVerify, and a verified user is stored through Crud_Login, then checked against the app
 * version and the remaining trial days before MainActivity starts. A forgot-password dialog posts
 * an email to Tables.RESET_PASS_URL, and both requests open a progress dialog through showDialog
 * that their callbacks close with hideDialog.
 */
package com.zenlara;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dorritix.Crud_Login;
import com.login.AppController;
import com.login.Log_EmailVerify;
import com.login.Log_Register;
import com.login.SessionManager;
import com.tools.CustomDialog_Y;
import com.tools.CustomProgressDialog;
import com.tools.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SourceLockedOrientationActivity")
public class Login_New extends FragmentActivity {
    // LogCat tag
    private static final String TAG = "Login_New";

    private Button btnLoginL, btnRegisterL, btnForgotPassL, btnTest;
    private EditText EditMailL, EditPassL;
    /**
     * Replaced by each showDialog call; hideDialog reads it without a null check, so it must only
     * run after showDialog has set it.
     */
    private ProgressDialog pDialog;
    RelativeLayout RL_Login;
    private SessionManager session;
    private Crud_Login dbLog;
    private CheckBox saveLoginCheckBox;
    /**
     * Editor for the "loginPrefs" file, opened once in onCreate and reused every time the login
     * button is pressed.
     */
    private SharedPreferences.Editor loginPrefsEditor;
    ImageView See_pass;

    /**
     * Tag of the last dialog fragment shown through DialogFragManager.
     */
    String TagDF = null;
    private DialogFragment dialogFrag_Y = null;
    /**
     * Message and title of the last CustomDialog_Y raised, set just before each one is created.
     */
    private String mgD, titleD;

    // Requesting permission code
    int STORAGE_PERMISSION_CODE = 101;

    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CREATED_AT = "created_at";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_login_new);

        EditMailL = findViewById(R.id.EditMailL);
        EditPassL = findViewById(R.id.EditPassL);
        btnLoginL =  findViewById(R.id.btnLoginL);
        btnRegisterL =  findViewById(R.id.btnRegisterL);
        btnForgotPassL = findViewById(R.id.btnForgotPassL);
        btnTest = findViewById(R.id.btnTest);

        RL_Login = findViewById(R.id.RL_Login);

        // A build whose app name equals this value gets a yellow login background, telling that
        // build apart on screen.
        if (getString(R.string.app_name).equals("AnteusGRCv3-DEV")) RL_Login.setBackgroundColor(Color.YELLOW);

        saveLoginCheckBox = findViewById(R.id.saveLoginCheckBox);

        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();

        // Defaults to false when the key is absent, e.g. on first launch, so the email field then
        // stays empty.
        Boolean saveLogin = loginPrefs.getBoolean("saveLogin", false);

        if (saveLogin.equals(true))
        {
            // Only the email is restored; the password is never kept, since the login button
            // removes that key.
            EditMailL.setText(loginPrefs.getString("email", ""));
            saveLoginCheckBox.setChecked(true);
        }

        See_pass =  findViewById(R.id.tvLogPass_see);

        See_pass.setOnClickListener(v -> Toast.makeText(this, EditPassL.getText(), Toast.LENGTH_LONG).show());

        // SQLite database handler
        dbLog = new Crud_Login(getApplicationContext());

        // Session manager
        session = new SessionManager(getApplicationContext());

        //Se connecter auto si déjà connecté
        if (session.isLoggedIn())
        {
            // CLEAR_TOP plus finish() takes the login screen off the back stack, and the "first"
            // extra matches the one sent after a fresh successful login.
            Intent intent = new Intent(Login_New.this, MainActivity.class);
            intent.putExtra("msg", "first");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // Keeps the soft keyboard hidden when the screen opens, both through the window mode and
        // the Tools helper.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Tools.hideSoftKeyboard(Login_New.this);

        init();
    }

    private void init()
    {
        btnLoginL.setOnClickListener(v -> {
            // Permission
            int permission = ContextCompat.checkSelfPermission(Login_New.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // The request is asynchronous and its answer is not awaited; the login continues in
            // the same click whether or not the permission is granted.
            if (permission != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(Login_New.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_CODE);
            }

            // Récupération des paramètres
            String email = EditMailL.getText().toString().trim();
            // Both inputs are trimmed, so surrounding spaces are neither sent nor counted by the
            // emptiness check.
            String password = EditPassL.getText().toString().trim();

            // Checked: save the email, drop any stored password and write in the background with
            // apply. Unchecked: clear() wipes every key, including saveLogin, and commit writes it
            // at once, so the next launch starts blank.
            if (saveLoginCheckBox.isChecked())
            {
                loginPrefsEditor.putBoolean("saveLogin", true);
                loginPrefsEditor.putString("email", email);
                loginPrefsEditor.remove("password");
                loginPrefsEditor.apply();
            }
            else
            {
                loginPrefsEditor.clear();
                loginPrefsEditor.commit();
            }

            // Vérification du mail
            if (!email.isEmpty() && !password.isEmpty())
            {
                if (Tools.isValidEmailAddress(email))
                {
                    loginProcess(email,password);
                }
                else
                {
                    titleD = "";
                    mgD = "Mail non valide";
                    dialogFrag_Y = CustomDialog_Y.newInstance("Mail non valide", "", 0);
                    DialogFragManager(dialogFrag_Y);
                }
            } 
            else
            {
                titleD = "";
                mgD = "E-mail ou mot de passe vide";
                dialogFrag_Y = CustomDialog_Y.newInstance("E-mail ou mot de passe vide", "", 0);
                DialogFragManager(dialogFrag_Y);
            }
        });

        // Register
        btnRegisterL.setOnClickListener(v -> {
            // Opens registration on top of this screen without finishing it, so Back returns here.
            Intent RegisterIntent = new Intent(Login_New.this, Log_Register.class);
            startActivity(RegisterIntent);
        });

        // bouton oubli mot de passe

        btnForgotPassL.setOnClickListener(v -> forgotPasswordDialog());

        //test bdd
        btnTest.setOnClickListener(v -> {
        });
    }

    /**
     * Builds a non-cancelable dialog with one email field whose send button is enabled only while
     * the field has text and is validated by hand on click.
     */
    private void forgotPasswordDialog(){
        AlertDialog.Builder AlertPwd = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.log_resetpassword, null);
        AlertPwd.setView(dialogView);
        AlertPwd.setCancelable(false);

        final EditText mEditEmail = dialogView.findViewById(R.id.editEmail);

        // The empty handler only makes the positive button exist; its real listener is set in the
        // show listener below, which replaces the default close-on-click so invalid input can
        // leave the dialog open.
        AlertPwd.setPositiveButton("Envoyer",(dialog, which) -> {});

        AlertPwd.setNegativeButton("Annuler",(dialog, which) -> dialog.dismiss());

        final AlertDialog alertDialog = AlertPwd.create();

        // enable the send button only when the email field is not empty
        mEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit; e.g. typing one character enables "Envoyer" and deleting it
                // disables the button again.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mEditEmail.getText().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // getButton returns the button only once the dialog is shown, so its setup waits for this
        // listener; it starts disabled because the field is still empty.
        alertDialog.setOnShowListener(dialog -> {
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setEnabled(false);
            button.setOnClickListener(view -> {
                String emailResetPassword = mEditEmail.getText().toString();
                if (!emailResetPassword.isEmpty())
                {
                    if (Tools.isValidEmailAddress(emailResetPassword))
                    {
                        resetPassword(emailResetPassword);
                        // Closes only after the reset request is queued; a malformed address
                        // leaves the dialog open while the error dialog appears above it.
                        dialog.dismiss();
                    }
                    else
                    {
                        titleD = "";
                        mgD = "Mail non valide";
                        dialogFrag_Y = CustomDialog_Y.newInstance("Mail non valide", "", 0);
                        DialogFragManager(dialogFrag_Y);
                    }
                }
                else
                    Toast.makeText(getApplicationContext(), "Fill all values!", Toast.LENGTH_SHORT).show();
            });
        });
        alertDialog.show();
    }


    private void loginProcess(final String email, final String password)
    {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Opens the blocking progress dialog before the request is queued; each callback below
        // closes it.
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Tables.LOGIN_URL, response -> {
            Log.d(TAG, "Login Response: " + response);
            // The progress dialog closes before parsing, so it is gone whichever branch or parse
            // error follows.
            hideDialog();

            try
            {
                // A non-JSON body or a missing key throws JSONException, which the catch below
                // turns into a "Json error" toast.
                JSONObject jObj = new JSONObject(response);
                boolean error = jObj.getBoolean("error");

                if (!error)
                {
                    //user
                    JSONObject user = jObj.getJSONObject("user");
                    //premium
                    JSONObject premium = jObj.getJSONObject("premium");
                    //version
                    JSONObject version = jObj.getJSONObject("version");

                    // session
                    new Tools().logoutUser(getApplicationContext());

                    // verified arrives as a string and only the value 1 counts as verified; any
                    // other number, e.g. 0, sends the user to Log_EmailVerify with the typed
                    // email.
                    int IntVerify = Integer.parseInt(user.getString("verified"));

                    if (IntVerify == 1)
                    {
                        // The user row is written locally only for verified accounts, before the
                        // version and trial checks run.
                        dbLog.addUser(user.getString("uid"), user.getString("name"),
                                user.getString("email"), user.getString("created_at"));

                        String vGRC = getString(R.string.app_name_version);
                        String tRemain = premium.getString("trial_test");

                        // The app's own version string must equal the server's "maj" value
                        // exactly; any difference shows the update dialog and the login goes no
                        // further.
                        if (vGRC.equals(version.getString("maj")))
                        {
                            // An empty trial_test means the trial has ended; any other value, e.g.
                            // "12", is shown as "Il vous reste 12 jours d'essai" and the login
                            // proceeds.
                            if(!tRemain.equals(""))
                            {
                                titleD = "Version d'essai.";
                                mgD = "Il vous reste "+tRemain+" jours d'essai";
                                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 2);
                                DialogFragManager(dialogFrag_Y);

                                // The 2000 ms delay keeps the trial dialog on screen before
                                // MainActivity starts; the task runs on the Timer's own background
                                // thread.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // lancer le menu principal.
                                        // Launch main activity
                                        Intent intent = new Intent(Login_New.this, MainActivity.class);
                                        intent.putExtra("msg", "first");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                        // mark the session as logged in
                                        session.setLogin(true);
                                    }
                                }, 2000);

                            }
                            else
                            {
                                titleD = "Version d'essai.";
                                mgD = "Période d'essai expirée.";
                                dialogFrag_Y = CustomDialog_Y.newInstance("Période d'essai expirée.", "Version d'essai.", 2);
                                DialogFragManager(dialogFrag_Y);
                            }
                        }
                        else
                        {
                            titleD = "Mise à jour";
                            mgD = "Mise à jour requise";
                            dialogFrag_Y = CustomDialog_Y.newInstance("Mise à jour requise", "Mise à jour", 4);
                            DialogFragManager(dialogFrag_Y);
                        }
                    }
                    else
                    {
                        // The typed email is passed on so the verification screen knows which
                        // account to verify.
                        Bundle bundle = new Bundle();
                        bundle.putString("email",email);
                        Intent intent = new Intent(Login_New.this, Log_EmailVerify.class);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                }
                else
                {
                    // Error in login. Get the error message
                    String errorMsg = jObj.getString("message");
                    Toast.makeText(getApplicationContext(),
                            errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e)
            {
                // JSON error
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            // Some Volley errors carry no message, so the error's toString is shown instead.
            Log.e(TAG, "Login Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    error.getMessage() != null ? error.getMessage() : error.toString(), Toast.LENGTH_LONG).show();
            hideDialog();
        })
        {

            // Volley form-encodes these entries as the POST body of the request.
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);

                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void resetPassword(final String emailReset)
    {
        // Tag used to cancel the request
        String tag_string_req = "req_reset_pass";

        showDialog();
        // Changes the message of the dialog showDialog just created; the order matters because
        // showDialog replaces pDialog with a new instance.
        pDialog.setMessage("Please wait...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Tables.RESET_PASS_URL, response -> {
            Log.d(TAG, "Reset Password Response: " + response);
            hideDialog();

            try {
                JSONObject jObj = new JSONObject(response);
                // Only the "message" key is read, and whatever it holds is shown as a toast.
                String succes =jObj.getString("message");
                Toast.makeText(getApplicationContext(), succes, Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                // JSON error
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }, error -> {
            Log.e(TAG, "Reset Password Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    error.getMessage() != null ? error.getMessage() : error.toString(), Toast.LENGTH_LONG).show();
            hideDialog();
        }) {

            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to reset password url
                Map<String, String> params = new HashMap<>();
                // Sent with the email so the endpoint receives the "forgot_pass" action.
                params.put("tag", "forgot_pass");
                params.put("email", emailReset);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Declares the body as form-encoded, matching how Volley encodes the params from
                // getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };

        // With a 12500 ms timeout, 0 retries and a backoff multiplier of 0, the request is sent
        // once and fails after 12.5 seconds without a reply.
        int socketTimeout = 12500;//12.5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Each call builds a fresh CustomProgressDialog, so pDialog always refers to the latest one;
     * it is non-cancelable so the user waits for the request callback.
     */
    private void showDialog()
    {
        pDialog = new CustomProgressDialog(this);
        pDialog.setTitle(R.string.Loading);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void hideDialog()
    {
        // Dismisses only while still showing, so calling it again after the dialog has closed does
        // nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * The fragment's toString serves as its tag in the fragment manager and is kept in TagDF, so
     * each instance gets its own tag.
     */
    public void DialogFragManager(DialogFragment dialogFrag)
    {
        TagDF = ""+dialogFrag;
        dialogFrag.show(getSupportFragmentManager(), TagDF);
    }

    public void checkPermission(String permission, int requestCode)
    {

        // Checking if permission is not granted
        if (ContextCompat.checkSelfPermission(Login_New.this, permission) == PackageManager.PERMISSION_DENIED)
        {
            ActivityCompat.requestPermissions(Login_New.this, new String[] { permission }, requestCode);
        }
    }

    // This function is called when the user accepts or decline the permission.
    // Request Code is used to check which permission called this function.
    // This request code is provided when the user is prompt for permission.

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only forwards to the superclass; no decision in this screen depends on the answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
