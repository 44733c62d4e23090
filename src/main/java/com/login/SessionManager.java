/*
 * Stores one boolean in a private preferences file; setLogin writes it and isLoggedIn reads it,
 * giving false until it is first set.
 */
package com.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the "logged in" flag of the session in the SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "ZenlaRaLogin";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // commit writes synchronously, so the value is stored before setLogin returns.
        pref.edit().putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
