package com.calvivio.kaidanbaodian.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.k;
import android.support.v4.app.o;

import java.util.ArrayList;

/**
 * Serves the given fragments as pages in list order. The list is held by reference, so later edits
 * to it change the pages.
 */
public class FragmentListPagerAdapter extends o {
    ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(k fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

}
