/*
 * Shows one targeted contact in a plain Dialog built on each list-row click, where its
 * stop-campaign flag can be toggled and its phones and mails, picked from two spinners, can be
 * opened for adding or editing in Dialog_XcanalCon_Item_Crud. The click handler first stores the
 * context and spinners in fields and sets the company name used as the lookup key, and only then
 * calls the spinner loaders. The refresh button, onResume and onActivityResult reuse those same
 * fields to reload both spinners. Writes go straight to the database through short-lived
 * Crud_Contact and Crud_XcanalCon instances.
 */
package com.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenlara.MainActivity;
import com.calrenor.SpinnerCustom_2Text;
import com.zenlara.R;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Contact;
import com.tools.CustomDialog_Y;

import java.util.List;
import java.util.Objects;

public class Dialog_CibleCamp_Item extends DialogFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Latest message popup and latest add/edit dialog; each click replaces the reference with a
     * new instance.
     */
    private DialogFragment dialogFrag_Y = null;
    private DialogFragment dialogFrag_item_crud = null;
    /**
     * Company name of the shown contact; every phone and mail lookup in this class keys on it,
     * with a channel of "Tel" or "Mail", rather than on CONTACT_ID.
     */
    private String yourFirm_Ci, titleD, mgD;
    /**
     * Set from the loaded record, not from the row text, and used by the checkbox listener as the
     * contact to update.
     */
    private int CONTACT_ID;
    private CheckBox DCi_stop_campagne;
    private Crud_Contact dbCo;
    private Spinner Spn_DCi_Xmail, Spn_DCi_Xtel;
    /**
     * Taken from the clicked row's view and cast to MainActivity throughout, so the rows must be
     * shown inside that activity.
     */
    private Context context;

    /**
     * The row must hold the contact id as text in rowCib_id; a non-numeric value makes parseInt
     * throw before any dialog is built. A new Dialog is made on every click instead of this
     * fragment's own dialog, and the fields are overwritten, so only the latest dialog's spinners
     * are reloaded by onResume and onActivityResult.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        TextView tv_CONTACT_ID = v.findViewById(R.id.rowCib_id);
        int contact_id = Integer.parseInt(tv_CONTACT_ID.getText().toString());

        context = v.getContext();
        final Dialog dlg = new Dialog(context);
        dlg.setContentView(R.layout.dialog_contact_cible);
        ((MainActivity) context).CloseKeyboard();

        /*
        ================ DIALOG TITLE COLOR ====================
        */
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such id; findViewById then gives null,
        // which the check below skips, so the tint applies only where the divider exists.
        int id_A = resources.getIdentifier("titleDivider", "id", "android");
        int color_A = ContextCompat.getColor(Objects.requireNonNull(context), R.color.dialog_divider_color);
        View titleDivider = dlg.findViewById(id_A);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(color_A);
        }
	   /*
		================ LOAD VALUES CIBLE ====================
	   */
        dbCo = new Crud_Contact(context);
        Tab_Contact enreg;
        enreg = dbCo.Get_One_Contact(contact_id);
        CONTACT_ID = enreg.getID();
        // Closed right after the read; the checkbox listener opens its own Crud_Contact for each
        // write.
        dbCo.close();

        TextView DCi_societe = dlg.findViewById(R.id.DCi_societe);
        // Hidden field still filled with the company; the visible name is the dialog title set
        // below.
        DCi_societe.setVisibility(View.GONE);
        DCi_societe.setText(enreg.getSociete());
        // Must be set before the spinner loaders run, since both read it as their lookup key.
        yourFirm_Ci = enreg.getSociete();
        dlg.setTitle(Html.fromHtml("<font color='#000000'>" + yourFirm_Ci
                + "</font>", Html.FROM_HTML_MODE_LEGACY));

        Spn_DCi_Xtel = dlg.findViewById(R.id.Sspinner_DCi_Xtel);
        LoadSpn_XtelCi();

        Spn_DCi_Xmail = dlg.findViewById(R.id.Sspinner_DCi_Xmail);
        LoadSpn_XmailCi();

        DCi_stop_campagne = dlg.findViewById(R.id.DCi_stop_campagne);

        String stop_campagne;
        stop_campagne = enreg.getStop_campagne();
        // The toggle below writes "Yes" or "No"; either casing reads back.
        DCi_stop_campagne.setChecked(stop_campagne.equalsIgnoreCase("yes"));

		/*
		================ Start DCi_stop_campagne ====================
	   	*/
        DCi_stop_campagne.setOnClickListener(view -> {
            // A fresh Crud_Contact per click, closed at the end, because the one used when opening
            // the dialog is already closed.
            dbCo = new Crud_Contact(context);
            if (DCi_stop_campagne.isChecked()) {
                titleD = "";
                mgD = "Stop campagne Actif";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) context).DialogFragManager(dialogFrag_Y, "A");
                dbCo.Insert_Contact_Cible(CONTACT_ID, "Yes");
            } else {
                titleD = "";
                mgD = "Stop campagne non Actif";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) context).DialogFragManager(dialogFrag_Y, "A");
                DCi_stop_campagne.setChecked(false);
                dbCo.Insert_Contact_Cible(CONTACT_ID, "No");
            }
            dbCo.close();
        });
		/*
		================ START Xmail ====================
	   */
        ImageView editXmailCi_img = dlg.findViewById(R.id.EditXmailCi_img);
        ImageView addXmailCi_img = dlg.findViewById(R.id.AddXmailCi_img);
        // Icon visibility reflects the flag as it was when the dialog opened; toggling the
        // checkbox afterwards does not hide or show the icons until the row is clicked again.
        if (DCi_stop_campagne.isChecked()) {
            addXmailCi_img.setVisibility(View.INVISIBLE);
            editXmailCi_img.setVisibility(View.INVISIBLE);
        } else {
            editXmailCi_img.setVisibility(View.VISIBLE);
            addXmailCi_img.setVisibility(View.VISIBLE);
        }
		/*
		================ START addXmailCi_img ====================
	   */
        addXmailCi_img.setOnClickListener(view -> {
            ((MainActivity) context).CloseKeyboard();
            // Add mode passes id 0, as no existing entry is targeted; the editor works from the
            // company name and the "Mail" channel.
            dialogFrag_item_crud = Dialog_XcanalCon_Item_Crud.newInstance(yourFirm_Ci, "Add", 0, false, "Mail");
            ((MainActivity) context).DialogFragManager(dialogFrag_item_crud, "A");
        });
		/*
		================ Start editXmailCi_img ====================
	   	*/
        editXmailCi_img.setOnClickListener(view -> {
            String Xmails = Spn_DCi_Xmail.getSelectedItem().toString().trim();
            // The "Pas de mails" entry is not an editable mail, so a message is shown instead of
            // opening the editor.
            if (Xmails.equals("Pas de mails")) {
                titleD = "";
                mgD = "Champ non modifiable !";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) context).DialogFragManager(dialogFrag_Y, "A");
            } else {
                int xcontCon_Id;
                Crud_XcanalCon db_Xmail = new Crud_XcanalCon(context);
                // The spinner holds only display text, so the record id is looked up from that
                // text plus company and channel before the editor opens in Update mode.
                xcontCon_Id = db_Xmail.getId_XcanalCon_by_titre(Spn_DCi_Xmail.getSelectedItem().toString(), yourFirm_Ci, "Mail");
                db_Xmail.close();
                ((MainActivity) context).CloseKeyboard();
                dialogFrag_item_crud = Dialog_XcanalCon_Item_Crud.newInstance(yourFirm_Ci, "Update", xcontCon_Id, false, "Mail");
                ((MainActivity) context).DialogFragManager(dialogFrag_item_crud, "A");
            }
        });

		/*
		================ END Xmail ====================
	   	*/

		/*
		================ START Xtel ====================
	   */
        ImageView editXtelCi_img = dlg.findViewById(R.id.EditXtelCi_img);
        ImageView addXtelCi_img = dlg.findViewById(R.id.AddXtelCi_img);
        // Same rule as the mail icons: based on the flag at the moment the dialog opened.
        if (DCi_stop_campagne.isChecked()) {
            addXtelCi_img.setVisibility(View.INVISIBLE);
            editXtelCi_img.setVisibility(View.INVISIBLE);

        } else {
            editXtelCi_img.setVisibility(View.VISIBLE);
            addXtelCi_img.setVisibility(View.VISIBLE);
        }
		/*
		================ START addXtelCi_img ====================
	   */
        addXtelCi_img.setOnClickListener(view -> {
            ((MainActivity) context).CloseKeyboard();
            // Same as the mail add, on the "Tel" channel.
            dialogFrag_item_crud = Dialog_XcanalCon_Item_Crud.newInstance(yourFirm_Ci, "Add", 0, false, "Tel");
            ((MainActivity) context).DialogFragManager(dialogFrag_item_crud, "A");
        });
		/*
		================ Start editXtelCi_img ====================
	   	*/
        editXtelCi_img.setOnClickListener(view -> {
            String xTel = Spn_DCi_Xtel.getSelectedItem().toString().trim();
            if (xTel.equals("Pas de téléphones")) {
                titleD = "";
                mgD = "Champ non modifiable !";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) context).DialogFragManager(dialogFrag_Y, "A");
            } else {
                int xcontCon_Id;
                Crud_XcanalCon db_Xtel = new Crud_XcanalCon(context);
                // For phones the selected SpinnerCustom_2Text's toString() is the text matched,
                // both in the placeholder check above and in this lookup.
                xcontCon_Id = db_Xtel.getId_XcanalCon_by_titre(Spn_DCi_Xtel.getSelectedItem().toString(), yourFirm_Ci, "Tel");
                db_Xtel.close();
                ((MainActivity) context).CloseKeyboard();
                dialogFrag_item_crud = Dialog_XcanalCon_Item_Crud.newInstance(yourFirm_Ci, "Update", xcontCon_Id, false, "Tel");
                ((MainActivity) context).DialogFragManager(dialogFrag_item_crud, "A");
            }
        });

		/*
		================ END Xtel ====================
	   	*/

	   /*
		 ===BTN BACK DIALOG====
	 	 */
        ImageButton dialogBtnBackCi = dlg.findViewById(R.id.dialogBtnBackCi);
        // Back only dismisses; the checkbox has already written its change when clicked.
        dialogBtnBackCi.setOnClickListener(view -> dlg.dismiss());
        ImageButton dialogBtnRefreshCi = dlg.findViewById(R.id.dialogBtnRefreshCi);
        // Refresh re-queries both spinners from the database with the stored company name; the
        // checkbox and icons are not re-read.
        dialogBtnRefreshCi.setOnClickListener(view -> CreateDialogView_Ci());

		/*======LAUNCH DIALOG CIBLE ITEM======*/

        dlg.show();
    }

    /**
     * Phones load as SpinnerCustom_2Text items shown through their toString(); the listener set
     * here is the empty onItemSelected below, so a selection has no side effect.
     */
    private void LoadSpn_XtelCi() {
        Crud_XcanalCon db_Xtel = new Crud_XcanalCon(context);
        List<SpinnerCustom_2Text> spinnerArrayXtel = db_Xtel.Get_Xcanal_By_Contact_XcanalSpinner2Text(yourFirm_Ci, "Tel");

        ArrayAdapter<SpinnerCustom_2Text> adapter_tel = new ArrayAdapter<>(context, R.layout.spinner_item, spinnerArrayXtel);

        adapter_tel.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_DCi_Xtel.setAdapter(adapter_tel);
        Spn_DCi_Xtel.setOnItemSelectedListener(this);
    }


    /**
     * Reloads mails then phones; called by the refresh button.
     */
    private void CreateDialogView_Ci() {
        LoadSpn_XmailCi();
        LoadSpn_XtelCi();
    }

    /**
     * Mails load as plain strings; the middle argument is passed empty here, whereas the launch
     * dialog passes "Yes" to the same query.
     */
    private void LoadSpn_XmailCi() {
        Crud_XcanalCon db_Xmail = new Crud_XcanalCon(context);
        List<String> spinnerArrayXmail = db_Xmail.Get_Xcanal_By_Contact_XcanalList(yourFirm_Ci, "", "Mail");
        ArrayAdapter<String> adapter_mail = new ArrayAdapter<>(context, R.layout.spinner_item, spinnerArrayXmail);

        adapter_mail.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_DCi_Xmail.setAdapter(adapter_mail);
        Spn_DCi_Xmail.setOnItemSelectedListener(this);
    }

    /**
     * Only result code 5 reloads; any other code just closes the keyboard. The reload relies on
     * the context and spinners set by an earlier onItemClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 5: phones/mails were updated
        if (resultCode == 5) {
            LoadSpn_XtelCi();
            LoadSpn_XmailCi();
            Toast.makeText(context, "Téls/Mails mises à jour", Toast.LENGTH_SHORT).show();
        }
        ((MainActivity) context).CloseKeyboard();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hide keyboard (from the activity's window: this fragment creates no view of its own)
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);

    }


    /**
     * Selection needs no handling; the edit icons read the current selection when tapped.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here uses the context and spinners from onItemClick, so it waits for a first
        // click.
        if (context == null) return;
        LoadSpn_XmailCi();
        LoadSpn_XtelCi();
    }


}
