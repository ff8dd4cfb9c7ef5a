/*
 * setData rebuilds the row from a list of labels, one CheckBox per label. Each box's click handler
 * keeps the single selection by unchecking the other boxes before reporting.
 */
package com.melvetia.commissionshop.ben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of CheckBoxes of which at most one is checked. The listener gets the checked index, or
 * -1 when the checked box is unchecked again, with the parentPosition given to setData.
 */
public class SingleSelectCheckBoxs extends LinearLayout {

    private OnSelectListener onSelectListener;
    private int parentPosition;

    public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(ArrayList<String> data, int parentPos) {
        // Read at click time, so a click on any box reports the latest value given here.
        this.parentPosition = parentPos;
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            final CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(data.get(i));
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox toggles its own state before the click listener runs, so the
                    // clicked box already shows its new state and only the other boxes are
                    // cleared.
                    for (int j = 0; j < getChildCount(); j++) {
                        if (j != index) {
                            ((CheckBox) getChildAt(j)).setChecked(false);
                        }
                    }
                    if (onSelectListener != null) {
                        // Clicking a box that is already checked unchecks it, so -1 means nothing
                        // is selected.
                        onSelectListener.onSelect(checkBox.isChecked() ? index : -1, parentPosition);
                    }
                }
            });
            addView(checkBox);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int i, int parentPosition);
    }
}
