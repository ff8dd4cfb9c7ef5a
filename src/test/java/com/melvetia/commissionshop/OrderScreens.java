/*
 * Builds on AppTest so the buying and selling tests reach screens the way a user does. logInAs
 * goes through the login screen, fromMine then taps a Mine tab entry, and open turns the next
 * started intent into an ActivityController that the test can pause and resume. returnTo hands a
 * finished screen's result back to its host. Lists are waited on until they hold a row count and
 * then laid out, and the text helpers join several texts with spaces so one assertEquals checks
 * many fields. pick and pickPhoto drive the dialogs that pickers and the photo strip open.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the buying and selling tests share: logging in, the screens the app starts, lists, pickers and photos. */
abstract class OrderScreens extends AppTest {

    /** Logs in through the login screen, with the user type of the phone's user. */
    static void logInAs(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only this phone switches the login screen's user-type button; every other phone logs in
        // with the default type.
        if (phone.equals("13800000002")) {
            click(login, R.id.rb_superindividual);
        }
        type(login, R.id.login_id, phone);
        type(login, R.id.login_pass, password);
        click(login, R.id.login);
        // A finished login screen is taken as success; a login that fails keeps the wait going
        // until it gives up.
        waitUntil("the login", login::isFinishing);
    }

    /** Logs in, and opens one of the Mine tab's entries. */
    static <T extends Activity> ActivityController<T> fromMine(String phone, String password, int entry, Class<T> screen) {
        logInAs(phone, password);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(main, R.id.rb_mine);
        main.findViewById(entry).performClick();
        return open(screen);
    }

    /** The next activity the app starts, brought up by a controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // takes the intent out of the queue, so it is polled until the app has started something.
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The captured intent is passed on so the new screen gets the extras the app put in it.
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnTo(Activity host, Activity started) {
        // The started screen must already have finished. Its result code and data are delivered to
        // the host, and the main looper is then run until idle so the host has handled them before
        // this returns.
        assertTrue(started.isFinishing());
        shadowOf(host).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the tab of an order centre and gives the page it shows. */
    static <T extends Fragment> T page(FragmentActivity centre, int tab, Class<T> type) {
        ((TabLayout) centre.findViewById(R.id.tab_mine)).getTabAt(tab).select();
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** The list, once it holds that many rows (none: also no adapter), laid out so that they exist. */
    static RecyclerView list(View root, int id, int count) {
        final RecyclerView list = root.findViewById(id);
        // A count of 0 also matches a list that has no adapter. Laying out 4000 pixels tall gives
        // every row of these short lists a child view.
        waitUntil(count + " rows", () -> (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) == count);
        layOut(list, 4000);
        return list;
    }

    static RecyclerView rows(Fragment page, int count) {
        return list(page.getView(), R.id.rlv_pay_item, count);
    }

    /** The texts of that view in each row of the list, joined by spaces. */
    static String column(RecyclerView list, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only rows that have views, in layout order, with a single space between them.
            sb.append(i > 0 ? " " : "").append(text(list.getChildAt(i), id));
        }
        return sb.toString();
    }

    /** The texts of those views, joined by spaces. */
    static String texts(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? " " : "").append(text(root, id));
        }
        return sb.toString();
    }

    static String texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String dialogMessage() {
        // Pending work on the main looper runs first so that a dialog the app has posted is
        // showing. The dialog is then dismissed, so a second call without a new dialog fails its
        // isShowing check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        dialog.dismiss();
        return message;
    }

    /**
     * Collects the ListViews depth-first in view-tree order; that order decides which name is
     * picked in which column.
     */
    private static void columns(View view, List<ListView> columns) {
        if (view instanceof ListView) {
            columns.add((ListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            columns(((ViewGroup) view).getChildAt(i), columns);
        }
    }

    /** Taps the entry until the picker it opens is up, picks the names in its columns in turn and confirms them. */
    static void pick(Activity activity, int entry, String... names) {
        Dialog before = ShadowDialog.getLatestDialog();
        // The entry is tapped again on every poll until a new dialog exists, so the picker that is
        // read is the one the last tap opened.
        waitUntil("the picker", () -> {
            activity.findViewById(entry).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> columns = new ArrayList<>();
        columns(picker, columns);
        for (int c = 0; c < names.length; c++) {
            // Each name is matched by equals against the column's items. A name that is not found
            // leaves its column unchanged, and more names than columns throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < columns.get(c).getAdapter().getCount(); i++) {
                if (names[c].equals(columns.get(c).getAdapter().getItem(i))) {
                    columns.get(c).performItemClick(null, i, i);
                }
            }
        }
        // The confirm button is found by its text; the looper then runs so the app handles the
        // choice before this returns.
        withText(picker, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a new photo through the add tile of the photo strip (action sheet, 打开相册, the stand-in picker) and waits for its upload. */
    static void pickPhoto(Activity activity, int stripId, String name) throws IOException {
        // The upload count is taken before the tap so that exactly one new upload can be waited
        // for. The strip's first child holds the tiles, and the last tile is the add tile.
        int uploads = server.ossKeys().size();
        ViewGroup tiles = (ViewGroup) ((ViewGroup) activity.findViewById(stripId)).getChildAt(0);
        Dialog before = ShadowDialog.getLatestDialog();
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.img_content).performClick();
        waitUntil("the action sheet", () -> ShadowDialog.getLatestDialog() != before);
        pickFromGallery(name);
        waitUntil("the upload", () -> server.ossKeys().size() == uploads + 1);
        // After the upload reaches the server, a further 300 milliseconds of wall-clock time gives
        // the app's own upload callback time to run.
        long callback = System.currentTimeMillis() + 300;
        waitUntil("the upload's callback", () -> System.currentTimeMillis() > callback);
    }
}
