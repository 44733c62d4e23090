/*
 * Hosts a dialog that creates, updates, archives or deletes one task tied to a contact, storing it
 * through Crud_Todo as a Tab_Todo row. onCreateView reads the mode from the arguments, wires every
 * button and date, time and occurrence field, and fills the form from the database in Update mode.
 * Date, time, occurrence and confirmation dialogs are opened with this fragment as their target,
 * and their answers come back through onActivityResult as result codes that refill fields or close
 * the dialog. AddMajTCon checks and converts the form, then writes the row and reports code 3 to
 * this dialog's own target. OccurCalc must run whenever the occurrence text changes, because it
 * derives the occurrence summary and repeat value used at save time.
 */
package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Cat;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;
import com.tools.DatePickerFragment;
import com.tools.TimePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class Dialog_TodoCon_Item_Crud extends DialogFragment implements AdapterView.OnItemSelectedListener {

    // Crud holds the mode ("Update", "Delete", or anything else for a new task) and is tested by
    // most listeners. RCF is only passed on to the occurrence dialog. The valid_* strings hold the
    // converted values that AddMajTCon saves.
    private String Crud, mgD, titleD, yourFirm_TCon, valid_date_TCon_end = null, valid_titre_TCon = null, RCF = "";
    private Context Context;
    private ArrayAdapter<String> dataAdapter_cat;
    private EditText add_cat_TCon, add_titre_TCon, add_desc_TCon, add_date_todo_TCon, add_date_todo_TCon_end,
            add_time_TCon, add_occur_TCon, add_occur_TCon_temp;
    private Spinner Spn_cat_TCon;
    private Crud_Todo dbTC;
    private Date Date_date_TCon, Date_date_TCon_end;
    // Request codes given to the date and time pickers; onActivityResult matches them to decide
    // which field receives the picked value.
    private static final int DP_add_date_todo_TCon = 200, DP_add_date_todo_TCon_end = 201;
    private SimpleDateFormat inputFormat, outputFormat;
    private static final int DP_add_time_TCon = 202;
    private String valid_date_TCon = null;
    private Tab_Todo t_todoC;
    private DialogFragment dialogFrag_YC = null, dialogFrag_Y = null, dialogFrag_occur_crud = null;
    // Repeat value sent to storage: OccurCalc sets it from the seventh item of the occurrence
    // list, and AddMajTCon may replace it with "0" or a day count.
    private String valid_repeat_TCon = "";
    // Set only in Update mode; in the other modes it stays at the int default of 0 and is still
    // passed to the occurrence dialog and to Delete_Todo.
    private int TODO_ID;

    public Dialog_TodoCon_Item_Crud() {
    }

    // Packs the firm name (key "Soc"), mode, task id, RCF and the archive flag ("Arch") into the
    // arguments; onCreateView reads them back under the same keys, so the keys must match on both
    // sides.
    public static Dialog_TodoCon_Item_Crud newInstance(String Yf, String crud, int id_todo, String rcf, String arch) {

        Dialog_TodoCon_Item_Crud f = new Dialog_TodoCon_Item_Crud();
        Bundle args = new Bundle();
        args.putString("Soc", Yf);
        args.putString("Crud", crud);
        args.putInt("Id", id_todo);
        args.putString("RCF", rcf);
        args.putString("Arch", arch);
        f.setArguments(args);
        return f;
    }

    // Builds the form and the listeners; the spinner must be loaded before the Update branch,
    // because that branch looks up the stored category in dataAdapter_cat.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context = getActivity();
        Crud = getArguments().getString("Crud");
        RCF = getArguments().getString("RCF");
        yourFirm_TCon = getArguments().getString("Soc");
        String archive = getArguments().getString("Arch");
        View view = inflater.inflate(R.layout.dialog_todoc_add_update, container, false);

        // Title text is wrapped in a black font tag so the firm name shows as "Tâches pour
        // <firm>".
        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Tâches pour " + yourFirm_TCon + "</font>", Html.FROM_HTML_MODE_LEGACY));


        dbTC = new Crud_Todo(Context);
        // In Update mode the stored row is read once here; the fields are filled from t_todoC near
        // the end of this method.
        if (Crud.equals("Update")) {
            TODO_ID = getArguments().getInt("Id");
            t_todoC = dbTC.Get_One_Todo(TODO_ID);
            Toast.makeText(getActivity(), "Dialog " + TODO_ID, Toast.LENGTH_SHORT).show();
        }

        add_date_todo_TCon = view.findViewById(R.id.add_date_TC);
        // TYPE_NULL stops the keyboard from typing into the date and time fields, so they change
        // only through the pickers or the clear icons.
        add_date_todo_TCon.setInputType(InputType.TYPE_NULL);
        add_date_todo_TCon.setOnClickListener(v -> showDatePickerDialog("", 1));

        add_date_todo_TCon_end = view.findViewById(R.id.add_date_TC_end);
        add_date_todo_TCon_end.setInputType(InputType.TYPE_NULL);
        add_date_todo_TCon_end.setOnClickListener(v -> showDatePickerDialog("", 2));

        add_time_TCon = view.findViewById(R.id.add_time_TC);
        add_time_TCon.setInputType(InputType.TYPE_NULL);
        add_time_TCon.setOnClickListener(v -> showTimePickerDialog("", 1));

        add_cat_TCon = view.findViewById(R.id.add_cat_TC);
        add_titre_TCon = view.findViewById(R.id.add_titre_TC);
        add_desc_TCon = view.findViewById(R.id.add_desc_TC);
        add_occur_TCon = view.findViewById(R.id.add_occur_TCon);
        add_occur_TCon_temp = view.findViewById(R.id.add_occur_TCon_temp);
        add_occur_TCon.setVisibility(View.GONE);

        ImageView editDateView = view.findViewById(R.id.calendar_date_todoC);
        // The calendar, clock and edit-end icons do nothing in Delete mode, while a tap on the
        // date or time text fields themselves still opens the picker in any mode.
        editDateView.setOnClickListener(v -> {
            if (!Crud.equals("Delete")) showDatePickerDialog("", 1);
        });

        ImageView editDateView_end = view.findViewById(R.id.calendar_date_todoC_end);
        editDateView_end.setOnClickListener(v -> {
            if (!Crud.equals("Delete")) {
                // The end date can only be picked while the occurrence summary reads exactly "En
                // une fois"; any other occurrence shows the warning dialog instead.
                if (!add_occur_TCon_temp.getText().toString().equals("En une fois")) {
                    titleD = "";
                    mgD = "Champ non modifiable si occurence définie  !";
                    dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                    ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                } else {
                    showDatePickerDialog("", 2);
                }

            }
        });

        ImageView editTimeView = view.findViewById(R.id.time_todo_todoC);
        editTimeView.setOnClickListener(v -> {
            if (!Crud.equals("Delete")) showTimePickerDialog("", 1);
        });

        ImageView editOccurView = view.findViewById(R.id.edit_occur_TCon);
        editOccurView.setOnClickListener(v -> {
            // The occurrence editor needs a trimmed title longer than one character, a start date
            // text of at least five characters, and an end date text under six characters, that
            // is, no end date; otherwise one of the two warnings is shown.
            valid_titre_TCon = add_titre_TCon.getText().toString().trim();
            if (valid_titre_TCon.length() <= 1) {
                titleD = "";
                mgD = "Remplir le champ tâche en premier";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            } else if (add_date_todo_TCon_end.length() < 6 && add_date_todo_TCon.length() >= 5) {

                ((MainActivity) requireActivity()).CloseKeyboard();
                dialogFrag_occur_crud = Dialog_Occur_Crud.newInstance(yourFirm_TCon, TODO_ID,
                        add_date_todo_TCon.getText().toString(), Crud, RCF);
                dialogFrag_occur_crud.setTargetFragment(Dialog_TodoCon_Item_Crud.this, 1);
                ((MainActivity) Objects.requireNonNull(getActivity())).DialogFragManager(dialogFrag_occur_crud, "A");

            } else {
                titleD = "";
                mgD = "Définir la date de début, sans la date de fin  !";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
            }

        });

        ImageView effDateView = view.findViewById(R.id.delete_date_todoC);
        // Clearing uses setText(null), which leaves an empty field; AddMajTCon then stores the
        // empty text as the date.
        effDateView.setOnClickListener(v -> add_date_todo_TCon.setText(null));

        ImageView effDateView_end = view.findViewById(R.id.delete_date_todoC_end);
        effDateView_end.setOnClickListener(v -> add_date_todo_TCon_end.setText(null));

        ImageView effTimeView = view.findViewById(R.id.Delete_time_todoC);
        effTimeView.setOnClickListener(v -> add_time_TCon.setText(null));

        ImageView delOccurView = view.findViewById(R.id.delete_occur_TCon);
        // Clearing the occurrence restores the R.string.occur_start text, and OccurCalc must
        // follow so the summary field and valid_repeat_TCon match it.
        delOccurView.setOnClickListener(v -> {
            add_occur_TCon.setText(R.string.occur_start);
            OccurCalc();
        });
        if (Crud.equals("Delete")) delOccurView.setVisibility(View.INVISIBLE);


        ImageButton btnBack = view.findViewById(R.id.dialogBtnBackTCon);
        // Leaving goes through a confirmation dialog targeted at this fragment; a result code of 4
        // from a child dialog makes onActivityResult dismiss this one.
        btnBack.setOnClickListener(v -> {

            titleD = "";
            mgD = "Sortir sans enregistrer ?";
            dialogFrag_YC =
                    CustomDialog_YC.newInstance(mgD, titleD, 6, 0, "", Crud, "");
            dialogFrag_YC.setTargetFragment(Dialog_TodoCon_Item_Crud.this, 1);
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        ImageButton btnArch = view.findViewById(R.id.dialogBtnArchTCon);
        // The archive button is hidden when the dialog was opened with Arch "Yes".
        if (archive.equals("Yes")) btnArch.setVisibility(View.INVISIBLE);
        btnArch.setOnClickListener(v -> {

            AlertDialog.Builder alertDD = new AlertDialog.Builder(getActivity());
            alertDD.setMessage("Etes vous sur de vouloir archiver cette tâche ?");
            alertDD.setNegativeButton("ANNULER", null);
            // Archiving saves the current form through AddMajTCon with the category forced to
            // "Archive".
            alertDD.setPositiveButton("OUI", (dialogInterface, which) -> {
                try {
                    AddMajTCon("Yes");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            alertDD.show();

        });

        ImageButton btnValid = view.findViewById(R.id.dialogBtnValidTCon);
        btnValid.setOnClickListener(v -> AddMajTCon("No"));


        ImageButton btnDelete = view.findViewById(R.id.dialogBtnDeleteTCon);
        btnDelete.setOnClickListener(v -> {

            AlertDialog.Builder alertDD = new AlertDialog.Builder(Context);
            alertDD.setMessage("Etes vous sur de vouloir supprimer la tâche");
            alertDD.setNegativeButton("ANNULER", null);
            alertDD.setPositiveButton("OUI", (dialogInterface, which) -> {
                try {
                    dbTC.Delete_Todo(TODO_ID);
                    Toast.makeText(Context, "Données supprimées", Toast.LENGTH_SHORT).show();
                    dismiss();
                    notifyToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            alertDD.show();
        });


        Spn_cat_TCon = view.findViewById(R.id.spn_cat_TC);
        // The spinner is filled from all category labels in Crud_Cat; the listener attached next
        // is empty, and the chosen label is read only at save time.
        LoadSpn_cat();
        Spn_cat_TCon.setOnItemSelectedListener(this);
        add_cat_TCon.setVisibility(View.INVISIBLE);
        Spn_cat_TCon.setVisibility(View.VISIBLE);


        if (Crud.equals("Update")) {
            add_date_todo_TCon.setText(t_todoC.getDate_Tac());
            try {
                // Stored dates are yyyy/MM/dd and are shown as dd/MM/yyyy. The raw stored text is
                // set first, so it stays visible if the parse fails (the error is only logged) or
                // if the text is shorter than two characters.
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                if (t_todoC.getDate_Tac().length() >= 2) {
                    String date = outputFormat.format(Objects.requireNonNull(inputFormat.parse(t_todoC.getDate_Tac())));
                    add_date_todo_TCon.setText(date);
                }
            } catch (Exception e) {
                Log.e("FragUpC_init", "" + e);
            }

            add_date_todo_TCon_end.setText(t_todoC.getDate_Tac_end());
            try {
                inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                if (t_todoC.getDate_Tac_end().length() >= 2) {
                    String date = outputFormat.format(Objects.requireNonNull(inputFormat.parse(t_todoC.getDate_Tac_end())));
                    add_date_todo_TCon_end.setText(date);
                }
            } catch (Exception e) {
                Log.e("FragUpC_init", "" + e);
            }
            add_cat_TCon.setText(t_todoC.getCat());
            // The stored category label is matched against the spinner adapter to preselect it;
            // add_cat_TCon is hidden and only carries the label for this lookup.
            int pos_cat = dataAdapter_cat.getPosition(add_cat_TCon.getText().toString());
            Spn_cat_TCon.setSelection(pos_cat);
            add_titre_TCon.setText(t_todoC.getTitre());
            add_desc_TCon.setText(t_todoC.getDesc());
            add_time_TCon.setText(t_todoC.getTime_Tac());
            add_occur_TCon.setText(t_todoC.getOccur());
            // An empty stored occurrence is replaced by the default text, because OccurCalc needs
            // at least seven items to read.
            if (add_occur_TCon.getText().toString().equals("")) add_occur_TCon.setText(R.string.occur_start);
            OccurCalc();
        }

        // In every mode other than Update the form starts empty with the default occurrence.
        if (!Crud.equals("Update")) {

            Reset_Text();
            add_occur_TCon.setText(R.string.occur_start);
            OccurCalc();
        }
        return view;
    }

    // Parses the occurrence text, a bracketed list such as "[a, b, ...]", into its items. The
    // sixth item becomes the visible summary and the seventh becomes the repeat value. Fewer than
    // seven items makes the get calls throw, so every occurrence text set before this call must
    // keep that shape.
    private void OccurCalc() {

        // Brackets are removed and ", " is turned into "," so that TextUtils.split yields bare
        // items; the trim calls then drop any stray spaces.
        String occtxt = add_occur_TCon.getText().toString().replace("[", "").replace(", ", ",").replace("]", "");
        List<String> validOcc = new ArrayList<>(Arrays.asList(TextUtils.split(occtxt, ",")));
        add_occur_TCon_temp.setText(validOcc.get(5).trim());
        valid_repeat_TCon = validOcc.get(6).trim();
    }

    ////////////////////////////////// Initialisation du spinner Cat /////////////////////////////////////////
    private void LoadSpn_cat() {
        // The adapter shows labels with spinner_item and its drop-down list with
        // spinner_dropdown_item.
        Crud_Cat dbCa = new Crud_Cat(getActivity());
        List<String> labels = dbCa.Get_All_Cats_L();
        dataAdapter_cat = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, labels);
        dataAdapter_cat.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spn_cat_TCon.setAdapter(dataAdapter_cat);
    }

    // Empties every text field, including the hidden category and occurrence fields; callers that
    // need an occurrence afterwards must set one again before OccurCalc.
    private void Reset_Text() {
        add_cat_TCon.getText().clear();
        add_titre_TCon.getText().clear();
        add_desc_TCon.getText().clear();
        add_date_todo_TCon.getText().clear();
        add_date_todo_TCon_end.getText().clear();
        add_time_TCon.getText().clear();
        add_occur_TCon.getText().clear();
    }

    // Saves the form; Arch "Yes" forces the category to "Archive". The steps are: convert the
    // dates to storage form, check that the end date is not before the start date, derive the
    // repeat value, normalise the title, require a title, then add or update the row and close the
    // dialog.
    private void AddMajTCon(String Arch) {
        try {
            inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
            // Only texts of six or more characters are parsed from dd/MM/yyyy into yyyy/MM/dd;
            // shorter text, usually empty, is stored as is. A parse failure is logged and leaves
            // the earlier values in place.
            if (add_date_todo_TCon.length() >= 6) {
                String inputString1 = add_date_todo_TCon.getText().toString();
                valid_date_TCon = add_date_todo_TCon.getText().toString();
                Date_date_TCon = inputFormat.parse(inputString1);
                valid_date_TCon = outputFormat.format(Date_date_TCon);
            } else {
                valid_date_TCon = add_date_todo_TCon.getText().toString();
            }

            if (add_date_todo_TCon_end.length() >= 6) {
                String inputString1 = add_date_todo_TCon_end.getText().toString();
                valid_date_TCon_end = add_date_todo_TCon_end.getText().toString();
                Date_date_TCon_end = inputFormat.parse(inputString1);
                valid_date_TCon_end = outputFormat.format(Date_date_TCon_end);
            } else {
                valid_date_TCon_end = add_date_todo_TCon_end.getText().toString();
            }
        } catch (Exception e) {
            Log.e("Dialog_TodoCon_Item", "" + e);
        }

        String exit = "1";
        // An end date without a start date, or an end date before the start date, shows the
        // warning and stops the save; both dates were parsed above, because both texts then have
        // at least six characters.
        if (add_date_todo_TCon_end.length() >= 6) {
            if (add_date_todo_TCon.length() < 6 || Date_date_TCon_end.getTime() < Date_date_TCon.getTime()) {
                titleD = "";
                mgD = "La date de fin ne peut être inférieure à la date de début";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                exit = "0";
            }
        }

        if (exit.equals("1")) {
            // With no distinct end date, the repeat value from the occurrence list is kept only
            // when it is "U" or "J"; every other value becomes "0".
            if (valid_date_TCon_end == null || valid_date_TCon_end.isEmpty() ||
                    valid_date_TCon_end.equals(valid_date_TCon)) {
                if (!valid_repeat_TCon.equals("U") && !valid_repeat_TCon.equals("J")) {
                    valid_repeat_TCon = "0";
                }

            } else {
                if (!valid_date_TCon_end.equals(valid_date_TCon)) {
                    // A distinct end date replaces the repeat value with the day count, so a start
                    // on the 1st and an end on the 11th of the same month gives 864,000,000 ms /
                    // 86,400,000 = "10".
                    valid_repeat_TCon = String.valueOf(getDaysDifference(Date_date_TCon, Date_date_TCon_end));
                }
            }
            // The category is the label showing in the spinner at save time.
            String valid_cat_TCon = Spn_cat_TCon.getSelectedItem().toString();
            if (Arch.equals("Yes")) valid_cat_TCon = "Archive";


            valid_titre_TCon = add_titre_TCon.getText().toString();
            // The title keeps only its first letter in upper case, so "bUY milk" is stored as "Buy
            // milk"; an empty title is left as is and rejected below.
            if (valid_titre_TCon.length() >= 1)
                valid_titre_TCon = valid_titre_TCon.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        valid_titre_TCon.substring(1).toLowerCase(Locale.getDefault());

            String valid_desc_TCon = add_desc_TCon.getText().toString();

            String valid_time_TCon = add_time_TCon.getText().toString();
            String valid_occur_TCon = add_occur_TCon.getText().toString();
            String valid_yourfirm_TCon = yourFirm_TCon;


            if (valid_titre_TCon == null || valid_titre_TCon.length() == 0) {
                titleD = "";
                mgD = "Le champ intitulé est obligatoire";
                dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");

            } else {
                Tab_Todo Todo;
                if (Crud.equals("Update")) {
                    Todo = new Tab_Todo(TODO_ID, valid_cat_TCon, valid_titre_TCon, valid_desc_TCon,
                            valid_date_TCon, valid_date_TCon_end, valid_time_TCon, valid_occur_TCon, valid_repeat_TCon,
                            valid_yourfirm_TCon);
                    dbTC.Update_TodoC(Todo);
                } else {
                    Todo = new Tab_Todo(valid_cat_TCon, valid_titre_TCon, valid_desc_TCon,
                            valid_date_TCon, valid_date_TCon_end, valid_time_TCon, valid_occur_TCon, valid_repeat_TCon,
                            valid_yourfirm_TCon);
                    dbTC.Add_TodoC(Todo);
                }

                // The database helper is closed once the write is done; onActivityResult makes a
                // new Crud_Todo before it reads again.
                dbTC.close();

                ((MainActivity) requireActivity()).CloseKeyboard();
                String toastText = Crud.equals("Update") ? "Tache mise à jour" : "Données insérées dans la base Tâches Contacts";

                Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();

                // After a successful save the form is cleared, the dialog is dismissed and the
                // target is sent result code 3.
                Reset_Text();
                dismiss();
                notifyToTarget();
            }
        }
    }

    private static int getDaysDifference(Date fromDate, Date toDate) {
        if (fromDate == null || toDate == null) {
            return 0;
        }
        // Rounded to whole days of 86 400 000 ms: both dates parse to local midnight, so an hour
        // lost or gained at a daylight-saving change does not count.
        return (int) Math.round((toDate.getTime() - fromDate.getTime()) / (1000.0 * 60 * 60 * 24));
    }

    // Reports to whichever fragment targeted this dialog, using its request code, result code 3
    // and no Intent; nothing is sent if there is no target.
    private void notifyToTarget() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), 3, null);
        }
    }

    /////////////////////////////////// date et heure  //////////////////////////////////////////////////////////
    private void showDatePickerDialog(String date_initial, int CT) {
        // CT 1 selects the start date and CT 2 the end date. Both date fields are kept from
        // raising the soft keyboard when they gain focus.
        add_date_todo_TCon.setShowSoftInputOnFocus(false);
        add_date_todo_TCon_end.setShowSoftInputOnFocus(false);


        // An end date cannot be picked before a start date is entered.
        if (CT == 2 && add_date_todo_TCon.getText().toString().equals("")) {
            titleD = "";
            mgD = "Date de début à entrer en premier  !";
            dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
        } else {
            if (CT == 2) {
                String myCnt_Tac = add_date_todo_TCon.getText().toString();
                // For the end date the picker is seeded with the last seven characters of the
                // start date, so a ten-character dd/MM/yyyy text gives its MM/yyyy part.
                date_initial = myCnt_Tac.substring(myCnt_Tac.length() - 7);
            }
            DialogFragment newFragment = DatePickerFragment.newInstance(date_initial, CT);

            // The request code set here tells onActivityResult which field the picked value
            // belongs to.
            if (CT == 1)
                newFragment.setTargetFragment(Dialog_TodoCon_Item_Crud.this, DP_add_date_todo_TCon);
            if (CT == 2)
                newFragment.setTargetFragment(Dialog_TodoCon_Item_Crud.this, DP_add_date_todo_TCon_end);
            newFragment.show(getFragmentManager(), "datePicker");
            ((MainActivity) requireActivity()).CloseKeyboard();
        }
    }

    // Only CT 1 sets a target, so with any other value the picked time has nowhere to return.
    private void showTimePickerDialog(String time_initial, int CT) {
        add_time_TCon.setShowSoftInputOnFocus(false);
        DialogFragment newFragment = TimePickerFragment.newInstance(time_initial);
        if (CT == 1) newFragment.setTargetFragment(Dialog_TodoCon_Item_Crud.this, DP_add_time_TCon);
        newFragment.show(getFragmentManager(), "timePicker");
        ((MainActivity) requireActivity()).CloseKeyboard();
    }


    // requestCode is the code given to setTargetFragment (200 to 202, or 1). Result codes 1 to 4
    // are sent back by child dialogs; RESULT_OK (-1) comes from the pickers.
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 and 2 reset the occurrence to its default; code 1 also replaces the firm
        // name with R.string.txt_task, which then appears in later saves and lookups.
        if (resultCode == 4) dismiss();

        if (resultCode == 1) {
            yourFirm_TCon = getString(R.string.txt_task);
            add_occur_TCon.setText(R.string.occur_start);
            OccurCalc();
        }
        if (resultCode == 2) {
            add_occur_TCon.setText(R.string.occur_start);
            OccurCalc();
        }

        // Code 3 reloads the occurrence after the occurrence dialog has stored it. In Update mode
        // it is read from this task's row; otherwise it is read from a temporary row found by the
        // firm name plus "temp" plus R.string.task_temp, and that row is deleted right after its
        // occurrence is copied.
        if (resultCode == 3) {
            dbTC = new Crud_Todo(getActivity());
            if (Crud.equals("Update")) {
                t_todoC = dbTC.Get_One_Todo(TODO_ID);
                add_occur_TCon.setText(t_todoC.getOccur());
            } else {
                int IdT = dbTC.GetId_TodoCon(yourFirm_TCon + "temp" + getString(R.string.task_temp));
                Tab_Todo t_occurC = dbTC.Get_One_Todo(IdT);
                add_occur_TCon.setText(t_occurC.getOccur());
                dbTC.Delete_Todo(IdT);
            }
            OccurCalc();
        }

        // Picker results carry the chosen text in the "value" extra and go to the field that
        // matches the request code.
        if (resultCode == Activity.RESULT_OK) {

            if (data != null) {
                String value = data.getStringExtra("value");
                if (requestCode == DP_add_date_todo_TCon) {
                    add_date_todo_TCon.setText(value);
                } else if (requestCode == DP_add_date_todo_TCon_end) {
                    add_date_todo_TCon_end.setText(value);
                    try {
                        inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);


                        // When an end date arrives, both texts are parsed again to check their
                        // order. A reversed pair only shows the warning and the end date stays in
                        // the field, where AddMajTCon checks it again on save.
                        String inputString1 = add_date_todo_TCon.getText().toString();
                        valid_date_TCon = add_date_todo_TCon.getText().toString();
                        Date_date_TCon = inputFormat.parse(inputString1);
                        valid_date_TCon = outputFormat.format(Date_date_TCon);

                        String inputString1_end = add_date_todo_TCon_end.getText().toString();
                        valid_date_TCon_end = add_date_todo_TCon_end.getText().toString();
                        Date_date_TCon_end = inputFormat.parse(inputString1_end);
                        valid_date_TCon_end = outputFormat.format(Date_date_TCon_end);

                        if (Date_date_TCon_end.getTime() < Date_date_TCon.getTime()) {
                            titleD = "";
                            mgD = "La date de fin ne peut être inférieure à la date de début";
                            dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                        }
                    } catch (Exception e) {
                        Log.e("Todo_Add_update", "" + e);
                    }
                }
                if (requestCode == DP_add_time_TCon) {
                    add_time_TCon.setText(value);
                    ((MainActivity) requireActivity()).CloseKeyboard();
                }

                // The soft keyboard is kept off the three picker fields after each result.
                add_date_todo_TCon.setShowSoftInputOnFocus(false);
                add_date_todo_TCon_end.setShowSoftInputOnFocus(false);
                add_time_TCon.setShowSoftInputOnFocus(false);
            }
        }
    }

    // The dialog overrides onBackPressed with an empty body, so the back key does nothing and the
    // dialog closes only through its own buttons.
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireActivity(), getTheme()) {
            //This is to capture the back presses
            public void onBackPressed() { //Do nothing!!
            }
        };
    }

    public void onStart()
    {
        super.onStart();

        // The platform "titleDivider" view is recoloured when it exists; if the lookup finds no
        // such view, divider is null and nothing changes.
        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");

        View divider = Objects.requireNonNull(getDialog()).findViewById(dividerId);

        if (divider != null)
        {
            int color = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
            divider.setBackgroundColor(color);
        }
    }


    // Selection events are ignored; AddMajTCon reads the spinner's selected item directly when
    // saving.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
