/*
 * Lazily creates one shared instance and forwards every request to the application's Volley queue.
 */
package com.dalvetec;

import android.content.Context;

import com.android.volley.Request;
import com.login.AppController;

/**
 * Hands the sync requests on to the application's request queue.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The tag is fixed, so all requests sent through here share "req_sync".
        AppController.getInstance().addToRequestQueue(req, "req_sync");
    }
}
