/*
 * Holds one RxJava helper that saves a bitmap to a file lazily, when the result is subscribed to.
 */
package com.melvetia.commissionshop.ben.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class Utility {

    /**
     * Writes the screenshot as a JPEG in the cache dir, on the io scheduler, and emits the file.
     */
    public static Observable<File> getScreenshotFileObservable(final Activity activity, final Bitmap bitmap) {
        // fromCallable waits to write until something subscribes; an IOException reaches the
        // subscriber's onError instead of being thrown.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws IOException {
                // The millisecond timestamp keeps one screenshot from overwriting another unless
                // both are taken in the same millisecond.
                File file = new File(activity.getCacheDir(), "screenshot-" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                return file;
            }
        }).subscribeOn(Schedulers.io());
    }
}
