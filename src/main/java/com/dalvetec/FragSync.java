/*
 * Shows a screen whose button sends each locally stored category not yet marked as synced to a
 * server, using one Volley POST request per category. Each request carries crud=Update, the
 * category id and its text. The requests run asynchronously on the queue from VolleySingleton.
 * When a JSON reply reports error false, the category's status is set to the synced marker and
 * saved back through the same Crud_Cat instance, so later presses skip it. A reply with error
 * true, or one that cannot be parsed, leaves the status unchanged, so that category is sent again
 * on the next press.
 */
package com.dalvetec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dorritix.Crud_Cat;
import com.dorritix.Tab_Cat;
import com.zenlara.R;
import com.zenlara.Tables;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FragSync extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_sync, container, false);
        // Without this call the fragment is never asked to build its options menu, so
        // onCreateOptionsMenu below would not run.
        setHasOptionsMenu(true);
        // requireNonNull throws a NullPointerException if the hosting activity's platform
        // getActionBar returns null.
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("");
        Button button = rootView.findViewById(R.id.btnCatSync);
        button.setOnClickListener(v -> CatSync());
        return rootView;
    }

    // Envoi des catégories non synchronisées, marquées synchronisées sur réponse du serveur
    private void CatSync() {
        Crud_Cat dbCat = new Crud_Cat(getActivity());
        // Every category is read and filtered here, with no batching, so N unsynced categories
        // produce N separate requests in flight at once.
        for (Tab_Cat cat : dbCat.Get_All_Cats()) {
            if (!Tables.SYNCED_WITH_SERVER.equals(cat.getStatus())) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        Tables.CatSyncSavePath,
                        response -> {
                            try {
                                // A reply without an "error" key makes getBoolean throw
                                // JSONException, which is caught below and leaves the category
                                // unsynced.
                                if (!new JSONObject(response).getBoolean("error")) {
                                    cat.setStatus(Tables.SYNCED_WITH_SERVER);
                                    dbCat.Update_Cat(cat);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, null) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("crud", "Update");
                        params.put("id", String.valueOf(cat.getID()));
                        params.put("cat", cat.getCat());
                        return params;
                    }
                };
                VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater){
        // Menu.findItem returns null for an id that is not in the inflated menu, so these three
        // items must exist in the hosting activity's menu.
        menu.findItem(R.id.mb_listingCon).setVisible(true);
        menu.findItem(R.id.mb_accueil).setVisible(true);
        menu.findItem(R.id.mb_calendar).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
        return;
    }
}
