/*
 * Wraps one inflated item view together with a per-holder cache of its child views keyed by id.
 * Every setter goes through getView, so repeated binds skip findViewById. The image loaders fetch
 * a FrescoZoomImageView by id, optionally change its shape, then ask it to load the url.
 */
package com.melvetia.commissionshop.ben.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * Row holder shared by the RecyclerView adapters and the AbsListView adapter (kept as the
 * convertView's tag there). Child views are looked up once and cached.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily. It is never cleared, which holds because itemView is
     * fixed for the life of the holder.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Inflated with attachToRoot false, so the parent's layout params apply while the
        // RecyclerView or list attaches the view later.
        return new ViewHolder(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
    }

    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    /**
     * Loads url into the FrescoZoomImageView at viewId, showing defaultRes until it arrives (or
     * when url is null).
     */
    public void loadImageViewFromUrl(int viewId, String url, int defaultRes) {
        FrescoZoomImageView view = getView(viewId);
        view.loadView(url, defaultRes);
    }

    /**
     * As loadImageViewFromUrl, with the image's corners rounded.
     */
    public void loadImageViewFromUrlHierarchy(int viewId, String url, int defaultRes) {
        FrescoZoomImageView view = getView(viewId);
        // The radii are in pixels and are set on the view's drawee hierarchy, which keeps them for
        // later loads into the same view.
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(10, 10, 10, 10));
        view.loadView(url, defaultRes);
    }

    /**
     * As loadImageViewFromUrl, cut to a circle (avatars and logos).
     */
    public void loadImageViewFromUrls(int viewId, String url, int defaultRes) {
        FrescoZoomImageView view = getView(viewId);
        view.asCircle();
        view.loadView(url, defaultRes);
    }

    /**
     * Same as loadImageViewFromUrl; used for the pictures of a review's grid.
     */
    public void loadImageViewFromUrlss(int viewId, String url, int defaultRes) {
        // Delegates unchanged, so any change to loadImageViewFromUrl also changes this method.
        loadImageViewFromUrl(viewId, url, defaultRes);
    }
}
