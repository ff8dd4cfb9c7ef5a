/*
 * Adds a fixed left offset to every item except the one at adapter position 0, and leaves the
 * other sides at zero.
 */
package com.melvetia.commissionshop.ben.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space px before every item but the first (horizontal lists).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An item with no adapter position also gets the space.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = space;
        }
    }
}
