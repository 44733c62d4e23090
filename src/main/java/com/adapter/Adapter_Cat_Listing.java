/*
 * Lists Tab_Cat records as rows with an id, a category text and a status. When base is not "Bdd",
 * the status is drawn as an image: a trimmed value of "0" shows the stopwatch drawable and any
 * other value shows the success drawable. In that mode the id view is also hidden. In "Bdd" mode
 * the raw status string goes into a text view. Both modes read the same view id, rowCat_status, as
 * an ImageView or a TextView, so the row layout passed in must match the mode.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlara.R;
import com.dorritix.Tab_Cat;

import java.util.ArrayList;

public class Adapter_Cat_Listing extends ArrayAdapter<Tab_Cat> {

    private final int layoutResourceId;
    private final Activity activity;
    private final ArrayList<Tab_Cat> dataCat;
    private final String base;
    private int ListPosCat_Adapt;

    public Adapter_Cat_Listing(Activity context, int layoutResourceId, ArrayList<Tab_Cat> user_information, String base) {
        super(context, layoutResourceId, user_information);
        this.layoutResourceId = layoutResourceId;
        this.activity = context;
        this.dataCat = user_information;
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

            holder.HidCat = row.findViewById(R.id.rowCat_id);
            holder.HcatCat_Text = row.findViewById(R.id.rowCat_cat);
            // The same view id is stored as an ImageView or a TextView depending on the mode, so
            // only one of the two holder fields is ever set.
            if (!base.equals("Bdd")) {
                holder.status = row.findViewById(R.id.rowCat_status);
            }
            if (base.equals("Bdd")) {
                holder.HstaCat_Text = row.findViewById(R.id.rowCat_status);
            }
            row.setTag(holder);


        } else {
            row = convertView;
            holder = (UserHolder) row.getTag();
        }
        final Tab_Cat user = dataCat.get(position);
       // Trimming makes " 0 " count as "0"; for example "0" shows the stopwatch and "1" shows
       // success. The status must not be null here, since trim is called on it.
       if(!base.equals("Bdd")) holder.status.setImageDrawable(user.getStatus().trim().equals("0") ? row.getResources().getDrawable(R.drawable.stopwatch) : row.getResources().getDrawable(R.drawable.success));
       else {
           holder.HstaCat_Text.setText(user.getStatus());
       }
        holder.HidCat.setText(String.valueOf(user.getID()));

        holder.HcatCat_Text.setText(user.getCat());

        // Only the image mode hides the id; in "Bdd" mode it stays visible.
        if (!base.equals("Bdd")) {
            holder.HidCat.setVisibility(View.GONE);
        }
        holder.HcountCat = row.findViewById(R.id.TXT_countCat);

        return row;
    }

    /**
     * Row view cache; status and HstaCat_Text are filled in different modes.
     */
    static class UserHolder {


        ImageView status;

        TextView HidCat;
        TextView HcatCat_Text;
        TextView HstaCat_Text;

        TextView HcountCat;

    }

}
