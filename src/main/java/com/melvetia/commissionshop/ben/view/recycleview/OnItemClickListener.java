/*
 * Callback for row taps and long presses, given the list, the row view, the bound item and its
 * adapter position; the long-press return value marks the press as handled.
 */
package com.melvetia.commissionshop.ben.view.recycleview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {

    void onItemClick(ViewGroup parent, View view, Object item, int position);

    boolean onItemLongClick(ViewGroup parent, View view, Object item, int position);
}
