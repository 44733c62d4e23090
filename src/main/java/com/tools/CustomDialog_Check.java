/*
 * Shows a dialog with three radio buttons labelled from the items passed in, plus a confirm button
 * and a cancel button; num selects what each button does. With num 1, confirm sends option 1 or 2
 * to the target fragment through its onActivityResult, and any other choice opens a CustomDialog_Y
 * with num 5 through MainActivity. With num 1, cancel navigates with MainActivity.displayView to a
 * screen chosen by RCF. With num 2 or 5, cancel sends 0 to the target. The arguments bundled by
 * newInstance are read back in onCreateView.
 */
package com.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;

import java.util.Objects;

public class CustomDialog_Check extends DialogFragment {

    public Dialog d;
    public Context context;
    private Integer Num;
    private RadioButton RB1_T, RB2_T, RB3_T;
    private String Msg, Title, RCF;
    private DialogFragment dialogFrag_Y=null;

    /**
     * cs must hold at least three entries, because indexes 0 to 2 are read. title must not be
     * null, since isEmpty is called on it. RCF is compared with equals when cancel is pressed with
     * num 1, so it must not be null in that case.
     */
    public static CustomDialog_Check newInstance(String title, Integer num, CharSequence[] cs, String RCF) {
        CustomDialog_Check f = new CustomDialog_Check();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("num", num);
        args.putCharSequenceArray("items", cs);
        args.putString("RCF", RCF);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflated without a parent because the dialog window hosts the view.
        View view = inflater.inflate(R.layout.dialog_custom_check, null, false);
        Msg = getArguments().getString("msg");
        Title = getArguments().getString("title");
        Num = getArguments().getInt("num");
        CharSequence[] cs = getArguments().getCharSequenceArray("items");
        RCF = getArguments().getString("RCF");
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The title is inserted as HTML inside a black font tag, so any markup in Title is
        // interpreted. An empty title removes the title bar instead.
        if (!Title.isEmpty()) {
            getDialog().setTitle(Html.fromHtml("<font color='#000000'>" + Title + "</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        RB1_T = view.findViewById(R.id.RB1_T);
        RB2_T = view.findViewById(R.id.RB2_T);
        RB3_T = view.findViewById(R.id.RB3_T);
        RB1_T.setText(cs[0]);
        RB2_T.setText(cs[1]);
        RB3_T.setText(cs[2]);

        ImageView img = view.findViewById(R.id.dialogImg_YC);
        // Only num 0 swaps in the quit icon; every other value keeps the layout's image.
        if(Num==0) {
            img.setImageResource(R.drawable.ic_quit);
        }

        Button btnOui = view.findViewById(R.id.YC_btnDialog_Y);
        Button btnNon = view.findViewById(R.id.YC_btnDialog_C);

        btnOui.setOnClickListener(v -> {
            // The dialog is dismissed first, and then the branch for Num runs.
            dismiss();
            switch (Num) {
                case 1:
                    // The chosen option, 1 or 2, is passed as the resultCode argument of the
                    // target's onActivityResult.
                    if(RB1_T.isChecked()) {notifyToTarget(1);}
                    else if(RB2_T.isChecked()) {notifyToTarget(2);}
                    else {
                        // When the third option is checked, or none is, an information dialog with
                        // num 5 opens. Its button then closes the keyboard and shows MainActivity
                        // view 0.
                        Title = "";
                        Msg = "Vous devez d'abord créer un nouveau contact";
                        dialogFrag_Y = CustomDialog_Y.newInstance(Msg, Title,5);
                        ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                    }
                    break;
                default:
                    break;
            }
        });

        btnNon.setOnClickListener(v -> {
            dismiss();
            switch (Num) {
                case 1:
                    ((MainActivity) requireActivity()).UnlockOrientation();
                    ((MainActivity) Objects.requireNonNull(getActivity())).CloseKeyboard();
                    // "L" leads to view 10 and "C" to view 17; any other value leads to view 0.
                    if(RCF.equals("L"))  {
                        ((MainActivity) getActivity()).displayView(10, 0, "", "", "");
                    }
                    else if(RCF.equals("C")) {
                        ((MainActivity) getActivity()).displayView(17, 0, "", "", "");
                    }
                    else  {
                        ((MainActivity) getActivity()).displayView(0, 0, "", "", "");
                    }
                    break;
                case 2:
                case 5:
                    ((MainActivity) requireActivity()).UnlockOrientation();
                    ((MainActivity) Objects.requireNonNull(getActivity())).CloseKeyboard();
                    // A response of 0 tells the target that cancel was pressed, unlike the 1 or 2
                    // sent from confirm.
                    notifyToTarget(0);
                    break;
                default:
                    break;
            }
        });

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // The platform "titleDivider" id is only looked up when a title is shown. getIdentifier
        // returns 0 if the id does not exist, and the null check below covers a view that is not
        // found.
        if (!Title.isEmpty()) {
            Resources res = getResources();
            int color = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
            int titleId = res.getIdentifier("titleDivider", "id", "android");
            View dg = Objects.requireNonNull(getDialog()).findViewById(titleId);
            if (dg != null) {
                dg.setBackgroundColor(color);
            }
        }
    }

    // Here we retrieve a reference to our target Fragment and provide the action we want to send to it
    private void notifyToTarget(int response) {
        // With no target fragment set, the response is dropped silently.
        Fragment f = getTargetFragment();

        if (f != null) {
            f.onActivityResult(getTargetRequestCode(), response, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard a second time, using the now-attached view's window token.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

}
