/*
 * Base for RecyclerView adapters with a single item layout. Every holder is inflated from
 * mLayoutId whatever the view type, attached once to the shared ItemClicks object when created,
 * and filled by the subclass's convert on each bind.
 */
package com.melvetia.commissionshop.ben.view.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melvetia.commissionshop.ben.view.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;
    private ItemClicks mItemClicks = new ItemClicks();

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mLayoutId);
        mItemClicks.attach(holder, parent, mDatas);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs on every bind of a recycled holder, so convert must set every view it uses, not
        // only the ones that changed.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClicks.listener = onItemClickListener;
    }

    public abstract void convert(ViewHolder holder, T item);
}
