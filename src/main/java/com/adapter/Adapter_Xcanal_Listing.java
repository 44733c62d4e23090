/*
 * Binds Tab_Xcanal records to list rows, reusing recycled rows through a UserHolder kept in each
 * row's tag and filling the ID, societe, canal and cible text views from the record at the
 * requested position.
 */
package com.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlara.R;
import com.dorritix.Tab_Xcanal;

import java.util.ArrayList;

public class Adapter_Xcanal_Listing extends ArrayAdapter<Tab_Xcanal> 
{
	private final Activity activity;
	private final int layoutResourceId;
	/**
	 * Same list handed to super; getView reads the record for each position from it.
	 */
	private final ArrayList<Tab_Xcanal> dataXca;

	public Adapter_Xcanal_Listing(Activity act, int layoutResourceId, ArrayList<Tab_Xcanal> xDataCan)
	{
		super(act, layoutResourceId, xDataCan);
		this.layoutResourceId = layoutResourceId;
		this.activity = act;
		this.dataXca = xDataCan;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public View getView(int position, View vUserXcanal, @NonNull ViewGroup parent)
	{
		Log.v("BDD_6","BDD6Can");
		View row = vUserXcanal;
		UserHolder userHolder;

		// A non-null recycled row already holds its UserHolder, so the layout is inflated and its
		// views looked up only for new rows.
		if (row == null)
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			row = inflater.inflate(layoutResourceId, parent, false);

			userHolder = new UserHolder();
			userHolder.HidXca = row.findViewById(R.id.rowXca_id);
			userHolder.HsocieteXca = row.findViewById(R.id.rowXca_societe);
			userHolder.HcanalXca = row.findViewById(R.id.rowXca_canal);
			userHolder.HcibleXca = row.findViewById(R.id.rowXca_cible);

			row.setTag(userHolder);
		} 
		else 
		{
			userHolder = (UserHolder) row.getTag();
		}
		
		Tab_Xcanal userXcanal = dataXca.get(position);
		
		
		// The numeric ID is turned into a string because setText with an int would be read as a
		// resource ID.
		userHolder.HidXca.setText(String.valueOf(userXcanal.getID()));
		userHolder.HsocieteXca.setText(userXcanal.getSociete());
		userHolder.HcanalXca.setText(userXcanal.getXcanal());
		userHolder.HcibleXca.setText(userXcanal.getCibleXcanal());
		
		userHolder.HcountXca = row.findViewById(R.id.TXT_countBdd);
		
		Log.v("BDD_5","BDD5Can");
		
		return row;
	}

	static class UserHolder{
		TextView HidXca;
		TextView HcountXca;
		TextView HsocieteXca;
		TextView HcanalXca;
		TextView HcibleXca;
	}
}
