// Stand-in for the MaterialRefreshLayout library (com.cjj), which no registry serves: only the members this app calls.
// A downward drag at the top of the child refreshes; an upward drag at its bottom loads more.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private float downY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * This only clears the flag, because the stub draws no progress header or footer; the library
     * also stops its wave and circle refresh animation here.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View child = getChildAt(0);
                if (refreshing || listener == null || child == null || Math.abs(dy) < touchSlop) {
                    break;
                }
                if (dy > 0 && !child.canScrollVertically(-1)) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else if (dy < 0 && loadMore && !child.canScrollVertically(1)) {
                    refreshing = true;
                    listener.onRefreshLoadMore(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
