/*
 * Pages a fixed fragment list for a ViewPager through FragmentPagerAdapter, with each tab title
 * taken from a parallel array.
 */
package com.fensazo.retailmsg.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Template tabs: page i is fragments.get(i) titled titles[i].
 */
public class TampPagerAdapter extends FragmentPagerAdapter {
    /**
     * The array is indexed by page position. It needs at least as many entries as fragments, or
     * getPageTitle throws.
     */
    private final String[] titles;
    private final List<Fragment> fragments;

    public TampPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone; titles does not affect it.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
