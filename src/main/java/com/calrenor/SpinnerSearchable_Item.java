/*
 * Replaces the spinner's dropdown with a dialog that lists the adapter's items as strings, filters
 * them live as the user types, and maps the picked row back to a spinner position. Each click
 * copies the items into all, a fixed snapshot in adapter order, and into shown, the list behind
 * the dialog's ListView. The text watcher rebuilds shown from all, and the row listener turns a
 * shown position into an index in all, which matches the spinner adapter's position because all
 * was filled in that order.
 */
package com.calrenor;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Spinner whose click opens a search dialog: an EditText filters the adapter's items and picking
 * one selects it in the spinner.
 */
public class SpinnerSearchable_Item extends Spinner {

    public SpinnerSearchable_Item(Context context) {
        super(context);
    }

    public SpinnerSearchable_Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        final Context context = getContext();
        final ArrayList<String> all = new ArrayList<>();
        // Labels come from each item's toString, so any adapter type works, and the copy is taken
        // at each click, so later adapter changes appear the next time the dialog opens.
        for (int i = 0; i < getAdapter().getCount(); i++) all.add(getAdapter().getItem(i).toString());
        final ArrayList<String> shown = new ArrayList<>(all);
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setHint("Rechercher");
        ListView list = new ListView(context);
        list.setAdapter(listAdapter);
        layout.addView(search);
        layout.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("Fermer", null)
                .show();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test in the default locale: typing "ar"
                // keeps "Paris" and "Arles", and an empty query keeps every item.
                String q = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                for (String item : all) {
                    if (item.toLowerCase(Locale.getDefault()).contains(q)) shown.add(item);
                }
                listAdapter.notifyDataSetChanged();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Back to the position in the spinner's own adapter
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(all.indexOf(shown.get(position)));
            dialog.dismiss();
        });
        return true;
    }
}
