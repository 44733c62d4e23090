/*
 * Keeps two parallel arrays, the item labels and one checked flag per label, and shows the checked
 * labels as the spinner's only adapter entry. setItems clears every flag, setSelection sets an
 * exact set of indices, and each checkbox toggle in the click dialog writes its flag at once; all
 * three rebuild the adapter through refresh. The listener hears nothing until OK, when it gets the
 * checked indices and labels in index order.
 */
package com.calrenor_multi;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenlara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner with several choices: a click opens a multi-choice dialog of the items, and the spinner
 * shows the picked names joined by ", " as its single entry ("" when none is picked).
 */
public class MultiSelection_Spinner extends Spinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);
        void selectedStrings(List<String> strings);
    }

    private String[] _items = new String[0];
    /**
     * Same length as _items at all times, since setItems replaces both together and nothing else
     * resizes them.
     */
    private boolean[] mSelection = new boolean[0];
    private OnMultipleItemsSelectedListener listener;

    public MultiSelection_Spinner(Context context) {
        super(context);
    }

    public MultiSelection_Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    // New list of items: nothing picked
    public void setItems(String[] items) {
        _items = items;
        mSelection = new boolean[items.length];
        refresh();
    }

    // Picks exactly the given indices
    public void setSelection(int[] selectedIndices) {
        for (int i = 0; i < mSelection.length; i++) mSelection[i] = false;
        // Each index must be below the item count or the array write throws; indices not listed
        // end up unchecked.
        for (int index : selectedIndices) mSelection[index] = true;
        refresh();
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(_items, mSelection, (dialog, which, isChecked) -> {
            // The spinner text follows each toggle right away, before OK is pressed.
            mSelection[which] = isChecked;
            refresh();
        });
        builder.setPositiveButton("OK", (dialog, which) -> {
            if (listener != null) {
                List<Integer> indices = new ArrayList<>();
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < _items.length; i++) {
                    if (mSelection[i]) {
                        indices.add(i);
                        strings.add(_items[i]);
                    }
                }
                listener.selectedIndices(indices);
                listener.selectedStrings(strings);
            }
        });
        builder.show();
        return true;
    }

    // The adapter holds one entry: the picked names joined by ", "
    private void refresh() {
        // Example: items {"A", "B", "C"} with 0 and 2 checked give "A, C"; the separator goes
        // before every label but the first.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _items.length; i++) {
            if (mSelection[i]) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(_items[i]);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[]{sb.toString()});
        setAdapter(adapter);
    }
}
