/*
 * Drives the merchant app's home screen through Robolectric against the server that AppHost runs
 * inside each test. Because setUp starts a new host per test, a test can edit a server row with
 * host.row before logging in to shape what the app loads. The small helpers find a home tile by
 * its label, read the texts of the latest dialog, and reduce the next started intent to a class
 * name. The tests tap tabs, tiles and buttons, then check the pager page, the screen that opens,
 * badges raised by consumer pushes, and the invoicing-people form's prefill, checks and save.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.click;
import static com.miribex.business.AppHost.text;
import static com.miribex.business.AppHost.toast;
import static com.miribex.business.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.home.NotificationActivity;
import com.miribex.business.ui.home.SetInvoicePeopleActivity;
import com.miribex.business.view.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The running app and its server for the current test; setUp replaces it before every test.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // AppHost.start is declared to throw Exception, so setUp declares it too.
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // Stops this test's host. setUp starts a new one for the next test.
        host.stop();
    }

    /** The cell of a RecyclerView whose texts include the text. */
    static View cell(Activity a, int recycler, String text) {
        // getChildCount counts only the cells RecyclerView has laid out, so a tile scrolled off
        // screen is not found.
        RecyclerView rv = a.findViewById(recycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppHost.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        // No attached cell carries the text. Callers that chain performClick on the result then
        // throw a NullPointerException.
        return null;
    }

    /** The texts of the dialog shown last. */
    static List<String> dialog() {
        // getLatestDialog returns null when no dialog has been shown yet, so calling this before
        // any dialog throws.
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Puts a one-element customized array holding id 1 and the given status on shop 1 before
     * logging in, so the login reads that status. It then blocks until the first dialog after
     * login is up, and callers go on with that dialog showing.
     */
    private MainActivity loginWithCustomized(int status) {
        JsonArray c = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("id", 1);
        o.addProperty("status", status);
        c.add(o);
        // JsonObject.add replaces any existing customized member rather than appending to it.
        host.row("shops", 1).add("customized", c);
        MainActivity main = host.login("13800000001", "123456");
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    private static List<String> tiles(Activity main) {
        // The labels of all home tiles in view order. The tests compare them with Arrays.asList,
        // so order matters.
        return AppHost.texts(main.findViewById(R.id.recycler_view));
    }

    @Test
    public void mainScreenShowsNoticesAndSwitchesTabs() {
        MainActivity main = loginWithCustomized(0);
        // With status 0 the dialog up after login is the notice popup, and its own recycler lists
        // the server's notices.
        List<String> notices = AppHost.texts(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view));
        assertTrue(notices.contains("系统将于本周日凌晨2点至4点升级维护。"));
        assertTrue(notices.contains("您的商户开票限额已调整为10000元。"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        NoScrollViewPager pager = main.findViewById(R.id.vp_content);
        // Each tab maps to a fixed pager page: rb_my to 2, rb_order to 1 and rb_index back to 0.
        click(main, R.id.rb_my);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.rb_order);
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.rb_index);
        assertEquals(0, pager.getCurrentItem());
        // With status 0 the 代开发票 tile is active, and started() reduces the launched intent to
        // CreateInvoiceActivity.
        cell(main, R.id.recycler_view, "代开发票").performClick();
        assertEquals("CreateInvoiceActivity", started());
    }

    @Test
    public void customizedStatusBlocksOrHidesTheAgentInvoiceTile() {
        MainActivity main = loginWithCustomized(1);
        // With status 1 the tile is still listed, but tapping it shows a message dialog instead of
        // opening the form.
        cell(main, R.id.recycler_view, "代开发票").performClick();
        AppHost.idle();
        assertTrue(dialog().contains("通道忙，请选用消费者自助开票通道!"));
        // getNextStartedActivity returning null proves the tap started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Edits the same row object the server serves, so the relaunch below reads status 2.
        host.row("shops", 1).getAsJsonArray("customized").get(0).getAsJsonObject().addProperty("status", 2);
        host.launch();
        Activity again = host.follow();
        // Tiles load asynchronously, so the test waits for the count to reach 5 before comparing
        // labels. With status 2 the 代开发票 tile is gone.
        AppHost.await(() -> tiles(again).size() == 5);
        assertEquals(Arrays.asList("发票类型", "设置开票", "确认现金", "开票列表", "待红冲表"), tiles(again));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports only the start
     * caused since the previous call. The loop below relies on this.
     */
    private static String started() {
        AppHost.idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Keeps the text after the last dot. For example, a short class name
        // ".ui.home.CreateInvoiceActivity" becomes "CreateInvoiceActivity". Returns null when
        // nothing was started.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void homeTabShowsTheUserAndTilesWhoseBadgesFollowThePushes() throws Exception {
        MainActivity main = host.login("13800000001", "123456");
        AppHost.idle();
        // The home fragment is the first entry of main.fragments; its view exists once the looper
        // has idled after login.
        View home = main.fragments.get(0).getView();
        assertEquals("李明", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // With shop 1's customized list left as seeded, all six tiles show, 代开发票 among them.
        assertEquals(Arrays.asList("发票类型", "设置开票", "确认现金", "代开发票", "开票列表", "待红冲表"), tiles(main));
        // A cash push carrying one payment should set the 确认现金 badge to 1. The wait polls the
        // cell's texts until it does.
        host.consumer("cash", "sid=1&userName=张三&price=25.5");
        AppHost.await(() -> AppHost.texts(cell(main, R.id.recycler_view, "确认现金")).contains("1"));
        View type = cell(main, R.id.recycler_view, "发票类型");
        assertEquals(View.GONE, type.findViewById(R.id.tv_red_flag).getVisibility());
        // An invoicetype push shows the red flag on 发票类型, which was GONE before.
        host.consumer("invoicetype", "sid=1&pid=201&commodityId=101&count=1");
        AppHost.await(() -> cell(main, R.id.recycler_view, "发票类型").findViewById(R.id.tv_red_flag).getVisibility() == View.VISIBLE);
        // Rebuilt (the phone turned), the tiles keep the waiting counts once the shop's settings are in.
        MainActivity again = host.recreate(main);
        // Waits until no loading dialog shows, since the recreated screen reloads the shop before
        // badges can be compared.
        AppHost.await(InvoiceListJobsTest::loaded);
        assertTrue(AppHost.texts(cell(again, R.id.recycler_view, "确认现金")).contains("1"));
        assertEquals(View.VISIBLE, cell(again, R.id.recycler_view, "发票类型").findViewById(R.id.tv_red_flag).getVisibility());
        String[][] opens = {{"发票类型", "InvoiceTypeNum_Activity"}, {"设置开票", "SetInvoicePeopleActivity"}, {"确认现金", "SetCashPayActivity"},
                {"开票列表", "InvoicedListActivity"}, {"待红冲表", "InvoicedDelListActivity"}};
        // Each pair is a tile label and the simple class name its tap must start. Each tap is
        // checked alone because started() consumes the intent.
        for (String[] o : opens) {
            cell(again, R.id.recycler_view, o[0]).performClick();
            assertEquals(o[1], started());
        }
        click(again, R.id.tv_notifi);
        assertEquals("NotificationActivity", started());
    }

    @Test
    public void noticesListTheServersNoticesAndRefresh() {
        MainActivity main = host.login("13800000001", "123456");
        click(main, R.id.tv_notifi);
        // host.next returns the activity that the tap on tv_notifi started.
        NotificationActivity notices = host.next();
        AppHost.await(() -> AppHost.texts(notices.findViewById(R.id.recycler_view)).contains("您的商户开票限额已调整为10000元。"));
        assertTrue(AppHost.texts(notices.findViewById(R.id.recycler_view)).contains("系统将于本周日凌晨2点至4点升级维护。"));
        JsonObject n = new JsonObject();
        n.addProperty("sid", 1);
        n.addProperty("content", "新的通知");
        n.addProperty("startTime", "2024-01-01 08:00:00");
        n.addProperty("contentType", "TEXT");
        // Adds a notice for shop 1 directly to the server table, which the notices screen has not
        // fetched yet.
        host.server.state.table("notices").add(n);
        // Calls the refresh callback directly instead of a swipe gesture, so the list refetches
        // and must now include the new notice.
        notices.onRefresh();
        AppHost.await(() -> AppHost.texts(notices.findViewById(R.id.recycler_view)).contains("新的通知"));
    }

    private SetInvoicePeopleActivity openInvoicePeople() {
        MainActivity main = host.login("13800000001", "123456");
        AppHost.idle();
        cell(main, R.id.recycler_view, "设置开票").performClick();
        SetInvoicePeopleActivity a = host.next();
        // Waits until et_check holds text, so assertions and typing run only after the server's
        // values fill the form.
        AppHost.await(() -> ((EditText) a.findViewById(R.id.et_check)).getText().length() > 0);
        return a;
    }

    @Test
    public void invoicingPeopleArePrefilledAndSaved() {
        SetInvoicePeopleActivity a = openInvoicePeople();
        // The fields in order are ticket holder, payee, checker, bank name and bank number; each
        // is prefilled from shop 1's row.
        assertEquals(Arrays.asList("李明", "王芳", "赵强", "上海市浦东新区张江路1号 021-50000001", "招商银行张江支行 6225880000000001"),
                Arrays.asList(text(a, R.id.et_ticet_holder), text(a, R.id.et_payee), text(a, R.id.et_check), text(a, R.id.et_bank_name), text(a, R.id.et_bank_num)));
        // Only the checker changes; the other fields keep their prefilled values.
        type(a, R.id.et_check, "钱七");
        click(a, R.id.tv_right);
        // A successful save finishes the activity, so the test waits for isFinishing before
        // reading the toast.
        AppHost.await(a::isFinishing);
        assertEquals("设置成功!", toast());
        JsonObject shop = host.row("shops", 1);
        assertEquals("钱七", shop.get("checker").getAsString());
        assertEquals("李明", shop.get("drawer").getAsString());
        // The server's bankcode receives the et_bank_num text, and drawer keeps the unchanged
        // holder.
        assertEquals("招商银行张江支行 6225880000000001", shop.get("bankcode").getAsString());
    }

    @Test
    public void invoicingPeopleAreCheckedBeforeSaving() {
        SetInvoicePeopleActivity a = openInvoicePeople();
        // Each case makes exactly one check fail: an empty holder, a nine-character holder, the
        // holder already saved, and a holder containing #.
        String[][] cases = {{"", "开票人不能为空!"}, {"李明李明李明李明李", "开票人长度不能太长!"}, {"李明", "没有改变信息！"}, {"李明#", "开票人只能是汉字、字母、数字的组合!"}};
        for (String[] c : cases) {
            type(a, R.id.et_ticet_holder, c[0]);
            click(a, R.id.tv_right);
            assertEquals(c[1], toast());
        }
        // A new, valid holder passes the holder checks, so only the emptied et_bank_name field can
        // produce the toast below.
        type(a, R.id.et_ticet_holder, "周一");
        type(a, R.id.et_bank_name, "");
        click(a, R.id.tv_right);
        assertEquals("地址、电话不能为空!", toast());
        // No failed check finishes the screen, and the server's drawer still holds the prefilled
        // value.
        assertFalse(a.isFinishing());
        assertEquals("李明", host.row("shops", 1).get("drawer").getAsString());
    }
}
