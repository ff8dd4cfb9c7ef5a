package com.melvetia.commissionshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetia.commissionshop.Activity.AllJimaiActivity;
import com.melvetia.commissionshop.Activity.ClassifyActivity;
import com.melvetia.commissionshop.Activity.ClassifyThreeActivity;
import com.melvetia.commissionshop.Activity.ClassifyTwoActivity;
import com.melvetia.commissionshop.Activity.CommissionShop;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.GoodsListActivity;
import com.melvetia.commissionshop.Activity.HuntActivityLis;
import com.melvetia.commissionshop.Activity.ScreenActivity;
import com.melvetia.commissionshop.Activity.SearchActivity;
import com.melvetia.commissionshop.fragment.BazaarFargment;
import com.melvetia.commissionshop.fragment.CommisssionFargment;
import com.melvetia.commissionshop.fragment.CustomizationFargment;
import com.melvetia.commissionshop.fragment.DefaultSort;
import com.melvetia.commissionshop.fragment.DepositFargment;
import com.melvetia.commissionshop.fragment.FastConvertFargment;
import com.melvetia.commissionshop.fragment.LeaseFargment;
import com.melvetia.commissionshop.fragment.MoodsSortFargment;
import com.melvetia.commissionshop.fragment.PresellFargment;
import com.melvetia.commissionshop.fragment.ReplacementFargment;
import com.melvetia.commissionshop.fragment.SalesVolumeSortFargment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopsTest extends AppTest {

    /**
     * Gives the adapter's item count of a RecyclerView or a GridView, or 0 while no adapter is
     * set.
     */
    static int count(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        // Any view that is not a RecyclerView is cast to GridView, so passing another kind of list
        // fails with a ClassCastException.
        return ((GridView) list).getAdapter() == null ? 0 : ((GridView) list).getAdapter().getCount();
    }

    /** The text of a row of a list once laid out. */
    static String row(RecyclerView list, int position, int id) {
        layOut(list, 2000);
        // position is a child index, so it equals the adapter position only while the list is
        // scrolled to its top.
        return text(list.getChildAt(position), id);
    }

    /**
     * Extras come as name and value pairs. Comparing through String.valueOf lets an int extra
     * match its text, e.g. an int id of 6 passes as "6". An odd number of strings fails on the
     * last name's missing value.
     */
    static void expect(Class<?> screen, String... extras) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
        }
    }

    /**
     * Returns the first hosted fragment of the type, in the fragment manager's order.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // A channel that never loaded fails with its class named, instead of a null pointer later.
        throw new AssertionError(type + " is not hosted");
    }

    @Test
    public void shopPageShowsItsHeaderAndChannelTabsWhosePicturesOpenTheGoods() {
        CommissionShop shop = Robolectric.buildActivity(CommissionShop.class, new Intent().putExtra("shopId", "30")).setup().get();
        // The header is filled by a network answer, so the name is awaited, and the other header
        // values are read after it.
        waitUntil("the shop header", () -> "津门寄卖行".equals(text(shop.getWindow().getDecorView(), R.id.tv_jmh_name)));
        assertEquals("人气：2300", text(shop.getWindow().getDecorView(), R.id.tv_jmh_lookCount));
        assertEquals("被收藏：186", text(shop.getWindow().getDecorView(), R.id.tv_jmh_collectCount));
        assertEquals("75%", text(shop.getWindow().getDecorView(), R.id.tv_jmh_haopinglv));

        // Tapping the lease tab moves the pager to index 3, the position LeaseFargment has in the
        // channel order of the next test.
        withText(shop.findViewById(R.id.magic_indicator), "租赁").performClick();
        ViewPager pager = shop.findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        // Waits until more than three fragments are hosted, so the lease fragment exists before it
        // is looked up.
        waitUntil("the channel", () -> shop.getSupportFragmentManager().getFragments().size() > 3);
        View lease = fragment(shop, LeaseFargment.class).getView();
        GridView showcase = lease.findViewById(R.id.gv_window);
        GridView all = lease.findViewById(R.id.gv_all);
        // The lease channel shows two showcase goods and three in its full grid.
        waitUntil("the grids", () -> count(showcase) == 2 && count(all) == 3);
        // The third cell is built through the adapter without laying out the grid, and its image
        // click must open the goods with id 6.
        View cell = all.getAdapter().getView(2, null, all);
        assertEquals("￥2300.00", text(cell, R.id.price));
        cell.findViewById(R.id.img_icon2).performClick();
        expect(GoodsDetailsActivity.class, "id", "6");
    }

    @Test
    public void shopOfNoGoodsSaysSoInBothGridsOfEveryChannel() {
        // The list is in pager order: the class at index i is the fragment at pager position i,
        // which the loop below relies on.
        List<Class<? extends Fragment>> channels = Arrays.asList(CommisssionFargment.class, PresellFargment.class,
                CustomizationFargment.class, LeaseFargment.class, ReplacementFargment.class, DepositFargment.class,
                BazaarFargment.class, FastConvertFargment.class);
        // shop 31 has no goods (empty lists); shop 99 is unknown, its answers carry no list at all
        for (String shopId : new String[]{"31", "99"}) {
            CommissionShop shop = Robolectric.buildActivity(CommissionShop.class, new Intent().putExtra("shopId", shopId)).setup().get();
            ViewPager pager = shop.findViewById(R.id.view_pager);
            for (int channel = 0; channel < 8; channel++) {
                pager.setCurrentItem(channel);
                // Idling the main looper runs the pager's pending fragment work, so fragment finds
                // the page just selected.
                shadowOf(Looper.getMainLooper()).idle();
                View grids = fragment(shop, channels.get(channel)).getView();
                // Both grids' notices must show, whether the answer held an empty list or none at
                // all.
                waitUntil("the notices", () -> grids.findViewById(R.id.tv_no1).getVisibility() == View.VISIBLE
                        && grids.findViewById(R.id.tv_no).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void shopsOfOneTypePageRefreshAndSwitchTypeThroughThePicker() {
        AllJimaiActivity shops = Robolectric.buildActivity(AllJimaiActivity.class,
                new Intent().putExtra("businessType", "15").putExtra("result", "寄卖行")).setup().get();
        RecyclerView list = shops.findViewById(R.id.rlv_jmhalllit);
        // The first page holds eight shops.
        waitUntil("the first page", () -> count(list) == 8);
        assertEquals("津门寄卖行", row(list, 0, R.id.tv_jmhallname));
        assertEquals("主营：古玩\t茶具\t玉器", text(list.getChildAt(0), R.id.tv_jmhall_industryCategory));
        assertEquals("商品：3", text(list.getChildAt(0), R.id.tv_jmhall_limitCount));
        // Scrolling to the last row and then dragging up (a negative drag) loads the second page,
        // which holds one shop, nine in all.
        list.scrollToPosition(7);
        layOut(list, 400);
        drag(shops.findViewById(R.id.refresh_jmlist), -200);
        waitUntil("the second page below the first", () -> count(list) == 9);
        layOut(list, 400);
        // The new page is appended without jumping the list back to its top.
        assertTrue("the list stays where it was", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        list.scrollToPosition(8);
        layOut(list, 400);
        assertNotNull(withText(list, "西青寄卖行"));
        // With the server stopped, loading more ends with the failure toast.
        server.stop();
        drag(shops.findViewById(R.id.refresh_jmlist), -200);
        waitUntil("the failure", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the server restarts, a downward drag at the top refreshes. A scroll made while the
        // answer is pending must not stop the list from going back to the first eight.
        startServer();
        list.scrollToPosition(0);
        layOut(list, 400);
        drag(shops.findViewById(R.id.refresh_jmlist), 200);
        list.scrollBy(0, 300);
        waitUntil("the refreshed first page", () -> count(list) == 8);

        click(shops, R.id.ib_classify);
        // The type picker opens as a popup, whose grid adapter holds the type names, with the
        // second one at position 1.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView types = picker.getContentView().findViewById(R.id.gv_gridview);
        assertEquals("闲置物品店", types.getAdapter().getItem(1));
        types.performItemClick(null, 1, 1);
        // Picking it reloads the list with that type's single shop, and the title follows the
        // pick.
        waitUntil("the shops of the picked type", () -> count(list) == 1);
        assertEquals("闲置物品店", text(shops.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("旧物闲置小铺", row(list, 0, R.id.tv_jmhallname));
        list.getChildAt(0).performClick();
        expect(CommissionShop.class, "shopId", "40");
    }

    private static Activity startedForResult(Activity from, Class<? extends Activity> type, int requestCode) {
        // Takes the next intent started for a result and checks its target and request code. The
        // target is then built with that same intent, so it sees the extras its caller put in.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private static void pick(Activity level, String name) {
        RecyclerView list = level.findViewById(R.id.rv_categoryid);
        // The same picking as the selling tests use: wait for rows, lay them out, climb to the
        // row's item view and click it.
        waitUntil("the categories", () -> count(list) > 0);
        layOut(list, 2000);
        View row = withText(list, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static void handBack(Activity from, Activity to, Intent request) {
        // Gives the caller's onActivityResult the code and intent the callee set. Robolectric
        // finds the request code from the callee's own starting intent, which is why that intent
        // is passed.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void categoryPickerHandsThePickedThirdLevelBackToItsCaller() {
        // A bare Activity is the caller, so only the picker's own screens take part.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, ClassifyActivity.class), 100);
        Activity one = startedForResult(caller, ClassifyActivity.class, 100);
        pick(one, "家居茶具");
        // Picking a first-level category starts the second level with request code 2 and that
        // category's id as oneId. The third level uses code 3.
        Activity two = startedForResult(one, ClassifyTwoActivity.class, 2);
        assertEquals("2", two.getIntent().getStringExtra("oneId"));
        pick(two, "茶具");
        Activity three = startedForResult(two, ClassifyThreeActivity.class, 3);
        pick(three, "紫砂壶");
        // The third level finishes itself on a pick and starts no further screen.
        assertEquals(true, three.isFinishing());
        // The results go back level by level, and that makes the first level finish too, with
        // result code 1 and the third-level category's id and name.
        handBack(three, two, three.getIntent());
        handBack(two, one, two.getIntent());
        assertEquals(true, one.isFinishing());
        assertEquals(1, shadowOf(one).getResultCode());
        assertEquals("212", shadowOf(one).getResultIntent().getStringExtra("categoryId"));
        assertEquals("紫砂壶", shadowOf(one).getResultIntent().getStringExtra("categoryName"));
    }

    @Test
    public void homeHotEntryListsGoodsByPopularity() {
        // sortType 2 lists by popularity, and the empty content leaves the list unfiltered by
        // text.
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("content", "").putExtra("sortType", 2)).setup().get();
        RecyclerView list = goods.findViewById(R.id.rlv_search);
        waitUntil("the goods", () -> count(list) == 7);
        assertEquals("和田玉手镯", row(list, 0, R.id.seatch_name));
        assertEquals("人气 ：880", text(list.getChildAt(0), R.id.seatch_lookCount));
        // row has already laid the list out, so the seventh child can be read directly.
        assertEquals("老式上海牌手表", text(list.getChildAt(6), R.id.seatch_name));
        list.getChildAt(0).performClick();
        expect(GoodsDetailsActivity.class, "id", "5");
    }

    @Test
    public void searchByHotTagOrTypedText() {
        HuntActivityLis hunt = Robolectric.buildActivity(HuntActivityLis.class).setup().get();
        // Tapping a hot tag opens the search with the tag as its content, which here finds
        // nothing.
        withText(hunt.findViewById(R.id.search_tips1), "沙发").performClick();
        SearchActivity none = follow(SearchActivity.class);
        assertEquals("沙发", none.getIntent().getStringExtra("content"));
        waitUntil("no result", () -> none.findViewById(R.id.tv_noneresult).getVisibility() == View.VISIBLE);

        // The typed text has spaces around it, and the search still finds exactly one goods.
        type(hunt, R.id.etSearch, " 紫砂 ");
        click(hunt, R.id.tv_search);
        SearchActivity found = follow(SearchActivity.class);
        RecyclerView list = found.findViewById(R.id.rlv_search);
        waitUntil("the result", () -> count(list) == 1);
        assertEquals("宜兴紫砂壶", row(list, 0, R.id.seatch_name));
        list.getChildAt(0).performClick();
        expect(GoodsDetailsActivity.class, "id", "6");
    }

    @Test
    public void screenShowsItsContentInThreeSortTabs() {
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, new Intent().putExtra("content", "更多")).setup().get();
        assertEquals("更多", text(screen.getWindow().getDecorView(), R.id.tv_titlename));
        View root = screen.getWindow().getDecorView();
        RecyclerView byDate = root.findViewById(R.id.rv_seek_list);
        waitUntil("the default tab", () -> count(byDate) == 7);
        assertEquals("老式上海牌手表", row(byDate, 0, R.id.seatch_name));

        TabLayout tabs = screen.findViewById(R.id.tablayout_seek);
        assertEquals("人气", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        // Selecting the second tab brings the hosted fragments to three, and that is awaited
        // before the popularity page is looked up.
        waitUntil("the popularity tab", () -> screen.getSupportFragmentManager().getFragments().size() == 3);
        RecyclerView byViews = fragment(screen, MoodsSortFargment.class).getView().findViewById(R.id.rv_seek_list);
        waitUntil("its goods", () -> count(byViews) == 7);
        assertEquals("和田玉手镯", row(byViews, 0, R.id.seatch_name));

        tabs.getTabAt(2).select();
        RecyclerView bySales = fragment(screen, SalesVolumeSortFargment.class).getView().findViewById(R.id.rv_seek_list);
        waitUntil("the sales tab", () -> count(bySales) == 7);
        assertEquals("宜兴紫砂壶", row(bySales, 0, R.id.seatch_name));
        assertEquals("销量 ：20", text(bySales.getChildAt(0), R.id.seatch_xiaoliang));
        bySales.getChildAt(0).performClick();
        expect(GoodsDetailsActivity.class, "id", "6");
    }

    /** Loads more until the list holds all the goods, a page more each time, then once past the last page: they stay shown. */
    private static void loadAllThenOnePageMore(View page, int refreshId, RecyclerView list, int rows, int all) {
        waitUntil("the first page", () -> count(list) == rows);
        // Example with 20 rows and 60 in all: it waits for 20, loads 40, then 60, and the loop
        // stops there.
        for (int shown = rows; shown < all; shown += rows) {
            int next = shown + rows;
            loadMore(page, refreshId, list);
            waitUntil("the next page", () -> count(list) == next);
        }
        // A load past the end leaves the count unchanged, so the current adapter is kept and a new
        // one is taken as the sign that the answer was handled.
        RecyclerView.Adapter last = list.getAdapter();
        loadMore(page, refreshId, list);
        waitUntil("the empty page", () -> list.getAdapter() != last);
        // After the empty page the list still holds every goods, the refresh layout stays visible
        // and the no-result notice stays hidden.
        assertEquals(all, count(list));
        assertEquals(View.VISIBLE, page.findViewById(refreshId).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_noneresult).getVisibility());
    }

    @Test
    public void sortTabsAddEachNextTwentyGoodsAndKeepThemPastTheLast() throws IOException {
        logIn("13800000001", "123456");
        // Sixty goods with a shared prefix make exactly three pages of 20 on each sort tab.
        for (int i = 1; i <= 60; i++) {
            release("笔筒" + i);
        }
        forEachSortPage("笔筒", page -> loadAllThenOnePageMore(page, R.id.srf_seek_list, page.findViewById(R.id.rv_seek_list), 20, 60));
    }

    /** Brings up the page of each of the three sort tabs of a search by selecting its tab, and checks it. */
    private static void forEachSortPage(String content, Consumer<View> check) {
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, new Intent().putExtra("content", content)).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tablayout_seek);
        List<Class<? extends Fragment>> sorts = Arrays.asList(DefaultSort.class, MoodsSortFargment.class, SalesVolumeSortFargment.class);
        // The index of a tab is also the index of its fragment class in sorts.
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).select();
            // Idling lets the selected tab's fragment be created and attached before it is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            check.accept(fragment(screen, sorts.get(tab)).getView());
        }
    }

    @Test
    public void searchListsAddEachNextSixteenGoodsAndKeepThemPastTheLast() throws IOException {
        logIn("13800000001", "123456");
        // Forty-eight goods make exactly three pages of 16 in both the goods list and the search,
        // which use the same list and refresh ids.
        for (int i = 1; i <= 48; i++) {
            release("笔筒" + i);
        }
        for (Class<? extends Activity> type : Arrays.asList(GoodsListActivity.class, SearchActivity.class)) {
            Activity goods = Robolectric.buildActivity(type, new Intent().putExtra("content", "笔筒")).setup().get();
            loadAllThenOnePageMore(goods.getWindow().getDecorView(), R.id.refresh, goods.findViewById(R.id.rlv_search), 16, 48);
        }
    }

    /** A refresh while the server is down fails and says so; the list can still be pulled to refresh again. */
    private static void refreshAgainAfterAFailure(View page, int refreshId, RecyclerView list) {
        // Clears old toasts so the final check sees only those raised by this page.
        ShadowToast.reset();
        // The first pull starts a refresh that fails, since the server is down.
        drag(page.findViewById(refreshId), 200);
        RecyclerView.LayoutManager failing = list.getLayoutManager();
        // Keeps pulling until the layout manager is replaced, which the test takes as a later
        // refresh having been handled. That shows the failed refresh ended and left the list able
        // to refresh again.
        waitUntil("a refresh after the failure", () -> {
            drag(page.findViewById(refreshId), 200);
            return list.getLayoutManager() != failing;
        });
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsListsEndAFailedRefreshAndSaySo() {
        // The server stays down for the whole test, so every page here opens and refreshes without
        // it.
        server.stop();
        forEachSortPage("更多", page -> refreshAgainAfterAFailure(page, R.id.srf_seek_list, page.findViewById(R.id.rv_seek_list)));
        for (Class<? extends Activity> type : Arrays.asList(GoodsListActivity.class, SearchActivity.class)) {
            Activity goods = Robolectric.buildActivity(type, new Intent().putExtra("content", "")).setup().get();
            refreshAgainAfterAFailure(goods.getWindow().getDecorView(), R.id.refresh, goods.findViewById(R.id.rlv_search));
        }
    }
}
