package com.melvetia.commissionshop;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetia.commissionshop.Activity.AddAttributeActivity;
import com.melvetia.commissionshop.Activity.AttributeClassifyActivity;
import com.melvetia.commissionshop.Activity.AttributeListActivity;
import com.melvetia.commissionshop.Activity.CancelOrderCauseActivity;
import com.melvetia.commissionshop.Activity.ClassifyActivity;
import com.melvetia.commissionshop.Activity.ClassifyThreeActivity;
import com.melvetia.commissionshop.Activity.ClassifyTwoActivity;
import com.melvetia.commissionshop.Activity.DeliverGoodsActivity;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.ReleasegoodsActivity;
import com.melvetia.commissionshop.Activity.ReleasegoodsListActivity;
import com.melvetia.commissionshop.Activity.SaleBillListActivity;
import com.melvetia.commissionshop.Activity.SelectServerActivity;
import com.melvetia.commissionshop.Activity.UpdataActivity;
import com.melvetia.commissionshop.fragment.SellObligationFragment;
import com.melvetia.commissionshop.fragment.SellSendGoodsFragment;
import com.melvetia.commissionshop.fragment.SellWaitReceivingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SellingTest extends OrderScreens {

    /**
     * Opens the sales centre through fromMine with the account these selling tests share. It
     * returns the controller rather than the activity so a test can pause and resume the centre to
     * make its pages reload.
     */
    private static ActivityController<SaleBillListActivity> salesCentre() {
        return fromMine("13800000002", "654321", R.id.rl_sellorders, SaleBillListActivity.class);
    }

    @Test
    public void salesCentreChangesThePriceOfAnUnpaidOrder() {
        SaleBillListActivity centre = salesCentre().get();
        TabLayout tabs = centre.findViewById(R.id.tab_mine);
        // Tabs are read by position: the first tab is the unpaid state, and the other tests take
        // pages 0, 1 and 2 as unpaid, paid and awaiting receipt.
        assertEquals("待付款 待评价", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(3).getText());
        SellObligationFragment unpaid = page(centre, 0, SellObligationFragment.class);
        // The unpaid page holds two orders, and the second one is edited here.
        View row = rows(unpaid, 2).getChildAt(1);
        assertEquals("红木茶盘 ￥1500.00 总价：1500.00", texts(row, R.id.tv_pay_goodsName, R.id.tv_price, R.id.tv_totalPrice));
        row.findViewById(R.id.tv_updataprice).performClick();
        Activity price = open(UpdataActivity.class).get();
        // The price screen shows the current total as the hint of its still empty field.
        assertEquals("修改价格 1500.00", texts(price, R.id.tv_titlename) + " " + ((TextView) price.findViewById(R.id.et_price)).getHint());
        // Confirming with the field empty is refused with a toast, and the screen stays open for
        // the next try.
        click(price, R.id.tv_text);
        assertEquals("您还未填写修改价格", toast());
        type(price, R.id.et_price, "1200");
        click(price, R.id.tv_text);
        // returnTo hands the price screen's result to the centre, which reloads the unpaid page.
        returnTo(centre, price);
        // Only the edited second order changes to 1200.00 while the first keeps 1000.00. The test
        // waits because the list is refilled by a network answer.
        waitUntil("the new price", () -> column(rows(unpaid, 2), R.id.tv_totalPrice).equals("总价：1000.00 总价：1200.00"));
        assertEquals("修改成功", toast());
    }

    @Test
    public void sellerCancelsAPaidOrderWithAReason() {
        SaleBillListActivity centre = salesCentre().get();
        SellSendGoodsFragment paid = page(centre, 1, SellSendGoodsFragment.class);
        // The paid page holds exactly one order, whose cancel button opens the reason screen.
        View row = rows(paid, 1).getChildAt(0);
        row.findViewById(R.id.tv_cancelorder).performClick();
        Activity cause = open(CancelOrderCauseActivity.class).get();
        type(cause, R.id.et_cancelreason, "商品已损坏");
        click(cause, R.id.tv_text);
        returnTo(centre, cause);
        // The paid page's notice shows once the cancelled order has left it.
        waitUntil("the notice", () -> paid.getView().findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE);
        row.performClick();
        // After the cancel the paid page must hold no rows at all.
        rows(paid, 0);
        assertEquals("订单已取消", toast());
    }

    @Test
    public void shippingMovesThePaidOrderToAwaitingReceipt() {
        // The controller is kept so that the centre can be paused and resumed at the end to reload
        // its pages.
        ActivityController<SaleBillListActivity> centre = salesCentre();
        SellSendGoodsFragment paid = page(centre.get(), 1, SellSendGoodsFragment.class);
        rows(paid, 1).getChildAt(0).findViewById(R.id.tv_delivergoods).performClick();
        Activity ship = open(DeliverGoodsActivity.class).get();
        // The consignee's name arrives from the server, so it is awaited before anything is
        // confirmed.
        waitUntil("the consignee", () -> texts(ship, R.id.tv_consigneename).equals("张小明"));
        // The first field confirm checks is the courier company.
        click(ship, R.id.bt_sure);
        assertEquals("您还未选择物流公司", toast());
        pick(ship, R.id.rl_expressCompanys, "德邦");
        pick(ship, R.id.rl_states, "已发货");
        type(ship, R.id.et_expressNumbers, "DB20171105001");
        type(ship, R.id.et_expressPhone, "95353");
        click(ship, R.id.bt_sure);
        // The shipping screen finishes itself once the shipment is accepted.
        waitUntil("the shipment", ship::isFinishing);
        assertEquals("发货成功", toast());

        // Pausing and resuming the centre reloads the paid page, which is now empty.
        centre.pause().resume();
        rows(paid, 0);
        // A fresh centre loads the awaiting-receipt page from the server, where two orders now
        // carry that status.
        SaleBillListActivity again = Robolectric.buildActivity(SaleBillListActivity.class).setup().get();
        assertEquals("待收货 待收货", column(rows(page(again, 2, SellWaitReceivingFragment.class), 2), R.id.tv_orderStatus));
    }

    @Test
    public void homeCardsAndThePropertyPickerListTheGoodsOfThePropertyTheyName() {
        // The home card is tapped through the parent of the view showing the property's name.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((View) withText(main.findViewById(R.id.view_page), "收藏品").getParent()).performClick();
        AttributeClassifyActivity classify = open(AttributeClassifyActivity.class).get();
        View root = classify.getWindow().getDecorView();
        // The property screen first lists that property's two goods.
        assertEquals("清代青花瓷瓶 和田玉手镯", column(list(root, R.id.rlv_attributy, 2), R.id.seatch_name));
        click(classify, R.id.ib_classify);
        // The type picker opens as a popup window, and its grid is reached through the application
        // shadow's latest popup.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_gridview);
        // Picking the grid's second item changes the title and reloads the list with that type's
        // goods.
        grid.performItemClick(null, 1, 1);
        assertEquals("礼品", texts(classify, R.id.tv_titlename));
        waitUntil("the gifts", () -> column(list(root, R.id.rlv_attributy, 2), R.id.seatch_name).equals("红木茶盘 和田玉手镯"));
    }

    @Test
    public void thePropertyPickerListsFromTheFirstPageAndARefreshWithoutTheServerEnds() throws IOException {
        logInAs("13800000002", "654321");
        // Twenty goods are released with a shared prefix and an index, e.g. the first is the
        // prefix followed by 0.
        String[] names = new String[20];
        for (int i = 0; i < names.length; i++) {
            names[i] = "笔筒" + i;
        }
        release(names);
        // The property screen is built directly, with its name as content and its id as
        // goodsAttrId.
        AttributeClassifyActivity classify = Robolectric.buildActivity(AttributeClassifyActivity.class,
                new Intent().putExtra("content", "收藏品").putExtra("goodsAttrId", "3")).setup().get();
        View root = classify.getWindow().getDecorView();
        // The first page holds 20 rows, and loading more appends the rest, giving 21, so paging
        // continues past the first page instead of restarting.
        loadMore(root, R.id.refresh_attributy, list(root, R.id.rlv_attributy, 20));
        list(root, R.id.rlv_attributy, 21);
        click(classify, R.id.ib_classify);
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_gridview);
        grid.performItemClick(null, 1, 1);
        // Switching type afterwards replaces the 21 rows with the two goods of the picked type
        // instead of adding to them.
        waitUntil("the gifts", () -> column(list(root, R.id.rlv_attributy, 2), R.id.seatch_name).equals("红木茶盘 和田玉手镯"));

        // With the server stopped, a downward pull on the refresh layout ends with the failure
        // toast.
        server.stop();
        drag(root.findViewById(R.id.refresh_attributy), 200);
        waitUntil("the failure", () -> "网络请求失败".equals(toast()));
    }

    /** Taps the category of that name on a level of the category picker, and gives the next level. */
    private static void category(Activity level, String name) {
        RecyclerView list = level.findViewById(R.id.rv_categoryid);
        // Categories arrive from the server, so the adapter must exist and hold rows before any
        // row is looked up.
        waitUntil("the categories", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Lays the list out so the row with the wanted name is among its children.
        layOut(list, 2000);
        View row = withText(list, name);
        // withText can find a view nested inside a row, so the loop climbs to the list's direct
        // child and clicks the whole item view.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void releasedGoodsShowInMyReleasesAndTheGoodsOfItsProperty() throws IOException {
        // The seller's release list opens with three goods.
        ActivityController<ReleasegoodsListActivity> releases = fromMine("13800000002", "654321", R.id.tv_releasegoods, ReleasegoodsListActivity.class);
        View mine = releases.get().getWindow().getDecorView();
        assertEquals("宜兴紫砂壶 红木茶盘 和田玉手镯", column(list(mine, R.id.rlv_releaselist, 3), R.id.tv_releasegoods_name));
        // The title bar's action opens the release form.
        click(releases.get(), R.id.tv_text);
        Activity release = open(ReleasegoodsActivity.class).get();
        // Each save reports only the first missing field, in this order: price, then count, then
        // category. Each toast is checked after the field before it has been filled.
        type(release, R.id.et_goodsname, "黄花梨笔筒");
        click(release, R.id.bt_goodssave);
        assertEquals("请填写商品价格", toast());
        type(release, R.id.et_goodsprice, "980");
        click(release, R.id.bt_goodssave);
        assertEquals("请填写商品数量", toast());
        type(release, R.id.et_goodallNum, "2");
        click(release, R.id.bt_goodssave);
        assertEquals("请填写完整物品分类", toast());

        click(release, R.id.rl_classify);
        // Category is chosen over three levels, and each pick starts the next level.
        Activity one = open(ClassifyActivity.class).get();
        category(one, "家居茶具");
        Activity two = open(ClassifyTwoActivity.class).get();
        category(two, "茶具");
        Activity three = open(ClassifyThreeActivity.class).get();
        category(three, "紫砂壶");
        // Results go back in reverse of the starts: third level to second, second to first, first
        // to the form.
        returnTo(two, three);
        returnTo(one, two);
        returnTo(release, one);
        click(release, R.id.bt_goodssave);
        // With the category set, the next missing field is the address.
        assertEquals("请选择地址信息", toast());

        // The address picker takes province, city and district in turn, and the form joins them
        // with tabs, as asserted below.
        pick(release, R.id.rl_select, "天津", "天津市", "河东区");
        pick(release, R.id.rl_terracenature, "礼品");
        click(release, R.id.rl_server);
        SelectServerActivity appraisers = open(SelectServerActivity.class).get();
        // The appraiser list holds one entry, and its affirm button chooses it.
        list(appraisers.getWindow().getDecorView(), R.id.rlv_serverlist, 1).getChildAt(0).findViewById(R.id.tv_affirm).performClick();
        returnTo(release, appraisers);
        click(release, R.id.rb_second_hand);
        pick(release, R.id.tv_degreewaste, "八成新");
        click(release, R.id.rl_attribute);
        Activity attributes = open(AttributeListActivity.class).get();
        click(attributes, R.id.tv_text);
        // Adds one attribute named with a single tag value, the least the attribute list accepts
        // on confirm.
        Activity add = open(AddAttributeActivity.class).get();
        type(add, R.id.et_attribute, "尺寸");
        addTags(add, "大号");
        click(add, R.id.tv_text);
        returnTo(attributes, add);
        click(attributes, R.id.bt_sure);
        returnTo(release, attributes);
        // Every picked value is shown on the form before the photos are added and the form is
        // saved.
        assertEquals("紫砂壶 天津\t天津市\t河东区 礼品 赵玉洁 八成新",
                texts(release, R.id.tv_data, R.id.tv_district, R.id.tv_terracenatures, R.id.tv_server, R.id.tv_degreewaste));
        // Two photos go in, so the details screen later shows a pager of exactly two pages.
        pickPhoto(release, R.id.hlv_trading, "front.png");
        pickPhoto(release, R.id.hlv_trading, "back.png");
        click(release, R.id.bt_goodssave);
        waitUntil("the release", release::isFinishing);
        assertEquals("发布成功", toast());

        // Resuming the release list reloads it with four rows, the new goods first with its price
        // and count.
        releases.pause().resume();
        RecyclerView list = list(mine, R.id.rlv_releaselist, 4);
        assertEquals("黄花梨笔筒 单价：980.00 发布数量:2", texts(list.getChildAt(0), R.id.tv_releasegoods_name, R.id.tv_releasegoods_price,
                R.id.tv_releasegoods_allPrice));
        list.getChildAt(0).performClick();
        GoodsDetailsActivity goods = open(GoodsDetailsActivity.class).get();
        // The details screen opened from this list carries a tag extra of 1.
        assertEquals(1, goods.getIntent().getIntExtra("tag", 0));
        waitUntil("the released goods", () -> texts(goods, R.id.goodsname).equals("黄花梨笔筒"));
        assertEquals(2, ((ViewPager) ((ViewGroup) goods.findViewById(R.id.img_cycle_view)).getChildAt(0)).getAdapter().getCount());
        // The specifications row is shown for these goods, which were released with one attribute.
        assertEquals(View.VISIBLE, goods.findViewById(R.id.rl_specificationschoice).getVisibility());
        // The property chosen on the form now lists the new goods ahead of its two older ones.
        AttributeClassifyActivity gifts = Robolectric.buildActivity(AttributeClassifyActivity.class,
                new Intent().putExtra("content", "礼品").putExtra("goodsAttrId", "6")).setup().get();
        assertEquals("黄花梨笔筒 红木茶盘 和田玉手镯", column(list(gifts.getWindow().getDecorView(), R.id.rlv_attributy, 3), R.id.seatch_name));

        // Five more releases make nine goods in all. The first page shows eight, one load more
        // adds the ninth (the oldest), and resuming again shows only the first eight.
        release("笔筒1", "笔筒2", "笔筒3", "笔筒4", "笔筒5");
        releases.pause().resume();
        loadMore(mine, R.id.refresh, list(mine, R.id.rlv_releaselist, 8));
        assertTrue(column(list(mine, R.id.rlv_releaselist, 9), R.id.tv_releasegoods_name).endsWith(" 和田玉手镯"));
        releases.pause().resume();
        list(mine, R.id.rlv_releaselist, 8);
    }

    @Test
    public void releasesShowTheirNoticeOnlyWhileThereAreNone() throws IOException {
        ActivityController<ReleasegoodsListActivity> releases = fromMine("13800000003", "123456", R.id.tv_releasegoods, ReleasegoodsListActivity.class);
        View mine = releases.get().getWindow().getDecorView();
        // The notice has to still be visible half a second after opening, so a notice shown by one
        // answer and then hidden by the other load's answer would not pass.
        long settled = System.currentTimeMillis() + 500;
        waitUntil("the notice, once both loads of the opening are answered",
                () -> System.currentTimeMillis() > settled && mine.findViewById(R.id.tv_noneresult).getVisibility() == View.VISIBLE);
        // One release makes the list show its row, hide the notice and keep the refresh layout
        // visible.
        release("黄花梨笔筒");
        releases.pause().resume();
        list(mine, R.id.rlv_releaselist, 1);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_noneresult).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.refresh).getVisibility());

        // With the server stopped, a downward pull on the release list ends with the failure
        // toast.
        server.stop();
        drag(mine.findViewById(R.id.refresh), 200);
        waitUntil("the failure", () -> "网络请求失败".equals(toast()));
    }

    @Test
    public void aReleasePhotoThatCannotBeUploadedIsReported() throws IOException {
        ReleasegoodsActivity release = Robolectric.buildActivity(ReleasegoodsActivity.class).setup().get();
        // The server is stopped before a photo is picked, so its upload fails.
        server.stop();
        // The photo strip's first child holds the tiles. Tapping the first tile's image opens an
        // action sheet, from which pickFromGallery supplies the file.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) release.findViewById(R.id.hlv_trading)).getChildAt(0);
        tiles.getChildAt(0).findViewById(R.id.img_content).performClick();
        waitUntil("the action sheet", () -> ShadowDialog.getLatestDialog() != null);
        pickFromGallery("front.png");
        waitUntil("the failure", () -> "图片上传失败，请重新添加".equals(toast()));
    }

    /** Types the values into the tag field of the add-attribute screen, each confirmed; gives the tags. */
    private static ViewGroup addTags(Activity add, String... values) {
        ViewGroup tags = add.findViewById(R.id.tag_layout);
        // The loop writes into the layout's last child each time, so it relies on that child being
        // the input field again after every confirm.
        for (String value : values) {
            ((TextView) tags.getChildAt(tags.getChildCount() - 1)).setText(value);
            click(add, R.id.btn_sure);
        }
        // Returns the layout so callers can reach each tag by its index in the order typed.
        return tags;
    }

    @Test
    public void attributesAreNamedWithTagsListedAndHandedBackToTheRelease() {
        ReleasegoodsActivity release = Robolectric.buildActivity(ReleasegoodsActivity.class).setup().get();
        click(release, R.id.rl_attribute);
        Activity attributes = open(AttributeListActivity.class).get();
        // Confirming the attribute list while it is empty is refused with a toast.
        click(attributes, R.id.bt_sure);
        assertEquals("请添加属性", toast());
        click(attributes, R.id.tv_text);
        Activity add = open(AddAttributeActivity.class).get();
        // The add screen checks the attribute's name first and its values second.
        click(add, R.id.tv_text);
        assertEquals("请添加属性", toast());
        type(add, R.id.et_attribute, "颜色");
        click(add, R.id.tv_text);
        assertEquals("请添加属性值", toast());
        // Three tags at indexes 0, 1 and 2.
        ViewGroup tags = addTags(add, "红", "蓝", "黑");
        // Tapping the middle tag's text and then its delete icon removes it, leaving the first and
        // third values.
        tags.getChildAt(1).findViewById(R.id.text).performClick();
        tags.getChildAt(1).findViewById(R.id.delete_icon).performClick();
        click(add, R.id.tv_text);
        returnTo(attributes, add);
        ListView rows = attributes.findViewById(R.id.id_lv_attributelist);
        // The first row is built through the adapter instead of waiting for layout, and its tag
        // group holds the two remaining values.
        ViewGroup row = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        ViewGroup values = row.findViewById(R.id.search_tips);
        assertEquals("颜色 红 黑", text(row, R.id.tv_attributename) + " " + ((TextView) values.getChildAt(0)).getText()
                + " " + ((TextView) values.getChildAt(1)).getText());
        click(attributes, R.id.bt_sure);
        returnTo(release, attributes);
        // After confirming, the form's attribute row shows the success text.
        assertEquals("属性已添加成功", texts(release, R.id.tv_attribute11));
    }
}
