/*
 * Drives the receiving-address screens and the profile screen under Robolectric, against the
 * server AppTest starts fresh before every test. Tests reach the address list by logging in and
 * tapping the account screen's address row, wait until the RecyclerView adapter reports the
 * expected count, then lay the list out so its rows exist as child views. Regions are chosen
 * through pick, which taps one name in each list of the picker dialog, in tree order, and then
 * presses the dialog's confirm view. Saved changes are checked by pausing and resuming the screen
 * that lists them, which is expected to reload from the server.
 */
package com.melvetia.commissionshop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvetia.commissionshop.Activity.AccountManagementActivity;
import com.melvetia.commissionshop.Activity.AddAddressActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.ReceptionAddressActivity;
import com.melvetia.commissionshop.Activity.ReceptionAddressListActivity;
import com.melvetia.commissionshop.Activity.ResumeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receiving addresses, and the profile, whose region comes from the same area table. */
public class AddressTest extends AppTest {

    /**
     * Searches from the window's decor view, so the shared text lookup works for activities as it
     * does for rows.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Waits until an adapter exists and reports exactly count items, then lays the list out 1000
     * pixels high so getChildAt returns real row views; without a layout a RecyclerView has no
     * children. A list of three fails rows(list, 2) after the 15-second wait.
     */
    private static RecyclerView rows(Activity list, int count) {
        RecyclerView rows = list.findViewById(R.id.rv_addresslist);
        waitUntil(count + " addresses", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        layOut(rows, 1000);
        return rows;
    }

    /** Taps a view of a row and waits for the list the server then sends, with that name first. */
    private static void tapAndReload(RecyclerView rows, int position, int id, int count, String first) {
        // position is a child index, which matches the adapter position only while the list is
        // scrolled to its top, as it is after rows.
        rows.getChildAt(position).findViewById(id).performClick();
        // The list is laid out again on every poll because new adapter data becomes child views
        // only after a layout. Both the count and the first name must match, so a list of the same
        // size from before the tap doesn't pass.
        waitUntil("the reloaded list", () -> {
            layOut(rows, 1000);
            return rows.getAdapter().getItemCount() == count && first.equals(row(rows, 0, R.id.tv_addressname));
        });
    }

    /**
     * Reads a laid-out child, so position counts visible rows, not adapter items.
     */
    private static String row(RecyclerView rows, int position, int id) {
        return text(rows.getChildAt(position), id);
    }

    /**
     * Depth-first, in child order, so the lists come out left to right as pick expects them; a
     * ListView's own children are not searched.
     */
    private static void collect(View view, List<ListView> lists) {
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Taps the entry until the picker it opens is up, taps the names in its lists, then "确定". */
    private static void pick(Activity activity, int entry, String... names) {
        // The dialog shown before is kept so the wait can tell a newly opened picker from an older
        // one. The tap is repeated inside the wait because the entry may open nothing until its
        // data has arrived.
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil("the picker", () -> {
            activity.findViewById(entry).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        View root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        List<ListView> lists = new ArrayList<>();
        collect(root, lists);
        // names[i] goes to the i-th list found, so more names than lists throws
        // IndexOutOfBoundsException. A name that matches no item leaves that list as it was.
        for (int i = 0; i < names.length; i++) {
            ListView list = lists.get(i);
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                if (names[i].equals(list.getAdapter().getItem(p))) {
                    list.performItemClick(null, p, p);
                }
            }
        }
        // The confirm view is found by position: the last child of the first child of the
        // content's first child, which assumes that layout of the picker's top bar.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    /** 账号管理 → 收货地址. */
    private static ActivityController<ReceptionAddressListActivity> addressList() {
        // The address screens load the logged-in user's addresses, so every path to them logs in
        // through the login screen first.
        logIn("13800000001", "123456");
        Activity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        click(account, R.id.rl_address);
        // The Intent the account screen started is checked and then reused, so the list gets
        // whatever extras that screen gave it.
        Intent next = nextStarted();
        assertEquals(ReceptionAddressListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ReceptionAddressListActivity.class, next).setup();
    }

    /**
     * The seeded user has two addresses, the default first. Making row 1 the default brings it
     * back first from the server with the 默认地址 label; deleting the row then at position 1 leaves
     * one address, still led by the new default.
     */
    @Test
    public void addressListSetsTheDefaultAndDeletes() {
        RecyclerView rows = rows(addressList().get(), 2);
        assertEquals("张小明", row(rows, 0, R.id.tv_addressname));
        assertEquals("默认地址", row(rows, 0, R.id.tv_setdefaultaddress));
        assertEquals("设为默认", row(rows, 1, R.id.tv_setdefaultaddress));
        tapAndReload(rows, 1, R.id.tv_setdefaultaddress, 2, "张大伟");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("默认地址", row(rows, 0, R.id.tv_setdefaultaddress));
        assertEquals("设为默认", row(rows, 1, R.id.tv_setdefaultaddress));
        tapAndReload(rows, 1, R.id.all_delete, 1, "张大伟");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs on both the account's list and the picker used by orders. The second loop refreshes
     * offline only after both lists have loaded, because stopping the server for the first screen
     * would keep the second from loading.
     */
    @Test
    public void bothAddressListsRebindRecycledRowsAndTellAFailedRefresh() {
        Activity[] screens = {addressList().get(), Robolectric.buildActivity(ReceptionAddressActivity.class).setup().get()};
        for (Activity screen : screens) {
            RecyclerView rows = rows(screen, 2);
            RecyclerView.Adapter adapter = rows.getAdapter();
            // A holder made here belongs to no row, so binding the default row and then a
            // non-default row to it shows whether the label is reset, as a recycled view needs.
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(rows, 0);
            adapter.bindViewHolder(recycled, 0);
            adapter.bindViewHolder(recycled, 1);
            assertEquals("设为默认", text(recycled.itemView, R.id.tv_setdefaultaddress));
        }
        for (Activity screen : screens) {
            refreshOffline(screen.findViewById(R.id.srf_allmessage));
        }
    }

    /**
     * Saving is tried without a region, with a region but empty fields, and with a 10-digit phone;
     * each is refused and the screen stays open. Only the 11-digit number saves and finishes.
     */
    @Test
    public void addingAnAddressPicksTheRegionFromTheAreaTable() {
        ActivityController<ReceptionAddressListActivity> controller = addressList();
        click(controller.get(), R.id.ib_add);
        AddAddressActivity add = follow(AddAddressActivity.class);
        click(add, R.id.tv_text);
        assertEquals("请填写到区/县...", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.rl_select, "河北", "唐山市", "路南区");
        // The picked names come back joined by tabs.
        assertEquals("河北\t唐山市\t路南区", text(add, R.id.tv_district));
        click(add, R.id.tv_text);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_goodsname, "李四");
        type(add, R.id.et_goodsaddresssdetail, "新华道5号");
        type(add, R.id.et_phone, "1371234567");
        click(add, R.id.switch_main_1);
        click(add, R.id.tv_text);
        waitUntil("the refusal", () -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        type(add, R.id.et_phone, "13712345678");
        click(add, R.id.tv_text);
        waitUntil("the saving", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The new address comes third, after the two seeded ones. Its row shows region and street
        // run together, and the phone masked as its first three digits, four stars and last four.
        controller.pause().resume();
        RecyclerView rows = rows(controller.get(), 3);
        assertEquals("张小明", row(rows, 0, R.id.tv_addressname));
        assertEquals("李四", row(rows, 2, R.id.tv_addressname));
        assertEquals("河北唐山市路南区新华道5号", row(rows, 2, R.id.tv_receiptaddress));
        assertEquals("137****5678", row(rows, 2, R.id.tv_hidephone));
        assertEquals("设为默认", row(rows, 2, R.id.tv_setdefaultaddress));
    }

    @Test
    public void anAddressIsPickedForAnOrder() {
        logIn("13800000001", "123456");
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity starts the picker for a result as an order screen would; the request
        // code is not checked.
        order.startActivityForResult(new Intent(order, ReceptionAddressActivity.class), 100);
        ReceptionAddressActivity picker = follow(ReceptionAddressActivity.class);
        // Tapping a row finishes the picker with result code 1 and the address in the extras Name,
        // HidePhone, ReceiptAddress and id.
        rows(picker, 2).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("张大伟", picked.getStringExtra("Name"));
        assertEquals("139****0011", picked.getStringExtra("HidePhone"));
        assertEquals("北京北京市东城区王府井大街1号", picked.getStringExtra("ReceiptAddress"));
        assertEquals("2", picked.getStringExtra("id"));
    }

    private static ActivityController<MainActivity_> mineTab() {
        logIn("13800000001", "123456");
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        click(main.get(), R.id.rb_mine);
        return main;
    }

    private static ResumeActivity profile(MainActivity_ main, String name) {
        // The tab's identification text showing the expected nickname proves the profile has
        // loaded before its row is tapped.
        waitUntil("the profile", () -> name.equals(text(main, R.id.identification)));
        click(main, R.id.rl_resume);
        return follow(ResumeActivity.class);
    }

    /**
     * Changes nickname, sex, birthday, region and avatar, saves, and then reopens the profile from
     * the resumed Mine tab to see that all of them were kept.
     */
    @Test
    public void profileChangesShowOnTheMineTab() throws java.io.IOException {
        ActivityController<MainActivity_> main = mineTab();
        ResumeActivity resume = profile(main.get(), "张小明");
        assertEquals("张小明", text(resume, R.id.et_nickname));
        assertEquals("男", text(resume, R.id.tv_sex));
        assertEquals("1990-05-12", text(resume, R.id.tv_birthday));
        waitUntil("the region", () -> "天津\t天津市\t和平区".equals(text(resume, R.id.tv_region)));

        type(resume, R.id.et_nickname, "小明");
        pick(resume, R.id.rl_sex, "女");
        click(resume, R.id.rl_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 1 is February and the field reads
        // 1991-02-03.
        date.updateDate(1991, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(resume, R.id.rl_region, "北京", "北京市", "西城区");
        click(resume, R.id.rl_headimg);
        // The action sheet is recognised by its 打开相册 text, since no view id of it is used here.
        waitUntil("the action sheet", () -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相册") != null);
        pickFromGallery("avatar.png");
        // the avatar's address is kept once the uploading thread has ended
        waitUntil("the upload", () -> server.ossKeys().size() == 1 && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("ResuambleUploadSamples")));
        // Saving only after exactly one key has been stored makes the saved profile carry the
        // uploaded avatar.
        click(resume, R.id.tv_text);
        waitUntil("the saving", resume::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        main.pause().resume();
        ResumeActivity again = profile(main.get(), "小明");
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("1991-02-03", text(again, R.id.tv_birthday));
        waitUntil("the new region", () -> "北京\t北京市\t西城区".equals(text(again, R.id.tv_region)));
        // The profile screen receives the avatar address in its headimg extra, ending with the one
        // stored key.
        assertTrue(again.getIntent().getStringExtra("headimg").endsWith("/" + server.ossKeys().get(0)));
    }

    @Test
    public void profileRefusesAnEmptyNickname() {
        ResumeActivity resume = profile(mineTab().get(), "张小明");
        // A single space is refused with 请输入昵称 like an empty name, and the screen stays open.
        type(resume, R.id.et_nickname, " ");
        click(resume, R.id.tv_text);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(resume.isFinishing());
    }
}
