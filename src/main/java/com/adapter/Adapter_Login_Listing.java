/*
 * Binds login records into list rows showing ID, uid, name, email and creation time. It caches the
 * row views in UserHolder so recycled rows skip findViewById, and outside "Bdd" mode it hides the
 * ID view.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlara.R;
import com.dorritix.Tab_Login;

import java.util.ArrayList;

public class Adapter_Login_Listing extends ArrayAdapter<Tab_Login> {
    private final Activity activity;
    private final ArrayList<Tab_Login> dataLog;
    private final int layoutResourceId;
    /**
     * Must be non-null, because it is compared on every bind. It stays fixed, so the ID visibility
     * chosen below is the same for all rows.
     */
    private final String base;

    public Adapter_Login_Listing(Activity activity, int layoutResourceId, ArrayList<Tab_Login> dataLog, String base) {
        super(activity, layoutResourceId, dataLog);
        this.layoutResourceId = layoutResourceId;
        this.activity = activity;
        this.dataLog = dataLog;
        this.base = base;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder holder;

        // Views are looked up only when a row is inflated. All five text fields are rewritten on
        // every bind, so a recycled row never shows a former record.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);

            holder = new UserHolder();
            holder.HidLog = convertView.findViewById(R.id.rowLog_id);
            holder.HuidLog_Text = convertView.findViewById(R.id.rowLog_uid);
            holder.HnameLog_Text = convertView.findViewById(R.id.rowLog_name);
            holder.HemailLog_Text = convertView.findViewById(R.id.rowLog_email);
            holder.HcreatedatLog_Text = convertView.findViewById(R.id.rowLog_created_at);

            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();

        }

        final Tab_Login myLoggerCounter = dataLog.get(position);

        holder.HidLog.setText(String.valueOf(myLoggerCounter.getID()));
        holder.HuidLog_Text.setText(myLoggerCounter.getUid());
        holder.HnameLog_Text.setText(myLoggerCounter.getName());
        holder.HemailLog_Text.setText(myLoggerCounter.getEmail());
        holder.HcreatedatLog_Text.setText(myLoggerCounter.getCreatedAt());

        if (!base.equals("Bdd")) {
            holder.HidLog.setVisibility(View.GONE);
        }

        holder.HcountLog = convertView.findViewById(R.id.TXT_countLog);

        return convertView;
    }

    /**
     * Row view cache, stored as the inflated view's tag.
     */
    static class UserHolder {
        TextView HidLog, HuidLog_Text, HnameLog_Text, HemailLog_Text, HcreatedatLog_Text, HcountLog;
    }
}
