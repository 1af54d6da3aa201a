/*
 * Supplies a ViewPager with pages from a list of fragments given at construction: position n shows
 * the nth fragment and the page count is the list's size.
 */
package com.solsarex.yiguosong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagerAppAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentPagerAppAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list is stored, not copied, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
