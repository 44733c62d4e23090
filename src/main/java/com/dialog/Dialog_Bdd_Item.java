/*
 * Opens a read-only detail dialog for a tapped row in one of four database listings: categories,
 * campaigns, tasks or contacts. The id of the tapped row view chooses the case. A first switch
 * reads the record id from a TextView in the row and sets the matching layout. After the title
 * divider is recoloured, a second switch on the same id loads that record through its Crud class
 * and fills the layout's fields. Only contacts and tasks set a title, which is their company name.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Campagne;
import com.dorritix.Tab_Cat;
import com.dorritix.Tab_Contact;
import com.dorritix.Tab_Todo;

import java.util.Objects;

public class Dialog_Bdd_Item implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * Record id parsed from the tapped row. It is a field, so a row whose id matches no case
     * leaves the value from the previous click in place.
     */
    private int id;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {

        Context context = v.getContext();

        String CabTitle = "";
        Dialog Bdd_Item_dialog = new Dialog(context);

        // Both switches must list the same cases. The second one looks up views in the layout that
        // this one sets.
        switch (v.getId()) {
            case R.id.BddCatLayout:
                TextView Catgetid = v.findViewById(R.id.rowCat_id);
                // The row keeps the record id as visible text, so text that is not a number makes
                // parseInt throw out of the click handler.
                id = Integer.parseInt(Catgetid.getText().toString());
                Bdd_Item_dialog.setContentView(R.layout.bdd_listing_item_cat);
                break;

            case R.id.BddCampLayout:
                TextView Camgetid = v.findViewById(R.id.rowCam_id);
                id = Integer.parseInt(Camgetid.getText().toString());
                Bdd_Item_dialog.setContentView(R.layout.bdd_listing_item_cam);
                break;

            case R.id.BddTaskLayout:
                TextView TaGetid = v.findViewById(R.id.rowTac_id);
                id = Integer.parseInt(TaGetid.getText().toString());
                Bdd_Item_dialog.setContentView(R.layout.bdd_listing_item_tac);
                break;

            case R.id.BddContactLayout:
                TextView ConGetid = v.findViewById(R.id.rowCon_id);
                id = Integer.parseInt(ConGetid.getText().toString());
                Bdd_Item_dialog.setContentView(R.layout.bdd_listing_item_con);
                break;

            // In this case no layout is set, no record is loaded, and an empty dialog with an
            // empty title is still shown.
            default:
                break;
        }

        Resources resources = context.getResources();
        int color = ContextCompat.getColor(Objects.requireNonNull(context), R.color.dialog_divider_color);
        // title Divider
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");
        View divider = Bdd_Item_dialog.findViewById(dividerId);
        if (divider != null) {
            // change divider color
            divider.setBackgroundColor(color);
        }

        switch (v.getId()) {
            case R.id.BddCatLayout:
                Crud_Cat dbCat;
                dbCat = new Crud_Cat(context);
                Tab_Cat Cat;
                // Get_One_Cat receives the id read from the row. The connection is closed as soon
                // as the record is in memory, because only its getters are used afterwards.
                Cat = dbCat.Get_One_Cat(id);
                dbCat.close();
                TextView DCati_cat;
                DCati_cat = Bdd_Item_dialog.findViewById(R.id.DCati_cat);
                String Cati_cat = Cat.getCat();
                Cati_cat += "M";
                DCati_cat.setText(Cati_cat);
                break;

            case R.id.BddCampLayout:
                Crud_Campagne dbCam;
                dbCam = new Crud_Campagne(context);
                Tab_Campagne Cam;
                Cam = dbCam.Get_One_Campagne(id);
                dbCam.close();
                TextView DCai_nom;
                DCai_nom = Bdd_Item_dialog.findViewById(R.id.DCai_nom);
                String Cai_nom = Cam.getNom_Cam();
                DCai_nom.setText(Cai_nom);
                break;

            case R.id.BddContactLayout:
                Crud_Contact dbCon;
                dbCon = new Crud_Contact(context);
                Tab_Contact Con;
                Con = dbCon.Get_One_Contact(id);
                // The company name is kept so it can become the dialog title once the fields are
                // filled.
                String Cti_societe = Con.getSociete();
                dbCon.close();
                TextView Dcoi_society = Bdd_Item_dialog.findViewById(R.id.DCoi_societe);
                TextView Dcoi_town = Bdd_Item_dialog.findViewById(R.id.DCoi_ville);
                TextView Dcoi_tovisit = Bdd_Item_dialog.findViewById(R.id.DCoi_avisiter);
                Dcoi_society.setText(Con.getSociete());
                Dcoi_town.setText(Con.getVille());
                Dcoi_tovisit.setText(Con.getQualif());
                CabTitle = Cti_societe;
                break;

            case R.id.BddTaskLayout:
                Crud_Todo dbTa;
                dbTa = new Crud_Todo(context);
                Tab_Todo Ta;
                Ta = dbTa.Get_One_Todo(id);
                // For tasks, the title is the task's company, and the body only shows the task
                // title.
                String Tacti_societe = Ta.getSociete();
                dbTa.close();
                TextView DTai_titre;
                DTai_titre = Bdd_Item_dialog.findViewById(R.id.DTai_titre);
                String Tai_titre = Ta.getTitre();
                DTai_titre.setText(Tai_titre);
                CabTitle = Tacti_societe;
                break;

            default:
                break;
        }

        // CabTitle is escaped so that a company name shows as text in the HTML title.
        Bdd_Item_dialog.setTitle(Html.fromHtml("<font color='#000000'>" + TextUtils.htmlEncode(String.valueOf(CabTitle)) + "</font>", Html.FROM_HTML_MODE_LEGACY));
        Bdd_Item_dialog.show();

    }

    /**
     * The two selection callbacks do nothing, and only onItemClick reacts.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
