/*
 * Handles a tap on a contact row by opening a plain Dialog with the contact's town, phone and mail
 * pickers, and action buttons. The contact id is read from the row's rowCon_id text and the record
 * is loaded through Crud_Contact. Its company name then drives the phone and mail lookups and the
 * cascade delete. Call, SMS and mail act on the current spinner selection, while Update and Delete
 * hand off to MainActivity, so the clicked view's context must be a MainActivity. One listener
 * instance serves every row, and each tap overwrites its fields.
 */
package com.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenlara.MainActivity;
import com.calrenor.SpinnerCustom_2Text;
import com.zenlara.R;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Contact;

import java.util.List;
import java.util.Objects;

public class Dialog_Contact_Item implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener  {

    private Spinner Spn_DCon_Xtel, Spn_DCon_Xmail;
    private TextView DCon_societe;

    private int Con_ID, ListPosCon;
    private String yourFirm_Con;
    private Context context;

    private Crud_Contact dbCon;
    private Crud_Todo dbTC;

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // The id is parsed from the row's rowCon_id text; text that is not a number throws
        // NumberFormatException.
        final int List_Con_Id = Integer.parseInt(((TextView) view.findViewById(R.id.rowCon_id)).getText().toString());
        context = view.getContext();

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_contact_item);
        // Kept for the Update hand-off and for the list position used after a delete.
        ListPosCon = position;

        // Get resources to fetch divider color
        Resources resources = context.getResources();
        int dividerColor = ContextCompat.getColor(Objects.requireNonNull(context), R.color.dialog_divider_color);
        View divider = dialog.findViewById(
                resources.getIdentifier("titleDivider", "id", "android"));
        if (divider != null)
            divider.setBackgroundColor(dividerColor);

        dbCon = new Crud_Contact(context);
        Tab_Contact One_Contact = dbCon.Get_One_Contact(List_Con_Id);
        Con_ID = One_Contact.getID();
        dbCon.close();

        DCon_societe = dialog.findViewById(R.id.DCon_societe);
        // The company view is hidden but still filled, because the delete handler reads the name
        // back from it.
        DCon_societe.setVisibility(View.GONE);
        TextView DCon_ville = dialog.findViewById(R.id.DCon_ville);

        DCon_societe.setText(One_Contact.getSociete());
        DCon_ville.setText(One_Contact.getVille());

        // The company name is the key for both spinner lookups and also becomes the dialog title,
        // wrapped in a black font tag.
        yourFirm_Con = One_Contact.getSociete();

        dialog.setTitle(Html.fromHtml("<font color='#000000'>" + yourFirm_Con + "</font>", Html.FROM_HTML_MODE_LEGACY));

        Spn_DCon_Xtel = dialog.findViewById(R.id.Sspinner_DCon_Xtel);
        LoadSpn_DConXtel();
        Spn_DCon_Xtel.setOnItemSelectedListener(this);

        Spn_DCon_Xmail = dialog.findViewById(R.id.Sspinner_DCon_Xmail);
        LoadSpn_DConXmail();
        Spn_DCon_Xmail.setOnItemSelectedListener(this);

        ImageButton btncall = dialog.findViewById(R.id.Phone_DCon);
        btncall.setOnClickListener(v -> {
            // The phone list is never empty: with no phone entries it holds "Pas de téléphones".
            String strCont = Spn_DCon_Xtel.getSelectedItem().toString().trim();
            dbCon.Call(strCont);
        });

        ImageButton btnsms = dialog.findViewById(R.id.Sms_DCon);
        btnsms.setOnClickListener(v -> {
            // SMS uses the same phone selection as Call, with "No" and "" as fixed extra
            // arguments.
            String strCont = Spn_DCon_Xtel.getSelectedItem().toString().trim();
            dbCon.Sms(strCont, "No", "");
        });

        ImageButton btnmail = dialog.findViewById(R.id.Mail_DCon);
        btnmail.setOnClickListener(v -> {
            // The mail list is empty when the contact's mail rows hold no address: "" then gets
            // Mail's failure toast.
            String strCont = Objects.toString(Spn_DCon_Xmail.getSelectedItem(), "").trim();
            dbCon.Mail(strCont, "No", "", "");
        });

        // Button Back
        ImageButton btnBackCon = dialog.findViewById(R.id.dialogBtnBackCon);
        btnBackCon.setOnClickListener(v -> dialog.dismiss());

        // Button UpdateCon
        ImageButton btnUpdate = dialog.findViewById(R.id.dialogBtnUpdateCon);
        btnUpdate.setOnClickListener(v -> {
            // The item dialog closes before MainActivity opens the update screen for this contact
            // at the tapped position.
            dialog.dismiss();
            ((MainActivity) context).displayUpdateDelCon(Integer.toString(Con_ID), ListPosCon, "L", "Update");
        });

        // Button DeleteCon
        ImageButton btnDelete = dialog.findViewById(R.id.dialogBtnDeleteCon);
        btnDelete.setOnClickListener(v -> {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            // Deletes the contact row, its tasks, phones and mails. They are matched by company
            // name, so other contacts with the same name lose them too.
            builder.setMessage("Etes vous sur de vouloir supprimer le contact \n\n" + "Toutes les données du contact et les tâches associées seront supprimées");
            builder.setNegativeButton("ANNULER", null);
            builder.setPositiveButton("OUI",
                            (dialog1, which) -> {
                                // The deletes run in order: contact, tasks, then phone and mail
                                // rows. An exception is printed and skips the remaining steps,
                                // including the toast and the refresh.
                                try {
                                    //Delete Contact
                                    dbCon.Delete_Contact(Con_ID);
                                    //Delete TodoCon
                                    dbTC = new Crud_Todo(context);
                                    String strCont = DCon_societe.getText().toString();
                                    dbTC.Delete_TodoCon_by_firm(strCont);
                                    dbTC.close();
                                    new Crud_XcanalCon(context).Delete_XcanalCon_by_firm(strCont);
                                    // After the toast, MainActivity shows view 9 at ListPosCon -
                                    // 1, the row above the deleted one; for the first row that is
                                    // -1.
                                    Toast.makeText(context, "Données supprimées", Toast.LENGTH_SHORT).show();
                                    ((MainActivity) context).displayView(9, ListPosCon - 1,"", "", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    );

            builder.show();
            // The item dialog closes as soon as the confirmation opens. The OUI handler still
            // works, because it reads this listener's fields and the company view kept in
            // DCon_societe.
            dialog.dismiss();

        });
        dialog.show();

    }

    /**
     * Fills the phone spinner with the company's SpinnerCustom_2Text items; ArrayAdapter shows
     * each item's toString().
     */
    private void LoadSpn_DConXtel() {
        Crud_XcanalCon Crud_Xcanal = new Crud_XcanalCon(context);
        List<SpinnerCustom_2Text> ConXcanal = Crud_Xcanal.Get_Xcanal_By_Contact_XcanalSpinner2Text(yourFirm_Con, "Tel");
        ArrayAdapter<SpinnerCustom_2Text> dataAdapter = new ArrayAdapter<>(context,
                R.layout.spinner_item, ConXcanal);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_DCon_Xtel.setAdapter(dataAdapter);
    }

    private void LoadSpn_DConXmail() {
        Crud_XcanalCon Crud_Xcanal = new Crud_XcanalCon(context);
        // Mail addresses load as plain strings for the company, with "" as the second lookup
        // argument.
        List<String> ConXcanal = Crud_Xcanal.Get_Xcanal_By_Contact_XcanalList(yourFirm_Con, "", "Mail");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                R.layout.spinner_item, ConXcanal);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_DCon_Xmail.setAdapter(dataAdapter);
    }

    /**
     * Selection changes need no handling: each button reads the spinner's current selection when
     * it is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
