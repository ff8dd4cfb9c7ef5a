/*
 * Shows a list of image URL strings as rounded-corner images in a RecyclerView, one row per
 * string. The constructor keeps the list and an inflater; onCreateViewHolder inflates a row and
 * the holder sets up the rounded image, and onBindViewHolder loads the URL for that position. A
 * click listener given to setmOnItemClickListener is attached only to rows bound after it is set,
 * so it must be set before the list is shown.
 */
package com.melvetia.commissionshop.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetia.commissionshop.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeRecyclerAdvertisement extends RecyclerView.Adapter<HomeRecyclerAdvertisement.MyAdapter> {

    private Context context;
    private LayoutInflater inflater;

    List<String> imgurl;
    public HomeRecyclerAdvertisement(Context context,List<String> imgurl) {
        this.context = context;
        this.imgurl = imgurl;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = inflater.inflate(R.layout.home_recycler_one,parent,false);
        return new HomeRecyclerAdvertisement.MyAdapter(view);
    }

    @Override
    public void onBindViewHolder(final MyAdapter holder, final int position) {

        // Fresco loads the parsed URL into the reused holder, which replaces whatever image the
        // recycled row showed before.
        holder.imageView.setImageURI(Uri.parse(imgurl.get(position)));

        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, so the listener gets the
                    // row's index as of its last bind.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads it.
        return imgurl==null?0:imgurl.size();
    }

    class MyAdapter extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;

        public MyAdapter(View itemView) {
            super(itemView);

            // Scales the inflated row's sizes for the screen before its views are looked up.
            AutoUtils.auto(itemView);

            imageView = itemView.findViewById(R.id.imageView);

            // Each holder builds its own hierarchy with all four corners rounded by a radius of
            // 10.
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadii(10,10,10,10))
                    .build();
            imageView.setHierarchy(hierarchy);
        }
    }

    private HomeRecyclerAdvertisement.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setmOnItemClickListener(HomeRecyclerAdvertisement.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
