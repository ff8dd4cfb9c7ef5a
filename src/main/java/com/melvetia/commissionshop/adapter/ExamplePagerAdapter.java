/*
 * Adapts a list of HeaderViewPagerFragment instances to a ViewPager. Page i is fragments.get(i)
 * and the page count is the list size. The list is held by reference, so later changes to it reach
 * the pager only when the pager refreshes.
 */
package com.melvetia.commissionshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;

import java.util.List;

public class ExamplePagerAdapter extends FragmentPagerAdapter {

    private List<HeaderViewPagerFragment> fragments;

    public ExamplePagerAdapter(FragmentManager fm, List<HeaderViewPagerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time. FragmentPagerAdapter asks for it only when it holds
        // no fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
