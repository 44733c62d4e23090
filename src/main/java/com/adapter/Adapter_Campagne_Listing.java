/*
 * Renders Tab_Campagne records in one of two modes, chosen by the base string given at
 * construction: "Bdd" or any other value. In "Bdd" mode the holder caches every campaign field
 * view and fills it. It then hides all but the id, name, criteria and cible3 views. In the other
 * mode it caches only the id, start date, name, canal and target views plus an edit button, and it
 * hides the id. The edit button carries the record id as its tag, and a tap passes that id and the
 * row position to MainActivity.displayUpdateDelCam.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Tab_Campagne;

import java.util.ArrayList;

public class Adapter_Campagne_Listing extends ArrayAdapter<Tab_Campagne> {

    private final int layoutResourceId;
    private final Activity activity;
    private final ArrayList<Tab_Campagne> dataCam;
    /**
     * Final, so all rows from one adapter share one mode; the holder fields left null in one mode
     * are only read under the matching base check. It must not be null, since equals is called on
     * it.
     */
    private final String base;

    public Adapter_Campagne_Listing(Activity context, int layoutResourceId, ArrayList<Tab_Campagne> user_information, String base) {
        super(context, layoutResourceId, user_information);
        this.layoutResourceId = layoutResourceId;
        this.activity = context;
        this.dataCam = user_information;
        this.base = base;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row;
        UserHolder holder;
        if (convertView == null) {
            row = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
            holder = new UserHolder();
            holder.HidCam = row.findViewById(R.id.rowCam_id);
            holder.HdatedebutCam = row.findViewById(R.id.rowCam_date_debut);
            // Views read only in "Bdd" mode are looked up only there, and the edit button only in
            // the other mode, so each holder holds just what its mode uses.
            if(base.equals("Bdd")) {holder.HdateRelanceCam = row.findViewById(R.id.rowCam_date_relance);}
            holder.HnomCam = row.findViewById(R.id.rowCam_nom);
            holder.HcanalCam = row.findViewById(R.id.rowCam_canal);
            if(base.equals("Bdd")) {holder.HdescCam = row.findViewById(R.id.rowCam_desc);}
            if(base.equals("Bdd")) {holder.HobjetmailCam = row.findViewById(R.id.rowCam_objet_mail);}
            if(base.equals("Bdd")) {holder.HmessageCam = row.findViewById(R.id.rowCam_message);}
            if(base.equals("Bdd")) {holder.HfichiermailCam = row.findViewById(R.id.rowCam_fichier_mail);}
            if(base.equals("Bdd")) {holder.HfichierjointCam = row.findViewById(R.id.rowCam_fichier_joint);}
            holder.HcibleCam = row.findViewById(R.id.rowCam_cible);
            if(base.equals("Bdd")) {holder.HcriteriaCam = row.findViewById(R.id.rowCam_criteria);}
            if(base.equals("Bdd")) {holder.Hcible3Cam = row.findViewById(R.id.rowCam_cible3);}
            if(!base.equals("Bdd")) {holder.edit = row.findViewById(R.id.rowCam_btn_update);}

            row.setTag(holder);

        } else {
            row = convertView;
            holder = (UserHolder) row.getTag();
        }
        final Tab_Campagne user = dataCam.get(position);
        // The record id rides on the button tag, so the click handler reads it from the clicked
        // view rather than from a captured record.
        if(!base.equals("Bdd")) {holder.edit.setTag(user.getID());}
        holder.HidCam.setText(String.valueOf(user.getID()));
        holder.HdatedebutCam.setText(user.getDate_debut_Cam());
        if(base.equals("Bdd")){holder.HdateRelanceCam.setText(user.getDate_relance_Cam());}
        holder.HnomCam.setText(user.getNom_Cam());
        holder.HcanalCam.setText(user.getCanal_Cam());
        if(base.equals("Bdd")) {holder.HdescCam.setText(user.getDescriptif_Cam());}
        if(base.equals("Bdd")) {holder.HobjetmailCam.setText(user.getObjet_mail_Cam());}
        if(base.equals("Bdd")) {holder.HmessageCam.setText(user.getMessage_sms_mail_Cam());}
        if(base.equals("Bdd")) {holder.HfichiermailCam.setText(user.getFichier_mail_Cam());}
        if(base.equals("Bdd")) {holder.HfichierjointCam.setText(user.getFichier_joint_Cam());}
        // In "Bdd" mode the count text is shown as stored. Otherwise a null count shows the
        // txt_pas_de_cible resource, exactly "1 prospects" shows countProspect1, an empty string
        // shows "Pas de cible", and any other value, such as "12 prospects", is shown unchanged.
        if(base.equals("Bdd")){
            holder.HcibleCam.setText(user.getNb_cible_Cam());
        }
        else{
            if(user.getNb_cible_Cam() != null) {
                if (user.getNb_cible_Cam().equals("1 prospects")) {
                    holder.HcibleCam.setText(R.string.countProspect1);
                } else {
                    String texte = "Pas de cible";
                    if (!user.getNb_cible_Cam().isEmpty()) {
                        texte = user.getNb_cible_Cam();
                    }
                    holder.HcibleCam.setText(texte);
                }
            }else{
                holder.HcibleCam.setText(R.string.txt_pas_de_cible);
            }

        }
        if(base.equals("Bdd")) {holder.HcriteriaCam.setText(user.getCriteria_Cam());}
        if(base.equals("Bdd")) {holder.Hcible3Cam.setText(user.getCible3_Cam());}

        // The listener is set again on every bind so the captured position is the row's current
        // one.
        if(!base.equals("Bdd")) {holder.edit.setOnClickListener(view -> {
                ((MainActivity) view.getContext()).displayUpdateDelCam(view.getTag().toString(), position, "","Update");
            }
        );

            holder.HidCam.setVisibility(View.GONE);
        }

        // These views are filled above and then hidden on every bind; since the mode never
        // changes, a recycled row has already hidden them the same way.
        if (base.equals("Bdd")) {

            holder.HdatedebutCam.setVisibility(View.GONE);
            holder.HdateRelanceCam.setVisibility(View.GONE);
            holder.HdescCam.setVisibility(View.GONE);
            holder.HcanalCam.setVisibility(View.GONE);
            holder.HobjetmailCam.setVisibility(View.GONE);
            holder.HmessageCam.setVisibility(View.GONE);
            holder.HfichiermailCam.setVisibility(View.GONE);
            holder.HfichierjointCam.setVisibility(View.GONE);
            holder.HcibleCam.setVisibility(View.GONE);
        }
        // findViewById returns null here when the row layout has no view with this id.
        holder.HcountCam = row.findViewById(R.id.TXT_countCam);

        return row;
    }

    /**
     * Per-row view cache; which fields are filled depends on the adapter's base mode.
     */
    static class UserHolder {


        Button edit;
        TextView HidCam;
        TextView HdatedebutCam;
        TextView HdateRelanceCam;
        TextView HnomCam;
        TextView HcanalCam;
        TextView HdescCam;
        TextView HobjetmailCam;
        TextView HmessageCam;
        TextView HfichiermailCam;
        TextView HfichierjointCam;
        TextView HcibleCam;
        TextView HcriteriaCam;
        TextView Hcible3Cam;

        TextView HcountCam;

    }

}
