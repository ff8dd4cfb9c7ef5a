/*
 * Shows one row per attribute title, each with a single-select group of option strings, and
 * collects the user's picks as Standard entries. values.get(n) holds the options for title n, and
 * each row's select callback records the chosen option under that row's index. mStandardList keeps
 * at most one entry per row, because an earlier pick for the same row is removed before the new
 * one is added; getmStandardList returns this same live list.
 */
package com.melvetia.commissionshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.view.SingleSelectCheckBoxs;
import com.melvetia.commissionshop.entity.Standard;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandardAapter extends RecyclerView.Adapter<StandardAapter.MyAdapter> {
    private List<ArrayList<String>> values;
    private List<String> title;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Each entry's id is the row position it was picked in.
     */
    List<Standard> mStandardList = new ArrayList<Standard>();

    public StandardAapter(Context context, List<String> title, List<ArrayList<String>> values) {
        this.values = values;
        this.title = title;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_jmgoodsttr, parent, false);
        return new MyAdapter(view);
    }

    @Override
    public void onBindViewHolder(final MyAdapter holder, final int position) {

        holder.tv_size.setText(title.get(position));
        //设置标签数据
        holder.sscb_inch.setData(values.get(position),position);
        holder.sscb_inch.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
            @Override
            public void onSelect(int i,int parentPosition) {
                // -1 means no option is selected; nothing is removed then, so an earlier pick for
                // that row stays in the list.
                if (i!=-1){
                    // Picking option 2 in row 0 records Standard(0, values.get(0).get(2)).
                    Standard mStandard = new Standard(parentPosition,values.get(parentPosition).get(i));
                    //从集合中移除相同属性
                    Iterator<Standard> iter = mStandardList.iterator();
                    while (iter.hasNext()) {
                        Standard st = iter.next();
                        if(st.getId() == parentPosition){
                            iter.remove();
                        }
                    }

                    // New picks go to the end, so order follows pick time: picking row 1, then row
                    // 0, then row 1 again leaves row 0 first, then row 1.
                    mStandardList.add(mStandard);
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        // Rows follow title, so values must have at least as many entries.
        return title == null ? 0 : title.size();
    }

    public class MyAdapter extends RecyclerView.ViewHolder {

        private TextView tv_size;
        private SingleSelectCheckBoxs sscb_inch;
        public MyAdapter(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            tv_size = itemView.findViewById(R.id.tv_size);
            sscb_inch = itemView.findViewById(R.id.sscb_inch);
        }
    }

    public List<Standard> getmStandardList() {
        return mStandardList;
    }
}
