/*
 * Base for AbsListView adapters that bind each list item through a shared ViewHolder. getView
 * inflates a row only when no recycled view is offered, and subclasses fill the row in convert.
 */
package com.melvetia.commissionshop.ben.view.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvetia.commissionshop.ben.view.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            // The holder is stored on the view's tag, so a recycled convertView brings back its
            // cached child lookups.
            convertView.setTag(holder);
            // Runs once per newly inflated row and never for recycled ones, so one-time setup
            // belongs here and per-item state belongs in convert.
            onConvertViewCreated(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return convertView;
    }

    protected void onConvertViewCreated(View convertView) {
    }

    public abstract void convert(ViewHolder holder, T item);
}
