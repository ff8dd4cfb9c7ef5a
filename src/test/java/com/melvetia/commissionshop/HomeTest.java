/*
 * Drives the home screen under Robolectric against the test server, through its three tabs, the
 * home tab's server-filled sections, the unread badge, the celebrity list's paging and the Mine
 * tab before and after login. Each test builds a fresh activity through home(), which also keeps
 * the controller so a test can pause and resume that activity later. Tabs are found by fragment
 * type in the support fragment manager. Clicks that leave the screen are checked with expect,
 * which takes the next started intent and compares its target class and the string form of chosen
 * extras.
 */
package com.melvetia.commissionshop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.melvetia.commissionshop.Activity.AllJimaiActivity;
import com.melvetia.commissionshop.Activity.CelebrityActivity;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.GoodsListActivity;
import com.melvetia.commissionshop.Activity.HuntActivityLis;
import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.MessageActivity;
import com.melvetia.commissionshop.Activity.MiddleBanner;
import com.melvetia.commissionshop.fragment.AssociationTabFragment;
import com.melvetia.commissionshop.fragment.IndexTabFragment;
import com.melvetia.commissionshop.fragment.MineTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /**
     * Set again by every home() call, so it always controls the most recently built activity; the
     * Mine tab test relies on that to pause and resume the screen it is looking at.
     */
    private ActivityController<MainActivity_> controller;

    /**
     * setup() runs the whole create, start and resume sequence, so the tab fragments are attached
     * and their views exist when the activity is returned.
     */
    private MainActivity_ home() {
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        return controller.get();
    }

    /**
     * Returns the first hosted fragment of that type, whether it is shown or hidden. A missing tab
     * fails the test with an AssertionError naming the type instead of a later
     * NullPointerException.
     */
    private static Fragment tab(MainActivity_ main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " is not hosted");
    }

    /**
     * The home tab mixes RecyclerViews and GridViews, so both kinds are counted. An adapter that
     * is not yet set counts as zero, which lets waitUntil poll before the replies arrive. Any
     * other view type throws ClassCastException.
     */
    private static int count(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        return ((GridView) list).getAdapter() == null ? 0 : ((GridView) list).getAdapter().getCount();
    }

    /**
     * extras are key and value pairs, so an odd count runs past the array's end. String.valueOf
     * lets an int extra and a String extra both match, e.g. sortType stored as 2 or "2" gives "2".
     * An absent key gives "null".
     */
    private static void expect(Class<?> screen, String... extras) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
        }
    }

    @Test
    public void tabBarSwitchesTheThreeTabs() {
        MainActivity_ main = home();
        Fragment index = tab(main, IndexTabFragment.class);
        Fragment celebrities = tab(main, AssociationTabFragment.class);
        Fragment mine = tab(main, MineTabFragment.class);
        // The tabs are shown and hidden rather than replaced, so the same three fragment instances
        // are checked after every click.
        assertTrue(index.isVisible());
        assertTrue(celebrities.isHidden() && mine.isHidden());
        click(main, R.id.rb_association);
        assertTrue(celebrities.isVisible() && index.isHidden());
        click(main, R.id.rb_mine);
        assertTrue(mine.isVisible() && celebrities.isHidden());
    }

    @Test
    public void homeTabIsFilledFromTheServerAndItsEntriesOpenTheirScreens() {
        final MainActivity_ main = home();
        final View root = tab(main, IndexTabFragment.class).getView();
        // All six sections are waited on together because each is filled from its own reply, and
        // the replies can arrive in any order. The counts are the test server's data.
        waitUntil("the home tab to fill", () ->
                ((ViewPager) root.findViewById(R.id.pagerHeader)).getAdapter().getCount() == 3
                        && count(root.findViewById(R.id.gv_like)) == 7
                        && count(root.findViewById(R.id.recyclerView2)) == 5
                        && count(root.findViewById(R.id.recyclerView1)) == 4
                        && count(root.findViewById(R.id.rv_advertisement)) == 3
                        && ((ViewFlipper) root.findViewById(R.id.mv_shopactivity)).getChildCount() == 5);
        // Without a login the unread badge's container stays gone.
        assertEquals(View.GONE, root.findViewById(R.id.rl_fragment_index).getVisibility());

        root.findViewById(R.id.rl_hot).performClick();
        expect(GoodsListActivity.class, "sortType", "2", "content", "");
        root.findViewById(R.id.rl_jimaihang).performClick();
        expect(AllJimaiActivity.class, "businessType", "15", "result", "寄卖行");
        root.findViewById(R.id.etSearch).performClick();
        expect(HuntActivityLis.class);

        GridView like = root.findViewById(R.id.gv_like);
        // A GridView gets no laid-out children here, so row 0 is built directly from its adapter,
        // and the icon's click listener is the one that adapter set.
        like.getAdapter().getView(0, null, like).findViewById(R.id.img_icon2).performClick();
        expect(GoodsDetailsActivity.class, "id", "1");

        RecyclerView celebrities = root.findViewById(R.id.recyclerView2);
        // Without a layout pass with room for rows, the RecyclerView has no child views and
        // getChildAt(0) would return null.
        layOut(celebrities, 2000);
        celebrities.getChildAt(0).performClick();
        expect(CelebrityActivity.class, "celebrityName", "王书雅", "userId", "101");

        RecyclerView ads = root.findViewById(R.id.rv_advertisement);
        layOut(ads, 300);
        ads.getChildAt(0).performClick();
        // The app builds the banner's address from the server's base address plus the ad's
        // relative path.
        expect(MiddleBanner.class, "url", server.url() + "web/ad/1.html");
    }

    /**
     * Detaching and attaching the fragment builds its view again. The counts must stay at 3, not
     * 6, so the content must be shown once, not appended to what was there before.
     */
    @Test
    public void homeTabMadeAgainShowsItsContentOnce() {
        MainActivity_ main = home();
        Fragment index = tab(main, IndexTabFragment.class);
        // Waits for the first fill to finish so that the rebuilt view is made after the replies
        // have come in.
        waitUntil("the home tab", () -> count(index.getView().findViewById(R.id.rv_advertisement)) == 3
                && ((ViewPager) index.getView().findViewById(R.id.pagerHeader)).getAdapter() != null);
        main.getSupportFragmentManager().beginTransaction().detach(index).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(index).commitNow();
        // After attach the fragment has a new view; a root taken before the detach would still
        // show the old rows.
        View root = index.getView();
        waitUntil("the home tab made again", () -> root.findViewById(R.id.rv_advertisement) != null
                && ((RecyclerView) root.findViewById(R.id.rv_advertisement)).getAdapter() != null
                && ((ViewPager) root.findViewById(R.id.pagerHeader)).getAdapter() != null);
        assertEquals(3, count(root.findViewById(R.id.rv_advertisement)));
        assertEquals(3, ((ViewPager) root.findViewById(R.id.pagerHeader)).getAdapter().getCount());
    }

    @Test
    public void homeTabWithoutServerShowsItsOwnBannerAndTheContentPage() {
        // The server is stopped before the activity is built, so every request fails. The pager
        // still has three pages, which come from the app's own banner.
        server.stop();
        View root = tab(home(), IndexTabFragment.class).getView();
        waitUntil("the content page", () -> root.findViewById(R.id.gv_like) != null);
        assertEquals(3, ((ViewPager) root.findViewById(R.id.pagerHeader)).getAdapter().getCount());
    }

    @Test
    public void loggedInHomeShowsTheUnreadBadgeThatOpensMessages() {
        // Logging in before the activity is built means the first load already runs as a logged-in
        // user.
        logIn("13800000001", "123456");
        MainActivity_ main = home();
        final View root = tab(main, IndexTabFragment.class).getView();
        waitUntil("the badge", () -> root.findViewById(R.id.rl_fragment_index).getVisibility() == View.VISIBLE);
        // The test server holds three unread messages for this user.
        assertEquals("3", text(root, R.id.tv_index_message));
        root.findViewById(R.id.img_index_message).performClick();
        expect(MessageActivity.class);
    }

    @Test
    public void celebrityTabPagesTwentyAtATime() {
        MainActivity_ main = home();
        click(main, R.id.rb_association);
        View root = tab(main, AssociationTabFragment.class).getView();
        final RecyclerView list = root.findViewById(R.id.rv_readmess);
        // The first page holds 20 rows. A pull-up at the last row adds a second page and brings
        // the count to 26. A pull-down at the top goes back to 20.
        waitUntil("the first page", () -> count(list) == 20);
        View refresh = root.findViewById(R.id.srf_readmess);
        layOut(list, 400);
        list.getChildAt(0).performClick();
        expect(CelebrityActivity.class, "celebrityName", "王书雅");

        // Scrolling to row 19 and laying out again puts the list at its end, so the negative drag
        // counts as a pull-up that loads more.
        list.scrollToPosition(19);
        layOut(list, 400);
        drag(refresh, -200);
        waitUntil("the second page after the first", () -> count(list) == 26);
        list.scrollToPosition(0);
        layOut(list, 400);
        drag(refresh, 200);
        waitUntil("the refreshed first page", () -> count(list) == 20);
        layOut(list, 400);
        refreshFailsThenWorks(refresh, list, 20);
    }

    @Test
    public void mineTabOpensLoginUntilLoggedInThenShowsTheProfile() {
        MainActivity_ main = home();
        click(main, R.id.rb_mine);
        View root = tab(main, MineTabFragment.class).getView();
        // expect takes one started intent per click, so each of the four entries must start the
        // login screen on its own.
        for (int id : new int[]{R.id.rl_paybill, R.id.rl_minetab_wallet, R.id.rl_resume, R.id.setting}) {
            root.findViewById(id).performClick();
            expect(LoginActivity.class);
        }
        // The goods section stays gone while no one is logged in.
        assertEquals(View.GONE, root.findViewById(R.id.ll_goods).getVisibility());

        logIn("13800000001", "123456");
        // Pausing and resuming the same activity lets the Mine tab reload after the login without
        // building a new screen.
        controller.pause().resume();
        final View mine = tab(main, MineTabFragment.class).getView();
        waitUntil("the profile", () -> "张小明".equals(text(mine, R.id.identification)));
        // The two counts come from the logged-in user's data on the test server.
        assertEquals("2件", text(mine, R.id.totalfund));
        assertEquals("1件", text(mine, R.id.salenumber));
        mine.findViewById(R.id.rl_minetab_message).performClick();
        expect(MessageActivity.class);
    }

    @Test
    public void backTwiceOnHomeExits() {
        MainActivity_ main = home();
        // The first back press must not finish the screen. The second one must call for the
        // process to exit with status 0, which exitStatusOf captures, and must finish the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(0, exitStatusOf(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(main.isFinishing());
    }
}
