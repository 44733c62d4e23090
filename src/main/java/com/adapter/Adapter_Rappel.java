package com.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class Adapter_Rappel extends ArrayAdapter<Tab_Todo> {
    private final Activity activity;
    private final ArrayList<Tab_Todo> my_array_Tac;
    private final int layoutResourceId;
    private final String RCF, Rdv;
    private final AtomicReference<Context> context = new AtomicReference<>();
    /**
     * These fields are shared between the delete listener and the dialogs it opens: they are set
     * on the click and read when a dialog button is pressed.
     */
    private String Occur_S, TODO_id, Date_Click, Date_Click_MM, Date_Click_yyyy;
    private Crud_Todo dbTac;
    private final CharSequence[] ListCheck = new CharSequence[]{" Tous les évènements ", " Seulement cet évènement ", " Cet évènement et les suivants "};

    public Adapter_Rappel(Activity activity, int layoutResourceId, ArrayList<Tab_Todo> my_array_Tac, Context context, String RCF, String Rdv) {
        super(activity, layoutResourceId, my_array_Tac);
        this.layoutResourceId = layoutResourceId;
        this.activity = activity;
        this.my_array_Tac = my_array_Tac;
        notifyDataSetChanged();
        this.context.set(context);
        this.RCF = RCF;
        this.Rdv = Rdv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context.set(getContext());
        TaskHolder taskHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);

            taskHolder = new TaskHolder();
            taskHolder.Hid = convertView.findViewById(R.id.rowR_id);
            taskHolder.Hoccur = convertView.findViewById(R.id.rowR_occur);
            taskHolder.Hsociete = convertView.findViewById(R.id.rowR_societe);
            taskHolder.Hcat = convertView.findViewById(R.id.rowR_cat);
            taskHolder.Htitre = convertView.findViewById(R.id.rowR_titre);
            taskHolder.Hrappel = convertView.findViewById(R.id.rowR_rappel);
            taskHolder.Htime = convertView.findViewById(R.id.rowR_time);
            taskHolder.go = convertView.findViewById(R.id.rowR_btn_go);
            taskHolder.delete = convertView.findViewById(R.id.rowR_btn_delete);
            // Visibility is set only on inflation. RCF is final, so recycled rows keep the right
            // visibility.
            taskHolder.delete.setVisibility(RCF.equals("C") ? View.VISIBLE : View.GONE);

            convertView.setTag(taskHolder);
        } else {
            taskHolder = (TaskHolder) convertView.getTag();
        }

        final Tab_Todo myTaskCounter = my_array_Tac.get(position);

        taskHolder.Hid.setText(String.valueOf(myTaskCounter.getID()));
        taskHolder.Hoccur.setText(myTaskCounter.getOccur());
        taskHolder.Hsociete.setText(myTaskCounter.getSociete());
        taskHolder.Hcat.setText(myTaskCounter.getCat());
        taskHolder.Htitre.setText(myTaskCounter.getTitre());
        taskHolder.Hrappel.setText(myTaskCounter.getDate_Tac());
        taskHolder.Htime.setText(myTaskCounter.getTime_Tac());

        // Update event
        taskHolder.go.setTag(R.id.rowR_id, myTaskCounter.getID());
        // The row's ID and date are stored on the button as tags keyed by view IDs. The listener
        // therefore reads the values of the row the button was last bound to.
        taskHolder.go.setTag(R.id.rowR_rappel, myTaskCounter.getDate_Tac());
        taskHolder.go.setOnClickListener(view -> {
            TODO_id = view.getTag(R.id.rowR_id).toString();
            Date_Click = view.getTag(R.id.rowR_rappel).toString();
            // Characters 3 to 4 are taken as the month and the last four as the year, so a date
            // laid out as dd/MM/yyyy yields "MM/yyyy". A string shorter than five characters
            // throws here.
            Date_Click_MM = Date_Click.substring(3, 5);
            Date_Click_yyyy = Date_Click.substring(Date_Click.length() - 4);

            ((MainActivity) view.getContext()).displayUpdateDelTac(TODO_id, position, RCF, "Update", Date_Click_MM + "/" + Date_Click_yyyy);

            // This runs right after MainActivity is asked for the update view.
            if (Rdv.equals("No"))
                ((MainActivity) view.getContext()).closeDialogRelance(RCF);
            else
                ((MainActivity) view.getContext()).closeDialogRdv(RCF);
        });

        // Delete the task
        taskHolder.delete.setTag(R.id.rowR_id, myTaskCounter.getID());
        taskHolder.delete.setTag(R.id.rowR_rappel, myTaskCounter.getDate_Tac());
        taskHolder.delete.setTag(R.id.rowR_occur, myTaskCounter.getOccur());

        taskHolder.delete.setOnClickListener(view -> {
            TODO_id = view.getTag(R.id.rowR_id).toString();
            dbTac = new Crud_Todo(getContext());
            // The task is reloaded from the database by ID. Its stored repeat value, not the row's
            // text, decides which dialog appears.
            Tab_Todo myTaskData = dbTac.Get_One_Todo(Integer.parseInt(TODO_id));
            String Date_Tac = dbTac.GetDateTac_TodoCon(TODO_id);

            Date_Click = view.getTag(R.id.rowR_rappel).toString();
            Date_Click_MM = Date_Click.substring(3, 5);
            Date_Click_yyyy = Date_Click.substring(Date_Click.length() - 4);

            Occur_S = view.getTag(R.id.rowR_occur).toString();

            if (!myTaskData.getRepeat().equals("U")) {
                showRadioButtonDialog(Occur_S, Date_Click, Date_Tac);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("Etes vous sûr de vouloir supprimer cette tâche ?");
                builder.setNegativeButton("ANNULER", null);
                builder.setPositiveButton("OUI", (dialog, which) -> {
                    try {
                        dbTac.Delete_Todo(Integer.parseInt(TODO_id));
                        Toast.makeText(getContext(), "Tache supprimée", Toast.LENGTH_SHORT).show();

                        ((MainActivity) getContext()).displayViewCal(Date_Click_MM + "/" + Date_Click_yyyy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.show();
            }

            // This runs as soon as a dialog is shown, before the user answers, since show does not
            // block.
            if (Rdv.equals("No"))
                ((MainActivity) view.getContext()).closeDialogRelance(RCF);
            else
                ((MainActivity) view.getContext()).closeDialogRdv(RCF);
        });

        taskHolder.Hid.setVisibility(View.GONE);
        taskHolder.Hoccur.setVisibility(View.GONE);

        return convertView;
    }

    private void showRadioButtonDialog(final String Occur_S, final String Date_Click, final String Date_Tac) {
        final Dialog selectDialog = new Dialog(getContext());
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setContentView(R.layout.dialog_custom_check);
        RadioButton radio1 = selectDialog.findViewById(R.id.RB1_T);
        RadioButton radio2 = selectDialog.findViewById(R.id.RB2_T);
        RadioButton radio3 = selectDialog.findViewById(R.id.RB3_T);
        radio1.setText(ListCheck[0]);
        radio2.setText(ListCheck[1]);
        radio3.setText(ListCheck[2]);
        Button btn = selectDialog.findViewById(R.id.YC_btnDialog_Y);
        Button cancelBtn = selectDialog.findViewById(R.id.YC_btnDialog_C);

        cancelBtn.setOnClickListener(view -> selectDialog.dismiss());

        btn.setOnClickListener(view -> {
            // Only the first choice asks for confirmation and deletes the whole task. The second
            // calls Occur_Part with mode 2; the third, or no choice at all, calls it with mode 3.
            if (radio1.isChecked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Etes vous sûr de vouloir supprimer cette tâche ?");
                builder.setNegativeButton("ANNULER", null);
                builder.setPositiveButton("OUI", (dialog, which) -> {
                    try {
                        dbTac.Delete_Todo(Integer.parseInt(TODO_id));
                        Toast.makeText(getContext(), "Tache supprimée", Toast.LENGTH_SHORT).show();

                        ((MainActivity) getContext()).displayViewCal(Date_Click_MM + "/" + Date_Click_yyyy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.show();
            } else if (radio2.isChecked())
                dbTac.Occur_Part(Occur_S, Date_Click, 2, Date_Tac, TODO_id, Date_Click_MM, Date_Click_yyyy);
            else
                dbTac.Occur_Part(Occur_S, Date_Click, 3, Date_Tac, TODO_id, Date_Click_MM, Date_Click_yyyy);

            // The choice dialog is dismissed right after the choice. The confirmation dialog for
            // the first choice is separate and stays open.
            selectDialog.dismiss();
        });

        selectDialog.show();
    }

    /**
     * Row view cache, stored as the inflated view's tag.
     */
    private static class TaskHolder {
        TextView Hid, Hoccur, Hsociete, Hcat, Htitre, Hrappel, Htime;
        ImageButton go;
        Button delete;
    }
}
