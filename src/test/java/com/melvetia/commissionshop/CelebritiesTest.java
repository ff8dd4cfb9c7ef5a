/*
 * Drives the celebrity, shop-activity, article and home-ad screens in Robolectric against the test
 * server. Each test checks what each list loads page by page, and which screen a row tap starts
 * with which extras. A test either starts from the home tab that home() finds or builds an
 * activity directly with intent extras. It then waits for the network-filled adapters to reach an
 * expected count before laying out and tapping rows. Small static helpers count adapter items,
 * click a view by its text and fetch a served page, so a WebView's URL can be checked for its
 * content as well as its address.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.melvetia.commissionshop.Activity.CelebrityActivity;
import com.melvetia.commissionshop.Activity.CelebrityContentActivity;
import com.melvetia.commissionshop.Activity.CommissionShop;
import com.melvetia.commissionshop.Activity.FeelingsExperiencesActivity;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.MiddleBanner;
import com.melvetia.commissionshop.Activity.MoreActivityListActivity;
import com.melvetia.commissionshop.Activity.MoreCelebrityActivity;
import com.melvetia.commissionshop.fragment.IndexTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CelebritiesTest extends AppTest {

    /** The home tab of the app's main screen. */
    static View home() {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached; the loop returns the view of the first IndexTabFragment and fails the test if
        // there is none.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexTabFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitUntil conditions can poll before the
        // data arrives without a null dereference.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view under the window whose text contains the given
        // string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match in tree order is clicked; with no match, get(0) throws and the test
        // fails.
        found.get(0).performClick();
    }

    static String page(String url) throws Exception {
        // Fetches the URL the WebView was given straight from the server; try-with-resources
        // closes the stream, and UTF-8 decoding keeps the Chinese text searchable.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Shared route to the first celebrity: the home tab's more link, the 20-row first page, then a
     * tap on row 0.
     */
    private static CelebrityActivity firstCelebrity() {
        home().findViewById(R.id.tv_celebritymore).performClick();
        MoreCelebrityActivity more = follow(MoreCelebrityActivity.class);
        RecyclerView list = more.findViewById(R.id.rv_readmess);
        waitUntil("the celebrities", () -> count(list) == 20);
        // A RecyclerView has no child views until a layout pass, so getChildAt(0) depends on this
        // step.
        layOut(list, 400);
        list.getChildAt(0).performClick();
        return follow(CelebrityActivity.class);
    }

    @Test
    public void allCelebritiesComeTwentyAPageAndARowOpensTheCelebrity() {
        home().findViewById(R.id.tv_celebritymore).performClick();
        MoreCelebrityActivity more = follow(MoreCelebrityActivity.class);
        RecyclerView list = more.findViewById(R.id.rv_readmess);
        View refresh = more.findViewById(R.id.srf_readmess);
        waitUntil("the first page", () -> count(list) == 20);
        // Scrolling to row 19, the last loaded one, lets the upward drag below count as a pull for
        // more rather than a refresh.
        list.scrollToPosition(19);
        layOut(list, 400);
        drag(refresh, -200);
        // 20 rows plus a second page of 6 gives 26; the adapter keeps the first page and appends
        // the second.
        waitUntil("the second page after the first", () -> count(list) == 26);
        list.scrollToPosition(25);
        layOut(list, 400);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, hence the
        // scroll and layout just before it.
        assertEquals("孔唐卡", text(list.findViewHolderForAdapterPosition(25).itemView, R.id.tv_celebrityname));
        list.scrollToPosition(0);
        layOut(list, 400);
        // A downward drag at the top refreshes, which drops the second page and brings the count
        // back from 26 to 20.
        drag(refresh, 200);
        waitUntil("the first page again", () -> count(list) == 20);
        layOut(list, 400);
        assertEquals("名家介绍：书法家，擅长行草", text(list.getChildAt(0), R.id.tv_celebrityintroduce));
        assertEquals("物品：1", text(list.getChildAt(0), R.id.tv_goodsnum));
        list.getChildAt(0).performClick();
        // The row tap is checked through the started intent: shop, user and page link all come
        // from the first celebrity's data.
        Intent intent = nextStarted();
        assertEquals(CelebrityActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("shopId"));
        assertEquals("101", intent.getStringExtra("userId"));
        assertEquals("celebrity1.html", intent.getStringExtra("linkUrl"));
        // Run last, after the list is back at the top with its 20 rows.
        refreshFailsThenWorks(refresh, list, 20);
    }

    @Test
    public void celebrityProfileShowsTheDescriptionPageAndArticlesAndEntersTheShop() throws Exception {
        CelebrityActivity celebrity = firstCelebrity();
        assertEquals("王书雅", text(celebrity.getWindow().getDecorView(), R.id.tv_celebrityname));
        // The profile pager holds three pages; the description WebView, the article list and the
        // recommend tab are all reached from it.
        assertEquals(3, ((ViewPager) celebrity.findViewById(R.id.view_pager)).getAdapter().getCount());

        WebView desc = celebrity.findViewById(R.id.webview);
        String url = shadowOf(desc).getLastLoadedUrl();
        // The celebrity's linkUrl "celebrity1.html" reaches the description page as the query
        // value "celebrity1".
        assertEquals(server.url() + "web/celebrity/celebrityDesc?url=celebrity1", url);
        assertTrue(page(url).contains("自幼习字"));

        RecyclerView articles = celebrity.findViewById(R.id.rlv_feeling);
        waitUntil("the articles", () -> count(articles) == 10);
        // A tall layout height of 2000 gives the articles room before child 0 is read.
        layOut(articles, 2000);
        assertEquals("谈谈行草的笔意", text(articles.getChildAt(0), R.id.tv_title));
        celebrity.findViewById(R.id.tv_more).performClick();
        // The more link passes the celebrity's userId, 101, to the articles screen.
        assertEquals("101", follow(FeelingsExperiencesActivity.class).getIntent().getStringExtra("userId"));

        click(celebrity, R.id.bt_enterintoshop);
        Intent shop = nextStarted();
        assertEquals(CommissionShop.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
    }

    @Test
    public void shopActivitiesAndArticlesComeByPagesAndARowShowsItsText() {
        home().findViewById(R.id.tv_moreactivity).performClick();
        MoreActivityListActivity activities = follow(MoreActivityListActivity.class);
        RecyclerView list = activities.findViewById(R.id.rlv_moreactivity);
        // Activities come 15 to a first page; the second page adds one more, making 16.
        waitUntil("the first activities", () -> count(list) == 15);
        list.scrollToPosition(14);
        layOut(list, 400);
        drag(activities.findViewById(R.id.mrl_moreactivity), -200);
        waitUntil("the last activity after the first", () -> count(list) == 16);
        list.scrollToPosition(15);
        layOut(list, 400);
        assertEquals("年末清仓特惠", text(list.findViewHolderForAdapterPosition(15).itemView, R.id.tv_title));
        list.findViewHolderForAdapterPosition(15).itemView.performClick();
        CelebrityContentActivity content = follow(CelebrityContentActivity.class);
        assertEquals("活动详情", text(content.getWindow().getDecorView(), R.id.tv_titlename));
        assertEquals("年末清仓特惠活动进行中，详情请咨询店铺客服。", text(content.getWindow().getDecorView(), R.id.tv_content));

        // Built directly with userId 101 instead of being reached through a celebrity, so the
        // article paging is checked on its own.
        FeelingsExperiencesActivity articles = Robolectric.buildActivity(FeelingsExperiencesActivity.class,
                new Intent().putExtra("userId", "101")).setup().get();
        RecyclerView rows = articles.findViewById(R.id.rv_refresh);
        waitUntil("the first articles", () -> count(rows) == 10);
        rows.scrollToPosition(9);
        layOut(rows, 400);
        drag(articles.findViewById(R.id.mrl_refresh), -200);
        // Articles come 10 to a first page; the next page adds the one remaining article.
        waitUntil("the last article after the first", () -> count(rows) == 11);
        rows.scrollToPosition(10);
        layOut(rows, 400);
        rows.findViewHolderForAdapterPosition(10).itemView.performClick();
        content = follow(CelebrityContentActivity.class);
        assertEquals("详情", text(content.getWindow().getDecorView(), R.id.tv_titlename));
        assertEquals("楷书入门之路：心正则笔正。", text(content.getWindow().getDecorView(), R.id.tv_content));
        rows.scrollToPosition(0);
        layOut(rows, 400);
        // Both lists are scrolled back to the top first, so the drag in refreshFailsThenWorks is a
        // refresh and not a load of more.
        refreshFailsThenWorks(articles.findViewById(R.id.mrl_refresh), rows, 10);
        list.scrollToPosition(0);
        layOut(list, 400);
        refreshFailsThenWorks(activities.findViewById(R.id.mrl_moreactivity), list, 15);
    }

    @Test
    public void anAdOfTheHomeStripOpensItsPage() throws Exception {
        View home = home();
        RecyclerView ads = home.findViewById(R.id.rv_advertisement);
        // The home ad strip shows three ads; child 1 is the second one, which opens web/ad/2.html.
        waitUntil("the ads", () -> count(ads) == 3);
        layOut(ads, 300);
        ads.getChildAt(1).performClick();
        MiddleBanner banner = follow(MiddleBanner.class);
        String url = shadowOf((WebView) banner.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.url() + "web/ad/2.html", url);
        assertTrue(page(url).contains("鉴定专家现场鉴宝"));
    }

    @Test
    public void aCelebrityWithoutPageOrArticlesShowsTheNotices() {
        // An empty linkUrl stands for a celebrity with no description page, and user 105 has no
        // articles.
        CelebrityActivity celebrity = Robolectric.buildActivity(CelebrityActivity.class, new Intent()
                .putExtra("shopId", "5").putExtra("celebrityName", "钱古泉").putExtra("userId", "105").putExtra("linkUrl", "")).setup().get();
        assertEquals(View.VISIBLE, celebrity.findViewById(R.id.tv_nomessage).getVisibility());
        // With no page link the WebView is never loaded, and the no-message notice shows at once.
        assertEquals(null, shadowOf((WebView) celebrity.findViewById(R.id.webview)).getLastLoadedUrl());
        // The no-articles notice comes only after the article request returns, so it is polled;
        // the more row stays hidden.
        waitUntil("the no-articles notice", () -> celebrity.findViewById(R.id.tv_noneresult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, celebrity.findViewById(R.id.rl_more).getVisibility());
    }

    /** Needs issue 5's Jmh/getBoutiqueGoods (ShopApi), where shop "1" is this celebrity's. */
    @Test
    public void theRecommendTabShowsTheShopsShowcaseGoods() {
        CelebrityActivity celebrity = Robolectric.buildActivity(CelebrityActivity.class, new Intent()
                .putExtra("shopId", "1").putExtra("celebrityName", "王书雅").putExtra("userId", "101").putExtra("linkUrl", "celebrity1.html")).setup().get();
        // The recommend tab is reached by its label text rather than by an id.
        clickText(celebrity, "推荐");
        GridView goods = celebrity.findViewById(R.id.gv_window);
        waitUntil("the showcase", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        // Asking the adapter for cell 0 with a null convertView builds the cell directly, without
        // relying on the GridView having laid out children.
        View cell = goods.getAdapter().getView(0, null, goods);
        assertEquals("书法作品《静》", text(cell, R.id.title));
        cell.findViewById(R.id.img_icon2).performClick();
        // The showcase cell opens the goods details for goods id 7.
        assertEquals("7", follow(GoodsDetailsActivity.class).getIntent().getStringExtra("id"));
    }
}
