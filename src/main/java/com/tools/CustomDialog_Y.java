/*
 * Shows a single-button message dialog that cannot be cancelled. The value of num decides what
 * happens after the button dismisses it. 1 restarts MainActivity with the extra msg=first and
 * marks the session as logged in. 2 only closes the dialog. 3 starts FragPremium, 4 opens a fixed
 * download address in a browser, and 5 closes the keyboard and shows MainActivity view 0. 6 opens
 * Login_New, and any other value only closes the dialog.
 */
package com.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenlara.Login_New;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.quarevex.FragPremium;
import com.login.SessionManager;

import java.util.Objects;

public class CustomDialog_Y extends DialogFragment {

    public Dialog d;
    public Context context;
    private Integer Num;
    private SessionManager session;

    public static CustomDialog_Y newInstance(String msg, String title, Integer num) {
        CustomDialog_Y f = new CustomDialog_Y();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("title", title);
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        session = new SessionManager(context);
        View view = inflater.inflate(R.layout.dialog_custom_y, null, false);
        String Msg = getArguments().getString("msg");
        String Title = getArguments().getString("title");
        Num = getArguments().getInt("num");
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // equals is called on Title, so a null title throws here. An empty title hides the title
        // bar.
        if (!Title.equals("")) {
            getDialog().setTitle(Html.fromHtml("<font color='#000000'>" + Title + "</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        //****      TEXTVIEW      ****//
        TextView dialogMsg = view.findViewById(R.id.dialogMsg_Y);
        dialogMsg.setText(Msg);

        // The back key and touches outside the dialog do not dismiss it, so the button is the only
        // way out.
        setCancelable(false);

        Button btnOui = view.findViewById(R.id.Y_btnDialog_Y);

        btnOui.setOnClickListener(v -> {
            dismiss();

            switch (Num) {
                case 1:
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("msg", "first");
                    // CLEAR_TOP finishes any activities above an existing MainActivity instance
                    // instead of stacking a new one above them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // The session is marked as logged in after the restart is requested.
                    session.setLogin(true);
                    break;
                case 2:
                    break;
                case 3:
                    Intent myIntent = new Intent(context, FragPremium.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    break;
                case 4:
                    Intent myInt = new Intent();
                    myInt.setAction(Intent.ACTION_VIEW);
                    myInt.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Uses the platform's VIEW action with the browsable category, so a browser or
                    // another link handler opens the address.
                    myInt.setData(Uri.parse("https://downloads.example/app/release.apk"));
                    startActivity(myInt);
                    break;
                case 5:
                    ((MainActivity)requireActivity()).CloseKeyboard();
                    ((MainActivity) requireActivity()).displayView(0, 0, "", "", "");
                    break;
                case 6:
                    Intent intentLogin = new Intent(context, Login_New.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLogin);
                    break;
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike CustomDialog_Check, the divider is recoloured even when there is no title. The
        // null check covers a divider that does not exist.
        Resources res = getResources();
        int color = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
        int titleId = res.getIdentifier("titleDivider", "id", "android");
        View dg = Objects.requireNonNull(getDialog()).findViewById(titleId);
        if (dg != null) {
            dg.setBackgroundColor(color);
        }
    }

}
