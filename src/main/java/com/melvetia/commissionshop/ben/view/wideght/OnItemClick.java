/*
 * Single-method callback that receives the index of a tapped item.
 */
package com.melvetia.commissionshop.ben.view.wideght;

public interface OnItemClick {
    void onClick(int position);
}
