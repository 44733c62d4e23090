/*
 * Binds campaign target contacts into list rows showing company, postcode, city, mail and phone,
 * and lets the user uncheck a row to exclude that contact from the campaign. The checkbox state is
 * read on every bind from Crud_Campagne for CAMP_ID. A click writes the updated exclusion string
 * back through Update_Camp_Cible3, so the database, not the views, holds the state. The canal and
 * NoCamp strings passed in decide which contact fields are hidden. CibleHolder caches each row's
 * views so recycled rows skip findViewById.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Tab_Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * List adapter for a campaign's target contacts; a row is checked unless its contact ID is in the
 * campaign's stored exclusion string, and unchecking a row adds the ID to it.
 */
public class Adapter_CibleCamp_Listing extends ArrayAdapter<Tab_Contact> {
    private final Activity activity;
    private final ArrayList<Tab_Contact> dataCi;
    private final int layoutResourceId;
    /**
     * Both must be non-null, because getView calls equals on them for every row. canal "Sms" hides
     * the mail, canal "Mail" hides the phone, and NoCamp "Yes" hides both.
     */
    private final String canal, NoCamp;
    /**
     * This key is passed to every Crud_Campagne read and write: as a string for the reads and as
     * an int for Update_Camp_Cible3.
     */
    private final int CAMP_ID;

    public Adapter_CibleCamp_Listing(Activity activity, int layoutResourceId, ArrayList<Tab_Contact> dataCi, String canal, String NoCamp, int CAMP_ID) {
        super(activity, layoutResourceId, dataCi);
        this.layoutResourceId = layoutResourceId;
        this.activity = activity;
        this.dataCi = dataCi;
        notifyDataSetChanged();
        this.canal = canal;
        this.NoCamp = NoCamp;
        this.CAMP_ID = CAMP_ID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CibleHolder holder;

        // Views are inflated and cached only for a new row. A recycled row reuses its holder, so
        // every field below must be set on each bind or it keeps the previous contact's value.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);

            holder = new CibleHolder();
            holder.HidCib = convertView.findViewById(R.id.rowCib_id);
            holder.HsocieteCib = convertView.findViewById(R.id.rowCib_societe);
            holder.HcpCib = convertView.findViewById(R.id.rowCib_cp);
            holder.HvilleCib = convertView.findViewById(R.id.rowCib_ville);
            holder.HmailCib = convertView.findViewById(R.id.rowCib_mail);
            holder.HtelCib = convertView.findViewById(R.id.rowCib_tel);
            holder.HcheckCib = convertView.findViewById(R.id.rowCib_filter);

            convertView.setTag(holder);
        } else {
            holder = (CibleHolder) convertView.getTag();
        }

        final Tab_Contact myCibCounter = dataCi.get(position);

        holder.HidCib.setText(String.valueOf(myCibCounter.getID()));
        holder.HsocieteCib.setText(myCibCounter.getSociete());

        holder.HcpCib.setText(myCibCounter.getCp());
        holder.HvilleCib.setText(myCibCounter.getVille());

        for (int i = 0, l = dataCi.size(); i < l; ++i) {
            Log.v("ListCib", myCibCounter.getMail());
        }

        // The placeholder is matched after trimming and replaced by a longer phrase in
        // colorAccent. Any other address is shown untrimmed in colorPrimaryDark. The phone line
        // below follows the same rule.
        holder.HmailCib.setText(myCibCounter.getMail().trim().equals("Pas de mails") ? "Pas de mails autorisés" : myCibCounter.getMail());

        holder.HmailCib.setTextColor(myCibCounter.getMail().trim().equals("Pas de mails") ?
                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorAccent) :
                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimaryDark));

        holder.HmailCib.setVisibility(canal.equals("Sms") || NoCamp.equals("Yes") ? View.GONE : View.VISIBLE);

        holder.HtelCib.setText(myCibCounter.getTel().trim().equals("Pas de téléphones") ? "Pas de téléphones autorisés" : myCibCounter.getTel());

        holder.HtelCib.setTextColor(myCibCounter.getTel().trim().equals("Pas de téléphones") ?
                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorAccent) :
                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimaryDark));

        holder.HtelCib.setVisibility(canal.equals("Mail") || NoCamp.equals("Yes") ? View.GONE : View.VISIBLE);

        // The checkbox and the company's strike-through are set on every bind from the stored
        // exclusion string, so a redrawn row shows an earlier uncheck.
        holder.HcheckCib.setChecked(!new Crud_Campagne(getContext()).GetCamp_Cible3_Ids(String.valueOf(CAMP_ID)).contains(String.valueOf(myCibCounter.getID())));
        // Passing 0 clears every paint flag on the company text, not only the strike-through.
        holder.HsocieteCib.setPaintFlags(holder.HcheckCib.isChecked() ? 0 : Paint.STRIKE_THRU_TEXT_FLAG);

        // The listener is replaced on each bind, so it captures this row's contact and holder, and
        // a recycled row never acts on its former contact. Each click opens its own Crud_Campagne
        // and closes it at the end.
        holder.HcheckCib.setOnClickListener(view -> {
            boolean checked = ((CheckBox) view).isChecked();

            Crud_Campagne dbCam = new Crud_Campagne(getContext());

            String data_filtre = String.valueOf(myCibCounter.getID());

            // A CheckBox toggles before its click listener runs, so checked is the new state: true
            // means the user has just re-included the contact.
            if (checked) {
                holder.HsocieteCib.setPaintFlags(0);

                List<String> Camp_cible = new ArrayList<>(dbCam.GetCamp_Cible3_Ids(String.valueOf(CAMP_ID)));

                // The ID is matched as a whole item of the list, so "1" leaves "12" alone; the
                // rest is written back joined by ", ".
                if (Camp_cible.removeAll(Collections.singleton(data_filtre))) {
                    // The list is written back only when something was removed. For the list ["4",
                    // "7", "9"], checking 7 stores "4, 9".
                    dbCam.Update_Camp_Cible3(CAMP_ID, TextUtils.join(", ", Camp_cible));
                }

            } else {

                holder.HsocieteCib.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                String Camp_cible = dbCam.GetCamp_Cible3(String.valueOf(CAMP_ID));

                // A blank stored string gets the ID alone, so no leading separator appears.
                // Unchecking 9 turns "" into "9", and turns "4, 7" into "4, 7, 9".
                if (!Camp_cible.trim().equals("")) {

                    data_filtre = Camp_cible + ", " + data_filtre;
                    dbCam.Update_Camp_Cible3(CAMP_ID, data_filtre);
                } else dbCam.Update_Camp_Cible3(CAMP_ID, data_filtre);
            }

            dbCam.GetCamp_Cible3(String.valueOf(CAMP_ID));

            dbCam.close();
        });

        // The ID view is hidden on every bind, whatever the channel flags.
        holder.HidCib.setVisibility(View.GONE);

        holder.HcountCib = convertView.findViewById(R.id.TXT_countCib);

        return convertView;
    }

    /**
     * Row view cache, stored as the inflated view's tag.
     */
    static class CibleHolder {
        TextView HidCib, HsocieteCib, HcpCib, HvilleCib, HmailCib, HtelCib, HcountCib;
        CheckBox HcheckCib;
    }
}
