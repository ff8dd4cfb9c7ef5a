/*
 * Robolectric tests for the account flows: login, registration, password reset, pay and login
 * passwords, phone change, settings navigation, logout, identity and feedback photo uploads, and
 * pay-password entry. Each test drives real activities through AppTest's click, type and follow
 * helpers. It checks the results through the latest toast, the values stored with Prefs, started
 * intents and what server records. Server replies arrive asynchronously, so those checks wait for
 * a toast with waitUntil. Refusals raised locally are asserted right after the click.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvetia.commissionshop.Activity.AboutusActivity;
import com.melvetia.commissionshop.Activity.AccountManagementActivity;
import com.melvetia.commissionshop.Activity.AlterPhoneActivity;
import com.melvetia.commissionshop.Activity.ChangePW;
import com.melvetia.commissionshop.Activity.ChangePhoneActivity;
import com.melvetia.commissionshop.Activity.FeedbackActivity;
import com.melvetia.commissionshop.Activity.IdentityActivity;
import com.melvetia.commissionshop.Activity.InputPasswordActivity;
import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.LoginPWActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.PasswordSettingActivity;
import com.melvetia.commissionshop.Activity.ReceptionAddressListActivity;
import com.melvetia.commissionshop.Activity.RegisterActivity;
import com.melvetia.commissionshop.Activity.RegistrationProtocolActivity;
import com.melvetia.commissionshop.Activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

import es.dmoral.prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    private static String prefs(String key) {
        return Prefs.with(RuntimeEnvironment.getApplication()).read(key);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits for the toast that follows (the reply's, or the code's own). */
    private static void clickFor(Activity activity, int id, String expectedToast) {
        // Clearing first keeps a toast from an earlier step from satisfying the wait; the failure
        // message shows the last toast actually seen.
        ShadowToast.reset();
        click(activity, id);
        waitUntil("the toast " + expectedToast + " (last: " + toast() + ")", () -> expectedToast.equals(toast()));
    }

    /**
     * Consumes the next started intent and returns it so callers can check extras, as the
     * pay-password menu does with "type".
     */
    private static Intent expect(Class<?> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The Mine tab of the home screen, logged in as the user, opening the settings. */
    private static SettingActivity settings(String phone, String password) {
        // Logging in first matters: without a login, the same setting entry leads to
        // LoginActivity, as the first test shows.
        logIn(phone, password);
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(home, R.id.rb_mine);
        click(home, R.id.setting);
        return follow(SettingActivity.class);
    }

    /** Waits for the 60 s countdown that a sent code starts on the button. */
    private static void countdownStarted(Activity activity, int id) {
        Button button = activity.findViewById(id);
        // The code button's text is expected to end in 秒 while counting down, and the button is
        // expected to be unclickable until it ends.
        waitUntil("the countdown", () -> button.getText().toString().endsWith("秒"));
        assertFalse(button.isClickable());
    }

    /** Picks one photo through the add tile of the list: action sheet, 打开相册, the stand-in picker. */
    private static void pickPhoto(Activity activity, int listId, String name) throws IOException {
        // The list's first child holds the tiles, and its last tile is the add tile.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
        // Remembering the current dialog lets the wait detect a newly shown action sheet rather
        // than an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.img_content).performClick();
        waitUntil("the action sheet", () -> ShadowDialog.getLatestDialog() != before);
        pickFromGallery(name);
    }

    private static View tile(Activity activity, int listId, int index) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0)).getChildAt(index);
    }

    /** Submits until the uploads have come back (until then the code refuses with its toast), then waits for the reply. */
    private static void submitAfterUploads(Activity activity, int id, String refusal, String reply) {
        waitUntil("the uploads", () -> {
            // Reset on each try so every click is judged by its own toast. The loop ends on the
            // first click whose toast is not the refusal, including a click that shows no toast.
            ShadowToast.reset();
            click(activity, id);
            return !refusal.equals(toast());
        });
        waitUntil("the reply " + reply, () -> reply.equals(toast()));
    }

    @Test
    public void loginFromTheMineTabStoresTheLoginAndShowsTheProfile() {
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        click(home.get(), R.id.rb_mine);
        click(home.get(), R.id.setting);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.login_id, "13800000002");
        type(login, R.id.login_pass, "654321");
        // Chooses the user type that the stored userType "2" reflects.
        click(login, R.id.rb_superindividual);
        click(login, R.id.login);
        waitUntil("the login", login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("2", prefs("userId"));
        assertEquals("2", prefs("userType"));
        assertEquals("13800000002", prefs("telphone"));
        // The stored password is a fixed 32-character hex string, not the typed text.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", prefs("password"));
        assertEquals(32, prefs("token").length());
        assertTrue(prefs("sessionId").startsWith("JSESSIONID="));

        // Pausing and resuming the home screen, as happens when returning from login, is expected
        // to bring up the logged-in profile name.
        home.pause().resume();
        waitUntil("the profile", () -> "津门寄卖行".equals(text(home.get().getWindow().getDecorView(), R.id.identification)));
    }

    @Test
    public void loginRefusesEmptyFieldsAWrongPasswordAndAWrongUserType() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused locally, so the toast can be asserted at once.
        click(login, R.id.login);
        assertEquals("请输入账号或密码", toast());
        type(login, R.id.login_id, "13800000001");
        click(login, R.id.login);
        assertEquals("请输入账号或密码", toast());
        type(login, R.id.login_pass, "654321");
        // An unknown pairing of number and password is refused by the server.
        clickFor(login, R.id.login, "用户名或密码错误");
        type(login, R.id.login_id, "13800000002");
        // 13800000002 with 654321 logs in in the first test. Here no user type is chosen, so the
        // server refuses the type instead.
        clickFor(login, R.id.login, "用户类型不正确");
        assertFalse(login.isFinishing());
        assertEquals("", prefs("userId"));
    }

    @Test
    public void registerAfterReadingTheProtocolWithTheSmsCodeMakesAUserWhoCanLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.et_phone, "13900000001");
        click(register, R.id.bt_code);
        // Requesting a code before the protocol is read is refused.
        assertEquals("请阅读注册协议", toast());

        // Waits for a dialog that was shown and then closed, which must happen before the protocol
        // screen is opened.
        waitUntil("the protocol", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        click(register, R.id.tv_register);
        RegistrationProtocolActivity protocol = follow(RegistrationProtocolActivity.class);
        assertTrue(text(protocol.getWindow().getDecorView(), R.id.tv_protocol).startsWith("注册协议"));

        click(register, R.id.bt_code);
        countdownStarted(register, R.id.bt_code);
        type(register, R.id.userName, "新用户");
        type(register, R.id.password, "abc123");
        // Types the code that server.lastSmsCode reports for the new number.
        type(register, R.id.et_code, server.lastSmsCode("13900000001"));
        clickFor(register, R.id.bt_register, "注册成功,请登录");
        assertTrue(register.isFinishing());

        // The new account must accept its password, so the registration is checked end to end.
        logIn("13900000001", "abc123");
        assertEquals("13900000001", prefs("telphone"));
    }

    @Test
    public void registerRefusesAKnownPhoneAWrongCodeAndEmptyFields() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Opens the protocol first so the later refusals come from the phone and code checks.
        click(register, R.id.tv_register);
        type(register, R.id.et_phone, "13800000001");
        clickFor(register, R.id.bt_code, "该手机号已注册");
        // With no name, password or code typed, registration is refused locally.
        click(register, R.id.bt_register);
        assertEquals("请检查是否输入错误", toast());
        type(register, R.id.et_phone, "13900000002");
        click(register, R.id.bt_code);
        countdownStarted(register, R.id.bt_code);
        type(register, R.id.userName, "新用户");
        type(register, R.id.password, "abc123");
        // Chooses a code certain to differ from the recorded one: "111111" if the recorded code is
        // "000000", otherwise "000000".
        type(register, R.id.et_code, "000000".equals(server.lastSmsCode("13900000002")) ? "111111" : "000000");
        clickFor(register, R.id.bt_register, "验证码错误");
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(home, R.id.rb_mine);
        click(home, R.id.setting);
        LoginActivity login = follow(LoginActivity.class);
        click(login, R.id.tv_forgetpassword);
        ChangePW reset = follow(ChangePW.class);
        type(reset, R.id.et_phone, "13800000003");
        click(reset, R.id.bt_questcode);
        countdownStarted(reset, R.id.bt_questcode);
        type(reset, R.id.et_code, server.lastSmsCode("13800000003"));
        click(reset, R.id.bt_affirm);
        // A valid code without a new password is still refused locally.
        assertEquals("请检查是否输入错误", toast());
        type(reset, R.id.et_password, "newpass");
        clickFor(reset, R.id.bt_affirm, "密码重置成功，请登录");
        assertTrue(reset.isFinishing());

        logIn("13800000003", "newpass");
        assertEquals("3", prefs("userId"));
    }

    @Test
    public void payPasswordIsSetFromThePasswordSettings() {
        click(settings("13800000001", "123456"), R.id.rl_passsetting);
        PasswordSettingActivity passwords = follow(PasswordSettingActivity.class);
        click(passwords, R.id.rl_paypassword);
        ChangePW pay = follow(ChangePW.class);
        assertEquals("13800000001", text(pay.getWindow().getDecorView(), R.id.tv_phone));
        // For a logged-in user the phone is shown as text and the phone field is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.et_phone).getVisibility());
        click(pay, R.id.bt_affirm);
        assertEquals("请输入密码", toast());
        type(pay, R.id.et_password, "888888");
        clickFor(pay, R.id.bt_affirm, "支付密码设置成功");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPasswordScreenOpenedFirstAfterARestartShowsThePhone() {
        // Writes the phone straight into the shared preferences named "prefs", as if left from an
        // earlier run, and opens ChangePW directly with type "6".
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("telphone", "13811112222").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePW.class).putExtra("type", "6");
        ChangePW pay = Robolectric.buildActivity(ChangePW.class, intent).setup().get();
        assertEquals("13811112222", text(pay.getWindow().getDecorView(), R.id.tv_phone));
    }

    @Test
    public void loginPasswordIsChangedWithTheOldOne() {
        logIn("13800000001", "123456");
        LoginPWActivity change = Robolectric.buildActivity(LoginPWActivity.class).setup().get();
        type(change, R.id.et_oldpassword, "123456");
        type(change, R.id.et_newPassword, "654321a");
        type(change, R.id.et_affirmnewPassword, "654321a");
        clickFor(change, R.id.bt_affirm, "密码修改成功");
        assertTrue(change.isFinishing());

        logIn("13800000001", "654321a");
        assertEquals("1", prefs("userId"));
    }

    @Test
    public void blankMismatchedOrWrongPasswordsAreRefused() {
        logIn("13800000001", "123456");
        LoginPWActivity change = Robolectric.buildActivity(LoginPWActivity.class).setup().get();
        type(change, R.id.et_oldpassword, "123456");
        // Only the old password is filled in, so the empty new password is refused.
        click(change, R.id.bt_affirm);
        assertEquals("请输入密码", toast());
        type(change, R.id.et_newPassword, "abcdef");
        type(change, R.id.et_affirmnewPassword, "abcdeg");
        click(change, R.id.bt_affirm);
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.et_oldpassword, "000000");
        // New and confirmation now match (abcdef); only the wrong old password remains, and the
        // server refuses it.
        type(change, R.id.et_affirmnewPassword, "abcdef");
        clickFor(change, R.id.bt_affirm, "原密码错误");
    }

    @Test
    public void phoneIsChangedAfterTheOldOneIsVerified() {
        click(settings("13800000001", "123456"), R.id.rl_phone);
        AlterPhoneActivity verify = follow(AlterPhoneActivity.class);
        assertEquals("13800000001", text(verify.getWindow().getDecorView(), R.id.tv_oldphone));
        click(verify, R.id.bt_next);
        assertEquals("请输入验证码", toast());
        click(verify, R.id.bt_questcode);
        countdownStarted(verify, R.id.bt_questcode);
        type(verify, R.id.et_code, server.lastSmsCode("13800000001"));
        click(verify, R.id.bt_next);
        // The verify screen finishes once the code is accepted and is expected to have started
        // ChangePhoneActivity.
        waitUntil("the check", verify::isFinishing);

        ChangePhoneActivity change = follow(ChangePhoneActivity.class);
        type(change, R.id.et_newphone, "13900000009");
        click(change, R.id.bt_questcode);
        countdownStarted(change, R.id.bt_questcode);
        type(change, R.id.et_code, server.lastSmsCode("13900000009"));
        clickFor(change, R.id.bt_affirm, "手机号修改成功");
        assertEquals("13900000009", prefs("telphone"));

        // The new number logs in with the unchanged password and maps to the same user id.
        logIn("13900000009", "123456");
        assertEquals("1", prefs("userId"));
    }

    @Test
    public void settingsMenusOpenTheirScreensAndLogOutClearsTheLogin() {
        SettingActivity setting = settings("13800000001", "123456");
        click(setting, R.id.rl_accountmanagement);
        // follow is used where the test then clicks inside the screen; expect only checks the
        // intent.
        AccountManagementActivity account = follow(AccountManagementActivity.class);
        click(account, R.id.rl_identity);
        expect(IdentityActivity.class);
        click(account, R.id.rl_address);
        expect(ReceptionAddressListActivity.class);
        click(setting, R.id.rl_passsetting);
        PasswordSettingActivity passwords = follow(PasswordSettingActivity.class);
        click(passwords, R.id.rl_loginpassword);
        expect(LoginPWActivity.class);
        click(passwords, R.id.rl_paypassword);
        assertEquals("6", expect(ChangePW.class).getStringExtra("type"));
        click(setting, R.id.rl_phone);
        expect(AlterPhoneActivity.class);
        click(setting, R.id.rl_feedback);
        expect(FeedbackActivity.class);
        click(setting, R.id.rl_aboutus);
        AboutusActivity about = follow(AboutusActivity.class);
        assertEquals("寄卖商城", text(about.getWindow().getDecorView(), R.id.tv_appname));
        assertTrue(text(about.getWindow().getDecorView(), R.id.tv_version).startsWith("版本号："));

        click(setting, R.id.bt_exit);
        Dialog exit = null;
        // Picks the last shown dialog that contains a tv_sure view, which is the logout
        // confirmation.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.tv_sure) != null) {
                exit = shown;
            }
        }
        final View sure = exit.findViewById(R.id.tv_sure);
        // Confirming logout is expected to report exit status 0, and afterwards the login values
        // read as empty.
        assertEquals(0, exitStatusOf(sure::performClick));
        assertEquals("", prefs("userId"));
        assertEquals("", prefs("token"));
        assertEquals("", prefs("telphone"));
    }

    @Test
    public void identityCheckUploadsBothPhotosAndIsAccepted() throws IOException {
        logIn("13800000001", "123456");
        IdentityActivity identity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        click(identity, R.id.bt_affirm);
        assertEquals("请填写姓名和身份证号", toast());
        type(identity, R.id.et_name, "张小明");
        type(identity, R.id.et_idnumber, "12010119900512123X");
        click(identity, R.id.bt_affirm);
        assertEquals("证件照不能为空", toast());
        pickPhoto(identity, R.id.hlv_papersphoto, "front.png");
        // The first list takes one photo, so a second pick is refused with the limit toast.
        pickPhoto(identity, R.id.hlv_papersphoto, "again.png");
        waitUntil("the limit", () -> "最多上传1张".equals(toast()));
        pickPhoto(identity, R.id.hlv_papersphoto1, "back.png");
        // Two uploads: the front photo and the back photo; the refused pick adds none.
        waitUntil("the uploads", () -> server.ossKeys().size() >= 2);
        tile(identity, R.id.hlv_papersphoto, 0).findViewById(R.id.img_delete).performClick();
        // Deleting the front photo leaves that list empty, so submitting is refused again.
        click(identity, R.id.bt_affirm);
        assertEquals("证件照不能为空", toast());
        pickPhoto(identity, R.id.hlv_papersphoto, "front2.png");
        submitAfterUploads(identity, R.id.bt_affirm, "证件照不能为空", "身份认证成功");
        assertTrue(identity.isFinishing());
        // Three keys in all: front, back and front2. The deleted photo's upload still counts.
        assertEquals(3, server.ossKeys().size());
    }

    @Test
    public void feedbackIsSentWithAScreenshot() throws IOException {
        click(settings("13800000001", "123456"), R.id.rl_feedback);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        click(feedback, R.id.bt_submit);
        assertEquals("请您填写对我们建议的内容", toast());
        type(feedback, R.id.et_feedbackcontent, "希望增加夜间模式");
        click(feedback, R.id.bt_submit);
        assertEquals("请您上传几张意见截图", toast());
        pickPhoto(feedback, R.id.hlv_papersphoto, "screen.png");
        // Read by reflection so the test can follow the uploaded addresses the screen keeps.
        List<String> urls = ReflectionHelpers.getField(feedback, "imagurls");
        waitUntil("the first upload", () -> urls.size() == 1);
        pickPhoto(feedback, R.id.hlv_papersphoto, "screen2.png");
        // One key after the first photo and three after the second, so adding a photo is expected
        // to upload each listed photo again under a new name.
        waitUntil("each photo under its own name", () -> server.ossKeys().size() == 3 && urls.size() == 2);
        tile(feedback, R.id.hlv_papersphoto, 0).findViewById(R.id.img_delete).performClick();
        // After the delete the remaining photo is expected to be uploaded once more, giving four
        // keys.
        waitUntil("the photo left", () -> server.ossKeys().size() == 4);
        submitAfterUploads(feedback, R.id.bt_submit, "请您上传几张意见截图", "感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // Only the remaining photo's address is left to send.
        assertEquals(1, urls.size());
    }

    @Test
    public void payPasswordEntryReturnsItsHashToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputPasswordActivity.class)
                .putExtra("prices", "12800.00").putExtra("orderId", "77");
        InputPasswordActivity input = Robolectric.buildActivity(InputPasswordActivity.class, intent).setup().get();
        assertEquals("12800.00", text(input.getWindow().getDecorView(), R.id.tv_price));
        type(input, R.id.et_paypassword, "123456");
        click(input, R.id.bt_affirm);
        assertTrue(input.isFinishing());
        // The screen is expected to return result code 100 and a fixed hex string in place of the
        // typed digits, and to pass the orderId extra back unchanged.
        assertEquals(100, shadowOf(input).getResultCode());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", shadowOf(input).getResultIntent().getStringExtra("payPassword"));
        assertEquals("77", shadowOf(input).getResultIntent().getStringExtra("orderId"));
    }
}
