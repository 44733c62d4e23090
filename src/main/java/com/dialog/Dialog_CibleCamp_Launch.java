/*
 * Builds the send list for one campaign and sends the campaign message by mail or SMS.
 * onCreateView reads the bundle made by newInstance, then CreateListView_Launch parses the
 * campaign's stored criteria and calls Set_XFilter_Data_Launch. That method filters the contacts,
 * drops the unticked ones and has AddArray_Launch fill the rows and both recipient strings before
 * the adapter is attached. Both buttons report back to the target fragment through
 * onActivityResult, with code 4 for back and 3 after sending.
 */
package com.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.adapter.Adapter_CibleCamp_Launch;
import com.zenlara.R;
import com.dorritix.Crud_Campagne;
import com.dorritix.Crud_Contact;
import com.dorritix.Crud_Filter_Contact;
import com.dorritix.Crud_XcanalCon;
import com.dorritix.Tab_Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lists the contacts matched by a campaign's saved criteria, less those unticked in its target
 * list, and sends the campaign message by mail or SMS to all of them at once. The back key is
 * disabled, so the buttons are the only way out.
 */
public class Dialog_CibleCamp_Launch extends DialogFragment  {

    /**
     * Filled from the arguments in onCreateView; the criteria query and the unticked-contact query
     * both key on it.
     */
    private Integer CAMP_ID;
    /**
     * Rows handed to the adapter; cleared at the start of Set_XFilter_Data_Launch so a repeated
     * call does not append to old rows.
     */
    private final ArrayList<Tab_Contact> CibData_Launch = new ArrayList<>();
    private ListView listCib_Launch;
    private Adapter_CibleCamp_Launch CibAdapter_Launch;

    /**
     * Contacts returned by the filter minus the unticked ones; AddArray_Launch walks it twice.
     */
    private ArrayList<Tab_Contact> array_list_Launch;
    private TextView TXT_countLaunch;
    /**
     * Channel from the arguments; "Mail" selects mail sending and any other value the SMS path.
     */
    private String Canal;
    /**
     * Recipient strings built by AddArray_Launch; at most one is non-empty, the one whose channel
     * matches Canal, and each ends with its separator.
     */
    private String SmsList;
    private String MailList;
    private String ObjetMail;
    private String StopCamp;
    private String MsgCampD;

    public Dialog_CibleCamp_Launch() {
        Canal = "";
    }

    /**
     * Packs the message, campaign id, channel, stop flag and mail subject into the arguments,
     * which the fragment manager keeps when the fragment is re-created.
     */
    public static Dialog_CibleCamp_Launch newInstance(String msgCampaign, int camp_id, String cana, String stopCam, String objetMa){
        Dialog_CibleCamp_Launch frag = new Dialog_CibleCamp_Launch();
        Bundle args = new Bundle();
        args.putString("MsgCampD", msgCampaign);
        args.putInt("Camp_Id", camp_id);
        args.putString("Canal", cana);
        args.putString("StopCamp", stopCam);
        args.putString("ObjetMail", objetMa);
        frag.setArguments(args);
        return frag;


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_cible_launch, container, false );
        CAMP_ID = getArguments().getInt("Camp_Id");

        Canal = getArguments().getString("Canal");
        StopCamp = getArguments().getString("StopCamp");
        ObjetMail = getArguments().getString("ObjetMail");
        MsgCampD = getArguments().getString("MsgCampD");
        // getDialog() is non-null only when the fragment is shown as a dialog, so requireNonNull
        // fails fast if it is embedded as a plain view.
        Objects.requireNonNull(getDialog()).setTitle(Html.fromHtml("<font color='#000000'>Lancement campagne</font>", Html.FROM_HTML_MODE_LEGACY));

        // With no matching contacts the list shows the empty_listCib_Launch view instead.
        try {
            listCib_Launch = rootView.findViewById(R.id.listCib_Launch);
            View empty = rootView.findViewById(R.id.empty_listCib_Launch);
            listCib_Launch.setEmptyView(empty);

            }catch (Exception e) {
                Log.e("some error", "" + e);
        }

        Button btnCibTab_Back = rootView.findViewById(R.id.btnCibTab_Back);
        btnCibTab_Back.setOnClickListener(v -> {
            dismiss();
            notifyToTarget();
        });

        Button btnCibTab_Launch = rootView.findViewById(R.id.btnCibTab_Launch);
        // Sends once to every collected recipient, then reports code 3; the dialog is not
        // dismissed, so back is still needed to leave.
        btnCibTab_Launch.setOnClickListener(v -> {
            Crud_Contact db_contact = new Crud_Contact(getActivity());
            // Only an exact "Mail" sends mail; any other channel value goes to the SMS path with
            // SmsList.
            if(Canal.equals("Mail")){
                db_contact.Mail(MailList, "Yes", ObjetMail, MsgCampD);
            }else{
                db_contact.Sms(SmsList, "Yes", MsgCampD);
            }

            notifyToTarget(3);
        });

        TXT_countLaunch = rootView.findViewById(R.id.TXT_countLaunch);

        // Called last so TXT_countLaunch and listCib_Launch are set before the list code writes to
        // them.
        CreateListView_Launch(StopCamp);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // hide keyboard
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // requireView() succeeds here because onCreateView has already returned the view.
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Calls the target's onActivityResult directly with a null Intent; nothing happens when no
     * target fragment was set.
     */
    private void notifyToTarget(int RESULT_CODE) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), RESULT_CODE, null);
        }
    }


    /**
     * p is the row to scroll to once the adapter is attached; the only caller passes 0.
     */
    private void Set_XFilter_Data_Launch(String outputD, String regionD,
                                     String villeD, String jobD, String stopD, String nonprospD, Integer p) {
        CibData_Launch.clear();
        Crud_Filter_Contact db = new Crud_Filter_Contact(getActivity());
        array_list_Launch = db.XFiltre_Contacts(outputD, regionD, villeD, jobD, stopD, nonprospD);
        // The contacts unticked in the target list are left out.
        List<String> unticked = new Crud_Campagne(getActivity()).GetCamp_Cible3_Ids(String.valueOf(CAMP_ID));
        array_list_Launch.removeIf(c -> unticked.contains(String.valueOf(c.getID())));
        // Runs before the adapter is built, so the adapter starts with the filled CibData_Launch
        // and the recipient strings are ready for the launch button.
        AddArray_Launch(Canal);
        db.close();
        CibAdapter_Launch = new Adapter_CibleCamp_Launch(getActivity(), R.layout.dialog_cible_launch_row, CibData_Launch, Canal, StopCamp);
        goPositionLaunch(p);
    }

    /**
     * The stored criteria is a list printed as text: "[Nord, Lille, Dev, No]" loses its brackets,
     * ", " becomes ",", and the split gives regionD Nord, villeD Lille, jobD Dev and nonprospD No.
     * At least four entries are needed or get() throws.
     */
    private void CreateListView_Launch(String stopCam) {
        // 0 means goPositionLaunch sets no selection.
        int p = 0;
        Crud_Campagne db_camp = new Crud_Campagne(getActivity());
        String list_criteria;
        list_criteria = db_camp.Get_One_Campagne(CAMP_ID).getCriteria_Cam();
        list_criteria = list_criteria.replace("[", "");
        list_criteria = list_criteria.replace(", ", ",");
        list_criteria = list_criteria.replace("]", "");
        String[] Criteria = TextUtils.split(list_criteria, ",");
        List<String> CriteriaList = new ArrayList<>(Arrays.asList(Criteria));
        String regionD = CriteriaList.get(0).trim();
        String villeD = CriteriaList.get(1).trim();
        String jobD = CriteriaList.get(2).trim();
        String nonprospD = CriteriaList.get(3).trim();

        // Any value other than exactly "No", for example "no" or an empty string, is passed on as
        // "Yes".
        stopCam = stopCam.equals("No") ? "No": "Yes";
        String outputD = "%";
        Set_XFilter_Data_Launch(outputD, regionD, villeD, jobD, stopCam, nonprospD, p);
    }

    @SuppressLint("SetTextI18n")
    private void AddArray_Launch(String Canal) {

        String count_contact;
        count_contact = String.valueOf(array_list_Launch.size());

        // Exactly one contact uses the singular string; zero and anything above one use the
        // formatted plural string.
        if(count_contact.equals("1")){
            TXT_countLaunch.setText(R.string.countProspect1);
        }else{
            TXT_countLaunch.setText(String.format(getString(R.string.countProspectX), String.valueOf(array_list_Launch.size())));
        }

        for (int i = 0; i < array_list_Launch.size(); i++) {
            List<String> spinnerArrayXtel;

            int ID = array_list_Launch.get(i).getID();
            String Societe = array_list_Launch.get(i).getSociete();

            // The company name is normalised before the lookups, so "aCME sa" becomes "Acme sa";
            // an empty name is left as it is, which also keeps substring off an empty string.
            if (Societe.length() >= 1) {
                Societe = Societe.substring(0, 1).toUpperCase(Locale.getDefault()) + Societe.substring(1).toLowerCase(Locale.getDefault());
            }

            Crud_XcanalCon db_Xtel = new Crud_XcanalCon(getActivity());
            // Each row gets its phones, and below its mails, as one text with a newline after
            // every entry.
            spinnerArrayXtel = db_Xtel.Get_Xcanal_By_Contact_XcanalList(Societe, "Yes", "Tel");

            StringBuilder tel_complete = new StringBuilder();
            for (String one_tel_complete : spinnerArrayXtel) {
                tel_complete.append(one_tel_complete).append("\n");
            }
            String tel = tel_complete.toString();

            //Xmail
            List<String> spinnerArrayXmail;
            Crud_XcanalCon db_Xmail = new Crud_XcanalCon(getActivity());
            spinnerArrayXmail = db_Xmail.Get_Xcanal_By_Contact_XcanalList(Societe, "Yes", "Mail");

            StringBuilder mail_complete = new StringBuilder();
            for (String one_mail_complete : spinnerArrayXmail) {
                mail_complete.append(one_mail_complete).append("\n");
            }
            String mail = mail_complete.toString();



            String stop_campagne = array_list_Launch.get(i).getStop_campagne();

            // Row objects carry only the id, phones, mails and stop flag; the company name is not
            // copied into them.
            Tab_Contact data_launch = new Tab_Contact();
            data_launch.setID(ID);

            data_launch.setTel(tel);

            data_launch.setMail(mail);

            data_launch.setStop_campagne(stop_campagne);

            CibData_Launch.add(data_launch);

        }

        StringBuilder SmsList_B = new StringBuilder();
        StringBuilder MailList_B = new StringBuilder();

        // Second pass repeats the same lookups to build the send lists, skipping the entries for
        // no phone or no mail.
        for (int i = 0; i < array_list_Launch.size(); i++) {
            List<String> spinnerArrayXtel;
            String Societe = array_list_Launch.get(i).getSociete();
            if (Societe.length() >= 1) {
                Societe = Societe.substring(0, 1).toUpperCase(Locale.getDefault()) + Societe.substring(1).toLowerCase(Locale.getDefault());
            }
            Crud_XcanalCon db_Xtel = new Crud_XcanalCon(getActivity());
            spinnerArrayXtel = db_Xtel.Get_Xcanal_By_Contact_XcanalList(Societe, "Yes", "Tel");

            for (String sms : spinnerArrayXtel) {
                if(Canal.equals("Sms") && !sms.equals("Pas de téléphones")) {
                    // Each number is cut to its first ten characters and followed by ";", so two
                    // numbers give "n1;n2;".
                    SmsList_B.append(sms.substring(0, 10));
                    SmsList_B.append(";");
                }
            }
            //Xmail
            List<String> spinnerArrayXmail;
            Crud_XcanalCon db_Xmail = new Crud_XcanalCon(getActivity());
            spinnerArrayXmail = db_Xmail.Get_Xcanal_By_Contact_XcanalList(Societe, "Yes", "Mail");

            for (String mail : spinnerArrayXmail) {
                if(Canal.equals("Mail") && !mail.equals("Pas de mails")) {
                    // Mails are joined with a trailing comma, so two mails give "m1,m2,".
                    MailList_B.append(mail).append(",");
                }
            }
        }
        SmsList = SmsList_B.toString();
        MailList = MailList_B.toString();
	}

    /**
     * Sets the adapter anew on each call and then notifies it; with p at 0 the list stays at its
     * start.
     */
    private void goPositionLaunch(Integer p) {
        listCib_Launch.setAdapter(CibAdapter_Launch);
        if (p != 0) {
            listCib_Launch.setSelection(p);
        }
        CibAdapter_Launch.notifyDataSetChanged();
    }

    /**
     * Tinted in onStart because the dialog window and its views exist by then; where the platform
     * has no titleDivider, getIdentifier gives 0 and the lookup null.
     */
    @Override
    public void onStart() {
        super.onStart();
        Resources resources = getResources();
        int id_A = resources.getIdentifier("titleDivider", "id", "android");
        int color_A = ContextCompat.getColor(requireActivity(), R.color.dialog_divider_color);
        View titleDivider = Objects.requireNonNull(getDialog()).findViewById(id_A);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(color_A);
        }
    }

    /**
     * Fixed code 4, used by the back button after dismiss(); the overload above takes the code and
     * gets 3 after sending.
     */
    private void notifyToTarget() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), 4, null);
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // back button disabled
            }
        };
    }
}
