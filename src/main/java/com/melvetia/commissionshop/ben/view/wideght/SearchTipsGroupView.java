/*
 * Fills a FlowLayout with one rounded, outlined TextView per item, rebuilding from scratch on each
 * initViews call. Taps report the item's index in the given list to an OnItemClick. Margins,
 * padding and corner radius are written in dp and multiplied by the screen density to get pixels.
 */
package com.melvetia.commissionshop.ben.view.wideght;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.melvetia.commissionshop.ben.label.FlowLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Wrapped rows of tag TextViews; a tap hands the tag's index to the OnItemClick.
 */
public class SearchTipsGroupView extends FlowLayout {

    public SearchTipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews(String[] items, OnItemClick onItemClick) {
        initViews(Arrays.asList(items), onItemClick);
    }

    public void initViews(List<?> items, final OnItemClick onItemClick) {
        // Clears earlier tags so that repeated calls replace the tags rather than append to them.
        removeAllViews();
        // For example, density 2.0 gives a 10 px margin, 20 px side padding and 8 px top and
        // bottom padding.
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (5 * density);
        int paddingH = (int) (10 * density);
        int paddingV = (int) (4 * density);
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(getContext());
            // String.valueOf accepts any element type; a null element shows as the text null.
            tag.setText(String.valueOf(items.get(i)));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setTextColor(Color.DKGRAY);
            tag.setPadding(paddingH, paddingV, paddingH, paddingV);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12 * density);
            // The stroke width of 1 is in pixels and is not scaled by density.
            background.setStroke(1, Color.LTGRAY);
            tag.setBackgroundDrawable(background);
            // With a null OnItemClick the tags are still built, but they are not clickable.
            if (onItemClick != null) {
                // Copied into a final local so that each listener keeps its own index.
                final int position = i;
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(position);
                    }
                });
            }
            MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(tag, lp);
        }
    }
}
