/*
 * Exercises the home screen's invoice-type and cash-payment lists while consumer events arrive
 * through the server: each test starts a fresh StubServer, logs in and opens lists from cells on
 * MainActivity. consumer posts an event that the server pushes to the app, and the tests check
 * screens, toasts, the cached lists in MyBaseApplication and the server's rows.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.click;
import static com.miribex.business.AppHost.text;
import static com.miribex.business.AppHost.toast;
import static com.miribex.business.AppHost.type;
import static com.miribex.business.jobs.HomeJobsTest.cell;
import static com.miribex.business.jobs.InvoiceListJobsTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.home.InvoiceTypeNum_Activity;
import com.miribex.business.ui.home.SetCashPayActivity;
import com.miribex.business.ui.home.SetCashSuccessFailActivity;
import com.miribex.business.ui.home.SetInvoiceTypeCount_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CashAndTypeJobsTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // Every test begins on MainActivity after a real login; idle runs what the home screen
        // posted.
        main = host.login("13800000001", "123456");
        AppHost.idle();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private <T extends Activity> T open(Activity from, String name, int id) {
        // Taps a button inside the row that cell finds for the name; a missing row makes this
        // throw.
        cell(from, R.id.lv_content, name).findViewById(id).performClick();
        return host.next();
    }

    private InvoiceTypeNum_Activity openTypes(String name) {
        cell(main, R.id.recycler_view, "发票类型").performClick();
        InvoiceTypeNum_Activity list = host.next();
        // The list loads asynchronously, so this waits until the named row shows.
        AppHost.await(() -> cell(list, R.id.lv_content, name) != null);
        return list;
    }

    private SetInvoiceTypeCount_Activity openType(Activity list, String name) {
        SetInvoiceTypeCount_Activity a = open(list, name, R.id.tv_voice_type);
        // The detail fields fill in from a reply, so an empty type name means it has not arrived
        // yet.
        AppHost.await(() -> text(a, R.id.tv_chose_name).length() > 0);
        return a;
    }

    @Test
    public void shopAcceptsAndRefusesTheConsumersInvoiceType() throws Exception {
        InvoiceTypeNum_Activity list = openTypes("王五");
        SetInvoiceTypeCount_Activity a = openType(list, "王五");
        // The fields come filled in from the purchase, and the amount cannot be edited.
        assertEquals("58.0", text(a, R.id.et_totol_money));
        assertFalse(a.findViewById(R.id.et_totol_money).isEnabled());
        assertEquals("2", text(a, R.id.et_nume));
        assertEquals("餐饮服务", text(a, R.id.tv_chose_name));
        type(a, R.id.et_specifa, "大份+饮料");
        type(a, R.id.et_commodity, "份");
        click(a, R.id.tv_ok);
        AppHost.await(a::isFinishing);
        assertEquals("操作成功!", toast());
        // Accepting copies the typed specification and unit and the count into an invoices row
        // tied to purchase 203, and sets that purchase's invoiceState to 1.
        JsonObject inv = host.server.state.table("invoices").stream().filter(r -> r.has("pid") && r.get("pid").getAsInt() == 203).findFirst().get();
        assertEquals("大份+饮料", inv.get("specifications").getAsString());
        assertEquals("份", inv.get("commodityUnit").getAsString());
        assertEquals("2", inv.get("commodityCount").getAsString());
        assertEquals("1", host.row("purchases", 203).get("invoiceState").getAsString());
        // The row leaves the list only once the app has handled the reply, hence the wait.
        AppHost.await(() -> cell(list, R.id.lv_content, "王五") == null);

        // A pushed event for purchase 201 adds a row to the open list without reopening it.
        host.consumer("invoicetype", "sid=1&pid=201&commodityId=102&count=3");
        AppHost.await(() -> cell(list, R.id.lv_content, "张三") != null);
        a = openType(list, "张三");
        assertEquals("日用品", text(a, R.id.tv_chose_name));
        click(a, R.id.tv_quit);
        AppHost.await(a::isFinishing);
        assertEquals("拒绝成功!", toast());
        assertEquals("2", host.row("purchases", 201).get("invoiceState").getAsString());
        AppHost.await(() -> cell(list, R.id.lv_content, "张三") == null);
        assertTrue(MyBaseApplication.getInvoiceTypeNumList().isEmpty());
    }

    @Test
    public void anEmptyCountIsRefusedByTheServer() {
        SetInvoiceTypeCount_Activity a = openType(openTypes("王五"), "王五");
        // An empty count goes out; the server's refusal text becomes the toast, the screen stays
        // open and invoiceState keeps its seeded 7.
        type(a, R.id.et_nume, "");
        click(a, R.id.tv_ok);
        AppHost.await(() -> "缺少参数 count".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("7", host.row("purchases", 203).get("invoiceState").getAsString());
    }

    @Test
    public void anEmptyNextPageEndsPagingAndANewRequestReloadsThePage() throws Exception {
        // Nine copies of purchase 203 with ids 190 to 198 make ten rows.
        for (int i = 0; i < 9; i++) {
            JsonObject r = host.row("purchases", 203).deepCopy();
            r.addProperty("id", 190 + i);
            host.server.state.table("purchases").add(r);
        }
        InvoiceTypeNum_Activity list = openTypes("王五");
        RecyclerView rv = list.findViewById(R.id.lv_content);
        // Scrolling past the last row asks for the next page; until advances the looper clock
        // because paging runs through delayed posts and layout.
        rv.scrollToPosition(10);
        // The page after the ten rows is empty: the loading footer goes.
        AppHost.until(() -> rv.getAdapter().getItemCount() == 10);
        host.consumer("invoicetype", "sid=1&pid=201&commodityId=102&count=3");
        AppHost.await(() -> ids(list).contains(201));
        // The new request reloads the list, so no id appears twice: the set of ids is as large as
        // the list.
        assertEquals(new HashSet<>(ids(list)).size(), ids(list).size());
    }

    private SetCashPayActivity openCashList(int count) {
        // The home cell shows the pending cash count, and waiting for it ensures the pushed
        // payment arrived before the list opens.
        AppHost.await(() -> AppHost.texts(cell(main, R.id.recycler_view, "确认现金")).contains("" + count));
        cell(main, R.id.recycler_view, "确认现金").performClick();
        return host.next();
    }

    @Test
    public void shopConfirmsAndCancelsTheConsumersCashPayment() throws Exception {
        // The consumer reply's data.id names the cashes row that the later assertions read.
        int paid = host.consumer("cash", "sid=1&userName=张三&mobilenum=13900000001&price=25.5").getAsJsonObject("data").get("id").getAsInt();
        SetCashPayActivity list = openCashList(1);
        SetCashSuccessFailActivity a = open(list, "张三", R.id.bt_cash_ok);
        assertEquals("张三", text(a, R.id.tv_name));
        assertEquals("25.5", text(a, R.id.et_totol_money));
        click(a, R.id.tv_ok);
        AppHost.await(a::isFinishing);
        assertEquals("现金收款成功啦！", toast());
        assertEquals("paid", host.row("cashes", paid).get("state").getAsString());
        // Confirming also records a CASH purchase with the same price and name.
        assertTrue(host.server.state.table("purchases").stream().anyMatch(r -> "CASH".equals(r.get("payType").getAsString())
                && r.get("price").getAsDouble() == 25.5 && "张三".equals(r.get("userName").getAsString())));
        assertTrue(MyBaseApplication.getCashList().isEmpty());
        assertNull(cell(list, R.id.lv_content, "张三"));
        // texts yields whole strings, so contains looks for a text exactly equal to the old count
        // of 1.
        assertFalse(AppHost.texts(cell(main, R.id.recycler_view, "确认现金")).contains("1"));

        int cancelled = host.consumer("cash", "sid=1&userName=李四&price=10").getAsJsonObject("data").get("id").getAsInt();
        // The list is still open, so the second payment appears in it without reopening.
        AppHost.await(() -> cell(list, R.id.lv_content, "李四") != null);
        a = open(list, "李四", R.id.bt_cash_ok);
        click(a, R.id.tv_quit);
        AppHost.await(a::isFinishing);
        assertEquals("取消现金交易成功啦！", toast());
        assertEquals("cancelled", host.row("cashes", cancelled).get("state").getAsString());
        assertNull(cell(list, R.id.lv_content, "李四"));
    }

    @Test
    public void cashNeedsAnAmountAndShowsTheServersRefusal() throws Exception {
        int id = host.consumer("cash", "sid=1&userName=张三&price=25.5").getAsJsonObject("data").get("id").getAsInt();
        SetCashSuccessFailActivity a = open(openCashList(1), "张三", R.id.bt_cash_ok);
        String[][] cases = {{"", "金额不能为空！"}, {"0", "金额不能为零！"}};
        for (String[] c : cases) {
            // Each invalid amount is refused by both buttons; the toast is checked right after the
            // click's idle, with no wait for a reply.
            type(a, R.id.et_totol_money, c[0]);
            click(a, R.id.tv_ok);
            assertEquals(c[1], toast());
            click(a, R.id.tv_quit);
            assertEquals(c[1], toast());
        }
        // Marks the payment handled on the server alone, so the server refuses the confirmation
        // that follows.
        host.row("cashes", id).addProperty("state", "paid");
        type(a, R.id.et_totol_money, "25.5");
        click(a, R.id.tv_ok);
        AppHost.await(() -> "该现金交易不存在或已处理".equals(toast()));
        assertFalse(a.isFinishing());
        // A refused confirmation leaves the screen open and the payment in the app's cached list.
        assertEquals(1, MyBaseApplication.getCashList().size());
    }
}
