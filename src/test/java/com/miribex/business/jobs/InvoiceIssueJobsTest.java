/*
 * Issues invoices from the 代开发票 form for three shops, each logged in by its own phone number and
 * sending through its own route (called bw, nn and hx in the test names). form logs in and opens
 * the tile. issue fills in a person's title and amount and submits. started and finished wait for
 * the result screen to hide its progress image. assertShown then checks that the web viewer loaded
 * the local PDF, that the server row's state reads 1, and that the server's stored file matches
 * the local file in length. Tests steer each case by editing server rows before login: a delay, a
 * shop flag, a first-login flag, or an amount above a limit.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.text;
import static com.miribex.business.AppHost.type;
import static com.miribex.business.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.ui.home.AbnormalInvoiceActivity;
import com.miribex.business.ui.home.CreateInvoiceActivity;
import com.miribex.business.ui.home.FapiaoDetalsActivity;
import com.miribex.business.ui.home.InvoiceResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvoiceIssueJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // The PDF checks read files the app writes under Contans.PDFLOCATION, so the shadow
        // application is granted external storage writes before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static void tap(View v) {
        // After the click, idleFor runs the main-looper tasks due within the next 500 ms of shadow
        // time, so work the click posts or delays has run before the next line.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(Activity a, int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // Waits until the adapter position has a view holder. Unlike the list helper of the same
        // name, it does not scroll, so the position must already be laid out.
        until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void toast(String expected) {
        // Compares only the latest toast, so a later toast with other text keeps the wait going.
        AppHost.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private <T extends Activity> T started() {
        // Peeks instead of taking the intent, so host.next can still take the activity. T is
        // inferred from the assignment, so a different activity type fails there with a
        // ClassCastException.
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return host.next();
    }

    private JsonObject lastInvoice() {
        // The newest invoice is taken as the table's last row, the one the test's own submit
        // added.
        List<JsonObject> l = host.server.state.table("invoices");
        return l.get(l.size() - 1);
    }

    /** Logs in and opens the 代开发票 tile; returns the form once its goods types have loaded. */
    private CreateInvoiceActivity form(String phone) {
        Activity main = host.login(phone, "123456");
        // Position 3 is the fourth home tile. With the default tile order (发票类型, 设置开票, 确认现金, 代开发票,
        // …) that is 代开发票.
        tap(row(main, R.id.recycler_view, 3));
        CreateInvoiceActivity form = host.next();
        // et_input_type fills once the goods types arrive, so typing before that could race the
        // load.
        AppHost.await(() -> text(form, R.id.et_input_type).length() > 0);
        return form;
    }

    /** Issues a person's invoice; returns the result screen once its work is done (upload or failure marked). */
    private InvoiceResultActivity issue(String phone, String title, String money) {
        CreateInvoiceActivity form = form(phone);
        type(form, R.id.et_input_name, title);
        type(form, R.id.et_input_money, money);
        tap(form.findViewById(R.id.btn_ok));
        // started() is inferred as InvoiceResultActivity from finished's parameter.
        return finished(started());
    }

    private static InvoiceResultActivity finished(InvoiceResultActivity res) {
        // The progress image turns GONE when the result screen's work is done, whether upload or
        // failure.
        until(() -> res.findViewById(R.id.gifImg).getVisibility() == View.GONE);
        return res;
    }

    /** The invoice is issued, its PDF is on the server and in the viewer. */
    private File assertShown(InvoiceResultActivity res, JsonObject inv) {
        int id = inv.get("id").getAsInt();
        // The local file is named after the invoice id; for example, invoice 303 is saved as
        // 303.pdf in Contans.PDFLOCATION.
        File pdf = new File(Contans.PDFLOCATION, id + ".pdf");
        assertEquals(View.VISIBLE, res.findViewById(R.id.ll_layout).getVisibility());
        // The viewer URL embeds File.toString of that path, so the expected string is built the
        // same way.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + pdf, shadowOf((WebView) res.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("1", inv.get("state").getAsString());
        assertEquals("%PDF", new String(host.server.state.files.get(id), 0, 4));
        // Equal lengths show the uploaded copy on the server is the whole local file, not just its
        // header.
        assertEquals(pdf.length(), host.server.state.files.get(id).length);
        return pdf;
    }

    private static void assertSharesFile(File pdf) {
        // Takes the next started intent, which must be the chooser the share tap opened. The send
        // intent inside it carries the PDF's file Uri.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void bwShopClearsAbnormalInvoicesThenIssuesForACompany() {
        CreateInvoiceActivity form = form("13800000001");
        type(form, R.id.et_input_name, "上海云");
        // Typing the prefix shows title suggestions. The second one is taken here, after the first
        // one's name was checked below.
        View pick = row(form, R.id.recyclerview, 1);
        assertEquals("上海云海物流有限公司", ((TextView) row(form, R.id.recyclerview, 0).findViewById(R.id.tv_name)).getText());
        tap(pick);
        assertEquals("上海云帆科技有限公司", text(form, R.id.et_input_name));
        // Picking a suggestion fills both the title and its tax number.
        assertEquals("91310115MA1H7XXX1A", text(form, R.id.et_input_sh));
        tap(form.findViewById(R.id.rb_company));
        type(form, R.id.et_input_money, "100");
        tap(form.findViewById(R.id.btn_ok));

        // Shop 1 has abnormal invoices, so submitting opens the abnormal screen instead of the
        // result screen.
        AbnormalInvoiceActivity abnormal = started();
        assertEquals("张三", ((TextView) row(abnormal, R.id.lv_content, 0).findViewById(R.id.tv_name)).getText());
        // The first tap on the row only reports that issuing is still running; the second tap
        // completes it.
        tap(row(abnormal, R.id.lv_content, 0).findViewById(R.id.main));
        toast("开票中，请稍后再查!");
        tap(row(abnormal, R.id.lv_content, 0).findViewById(R.id.main));
        // The row counts as done once the server holds invoice 303's file; its state then reads 1.
        AppHost.await(() -> host.server.state.files.containsKey(303));
        assertEquals("1", host.row("invoices", 303).get("state").getAsString());
        // bt_creat_list handles all rows at once and ends with an AlertDialog saying the abnormal
        // invoices are cleared.
        tap(abnormal.findViewById(R.id.bt_creat_list));
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("异常发票处理完成，可以开票了!", ((TextView) done.findViewById(android.R.id.message)).getText());
        // The batch updates the row it refreshes: the issued first row, tapped last, stays issued;
        // the two still being issued end handled and 开票中, as a tap leaves them.
        List<InvoicedListEntity.DataBean> rows = InvoiceListJobsTest.data(abnormal);
        assertEquals("1", rows.get(0).getState());
        for (int i = 1; i < 3; i++) assertEquals("1 0", rows.get(i).getProcessState() + " " + rows.get(i).getState());
        // Confirming the dialog continues the interrupted submit, which now reaches the result
        // screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        InvoiceResultActivity res = finished(started());
        JsonObject inv = lastInvoice();
        assertShown(res, inv);
        assertEquals("上海云帆科技有限公司", inv.get("title").getAsString());
        assertEquals("91310115MA1H7XXX1A", inv.get("customercode").getAsString());
        assertEquals("business", inv.get("buyerType").getAsString());
        // The form's 100 reaches the server as price 100.0; the delta of 0 demands an exact match.
        assertEquals(100.0, inv.get("price").getAsDouble(), 0);
    }

    @Test
    public void nnShopIssuesForAPersonAndSharesThePdf() {
        // The NN shop's first login forces a password change before any other screen.
        host.row("shops", 2).addProperty("firstlogin", "0");
        // A title containing + is stored as typed, and the person option is sent as buyerType
        // customer.
        InvoiceResultActivity res = issue("13800000002", "王小明+李华", "66");
        JsonObject inv = lastInvoice();
        File pdf = assertShown(res, inv);
        assertEquals("王小明+李华", inv.get("title").getAsString());
        assertEquals("customer", inv.get("buyerType").getAsString());
        // The share button on the result screen opens a chooser for the same local PDF that
        // assertShown returned.
        tap(res.findViewById(R.id.share_invoice));
        assertSharesFile(pdf);
    }

    @Test
    public void hxShopIssuesThroughTheInvoiceWebPlatform() {
        InvoiceResultActivity res = issue("13800000003", "李华", "45");
        assertShown(res, lastInvoice());
        // On this route, success leaves this download message in tv_load_txt.
        assertEquals("发票开具成功，正在下载...", text(res, R.id.tv_load_txt));
    }

    /** In both, the result screen hides its progress image only when set_shop_invoice_state has been answered. */
    @Test
    public void hxPlatformRefusalIsMarkedFailed() {
        // An amount of 6000 is refused on this route; the server row's state becomes 2, and the
        // downloaded-invoice layout stays hidden.
        InvoiceResultActivity res = issue("13800000003", "李华", "6000");
        assertEquals("2", lastInvoice().get("state").getAsString());
        // The refusal reason is shown followed by a hint to check the invoice list.
        assertEquals("开票金额超过税控设备单张限额5000元 请到发票列表中查询发票状态！", text(res, R.id.tv_load_txt));
        assertEquals(View.GONE, res.findViewById(R.id.ll_layout).getVisibility());
    }

    /** With no abnormal invoices the form goes straight to the result screen, which polls six times. */
    @Test
    public void bwStillIssuingAfterTheLastPollIsMarkedFailed() {
        // A bwDelay of 10 on shop 1 keeps the invoice issuing longer than the result screen keeps
        // polling.
        host.row("shops", 1).addProperty("bwDelay", 10);
        // Replaces every 0 or 3 in each state with 1; for example, "3" becomes "1" while "2"
        // stays. No row is left in a state that sends the form to the abnormal screen.
        host.server.state.table("invoices").forEach(r -> r.addProperty("state", r.get("state").getAsString().replaceAll("[03]", "1")));
        InvoiceResultActivity res = issue("13800000001", "王小明", "66");
        assertEquals("2", lastInvoice().get("state").getAsString());
        // When polling ends, the server row's state is 2 and the screen shows the still-issuing
        // message.
        assertEquals("开票中，请稍后再查!", text(res, R.id.tv_load_txt));
    }

    @Test
    public void nnRefusalIsMarkedFailed() {
        host.row("shops", 2).addProperty("firstlogin", "0");
        // This route's refusal of 6000 shows the bare reason both on screen and as a toast.
        InvoiceResultActivity res = issue("13800000002", "王小明", "6000");
        assertEquals("2", lastInvoice().get("state").getAsString());
        assertEquals("开票金额超过税控设备单张限额5000元", text(res, R.id.tv_load_txt));
        assertEquals("开票金额超过税控设备单张限额5000元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stoppedShopAndPersonFormChecksSendNothing() {
        // Sets shop 1's flag to 2 before login; this check comes after all the form checks below.
        host.row("shops", 1).addProperty("flag", 2);
        CreateInvoiceActivity form = form("13800000001");
        // The table size is taken before any tap, so the final assertion proves no check sent an
        // invoice.
        int before = host.server.state.table("invoices").size();
        tap(form.findViewById(R.id.btn_ok));
        toast("发票抬头不能为空！");
        type(form, R.id.et_input_name, "张");
        tap(form.findViewById(R.id.btn_ok));
        toast("开票金额不能为空！");
        // 10000 is refused, while 9999.99 passes the amount check, showing the limit applies from
        // 10000 upward.
        type(form, R.id.et_input_money, "10000");
        tap(form.findViewById(R.id.btn_ok));
        toast("您的商户开票金额大于等于10000元不能开票!");
        type(form, R.id.et_input_money, "9999.99");
        // With title and amount valid, only the shop flag blocks the submit.
        tap(form.findViewById(R.id.btn_ok));
        toast("店铺已停止运营，不能开具发票！");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(before, host.server.state.table("invoices").size());
    }

    @Test
    public void companyNeedsATaxNumberOf15To20LettersOrDigits() {
        CreateInvoiceActivity form = form("13800000001");
        type(form, R.id.et_input_name, "张");
        type(form, R.id.et_input_money, "100");
        // Choosing company makes the tax number required, so the same title and amount that pass
        // for a person are now refused.
        tap(form.findViewById(R.id.rb_company));
        tap(form.findViewById(R.id.btn_ok));
        toast("税号不能为空！");
        // This tax number contains a hyphen, which is not a letter or digit, so the format check
        // refuses it.
        type(form, R.id.et_input_sh, "91310115-MA1H7XXX");
        tap(form.findViewById(R.id.btn_ok));
        toast("您输入的发票税号格式不对！");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void issuedInvoiceOpensInTheViewerAndShares() throws Exception {
        Activity main = host.login("13800000001", "123456");
        // Position 4 is the 开票列表 tile, which opens the invoice list.
        tap(row(main, R.id.recycler_view, 4));
        Activity list = host.next();
        View first = row(list, R.id.lv_content, 0);
        assertEquals("上海云帆科技有限公司", ((TextView) first.findViewById(R.id.tv_name)).getText());
        tap(first.findViewById(R.id.main));
        FapiaoDetalsActivity detail = started();
        // The newest row is invoice 305, so opening it downloads 305.pdf into Contans.PDFLOCATION.
        File pdf = new File(Contans.PDFLOCATION, "305.pdf");
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + pdf, shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        // The file is read from disk to show it is a PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        tap(detail.findViewById(R.id.bt_share));
        assertSharesFile(pdf);
    }
}
