/*
 * Shows a full-screen pager over an array of image URLs, where each page is a zoomable Fresco
 * view, with a "current/total" counter. Callers go through show, which packs the URL array and
 * start index into the Intent. onCreate unpacks them before initView builds the pager, so images
 * must be set before the adapter is first queried.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.melvetia.commissionshop.R;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * 图片浏览
 */
public class ImageGalleryActivity extends BaseBackActivity {
    private ViewPager vp_gallery;
    private TextView tv_index;
    private String[] images;
    private int position;

    /**
     * Starts the gallery at the given zero-based position. images must be non-null, since getCount
     * and the counter read its length.
     */
    public static void show(Context context, String[] images, int position) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Intent intent = getIntent();
        images = intent.getStringArrayExtra("images");
        // Opens on the first page when no position extra is present.
        position = intent.getIntExtra("position", 0);
        initView();
    }

    private void initView() {
        tv_index = (TextView) findViewById(R.id.tv_index);
        vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        vp_gallery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Builds a page on demand and returns the view itself as the page key, which
            // isViewFromObject compares by identity. Each page fills the container in both
            // directions.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrescoZoomImageView imageView = new FrescoZoomImageView(ImageGalleryActivity.this);
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                imageView.loadView(images[position], R.mipmap.tuijian);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the released page's view so the pager does not keep views for pages it
                // no longer holds.
                container.removeView((View) object);
            }
        });
        vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based page index into a one-based counter. For example, index 2
                // of 5 images shows "3/5".
                tv_index.setText((position + 1) + "/" + images.length);
            }
        });
        vp_gallery.setCurrentItem(position);
        // ViewPager does not call onPageSelected when the requested item is already current, as
        // with a start position of 0, so the counter is also set directly. With position 0 and 4
        // images it reads "1/4".
        tv_index.setText((position + 1) + "/" + images.length);
    }
}
