/*
 * Binds contacts into list rows with an icon for the qualification value and text for ID, company,
 * name and category. The base string picks one of two behaviours. With "Bdd", the city view is
 * neither looked up nor filled and the ID stays visible. With any other value, the city is shown
 * and the ID is hidden. UserHolder caches the row views so a recycled row skips findViewById.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlara.R;
import com.dorritix.Tab_Contact;

import java.util.ArrayList;

public class Adapter_Contact_Listing extends ArrayAdapter<Tab_Contact> {
    private final Activity activity;
    private final ArrayList<Tab_Contact> dataCon;
    private final int layoutResourceId;
    private int ListPosCon_Adapt;
    /**
     * Must be non-null, because getView compares it with "Bdd" on every bind. It is fixed for the
     * adapter's life, so every row, new or recycled, follows the same branch.
     */
    private final String base;

    public Adapter_Contact_Listing (Activity activity, int layoutResourceId, ArrayList<Tab_Contact> dataCon, String base) {
        super(activity, layoutResourceId, dataCon);
        this.layoutResourceId = layoutResourceId;
        this.activity = activity;
        this.dataCon = dataCon;
        this.base = base;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);

            holder = new UserHolder();
            holder.HidCon = convertView.findViewById(R.id.rowCon_id);
            holder.HsocieteCon = convertView.findViewById(R.id.rowCon_societe);
            holder.HnomCon = convertView.findViewById(R.id.rowCon_nom);
            holder.HcatCon = convertView.findViewById(R.id.rowCon_cat);
            // HvilleCon stays null in "Bdd" mode, which is why every later use of it sits behind
            // the same check.
            if (!base.equals("Bdd"))
                holder.HvilleCon = convertView.findViewById(R.id.rowCon_ville);
            holder.qualif = convertView.findViewById(R.id.rowCon_qualif);

            convertView.setTag(holder);

            ListPosCon_Adapt = position;
        } else {
            holder = (UserHolder) convertView.getTag();
        }

        final Tab_Contact myContactCounter = dataCon.get(position);

        // Trimmed "1", "3" and "4" each pick their own icon; null, "2" and any other value fall
        // back to ic_qualif_2. The icon is set on every bind, so a recycled row does not keep the
        // previous one.
        if (myContactCounter.getQualif() != null) {
            holder.qualif.setImageDrawable(myContactCounter.getQualif().trim().equals("1") ? convertView.getResources().getDrawable(R.drawable.ic_qualif_1) : myContactCounter.getQualif().trim().equals("3") ? convertView.getResources().getDrawable(R.drawable.ic_qualif_3) : myContactCounter.getQualif().trim().equals("4") ? convertView.getResources().getDrawable(R.drawable.ic_qualif_4) :
                    convertView.getResources().getDrawable(R.drawable.ic_qualif_2));
        } else {
            holder.qualif.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_qualif_2));
        }

        holder.HidCon.setText(String.valueOf(myContactCounter.getID()));
        holder.HsocieteCon.setText(myContactCounter.getSociete());
        holder.HnomCon.setText(myContactCounter.getNom());
        holder.HcatCon.setText(myContactCounter.getCat());
        if (!base.equals("Bdd"))
            holder.HvilleCon.setText(myContactCounter.getVille());

        // The ID view is never set back to VISIBLE. Rows stay consistent only because base cannot
        // change between binds.
        if (!base.equals("Bdd")) {
            holder.HidCon.setVisibility(View.GONE);
        }

        holder.HcountCon = convertView.findViewById(R.id.TXT_countCon);

        return convertView;
    }

    static class UserHolder {
        TextView HidCon, HsocieteCon, HnomCon, HcatCon, HvilleCon, HcountCon;
        ImageView qualif;
    }
}
