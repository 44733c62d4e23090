/*
 * Supplies the two pages of FragPager_HC's ViewPager. Position 0 builds FragHome and position 1
 * builds FragCalendar, and both receive the bundle carrying CalDate. Titles, getCount and getItem
 * cover the same two positions.
 */
package com.pelsarix;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrazo.FragCalendar;
import com.quarevex.FragHome;

import java.util.HashMap;
import java.util.Map;

public class TabsAdapter_HC extends FragmentPagerAdapter {

    private final String[] titles = {"Accueil","Calendrier"};
	private final Bundle fragmentBundle;
    private final Map<Integer, String> mFragmentTags;


    /**
     * Package-private, so only classes in com.pelsarix can construct it; the context argument is
     * not stored.
     */
    TabsAdapter_HC(FragmentManager fm, Context context, Bundle bF) {
    	
        super(fm);
        
        fragmentBundle = bF;
        mFragmentTags = new HashMap<Integer, String>();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment already registered under this position's tag or asks
        // getItem for a new one. The resulting tag is then recorded by position.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            String tag = ((Fragment) obj).getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

        case 0:
        	
            FragHome fragHome = new FragHome();
            fragHome.setArguments(fragmentBundle);
            return fragHome;

        case 1:
        	
        	FragCalendar fragCalendar = new FragCalendar();
            fragCalendar.setArguments(fragmentBundle);
            return fragCalendar;
        }

        // Le fragment demandé par ce viewPager pour une position donnée est introuvable
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond 1 throw, since titles has only two entries.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }

}
