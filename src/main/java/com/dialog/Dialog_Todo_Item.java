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

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

/**
 ****** BOITE DE DIALOGUE GESTION ITEM TACHES *******
 */
public class Dialog_Todo_Item implements AdapterView.OnItemClickListener{

    private Crud_Todo dbTac;
    private int TODO_ID;
    private int ListPosTac;
    private Context context;

    @Override
    public void onItemClick(final AdapterView<?>parent,View view,final int pos, long id){

        // The id comes from the row's id TextView; text that is not a number throws
        // NumberFormatException before any dialog is built.
        int TACHE_id = Integer.parseInt(((TextView) view.findViewById(R.id.rowTac_id)).getText().toString());

        // This context is cast to MainActivity by the edit and delete buttons, so it must be that
        // activity.
        context = view.getContext();

        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_todo_item);

        // The position is kept in a field because the edit and delete lambdas read it only when
        // they are tapped.
        ListPosTac = pos;

        // This is a placeholder title; it is replaced further down once the task's company has
        // been read.
        dialog.setTitle(Html.fromHtml(String.format("<font color='#000000'>%s</font>", "Tâche..."), Html.FROM_HTML_MODE_LEGACY));

        //J'ajoute un peu d'interface graphique sur le dialogue
        Resources systemResources = context.getResources();
        @ColorInt int dividerColor = ContextCompat.getColor(Objects.requireNonNull(context), R.color.dialog_divider_color);
        // The platform's title divider is looked up by name; some themes have no such view, hence
        // the null check.
        int dividerId = systemResources.getIdentifier("titleDivider", "id", "android");
        View dividerView = dialog.findViewById(dividerId);
        if (dividerView != null) {
            dividerView.setBackgroundColor(dividerColor);
        }

        dbTac = new Crud_Todo(context);

        Tab_Todo tabTacOne = dbTac.Get_One_Todo(TACHE_id);

        //ENREGISTRE LE TACHE_ID GLOBAL POUR UPDATE SUPPRESSION
        TODO_ID = tabTacOne.getID();

        dbTac.close();

        TextView titreDialog = dialog.findViewById(R.id.DTa_titre_Tac);
        TextView descDialog = dialog.findViewById(R.id.DTa_desc_Tac);
        TextView dateDialog = dialog.findViewById(R.id.DTa_date_Tac);
        TextView timeDialog = dialog.findViewById(R.id.DTa_time_Tac);

        // The raw stored date is shown first, so it stays on screen when it is too short or fails
        // to parse.
        dateDialog.setText(tabTacOne.getDate_Tac());

        String DateOrigin = tabTacOne.getDate_Tac();
        // Stored dates use year/month/day and are shown as day/month/year.
        SimpleDateFormat df_in = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        SimpleDateFormat df_out = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String formattedDate;

        try{
            //CONTROLE DE LA VALEUR DE LA DATE
            if (DateOrigin.length() >= 6) {
                // Only strings of at least 6 characters are parsed; a parse failure is logged and
                // the raw text stays.
                java.util.Date date = df_in.parse(DateOrigin);
                formattedDate = df_out.format(Objects.requireNonNull(date));
                dateDialog.setText(formattedDate);
            }
        }catch(Exception ex){
            Log.e("ParseDateCal",""+ex);
        }
        titreDialog.setText(tabTacOne.getTitre());
        descDialog.setText(tabTacOne.getDesc());
        timeDialog.setText(tabTacOne.getTime_Tac());

        // RECUPERE LA SOCIETE POUR LE TITRE
        String SocieteDialog = tabTacOne.getSociete();

        // The placeholder company "A faire" is shown as a personal task instead.
        if (SocieteDialog.equals("A faire"))
            SocieteDialog = "Tâche personnelle";

        // Capitalises only the first letter, e.g. "ACME SARL" becomes "Acme sarl"; an empty
        // company name is left as it is.
        if (SocieteDialog.length() >= 1)
            SocieteDialog = SocieteDialog.substring(0, 1).toUpperCase(Locale.getDefault()) +  SocieteDialog.substring(1).toLowerCase(Locale.getDefault());

        // The company name is HTML-encoded so that characters such as < show as text in the title.
        dialog.setTitle(Html.fromHtml(String.format("<font color='#000000'>%s</font>", TextUtils.htmlEncode(SocieteDialog)), Html.FROM_HTML_MODE_LEGACY));

        ImageButton DialogBtnBack = dialog.findViewById(R.id.dialogBtnBackTac);
        ImageButton DialogBtnModif = dialog.findViewById(R.id.dialogBtnUpdateTac);
        ImageButton DialogBtnDel = dialog.findViewById(R.id.dialogBtnDeleteTac);

        DialogBtnBack.setOnClickListener(v -> dialog.dismiss());

        // Edit closes this dialog, then passes the id as a string, the row position and "Update",
        // with an empty company and date, to MainActivity.
        DialogBtnModif.setOnClickListener(v -> {

            dialog.dismiss();

            String idString = Integer.toString(TODO_ID);

            //ENVOI VERS LE MAIN LE CRUD ET LE TACHE_ID
            final String Crud = "Update";
            final String Societe = "";
            final String DateCalendar = "";

            //LA POSITION SERT POUR LE RETOUR DANS LE MAIN
            ((MainActivity)context).displayUpdateDelTac(idString,ListPosTac,Societe,Crud,DateCalendar);

        });

        /* **************** ZONE BOUTON SUPPRESSION TACHE *********************** */
        DialogBtnDel.setOnClickListener(v -> {

            // The item dialog is dismissed as soon as the confirmation appears, so cancelling
            // there does not bring it back.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage("Etes vous sur de vouloir supprimer la tâche ");

            alertDialog.setNegativeButton("ANNULER", null);
            alertDialog.setPositiveButton("OUI", (dialog1, which) -> {
                try{
                    //SUPPRESSION DE LA TACHE
                    dbTac.Delete_Todo(TODO_ID);

                    Toast.makeText(context, "Données supprimées", Toast.LENGTH_SHORT).show();

                    // The list is redrawn with Niv0 set to 10 and Niv1 one below the tapped row;
                    // for example, row 4 gives 3.
                    int Niv0 = 10;

                    int Niv1 = ListPosTac - 1;

                    String Crud = "";
                    String CriterForm = "";
                    String CriterSearch = "";

                    //APPEL DE LA LISTE A NOUVEAU APRES SUPP
                    ((MainActivity) context).displayView(Niv0,Niv1,CriterForm,CriterSearch,Crud);

                }catch(Exception ex){
                    // If the delete throws, the error is only printed: no toast is shown and the
                    // list is not redrawn.
                    ex.printStackTrace();
                }
            });

            alertDialog.show();

            dialog.dismiss();
        });

        dialog.show();
    }
}
