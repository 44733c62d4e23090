/*
 * Hosts a ViewPager with four tabs whose fragments come from TabsAdapter_CTCC. newInstance packs a
 * start tab, a caller tag, a list position, a CRUD marker and every filter value into the
 * arguments. onCreateView reads back only the filter group named by the caller tag and rebuilds a
 * bundle holding all filter keys. It hands that single bundle to the adapter, so every tab
 * receives the same arguments. Num only chooses which tab is shown first and is not forwarded.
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

public class FragPager_CTCC extends Fragment {
		
		/**
		 * Filter values. Each group is filled only when Called names it, so the other groups stay
		 * null and are forwarded as null keys.
		 */
		private String Con_Rap;
		private String Con_Dep;
		private String Con_Vil;
		private String Con_Cat;
		private String Con_SCa;
		private String Con_Qua;
		private String Tac_Cat;
		private String Tac_Att;
		private String Tac_Dat;
		private String Tac_Dat_end;
		private String Cam_Dat_Deb;
		private String Cam_Dat_Rel;
		private String Cam_Cam;
		private String Cat_Cat;
		private String Cat_Use;

		/**
		 * Num and ListPos are stored with putInt, so a null Integer throws on unboxing. Only the
		 * filter group that matches Called is read back later; the others may be null.
		 */
		public static FragPager_CTCC newInstance(Integer Num,String Called,
				Integer ListPos,String Con_Rap,String Con_Dep,String Con_Vil,String Con_Cat,String Con_SCa,String Con_Qua,
				String Tac_Cat,String Tac_Att,String Tac_Dat,String Tac_Dat_end,
				String Cam_Dat_Deb,String Cam_Dat_Rel,String Cam_Cam,String Cat_Cat,String Cat_Use,String Crud) {
	    	 
	    	FragPager_CTCC f = new FragPager_CTCC();
	        Bundle b = new Bundle();

	        b.putInt("Num", Num);
	        b.putString("Called", Called);
	        b.putInt("ListPos", ListPos);
	        b.putString("Con_Rap", Con_Rap);
	        b.putString("Con_Dep", Con_Dep);
	        b.putString("Con_Vil", Con_Vil);
	        b.putString("Con_Cat", Con_Cat);
	        b.putString("Con_SCa", Con_SCa);
	        b.putString("Con_Qua", Con_Qua);
	        b.putString("Tac_Cat", Tac_Cat);
	        b.putString("Tac_Att", Tac_Att);
	        b.putString("Tac_Dat", Tac_Dat);
	        b.putString("Tac_Dat_end", Tac_Dat_end);
	        b.putString("Cam_Dat_Deb", Cam_Dat_Deb);
	        b.putString("Cam_Dat_Rel", Cam_Dat_Rel);
	        b.putString("Cam_Cam", Cam_Cam);
	        b.putString("Cat_Cat", Cat_Cat);
	        b.putString("Cat_Use", Cat_Use);
	        b.putString("Crud", Crud);

	        f.setArguments(b);
	        return f;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
			
	    View v = inflater.inflate(R.layout.frag_pager_ctcc, container, false);

		setHasOptionsMenu(true);

		// getInt returns 0 when the key is missing, so an absent Num opens the first tab.
		Integer Num = getArguments().getInt("Num");
		String Called = getArguments().getString("Called");
		String Crud = getArguments().getString("Crud");
		Integer ListPos = getArguments().getInt("ListPos");
				
		// Called must be non-null or equals throws. A value matching none of the four tags leaves
		// every filter field null.
		if(Called.equals("FilterCon")){
			
			Con_Rap = getArguments().getString("Con_Rap");
			Con_Dep = getArguments().getString("Con_Dep");
			Con_Vil = getArguments().getString("Con_Vil");
			Con_Cat = getArguments().getString("Con_Cat");
			Con_SCa = getArguments().getString("Con_SCa");
			Con_Qua = getArguments().getString("Con_Qua");
		};
		
		if(Called.equals("FilterTac")){

			Tac_Cat = getArguments().getString("Tac_Cat");
			Tac_Att = getArguments().getString("Tac_Att");
			Tac_Dat = getArguments().getString("Tac_Dat");
			Tac_Dat_end = getArguments().getString("Tac_Dat_end");

		};
		
		if(Called.equals("FilterCam")){

			Cam_Dat_Deb = getArguments().getString("Cam_Dat_Deb");
			Cam_Dat_Rel = getArguments().getString("Cam_Dat_Rel");
			Cam_Cam = getArguments().getString("Cam_Cam");

		};

		if(Called.equals("FilterCat")){

			Cat_Cat = getArguments().getString("Cat_Cat");
			Cat_Use = getArguments().getString("Cat_Use");

		};
		
		// Num is left out because it only selects the starting page here. The child fragments see
		// Called, ListPos, Crud and all filter keys.
		Bundle bF = new Bundle();

		bF.putString("Called", Called);
		bF.putInt("ListPos", ListPos);
		bF.putString("Con_Rap", Con_Rap);
		bF.putString("Con_Dep", Con_Dep);
		bF.putString("Con_Vil", Con_Vil);
		bF.putString("Con_Cat", Con_Cat);
		bF.putString("Con_SCa", Con_SCa);
		bF.putString("Con_Qua", Con_Qua);
		bF.putString("Tac_Cat", Tac_Cat);
		bF.putString("Tac_Att", Tac_Att);
		bF.putString("Tac_Dat", Tac_Dat);
		bF.putString("Tac_Dat_end", Tac_Dat_end);
		bF.putString("Cam_Dat_Deb", Cam_Dat_Deb);
		bF.putString("Cam_Dat_Rel", Cam_Dat_Rel);
		bF.putString("Cam_Cam", Cam_Cam);
		bF.putString("Cat_Cat", Cat_Cat);
		bF.putString("Cat_Use", Cat_Use);
		bF.putString("Crud", Crud);


	    // The child FragmentManager ties the tab fragments to this fragment's lifecycle rather
	    // than to the activity's.
	    TabsAdapter_CTCC adapter = new TabsAdapter_CTCC(getChildFragmentManager(), getActivity(), bF);
	    
	    ViewPager pager = v.findViewById(R.id.pager_CTCC);

	    pager.setAdapter(adapter);
	    
	    PagerTabStrip mPagerTabStrip = v.findViewById(R.id.pagerTabStrip_CTCC); 
        mPagerTabStrip.setDrawFullUnderline(true); 		
        mPagerTabStrip.setTabIndicatorColor(Color.rgb(244,8,41));
        
	    // Must follow setAdapter, because a pager with no adapter ignores this call.
	    pager.setCurrentItem(Num);

		return v;
	}
	
	//////////////////
	// CREATE MENU ///
	//////////////////
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Options-menu callbacks are enabled in onCreateView, but this override only delegates to
        // super, so the fragment adds no items.
        super.onCreateOptionsMenu(menu, inflater);
    }
}
