/*
 * Supplies the four pages of FragPager_CTCC's ViewPager, creating one listing fragment per
 * position and handing each the same argument bundle. The titles array, getCount and the switch in
 * getItem must stay aligned: positions 0 to 3 each have a title and a fragment.
 */
package com.pelsarix;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelroto.Campagne_Listing_Frag;
import com.pelroto.Cat_Listing_Frag;
import com.pelroto.Contact_Listing_Frag;
import com.pelroto.Todo_Listing_Frag;

import java.util.HashMap;
import java.util.Map;

public class TabsAdapter_CTCC extends FragmentPagerAdapter {

    private final String[] titles = { "Contacts", "T\u00e2ches", "Campagnes", "Cat\u00e9gories" };
	private final Bundle fragmentBundle;
    /**
     * Maps each position to a tag. instantiateItem fills it with the tag the FragmentManager
     * assigned to that page's fragment.
     */
    private final Map<Integer, String> mFragmentTags;

    public TabsAdapter_CTCC(FragmentManager fm, Context context, Bundle bF) {
    	
        super(fm);
        
        fragmentBundle = bF;
        mFragmentTags = new HashMap<Integer, String>();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment already registered under this position's tag or
        // calls getItem to create one, so both fresh and restored pages pass through here.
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
            Contact_Listing_Frag fragContact_Listing = new Contact_Listing_Frag();
            // Every case passes the same Bundle object, so all four tabs read identical filter
            // arguments.
            fragContact_Listing.setArguments(fragmentBundle);
            return fragContact_Listing;
        case 1:
            Todo_Listing_Frag fragTodo_Listing = new Todo_Listing_Frag();
            fragTodo_Listing.setArguments(fragmentBundle);
            return fragTodo_Listing;
        case 2:
            Campagne_Listing_Frag fragCampagne_Listing = new Campagne_Listing_Frag();
            fragCampagne_Listing.setArguments(fragmentBundle);
            return fragCampagne_Listing;
        case 3:
            Cat_Listing_Frag fragCat_Listing = new Cat_Listing_Frag();
            fragCat_Listing.setArguments(fragmentBundle);
            return fragCat_Listing;
        }

        // Le fragment demandé par ce viewPager pour une position donnée est introuvable
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 4;
    }


}
