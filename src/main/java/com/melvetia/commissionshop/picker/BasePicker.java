/*
 * Base for the bottom-sheet pickers. show() builds a dialog holding a cancel/confirm bar, a
 * one-pixel line and a 220 dp area filled by the subclass's makeContent(). Confirm dismisses the
 * dialog and then calls onSubmit(), which reads the selections held by Column instances. The
 * styling setters only store values, and these take effect in the dialog and columns built by a
 * later show(). Column is the adapter and click listener of a ListView that highlights one
 * selected row and can repeat its items so the list seems endless.
 */
package com.melvetia.commissionshop.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom dialog with a cancel / confirm bar over the picker's lists.
 */
abstract class BasePicker {
    protected final Activity activity;
    private boolean canceledOnTouchOutside = true;
    /**
     * 0 by default, so dividers span the whole row width.
     */
    private float dividerRatio;
    private int dividerColor = 0xFFE0E0E0;
    private int shadowColor = 0x22000000;
    private int cancelTextColor = Color.BLACK;
    private int pressedTextColor = Color.GRAY;
    private int submitTextColor = Color.BLACK;
    private int topLineColor = 0xFFE0E0E0;
    /**
     * True by default: each list shows its items once and does not wrap.
     */
    private boolean cycleDisable = true;
    private int textSize = 16;

    BasePicker(Activity activity) {
        this.activity = activity;
    }

    protected abstract View makeContent();

    protected abstract void onSubmit();

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Share of a list's width left blank by its dividers, half at each end.
     */
    public void setDividerRatio(float dividerRatio) {
        this.dividerRatio = dividerRatio;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * Background of the selected row.
     */
    public void setShadowColor(int color, int alpha) {
        // alpha replaces the top byte and should lie in 0 to 255. Example: color 0xFF336699 with
        // alpha 0x40 gives 0x40336699.
        this.shadowColor = (alpha << 24) | (color & 0xFFFFFF);
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    /**
     * When false the lists wrap round, the first row following the last.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /**
     * Row text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = barButton("取消", cancelTextColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, so onSubmit is never called and no listener fires.
                dialog.dismiss();
            }
        });
        TextView submit = barButton("确定", submitTextColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not reset the Column fields, so onSubmit still reads the
                // selections made in this dialog.
                dialog.dismiss();
                onSubmit();
            }
        });
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes the free space, pushing confirm to the right end
        // of the bar.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // makeContent runs on every show(), so each dialog gets fresh columns and subclass fields
        // are reassigned.
        root.addView(makeContent(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Together with the bottom gravity, this stretches the dialog across the screen width at
        // the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // ColorStateList uses the first state set that matches. The empty set matches any state,
        // so it must come last as the fallback to the normal color.
        button.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedTextColor, color}));
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    protected int dp(int value) {
        // Rounds to the nearest pixel. Example: density 1.5 and value 3 give 4.5 + 0.5 = 5.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One scrolling list of names with a selected row; a tap selects the row.
     */
    protected class Column extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * In cycle mode the items repeat this many times, and the list starts in the middle round
         * so it can scroll both ways.
         */
        private static final int CYCLE_ROUNDS = 1000;
        final ListView view;
        private List<String> items;
        /**
         * Always an index into items (0 to size - 1), never a ListView position.
         */
        int selected;

        Column() {
            view = new ListView(activity);
            Drawable divider = new ColorDrawable(dividerColor) {
                @Override
                public void setBounds(int left, int top, int right, int bottom) {
                    // Example: a 300 px row with ratio 0.2 gets an inset of 30, so the line is
                    // drawn across the middle 240 px.
                    int inset = (int) ((right - left) * dividerRatio / 2);
                    super.setBounds(left + inset, top, right - inset, bottom);
                }
            };
            view.setDivider(divider);
            view.setDividerHeight(1);
            view.setOnItemClickListener(this);
        }

        void setItems(List<String> items, int selected) {
            this.items = items;
            // An out-of-range index falls back to 0. It is stored before setAdapter so that the
            // first getView calls already highlight it.
            this.selected = selected >= 0 && selected < items.size() ? selected : 0;
            view.setAdapter(this);
            // Example in cycle mode: 3 items with selected 1 scroll to position 3 * 500 + 1 =
            // 1501, and 1501 % 3 maps back to item 1.
            view.setSelection(cycleDisable ? this.selected : items.size() * (CYCLE_ROUNDS / 2) + this.selected);
        }

        /**
         * Called after a tap changes the selected row.
         */
        protected void onSelected(int index) {
        }

        @Override
        public int getCount() {
            return cycleDisable ? items.size() : items.size() * CYCLE_ROUNDS;
        }

        @Override
        public String getItem(int position) {
            // The modulo maps any repeated position back to its item; it is the identity when
            // cycling is off.
            return items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Size and padding are set only on new rows. Text, color and background are set on
            // every call because recycled rows keep their old values.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(activity);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                row.setPadding(dp(4), dp(10), dp(4), dp(10));
            }
            boolean isSelected = position % items.size() == selected;
            row.setText(getItem(position));
            row.setTextColor(isSelected ? Color.BLACK : Color.GRAY);
            row.setBackgroundColor(isSelected ? shadowColor : Color.TRANSPARENT);
            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The data set change redraws the visible rows so the old highlight is cleared, and
            // then the subclass hook sees the new index.
            selected = position % items.size();
            notifyDataSetChanged();
            onSelected(selected);
        }
    }
}
