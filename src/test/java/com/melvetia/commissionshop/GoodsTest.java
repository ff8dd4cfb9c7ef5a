/*
 * Exercises the goods details screen and the screens it leads to: picture gallery, seller dialog,
 * spec popup, order confirmation, reviews and favourites. details(id) builds GoodsDetailsActivity
 * and waits until the price begins with "￥", which marks the goods response as shown. Only after
 * that do tests read fields or tap buttons. Login state comes from the AppTest helpers and is set
 * before the screen is built when a test needs it. Failure paths stop the server, and a later
 * startServer brings it back. List helpers such as withText and row are shared with ShopsTest.
 */
package com.melvetia.commissionshop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melvetia.commissionshop.Activity.CommissionShop;
import com.melvetia.commissionshop.Activity.ConfirmOrderActivity;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.ImageGalleryActivity;
import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.MoreEvaluateActivity;
import com.melvetia.commissionshop.Activity.MyFavoriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import static com.melvetia.commissionshop.ShopsTest.count;
import static com.melvetia.commissionshop.ShopsTest.expect;
import static com.melvetia.commissionshop.ShopsTest.row;
import static com.melvetia.commissionshop.ShopsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTest {

    private static GoodsDetailsActivity details(String id) {
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        // Until the price shows its currency sign the goods request has not been applied, so every
        // other field read would race the network.
        waitUntil("the goods", () -> text(goods.getWindow().getDecorView(), R.id.price).startsWith("￥"));
        return goods;
    }

    /**
     * Returns the text of the most recent toast, which the tests compare against the app's
     * messages.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void detailsShowTheGoodsWithPicturesDescriptionSellerReviewsAndShop() {
        GoodsDetailsActivity goods = details("4");
        View root = goods.getWindow().getDecorView();
        assertEquals("红木茶盘", text(root, R.id.goodsname));
        assertEquals("1800.00", text(root, R.id.oldPrice));
        // The popularity label carries a tab between the caption and the count 560.
        assertEquals("人气：\t560", text(root, R.id.lookCount));
        assertEquals("宝贝评价（7）", text(root, R.id.CommentNum));
        assertEquals("钱小姐", text(root, R.id.NickName));
        assertEquals("津门寄卖行", text(root, R.id.shopname));
        waitUntil("the description", () -> text(root, R.id.tv_html).startsWith("老红木整木挖制茶盘。"));

        ViewGroup pictures = goods.findViewById(R.id.img_cycle_view);
        layOut(pictures, 300);
        // The cycle view's first child is its ViewPager; after moving to page 1, its second child
        // is tapped, and the gallery opens at picture 2 of 2.
        ViewPager pager = (ViewPager) pictures.getChildAt(0);
        pager.setCurrentItem(1);
        layOut(pictures, 300);
        pager.getChildAt(1).performClick();
        ImageGalleryActivity gallery = follow(ImageGalleryActivity.class);
        assertEquals("2/2", text(gallery.getWindow().getDecorView(), R.id.tv_index));
        ((ViewPager) gallery.findViewById(R.id.vp_gallery)).setCurrentItem(0);
        assertEquals("1/2", text(gallery.getWindow().getDecorView(), R.id.tv_index));

        click(goods, R.id.bt_contactseller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The seller's phone appears in a dialog, and its exit button dismisses it.
        assertEquals("TEL:022-27001234", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        dialog.findViewById(R.id.tv_exit).performClick();
        assertFalse(dialog.isShowing());

        click(goods, R.id.bt_moreevaluate);
        expect(MoreEvaluateActivity.class, "id", "4");
        click(goods, R.id.bt_enterstore);
        expect(CommissionShop.class, "shopId", "30");

        // Goods 1 has pictures that cannot be loaded, yet its description text still appears.
        View broken = details("1").getWindow().getDecorView();
        waitUntil("the description without its missing pictures", () -> text(broken, R.id.tv_html).startsWith("清代青花缠枝莲纹瓶"));
    }

    /**
     * Taps the option whose text matches value; withText finds it among the popup's laid-out spec
     * rows.
     */
    private static void choose(RecyclerView specs, String value) {
        withText(specs, value).performClick();
    }

    @Test
    public void chosenSpecGoesWithTheGoodsToTheOrder() {
        logIn("13800000001", "123456");
        GoodsDetailsActivity goods = details("4");
        click(goods, R.id.rl_specificationschoice);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("3", text(content, R.id.inventory_tv));
        RecyclerView specs = content.findViewById(R.id.rv_standard);
        layOut(specs, 800);
        choose(specs, "小号");
        content.findViewById(R.id.ok_tv).performClick();
        // With only one of the two spec groups chosen, confirming keeps the popup open and asks
        // for a complete choice.
        assertEquals("请选择完整", toast());
        choose(specs, "老红木");
        content.findViewById(R.id.ok_tv).performClick();
        assertFalse(popup.isShowing());
        // The chosen values show on the details screen joined by a comma: size first, then
        // material.
        assertEquals("小号,老红木", text(goods.getWindow().getDecorView(), R.id.tv_selected));

        click(goods, R.id.bt_buy);
        // The order screen gets the goods id and the chosen specs under the key "relsult", spelled
        // as the app reads it.
        expect(ConfirmOrderActivity.class, "id", "4", "relsult", "小号,老红木");
    }

    @Test
    public void buyingNeedsStockLoginAndASpec() {
        // Goods 6 has no stock; the stock check comes before the login check, since this user is
        // still logged out.
        click(details("6"), R.id.bt_buy);
        assertEquals("对不起，该商品已没有库存", toast());
        click(details("4"), R.id.bt_buy);
        assertEquals("请登录", toast());
        expect(LoginActivity.class);
        logIn("13800000001", "123456");
        click(details("4"), R.id.bt_buy);
        assertEquals("请选择规格", toast());
        // With the server stopped, the goods never loads, so buy starts no screen and nextStarted
        // gives null.
        server.stop();
        click(Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", "4")).setup().get(), R.id.bt_buy);
        assertEquals(null, nextStarted());
    }

    @Test
    public void favouriteIsAddedAndRemovedFromTheDetails() {
        logIn("13800000001", "123456");
        GoodsDetailsActivity goods = details("4");
        View root = goods.getWindow().getDecorView();
        assertEquals("加入收藏", text(root, R.id.bt_collect));
        click(goods, R.id.bt_collect);
        waitUntil("the favourite", () -> "已收藏".equals(text(root, R.id.bt_collect)));
        assertEquals("收藏成功", toast());
        click(goods, R.id.bt_collect);
        waitUntil("the removal", () -> "加入收藏".equals(text(root, R.id.bt_collect)));
        assertEquals("取消收藏成功", toast());
    }

    @Test
    public void favouriteLogsInAgainWithTheStoredLoginAfterALoginElsewhere() {
        logIn("13800000001", "123456");
        GoodsDetailsActivity goods = details("4");
        // Another login for the same account elsewhere invalidates this session; the favourite
        // must still succeed through the stored login.
        logInElsewhere("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        click(goods, R.id.bt_collect);
        waitUntil("the favourite", () -> "已收藏".equals(text(goods.getWindow().getDecorView(), R.id.bt_collect)));
    }

    @Test
    public void favouritesRefuseLoggedOutUsers() {
        click(details("4"), R.id.bt_collect);
        assertEquals("请先登录", toast());
        expect(LoginActivity.class);
        // A logged-out favourites screen gets the other-device message from the server once its
        // request returns.
        Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        waitUntil("the refusal", () -> "您已在另一台设备上登录，请退出重新登录".equals(toast()));
    }

    @Test
    public void allReviewsPageSixAtATimeWithTheirPictures() {
        MoreEvaluateActivity reviews = Robolectric.buildActivity(MoreEvaluateActivity.class, new Intent().putExtra("id", "4")).setup().get();
        RecyclerView list = reviews.findViewById(R.id.rv_evaluatelist);
        waitUntil("the first page", () -> count(list) == 6);
        // Laying out rows 0 to 4 one at a time in a 100-pixel list binds each in turn, so the
        // reviewer's row is found by text.
        for (int position = 0; position <= 4; position++) {
            list.scrollToPosition(position);
            layOut(list, 100);
        }
        View withPicture = withText(list, "李先生");
        // Climbs from the matched text view to the row that is a direct child of the list, where
        // the picture grid lives.
        while (withPicture.getParent() != list) {
            withPicture = (View) withPicture.getParent();
        }
        GridView pictures = withPicture.findViewById(R.id.gv_evaluatelistimg);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(1, pictures.getAdapter().getCount());
        // Tapping grid item 0 opens the gallery with that review's single picture.
        pictures.performItemClick(null, 0, 0);
        assertEquals(1, follow(ImageGalleryActivity.class).getIntent().getStringArrayExtra("images").length);
        assertEquals("钱小姐", row(list, 0, R.id.tv_nickname));
        assertEquals("好评", text(list.getChildAt(0), R.id.tv_commentpoints));
        assertEquals("中评", text(list.getChildAt(5), R.id.tv_commentpoints));

        list.scrollToPosition(5);
        layOut(list, 400);
        drag(reviews.findViewById(R.id.mrl_evaluatelist), -200);
        // Reviews come six to a page; the second page adds one, giving 7.
        waitUntil("the second page below the first", () -> count(list) == 7);
        layOut(list, 400);
        // After loading more, the list keeps its scroll position instead of jumping back to the
        // top.
        assertTrue("the list stays where it was", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        list.scrollToPosition(6);
        layOut(list, 400);
        View last = withText(list, "茶友老周");
        while (last.getParent() != list) {
            last = (View) last.getParent();
        }
        assertEquals(2, ((GridView) last.findViewById(R.id.gv_evaluatelistimg)).getAdapter().getCount());

        server.stop();
        // The dialog count before the drag lets the wait spot a new loading dialog that has since
        // closed; resetting toasts makes the failure message the latest.
        int shown = ShadowDialog.getShownDialogs().size();
        ShadowToast.reset();
        drag(reviews.findViewById(R.id.mrl_evaluatelist), -200);
        waitUntil("the failed load", () -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        startServer();
        list.scrollToPosition(0);
        layOut(list, 400);
        // After the server restarts, a downward drag at the top refreshes back to the first six
        // reviews.
        drag(reviews.findViewById(R.id.mrl_evaluatelist), 200);
        list.scrollBy(0, 300);
        waitUntil("the refreshed first page after a failed load", () -> count(list) == 6);
    }

    @Test
    public void myFavouritesAreListedAndSwipedAway() {
        logIn("13800000001", "123456");
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rv_myfavorite);
        waitUntil("the favourites", () -> count(list) == 2);
        assertEquals("山水画小品", row(list, 0, R.id.seatch_name));
        assertEquals("成交：3", text(list.getChildAt(0), R.id.seatch_xiaoliang));

        ViewGroup first = (ViewGroup) list.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        // Swipes the first row left from x 300 to 50 in steps of 100; idling 300 ms lets it
        // settle, and a positive scrollX shows its hidden buttons.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
        for (int x = 250; x >= 50; x -= 100) {
            first.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        first.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(first.getScrollX() > 0);
        ((ViewGroup) first.getChildAt(2)).getChildAt(0).performClick();
        waitUntil("the removal", () -> count(list) == 1);
        assertEquals("取消收藏成功", toast());
        // A refresh installs a new adapter, so the wait compares adapter identity rather than the
        // row count, which is already 1.
        RecyclerView.Adapter before = list.getAdapter();
        drag(favourites.findViewById(R.id.srf_myfavorite), 200);
        waitUntil("the refreshed list", () -> list.getAdapter() != before);
        assertEquals("和田玉手镯", row(list, 0, R.id.seatch_name));
        assertEquals(1, count(list));
    }
}
