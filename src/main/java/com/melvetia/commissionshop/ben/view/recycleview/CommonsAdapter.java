/*
 * Binds a list of T to RecyclerView rows. Each row is inflated from one layout and wrapped in a
 * ViewHolder whose click handlers are attached once, when the holder is created. The subclass's
 * convert then fills the row on every bind. The list is kept by reference, so changes made to it
 * show once the adapter is notified. The RecyclerView recorded on attach is the parent that click
 * callbacks report.
 */
package com.melvetia.commissionshop.ben.view.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * CommonAdapter for SwipeMenuRecyclerView lists.
 */
public abstract class CommonsAdapter<T> extends SwipeMenuAdapter<ViewHolder> {

    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;
    /**
     * Shared by every holder this adapter creates, so one setOnItemClickListener call reaches all
     * rows, whether built before or after it.
     */
    private ItemClicks mItemClicks = new ItemClicks();
    private RecyclerView mRecyclerView;

    public CommonsAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; true would attach it
        // here and return parent instead of the row.
        return LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        ViewHolder holder = new ViewHolder(realContentView);
        mItemClicks.attach(holder, mRecyclerView, mDatas);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs only for positions below getItemCount, so mDatas is non-null here.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClicks.listener = onItemClickListener;
    }

    public abstract void convert(ViewHolder holder, T item);
}
