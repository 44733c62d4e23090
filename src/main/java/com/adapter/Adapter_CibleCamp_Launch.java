/*
 * Lists the Tab_Contact targets of a campaign launch, showing each contact's mail and phone
 * according to the channel. A canal of "Sms" hides the mail view and "Mail" hides the phone view,
 * while NoCamp equal to "yes" hides both. The placeholder values "Pas de mails" and "Pas de
 * téléphones" are replaced with longer notices in the accent color, and real values use
 * colorPrimaryDark. The id view is always hidden.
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
import com.dorritix.Tab_Contact;

import java.util.ArrayList;

public class Adapter_CibleCamp_Launch extends ArrayAdapter<Tab_Contact> {

    private final int layoutResourceId;
    private final Activity activity;
    private final ArrayList<Tab_Contact> dataLaunch;
    private final String canal;
    /**
     * Compared with "yes"; that value hides both contact views, and any other value leaves
     * visibility to canal.
     */
    private final String NoCamp;

    public Adapter_CibleCamp_Launch(Activity context, int layoutResourceId, ArrayList<Tab_Contact> user_information, String canal, String NocampEdit) {

        super(context, layoutResourceId, user_information);
        this.layoutResourceId = layoutResourceId;
        this.activity = context;
        this.dataLaunch = user_information;
        notifyDataSetChanged();
        this.canal = canal;
        this.NoCamp = NocampEdit ;

    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row;
        CibleHolder holder;
        if (convertView == null) {
            row = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
            holder = new CibleHolder();

            holder.HidLaunch = row.findViewById(R.id.rowLaunch_id);
            holder.HmailLaunch = row.findViewById(R.id.rowLaunch_mail);
            holder.HtelLaunch = row.findViewById(R.id.rowLaunch_tel);

            row.setTag(holder);

        } else {
            row = convertView;
            holder = (CibleHolder) row.getTag();
        }
        final Tab_Contact user = dataLaunch.get(position);


        holder.HidLaunch.setText(String.valueOf(user.getID()));
        String NoMails = "Pas de mails autorisés";
        // Trimming lets a padded placeholder still match. The color is set in both branches
        // because a recycled row may still carry the other branch's color.
        if(user.getMail().trim().equals("Pas de mails")){
            holder.HmailLaunch.setText(NoMails);
            holder.HmailLaunch.setTextColor(row.getResources().getColor(R.color.colorAccent));
        }else{
            holder.HmailLaunch.setText(user.getMail());
            holder.HmailLaunch.setTextColor(row.getResources().getColor(R.color.colorPrimaryDark));
        }
        // For example, canal "Sms" with NoCamp "no" hides the mail and keeps the phone, while
        // "Mail" does the reverse; any other canal shows both unless NoCamp is "yes".
        holder.HmailLaunch.setVisibility(canal.equals("Sms") || NoCamp.equals("yes") ? View.GONE : View.VISIBLE);
        String NoTel = "Pas de téléphones autorisés";
        if(user.getTel().trim().equals("Pas de téléphones")){
            holder.HtelLaunch.setText(NoTel);
            holder.HtelLaunch.setTextColor(row.getResources().getColor(R.color.colorAccent));
        }else{
            holder.HtelLaunch.setText(user.getTel());
            holder.HtelLaunch.setTextColor(row.getResources().getColor(R.color.colorPrimaryDark));
        }
        holder.HtelLaunch.setVisibility(canal.equals("Mail")  || NoCamp.equals("yes")? View.GONE : View.VISIBLE);
        // The id is written but never shown in this list.
        holder.HidLaunch.setVisibility(View.GONE);
        holder.HcountLaunch = row.findViewById(R.id.TXT_countLaunch);

        return row;
    }

    /**
     * Row view cache created once per inflated row and reused through the row tag.
     */
    static class CibleHolder {


        TextView HidLaunch;
        TextView HmailLaunch;
        TextView HtelLaunch;

        TextView HcountLaunch;

    }

}
