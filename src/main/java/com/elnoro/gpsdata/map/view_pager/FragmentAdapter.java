/*
 * Supplies the two pager pages, with coordinates at position 0 and GPS info at position 1, and
 * gives each a matching tab title.
 */
package com.elnoro.gpsdata.map.view_pager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 yields CoordinatesFrg; that fragment depends on being at
        // position 0 to answer copy and share requests.
        switch (position) {
            case 1: {
                return new GPSInfoFrg();
            }
            default: {
                return new CoordinatesFrg();
            }
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1: {
                return "GPS Info";
            }
            default: {
                return "Coordinates";
            }
        }
    }
}
