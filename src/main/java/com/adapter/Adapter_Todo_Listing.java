package com.adapter;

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
import com.dorritix.Tab_Todo;

import java.util.ArrayList;

public class Adapter_Todo_Listing extends ArrayAdapter<Tab_Todo> {
    private final Activity activity;
    private final int layoutResourceId;
    /**
     * Same list handed to super; getView reads each row's record from it by position.
     */
    private final ArrayList<Tab_Todo> dataTac;
    /**
     * Compared with "Bdd" through equals on every bind, so it must not be null; any other value
     * selects the edit-button row shape.
     */
    private final String base;

    public Adapter_Todo_Listing(Activity act, int layoutResourceId, ArrayList<Tab_Todo> data, String base) {
        super(act, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.activity = act;
        this.dataTac = data;
        this.base = base;
        notifyDataSetChanged();
    }

    /**
     * Prepares the adapter view
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        TaskHolder taskHolder;

        // A non-null convertView is a recycled row that already carries its TaskHolder in its tag,
        // so inflation and the findViewById lookups run once per new row only.
        if (row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(activity);
            row = inflater.inflate(layoutResourceId, parent, false);

            taskHolder = new TaskHolder();
            taskHolder.HidTac = row.findViewById(R.id.rowTac_id);
            taskHolder.HsocieteTac = row.findViewById(R.id.rowTac_societe);
            taskHolder.HcatTac = row.findViewById(R.id.rowTac_cat);
            taskHolder.HtitreTac = row.findViewById(R.id.rowTac_titre);
            taskHolder.Hdate_todo_Tac = row.findViewById(R.id.rowTac_date_todo);
            taskHolder.Hhour_todo_Tac = row.findViewById(R.id.rowTac_hour_todo);
            // The "Bdd" lookups and the edit-button lookup are mutually exclusive, so in each mode
            // the other mode's holder fields stay null and are never touched below.
            if (base.equals("Bdd")) taskHolder.HdescTac = row.findViewById(R.id.rowTac_desc);
            if (base.equals("Bdd")) taskHolder.Hdate_todo_end_Tac = row.findViewById(R.id.rowTac_date_todo_end);
            if (base.equals("Bdd")) taskHolder.HoccurTac = row.findViewById(R.id.rowTac_occur);
            if (base.equals("Bdd")) taskHolder.HrepeatTac = row.findViewById(R.id.rowTac_repeat);
            if (base.equals("Bdd")) taskHolder.HurgenceTac = row.findViewById(R.id.rowTac_urgence);
            if (!base.equals("Bdd")) taskHolder.edit =  row.findViewById(R.id.rowTac_btn_update);

            row.setTag(taskHolder);
        }
        else
        {
            taskHolder = (TaskHolder) row.getTag();
        }

        // position comes from the list view and indexes dataTac directly.
        Tab_Todo todo = dataTac.get(position);

        // The ID travels on the button's tag so the click handler can read it back from the
        // clicked view rather than from the holder.
        if (!base.equals("Bdd")) taskHolder.edit.setTag(todo.getID());

        taskHolder.HidTac.setText(String.valueOf(todo.getID()));
        taskHolder.HsocieteTac.setText(todo.getSociete());
        taskHolder.HcatTac.setText(todo.getCat());
        taskHolder.HtitreTac.setText(todo.getTitre());
        taskHolder.Hdate_todo_Tac.setText(todo.getDate_Tac());
        taskHolder.Hhour_todo_Tac.setText(todo.getTime_Tac());

        if (base.equals("Bdd")) taskHolder.HurgenceTac.setText(todo.getCat());
        if (base.equals("Bdd")) taskHolder.HdescTac.setText(todo.getDesc());
        if (base.equals("Bdd")) taskHolder.Hdate_todo_end_Tac.setText(todo.getDate_Tac_end());
        if (base.equals("Bdd")) taskHolder.HoccurTac.setText(todo.getOccur());
        if (base.equals("Bdd")) taskHolder.HrepeatTac.setText(todo.getRepeat());

        if (!base.equals("Bdd")) {
            // A new listener is set on every bind, replacing the previous one, so a recycled
            // button always reports the ID and position of the row it currently shows.
            taskHolder.edit.setOnClickListener(v -> {
                String ID = v.getTag().toString();
                MainActivity client = (MainActivity) v.getContext();
                client.displayUpdateDelTac(ID,position, "", "Update", "");
            });
            taskHolder.HidTac.setVisibility(View.GONE);
        }

        if (base.equals("Bdd")) taskHolder.HdescTac.setVisibility(View.GONE);
        if (base.equals("Bdd")) taskHolder.Hhour_todo_Tac.setVisibility(View.GONE);

        taskHolder.HcountTac = row.findViewById(R.id.TXT_countTac);

        return row;
    }

    static class TaskHolder {
        TextView HidTac;
        TextView HcountTac;
        TextView HsocieteTac;
        TextView HtitreTac;
        TextView HcatTac;
        TextView HurgenceTac;
        TextView HdescTac;
        TextView Hdate_todo_end_Tac;
        TextView Hdate_todo_Tac;
        TextView Hhour_todo_Tac;
        TextView HoccurTac;
        TextView HrepeatTac;
        Button edit;
    }
}
