// Stand-in for the Instacapture library (com.tarek360.instacapture), which no registry serves: only the members this app calls.
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.util.concurrent.Callable;

import rx.Observable;

public final class Instacapture {
    public static final Instacapture INSTANCE = new Instacapture();

    private boolean mLogging;

    private Instacapture() {
    }

    public void enableLogging(boolean enable) {
        mLogging = enable;
    }

    public Observable<Bitmap> captureRx(final Activity activity, final View... ignoredViews) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return capture(activity, ignoredViews);
            }
        });
    }

    private Bitmap capture(Activity activity, View[] ignoredViews) {
        // Only the activity's own decor view is drawn, so dialogs, popup windows and TextureView
        // or GLSurfaceView content are left out of the bitmap, unlike Instacapture, which captures
        // those too.
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            throw new IllegalStateException("The activity window has not been laid out yet");
        }
        int[] visibilities = new int[ignoredViews.length];
        for (int i = 0; i < ignoredViews.length; i++) {
            visibilities[i] = ignoredViews[i].getVisibility();
            ignoredViews[i].setVisibility(View.INVISIBLE);
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        for (int i = 0; i < ignoredViews.length; i++) {
            ignoredViews[i].setVisibility(visibilities[i]);
        }
        if (mLogging) {
            Log.d("Instacapture", "Captured " + bitmap.getWidth() + "x" + bitmap.getHeight() + " from " + activity.getClass().getSimpleName());
        }
        return bitmap;
    }
}
