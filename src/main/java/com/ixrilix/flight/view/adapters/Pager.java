package com.ixrilix.flight.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixrilix.flight.view.fragments.ImagesFragment;
import com.ixrilix.flight.view.fragments.VideosFragment;

/**
 * getCount should not exceed 2, because getItem builds fragments only for position 0 (images) and
 * position 1 (videos).
 */
public class Pager extends FragmentStatePagerAdapter {

    int tabCount;

    //Constructor to the class
    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                ImagesFragment tab1 = new ImagesFragment();
                return tab1;
            case 1:
                VideosFragment tab2 = new VideosFragment();
                return tab2;
            default:
                return null;
        }
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
