package com.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown by Login_New while a request is running.
 */
public class CustomProgressDialog extends ProgressDialog {

    /**
     * A plain ProgressDialog on the given context, with no behaviour of its own.
     */
    public CustomProgressDialog(Context context) {
        super(context);
    }

}
