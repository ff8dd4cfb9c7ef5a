/*
 * Single-list picker: makeContent shows the options in one Column starting at selectedIndex, and
 * confirm passes the listener the selected index and its option text.
 */
package com.melvetia.commissionshop.picker;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Picks one of a list of options.
 */
public class OptionPicker extends BasePicker {
    private final List<String> options;
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;
    private Column column;

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public OptionPicker(Activity activity, String[] options) {
        // Arrays.asList gives a fixed-size list backed by the array, so changes to the array show
        // up in the picker.
        this(activity, Arrays.asList(options));
    }

    public OptionPicker(Activity activity, List<String> options) {
        super(activity);
        this.options = options;
    }

    public void setSelectedIndex(int selectedIndex) {
        // An index outside the options becomes 0 when Column.setItems builds the list.
        this.selectedIndex = selectedIndex;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    @Override
    protected View makeContent() {
        column = new Column();
        column.setItems(options, selectedIndex);
        return column.view;
    }

    @Override
    protected void onSubmit() {
        // Skipped when the list is empty. Otherwise column.selected is always a valid index,
        // because Column reduces positions modulo the list size.
        if (onOptionPickListener != null && !options.isEmpty()) {
            onOptionPickListener.onOptionPicked(column.selected, options.get(column.selected));
        }
    }
}
