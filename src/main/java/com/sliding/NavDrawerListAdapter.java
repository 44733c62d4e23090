/*
 * Adapter over a list of NavDrawerItem that inflates drawer_list_item for each row, reusing
 * convertView, and fills its icon and title from the item at that position.
 */
package com.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlara.R;

import java.util.ArrayList;

/**
 * Slide menu adapter: each row shows the item's icon and title (drawer_list_item).
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public NavDrawerItem getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps its layout parameters
            // while the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        // Views are looked up on every call, recycled or not, and both are reset from the current
        // item so no earlier row's icon or title stays.
        ImageView imgIcon = convertView.findViewById(R.id.icon);
        TextView txtTitle = convertView.findViewById(R.id.title);
        // An icon id of -1 (slot not a resource) leaves the image empty
        if (navDrawerItems.get(position).getIcon() != -1) imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        else imgIcon.setImageDrawable(null);
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        return convertView;
    }
}
