/*
 * Exercises the wallet screens against the in-process backend. Every test logs in, opens the
 * wallet from the home screen's Mine tab, then drives the recharge, withdrawal and bank-card
 * screens by typing and tapping. Robolectric records started activities instead of running them,
 * so each next screen is built here from the recorded intent. Each child's result is passed back
 * to its parent with answer. The expected names and amounts belong to two seeded users:
 * 13800000001, who lacks identity, and 13800000002, who has it.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.allinpay.appayassistex.APPayActivity;
import com.melvetia.commissionshop.Activity.AddBankCardActivity;
import com.melvetia.commissionshop.Activity.AddCashActivity;
import com.melvetia.commissionshop.Activity.BankCardList;
import com.melvetia.commissionshop.Activity.BankNameActivity;
import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.MyWalletActivity;
import com.melvetia.commissionshop.Activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    /** Logs in (13800000002 as 非个人用户), opens 我的钱包 from the Mine tab and waits for the balance. */
    private static ActivityController<MyWalletActivity> wallet(String phone, String password, String balance) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_id, phone);
        type(login, R.id.login_pass, password);
        // The server's login compares the user type as well as the password. So 13800000002 must
        // use the other account-type button, or it is refused with a type error.
        click(login, phone.equals("13800000002") ? R.id.rb_superindividual : R.id.rb_personage);
        click(login, R.id.login);
        // The login screen finishing marks a successful login. The home screen is then built fresh
        // rather than from a started intent.
        waitUntil("the login", login::isFinishing);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(main, R.id.rb_mine);
        main.findViewById(R.id.rl_minetab_wallet).performClick();
        ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, nextStarted()).setup();
        // The balance arrives with a server reply, hence the wait. For "1280.50" the expected text
        // is "￥1280.50元".
        waitUntil("the balance", () -> ("￥" + balance + "元").equals(text(wallet.get(), R.id.tv_wallet_balance)));
        return wallet;
    }

    /** Taps an entry of the wallet until the identity status has arrived and the entry opens its screen. */
    private static <T extends Activity> ActivityController<T> open(Activity wallet, int entry, Class<T> screen) {
        // The tap is repeated inside the wait because a tap starts nothing until the identity
        // status has come back. peekNextStartedActivity leaves the intent queued for nextStarted
        // to take.
        waitUntil("the identity status", () -> {
            wallet.findViewById(entry).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Hands the result the child finished with to the activity that started it. */
    private static void answer(Activity parent, Activity child) {
        // Robolectric finds the request code by looking up the child's intent among those the
        // parent started for a result. The child must therefore have been built from that intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int rows(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        // A list whose adapter is not set yet counts as empty, so the waits keep polling instead
        // of failing on null.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the row of the list; the first row of a card list picks it for the wallet. */
    private static void pickFirstCard(Activity parent, BankCardList list) {
        View cards = list.findViewById(R.id.rv_mybankcard);
        waitUntil("the cards", () -> rows(cards) > 0);
        // A RecyclerView creates no row views until it is laid out, so getChildAt(0) needs this
        // layout first.
        layOut(cards, 600);
        ((ViewGroup) cards).getChildAt(0).performClick();
        // The pick reaches the parent only through this hand-back of the list's result.
        answer(parent, list);
    }

    /** Opens the bank list of the add-card screen and picks its second bank. */
    private static void pickSecondBank(AddBankCardActivity add) {
        click(add, R.id.rl_bankname);
        BankNameActivity banks = follow(BankNameActivity.class);
        View bankList = banks.findViewById(R.id.rlv_bankname);
        // Waits for exactly three banks from the server. The second row, at index 1, is the one
        // picked.
        waitUntil("the banks", () -> rows(bankList) == 3);
        layOut(bankList, 600);
        ((ViewGroup) bankList).getChildAt(1).performClick();
        answer(add, banks);
    }

    @Test
    public void walletShowsTheMoneyAndSendsUsersWithoutIdentityToTheIdentityCheck() {
        MyWalletActivity wallet = wallet("13800000001", "123456", "1280.50").get();
        // Total assets are the balance plus the goods' value: 1280.50 + 13660.00 = 14940.50, the
        // sum the server's userIndex sends.
        assertEquals("￥14940.50元", text(wallet, R.id.tv_wallet_totalassets));
        assertEquals("￥13660.00元", text(wallet, R.id.tv_wallet_appraisement));
        // Without identity, each of the three entries only shows the identity toast and starts no
        // screen.
        for (int entry : new int[]{R.id.rl_bankcard, R.id.bt_recharge, R.id.bt_addcash}) {
            click(wallet, entry);
            assertEquals("请前往身份认证", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
    }

    @Test
    public void rechargeHandsTheServersOrderToAllinpayWhichLeavesItUnpaid() {
        MyWalletActivity wallet = wallet("13800000002", "654321", "5600.00").get();
        RechargeActivity recharge = open(wallet, R.id.bt_recharge, RechargeActivity.class).get();
        click(recharge, R.id.bt_confirm);
        waitUntil("the refusal", () -> "请输入充值金额".equals(ShadowToast.getTextOfLatestToast()));
        type(recharge, R.id.et_price, "100");
        click(recharge, R.id.bt_confirm);
        APPayActivity pay = follow(APPayActivity.class);
        // The 100 typed reaches the payment activity as orderAmount 10000, a hundredfold.
        assertEquals("10000", JSON.parseObject(pay.getIntent().getStringExtra("payData")).getString("orderAmount"));
        // The payment activity's result, with nothing paid, is handed back, and the recharge
        // screen answers with a failure dialog.
        answer(recharge, pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付失败！", text(dialog.getWindow().getDecorView(), android.R.id.message));

        // A freshly opened wallet still shows 5600.00, so the unpaid order changed nothing.
        MyWalletActivity again = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        waitUntil("the balance", () -> "￥5600.00元".equals(text(again, R.id.tv_wallet_balance)));
    }

    @Test
    public void withdrawingToACardPickedInTheWalletLowersTheBalance() {
        ActivityController<MyWalletActivity> controller = wallet("13800000002", "654321", "5600.00");
        MyWalletActivity wallet = controller.get();
        pickFirstCard(wallet, open(wallet, R.id.rl_bankcard, BankCardList.class).get());
        // Picking a card in the wallet replaces the card label with that card's bank name.
        assertEquals("中国工商银行", text(wallet, R.id.tv_bankcardnumber));

        AddCashActivity cash = open(wallet, R.id.bt_addcash, AddCashActivity.class).get();
        // The withdrawal screen opens with the card picked in the wallet.
        assertEquals("中国工商银行", text(cash, R.id.tv_bankcardnumber));
        type(cash, R.id.et_paypassword, "123456");
        type(cash, R.id.et_price, "600");
        click(cash, R.id.bt_confirm);
        waitUntil("the withdrawal", cash::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        // Resuming the wallet reloads the balance: 5600.00 minus 600 gives 5000.00.
        waitUntil("the lower balance", () -> "￥5000.00元".equals(text(wallet, R.id.tv_wallet_balance)));
    }

    @Test
    public void withdrawalsWithTheWrongPayPasswordOrAboveTheBalanceAreRefused() {
        ActivityController<MyWalletActivity> controller = wallet("13800000002", "654321", "5600.00");
        MyWalletActivity wallet = controller.get();
        AddCashActivity blank = open(wallet, R.id.bt_addcash, AddCashActivity.class).get();
        click(blank, R.id.bt_confirm);
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        // The first case has a wrong pay password, and the second asks one cent more than the
        // 5600.00 balance. Each is paired with the toast expected for it.
        String[][] cases = {{"111111", "100", "支付密码错误"}, {"123456", "5600.01", "可用余额不足"}};
        for (String[] refused : cases) {
            AddCashActivity cash = open(wallet, R.id.bt_addcash, AddCashActivity.class).get();
            // Each case opens a new withdrawal screen, which starts without a card. The missing
            // card is refused first, and only after a card is picked does the case's own refusal
            // come back.
            assertEquals("请选择银行卡", text(cash, R.id.tv_bankcardnumber));
            type(cash, R.id.et_paypassword, refused[0]);
            type(cash, R.id.et_price, refused[1]);
            click(cash, R.id.bt_confirm);
            assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
            pickFirstCard(cash, open(cash, R.id.ll_bankcardnumber, BankCardList.class).get());
            click(cash, R.id.bt_confirm);
            waitUntil("the refusal", () -> refused[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        controller.pause().resume();
        // Neither refused withdrawal lowered the balance.
        waitUntil("the balance", () -> "￥5600.00元".equals(text(wallet, R.id.tv_wallet_balance)));
    }

    @Test
    public void cardsAreSwipedAwayAndANewOneIsBoundWithABankFromTheServer() {
        MyWalletActivity wallet = wallet("13800000002", "654321", "5600.00").get();
        ActivityController<BankCardList> controller = open(wallet, R.id.rl_bankcard, BankCardList.class);
        BankCardList list = controller.get();
        View cards = list.findViewById(R.id.rv_mybankcard);
        waitUntil("the card", () -> rows(cards) == 1);
        layOut(cards, 600);
        ViewGroup row = (ViewGroup) ((ViewGroup) cards).getChildAt(0);
        // Only the last four digits show, after tab-separated masks. The next line taps the row's
        // last child's first child, which deletes the card.
        assertEquals("****\t****\t****\t3445", text(row, R.id.bankShortNumber));
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        waitUntil("the deletion", () -> rows(cards) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        View refresh = list.findViewById(R.id.srf_mybankcard);
        // Once the list is empty, pulling to refresh must hide the refresh layout altogether.
        drag(refresh, 200);
        waitUntil("the empty list hidden", () -> refresh.getVisibility() == View.GONE);

        click(list, R.id.ib_add);
        AddBankCardActivity add = follow(AddBankCardActivity.class);
        // The cardholder field arrives filled with the user's name rather than typed.
        assertEquals("王建国", text(add, R.id.tv_cardholders));
        pickSecondBank(add);
        assertEquals("中国建设银行(储蓄卡)", text(add, R.id.tv_bankname));
        // The last four digits of this number, 2333, are what the new row must show.
        type(add, R.id.et_bankcard, "6217000011112222333");
        type(add, R.id.et_bankCardAddress, "建设银行天津分行");
        click(add, R.id.bt_affirm);
        waitUntil("the new card", add::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        // Resuming the list reloads it, and the refresh layout shows again once there is a card.
        waitUntil("the new card listed", () -> rows(cards) == 1 && refresh.getVisibility() == View.VISIBLE);
        layOut(cards, 600);
        assertEquals("中国建设银行", text(cards, R.id.tv_bankname));
        assertEquals("****\t****\t****\t2333", text(cards, R.id.bankShortNumber));
    }

    @Test
    public void bindingACardWantsItsNumberItsBranchAndABank() {
        MyWalletActivity wallet = wallet("13800000002", "654321", "5600.00").get();
        click(open(wallet, R.id.rl_bankcard, BankCardList.class).get(), R.id.ib_add);
        AddBankCardActivity add = follow(AddBankCardActivity.class);
        type(add, R.id.et_bankcard, "6217000011112222333");
        // Checks come in order: number and branch first, then the bank, then the number's format.
        click(add, R.id.bt_affirm);
        assertEquals("请输入银行卡号或开户银行", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_bankCardAddress, "建设银行天津分行");
        click(add, R.id.bt_affirm);
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        pickSecondBank(add);
        type(add, R.id.et_bankcard, "6217");
        click(add, R.id.bt_affirm);
        waitUntil("the refusal", () -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aFailedCardRefreshIsToldAndEndsSoItCanBePulledAgain() {
        MyWalletActivity wallet = wallet("13800000002", "654321", "5600.00").get();
        BankCardList list = open(wallet, R.id.rl_bankcard, BankCardList.class).get();
        View cards = list.findViewById(R.id.rv_mybankcard);
        waitUntil("the card", () -> rows(cards) == 1);
        layOut(cards, 600);
        // The check itself is in AppTest.refreshOffline. This test only supplies the refresh
        // layout of a list that has loaded its one card and been laid out.
        refreshOffline(list.findViewById(R.id.srf_mybankcard));
    }
}
