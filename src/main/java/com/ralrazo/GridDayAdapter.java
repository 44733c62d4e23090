/*
 * Adapter that turns an array of day names into centred TextViews, one per position, with the
 * position as item id.
 */
package com.ralrazo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Weekday header of the calendar: one TextView per day name, built in code.
 */
public class GridDayAdapter extends BaseAdapter {

    private final Context context;
    private final String[] days;

    public GridDayAdapter(Context context, String[] days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        // Seven names give seven cells; the array is used as given.
        return days.length;
    }

    @Override
    public String getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            // Gravity is set only on new views; a recycled view already carries it, so only the
            // text is replaced.
            tv.setGravity(Gravity.CENTER);
        } else tv = (TextView) convertView;
        tv.setText(days[position]);
        return tv;
    }
}
