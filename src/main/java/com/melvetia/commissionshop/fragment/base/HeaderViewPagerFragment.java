/*
 * Abstract base for fragments placed in a HeaderViewPager. Subclasses return the view it treats as
 * the scrollable container.
 */
package com.melvetia.commissionshop.fragment.base;

import android.view.View;

import com.lzy.widget.HeaderViewPager;

public abstract class HeaderViewPagerFragment extends BaseFrament implements HeaderViewPager.ScrollableContainer {

    @Override
    public abstract View getScrollableView();
}
