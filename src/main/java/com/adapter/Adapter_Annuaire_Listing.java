/*
 * Binds a list of Tab_Xcanal records to list rows and lets the user open one for editing. Each row
 * caches its child views in an AnnuaireHolder stored in the row tag. For each position the adapter
 * fills the text views, hides the id view, and stores the record's societe and id as keyed tags on
 * the row button. A tap on the button looks up a contact id by that societe through Crud_Contact,
 * then asks MainActivity to show its update screen and close the directory dialog.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Contact;
import com.dorritix.Tab_Xcanal;

import java.util.ArrayList;

public class Adapter_Annuaire_Listing extends ArrayAdapter<Tab_Xcanal> {

    private final int layoutResourceId;
    private final Activity activity;
    /**
     * Same list reference handed to the superclass; getView indexes it directly by position, so it
     * must hold at least as many items as the adapter reports.
     */
    private ArrayList<Tab_Xcanal> data_Te;

    public Adapter_Annuaire_Listing(Activity context, int layoutResourceId, ArrayList<Tab_Xcanal> test) {
        super(context, layoutResourceId, test);
        this.layoutResourceId = layoutResourceId;
        this.activity = context;
        this.data_Te=test;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View row;
        final AnnuaireHolder holder;
        // A new row inflates the layout once and caches its child lookups in the tag; a recycled
        // row reuses that holder, so every view below must be rewritten on each call or it keeps
        // the previous record's values.
        if (convertView == null) {
            row = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
            holder = new AnnuaireHolder();
            holder.Hid = row.findViewById(R.id.rowT_id);
            holder.Hsociete = row.findViewById(R.id.rowT_societe);
            holder.Hxtel = row.findViewById(R.id.rowT_xtel);
            holder.Hnotesxtel = row.findViewById(R.id.rowT_notesxtel);
            holder.go = row.findViewById(R.id.rowT_btn_go);

            row.setTag(holder);

        } else {
            row = convertView;
            holder = (AnnuaireHolder) row.getTag();
        }

        final Tab_Xcanal user = data_Te.get(position);

        holder.Hid.setText(String.valueOf (user.getID()));
        holder.Hsociete.setText(user.getSociete());
        holder.Hxtel.setText(user.getXcanal());
        holder.Hnotesxtel.setText(user.getNotesXcanal());
        // Tags keyed by view ids let one button carry two values; the click handler reads the
        // societe tag back, so a recycled button always acts on the record last bound to it.
        holder.go.setTag(R.id.rowT_societe, user.getSociete());
        holder.go.setTag(R.id.rowT_id,user.getID());

        // The listener is replaced on every bind, so the captured position always matches the
        // row's current record; the cast to MainActivity requires the rows to be inflated from
        // that activity.
        holder.go.setOnClickListener(view -> {


            String societeSend = view.getTag(R.id.rowT_societe).toString();

            Crud_Contact dbContact = new Crud_Contact(view.getContext());

            // The id sent on comes from a database lookup by societe, not from the record's own
            // id, and the helper is closed right after this single query.
            int bddId = dbContact.GetId_Contact(societeSend);
            dbContact.close();

            ((MainActivity) view.getContext()).displayUpdateDelCon(Integer.toString(bddId),position,"A","Update");

            ((MainActivity) view.getContext()).closeDialogAnnuaire();

        });


        // The id is still written above but kept out of sight in the row.
        holder.Hid.setVisibility(View.GONE);


        return row;
    }


    /**
     * View lookups for one row, created once per inflated row and reused through the row tag.
     */
    static class AnnuaireHolder {

        /* Data for listing */

        TextView Hid;

        TextView Hsociete;

        TextView Hxtel;

        TextView Hnotesxtel;

        ImageButton go ;

    }

}
