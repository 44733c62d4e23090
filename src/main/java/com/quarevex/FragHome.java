/*
 * Builds the home screen and sends every user action to the host MainActivity, which must be the
 * activity this fragment is attached to, since each listener casts requireActivity() to it at
 * click time. The shortcut buttons call displayView with a screen number, passing "H" for screens
 * 1 to 7 and empty strings for 9 to 12 and 17. The reminder and appointment buttons open
 * MainActivity's dialogs. Each time the view is built, the date and version lines are filled and
 * showDialogRdv("R") runs the appointment check before the view is returned. The soft keyboard is
 * hidden once the activity has been created.
 */
package com.quarevex;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenlara.MainActivity;
import com.zenlara.R;
import com.dorritix.Crud_Todo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class FragHome extends Fragment {

    DialogFragment dialog_rdv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_home, container, false);
        setHasOptionsMenu(true);
        // getActionBar() is the framework action bar; requireNonNull throws NullPointerException
        // when the activity has none, so view creation fails instead of skipping the title.
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Menu");

        LinearLayout layout = v.findViewById(R.id.LL_FH);
        // The yellow background appears only when the app_name resource equals this fixed build
        // name, which visibly marks that build; any other name keeps the layout's own background.
        if (getString(R.string.app_name).equals("AnteusGRCv3-DEV"))        layout.setBackgroundColor(Color.YELLOW);


        ImageButton btn1c = v.findViewById(R.id.addCon_home);
        // The first argument is the screen number displayView switches on; the second is always 0
        // here.
        btn1c.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(1, 0, "H","",""));
        ImageButton btn2c = v.findViewById(R.id.addTac_home);
        btn2c.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(2, 0, "H","",""));
        ImageButton btn3c = v.findViewById(R.id.addCam_home);
        btn3c.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(3, 0, "H","",""));
        ImageButton btnex1 = v.findViewById(R.id.addCat_home);
        btnex1.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(4, 0, "H","",""));
        ImageButton btnexc = v.findViewById(R.id.filterCon_home);
        btnexc.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(5, 0, "H","",""));
        ImageButton btnext = v.findViewById(R.id.filterTac_home);
        btnext.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(6, 0, "H","",""));
        ImageButton btnext1 = v.findViewById(R.id.filterCam_home);
        btnext1.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(7, 0, "H","",""));
        ImageButton btnexto = v.findViewById(R.id.listCon_home);
        // List and calendar screens (9 to 12 and 17) get empty strings where the add and filter
        // screens get "H".
        btnexto.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(9, 0,"","",""));
        ImageButton btnexc1to = v.findViewById(R.id.listTac_home);
        btnexc1to.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(10, 0,"","",""));
        ImageButton btnexc2 = v.findViewById(R.id.listCam_home);
        btnexc2.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(11, 0,"","",""));
        ImageButton btnexpc = v.findViewById(R.id.listCat_home);
        btnexpc.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(12, 0,"","",""));
        ImageButton btncal1 = v.findViewById(R.id.calendar_home);
        btncal1.setOnClickListener(view -> ((MainActivity) requireActivity()).displayView(17, 0,"","",""));
        Button btn_relance = v.findViewById(R.id.btnRappel);
        btn_relance.setOnClickListener(view -> ((MainActivity) requireActivity()).showDialogRelance());
        Button btn_rdvinc = v.findViewById(R.id.btnRdv);
        btn_rdvinc.setOnClickListener(view -> ((MainActivity) requireActivity()).showDialogRdv("F"));
        ImageButton btnRappelActu = v.findViewById(R.id.btnRappelActu);
        // Each click opens its own Crud_Todo on the activity, runs Update_Rappel_PlusOne and
        // closes it, so no database helper is kept between clicks.
        btnRappelActu.setOnClickListener(view -> {
            Crud_Todo todo = new Crud_Todo(requireActivity());
            todo.Update_Rappel_PlusOne();
            todo.close();
        });
        Button btn_premium = v.findViewById(R.id.btnPremium);
        // The premium button only shows a long toast; it does not open FragPremium.
        btn_premium.setOnClickListener(view -> Toast.makeText(getActivity(), "Version test", Toast.LENGTH_LONG).show());

        TextView vdate  = v.findViewById(R.id.txtHomeDate);
        setDate(vdate);
        TextView vvers  = v.findViewById(R.id.txtHomeVersion);
        setVersion(vvers);

        ((MainActivity) requireActivity()).showDialogRdv("R"); // contrôle actu des rdv

        return v;
    }

    /**
     * Builds text such as "Lundi " followed by the date as dd/MM/yyyy: the weekday is formatted in
     * French ("lundi"), then its first letter is upper-cased and the rest lower-cased with the
     * default locale.
     */
    public void setDate(TextView vtx) {
        Calendar c = Calendar.getInstance();

        // The weekday reads System.currentTimeMillis() while the digits use the Calendar taken
        // just above, so both describe the same moment unless midnight passes between the two
        // reads.
        String dy = new SimpleDateFormat("EEEE",Locale.FRENCH).format(System.currentTimeMillis());
        String dyc = dy.substring(0, 1).toUpperCase(Locale.getDefault()) + dy.substring(1).toLowerCase(Locale.getDefault())+" ";
        String date_ = dyc + new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
        vtx.setText(date_);
    }

    public void setVersion(TextView vtx) {
        // The shown text is "Version " followed by the app_name_version resource.
        String verS = "Version "+ getString(R.string.app_name_version);
        vtx.setText(verS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items; setHasOptionsMenu(true) in onCreateView is what makes this callback run.
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // requireView() succeeds here because onActivityCreated runs after onCreateView has
        // returned the view; flags 0 means no special hide conditions.
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
    }

}
