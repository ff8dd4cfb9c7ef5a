/*
 * Walks the app from its launcher through each activity it starts, one at a time, replacing the
 * current activity with each newly started one. It stops at the first activity that starts nothing
 * within about three seconds, then draws that activity's decor view into an ARGB bitmap and saves
 * it as a PNG.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melvetia.commissionshop.Activity.WelcomActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app's launcher against the backend stand-in, follows the activities the
 * app itself starts, prints the one it reached and writes a PNG of its screen to target/start.png.
 * Left out of the test run; started with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(WelcomActivity_.class).setup().get();
        while (true) {
            // Advances the main looper's clock by 3.1 s, so tasks posted with a delay up to that
            // length run before the search for a started activity.
            ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
            Intent next = null;
            // Up to 300 rounds of 10 ms, about 3 s of wall time, let replies from the backend on
            // other threads post back and start the next screen. The loop ends at the first intent
            // found.
            for (int i = 0; i < 300 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(10);
            }
            // If nothing started within that time, the current activity is the one reached.
            if (next == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
        }
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        View screen = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + current.getClass().getName() + "; its screen is in target/start.png");
    }
}
