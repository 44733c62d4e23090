/*
 * Shows a reverse-directory dialog that lists "tel" records and filters them as the user types. On
 * creation it loads every record into array_list_Xtel. AddArray_Xtel then copies each record into
 * XtelData_fragl with the company name recapitalised, updates the count label and attaches a new
 * adapter. Each text change in the search field queries the database again with the typed text and
 * rebuilds the list through the same method. The fields are shared across these calls, so
 * array_list_Xtel and dbXtel must be set before AddArray_Xtel runs.
 */
package com.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.adapter.Adapter_Annuaire_Listing;
import com.zenlara.R;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Xcanal;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class Dialog_Annuaire extends DialogFragment {

    /**
     * Rows shown by the adapter. The list is rebuilt in place, and every loader clears it before
     * filling it so that rows from an earlier query do not pile up.
     */
    private final ArrayList<Tab_Xcanal> XtelData_fragl = new ArrayList<>();
    private Adapter_Annuaire_Listing XtelAdapter_fragl;
    private ListView listXtel_fragl;
    private EditText searchView_Xtel;
    private Crud_XcanalCon dbXtel;
    /**
     * Row to scroll to after each rebuild, where 0 means stay at the top. It is only read from the
     * "ListPos" argument.
     */
    private Integer ListPosXtel = 0;
    private TextView TXT_countXtel;
    /**
     * Result of the latest database query, either all records or a filtered set. AddArray_Xtel
     * reads it and never changes it.
     */
    private ArrayList<Tab_Xcanal> array_list_Xtel;


    // newInstance constructor for creating fragment with arguments
    public static Dialog_Annuaire newInstance() {
        // Attaches an empty Bundle so that getArguments() is non-null in CreateListView_Xtel. With
        // no "ListPos" key present, getInt returns its default of 0.
        Dialog_Annuaire fragment = new Dialog_Annuaire();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View Dia_Annua_Listing = inflater.inflate(R.layout.annuaire_listing, container, false);
        // Locate ListView
        try {
            listXtel_fragl = Dia_Annua_Listing.findViewById(R.id.listXtel_fragl);
            // The ListView shows this view in place of rows whenever the adapter holds no items.
            listXtel_fragl.setEmptyView(Dia_Annua_Listing.findViewById(R.id.empty_listXtel));
        } catch (Exception e) {
            Log.e("some error", e + "");
        }
        // getDialog() is only non-null when the fragment is shown as a dialog. Otherwise
        // requireNonNull throws here.
        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Annuaire inversé</font>", Html.FROM_HTML_MODE_LEGACY));
        searchView_Xtel = Dia_Annua_Listing.findViewById(R.id.searchXtel);
        // afterTextChanged runs after every edit, including deleting all the text, so each
        // keystroke triggers a new query and a full rebuild.
        searchView_Xtel.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Set_Search_Data_Xtel(searchView_Xtel, ListPosXtel);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        TXT_countXtel = Dia_Annua_Listing.findViewById(R.id.TXT_countXtel);
        // This must come after listXtel_fragl and TXT_countXtel are assigned, because
        // AddArray_Xtel writes to both.
        CreateListView_Xtel();
        return Dia_Annua_Listing;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        try {
            // Rebuilds the rows from the array_list_Xtel kept from the last query. Without the
            // clear, each record would appear twice.
            XtelData_fragl.clear();
            AddArray_Xtel();
        } catch (Exception e) {
            String tag = "Dialog Annuaire";
            Log.e(tag, "Fatal Error : " + e);
        }
    }

    private void Set_Search_Data_Xtel(EditText etsearch, Integer ListPosXtel) {
        XtelData_fragl.clear();
        dbXtel = new Crud_XcanalCon(getActivity());
        // Folds a capital É to E before querying. For example, "École" becomes "Ecole", while a
        // lowercase é is left as typed.
        String text = etsearch.getText().toString().replace("É", "E");
        array_list_Xtel = dbXtel.Filtre_XcanalCon(text, "tel");

        try {
            AddArray_Xtel();
        } catch (Exception e) {
            Log.e("some error", e + "");
        }
        dbXtel.close();

        // Set list adapter
        XtelAdapter_fragl = new Adapter_Annuaire_Listing(getActivity(), R.layout.annuaire_listing_row, XtelData_fragl);

        // Restore list position
        goPositionXtel(ListPosXtel);
    }

    private void CreateListView_Xtel() {
        try {
            // Any exception, from the arguments or from the load, is only logged, which leaves the
            // list empty.
            ListPosXtel = this.getArguments().getInt("ListPos");
            Set_Refresh_Data_Co();
        } catch (Exception e) {
            Log.e("ContactList", e + "");
        }
    }

    private void AddArray_Xtel() {
        // The label counts the query results. For example, three records give "3 items".
        TXT_countXtel.setText(array_list_Xtel.size() + " items");
        for (int i = 0; i < array_list_Xtel.size(); i++) {
            // Get data from database
            int ID = array_list_Xtel.get(i).getID();
            String Xcanal = array_list_Xtel.get(i).getXcanal();
            String NotesXcanal = array_list_Xtel.get(i).getNotesXcanal();
            String CibleXcanal = array_list_Xtel.get(i).getCibleXcanal();
            String Socte = array_list_Xtel.get(i).getSociete();
            // The length check skips empty names. Otherwise the first letter is uppercased and the
            // rest lowercased in the default locale, so "ACME corp" becomes "Acme corp".
            if (Socte.length() >= 1) {
                Socte = Socte.substring(0, 1).toUpperCase(Locale.getDefault()) + Socte.substring(1).toLowerCase(Locale.getDefault());
            }

            // Set data adapters
            Tab_Xcanal listXtels = new Tab_Xcanal();
            listXtels.setID(ID);
            listXtels.setXcanal(Xcanal);
            listXtels.setNotesXcanal(NotesXcanal);
            listXtels.setCibleXcanal(CibleXcanal);
            listXtels.setSociete(Socte);
            // Bind all data to arrayList
            XtelData_fragl.add(listXtels);
        }
        // Closes the connection
        dbXtel.close();

        // Set list adapter
        XtelAdapter_fragl = new Adapter_Annuaire_Listing(getActivity(), R.layout.annuaire_listing_row, XtelData_fragl);
        listXtel_fragl.setAdapter(XtelAdapter_fragl);

        // Restore list position
        goPositionXtel(ListPosXtel);

        // Notify adapter of data changes
        XtelAdapter_fragl.notifyDataSetChanged();
    }

    // Set adapter and select the given position
    private void goPositionXtel(Integer ListPos) {
        listXtel_fragl.setAdapter(XtelAdapter_fragl);
        // Position 0 is where a newly attached adapter already starts, so setSelection is only
        // called for other rows.
        if (ListPos != 0) {
            listXtel_fragl.setSelection(ListPos);
        }
        // Notify adapter of data changes
        XtelAdapter_fragl.notifyDataSetChanged();
    }

    // Load all phone entries
    private void Set_Refresh_Data_Co() {
        XtelData_fragl.clear();
        dbXtel = new Crud_XcanalCon(getActivity());
        // Loads every record of type "tel" with no text filter. AddArray_Xtel then fills the rows
        // and closes dbXtel.
        array_list_Xtel = dbXtel.Get_All_XcanalCon("tel");
        AddArray_Xtel();
    }

    @Override
    public void onStart() {
        super.onStart();
        Resources resources = getResources();
        int holoBlueDark = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
        // title Divider
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");
        View divider = Objects.requireNonNull(getDialog()).findViewById(dividerId);
        if (divider != null) {
            // change divider color
            divider.setBackgroundColor(holoBlueDark);
        }
    }

} //END
