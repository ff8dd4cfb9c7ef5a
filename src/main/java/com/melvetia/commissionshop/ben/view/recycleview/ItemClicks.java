/*
 * Gives each row's item view a click handler and a long-click handler. When fired, each looks up
 * the row's current adapter position and the item at that index in the shared list, then passes
 * both to the listener.
 */
package com.melvetia.commissionshop.ben.view.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Row click and long-click wiring shared by CommonAdapter and CommonsAdapter; the listener is
 * read at click time, so it may be set after the adapter.
 */
class ItemClicks {

    OnItemClickListener listener;

    void attach(final RecyclerView.ViewHolder holder, final ViewGroup parent, final List<?> datas) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so a
                // row that has moved reports its current index. NO_POSITION means the row has no
                // current index, and the click is dropped.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(parent, v, datas.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    return listener.onItemLongClick(parent, v, datas.get(position), position);
                }
                // false leaves the long press unconsumed, so other handling of it can still run.
                return false;
            }
        });
    }
}
