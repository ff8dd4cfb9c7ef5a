/*
 * Each call resets the view to the default drawable, tags it with the path, and queues the decode
 * on a pool that all instances share. The result is posted back to the view's thread and applied
 * only if the tag still names the same path.
 */
package com.melvetia.commissionshop.ben.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * GalleryFinal image loader: decodes the local file off the main thread, scaled down to the
 * requested size, and shows it in the given view.
 */
public class FrescoImageLoader implements ImageLoader {
    /**
     * Static and fixed at two threads, so at most two decodes run at once across all loaders; the
     * others wait in the queue.
     */
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2);
    private final Context context;

    public FrescoImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void displayImage(Activity activity, final String path, final GFImageView imageView, Drawable defaultDrawable, final int width, final int height) {
        imageView.setImageDrawable(defaultDrawable);
        // The tag marks the path the view waits for, so a recycled view ignores an older decode.
        imageView.setTag(path);
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                // decodeFile returns null for a file it cannot read, and the default drawable then
                // stays.
                if (bitmap == null) {
                    return;
                }
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void clearMemoryCache() {
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more would still cover the target; a zero or
        // negative width or height keeps the full size. Example: a 4000x3000 file asked for at
        // 1000x750 goes 1, 2, 4, then stops because 500 < 1000, and decodes at 1000x750.
        while (width > 0 && height > 0
                && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
