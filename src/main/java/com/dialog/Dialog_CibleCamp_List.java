/*
 * Shows, in a dialog, the contacts targeted by one campaign, or its stop list, and lets the user
 * narrow them with a text search. CreateListView_Cib splits the campaign's stored criteria into
 * filter fields and loads the matching contacts through Crud_Filter_Contact. AddArray_Cib recases
 * each contact, gathers its phones and mails into the shared CibData_fragl list, and updates the
 * count; goPositionCib then binds a new adapter over that list. The list is rebuilt on creation,
 * on every resume, on Refresh, on each search edit and when a child result reports code 5. The
 * Back button dismisses the dialog and reports code 4 to the target fragment.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.adapter.Adapter_CibleCamp_Listing;
import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Dialog_CibleCamp_List extends DialogFragment {

    /**
     * Packs the campaign arguments into the fragment's Bundle so they survive re-creation.
     * StopCamp must not be null, because onCreateView and CreateListView_Cib call equals on it.
     */
    public static Dialog_CibleCamp_List newInstance(String camp, int Camp_Id, String Canal, String StopCamp) {
        Dialog_CibleCamp_List f = new Dialog_CibleCamp_List();
        Bundle args = new Bundle();
        args.putString("Camp", camp);
        args.putInt("Camp_Id", Camp_Id);
        args.putString("Canal", Canal);
        args.putString("StopCamp", StopCamp);
        f.setArguments(args);
        return f;
    }

    private Crud_Filter_Contact dbFCon;
    private EditText searchView_Cib;
    private CheckBox saveFilterCheckBox_Cib;
    private ListView listCib_fragl;
    private Adapter_CibleCamp_Listing CibAdapter_fragl;
    /**
     * Backing list handed to every adapter built here; each load clears and refills it in place
     * instead of replacing it.
     */
    private final ArrayList<Tab_Contact> CibData_fragl = new ArrayList<>();
    /**
     * Raw query result of the latest load, read by AddArray_Cib for both the rows and the count
     * text.
     */
    private ArrayList<Tab_Contact> array_list_Cib;
    private TextView TXT_countCib,TXT_WarningCib;

    private String Canal = "";
    private String StopCamp;
    private Integer CAMP_ID;
    /**
     * Position passed to goPositionCib; it is fixed at 0, so each load leaves the list at its top.
     */
    private final Integer ListPosCib = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cible_listing, container, false);

        // Reads the values set by newInstance; getArguments() is used without a null check, so the
        // fragment must be built through newInstance.
        CAMP_ID = getArguments().getInt("Camp_Id");
        Canal = getArguments().getString("Canal");
        StopCamp = getArguments().getString("StopCamp");

        // Any StopCamp other than "No" shows the stop-campaign title; the same value later picks
        // which contacts CreateListView_Cib loads.
        if (StopCamp.equals("No")) {
            Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Liste Cible</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Liste Stop Campagne</font>", Html.FROM_HTML_MODE_LEGACY));
        }

        // A failure while finding or wiring the list view is only logged, and view creation
        // carries on.
        try {
            listCib_fragl = view.findViewById(R.id.listCib_fragl);
            View empty = view.findViewById(R.id.empty_listCib);
            // The empty view is shown in place of the list whenever the adapter has no rows.
            listCib_fragl.setEmptyView(empty);
            listCib_fragl.setOnItemClickListener(new Dialog_CibleCamp_Item());
        } catch (Exception e) {
            Log.e("Some error", "" + e);
        }

        searchView_Cib = view.findViewById(R.id.searchCib);
        searchView_Cib.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from the database with the whole current text, so typing five
                // characters runs five searches.
                Set_Search_Data_Cib(searchView_Cib, ListPosCib);
            }
        });

        saveFilterCheckBox_Cib = view.findViewById(R.id.saveFilterCheckBox_Cib);
        // The save-filter box stays hidden in this dialog; searching only unchecks it.
        saveFilterCheckBox_Cib.setVisibility(View.GONE);

        // Button Back search bar
        ImageButton btnBackCibTab = view.findViewById(R.id.btnBackCibTab);
        // Dismisses first, then reports result code 4 to the target fragment with its request
        // code; with no target nothing is sent.
        btnBackCibTab.setOnClickListener(v -> {
            dismiss();
            notifyToTarget(4);
        });

        // Button Valid
        ImageButton btnValidCibTab = view.findViewById(R.id.btnValidCibTab);
        btnValidCibTab.setOnClickListener(v -> {
        });

        // Button Refresh
        ImageButton btnRefreshCibTab = view.findViewById(R.id.btnRefreshCibTab);
        // Refresh re-runs the campaign filter, which also replaces any search results on screen.
        btnRefreshCibTab.setOnClickListener(v -> CreateListView_Cib(StopCamp));

        TXT_countCib = view.findViewById(R.id.TXT_countCib);

        // Initial load; onResume loads again, so the first display queries twice.
        CreateListView_Cib(StopCamp);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard once the activity is ready, so the dialog opens without it.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the dialog returns to the foreground, so changes made in other screens
        // appear.
        CreateListView_Cib(StopCamp);
    }

    /**
     * Loads the contacts matching the criteria and stop flag, rebuilds the rows, and binds a fresh
     * adapter carrying the dialog's channel, stop mode and campaign id. The Crud_Filter_Contact is
     * closed only after AddArray_Cib has copied all rows.
     */
    private void Set_XFilter_Data_Cib(String _id, String xfull, String xfirm, String xcanal, String not_stop, String not_empty,Integer ListPosCib) {
        CibData_fragl.clear();
        dbFCon = new Crud_Filter_Contact(getActivity());
        array_list_Cib = dbFCon.XFiltre_Contacts(_id, xfull, xfirm, xcanal, not_stop, not_empty);
        AddArray_Cib();
        dbFCon.close();
        CibAdapter_fragl = new Adapter_CibleCamp_Listing(getActivity(), R.layout.dialog_cible_listing_row, CibData_fragl, Canal, StopCamp, CAMP_ID);
        goPositionCib(ListPosCib);
    }

    /**
     * Replaces the list with contacts matching the search text alone, without the campaign
     * criteria. Only upper-case "É" is rewritten to "E", so "École" is searched as "Ecole".
     */
    private void Set_Search_Data_Cib(EditText searchView,Integer ListPosCib) {
        saveFilterCheckBox_Cib.setChecked(false);
        CibData_fragl.clear();
        dbFCon = new Crud_Filter_Contact(getActivity());
        String search = searchView.getText().toString();
        search = search.replace("É", "E");
        array_list_Cib = dbFCon.Search_Contacts(search);
        AddArray_Cib();
        dbFCon.close();
        CibAdapter_fragl = new Adapter_CibleCamp_Listing(getActivity(), R.layout.dialog_cible_listing_row, CibData_fragl, Canal, StopCamp, CAMP_ID);
        goPositionCib(ListPosCib);
    }

    /**
     * Expects the criteria string to look like "[a, b, c, d]". Brackets are stripped and ", "
     * collapsed to ",", giving "a,b,c,d", which is split into a list. Its first four entries are
     * trimmed; with fewer than four, get throws IndexOutOfBoundsException.
     */
    private void CreateListView_Cib(String DeOuNonDispo ) {

        Crud_Campagne dbCamp = new Crud_Campagne(getActivity());
        String Criteria = dbCamp.Get_One_Campagne(CAMP_ID).getCriteria_Cam();
        Criteria = Criteria.replace("[", "").replace(", ", ",").replace("]", "");
        List<String> spnItems = new ArrayList<>(Arrays.asList(TextUtils.split(Criteria, ",")));

        String xfnameSplit = spnItems.get(0);
        xfnameSplit = xfnameSplit.trim();
        String xfirmSplit = spnItems.get(1);
        xfirmSplit = xfirmSplit.trim();
        String xcanalSplit = spnItems.get(2);
        xcanalSplit = xcanalSplit.trim();
        String xempty = spnItems.get(3);
        xempty = xempty.trim();

        // Any value but "No" becomes "Yes"; a null value throws here.
        if (DeOuNonDispo.equals("No")) {
            DeOuNonDispo = "No";
        } else {
            DeOuNonDispo = "Yes";
        }
        // "%" is passed as the id argument, and the four criteria entries fill xfull, xfirm,
        // xcanal and not_empty in order.
        Set_XFilter_Data_Cib("%", xfnameSplit, xfirmSplit, xcanalSplit, DeOuNonDispo, xempty,ListPosCib);
    }

    /*--------------------------------------*/
    /*--         Add Array Groupe         --*/
    /*--------------------------------------*/
    private void AddArray_Cib() {

        // Exactly one contact uses the singular count string; zero or more than one use the plural
        // format filled with the size, e.g. "3".
        if (String.valueOf(array_list_Cib.size()).equals("1")) {
            TXT_countCib.setText(R.string.countProspect1);
        } else {
            TXT_countCib.setText(String.format(getString(R.string.countProspectX), String.valueOf(array_list_Cib.size())));
        }

        for (int i = 0; i < array_list_Cib.size(); i++) {
            int id = array_list_Cib.get(i).getID();
            String societe = array_list_Cib.get(i).getSociete();
            // Upper-cases the first letter and lower-cases the rest in the default locale, so
            // "PARIS" becomes "Paris"; empty strings are left as they are. The town below gets the
            // same treatment.
            if (societe.length() >= 1) {
                societe = societe.substring(0, 1).toUpperCase(Locale.getDefault()) + societe.substring(1).toLowerCase(Locale.getDefault());
            }
            String cp = array_list_Cib.get(i).getCp();
            String ville = array_list_Cib.get(i).getVille();
            if (ville.length() >= 1) {
                ville = ville.substring(0, 1).toUpperCase(Locale.getDefault()) + ville.substring(1).toLowerCase(Locale.getDefault());
            }

            // Phones and mails are looked up with the recased company name, each through a new
            // Crud_XcanalCon. Every entry is followed by a newline, so two numbers give "a\nb\n"
            // and none gives an empty string.
            List<String> listTel = new Crud_XcanalCon(getActivity()).Get_Xcanal_By_Contact_XcanalList(societe, "Yes", "Tel");
            StringBuilder strBuilder_tel = new StringBuilder();
            for (String tel : listTel) {
                strBuilder_tel.append(tel).append("\n");
            }
            String strTel = strBuilder_tel.toString();

            List<String> listMail = new Crud_XcanalCon(getActivity()).Get_Xcanal_By_Contact_XcanalList(societe, "Yes", "Mail");
            StringBuilder strBuilder_mail = new StringBuilder();
            for (String mail : listMail) {
                strBuilder_mail.append(mail).append("\n");
            }
            String strMail = strBuilder_mail.toString();

            Log.v("ListCib_1", strMail);

            String strStopCamp = array_list_Cib.get(i).getStop_campagne();

            // A fresh row copies only the fields the list rows need; the category is set to null.
            Tab_Contact tab = new Tab_Contact();
            tab.setID(id);
            tab.setSociete(societe);
            tab.setCp(cp);
            tab.setVille(ville);
            tab.setTel(strTel);
            tab.setMail(strMail);
            tab.setCat(null);
            tab.setStop_campagne(strStopCamp);
            CibData_fragl.add(tab);
        }

    }

    /*--------------------------------------*/
    /*--         Go Position              --*/
    /*--------------------------------------*/
    private void goPositionCib(Integer ListPosCib) {
        // A new adapter is attached on every load, so setSelection and notifyDataSetChanged act on
        // it; only a non-zero position scrolls.
        listCib_fragl.setAdapter(CibAdapter_fragl);

        if (ListPosCib != 0) {
            listCib_fragl.setSelection(ListPosCib);
        }
        CibAdapter_fragl.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 5 reloads the list and shows the phone/mail update toast. Every result then
        // calls CloseKeyboard, which needs the host activity to be a MainActivity.
        if (resultCode == 5) {
            CreateListView_Cib(StopCamp);
            Toast.makeText(getActivity(), "Téls/Mails mises à jour", Toast.LENGTH_SHORT).show();
        }
        ((MainActivity) requireActivity()).CloseKeyboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Get resources to fetch divider color
        Resources resources = getResources();
        // Tints the platform title divider if the dialog has one. getIdentifier returns 0 for an
        // unknown id, findViewById then returns null, and the tint is skipped.
        int dividerColor = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);

        // Get divider Id
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");

        // Set divider color
        View divider = Objects.requireNonNull(dialog).findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Passes the code to the target fragment's onActivityResult with its request code and no
     * Intent; does nothing when no target is set.
     */
    private void notifyToTarget(int code) {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), code, null);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The empty onBackPressed stops the back key from closing the dialog, leaving the Back
        // button as the way out.
        return new Dialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {

            }
        };
    }

}
