/*
 * A plain HorizontalScrollView with only the XML inflation constructor; it adds no behavior of its
 * own.
 */
package com.melvetia.commissionshop.ben.utils.IndicatorPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
