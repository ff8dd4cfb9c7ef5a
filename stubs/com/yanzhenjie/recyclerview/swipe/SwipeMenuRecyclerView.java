// Stand-in for the recyclerview-swipe 1.0.x API (com.yanzhenjie.recyclerview.swipe); the served 1.1.4 lacks these members: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Only stores the creator and listener; this stub never builds or shows swipe menus, while the
 * library builds each item's menu from the creator.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return mSwipeMenuCreator;
    }

    OnSwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return mSwipeMenuItemClickListener;
    }
}
