/*
 * Adds nothing to ViewPagerSeekListFragmentAdapter; it passes the fragment manager, fragments and
 * page titles straight to it.
 */
package com.melvetia.commissionshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvetia.commissionshop.ben.view.ViewPagerSeekListFragmentAdapter;

import java.util.List;

public class ViewPagerPayBillAdapter extends ViewPagerSeekListFragmentAdapter {

    public ViewPagerPayBillAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
