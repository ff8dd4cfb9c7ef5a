/*
 * Feeds a ViewPager one page per entry of imageUrls. Each page is a SimpleDraweeView built on
 * demand in instantiateItem, added to the pager's container and returned as the page key, then
 * removed again in destroyItem. A click on a page is passed with its position to the listener set
 * through setmOnItemClickListener, if there is one.
 */
package com.melvetia.commissionshop.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Banner pages: one image per url, cropped to fill the page.
 */
public class HeaderAdapter extends PagerAdapter {

    private Context context;
    /**
     * Kept by reference, not copied, so getCount reads the current size of the caller's list on
     * each call.
     */
    private List<String> imageUrls;
    private OnItemClickListener mOnItemClickListener;

    public HeaderAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.setImageURI(Uri.parse(imageUrls.get(position)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the page was built still
                // gets clicks; with no listener set, clicks are dropped.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
