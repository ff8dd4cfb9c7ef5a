/*
 * Base of the app's Robolectric tests: before each test it starts a fresh BackendServer with seed
 * data and points every server-address system property the app reads at it. The static helpers
 * drive screens as a user would and poll with waitUntil, which runs the main looper between checks
 * so that callbacks from the app's background requests are delivered. Subclasses share the static
 * server field, which later helpers use to stop it, read its URL or count stored upload keys.
 * follow and nextStarted take intents off the application's queue of started activities, so each
 * start can be taken only once.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, which is started once and serves every host the app names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so the static helpers can reach it; replaced before every test, so nothing stored in
     * it carries over.
     */
    protected static BackendServer server;

    /** A fresh server with the seed data for every test, always on the port the app's settings name. */
    @Before
    public void startServer() {
        // The previous test's server is stopped before a new one is asked for the same port.
        if (server != null) {
            server.stop();
        }
        // The property is unset on the first start, giving 0; it is then set to the port the
        // server took, so every later server reuses that port.
        server = BackendServer.start(Integer.getInteger("commissionshop.test.port", 0));
        String url = server.url();
        System.setProperty("commissionshop.test.port", String.valueOf(server.port()));
        // All of these settings get the same base URL, so one server answers whatever the app
        // sends to any of them.
        for (String key : new String[]{"commissionshop.server", "commissionshop.server2", "commissionshop.sms",
                "commissionshop.sms.shop", "commissionshop.sms.api", "commissionshop.sms.service"}) {
            System.setProperty(key, url);
        }
        // The oss setting gets the base URL without its last character.
        System.setProperty("commissionshop.oss", url.substring(0, url.length() - 1));
        System.setProperty("commissionshop.assets", url + "img/");
        System.setProperty("commissionshop.avatars", url + "img/");
    }

    /** Lets the main looper run, and the requests in flight finish, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds with a failure that names what, checking about every 10 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check runs work posted to the main thread first, so the condition
            // sees what callbacks did while the thread slept.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the helper needs no throws clause.
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next activity that the app starts, checks it is the expected one and brings it up. */
    public static <T extends Activity> T follow(Class<T> expected) {
        // A one-element array lets the lambda hand back the Intent, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the same start can't be
        // followed twice.
        waitUntil("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        // The activity is built from the very Intent the app started, extras included, and taken
        // through setup's create, start and resume.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Lays a list out at 320 pixels wide so that its rows exist. */
    public static void layOut(View list, int height) {
        // Width is fixed at 320 and the height is the caller's; a RecyclerView makes child views
        // only for rows that fit, so a taller layout gives more children.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, height);
    }

    /** A finger dragged vertically over the view by dy pixels. */
    public static void drag(View view, float dy) {
        // All three events share one down time and come 50 ms apart.
        long now = android.os.SystemClock.uptimeMillis();
        // A downward drag (dy > 0) starts at y 10; an upward one starts at y 400, so that dy -200
        // ends at y 200, still over the view.
        float y = dy > 0 ? 10 : 400;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Scrolls the list of that refresh layout to its end and drags up there, to load more. */
    public static void loadMore(View page, int refreshId, android.support.v7.widget.RecyclerView list) {
        // Scrolling and then laying out puts the last row on screen, so the list really is at its
        // end when the upward drag reaches the refresh layout.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list, 400);
        drag(page.findViewById(refreshId), -200);
    }

    /** Releases goods of those names for the logged-in user, posted to the stand-in as the release screen posts them. */
    public static void release(String... names) throws java.io.IOException {
        // The app's own header builder gives the session of whoever last logged in through the
        // app, so the goods belong to that user.
        String auth = new com.melvetia.commissionshop.ben.utils.HeaderUtils().headerToJson(RuntimeEnvironment.getApplication());
        for (String name : names) {
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.url() + "v101/userGoods/addJmGoods").openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Authorization", auth);
            // Only the name varies; price, stock, category, county and attributes are fixed. The
            // name is put into the JSON without escaping, so it must hold no quote or backslash.
            post.getOutputStream().write(("{\"name\":\"" + name + "\",\"price\":\"10\",\"repertoryNum\":\"1\",\"categoryId\":\"211\","
                    + "\"countyId\":\"120101\",\"platformGoodsAttrIds\":\"1,3\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // getResponseCode sends the request; any answer but 200 fails the test.
            assertEquals(200, post.getResponseCode());
        }
    }

    /** Logs in through the app's own login screen, as the Mine tab opens it. */
    public static void logIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(com.melvetia.commissionshop.Activity.LoginActivity.class).setup().get();
        type(login, R.id.login_id, phone);
        type(login, R.id.login_pass, password);
        click(login, R.id.login);
        // The login screen finishes only once the login has succeeded, so screens built afterwards
        // start logged in.
        waitUntil("the login", login::isFinishing);
    }

    /** With the photo action sheet open: 打开相册, then one new photo of the stand-in gallery, 完成. */
    public static void pickFromGallery(String name) throws java.io.IOException {
        // Each name gets its own directory, so that directory holds only this one photo.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + name);
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The directory is handed over in the galleryfinal.dir property before the gallery is
        // opened.
        System.setProperty("galleryfinal.dir", dir.getPath());
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相册").performClick();
        Activity picker = follow(cn.finalteam.galleryfinal.PhotoSelectActivity.class);
        View done = withText(picker.getWindow().getDecorView(), "完成");
        ((android.widget.ListView) ((android.view.ViewGroup) done.getParent()).getChildAt(1)).performItemClick(null, 0, 0);
        done.performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; Buttons count, being
     * TextViews. Gives null when none matches.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs what should end the app with System.exit, stops it there, and gives the exit status (-1: none). */
    public static int exitStatusOf(Runnable action) {
        // The manager is installed only while action runs and restored in finally, whatever action
        // throws.
        SecurityManager previous = System.getSecurityManager();
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps this manager from blocking anything but exit.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status is stored before the throw, so it survives the caught exception; when
                // action never exits, -1 comes back.
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        return exitStatus[0];
    }

    public static Intent nextStarted() {
        // Removes and returns the next queued start, or null when there is none; tests assert null
        // to show that a tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails at once when the id isn't in this activity's views.
        assertNotNull(view);
        view.performClick();
        // Idling after the click runs the work it posted, such as a toast; requests still in
        // flight are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        // Throws ClassCastException when the view isn't a TextView; the text is compared as a
        // plain String.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs the user in from another device, straight at the stand-in, so that the app's session is taken. */
    public static void logInElsewhere(String phone, String passwordMd5) {
        try {
            // Sent straight to the server rather than through the app, so the app keeps its older
            // session, which this login replaces.
            HttpURLConnection other = (HttpURLConnection) new URL(server.url() + "v101/users/login").openConnection();
            other.setDoOutput(true);
            try (OutputStream out = other.getOutputStream()) {
                // passwordMd5 goes out as given, so callers pass the already hashed value.
                out.write(("{\"userName\":\"" + phone + "\",\"password\":\"" + passwordMd5 + "\",\"type\":1}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, other.getResponseCode());
        } catch (IOException e) {
            // Wrapped unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the stand-in and pulls the refresh layout twice: each failed refresh ends and is told. */
    public static void refreshOffline(View refresh) {
        // Nothing restarts the server here; it stays down until the next test's startServer.
        server.stop();
        for (int i = 0; i < 2; i++) {
            // The count before each pull makes the wait require a new toast, not the one the first
            // pull left behind.
            int told = org.robolectric.shadows.ShadowToast.shownToastCount();
            drag(refresh, 200);
            waitUntil("the failure told", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > told
                    && "网络请求失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Pulls the list at its top to refresh with the server stopped: that ends with a notice, and the next pull loads the rows again. */
    public void refreshFailsThenWorks(View refresh, android.support.v7.widget.RecyclerView list, int rows) {
        // startServer is an instance method, which is why this helper isn't static.
        server.stop();
        drag(refresh, 200);
        waitUntil("the failure notice", () -> "网络请求失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A new server on the same port with fresh seed data, so rows should match the seeded
        // count.
        startServer();
        drag(refresh, 200);
        waitUntil("the rows again", () -> list.getAdapter().getItemCount() == rows);
    }
}
