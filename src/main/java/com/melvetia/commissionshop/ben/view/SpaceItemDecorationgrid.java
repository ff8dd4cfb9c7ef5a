/*
 * Reads three pixel spacings from the map once and applies them unchanged to every item, including
 * items at the edges.
 */
package com.melvetia.commissionshop.ben.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Gives every item the top, left and right spacing (px) of the keys "top_decoration",
 * "left_decoration" and "rightdecoration".
 */
public class SpaceItemDecorationgrid extends RecyclerView.ItemDecoration {

    private int top;
    private int left;
    private int right;

    public SpaceItemDecorationgrid(HashMap<String, Integer> spaces) {
        // All three keys must be present; a missing key gives null, which fails when it is unboxed
        // to int.
        this.top = spaces.get("top_decoration");
        this.left = spaces.get("left_decoration");
        this.right = spaces.get("rightdecoration");
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = top;
        outRect.left = left;
        // The bottom offset stays at zero.
        outRect.right = right;
    }
}
