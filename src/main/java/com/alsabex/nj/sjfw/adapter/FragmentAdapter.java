/*
 * Serves a fixed list of fragments to a pager, with a parallel list of tab titles; the pager calls
 * getCount and then asks getItem and getPageTitle only for positions below that count.
 */
package com.alsabex.nj.sjfw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments; titles[i] is the tab title of fragments[i].
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are held as passed, not copied. titles must hold at least as many entries as
     * fragments, or getPageTitle throws for the extra positions.
     */
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
