package com.melvetia.commissionshop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvetia.commissionshop.Activity.CancelOrderCauseActivity;
import com.melvetia.commissionshop.Activity.ChangePW;
import com.melvetia.commissionshop.Activity.ConfirmOrderActivity;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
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
import com.melvetia.commissionshop.fragment.MineTabFragment;

import com.allinpay.appayassistex.APPayActivity;
import com.allinpay.appayassistex.APPayAssistEx;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.finalteam.galleryfinal.PhotoSelectActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import es.dmoral.prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyingTest extends AppTest {

    /** Logs in, and opens one of the Mine tab's entries. */
    static <T extends Activity> ActivityController<T> fromMine(String phone, String password, int entry, Class<T> screen) {
        logInAs(phone, password);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(main, R.id.rb_mine);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineTabFragment) {
                fragment.getView().findViewById(entry).performClick();
            }
        }
        return open(screen);
    }

    /** Logs in through the login screen with the user type the phone's user has. */
    static void logInAs(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (phone.equals("13800000002")) {
            click(login, R.id.rb_superindividual);
        }
        type(login, R.id.login_id, phone);
        type(login, R.id.login_pass, password);
        click(login, R.id.login);
        waitUntil("the login", login::isFinishing);
    }

    /** The next activity the app starts, brought up by a controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    static <T extends Fragment> T page(FragmentActivity host, int tab, Class<T> type) {
        ((TabLayout) host.findViewById(R.id.tab_mine)).getTabAt(tab).select();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** The list of an order page, once it shows that many rows (none: also no adapter), laid out so that they exist. */
    static RecyclerView rows(Fragment page, int count) {
        final RecyclerView list = page.getView().findViewById(R.id.rlv_pay_item);
        waitUntil(count + " rows", () -> (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) == count);
        layOut(list, 4000);
        return list;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnTo(Activity host, Activity started) {
        assertTrue(started.isFinishing());
        shadowOf(host).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 立即购买 on the goods details (with the spec chosen first, if any), up to the order screen with its goods loaded. */
    private static ConfirmOrderActivity buyNow(String goodsId, String name, String... spec) {
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", goodsId)).setup().get();
        waitUntil("the goods", () -> texts(goods, R.id.goodsname).equals(name));
        if (spec.length > 0) {
            click(goods, R.id.rl_specificationschoice);
            View specs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            layOut(specs.findViewById(R.id.rv_standard), 800);
            withText(specs, spec[0]).performClick();
            specs.findViewById(R.id.ok_tv).performClick();
        }
        click(goods, R.id.bt_buy);
        ConfirmOrderActivity order = open(ConfirmOrderActivity.class).get();
        waitUntil("the order's goods and address", () -> texts(order, R.id.tv_goodsname).equals(name) && texts(order, R.id.tv_consignee).length() > 4);
        return order;
    }

    @Test
    public void buyNowPlacesTheOrderAndPaysItFromTheBalance() {
        logInAs("13800000002", "654321");
        ConfirmOrderActivity order = buyNow("3", "老式上海牌手表");
        assertEquals("收货人：王建国 ￥860.00 1 860.0", texts(order, R.id.tv_consignee, R.id.tv_goodsprice, R.id.tv_allnum, R.id.tv_amount));
        click(order, R.id.bt_subtract);
        assertEquals("没有更多了", toast());
        assertEquals("1", texts(order, R.id.tv_num));
        click(order, R.id.bt_pay);
        assertEquals("请选择支付方式", toast());

        click(order, R.id.ll_selectaddress);
        ReceptionAddressActivity addresses = open(ReceptionAddressActivity.class).get();
        RecyclerView list = addresses.findViewById(R.id.rv_addresslist);
        waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layOut(list, 1000);
        list.getChildAt(0).performClick();
        returnTo(order, addresses);
        assertEquals("王建国 138****0002", texts(order, R.id.tv_consignee, R.id.tv_contactnumber));
        choosePayment(order, R.id.rl_yuepay);
        click(order, R.id.bt_pay);
        assertEquals("支付成功", enterPayPassword(order, "123456"));
        assertTrue(order.isFinishing());
        assertEquals(1, server.ossKeys().size());

        PayObligationActivity centre = Robolectric.buildActivity(PayObligationActivity.class).setup().get();
        assertEquals("老式上海牌手表", text(rows(page(centre, 2, SendGoodsFragment.class), 1).getChildAt(0), R.id.tv_pay_goodsName));
    }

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
    }

    @Test
    public void orderCentreListsTheBuyersOrdersByStateWithTheirActions() {
        PayObligationActivity centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class).get();
        TabLayout tabs = centre.findViewById(R.id.tab_mine);
        assertEquals("全部 待付款 待发货 待收货 待评价", titles(tabs));
        RecyclerView unpaid = rows(page(centre, 1, ObligationFragment.class), 2);
        assertEquals("宜兴紫砂壶", text(unpaid.getChildAt(0), R.id.tv_pay_goodsName));
        AllObligationFragment allPage = page(centre, 0, AllObligationFragment.class);
        RecyclerView all = rows(allPage, 7);
        assertEquals("待付款 待付款 待发货 待收货 待评价 已完成 已关闭", labels(all));
        assertEquals("￥1500.00", text(all.getChildAt(1), R.id.tv_price));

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
    public void cancellingAPaidOrderNeedsAReasonAndClosesIt() {
        ActivityController<PayObligationActivity> centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class);
        SendGoodsFragment paid = page(centre.get(), 2, SendGoodsFragment.class);
        rows(paid, 1).getChildAt(0).findViewById(R.id.tv_cancelorder).performClick();
        Activity cause = open(CancelOrderCauseActivity.class).get();
        click(cause, R.id.tv_text);
        returnTo(centre.get(), cause);
        waitUntil("the refusal", () -> "请填写取消原因".equals(toast()));
        rows(paid, 1).getChildAt(0).findViewById(R.id.tv_cancelorder).performClick();
        cause = open(CancelOrderCauseActivity.class).get();
        type(cause, R.id.et_cancelreason, "不想要了");
        click(cause, R.id.tv_text);
        returnTo(centre.get(), cause);
        RecyclerView none = rows(paid, 0);
        assertEquals("订单已取消", toast());
        assertEquals(View.VISIBLE, paid.getView().findViewById(R.id.tv_msg).getVisibility());
        assertEquals(0, none.getChildCount());

        centre.pause().resume();
        AllObligationFragment allPage = page(centre.get(), 0, AllObligationFragment.class);
        waitUntil("the closed order", () -> labels(rows(allPage, 7)).equals("待付款 待付款 已关闭 待收货 待评价 已完成 已关闭"));
        rows(allPage, 7).getChildAt(2).findViewById(R.id.tv_aancelcause).performClick();
        assertEquals("不想要了", dialogMessage());
    }

    @Test
    public void orderDetailsShowTheGoodsAddressAndSeller() {
        PayObligationActivity centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class).get();
        rows(page(centre, 0, AllObligationFragment.class), 7).getChildAt(2).performClick();
        Activity details = open(OrderInformationActivity.class).get();
        waitUntil("the details", () -> texts(details, R.id.tv_goodsname).equals("和田玉手镯"));
        assertEquals("张小明 13800000001 天津天津市和平区南京路100号", texts(details, R.id.tv_orderinfo_name, R.id.tv_orderinfo_hidePhone, R.id.tv_orderinfo_receiptAddress));
        assertEquals("津门寄卖行 13800000002", texts(details, R.id.tv_orderinfo_sellerName, R.id.tv_orderinfo_sellerPhone));
        assertEquals("20171020100000003 2017-10-20 10:00:00 ￥9800.00 1", texts(details, R.id.tv_orderinfo_orderNumber,
                R.id.tv_orderinfo_createDate, R.id.tv_goodsprice, R.id.tv_num));
        assertEquals(View.GONE, details.findViewById(R.id.rl_obligation).getVisibility());
    }

    /** The unpaid order the seller 13800000002 bought, opened by its 去付款 in the buyer's order centre. */
    private static ActivityController<OrderInformationActivity> unpaidOrder() {
        PayObligationActivity centre = fromMine("13800000002", "654321", R.id.rl_paybill, PayObligationActivity.class).get();
        rows(page(centre, 0, AllObligationFragment.class), 1).getChildAt(0).findViewById(R.id.tv_logisticsStatus).performClick();
        ActivityController<OrderInformationActivity> details = open(OrderInformationActivity.class);
        waitUntil("the details", () -> texts(details.get(), R.id.tv_totalPrice).equals("860.00"));
        return details;
    }

    /** Chooses the payment by its row on the payment screen the order or its details open. */
    private static void choosePayment(Activity details, int row) {
        click(details, R.id.rl_threesidespay);
        Activity payment = open(PayMentActivity.class).get();
        click(payment, row);
        returnTo(details, payment);
    }

    /** Types the pay password into the screen the host opened for it, and gives the toast the host answers with. */
    static String enterPayPassword(Activity host, String password) {
        ShadowToast.reset();
        Activity input = open(InputPasswordActivity.class).get();
        type(input, R.id.et_paypassword, password);
        click(input, R.id.bt_affirm);
        returnTo(host, input);
        waitUntil("the answer", () -> toast() != null);
        return toast();
    }

    @Test
    public void anUnpaidOrderIsPaidFromItsDetailsWithThePayPassword() {
        OrderInformationActivity details = unpaidOrder().get();
        assertEquals("王建国 13800000002 天津天津市河东区十一经路8号 老式上海牌手表", texts(details, R.id.tv_orderinfo_name,
                R.id.tv_orderinfo_hidePhone, R.id.tv_orderinfo_receiptAddress, R.id.tv_goodsname));
        click(details, R.id.bt_surepay);
        assertEquals("请选择支付方式", toast());
        choosePayment(details, R.id.rl_yuepay);
        assertEquals("余额支付", texts(details, R.id.tv_payway));
        click(details, R.id.bt_surepay);
        assertEquals("支付密码错误", enterPayPassword(details, "111111"));
        click(details, R.id.bt_surepay);
        assertEquals("支付成功", enterPayPassword(details, "123456"));
        assertTrue(details.isFinishing());
    }
    @Test
    public void weChatAndAllinpayLeaveTheOrderUnpaidUntilTheirServiceConfirmsIt() {
        ActivityController<OrderInformationActivity> details = unpaidOrder();
        choosePayment(details.get(), R.id.rl_weixin_pay);
        click(details.get(), R.id.bt_surepay);
        waitUntil("the WeChat request", () -> "1".equals(Prefs.with(details.get()).read("type")));

        choosePayment(details.get(), R.id.rl_tonglian_pay);
        click(details.get(), R.id.bt_surepay);
        Activity allinpay = open(APPayActivity.class).get();
        returnTo(details.get(), allinpay);
        assertEquals("支付失败！", dialogMessage());
        APPayAssistEx.setAnswerPaid(true);
        try {
            click(details.get(), R.id.bt_surepay);
            allinpay = open(APPayActivity.class).get();
        } finally {
            APPayAssistEx.setAnswerPaid(false);
        }
        returnTo(details.get(), allinpay);
        assertEquals("支付成功！", dialogMessage());
        assertTrue(details.get().isFinishing());

        OrderInformationActivity again = Robolectric.buildActivity(OrderInformationActivity.class, details.get().getIntent()).setup().get();
        waitUntil("the order", () -> texts(again, R.id.tv_totalPrice).equals("860.00"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_obligation).getVisibility());
    }

    @Test
    public void evaluatingAReceivedOrderNeedsARatingAndCompletesItWithItsPhotos() throws IOException {
        ActivityController<PayObligationActivity> centre = fromMine("13800000001", "123456", R.id.rl_paybill, PayObligationActivity.class);
        RemainEvaluatedFragment received = page(centre.get(), 4, RemainEvaluatedFragment.class);
        rows(received, 1).getChildAt(0).findViewById(R.id.tv_evaluate).performClick();
        Activity evaluate = open(ShopEvaluateActivity.class).get();
        click(evaluate, R.id.bt_release);
        assertEquals("请对商品进行评价", toast());
        ((RadioGroup) evaluate.findViewById(R.id.rg_evaluate)).getChildAt(0).performClick();
        type(evaluate, R.id.et_content, "包装完好，和描述一致");
        pickPhotos(evaluate, R.id.hlv_papersphoto, "front.png");
        waitUntil("the first upload", () -> server.ossKeys().size() == 1);
        pickPhotos(evaluate, R.id.hlv_papersphoto, "side.png");
        waitUntil("the second upload", () -> server.ossKeys().size() == 2);
        long callbacks = System.currentTimeMillis() + 500;
        waitUntil("the uploads' callbacks", () -> System.currentTimeMillis() > callbacks);
        click(evaluate, R.id.bt_release);
        waitUntil("the evaluation", evaluate::isFinishing);
        assertEquals("评价成功", toast());
        centre.pause().resume();
        rows(received, 0);
        assertEquals("待付款 待付款 待发货 待收货 已完成 已完成 已关闭", labels(rows(page(centre.get(), 0, AllObligationFragment.class), 7)));

        MoreEvaluateActivity reviews = Robolectric.buildActivity(MoreEvaluateActivity.class, new Intent().putExtra("id", "4")).setup().get();
        RecyclerView list = reviews.findViewById(R.id.rv_evaluatelist);
        waitUntil("the reviews", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list, 1000);
        assertEquals("张小明 包装完好，和描述一致", text(list.getChildAt(0), R.id.tv_nickname) + " " + text(list.getChildAt(0), R.id.tv_content));
        assertEquals(2, ((GridView) list.getChildAt(0).findViewById(R.id.gv_evaluatelistimg)).getAdapter().getCount());
        assertEquals(2, server.ossKeys().size());
    }

    /** The texts of those views, joined by spaces. */
    static String texts(Activity activity, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? " " : "").append(text(activity.getWindow().getDecorView(), id));
        }
        return sb.toString();
    }

    /** Picks new photos of those names through the add tile of the photo strip: action sheet, 打开相册, the stand-in picker. */
    static void pickPhotos(Activity activity, int stripId, String... names) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + names[0]);
        dir.mkdirs();
        for (String name : names) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(name.getBytes("UTF-8"));
            out.close();
        }
        System.setProperty("galleryfinal.dir", dir.getPath());
        ViewGroup tiles = (ViewGroup) ((ViewGroup) activity.findViewById(stripId)).getChildAt(0);
        Dialog before = ShadowDialog.getLatestDialog();
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.img_content).performClick();
        waitUntil("the action sheet", () -> ShadowDialog.getLatestDialog() != before);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相册").performClick();
        Activity picker = open(PhotoSelectActivity.class).get();
        View done = withText(picker.getWindow().getDecorView(), "完成");
        for (int i = 0; i < names.length; i++) {
            ((ListView) ((ViewGroup) done.getParent()).getChildAt(1)).performItemClick(null, i, i);
        }
        done.performClick();
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String titles(TabLayout tabs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            sb.append(i > 0 ? " " : "").append(tabs.getTabAt(i).getText());
        }
        return sb.toString();
    }

    static String labels(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(i > 0 ? " " : "").append(text(list.getChildAt(i), R.id.tv_orderStatus));
        }
        return sb.toString();
    }

    static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }
}
