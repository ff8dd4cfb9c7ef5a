/*
 * Builds pager pages on demand. Each page is a plain FrameLayout holding a white rounded card,
 * inset on every side by the elevation value. A URL-loaded image fills the card and its title lies
 * over the bottom. The page count follows the URL list, and titles are looked up by the same
 * position. A tap reports the card's position to an optional listener. destroyItem removes the
 * same wrapper that instantiateItem added.
 */
package com.melvetia.commissionshop.ben.vpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of cards, each an image from a URL with its title along the bottom.
 */
public class CardPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Indexed by page position, so it must hold at least as many entries as URLs are added.
     */
    private final String[] titles;
    /**
     * Starts empty, so getCount is 0 until addImgUrlList is called.
     */
    private final List<Object> imgUrls = new ArrayList<>();
    private int maxElevationFactor;
    private OnCardItemClickListener onCardItemClickListener;

    public interface OnCardItemClickListener {
        void onClick(int position);
    }

    public CardPagerAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    /**
     * Appends to earlier URLs rather than replacing them. Pages already built are not rebuilt,
     * because getItemPosition is not overridden and PagerAdapter then treats them as unchanged.
     */
    public void addImgUrlList(List<Object> urls) {
        imgUrls.addAll(urls);
        notifyDataSetChanged();
    }

    /**
     * Card elevation in px; the same space is kept round each card so its shadow shows.
     */
    public void setMaxElevationFactor(int maxElevationFactor) {
        // Read only when a page is instantiated, so pages already built keep the earlier value.
        this.maxElevationFactor = maxElevationFactor;
    }

    public void setOnCardItemClickListener(OnCardItemClickListener onCardItemClickListener) {
        this.onCardItemClickListener = onCardItemClickListener;
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout card = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        card.setBackgroundDrawable(background);
        // The int is applied as a pixel elevation; at 0, the field's default, no shadow is drawn.
        ViewCompat.setElevation(card, maxElevationFactor);

        SimpleDraweeView image = new SimpleDraweeView(context);
        // String.valueOf turns each stored object into the URI text; a null entry becomes the text
        // null.
        image.setImageURI(String.valueOf(imgUrls.get(position)));
        card.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = new TextView(context);
        title.setText(titles[position]);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        title.setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        title.setPadding(padding, padding, padding, padding);
        card.addView(title, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the card is tapped, so it can be set after pages
                // exist. The position is the one fixed when this page was built.
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onClick(position);
                }
            }
        });

        FrameLayout page = new FrameLayout(context);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: an elevation of 8 leaves an 8 px gap on each side between the page edge and the
        // card.
        cardParams.setMargins(maxElevationFactor, maxElevationFactor, maxElevationFactor, maxElevationFactor);
        page.addView(card, cardParams);
        // PagerAdapter expects instantiateItem to add its view to the container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
