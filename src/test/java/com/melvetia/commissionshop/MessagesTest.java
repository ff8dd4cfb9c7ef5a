/*
 * Checks the message centre, opened from the Mine tab after a login. It covers the all, read and
 * unread pages, their paging by twenty, pull-to-refresh, the empty notices, opening a message,
 * deleting one with a swipe, and a login from another device. Rows are read as the title plus "*"
 * when the unread dot shows, each ending in ";", so one string comparison checks both order and
 * read state. The server state is changed without the UI: addMessage adds unread messages, and
 * readAll marks them read over plain HTTP with the header the app itself sends.
 */
package com.melvetia.commissionshop;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.MessageActivity;
import com.melvetia.commissionshop.Activity.MessageDetailsActivity;
import com.melvetia.commissionshop.fragment.AllMessagesFragment;
import com.melvetia.commissionshop.fragment.IndexTabFragment;
import com.melvetia.commissionshop.fragment.ReadMessagesFragment;
import com.melvetia.commissionshop.fragment.UnreadMessagesFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends AppTest {

    /** The message centre as the Mine tab opens it, logged in as the user. */
    private static MessageActivity messages(String phone, String password) {
        // The login must come before the home screen is built so that the Mine tab's message entry
        // opens the centre instead of the login screen.
        logIn(phone, password);
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(home, R.id.rb_mine);
        click(home, R.id.rl_minetab_message);
        return follow(MessageActivity.class);
    }

    /**
     * Returns the view of the first hosted fragment of that type, and fails with an AssertionError
     * when none is hosted.
     */
    private static View page(MessageActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not hosted");
    }

    /**
     * A list with no adapter yet counts as empty, so polls can start before the first reply
     * arrives.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The rows' titles, and whether each shows the unread dot. */
    private static String rows(RecyclerView list) {
        // The list is laid out 2000 pixels tall on each call so that a short list creates a view
        // for every row. Only rows with views are read, so a longer list yields only the rows that
        // fit.
        layOut(list, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.tv_title_message))
                    .append(row.findViewById(R.id.iv_point_message).getVisibility() == View.VISIBLE ? "*" : "").append(";");
        }
        return rows.toString();
    }

    private static void waitForRows(RecyclerView list, String expected) {
        // Requiring at least one row first keeps the wait going while the list still has no
        // adapter. The list is laid out again on every poll.
        waitUntil("the rows " + expected, () -> count(list) > 0 && expected.equals(rows(list)));
    }

    private static void refresh(View page, int refreshId) {
        // A downward drag on the refresh layout triggers a pull-to-refresh.
        drag(page.findViewById(refreshId), 200);
    }

    @Test
    public void tabsSwitchThePagerAndMarkTheChosenButton() {
        MessageActivity activity = messages("13800000001", "123456");
        ViewPager pager = activity.findViewById(R.id.messages_view);
        int[] buttons = {R.id.bt_allmess, R.id.bt_read, R.id.bt_unread};
        // The order 1, 2, 0 moves away from the current page with every click, starting from page
        // 0 and ending back on it.
        for (int tab : new int[]{1, 2, 0}) {
            click(activity, buttons[tab]);
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < buttons.length; i++) {
                // Only the chosen button is opaque red and the other two are opaque black, so each
                // click has to recolour all three.
                assertEquals(i == tab ? 0xffff0000 : 0xff000000, ((Button) activity.findViewById(buttons[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void allMessagesArePagedWithTheUnreadDotAndRefreshed() {
        // These 20 new unread messages plus the user's 5 give 25, so the first page shows 20 and
        // the second page adds the last 5.
        for (int i = 1; i <= 20; i++) {
            server.addMessage("1", String.format("通知%02d", i), "内容" + i);
        }
        MessageActivity activity = messages("13800000001", "123456");
        View page = page(activity, AllMessagesFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_allmessage);
        waitUntil("the first page", () -> count(list) == 20);
        // The first added notice comes first in the list and still shows the unread dot.
        assertTrue(rows(list).startsWith("通知01*;"));

        loadMore(page, R.id.srf_allmessage, list);
        waitUntil("the second page after the first", () -> count(list) == 25);
        assertTrue(rows(list).startsWith("通知01*;"));
        refresh(page, R.id.srf_allmessage);
        // A refresh replaces the two loaded pages with the first page only.
        waitUntil("the first page again", () -> count(list) == 20);
    }

    @Test
    public void readAndUnreadListsShowTheirMessagesAndPageTheSameWay() {
        MessageActivity activity = messages("13800000001", "123456");
        RecyclerView read = page(activity, ReadMessagesFragment.class).findViewById(R.id.rv_readmess);
        // The user starts with two read and three unread messages.
        waitForRows(read, "物品已上架;欢迎加入;");
        View page = page(activity, UnreadMessagesFragment.class);
        RecyclerView unread = page.findViewById(R.id.rv_unreadmess);
        waitForRows(unread, "实名认证提醒*;活动通知*;物品已售出*;");

        // The 20 added messages are unread, so the unread page grows to 23: 20 on the first page
        // and 3 on the second.
        for (int i = 1; i <= 20; i++) {
            server.addMessage("1", String.format("通知%02d", i), "内容" + i);
        }
        refresh(page, R.id.srf_unreadmess);
        waitUntil("the first unread page", () -> count(unread) == 20);
        loadMore(page, R.id.srf_unreadmess, unread);
        waitUntil("the second unread page after the first", () -> count(unread) == 23);
    }

    /** Reads every message of the logged-in user as its details screen does. */
    private static void readAll() throws IOException {
        // Asks the server for the user's message list in one request. It then asks for each
        // message's details by its id, which is what makes the server count that message as read.
        String all = post("v101/news/newsList/0/100", "{}");
        for (Object message : JSON.parseObject(all).getJSONArray("data")) {
            post("v101/news/getNewsDeitel", "{\"id\":\"" + ((JSONObject) message).getString("id") + "\"}");
        }
    }

    private static String post(String path, String body) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + path).openConnection();
        post.setDoOutput(true);
        // The header is built the way the app builds it, so the server sees the same logged-in
        // user; a login must come first.
        post.setRequestProperty("Authorization", new HeaderUtils().headerToJson(RuntimeEnvironment.getApplication()));
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the reply sends the request and waits for it. An error status makes
        // getInputStream throw IOException.
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Pulls up at the end of the list and waits for the reply. */
    private static void loadMoreAndWait(View page, int refreshId, RecyclerView list) {
        // The latest dialog is kept so the wait can tell when a newer one has been shown and
        // dismissed. That means the reply has been handled even when it added no rows.
        Dialog before = ShadowDialog.getLatestDialog();
        loadMore(page, refreshId, list);
        waitUntil("the reply", () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadMoreAddsTheNextPageAndAnEmptyPageKeepsTheRows() throws IOException {
        // The login comes first because readAll needs the session header. The 15 added messages
        // plus the user's 5 make 20, all read after readAll, so the all and read pages both hold
        // exactly one full page, and loading more gets an empty page.
        logIn("13800000001", "123456");
        for (int i = 1; i <= 15; i++) {
            server.addMessage("1", String.format("通知%02d", i), "内容" + i);
        }
        readAll();
        MessageActivity activity = messages("13800000001", "123456");
        int[] lists = {R.id.rv_allmessage, R.id.rv_readmess};
        int[] refreshes = {R.id.srf_allmessage, R.id.srf_readmess};
        Class<?>[] pages = {AllMessagesFragment.class, ReadMessagesFragment.class};
        for (int i = 0; i < 2; i++) {
            @SuppressWarnings("unchecked")
            View page = page(activity, (Class<? extends Fragment>) pages[i]);
            RecyclerView list = page.findViewById(lists[i]);
            waitUntil("the first page", () -> count(list) == 20);
            loadMoreAndWait(page, refreshes[i], list);
            assertEquals(20, count(list));
            // An empty next page keeps the list and its refresh layout shown and does not show the
            // notice.
            assertEquals(View.VISIBLE, page.findViewById(refreshes[i]).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.tv_noneresult).getVisibility());
        }

        // Five more messages, read at once, make 25 read, so after a refresh the read page goes
        // back to 20 and loading more reaches 25.
        for (int i = 16; i <= 20; i++) {
            server.addMessage("1", String.format("通知%02d", i), "内容" + i);
        }
        readAll();
        View page = page(activity, ReadMessagesFragment.class);
        RecyclerView read = page.findViewById(R.id.rv_readmess);
        refresh(page, R.id.srf_readmess);
        waitUntil("the first page again", () -> count(read) == 20);
        loadMore(page, R.id.srf_readmess, read);
        waitUntil("the second page after the first", () -> count(read) == 25);
    }

    @Test
    public void emptyListsShowTheirNotices() {
        // This user has no messages, so each page shows its own notice and hides its refresh
        // layout. The lists array holds the refresh layouts' ids.
        MessageActivity activity = messages("13800000003", "123456");
        String[] notices = {"暂无信息", "暂无已读消息", "暂无未读消息"};
        int[] lists = {R.id.srf_allmessage, R.id.srf_readmess, R.id.srf_unreadmess};
        Class<?>[] pages = {AllMessagesFragment.class, ReadMessagesFragment.class, UnreadMessagesFragment.class};
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked")
            View page = page(activity, (Class<? extends Fragment>) pages[i]);
            TextView notice = page.findViewById(R.id.tv_noneresult);
            waitUntil("the notice " + notices[i], () -> notice.getVisibility() == View.VISIBLE);
            assertEquals(notices[i], notice.getText().toString());
            assertEquals(View.GONE, page.findViewById(lists[i]).getVisibility());
        }
    }

    @Test
    public void openingAMessageShowsItAndMovesItFromUnreadToRead() {
        MessageActivity activity = messages("13800000001", "123456");
        View unreadPage = page(activity, UnreadMessagesFragment.class);
        RecyclerView unread = unreadPage.findViewById(R.id.rv_unreadmess);
        waitForRows(unread, "实名认证提醒*;活动通知*;物品已售出*;");
        // The second unread row is the message whose id is 4, as the details screen's intent
        // shows.
        unread.getChildAt(1).performClick();
        MessageDetailsActivity details = follow(MessageDetailsActivity.class);
        assertEquals("4", details.getIntent().getStringExtra("messageId"));
        waitUntil("the message", () -> "周末古玩寄卖节开始啦，手续费八折。".equals(text(details.getWindow().getDecorView(), R.id.tv_id)));

        // Only after a refresh does the opened message leave the unread page and appear first on
        // the read page.
        refresh(unreadPage, R.id.srf_unreadmess);
        waitForRows(unread, "实名认证提醒*;物品已售出*;");
        View readPage = page(activity, ReadMessagesFragment.class);
        refresh(readPage, R.id.srf_readmess);
        RecyclerView read = readPage.findViewById(R.id.rv_readmess);
        waitForRows(read, "活动通知;物品已上架;欢迎加入;");

        // A home screen built afterwards shows 2 unread, one fewer than the 3 before the message
        // was opened.
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View index = home.findViewById(R.id.tv_index_message);
        waitUntil("the badge", () -> "2".equals(((TextView) index).getText().toString()));
    }

    @Test
    public void swipingARowRevealsDeleteWhichRemovesTheMessage() {
        MessageActivity activity = messages("13800000001", "123456");
        View page = page(activity, AllMessagesFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_allmessage);
        waitUntil("the list", () -> count(list) == 5);
        layOut(list, 2000);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        // The finger goes down at x 300, moves left through 250 to 50 and lifts there, a 250 pixel
        // swipe. A positive horizontal scroll on the row means it has slid to reveal its delete
        // button.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 250, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 50, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, 20, 0));
        assertTrue(row.getScrollX() > 0);

        // The toasts are cleared so that an earlier toast cannot satisfy the wait for the
        // deletion.
        ShadowToast.reset();
        // The delete button is the first child of the row's last child.
        View delete = row.getChildAt(row.getChildCount() - 1);
        ((ViewGroup) delete).getChildAt(0).performClick();
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(list, "活动通知*;物品已售出*;物品已上架;欢迎加入;");
        // The same rows after a refresh show that the server removed the message, not only the
        // adapter.
        refresh(page, R.id.srf_allmessage);
        waitForRows(list, "活动通知*;物品已售出*;物品已上架;欢迎加入;");
    }

    @Test
    public void afterALoginElsewhereTheListSaysSoAndRefreshesAgainOnceLoggedInAgain() {
        MessageActivity activity = messages("13800000001", "123456");
        View page = page(activity, AllMessagesFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_allmessage);
        waitUntil("the list", () -> count(list) == 5);

        // Logs the same phone in from elsewhere with that second argument as given. The next
        // refresh on this device then gets the relogin notice as a toast.
        logInElsewhere("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        refresh(page, R.id.srf_allmessage);
        waitUntil("the relogin notice", () -> "您已在另一台设备上登录，请退出重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // After logging in again and adding one message, a refresh loads all 6.
        logIn("13800000001", "123456");
        server.addMessage("1", "新消息", "再次登录后的消息");
        refresh(page, R.id.srf_allmessage);
        waitUntil("the refreshed list", () -> count(list) == 6);
    }
}
