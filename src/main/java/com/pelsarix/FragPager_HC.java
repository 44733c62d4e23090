/*
 * Hosts a ViewPager with two tabs built by TabsAdapter_HC. newInstance stores a start index under
 * "num" and a date string under "CalDate". onCreateView reads both, forwards only CalDate to the
 * tabs, then selects the start tab.
 */
package com.pelsarix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.zenlara.R;

public class FragPager_HC extends Fragment {
		
		Integer Num;
		String CalDate;

		public static FragPager_HC newInstance(Integer Num, String CalDate) {
	    	 
	    	FragPager_HC f = new FragPager_HC();
	        Bundle b = new Bundle();

	        b.putInt("num", Num);
	        b.putString("CalDate", CalDate);
	        f.setArguments(b);

	        return f;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
			
	    View v = inflater.inflate(R.layout.frag_pager_hc, container, false);

		setHasOptionsMenu(true);

		// The key is lowercase "num", matching newInstance; a missing key yields 0, which is the
		// first tab.
		Num = getArguments().getInt("num");
		CalDate = getArguments().getString("CalDate");

		Bundle bF = new Bundle();

		bF.putString("CalDate", CalDate);

	    // Both tabs receive this same bundle, so CalDate is the only argument the tab fragments
	    // see.
	    TabsAdapter_HC adapter = new TabsAdapter_HC(getChildFragmentManager(), getActivity(), bF);
	    
	    ViewPager pager = v.findViewById(R.id.pager_HC);

	    pager.setAdapter(adapter);
	    
	    PagerTabStrip mPagerTabStrip = v.findViewById(R.id.pagerTabStrip_HC); 
        mPagerTabStrip.setDrawFullUnderline(true); 		
        mPagerTabStrip.setTabIndicatorColor(Color.rgb(244,8,41));
        
	    // Placed after setAdapter, because without an adapter the pager ignores the call.
	    pager.setCurrentItem(Num);

		return v;
	}
	
	//////////////////
	// CREATE MENU ///
	//////////////////
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
