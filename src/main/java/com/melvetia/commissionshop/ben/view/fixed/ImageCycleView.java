/*
 * Builds the pager and a row of dots in code, with the dots laid over the bottom center.
 * setImageResources supplies the urls and a listener that loads each page's image and receives
 * clicks. A runnable that reposts itself advances the page, and every page change, automatic or
 * swiped, repaints the dots. The timer stops on detach and restarts on attach or when new data
 * arrives.
 */
package com.melvetia.commissionshop.ben.view.fixed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * Image carousel: a ViewPager that turns to the next image every few seconds, with a row of dots
 * marking the current one.
 */
public class ImageCycleView extends FrameLayout {
    private static final long INTERVAL = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Starts empty so the timer can run before any data is set; the list given later is kept by
     * reference.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ImageCycleViewListener listener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                // Wraps around by modulo: with 3 images, page 2 moves to page 0. With one image or
                // none, the pager stays where it is.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % imageUrls.size());
            }
            // Reposts itself on every run, so the chain continues until removeCallbacks stops it.
            postDelayed(this, INTERVAL);
        }
    };

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, FrescoZoomImageView imageView);

        void onImageClick(int position, View imageView);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setImageResources(List<String> imageUrls, ImageCycleViewListener listener) {
        this.imageUrls = imageUrls;
        this.listener = listener;
        dots.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(new View(getContext()), lp);
        }
        pager.setAdapter(new ImageAdapter());
        // Marks the first dot for the new adapter's starting page.
        showDot(0);
        // Cancels before posting so repeated calls never run two timer chains at once; the
        // interval restarts from now.
        removeCallbacks(cycle);
        postDelayed(cycle, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(cycle);
        postDelayed(cycle, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer while the view is not attached to a window.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is solid white; the others are white with alpha 0x80.
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrescoZoomImageView imageView = new FrescoZoomImageView(getContext());
            // listener is set together with this adapter in setImageResources, so it is always
            // present when a page is built.
            listener.displayImage(imageUrls.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the page's adapter position, which equals its index in imageUrls.
                    listener.onImageClick(position, v);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
