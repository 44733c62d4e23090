/*
 * Fragment that lists the contacts received in the "ArrayConGps" argument and opens the device's
 * map app in two ways. A row tap builds a geo query from that contact's address and city. The
 * button opens Dialog_Gps_Coord with this fragment as target, and onActivityResult turns the
 * returned address or coordinates into a geo URI. Both paths catch ActivityNotFoundException and
 * only log it when no app can show the map.
 */
package com.quarevex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dialog.Dialog_Gps_Coord;
import com.dorritix.Tab_Contact;
import com.zenlara.MainActivity;
import com.zenlara.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Contacts of the listing (argument "ArrayConGps"); a tap hands the contact's address to the
 * device's map app, the button hands it a position typed in Dialog_Gps_Coord.
 */
public class FragGpsMap extends Fragment {

    private ArrayList<Tab_Contact> ArrayCon;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_gps_map, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Carte");

        // The fragment must be created with this argument; without it requireArguments or the loop
        // below throws.
        ArrayCon = (ArrayList<Tab_Contact>) requireArguments().getSerializable("ArrayConGps");
        ArrayList<String> rows = new ArrayList<>();
        for (Tab_Contact c : ArrayCon) {
            // Example: société "", prénom "Ana", nom "Roy", ville "Lyon" give " Ana Roy", trimmed,
            // so the row reads "Ana Roy - Lyon".
            rows.add((c.getSociete() + " " + c.getPrenom() + " " + c.getNom()).trim() + " - " + c.getVille());
        }
        ListView listGps = v.findViewById(R.id.listGps);
        listGps.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, rows));
        listGps.setOnItemClickListener((parent, view, position, id) -> {
            // Rows were built in ArrayCon order, so the list position indexes ArrayCon directly; a
            // contact with an empty city gets no query and the tap does nothing.
            Tab_Contact c = ArrayCon.get(position);
            // Same query as the map icon of the contact form: address, then city.
            if (!c.getVille().isEmpty()) {
                // geo:0,0 with a q parameter asks the map app to search the text rather than open
                // at a fixed point.
                try {
                    Uri Query_gmap_address = Uri.parse("geo:0,0?q=" + Uri.encode(c.getAdresse()) + ", " + c.getVille());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Query_gmap_address);
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("GpsMap", "Ville failed");
                }
            }
        });

        Button btnGpsCoord = v.findViewById(R.id.btnGpsCoord);
        btnGpsCoord.setOnClickListener(view -> {
            // Request code 1 is set below, but onActivityResult tests only the result code.
            DialogFragment dialog = Dialog_Gps_Coord.newInstance(new CharSequence[]{"Latitude / Longitude", "Adresse"});
            // The dialog returns the position here with RESULT_OK (then code 5, ignored).
            dialog.setTargetFragment(FragGpsMap.this, 1);
            ((MainActivity) requireActivity()).DialogFragManager(dialog, "A");
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled whatever the request code; other result codes, such as the 5
        // noted above, do nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Adr must not be null, since isEmpty is called on it.
            String Lat = data.getStringExtra("valid_posLat_Gps");
            String Lon = data.getStringExtra("valid_posLon_Gps");
            String Adr = data.getStringExtra("valid_posAdr_Gps");
            // The dialog clears the fields it hides: an address wins, else latitude/longitude.
            Uri Query_gmap = Adr.isEmpty()
                    ? Uri.parse("geo:" + Lat + "," + Lon + "?q=" + Lat + "," + Lon)
                    : Uri.parse("geo:0,0?q=" + Uri.encode(Adr));
            // With Adr empty, Lat "45.76" and Lon "4.83" give geo:45.76,4.83?q=45.76,4.83, which
            // centres on and queries that point.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Query_gmap));
            } catch (ActivityNotFoundException e) {
                Log.e("GpsMap", "Position failed");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.mb_accueil).setVisible(true);
        // Shows the home item and mb_listingCon in the activity's menu.
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
