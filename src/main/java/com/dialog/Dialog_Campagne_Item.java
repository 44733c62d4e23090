/*
 * Handles a tap on a campaign row by opening a dialog with the campaign's dates, name, channel and
 * target count, plus back, update and delete buttons. The id read from the row loads the campaign
 * once. Its id and the row position are then kept in fields for the button lambdas. The target
 * count is obtained by splitting the stored criteria into four filter values and running a contact
 * query with them. Update and delete hand control back to MainActivity, so the hosting context
 * must be that activity.
 */
package com.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Contact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class Dialog_Campagne_Item implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * Set on each click and read later by the button lambdas, so a later click overwrites the
     * values those lambdas use.
     */
    private int CAMP_ID, ListPosCam;
    private Crud_Campagne dbCam;
    private Context context;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        TextView getid = v.findViewById(R.id.rowCam_id);
        String cGetid = getid.getText().toString();
        // The row holds the campaign id as text, and non-numeric text makes parseInt throw.
        int id2 = Integer.parseInt(cGetid);
        context = v.getContext();
        final Dialog myDialog = new Dialog(context);
        myDialog.setContentView(R.layout.dialog_campagne_item);
        myDialog.setTitle(Html.fromHtml("<font color='#000000'>Campagne...</font>", Html.FROM_HTML_MODE_LEGACY));
        // The row position is passed to MainActivity so the list can return to it. Delete passes
        // one less than this value.
        ListPosCam = position;
        Resources resources = context.getResources();
        int color = ContextCompat.getColor(Objects.requireNonNull(context), R.color.dialog_divider_color);
        // title Divider
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");
        View divider = myDialog.findViewById(dividerId);
        if (divider != null) {
            // change divider color
            divider.setBackgroundColor(color);
        }
        dbCam = new Crud_Campagne(context);
        Tab_Campagne Cam;
        Cam = dbCam.Get_One_Campagne(id2);
        CAMP_ID = Cam.getID();
        dbCam.close();

        TextView DCam_date_debut_Cam;
        DCam_date_debut_Cam = myDialog.findViewById(R.id.DCa_date_debut_Cam);
        TextView DCam_date_relance_Cam;
        DCam_date_relance_Cam = myDialog.findViewById(R.id.DCa_date_relance_Cam);
        TextView DCam_nom_Cam;
        DCam_nom_Cam = myDialog.findViewById(R.id.DCa_nom_Cam);
        TextView DCam_canal_Cam;
        DCam_canal_Cam = myDialog.findViewById(R.id.DCa_canal_Cam);
        TextView DCam_criteria_Cam;
        DCam_criteria_Cam = myDialog.findViewById(R.id.DCa_cible1_Nb);
        // The raw stored text is shown first. If the reformatting below is skipped or fails, that
        // raw text stays visible.
        DCam_date_debut_Cam.setText(Cam.getDate_debut_Cam());
        String date1 = Cam.getDate_debut_Cam();
        try {
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            // Strings shorter than 6 characters are left as stored. Longer ones are parsed as
            // yyyy/MM/dd and shown as dd/MM/yyyy, and a parse error is only logged.
            if (date1.length() >= 6) {
                date1 = myFormat.format(Objects.requireNonNull(fromUser.parse(date1)));
                DCam_date_debut_Cam.setText(date1);
            }
        } catch (Exception e) {
            Log.e("ParseDateCal", e + "");
        }
        DCam_date_relance_Cam.setText(Cam.getDate_relance_Cam());
        date1 = Cam.getDate_relance_Cam();
        try {
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            if (date1.length() >= 6) {
                date1 = myFormat.format(Objects.requireNonNull(fromUser.parse(date1)));
                DCam_date_relance_Cam.setText(date1);
            }
        } catch (Exception e) {
            Log.e("ParseDateCal", e + "");
        }
        DCam_nom_Cam.setText(Cam.getNom_Cam());
        DCam_canal_Cam.setText(Cam.getCanal_Cam());

        // With no criteria, or only blanks, the count field keeps its layout text.
        if (Cam.getCriteria_Cam() != null && !Cam.getCriteria_Cam().trim().equals("")) {

            String cleanString = Cam.getCriteria_Cam();
            cleanString = cleanString.replace("[", "");
            cleanString = cleanString.replace(", ", ",");
            cleanString = cleanString.replace("]", "");
            // The criteria are stored in list form. For example, "[a, b, c, d]" becomes "a,b,c,d"
            // and is split into four values.
            String[] arr = TextUtils.split(cleanString, ",");
            ArrayList<String> data = new ArrayList<>(Arrays.asList(arr));

            // At least four values are required, and fewer make get() throw an
            // IndexOutOfBoundsException. The values are taken in order as category, machines, menu
            // and call.
            String catT = data.get(0).trim();
            String machinesT = data.get(1).trim();
            String menu = data.get(2).trim();
            String callT = data.get(3).trim();

            Crud_Filter_Contact dbConT;
            dbConT = new Crud_Filter_Contact(context);
            // "%" and "no" are fixed arguments here, and only the four criteria values vary.
            ArrayList<Tab_Contact> array_list_Con_Dialog = dbConT.XFiltre_Contacts("%", catT, machinesT, menu, "no", callT);

            String countCIBLE = context.getString(R.string.countProspectX);
            countCIBLE = String.format(countCIBLE, String.valueOf(array_list_Con_Dialog.size()));

            // These checks only match when the formatted resource yields "N prospects". They then
            // change the text to the singular for counts of 0 and 1.
            if (countCIBLE.equals("0 prospects")) {
                countCIBLE = "0 prospect";
            }
            if (countCIBLE.equals("1 prospects")) {
                countCIBLE = "1 prospect";
            }

            DCam_criteria_Cam.setText(countCIBLE);
        }

        ImageButton dialogBtnBackCam = myDialog.findViewById(R.id.dialogBtnBackCam);
        ImageButton dialogBtnUpdateCam = myDialog.findViewById(R.id.dialogBtnUpdateCam);
        ImageButton dialogBtnDeleteCam = myDialog.findViewById(R.id.dialogBtnDeleteCam);

        dialogBtnBackCam.setOnClickListener(view -> myDialog.dismiss());

        // The context is cast to MainActivity, so a dialog opened from any other host would throw
        // ClassCastException here.
        dialogBtnUpdateCam.setOnClickListener(view -> {
            myDialog.dismiss();
            ((MainActivity) context).displayUpdateDelCam(Integer.toString(CAMP_ID), ListPosCam, "", "Update");
        });

        dialogBtnDeleteCam.setOnClickListener(view -> {

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage("Etes vous sur de vouloir supprimer la campagne \n\nToutes les données de la campagne seront supprimées");
            alert.setNegativeButton("ANNULER", null);
            // Deletion only runs when OUI is pressed. Any exception from the delete or the list
            // refresh is printed and swallowed, so the success toast is skipped.
            alert.setPositiveButton("OUI", (dialog, which) -> {
                try {
                    dbCam.Delete_Campagne(CAMP_ID);
                    Toast.makeText(context, "Données supprimées", Toast.LENGTH_SHORT).show();
                    ((MainActivity) context).displayView(11, ListPosCam - 1, "", "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            alert.show();
            // The detail dialog is closed while the confirmation is still open. The confirmation
            // keeps its own reference to context and CAMP_ID.
            myDialog.dismiss();
        });

        myDialog.show();
    }

    /**
     * Selection events are ignored, and only clicks open the dialog.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
