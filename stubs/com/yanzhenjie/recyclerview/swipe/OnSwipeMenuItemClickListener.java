// Stand-in for the recyclerview-swipe 1.0.x API (com.yanzhenjie.recyclerview.swipe); the served 1.1.4 lacks these members: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
