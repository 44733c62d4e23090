/*
 * Tests the sign-in screens against a server from TestUtil.server(), which is started before and
 * stopped after each test. Activities are built one at a time. A button tap only records the next
 * Intent; started() picks it out, and the test builds the next screen from it, as in register,
 * then verify, then sign in. Network answers arrive off the main thread, so results are polled
 * with TestUtil.waitFor on toasts, on the latest CustomDialog_Y text or on the server's stored
 * password. Other tests check local field rules, the local login table and the timeout handling.
 */
package com.zenlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorritix.Crud_Login;
import com.login.Dialog_Log_ChangePass;
import com.login.Log_EmailVerify;
import com.login.Log_Register;
import com.login.SessionManager;
import com.tools.CustomDialog_Y;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Jobs 1-5: sign-in screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One address is used for registering, verifying, signing in and querying the server, so
     * server.codeOf and passwordOf find the same account.
     */
    private static final String MAIL = "ana@zenlara.test";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestUtil.server();
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, so no server is left running into the next test.
        server.stop();
    }

    @Test
    public void registerVerifyThenLoginEndsAtTrialExpired() throws Exception {
        Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
        TestUtil.click(login.findViewById(R.id.btnRegisterL));
        // The register screen is built from the Intent that the login button recorded, so the test
        // follows the app's own navigation.
        Log_Register reg = Robolectric.buildActivity(Log_Register.class, started(Log_Register.class)).setup().get();
        type(reg, R.id.EditNameR, "Ana");
        type(reg, R.id.EditMailR, MAIL);
        type(reg, R.id.EditPassR, "pw1");
        TestUtil.click(reg.findViewById(R.id.btnRegisterR));
        // Registering moves on to the verification screen, with the mail passed as the "email"
        // extra.
        assertEquals(MAIL, started(Log_EmailVerify.class).getStringExtra("email"));
        // not verified yet: the sign-in sends the user to the verification screen, "remember me" ticked
        signIn(MAIL, "pw1", true);
        Intent toVerify = started(Log_EmailVerify.class);
        assertEquals(MAIL, toVerify.getStringExtra("email"));
        Log_EmailVerify verify = Robolectric.buildActivity(Log_EmailVerify.class, toVerify).setup().get();
        // The code is read from the server, which holds what it issued for this mail.
        type(verify, R.id.EditCodeV, server.codeOf(MAIL));
        TestUtil.click(verify.findViewById(R.id.btnVerifyV));
        // Verifying must lead back to Login_New. A fresh one is built, and its mail field comes
        // back filled because "remember me" was ticked earlier.
        started(Login_New.class);
        login = Robolectric.buildActivity(Login_New.class).setup().get();
        assertEquals(MAIL, ((EditText) login.findViewById(R.id.EditMailL)).getText().toString());
        type(login, R.id.EditPassL, "pw1");
        // Tapping the eye shows the typed password in a toast.
        TestUtil.click(login.findViewById(R.id.tvLogPass_see));
        assertEquals("pw1", ShadowToast.getTextOfLatestToast());
        TestUtil.click(login.findViewById(R.id.btnLoginL));
        // l is an effectively final copy for the lambda, since login was reassigned above.
        Login_New l = login;
        // This account ends on the trial-expired message, yet its mail is still stored in the
        // local login table.
        assertTrue(TestUtil.waitFor(() -> "Période d'essai expirée.".equals(message(l))));
        assertEquals(MAIL, new Crud_Login(login).getUserDetails().get("email"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        server.addUser("Ana", MAIL, "pw1");
        // The server's error text comes back as a toast, not as a dialog.
        signIn(MAIL, "bad", false);
        assertTrue(TestUtil.waitFor(() -> "E-mail ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyFieldAndInvalidMailDialogs() {
        // These checks show their dialog right after the tap, so the text is read without waiting.
        Login_New login = signIn(MAIL, "", false);
        assertEquals("E-mail ou mot de passe vide", message(login));
        // A mail with no at-sign fails the format check even when a password is present.
        type(login, R.id.EditMailL, "ana.zenlara.test");
        type(login, R.id.EditPassL, "pw1");
        TestUtil.click(login.findViewById(R.id.btnLoginL));
        assertEquals("Mail non valide", message(login));
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        server.addUser("Ana", MAIL, "pw1");
        Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
        // The forgot button opens a platform AlertDialog with an editEmail field, and its positive
        // button sends the reset.
        TestUtil.click(login.findViewById(R.id.btnForgotPassL));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editEmail)).setText(MAIL);
        TestUtil.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(TestUtil.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Un nouveau mot de passe")));
        // Once the success toast shows, the server's stored password must differ from the old one.
        assertNotEquals("pw1", server.passwordOf(MAIL));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        server.addUser("Ana", MAIL, "pw1");
        MainActivity main = TestUtil.startMain();
        // View 14 holds the change-password button.
        main.displayView(14, 0, "", "", "");
        TestUtil.idle();
        TestUtil.click(main.findViewById(R.id.btnChangePass1));
        Dialog_Log_ChangePass dialog = shown(main, Dialog_Log_ChangePass.class);
        ((EditText) dialog.requireView().findViewById(R.id.EditMailCP)).setText(MAIL);
        ((EditText) dialog.requireView().findViewById(R.id.EditOldPassCP)).setText("pw1");
        ((EditText) dialog.requireView().findViewById(R.id.EditNewPassCP)).setText("pw2");
        TestUtil.click(dialog.requireView().findViewById(R.id.btnValidCP));
        // Success is judged on the password the server now stores, not on the UI.
        assertTrue(TestUtil.waitFor(() -> "pw2".equals(server.passwordOf(MAIL))));
    }

    /**
     * Builds a fresh Login_New, fills both fields, ticks remember me if asked, then taps login.
     * Returns the screen so callers can read its dialogs.
     */
    private static Login_New signIn(String mail, String pass, boolean remember) {
        Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
        type(login, R.id.EditMailL, mail);
        type(login, R.id.EditPassL, pass);
        if (remember) TestUtil.click(login.findViewById(R.id.saveLoginCheckBox));
        TestUtil.click(login.findViewById(R.id.btnLoginL));
        return login;
    }

    private static void type(FragmentActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Next started activity of this class; others (Login_New from Tools.logoutUser) are skipped. */
    private static Intent started(Class<?> cls) throws InterruptedException {
        // found is a one-slot array because the lambda cannot assign a local. Each poll drains
        // started intents until one targets cls, and waitFor failing reports the class name.
        Intent[] found = new Intent[1];
        assertTrue(cls.getName(), TestUtil.waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = TestUtil.nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /**
     * Scans in manager order and keeps the last match, so the latest of several shown dialogs
     * wins; returns null if none matches.
     */
    private static <T> T shown(FragmentActivity a, Class<T> cls) {
        T last = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) last = cls.cast(f);
        return last;
    }

    /** Text of the latest message dialog (CustomDialog_Y). */
    private static String message(FragmentActivity a) {
        // Gives null when no such dialog exists or its view is not created yet, so waitFor keeps
        // polling instead of throwing.
        CustomDialog_Y d = shown(a, CustomDialog_Y.class);
        return d == null || d.getView() == null ? null : ((TextView) d.getView().findViewById(R.id.dialogMsg_Y)).getText().toString();
    }

    @Test
    public void mailLookupOfAnIdWithNoRowGivesEmpty() {
        Crud_Login db = new Crud_Login(RuntimeEnvironment.getApplication());
        // Looking up the inserted row's real ID gives its mail, while an ID with no row gives an
        // empty string, not null.
        db.addUser("u1", "Ana", MAIL, "2024-03-05");
        assertEquals(MAIL, db.Get_Mail_Log(String.valueOf(db.Get_All_Logs().get(0).getID())));
        assertEquals("", db.Get_Mail_Log("999"));
    }

    public void rememberMeKeepsTheMailButNotThePassword() throws Exception {
        server.addUser("Ana", MAIL, "pw1");
        Login_New login = signIn(MAIL, "pw1", true);
        assertFalse(login.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).contains("password"));
        login = Robolectric.buildActivity(Login_New.class).setup().get();
        assertEquals(MAIL, ((EditText) login.findViewById(R.id.EditMailL)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.saveLoginCheckBox)).isChecked());
        assertEquals("", ((EditText) login.findViewById(R.id.EditPassL)).getText().toString());
    }

    /** A server that never answers: the reset and the sign-in give up and say so. */
    @Test
    public void requestsGiveUpOnASilentServer() throws Exception {
        // Both URL fields are static and shared, so the originals are kept and put back in finally
        // for the other tests.
        String reset = Tables.RESET_PASS_URL, signIn = Tables.LOGIN_URL;
        // Port 0 binds any free port. The socket accepts connections but never writes anything, so
        // both requests must give up on their own.
        try (ServerSocket silent = new ServerSocket(0)) {
            Tables.RESET_PASS_URL = Tables.LOGIN_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
            TestUtil.click(login.findViewById(R.id.btnForgotPassL));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.editEmail)).setText(MAIL);
            TestUtil.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            // The wait dialog shows while the request runs and must close once it gives up,
            // leaving a toast behind.
            Dialog resetWait = ShadowDialog.getLatestDialog();
            assertTrue(resetWait.isShowing());
            assertTrue(TestUtil.waitFor(() -> !resetWait.isShowing()));
            assertNotNull(ShadowToast.getTextOfLatestToast());

            // Clearing the toasts makes the second check see only the sign-in's own toast.
            ShadowToast.reset();
            signIn(MAIL, "pw1", false);
            Dialog signInWait = ShadowDialog.getLatestDialog();
            assertTrue(signInWait.isShowing());
            assertTrue(TestUtil.waitFor(() -> !signInWait.isShowing()));
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            Tables.RESET_PASS_URL = reset;
            Tables.LOGIN_URL = signIn;
        }
    }

    @Test
    public void messageDialogNum1OpensMainAndKeepsTheSession() throws Exception {
        Login_New login = Robolectric.buildActivity(Login_New.class).setup().get();
        // A kind-1 message dialog is shown directly. Its button must start MainActivity with
        // "first" as the msg extra and leave the session logged in.
        CustomDialog_Y.newInstance("Bienvenue", "", 1).show(login.getSupportFragmentManager(), "y");
        TestUtil.idle();
        TestUtil.click(shown(login, CustomDialog_Y.class).requireView().findViewById(R.id.Y_btnDialog_Y));
        assertEquals("first", started(MainActivity.class).getStringExtra("msg"));
        assertTrue(new SessionManager(login).isLoggedIn());
    }
}
