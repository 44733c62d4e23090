/*
 * Shows Tab_CampCon records as list rows, with one text view per record field. A row is inflated
 * only when no recycled view is offered, and its thirteen field views are cached in a UserHolder
 * kept in the row tag. Recycled rows get that holder back, and every field is written again so no
 * value from an earlier record remains. Each value goes through String.valueOf, so numbers and
 * null references alike become text; a null shows as "null".
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlara.R;
import com.dorritix.Tab_CampCon;

import java.util.ArrayList;

public class Adapter_CampCon_Listing extends ArrayAdapter<Tab_CampCon> {

    private final int layoutResourceId;
    private final Activity activity;
    /**
     * Same list given to ArrayAdapter, which supplies the row count; getView reads records from it
     * by position.
     */
    private final ArrayList<Tab_CampCon> dataCamC;


    public Adapter_CampCon_Listing(Activity context, int layoutResourceId, ArrayList<Tab_CampCon> user_information, String base) {
        super(context, layoutResourceId, user_information);
        this.layoutResourceId = layoutResourceId;
        this.activity = context;
        this.dataCamC = user_information;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row;
        UserHolder holder;
        // Inflating against the parent without attaching gives the row the parent's layout
        // parameters while leaving the list view to add it itself.
        if (convertView == null) {
            row = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
            holder = new UserHolder();

            holder.HidCamC = row.findViewById(R.id.rowCamC_id);
            holder.Hdate_launch_CamC = row.findViewById(R.id.rowCamC_date_launch);
            holder.Hnom_CamC = row.findViewById(R.id.rowCamC_nom);
            holder.Hdate_relance_CamC = row.findViewById(R.id.rowCamC_date_relance);
            holder.Hdate_call_CamC = row.findViewById(R.id.rowCamC_date_call);
            holder.Hinteret_CamC = row.findViewById(R.id.rowCamC_interet);
            holder.Hdate_rdv_CamC = row.findViewById(R.id.rowCamC_date_rdv);
            holder.Hvente_CamC = row.findViewById(R.id.rowCamC_vente);
            holder.Hcomm_CamC = row.findViewById(R.id.rowCamC_comm);
            holder.Hstop_CamC = row.findViewById(R.id.rowCamC_stop);
            holder.Hvide1_CamC = row.findViewById(R.id.rowCamC_vide1);
            holder.Hvide2_CamC = row.findViewById(R.id.rowCamC_vide2);
            holder.Hvide3_CamC = row.findViewById(R.id.rowCamC_vide3);

            row.setTag(holder);

        } else {
            row = convertView;
            holder = (UserHolder) row.getTag();
        }

        // The position comes from the list view and is within the adapter's count, which is the
        // size of this list.
        Tab_CampCon user = dataCamC.get(position);
        holder.HidCamC.setText(String.valueOf(user.getID()));
        holder.Hdate_launch_CamC.setText(String.valueOf(user.getDate_launch_CamC()));
        holder.Hnom_CamC.setText(String.valueOf(user.getNom_CamC()));
        holder.Hdate_relance_CamC.setText(String.valueOf(user.getDate_relance_CamC()));
        holder.Hdate_call_CamC.setText(String.valueOf(user.getDate_call_CamC()));
        holder.Hinteret_CamC.setText(String.valueOf(user.getInteret_CamC()));
        holder.Hdate_rdv_CamC.setText(String.valueOf(user.getDate_rdv_CamC()));
        holder.Hvente_CamC.setText(String.valueOf(user.getVente_CamC()));
        holder.Hcomm_CamC.setText(String.valueOf(user.getComm_CamC()));
        holder.Hstop_CamC.setText(String.valueOf(user.getStop_CamC()));
        holder.Hvide1_CamC.setText(String.valueOf(user.getVide1_CamC()));
        holder.Hvide2_CamC.setText(String.valueOf(user.getVide2_CamC()));
        holder.Hvide3_CamC.setText(String.valueOf(user.getVide3_CamC()));
        // Looked up on each bind rather than cached with the other views; findViewById yields null
        // when the row layout has no view with this id.
        holder.HcountCamC = row.findViewById(R.id.TXT_countBdd);

        return row;
    }

    /**
     * Cached field views for one row; a holder is created only for a newly inflated row.
     */
    static class UserHolder {

        TextView HidCamC;
        TextView Hdate_launch_CamC;
        TextView Hnom_CamC;
        TextView Hdate_relance_CamC;
        TextView Hdate_call_CamC;
        TextView Hinteret_CamC;
        TextView Hdate_rdv_CamC;
        TextView Hvente_CamC;
        TextView Hcomm_CamC;
        TextView Hstop_CamC;
        TextView Hvide1_CamC;
        TextView Hvide2_CamC;
        TextView Hvide3_CamC;

        TextView HcountCamC;

    }

}
