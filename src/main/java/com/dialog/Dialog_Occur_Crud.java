/*
 * Dialog for setting how a task repeats: an interval count and unit, a number of consecutive days,
 * and an end rule (never, on a date, or after N occurrences). In Update mode it reads the task's
 * stored occurrence string and restores the spinners and radio buttons from its first five
 * entries. Otherwise, validating inserts a new task row that carries the occurrence. AddMajOccur
 * builds a seven-entry array, serializes it with Arrays.toString and writes it, then dismisses and
 * notifies the target fragment. End dates come back from a date picker through onActivityResult
 * and are checked against the start date passed in the arguments.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Todo;
import com.dorritix.Tab_Todo;
import com.tools.CustomDialog_Y;
import com.tools.CustomDialog_YC;
import com.tools.DatePickerFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Widget fields, parsed dates and the Crud mode are shared by onCreateView, the listeners and
 * AddMajOccur. The spinner adapters must exist before the Update prefill looks up positions in
 * them.
 */
public class Dialog_Occur_Crud extends DialogFragment implements AdapterView.OnItemSelectedListener {

    private EditText add_date_todo_end_Occur;
    private ImageView calendar_date_end_Occur;
    private ImageView delete_date_end_Occur;

    private Spinner Spn_repeat1;
    private Spinner Spn_repeat2;
    private Spinner Spn_repeat3;
    private Spinner Spn_repeat4;

    private TextView TXT_repeat_after_Oc;
    private RadioButton RB_repeat_end1, RB_repeat_end2, RB_repeat_end3;

    private String Crud;

    private String mgD, titleD;

    /**
     * End date reformatted from dd/MM/yyyy to yyyy/MM/dd once the field holds at least six
     * characters; in AddMajOccur it keeps the raw field text when shorter.
     */
    private String valid_date_end_Occur;

    /**
     * Start date parsed from ARG_datedeb, end date parsed from the field, and the computed last
     * day of an After-N series.
     */
    private Date Date_date_deb_Occur, Date_date_end_Occur, DaysRepeat;

    private String Soc;
    private int TODO_ID;

    /**
     * Start date expected as dd/MM/yyyy, the pattern every parser here uses; a parse failure is
     * only logged.
     */
    private String ARG_datedeb;

    private ArrayAdapter<String> dataAdapter_repeat1, dataAdapter_repeat2, dataAdapter_repeat3, dataAdapter_repeat4;
    /**
     * Request code the date picker's result carries back, matched in onActivityResult before the
     * field is filled.
     */
    private static final int DP_add_date_todo_end_Occur = 200;

    private Crud_Todo dbTC;
    private SimpleDateFormat inputFormat, outputFormat;

    private DialogFragment dialogFrag_YC = null, dialogFrag_Y = null;


    public static Dialog_Occur_Crud newInstance(String lstSoc, int Todo_Id, String DateDeb, String Crud, String RCF) {
        Dialog_Occur_Crud c = new Dialog_Occur_Crud();
        Bundle args = new Bundle();
        args.putString("Soc", lstSoc);
        args.putInt("Todo_Id", Todo_Id);
        args.putString("DateDeb", DateDeb);
        args.putString("Crud", Crud); // update
        args.putString("RCF", RCF);
        c.setArguments(args);
        return c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_occur, container, false);

        // arguments
        Crud = getArguments().getString("Crud");
        Soc = getArguments().getString("Soc");
        TODO_ID = getArguments().getInt("Todo_Id"); // contact's /Todo id
        ARG_datedeb = getArguments().getString("DateDeb");

        // requireNonNull throws if the fragment is not shown as a dialog; the HTML font tag
        // renders the title in black.
        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Récurrence...</font>",Html.FROM_HTML_MODE_LEGACY));

        add_date_todo_end_Occur = v.findViewById(R.id.add_date_end_Occur);
        // TYPE_NULL stops typed input, so the field is filled only by the picker or the Update
        // prefill, and cleared by the delete and reset icons.
        add_date_todo_end_Occur.setInputType(InputType.TYPE_NULL);
        add_date_todo_end_Occur.setOnClickListener(view -> showDatePickerDialog());

        // icone TODO ajouter date
        calendar_date_end_Occur = v.findViewById(R.id.calendar_date_end_Occur);
        calendar_date_end_Occur.setOnClickListener(view -> {
            // In Delete mode the icon does nothing, while a click on the field itself still opens
            // the picker.
            if (!Crud.equals("Delete")) {
                showDatePickerDialog();
            }
        });

        // icone supprimer la date TODO
        delete_date_end_Occur = v.findViewById(R.id.delete_date_end_Occur);
        // Clearing fires the TextWatcher below; an empty field fails its length test, so no date
        // alert appears.
        delete_date_end_Occur.setOnClickListener(view -> add_date_todo_end_Occur.setText(""));

        // icone Back
        ImageButton dialogBtnBackOccur = v.findViewById(R.id.dialogBtnBackOccur);
        dialogBtnBackOccur.setOnClickListener(view -> {
            titleD = "";
            mgD = "Sortir sans enregistrer ?";
            // Closing goes through a confirmation dialog; this fragment is set as its target, so
            // its result reaches onActivityResult, where result code 4 dismisses this dialog.
            dialogFrag_YC = CustomDialog_YC.newInstance(mgD, "", 6, 0, "", Crud, "");
            dialogFrag_YC.setTargetFragment(Dialog_Occur_Crud.this, 1);
            ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_YC, "A");
        });

        // icone valid
        ImageButton dialogBtnValidOccur = v.findViewById(R.id.dialogBtnValidOccur);
        dialogBtnValidOccur.setOnClickListener(view -> AddMajOccur());

        // icone Reset
        ImageButton dialogBtnResetOccur = v.findViewById(R.id.dialogBtnResetOccur);
        dialogBtnResetOccur.setOnClickListener(view -> {
            // Returns each control to its first entry. Checking RB_repeat_end1 fires the radio
            // listener, which hides the end-date and count widgets again.
            try {
                Spn_repeat1.setSelection(0);
                Spn_repeat2.setSelection(0);
                Spn_repeat3.setSelection(0);
                RB_repeat_end1.setChecked(true);
                add_date_todo_end_Occur.setText(null);
                Spn_repeat4.setSelection(0);
            } catch (
                    Exception ex) {
                ex.printStackTrace();
            }
        });

        // Spinner required
        TXT_repeat_after_Oc = v.findViewById(R.id.TXT_repeat_after_Oc);
        Spn_repeat1 = v.findViewById(R.id.Sspinner_repeat1);
        // Each adapter is built here, before the Update prefill, which calls getPosition on it.
        LoadSpn_repeat1();
        // Registered through the interface, but onItemSelected does nothing; values are read from
        // the spinners when validating.
        Spn_repeat1.setOnItemSelectedListener(this);

        Spn_repeat2 = v.findViewById(R.id.Sspinner_repeat2);
        LoadSpn_repeat2();
        Spn_repeat2.setOnItemSelectedListener(this);

        Spn_repeat3 = v.findViewById(R.id.Sspinner_repeat3);
        LoadSpn_repeat3();
        // Only the consecutive-days spinner gets the fixed dropdown height.
        SpinnerHeight(Spn_repeat3);
        Spn_repeat3.setOnItemSelectedListener(this);

        Spn_repeat4 = v.findViewById(R.id.Sspinner_repeat4);
        LoadSpn_repeat4();
        Spn_repeat4.setOnItemSelectedListener(this);

        RadioGroup RG_repeat = v.findViewById(R.id.RG_repeat_end);
        RB_repeat_end1 = v.findViewById(R.id.RB_repeat_end1);
        RB_repeat_end2 = v.findViewById(R.id.RB_repeat_end2);
        RB_repeat_end3 = v.findViewById(R.id.RB_repeat_end3);

        // The starting state matches the Never choice, with every end widget hidden until a radio
        // button is checked.
        add_date_todo_end_Occur.setVisibility(View.GONE);
        calendar_date_end_Occur.setVisibility(View.GONE);
        delete_date_end_Occur.setVisibility(View.GONE);
        Spn_repeat4.setVisibility(View.GONE);
        TXT_repeat_after_Oc.setVisibility(View.GONE);

        // Registered before the Update prefill, so its setChecked calls also reveal the matching
        // end widgets.
        RG_repeat.setOnCheckedChangeListener((group, checkedId) -> {


            switch (checkedId) {
                // Never
                case R.id.RB_repeat_end1:
                    add_date_todo_end_Occur.setVisibility(View.GONE);
                    calendar_date_end_Occur.setVisibility(View.GONE);
                    delete_date_end_Occur.setVisibility(View.GONE);
                    Spn_repeat4.setVisibility(View.GONE);
                    TXT_repeat_after_Oc.setVisibility(View.GONE);
                    break;

                // Date
                case R.id.RB_repeat_end2:
                    add_date_todo_end_Occur.setVisibility(View.VISIBLE);
                    calendar_date_end_Occur.setVisibility(View.VISIBLE);
                    delete_date_end_Occur.setVisibility(View.VISIBLE);
                    Spn_repeat4.setVisibility(View.GONE);
                    TXT_repeat_after_Oc.setVisibility(View.GONE);
                    break;

                // After
                case R.id.RB_repeat_end3:
                    add_date_todo_end_Occur.setVisibility(View.GONE);
                    calendar_date_end_Occur.setVisibility(View.GONE);
                    delete_date_end_Occur.setVisibility(View.GONE);
                    Spn_repeat4.setVisibility(View.VISIBLE);
                    TXT_repeat_after_Oc.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        });

        String TodoOccur = getString(R.string.occur_start);

        // Only Update mode loads the stored task; in every other mode the controls keep their
        // defaults.
        if (Crud.equals("Update")) {

            dbTC = new Crud_Todo(getActivity());
            Tab_Todo Todo = dbTC.Get_One_Todo(TODO_ID);

            // occurrence ?
            if (Todo.getOccur() != null && !Todo.getOccur().trim().equals(TodoOccur)) {

                String TodoOccur_tab = Todo.getOccur();

                // Undoes Arrays.toString. Example: "[2, semaine(s), 3, 0, 5, ...]" becomes
                // "2,semaine(s),3,0,5,..." and splits into "2", "semaine(s)", "3", "0", "5", so
                // the After button is checked and count spinner position 4 is selected.
                TodoOccur_tab = TodoOccur_tab.replace("[", "");
                TodoOccur_tab = TodoOccur_tab.replace(", ", ",");
                TodoOccur_tab = TodoOccur_tab.replace("]", "");
                String[] Mt_split = TextUtils.split(TodoOccur_tab, ",");

                ArrayList<String> str_array_list = new ArrayList<>(Arrays.asList(Mt_split));

                // Only indexes 0 to 4 are read; the summary and computed end at indexes 5 and 6
                // are rebuilt on save.
                String valr1 = str_array_list.get(0).trim();
                String valr2 = str_array_list.get(1).trim();
                String valr3 = str_array_list.get(2).trim();
                String valr4 = str_array_list.get(3).trim();
                String valr5 = str_array_list.get(4).trim();

                // on recherche la position de chaque valeur dans son adapter
                if (!valr1.isEmpty()) {
                    // getPosition matches by string equality against the adapter's items, so the
                    // stored text must equal a spinner label exactly.
                    int position_valr1 = dataAdapter_repeat1.getPosition(valr1);
                    Spn_repeat1.setSelection(position_valr1);
                }

                if (!valr2.isEmpty()) {
                    int position_valr2 = dataAdapter_repeat2.getPosition(valr2);
                    Spn_repeat2.setSelection(position_valr2);
                }

                if (!valr3.isEmpty()) {
                    int position_valr3 = dataAdapter_repeat3.getPosition(valr3);
                    Spn_repeat3.setSelection(position_valr3);
                }

                // "0" marks an unused end rule, as AddMajOccur writes it. A stored date is in
                // dd/MM/yyyy field form and refills the field directly.
                if (!valr4.isEmpty() && !valr4.equals("0")) {
                    RB_repeat_end2.setChecked(true);
                    add_date_todo_end_Occur.setText(valr4);
                }

                if (!valr5.isEmpty() && !valr5.equals("0")) {
                    RB_repeat_end3.setChecked(true);
                    int position_valr5 = dataAdapter_repeat4.getPosition(valr5);
                    Spn_repeat4.setSelection(position_valr5);
                }

            }

            dbTC.close();
        }

        // Listener date fin comparée avec la date de début
        // une alerte s'affiche si la date de fin est antérieure à la date de début
        add_date_todo_end_Occur.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Runs on every change, including picker results and clearing. It reparses the start
            // date each time and parses the end date only from six characters on. It is added
            // after the prefill, so restoring a stored end date raises no alert.
            public void afterTextChanged(Editable s) {

                try {
                    inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);

                    Date_date_deb_Occur = inputFormat.parse(ARG_datedeb);

                    if (add_date_todo_end_Occur.length() >= 6) { // car date minimal est X/X/XXXX pour l'utilisateur
                        valid_date_end_Occur = add_date_todo_end_Occur.getText().toString();
                        Date_date_end_Occur = inputFormat.parse(valid_date_end_Occur);
                        valid_date_end_Occur = outputFormat.format(Date_date_end_Occur);

                    }
                } catch (Exception erdate) {
                    Log.e("Dialog_Occur_Crud", erdate + "");
                }

                // An end earlier than the start only shows a message; the value stays in the field
                // and can still be saved.
                if (add_date_todo_end_Occur.length() >= 6 && Date_date_end_Occur.getTime() < Date_date_deb_Occur.getTime()) {
                    titleD = "";
                    mgD = "La date de fin ne peut être inférieure à la date de début";
                    dialogFrag_Y = CustomDialog_Y.newInstance(mgD, titleD, 0);
                    ((MainActivity) requireActivity()).DialogFragManager(dialogFrag_Y, "A");
                }
            }

        });

        return v;
    }

    /**
     * Fills the interval-count spinner with "1" to "52" as strings; the do-while adds i before
     * testing, so it stops after 52.
     */
    private void LoadSpn_repeat1() {
        // Spinner Drop down elements
        List<String> lst_repeat1 = new ArrayList<>();// 1 2 ...52
        int i = 1;
        do {
            lst_repeat1.add(String.valueOf(i));
            i++;
        } while (i < 53);

        // Creating adapter for spinner
        dataAdapter_repeat1 = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lst_repeat1);

        // Drop down layout style
        dataAdapter_repeat1.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // attaching data adapter to spinner
        Spn_repeat1.setAdapter(dataAdapter_repeat1);

    }

    /**
     * These exact labels are matched in AddMajOccur's switch and restored by getPosition, so
     * renaming one breaks both.
     */
    private void LoadSpn_repeat2() {
        // Spinner Drop down elements
        List<String> lst_repeat2 = new ArrayList<>();

        lst_repeat2.add("jour(s)");
        lst_repeat2.add("semaine(s)");
        lst_repeat2.add("mois");
        lst_repeat2.add("année(s)");

        // Creating adapter for spinner
        dataAdapter_repeat2 = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lst_repeat2);

        // Drop down layout style
        dataAdapter_repeat2.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // attaching data adapter to spinner
        Spn_repeat2.setAdapter(dataAdapter_repeat2);

    }

    /**
     * Consecutive-day choices "1" to "20"; "1" means a single day and adds nothing to the summary.
     */
    private void LoadSpn_repeat3() {
        // Spinner Drop down elements
        List<String> lst_repeat3 = new ArrayList<>();
        int i = 1;
        do {
            lst_repeat3.add(String.valueOf(i));// 1 2 ...20
            i++;
        } while (i < 21);

        // Creating adapter for spinner
        dataAdapter_repeat3 = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lst_repeat3);

        // Drop down layout style
        dataAdapter_repeat3.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spn_repeat3.setAdapter(dataAdapter_repeat3);

    }

    /**
     * Occurrence counts "1" to "52", read only when the After end rule is checked.
     */
    private void LoadSpn_repeat4() {
        // Spinner Drop down elements
        List<String> lst_repeat4 = new ArrayList<>();
        int i = 1;
        do {
            lst_repeat4.add(String.valueOf(i));// 1 2 ...52
            i++;
        } while (i < 53);

        // Creating adapter for spinner
        dataAdapter_repeat4 = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, lst_repeat4);

        // Drop down layout style
        dataAdapter_repeat4.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spn_repeat4.setAdapter(dataAdapter_repeat4);

    }

    /**
     * Reaches Spinner's private mPopup field by reflection and, when it is a ListPopupWindow, caps
     * the dropdown at the SpnDropDown_Height dimension. Any of the caught failures leaves the
     * default dropdown height.
     */
    private void SpinnerHeight(Spinner spn) {
        try {
            // Access the private mPopup member variable
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Try to cast mPopup to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spn);

            // Set popupWindow height to SpnDropDown_Height
            popupWindow.setHeight((int) getResources().getDimension(R.dimen.SpnDropDown_Height));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    /**
     * Looks up the platform's titleDivider id by name and tints that view with
     * dialog_divider_color; when no such view is found, the title bar is left as is.
     */
    @Override
    public void onStart() {
        super.onStart();

        Resources resources = getResources();
        // barre titre
        int mDividerColorValue = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
        int mDividerId = resources.getIdentifier("titleDivider", "id", "android");
        View mDivider = Objects.requireNonNull(getDialog()).findViewById(mDividerId);

        if (mDivider != null) {
            mDivider.setBackgroundColor(mDividerColorValue);
        }
    }

    /**
     * Reads every control, builds the occurrence array and summary, computes the series' last day,
     * then updates or inserts the task. It then closes the database, hides the keyboard, dismisses
     * the dialog and notifies the target fragment.
     */
    private void AddMajOccur() {

        // recup des valeurs

        try {
            inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);

            if (add_date_todo_end_Occur.length() >= 6) { // car date minimal est X/X/XXXX pour l'utilisateur
                valid_date_end_Occur = add_date_todo_end_Occur.getText().toString();
                Date_date_end_Occur = inputFormat.parse(valid_date_end_Occur);
                valid_date_end_Occur = outputFormat.format(Date_date_end_Occur);

            } else
                valid_date_end_Occur = add_date_todo_end_Occur.getText().toString();

        } catch (Exception erdate) {
            Log.e("Dialog_Occur_Crud", erdate + "");
        }

        // getSelectedItem returns the adapter strings, so the numeric entries parse as ints
        // further down.
        String days_repeat = Spn_repeat1.getSelectedItem().toString();
        String days_repeat1 = Spn_repeat2.getSelectedItem().toString();
        String days_repeat2 = Spn_repeat3.getSelectedItem().toString();
        String days_repeat3 = Spn_repeat4.getSelectedItem().toString();

        // Example: 2, semaine(s), 3 consecutive days and After 5 give "Tou(te)s les 2 semaine(s)
        // sur 3 jour(s) de suite  après 5 occurence(s)".
        String summary = "Tou(te)s les " + days_repeat + " " + days_repeat1;

        if (!Spn_repeat3.getSelectedItem().toString().equals("1"))
            summary = summary + " sur " + days_repeat2 + " jour(s) de suite ";

        if (RB_repeat_end2.isChecked())
            summary = summary + " et se termine le " + add_date_todo_end_Occur.getText().toString();


        if (RB_repeat_end3.isChecked())
            summary = summary + " après " + days_repeat3 + " occurence(s)";

        // Layout read back by the prefill: 0 count, 1 unit, 2 consecutive days, 3 end date as
        // typed or "0", 4 occurrence count or "0", 5 summary, 6 last day as yyyy/MM/dd or "J" for
        // never.
        String[] cycle = new String[7];
        cycle[0] = days_repeat;
        cycle[1] = days_repeat1;
        cycle[2] = days_repeat2;
        if (RB_repeat_end2.isChecked())
            cycle[3] = add_date_todo_end_Occur.getText().toString();
        else
            cycle[3] = "0";


        if (RB_repeat_end3.isChecked())
            cycle[4] = days_repeat3;
        else
            cycle[4] = "0";

        cycle[5] = summary;

        // date de fin de l'occurrence
        if (RB_repeat_end1.isChecked()) {
            cycle[6] = "J";

        } else if (RB_repeat_end2.isChecked()) {
            // Reuses the value computed at the top of the method: yyyy/MM/dd when the field held
            // six or more characters, otherwise the raw text.
            cycle[6] = valid_date_end_Occur;

        } else {
            // After-N rule: the last day is the start date plus the whole series length in days.
            try {
                inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                outputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
                DaysRepeat = inputFormat.parse(ARG_datedeb);
            } catch (Exception erdate) {
                Log.e("Dialog_Occur_Crud", erdate + "");
            }

            int numday = Integer.parseInt(cycle[0]);
            int fmtday = 0;
            // Units are approximated in days, with a month as 30 and a year as 365.
            switch (cycle[1]) {
                case "jour(s)":
                    fmtday = 1;
                    break;
                case "semaine(s)":
                    fmtday = 7;
                    break;
                case "mois":
                    fmtday = 30;
                    break;
                case "année(s)":
                    fmtday = 365;
                    break;
            }

            int repeat1 = Integer.parseInt(cycle[2]); // jours de suite
            int repeat2 = Integer.parseInt(cycle[4]); // nombre d'occurrences

            int numberday = numday * fmtday; // 3 semaines d'intervalle ou 3 mois par exemple
            // Example: every 3 semaine(s), 2 consecutive days, 4 occurrences gives numberday = 3*7
            // = 21 and nbday = 4*21 + 2 - 1 = 85 days after the start.
            int nbday = repeat2 * numberday + repeat1 - 1; // on repasse en nbdays

            DaysRepeat = addDays(DaysRepeat, nbday);
            cycle[6] = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(DaysRepeat);
        }

        // Arrays.toString joins with ", " inside brackets, the form the prefill strips and splits.
        // A comma inside any entry would shift every later index.
        String add_occ_todo = Arrays.toString(cycle);

        if (Crud.equals("Update")) {

            dbTC.Update_Occur_TodoCon(TODO_ID, add_occ_todo, "");

            String Msg = null;

            if (Crud.equals("Update"))
                Msg = "Tache mise à jour";
            else
                Msg = "Données insérées dans la base Tâches Contacts";

            Toast toast = Toast.makeText(getActivity(), Msg, Toast.LENGTH_SHORT);
            toast.show();

        } else {

            // The insert path opens its own Crud_Todo. The new row's name joins Soc, "temp" and
            // the task_temp string, and the occurrence string is the seventh constructor argument.
            dbTC = new Crud_Todo(getActivity());

            // Inserting Contacts/Todo in db
            String temp = (Soc + "temp" + getString(R.string.task_temp));
            Tab_Todo newTodo = new Tab_Todo("Tâches", temp, "", "", "", "", add_occ_todo, "", "A faire");

            dbTC.Add_TodoC(newTodo);

        }

        dbTC.close();

        ((MainActivity) requireActivity()).CloseKeyboard(); // on ferme le clavier

        dismiss();
        // The target is told with result code 3 only after dismiss has been called.
        notifyToTarget();
    }

    /**
     * Calendar.add on DATE carries across month and year ends and works in the default time zone;
     * a negative count moves the date back.
     */
    private static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); // minus number would decrement the days
        return cal.getTime();
    }

    /**
     * Only a caller that set a target fragment is told; it receives this fragment's request code,
     * result code 3 and no data.
     */
    private void notifyToTarget() {
        Fragment fragment = getTargetFragment();

        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), 3, null);
        }
    }

    /**
     * Opens the date picker with an empty initial date and this fragment as target. The chosen
     * date returns to onActivityResult under DP_add_date_todo_end_Occur in the "value" extra.
     */
    private void showDatePickerDialog() {

        add_date_todo_end_Occur.setShowSoftInputOnFocus(false); // on affiche pas le clavier juste le picker car plus simple

        String date_deb = "";
        // NewInstance of DialogFragment (here DatePickerFragment)
        DialogFragment newFragment = DatePickerFragment.newInstance(date_deb, 1);
        // Set target (mandatory to call methods of this fragment)
        newFragment.setTargetFragment(Dialog_Occur_Crud.this, DP_add_date_todo_end_Occur);

        // Show DatePickerDialog
        newFragment.show(getFragmentManager(), "datePicker");

        ((MainActivity) requireActivity()).CloseKeyboard(); // on ferme le clavier

    }

    /**
     * Handles results from both the confirmation dialog and the date picker. Result code 4
     * dismisses the dialog, and RESULT_OK with data fills the end-date field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // si DEL
        if (resultCode == 4) {
            // The checks below still run after dismiss; a result code of 4 is not RESULT_OK, so it
            // skips them.
            this.dismiss();
        }

        if (resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }

            String date = data.getStringExtra("value");

            // Setting the text fires the TextWatcher, which compares the chosen date with the
            // start date.
            if (requestCode == DP_add_date_todo_end_Occur)
                add_date_todo_end_Occur.setText(date);

            add_date_todo_end_Occur.setShowSoftInputOnFocus(false); // on affiche pas le clavier juste le picker car plus simple
            ((MainActivity) requireActivity()).CloseKeyboard(); // on ferme le clavier

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The empty onBackPressed keeps the back key from closing the dialog, so leaving goes
        // through the Back icon's confirmation or through validation.
        return new Dialog(requireActivity(), getTheme()) {
            // Disable action when back button is pressed
            @Override
            public void onBackPressed() {
            }
        };
    }

    /**
     * Nothing happens on selection; AddMajOccur reads the current spinner values when the user
     * validates.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
