/*
 * Uses InvoiceListJobsTest as a fixture: setUp runs its setUp and borrows its host, and the static
 * helpers imported from it tap rows, await toasts and confirm dialogs. The reversal tests go from
 * the own invoice list to InputRedInvoiceCase. They then check the new red invoice in the server's
 * invoices table, the original's stored state and the uploaded file. The void-request test drives
 * consumer actions through host.consumer while the waiting list stays open. The tax tests go from
 * the list's right title button through the month picker to the abnormal and monthly tax lists.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.text;
import static com.miribex.business.AppHost.until;
import static com.miribex.business.jobs.InvoiceListJobsTest.awaitToast;
import static com.miribex.business.jobs.InvoiceListJobsTest.confirm;
import static com.miribex.business.jobs.InvoiceListJobsTest.data;
import static com.miribex.business.jobs.InvoiceListJobsTest.ids;
import static com.miribex.business.jobs.InvoiceListJobsTest.loaded;
import static com.miribex.business.jobs.InvoiceListJobsTest.pick;
import static com.miribex.business.jobs.InvoiceListJobsTest.row;
import static com.miribex.business.jobs.InvoiceListJobsTest.started;
import static com.miribex.business.jobs.InvoiceListJobsTest.tap;
import static com.miribex.business.jobs.InvoiceListJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.entity.InvoiceDelEntity;
import com.miribex.business.ui.home.FapiaoDetalsActivity;
import com.miribex.business.ui.home.InputRedInvoiceCase;
import com.miribex.business.ui.home.InvoicedListActivity;
import com.miribex.business.ui.home.TaxAbnormalListActivity;
import com.miribex.business.ui.home.TaxListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Job 30 (red reversal), job 31 (consumers' void requests), job 32 (tax reconciliation). */
@RunWith(RobolectricTestRunner.class)
public class RedAndVoidJobsTest {
    /**
     * The AppHost is started by this fixture's setUp, so host can only be read after
     * lists.setUp().
     */
    private final InvoiceListJobsTest lists = new InvoiceListJobsTest();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        lists.setUp();
        host = lists.host;
    }

    @After
    public void tearDown() {
        // host is the fixture's own AppHost, so a single stop ends it.
        host.stop();
    }

    private JsonObject lastInvoice() {
        List<JsonObject> l = host.server.state.table("invoices");
        // After a reversal, the last row of the invoices table is the red invoice just created. An
        // empty table would throw.
        return l.get(l.size() - 1);
    }

    /** On the red-reversal screen: OK without a reason is refused; then a listed reason is picked and sent. */
    private static void giveReason(InputRedInvoiceCase red) {
        tap(red.findViewById(R.id.tv_ok));
        // The toast is read at once without awaiting, so the empty-reason refusal happens before
        // any request is sent.
        assertEquals("红冲发票原因不能为空！", ShadowToast.getTextOfLatestToast());
        // Picks reason index 1 from the list; reverse() later expects that reason's text in the
        // red invoice's chyy field.
        pick(red, R.id.iv_chose_list, 1);
        tap(red.findViewById(R.id.tv_ok));
    }

    /** Opens the own list, swipes the invoice's 红冲 button and asks for its reversal; returns the PDF screen that follows. */
    private Intent reverse(String phone, int id) {
        InvoicedListActivity list = lists.list(phone);
        tapRow(list, id, R.id.bt_delete);
        assertTrue(list.isFinishing());
        InputRedInvoiceCase red = host.next();
        assertEquals("请输入对用户 " + phone + " 红冲原因", text(red, R.id.tv_name));
        giveReason(red);
        until(red::isFinishing);
        assertTrue(ShadowToast.showedToast("发票文件上传成功！"));
        // The red invoice records the reason and points back through redid to the original. It is
        // stored with state "1", and the original's stored state becomes "4".
        assertEquals("金额错误。", lastInvoice().get("chyy").getAsString());
        assertEquals(id, lastInvoice().get("redid").getAsInt());
        assertEquals("1", lastInvoice().get("state").getAsString());
        assertEquals("4", lists.stored(id, "state"));
        assertTrue(host.server.state.files.containsKey(lastInvoice().get("id").getAsInt()));
        Intent pdf = started();
        assertEquals(FapiaoDetalsActivity.class.getName(), pdf.getComponent().getClassName());
        return pdf;
    }

    @Test
    public void bwShopReversesAnOwnInvoiceAfterPolling() {
        assertEquals("301", reverse("13800000001", 301).getStringExtra("iid"));
    }

    @Test
    public void nnShopReversesAnOwnInvoice() {
        // Sets firstlogin to "0" on shops row 1 before logging in as the second shop.
        host.server.state.table("shops").get(1).addProperty("firstlogin", "0");
        assertEquals("321", reverse("13800000002", 321).getStringExtra("iid"));
    }

    @Test
    public void hxShopReversesThroughTheWebPlatformAndReissuesARefusedReversal() {
        JsonObject shop = host.server.state.table("shops").get(2);
        // A limit of 40 makes this reversal exceed the single-invoice limit. The red row is then
        // stored with state "2", and the original keeps state "1".
        shop.addProperty("kplimit", 40);
        InvoicedListActivity list = lists.list("13800000003");
        tapRow(list, 331, R.id.bt_delete);
        InputRedInvoiceCase red = host.next();
        giveReason(red);
        awaitToast("发票异常！");
        assertEquals("开票金额超过税控设备单张限额40元,请到发票列表中查询发票状态！", text(red, R.id.tv_load_txt));
        int redId = lastInvoice().get("id").getAsInt();
        assertEquals("2", lists.stored(redId, "state"));
        assertEquals("1", lists.stored(331, "state"));

        // With the limit raised, the refused red invoice is reopened from entry 4 of the home
        // grid.
        shop.addProperty("kplimit", 5000);
        tap(row(lists.main, R.id.recycler_view, 4));
        InvoicedListActivity again = host.next();
        AppHost.await(() -> ids(again).contains(redId));
        // Tapping the refused red row finishes the list and reopens InputRedInvoiceCase with
        // typeClass MyselfInvoiceList.
        tapRow(again, redId, R.id.main);
        assertTrue(again.isFinishing());
        InputRedInvoiceCase retry = host.next();
        assertEquals("MyselfInvoiceList", retry.getIntent().getStringExtra("typeClass"));
        giveReason(retry);
        until(retry::isFinishing);
        // The retry reuses the refused red invoice's id, so no new row is needed for the reissue.
        assertEquals("" + redId, started().getStringExtra("iid"));
        assertEquals("1", lists.stored(redId, "state"));
        assertEquals("4", lists.stored(331, "state"));
        assertTrue(host.server.state.files.containsKey(redId));
    }

    private static List<InvoiceDelEntity.DataBean> requests(Activity a) {
        return InvoiceListJobsTest.items(a);
    }

    private static int position(Activity a, int id) {
        // Linear scan that re-reads the adapter data each step; -1 means the request is not
        // listed, which the tests use to see a row removed.
        for (int i = 0; i < requests(a).size(); i++) if (requests(a).get(i).getId() == id) return i;
        return -1;
    }

    private static String shown(Activity a, int id) {
        return AppHost.texts(row(a, R.id.lv_content, position(a, id))).toString();
    }

    private static void tapRequest(Activity a, int id, int child) {
        tap(row(a, R.id.lv_content, position(a, id)).findViewById(child));
    }

    @Test
    public void consumersVoidRequestsAreRefusedAgreedAndReversed() throws Exception {
        Activity main = host.login("13800000001", "123456");
        // Entry 5 of the home grid opens the waiting-for-reversal list.
        tap(row(main, R.id.recycler_view, 5));
        Activity del = host.next();
        AppHost.await(() -> position(del, 311) >= 0);
        assertEquals("待红冲列表", text(del, R.id.tv_title));
        assertEquals("[李四, 120.0元, " + lists.stored(311, "time") + ", 可红冲, 驳回, 红冲]", shown(del, 311));
        // Refusing the request removes the row and sets invoiceStatus to "9".
        tapRequest(del, 311, R.id.bt_refound);
        awaitToast("拒绝废票成功！");
        assertEquals(-1, position(del, 311));
        assertEquals("9", lists.stored(311, "invoiceStatus"));

        // The consumer's void request reaches the open list only by its own refresh, hence the
        // await below.
        host.consumer("invalid", "iid=314");
        AppHost.await(() -> position(del, 314) >= 0);
        assertTrue(shown(del, 314).endsWith("待处理, 同意, 驳回]"));
        tapRequest(del, 314, R.id.bt_delete);
        // While the consumer's refund is pending, reversal is refused with a dialog; agreeing then
        // marks the request as voided with invoiceStatus "5".
        confirm("奖金未退还不能进行红冲功能！");
        tapRequest(del, 314, R.id.bt_agree);
        awaitToast("同意废票成功！");
        assertTrue(shown(del, 314).contains("已同意, 已废票"));
        assertEquals("5", lists.stored(314, "invoiceStatus"));

        host.consumer("refund", "iid=314");
        // After the consumer's refund the status becomes "21", and only then does the row offer
        // the reversal button.
        AppHost.await(() -> "21".equals(requests(del).get(position(del, 314)).getInvoiceStatus()));
        assertTrue(shown(del, 314).endsWith("可红冲, 红冲]"));
        tapRequest(del, 314, R.id.bt_delete);
        InputRedInvoiceCase red = host.next();
        assertEquals("WaitingRedList", red.getIntent().getStringExtra("typeClass"));
        ((EditText) red.findViewById(R.id.tv_chose_name)).setText("多开了一张");
        tap(red.findViewById(R.id.tv_ok));
        until(red::isFinishing);
        assertEquals("314", started().getStringExtra("iid"));
        assertEquals(-1, position(del, 314));
        assertEquals("4", lists.stored(314, "state"));
        assertEquals("多开了一张", lastInvoice().get("chyy").getAsString());
        assertTrue(host.server.state.files.containsKey(lastInvoice().get("id").getAsInt()));
    }

    /** From the list's 对税单 to the month picker; returns the abnormal-invoice screen once it has loaded. */
    private TaxAbnormalListActivity taxScreen(String phone) {
        InvoicedListActivity list = lists.list(phone);
        tap(list.findViewById(R.id.tv_right));
        assertTrue(list.isFinishing());
        TaxAbnormalListActivity tax = host.next();
        // Waits twice: once for the screen's first load, and once for the reload after the month
        // picker's OK.
        AppHost.await(InvoiceListJobsTest::loaded);
        tap(InvoiceListJobsTest.picker().findViewById(R.id.time_selector_ok));
        AppHost.await(InvoiceListJobsTest::loaded);
        return tax;
    }

    @Test
    public void abnormalInvoicesAreRefreshedBeforeTheMonthsTaxList() {
        TaxAbnormalListActivity tax = taxScreen("13800000001");
        assertEquals("[303, 302, 307]", ids(tax).toString());
        tapRow(tax, 302, R.id.main);
        // Tapping row 302 marks only that row as in progress (processState 1) while its state
        // stays "0".
        AppHost.await(() -> data(tax).get(1).getProcessState() == 1);
        // A row nobody tapped is not in progress.
        assertTrue(AppHost.texts(row(tax, R.id.lv_content, 0)).contains("点击查询\n该发票状态"));
        assertEquals("0", data(tax).get(1).getState());
        tap(tax.findViewById(R.id.bt_creat_list));
        // The first dialog starts refreshing every abnormal invoice; the second comes once all are
        // done.
        confirm("为保证你的对税单准确，我们将帮你刷新你的所有异常发票!");
        confirm("异常发票处理完成，可以查看对税单了！");
        // Each row shows its own result: 303 and 307 still 开票中, 302 issued.
        for (int i = 0; i < 3; i++) assertEquals("010".charAt(i) + " 1", data(tax).get(i).getState() + " " + data(tax).get(i).getProcessState());
        assertEquals("1", lists.stored(302, "state"));
        assertTrue(host.server.state.files.containsKey(302));
        // Each still-pending invoice was polled exactly once by the refresh.
        for (int id : new int[]{303, 307}) assertEquals(1, host.row("invoices", id).get("polls").getAsInt());
        TaxListActivity month = host.next();
        // The monthly list receives the current month as yyyy-MM, matching the picker's default.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), month.getIntent().getStringExtra("month"));
        assertTrue(tax.isFinishing());
    }

    @Test
    public void monthWithoutAbnormalInvoicesOpensTheTaxListAtOnce() {
        taxScreen("13800000003");
        // With no abnormal invoices, the monthly tax list starts without any refresh or dialog.
        started();
        TaxListActivity month = host.next();
        String m = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(m, text(month, R.id.tv_right));
        AppHost.await(() -> loaded() && !data(month).isEmpty());
        assertEquals("开票总额￥45.0 数量1", text(month, R.id.tv_warn));
        assertEquals("[331]", ids(month).toString());
    }
}
