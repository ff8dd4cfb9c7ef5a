/*
 * Tests buying: placing an order from a goods page, paying from the balance with the pay password,
 * quantity limits, other payment methods, and the buyer's order centre with its tabs and row
 * actions (delete, cancel with a reason, confirm receipt, evaluate). Screens are opened, read and
 * returned from through helpers inherited from OrderScreens. A payment runs from the order or
 * details screen through the payment-method screen and the password screen, each of which is
 * handed back to its host with returnTo before the host's answer is read. Rows held from before a
 * reload are tapped afterwards to check that a stale row opens nothing.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.allinpay.appayassistex.APPayActivity;
import com.allinpay.appayassistex.APPayAssistEx;
import com.melvetia.commissionshop.Activity.CancelOrderCauseActivity;
import com.melvetia.commissionshop.Activity.ChangePW;
import com.melvetia.commissionshop.Activity.ConfirmOrderActivity;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.InputPasswordActivity;
import com.melvetia.commissionshop.Activity.MoreEvaluateActivity;
import com.melvetia.commissionshop.Activity.OrderInformationActivity;
import com.melvetia.commissionshop.Activity.PasswordSettingActivity;
import com.melvetia.commissionshop.Activity.PayMentActivity;
import com.melvetia.commissionshop.Activity.PayObligationActivity;
import com.melvetia.commissionshop.Activity.ReceptionAddressActivity;
import com.melvetia.commissionshop.Activity.ShopEvaluateActivity;
import com.melvetia.commissionshop.fragment.AllObligationFragment;
import com.melvetia.commissionshop.fragment.ObligationFragment;
import com.melvetia.commissionshop.fragment.RemainEvaluatedFragment;
import com.melvetia.commissionshop.fragment.SendGoodsFragment;
import com.melvetia.commissionshop.fragment.WaitReceivingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import es.dmoral.prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyingTest extends OrderScreens {

    /** 立即购买 on the goods details (with the spec chosen first, if any), up to the order screen with its goods and address. */
    private static ConfirmOrderActivity buyNow(String goodsId, String name, String... spec) {
        // Waiting for the name shows that the goods details have loaded before anything is tapped.
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", goodsId)).setup().get();
        waitUntil("the goods", () -> texts(goods, R.id.goodsname).equals(name));
        // Goods with specifications need one chosen first; the choice appears in the latest
        // PopupWindow and the option is found by its text.
        if (spec.length > 0) {
            click(goods, R.id.rl_specificationschoice);
            View specs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The option rows exist as views only after this layout, so withText could not find
            // them before.
            layOut(specs.findViewById(R.id.rv_standard), 800);
            withText(specs, spec[0]).performClick();
            specs.findViewById(R.id.ok_tv).performClick();
        }
        click(goods, R.id.bt_buy);
        ConfirmOrderActivity order = open(ConfirmOrderActivity.class).get();
        // The consignee field starts with the four-character label 收货人：, so a length above 4 means
        // a default address has been filled in.
        waitUntil("the goods and address", () -> texts(order, R.id.tv_goodsname).equals(name) && texts(order, R.id.tv_consignee).length() > 4);
        return order;
    }

    /**
     * Taps row on the payment-method screen and hands that screen back, so the host takes the
     * chosen method.
     */
    private static void choosePayment(Activity screen, int row) {
        click(screen, R.id.rl_threesidespay);
        Activity payment = open(PayMentActivity.class).get();
        click(payment, row);
        returnTo(screen, payment);
    }

    /** Types the pay password into the screen the host opened for it; gives the toast the host answers with. */
    private static String enterPayPassword(Activity host, String password) {
        // Cleared so that the wait below sees only the host's answer to this password, not an
        // earlier toast.
        ShadowToast.reset();
        Activity input = open(InputPasswordActivity.class).get();
        type(input, R.id.et_paypassword, password);
        click(input, R.id.bt_affirm);
        returnTo(host, input);
        waitUntil("the answer", () -> toast() != null);
        return toast();
    }

    /**
     * The paid tab of an order centre kept open shows the empty notice before buying. Paying with
     * no method chosen is refused with 请选择支付方式; after choosing the only address, the balance and
     * the right password, the order screen finishes, and resuming the centre lists the goods with
     * the notice hidden.
     */
    @Test
    public void buyNowPlacesTheOrderAndPaysItFromTheBalance() {
        logInAs("13800000002", "654321");
        ActivityController<PayObligationActivity> centre = Robolectric.buildActivity(PayObligationActivity.class).setup();
        SendGoodsFragment paid = page(centre.get(), 2, SendGoodsFragment.class);
        waitUntil("the notice", () -> paid.getView().findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE);
        ConfirmOrderActivity order = buyNow("3", "老式上海牌手表");
        // The amount is printed as a double, so 860 shows as 860.0 while the price shows two
        // decimals.
        assertEquals("收货人：王建国 ￥860.00 1 860.0", texts(order, R.id.tv_consignee, R.id.tv_goodsprice, R.id.tv_allnum, R.id.tv_amount));
        click(order, R.id.bt_pay);
        assertEquals("请选择支付方式", toast());
        click(order, R.id.ll_selectaddress);
        ReceptionAddressActivity addresses = open(ReceptionAddressActivity.class).get();
        list(addresses.getWindow().getDecorView(), R.id.rv_addresslist, 1).getChildAt(0).performClick();
        returnTo(order, addresses);
        assertEquals("王建国 138****0002", texts(order, R.id.tv_consignee, R.id.tv_contactnumber));
        choosePayment(order, R.id.rl_yuepay);
        click(order, R.id.bt_pay);
        assertEquals("支付成功", enterPayPassword(order, "123456"));
        assertTrue(order.isFinishing());
        assertEquals(1, server.ossKeys().size());

        centre.pause().resume();
        assertEquals("老式上海牌手表", column(rows(paid, 1), R.id.tv_pay_goodsName));
        assertEquals(View.GONE, paid.getView().findViewById(R.id.tv_msg).getVisibility());
    }

    /**
     * First sets a pay password. Here bt_subtract raises the quantity and bt_plus lowers it: from
     * 1, bt_subtract gives 2 at 19600.0 (2 × 9800), another is refused with 没有更多了, and two bt_plus
     * bring it back to 1, the second staying there. At 2 the balance is too small and the screen
     * stays open.
     */
    @Test
    public void quantityStaysWithinStockAndTooSmallABalanceIsRefused() {
        logInAs("13800000001", "123456");
        click(Robolectric.buildActivity(PasswordSettingActivity.class).setup().get(), R.id.rl_paypassword);
        Activity setting = open(ChangePW.class).get();
        type(setting, R.id.et_password, "888888");
        click(setting, R.id.bt_affirm);
        waitUntil("the pay password", setting::isFinishing);

        ConfirmOrderActivity order = buyNow("5", "和田玉手镯", "58");
        click(order, R.id.bt_subtract);
        assertEquals("2 19600.0", texts(order, R.id.tv_num, R.id.tv_amount));
        click(order, R.id.bt_subtract);
        assertEquals("没有更多了", toast());
        click(order, R.id.bt_plus);
        click(order, R.id.bt_plus);
        assertEquals("1 9800.0", texts(order, R.id.tv_num, R.id.tv_amount));
        click(order, R.id.bt_subtract);
        choosePayment(order, R.id.rl_yuepay);
        click(order, R.id.bt_pay);
        assertEquals("余额不足", enterPayPassword(order, "888888"));
        assertFalse(order.isFinishing());

        // With the server stopped, a new order screen from the same Intent keeps the quantity at 1
        // through bt_plus and bt_subtract.
        server.stop();
        ConfirmOrderActivity offline = Robolectric.buildActivity(ConfirmOrderActivity.class, order.getIntent()).setup().get();
        click(offline, R.id.bt_plus);
        click(offline, R.id.bt_subtract);
        assertEquals("1", texts(offline, R.id.tv_num));
    }

    /** The row's status and the actions it shows. */
    private static String actions(View row) {
        // Gives the status and then the text of each visible action in this fixed order; a closed
        // order gives 已关闭 取消原因 删除订单.
        StringBuilder shown = new StringBuilder(text(row, R.id.tv_orderStatus));
        for (int id : new int[]{R.id.tv_logisticsStatus, R.id.tv_delete, R.id.tv_cancelorder, R.id.tv_aancelcause, R.id.tv_delete1,
                R.id.tv_confirmreceipt, R.id.tv_evaluate}) {
            shown.append(row.findViewById(id).getVisibility() == View.VISIBLE ? " " + text(row, id) : "");
        }
        return shown.toString();
    }

    /**
     * The all tab lists seven orders, one per state in the order checked. Showing a closed order's
     * reason opens a dialog with it, deleting the unpaid order at position 1 leaves six rows, and
     * confirming receipt on the shipped tab empties that tab.
     */
    @Test
    public void orderCentreListsTheBuyersOrdersByStateWithTheirActions() {
        PayObligationActivity centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class).get();
        TabLayout tabs = centre.findViewById(R.id.tab_mine);
        assertEquals("全部 待评价", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(4).getText());
        assertEquals("宜兴紫砂壶 红木茶盘", column(rows(page(centre, 1, ObligationFragment.class), 2), R.id.tv_pay_goodsName));
        AllObligationFragment allPage = page(centre, 0, AllObligationFragment.class);
        RecyclerView all = rows(allPage, 7);
        assertEquals("待付款 待付款 待发货 待收货 待评价 已完成 已关闭", column(all, R.id.tv_orderStatus));
        // Scrolled one position at a time in a 100-pixel viewport, the list ends on its last
        // order, so the last child is the closed order.
        for (int position = 0; position < 7; position++) {
            all.scrollToPosition(position);
            layOut(all, 100);
        }
        assertEquals("已关闭 取消原因 删除订单", actions(all.getChildAt(all.getChildCount() - 1)));
        // 4000 pixels high so all seven rows are children and getChildAt(6) is the closed order.
        layOut(all, 4000);
        all.getChildAt(6).findViewById(R.id.tv_aancelcause).performClick();
        assertEquals("地址填错了", dialogMessage());
        all.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        rows(allPage, 6);
        assertEquals("删除成功", toast());

        WaitReceivingFragment shipped = page(centre, 3, WaitReceivingFragment.class);
        rows(shipped, 1).getChildAt(0).findViewById(R.id.tv_confirmreceipt).performClick();
        rows(shipped, 0);
        assertEquals("确认收货成功", toast());
    }

    @Test
    public void aReloadRefusedForALoginElsewhereLeavesNoRowToTap() {
        ActivityController<PayObligationActivity> centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class);
        WaitReceivingFragment shipped = page(centre.get(), 3, WaitReceivingFragment.class);
        View row = rows(shipped, 1).getChildAt(0);
        // The login elsewhere replaces the app's session, so the reload on resume is refused with
        // that message and the list empties.
        logInElsewhere("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        centre.pause().resume();
        rows(shipped, 0);
        assertEquals("您已在另一台设备上登录，请退出重新登录", toast());
        // The row view was held from before the reload; tapping it now starts nothing.
        row.performClick();
        assertEquals(null, nextStarted());
    }

    /**
     * This user's only order shows in both the all tab and the unpaid tab. Deleting it from the
     * unpaid tab empties that tab, and after a resume the all tab too; tapping either stale row
     * starts nothing.
     */
    @Test
    public void deletingTheLastOrderLeavesNoRows() {
        ActivityController<PayObligationActivity> centre = fromMine("13800000002", "654321", R.id.rl_paybill, PayObligationActivity.class);
        AllObligationFragment allPage = page(centre.get(), 0, AllObligationFragment.class);
        View allRow = rows(allPage, 1).getChildAt(0);
        ObligationFragment unpaid = page(centre.get(), 1, ObligationFragment.class);
        View row = rows(unpaid, 1).getChildAt(0);
        row.findViewById(R.id.tv_delete).performClick();
        rows(unpaid, 0);
        row.performClick();
        centre.pause().resume();
        rows(allPage, 0);
        allRow.performClick();
        assertEquals(null, nextStarted());
    }

    @Test
    public void cancellingAPaidOrderNeedsAReasonAndClosesIt() {
        ActivityController<PayObligationActivity> centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class);
        SendGoodsFragment paid = page(centre.get(), 2, SendGoodsFragment.class);
        View row = null;
        // The empty reason is refused with 请填写取消原因 and leaves the order in place for the second
        // pass, which cancels it with a real reason.
        for (String reason : new String[]{"", "不想要了"}) {
            RecyclerView list = rows(paid, 1);
            RecyclerView.Adapter shown = list.getAdapter();
            row = list.getChildAt(0);
            row.findViewById(R.id.tv_cancelorder).performClick();
            Activity cause = open(CancelOrderCauseActivity.class).get();
            type(cause, R.id.et_cancelreason, reason);
            click(cause, R.id.tv_text);
            // Cleared after the cause screen's own click but before returning, so the toast waited
            // for is the host's answer.
            ShadowToast.reset();
            returnTo(centre.get(), cause);
            waitUntil("the answer", () -> toast() != null);
            assertEquals(reason.isEmpty() ? "请填写取消原因" : "订单已取消", toast());
            // Either a new adapter or the old one emptied shows that the tab reloaded.
            waitUntil("the reload", () -> list.getAdapter() != shown || shown.getItemCount() == 0);
        }
        rows(paid, 0);
        row.performClick();
        assertEquals(null, nextStarted());

        centre.pause().resume();
        AllObligationFragment allPage = page(centre.get(), 0, AllObligationFragment.class);
        // The cancelled order is third in the all tab and now reads 已关闭; its reason dialog shows
        // the text typed in the second pass.
        waitUntil("the closed order", () -> column(rows(allPage, 7), R.id.tv_orderStatus).equals("待付款 待付款 已关闭 待收货 待评价 已完成 已关闭"));
        rows(allPage, 7).getChildAt(2).findViewById(R.id.tv_aancelcause).performClick();
        assertEquals("不想要了", dialogMessage());
    }

    /** The order the seller 13800000002 bought and has not paid, opened by its 去付款 in that user's order centre. */
    private static ActivityController<OrderInformationActivity> unpaidOrder() {
        PayObligationActivity centre = fromMine("13800000002", "654321", R.id.rl_paybill, PayObligationActivity.class).get();
        // In this user's all tab the only order is unpaid, and its tv_logisticsStatus view is the
        // one that opens its details.
        rows(page(centre, 0, AllObligationFragment.class), 1).getChildAt(0).findViewById(R.id.tv_logisticsStatus).performClick();
        ActivityController<OrderInformationActivity> details = open(OrderInformationActivity.class);
        waitUntil("the details", () -> texts(details.get(), R.id.tv_totalPrice).equals("860.00"));
        return details;
    }

    /**
     * A second details screen is opened from the same Intent before paying, so it still offers
     * payment afterwards. A wrong password is refused with 支付密码错误 and leaves the screen open; the
     * right one pays and finishes it. Paying again from the stale screen, with another method, is
     * refused by the server.
     */
    @Test
    public void anUnpaidOrderIsShownAndPaidFromItsDetailsWithThePayPassword() {
        OrderInformationActivity details = unpaidOrder().get();
        OrderInformationActivity again = Robolectric.buildActivity(OrderInformationActivity.class, details.getIntent()).setup().get();
        waitUntil("the order", () -> texts(again, R.id.tv_totalPrice).equals("860.00"));
        assertEquals("王建国 13800000002 天津天津市河东区十一经路8号 老式上海牌手表 ￥860.00 1", texts(details, R.id.tv_orderinfo_name,
                R.id.tv_orderinfo_hidePhone, R.id.tv_orderinfo_receiptAddress, R.id.tv_goodsname, R.id.tv_goodsprice, R.id.tv_num));
        assertEquals("张小明 13800000001 20171103090000008 2017-11-03 09:00:00", texts(details, R.id.tv_orderinfo_sellerName,
                R.id.tv_orderinfo_sellerPhone, R.id.tv_orderinfo_orderNumber, R.id.tv_orderinfo_createDate));
        click(details, R.id.bt_surepay);
        assertEquals("请选择支付方式", toast());
        choosePayment(details, R.id.rl_yuepay);
        click(details, R.id.bt_surepay);
        assertEquals("支付密码错误", enterPayPassword(details, "111111"));
        click(details, R.id.bt_surepay);
        assertEquals("支付成功", enterPayPassword(details, "123456"));
        assertTrue(details.isFinishing());
        choosePayment(again, R.id.rl_tonglian_pay);
        click(again, R.id.bt_surepay);
        waitUntil("the refusal", () -> "订单已支付或已关闭".equals(toast()));
    }

    /**
     * With rl_weixin_pay, pressing pay only writes type "1" to Prefs. With rl_tonglian_pay, the
     * pay screen's answer is set before each try and reset once that screen is open; an unpaid
     * answer gives 支付失败！, a paid one 支付成功！ and finishes the details. Reopened, the order still
     * shows its unpaid section, since the server was never told of the payment.
     */
    @Test
    public void weChatAndAllinpayLeaveTheOrderUnpaidUntilTheirServiceConfirmsIt() {
        ActivityController<OrderInformationActivity> details = unpaidOrder();
        choosePayment(details.get(), R.id.rl_weixin_pay);
        click(details.get(), R.id.bt_surepay);
        waitUntil("the WeChat request", () -> "1".equals(Prefs.with(details.get()).read("type")));

        choosePayment(details.get(), R.id.rl_tonglian_pay);
        for (boolean paid : new boolean[]{false, true}) {
            APPayAssistEx.setAnswerPaid(paid);
            click(details.get(), R.id.bt_surepay);
            Activity allinpay = open(APPayActivity.class).get();
            APPayAssistEx.setAnswerPaid(false);
            returnTo(details.get(), allinpay);
            assertEquals(paid ? "支付成功！" : "支付失败！", dialogMessage());
        }
        assertTrue(details.get().isFinishing());
        OrderInformationActivity again = Robolectric.buildActivity(OrderInformationActivity.class, details.get().getIntent()).setup().get();
        waitUntil("the order", () -> texts(again, R.id.tv_totalPrice).equals("860.00"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_obligation).getVisibility());
    }

    /**
     * Releasing without a rating is refused with 请对商品进行评价. A rating, text and two photos then
     * succeed: the received tab empties, its stale row opens nothing, and goods 4 lists six
     * reviews, led by this one with both photos and two stored upload keys.
     */
    @Test
    public void evaluatingAReceivedOrderNeedsARatingAndCompletesItWithItsPhotos() throws IOException {
        ActivityController<PayObligationActivity> centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class);
        RemainEvaluatedFragment received = page(centre.get(), 4, RemainEvaluatedFragment.class);
        View row = rows(received, 1).getChildAt(0);
        row.findViewById(R.id.tv_evaluate).performClick();
        Activity evaluate = open(ShopEvaluateActivity.class).get();
        click(evaluate, R.id.bt_release);
        assertEquals("请对商品进行评价", toast());
        ((RadioGroup) evaluate.findViewById(R.id.rg_evaluate)).getChildAt(0).performClick();
        type(evaluate, R.id.et_content, "包装完好，和描述一致");
        pickPhoto(evaluate, R.id.hlv_papersphoto, "front.png");
        pickPhoto(evaluate, R.id.hlv_papersphoto, "side.png");
        click(evaluate, R.id.bt_release);
        waitUntil("the evaluation", evaluate::isFinishing);
        assertEquals("评价成功", toast());
        centre.pause().resume();
        rows(received, 0);
        row.performClick();
        assertEquals(null, nextStarted());

        // Goods 4's review list is opened directly by its id extra, without going through the
        // goods page.
        MoreEvaluateActivity reviews = Robolectric.buildActivity(MoreEvaluateActivity.class, new Intent().putExtra("id", "4")).setup().get();
        View review = list(reviews.getWindow().getDecorView(), R.id.rv_evaluatelist, 6).getChildAt(0);
        assertEquals("张小明 包装完好，和描述一致", texts(review, R.id.tv_nickname, R.id.tv_content));
        assertEquals(2, ((GridView) review.findViewById(R.id.gv_evaluatelistimg)).getAdapter().getCount());
        assertEquals(2, server.ossKeys().size());
    }
}
