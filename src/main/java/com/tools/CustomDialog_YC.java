/*
 * Yes/no confirmation fragment whose Oui button dismisses it and then runs one action chosen by
 * the "num" argument. newInstance packs message, title, num, list position, RCF, crud and calendar
 * date into arguments; onCreateView reads them back, sets or removes the title and wires the
 * buttons. Num 0 quits the app, 6 reports code 4 to the target fragment, the form codes navigate
 * through MainActivity and the maintenance codes run clean-ups through the database helpers; any
 * other value only dismisses. onStart tints the title divider when a title is shown.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Campagne;
import com.zenlara.MainActivity;
import com.zenlara.R;

import java.util.Objects;

/**
 * Yes/no dialog; "num" decides what "Oui" does, "Non" only dismisses. RCF, ListPos, Crud and
 * CalDate let the form exit codes (1, 4, 8, 18) go back where the form's own save goes.
 */
public class CustomDialog_YC extends DialogFragment {

    public Dialog d;
    public Context context;
    private Integer Num, ListPos;
    private String Msg, Title, RCF, Crud, CalDate;

    /**
     * Every value goes into the argument Bundle, so the dialog can read them again when the
     * fragment is recreated.
     */
    public static CustomDialog_YC newInstance(String msg, String title, int num, int listPos, String RCF, String crud, String calDate) {
        CustomDialog_YC f = new CustomDialog_YC();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("title", title);
        args.putInt("num", num);
        args.putInt("listPos", listPos);
        args.putString("RCF", RCF);
        args.putString("crud", crud);
        args.putString("calDate", calDate);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.dialog_custom_yc, null, false);
        Msg = getArguments().getString("msg");
        Title = getArguments().getString("title");
        // Num and ListPos come from getInt, which gives 0 for a missing key.
        Num = getArguments().getInt("num");
        ListPos = getArguments().getInt("listPos");
        // The forms pass their RCF argument, which is null when they were opened without one.
        RCF = getArguments().getString("RCF");
        // A null string in switch (RCF) would throw NullPointerException, so the form codes rely
        // on this default.
        if (RCF == null) RCF = "";
        Crud = getArguments().getString("crud");
        CalDate = getArguments().getString("calDate");
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Title must not be null; an empty one removes the window title, and onStart then skips
        // the divider.
        if (!Title.isEmpty()) {
            getDialog().setTitle(Html.fromHtml("<font color='#000000'>" + Title + "</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        //****      TEXTVIEW      ****//
        TextView dialogMsg = view.findViewById(R.id.dialogMsg_YC);
        dialogMsg.setText(Msg);

        ImageView img = view.findViewById(R.id.dialogImg_YC);
        // Only the quit case gets the ic_quit image; other codes keep the layout's image.
        if (Num == 0) {
            img.setImageResource(R.drawable.ic_quit);
        }

        Button btnOui = view.findViewById(R.id.YC_btnDialog_Y);
        Button btnNon = view.findViewById(R.id.YC_btnDialog_C);

        btnOui.setOnClickListener(v -> {
            // The dialog is dismissed before the action, so it is already closing whatever the
            // action does.
            dismiss();
            MainActivity main = (MainActivity) requireActivity();
            switch (Num) {
                case 0: // Quitter l'application
                    main.finishAffinity();
                    break;
                case 6: // sortie d'une dialog (la cible se ferme sur le code 4)
                    notifyToTarget(4);
                    break;
                // RCF picks the displayView call: "L" keeps ListPos, "C", "R" and "A" use their
                // own view numbers at position 0, "R" and "A" then call a dialog method, and any
                // other value goes to view 9 at 0.
                case 1: // sortie fiche contact, comme après l'enregistrement
                    switch (RCF) {
                        case "C":
                            main.displayView(17, 0, "C", Crud, "");
                            break;
                        case "R":
                            main.displayView(0, 0, "R", Crud, "");
                            main.showDialogRelance();
                            break;
                        case "L":
                            main.displayView(9, ListPos, "", Crud, "");
                            break;
                        case "A":
                            main.displayView(5, 0, "A", Crud, "");
                            main.showDialogAnnuaire();
                            break;
                        default:
                            main.displayView(9, 0, "", Crud, "");
                            break;
                    }
                    break;
                // "C" calls displayViewCal with CalDate, "R" makes the same calls as in the
                // contact case, an empty RCF keeps ListPos for view 10, and any other value uses
                // view 10 at 0.
                case 4: // sortie fiche tâche
                    switch (RCF) {
                        case "C":
                            main.displayViewCal(CalDate);
                            break;
                        case "R":
                            main.displayView(0, 0, "R", Crud, "");
                            main.showDialogRelance();
                            break;
                        case "":
                            main.displayView(10, ListPos, "", Crud, "");
                            break;
                        default:
                            main.displayView(10, 0, "", Crud, "");
                            break;
                    }
                    break;
                case 8: // sortie fiche campagne
                    // Campaign exits reopen at position 0, while the category exit below keeps
                    // ListPos.
                    main.displayView(11, 0, "", Crud, "");
                    break;
                case 18: // sortie fiche catégorie
                    main.displayView(12, ListPos, "", Crud, "");
                    break;
                //MAINTENANCE
                case 11: { // base Xmail
                    // Each maintenance case opens its own helper, runs its calls in order and
                    // closes it before break.
                    Crud_XcanalCon db = new Crud_XcanalCon(context);
                    db.FillNull("Mail");
                    db.Delete_XcanalCon("Mail");
                    db.close();
                    break;
                }
                case 12: { // base Xtel : numéros sur 10 chiffres avant le dédoublonnage
                    Crud_XcanalCon db = new Crud_XcanalCon(context);
                    db.FillNull("Tel");
                    db.WidthMax("Tel");
                    db.Delete_XcanalCon("Tel");
                    db.close();
                    break;
                }
                case 19: { // champ cible Yes / No
                    Crud_XcanalCon db = new Crud_XcanalCon(context);
                    db.Update_Cible_XcanalCon();
                    db.close();
                    break;
                }
                case 13: { // base Contacts
                    Crud_Contact db = new Crud_Contact(context);
                    db.Fill_Null_Contacts();
                    db.close();
                    break;
                }
                case 15: { // base Todos
                    Crud_Todo db = new Crud_Todo(context);
                    db.Fill_Null_Date_todo_end();
                    db.close();
                    break;
                }
                case 14: { // cible3 des campagnes à vide
                    Crud_Campagne db = new Crud_Campagne(context);
                    // Walks every campaign returned and sets its cible3 to "", one update per row.
                    for (Tab_Campagne camp : db.Get_All_Campagnes()) {
                        db.Update_Camp_Cible3(camp.getID(), "");
                    }
                    db.close();
                    break;
                }
                // Codes 16 and 2 share the category clean-up.
                case 16:
                case 2: { // base Catégories
                    Crud_Cat db = new Crud_Cat(context);
                    db.FillNull();
                    db.close();
                    break;
                }
                default:
                    // Unknown codes fall here: the dialog was already dismissed, so Oui then
                    // behaves like Non.
                    break;
            }
        });

        // Non never notifies the target or runs an action.
        btnNon.setOnClickListener(v -> dismiss());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!Title.isEmpty()) {
            Resources res = getResources();
            int color = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
            // getIdentifier returns 0 when the platform has no titleDivider id; findViewById then
            // gives null, which the check below skips.
            int titleId = res.getIdentifier("titleDivider", "id", "android");
            View dg = Objects.requireNonNull(getDialog()).findViewById(titleId);
            if (dg != null) {
                dg.setBackgroundColor(color);
            }
        }
    }

    // Here we retrieve a reference to our target Fragment and provide the action we want to send to it
    private void notifyToTarget(int response) {
        // The request code is the one the caller set with setTargetFragment; data is always null,
        // so the target must read only the result code.
        Fragment f = getTargetFragment();

        // Without a target the response is dropped.
        if (f != null) {
            f.onActivityResult(getTargetRequestCode(), response, null);
        }
    }

}
