package com.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;

import com.login.SessionManager;
import com.zenlara.Login_New;

/**
 * Small helpers of the sign-in screens.
 */
public class Tools {

    public static void hideSoftKeyboard(Activity activity) {
        // The decor view's token covers the whole window, so the keyboard goes whichever view has
        // focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static boolean isValidEmailAddress(String email) {
        // The pattern must match the whole string, so surrounding spaces make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Ends the session and goes back to the login screen. Called with the application context,
     * hence NEW_TASK; SINGLE_TOP keeps a Login_New already on top (the caller) as it is.
     */
    public void logoutUser(Context context) {
        // The login flag is cleared before Login_New starts, so the new screen finds no open
        // session.
        new SessionManager(context).setLogin(false);
        Intent intent = new Intent(context, Login_New.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

}
