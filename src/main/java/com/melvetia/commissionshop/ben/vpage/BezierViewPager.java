/*
 * Scales each ViewPager page by its distance from the centred slot, so neighbouring pages appear
 * smaller while the current page stays full size.
 */
package com.melvetia.commissionshop.ben.vpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose side pages are drawn smaller than the centre page.
 */
public class BezierViewPager extends ViewPager {

    public BezierViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages shrink by up to scale (0.2f draws side pages at 80%) as they move away from the centre.
     */
    public void showTransformer(final float scale) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position counts from the left padding edge, so it is shifted to be 0 at the centre.
                int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                // Example: width 1080 with 90 px padding on each side gives clientWidth 900 and a
                // shift of 0.1. The settled page at 0.1 maps to 0, and its right neighbour at 1.1
                // maps to 1. Before layout, clientWidth is 0 and the raw position is used.
                float offset = clientWidth > 0 ? position - (float) getPaddingLeft() / clientWidth : position;
                // Capped at 1, so pages further away never go below 1 - scale. With scale 0.2, an
                // offset of 0.5 gives 0.9.
                float factor = 1 - scale * Math.min(1f, Math.abs(offset));
                page.setScaleX(factor);
                page.setScaleY(factor);
            }
        });
    }
}
