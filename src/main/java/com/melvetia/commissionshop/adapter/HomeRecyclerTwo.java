/*
 * Lists specialists in a RecyclerView: each row shows an image, the name from the array passed in,
 * and a speciality label. The image and label come from two fixed parallel arrays indexed by the
 * same position as the name array, so row n pairs name n with image n and label n.
 */
package com.melvetia.commissionshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.zhy.autolayout.utils.AutoUtils;

public class HomeRecyclerTwo extends RecyclerView.Adapter<HomeRecyclerTwo.MyAdapter> {

    /**
     * Index i here and in speciality describe the same row.
     */
    private int[] specialist = new int[]{
            R.mipmap.specialist1,
            R.mipmap.specialist2,
            R.mipmap.specialist3,
            R.mipmap.specialist4,
            R.mipmap.specialist5
    };
    private String[] speciality = new String[]{
            "礼品",
            "寄卖品",
            "海外商品",
            "礼品",
            "废旧"
    };

    private Context context;
    private String[] mlist;
    private LayoutInflater inflater;

    public HomeRecyclerTwo(Context context,String[] mlist) {
        this.context = context;
        this.mlist = mlist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = inflater.inflate(R.layout.home_recycler_two,parent,false);
        return new HomeRecyclerTwo.MyAdapter(view);
    }

    @Override
    public void onBindViewHolder(final MyAdapter holder, final int position) {

        // mlist must hold at most five names; a sixth position runs past both specialist and speciality.
        holder.imageView.setBackgroundResource(specialist[position]);

        holder.tv_specialist.setText(mlist[position]);

        // For position 1 this shows the prefix followed by "寄卖品".
        holder.tv_specialistspeciality.setText("擅长："+speciality[position]);
    }

    @Override
    public int getItemCount() {
        // The row count follows mlist alone, not the fixed arrays.
        return mlist==null?0:mlist.length;
    }

    class MyAdapter extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tv_specialist,tv_specialistspeciality;

        public MyAdapter(View itemView) {
            super(itemView);

            AutoUtils.auto(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            tv_specialist = itemView.findViewById(R.id.tv_specialistname);
            tv_specialistspeciality = itemView.findViewById(R.id.tv_specialistspeciality);
        }
    }
}
