/*
 * Tests the invoice list opened from the 开票列表 tile and keeps static helpers that other tests call,
 * such as loaded and data. The helpers read the list's rows straight from its BaseQuickAdapter and
 * scroll a row into view before tapping it. They also pick popup-menu items, turn date-picker
 * wheels and confirm dialogs, and each waits on AppHost until the screen has caught up. The tests
 * cover paging and the two filters, a consumers-only shop's dated search with its total, and taps
 * on pending, issued, failed and abnormal rows. Each outcome is checked against both the row bean
 * and the server row.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.ui.home.CreateInvoiceActivity;
import com.miribex.business.ui.home.FapiaoDetalsActivity;
import com.miribex.business.ui.home.InvoicedListActivity;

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
import java.util.ArrayList;
import java.util.List;

/** Jobs 24-28: the invoice list (InvoicedListActivity). Its helpers serve RedAndVoidJobsTest too. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListJobsTest {
    /**
     * main is set by list() so tests can return to the home screen after opening the list.
     */
    AppHost host;
    Activity main;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps a view; the looper then runs what ButterKnife posts to take the next tap. */
    static void tap(View v) {
        // Clearing the toasts first means awaitToast and getTextOfLatestToast only see what this
        // tap produced.
        ShadowToast.reset();
        v.performClick();
        AppHost.idle();
    }

    static void awaitToast(String text) {
        AppHost.await(() -> ShadowToast.showedToast(text));
    }

    static View row(Activity a, int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // Scrolling first makes RecyclerView lay out the position. Scrolling to the first unloaded
        // position is also what triggers the next page.
        rv.scrollToPosition(pos);
        AppHost.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The rows of the screen's list lv_content. */
    @SuppressWarnings("unchecked")
    static <T> List<T> items(Activity a) {
        // The adapter's data list is the screen's current rows. T is inferred by the caller, so a
        // wrong type fails only where an element is used.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(R.id.lv_content)).getAdapter()).getData();
    }

    static List<InvoicedListEntity.DataBean> data(Activity a) {
        return items(a);
    }

    /**
     * Ids in displayed order, so a test can compare the whole sequence as one string.
     */
    static List<Integer> ids(Activity a) {
        List<Integer> l = new ArrayList<>();
        for (InvoicedListEntity.DataBean b : data(a)) l.add(b.getId());
        return l;
    }

    static InvoicedListEntity.DataBean bean(Activity a, int id) {
        // An id not in the list gives indexOf −1, and get(−1) throws.
        return data(a).get(ids(a).indexOf(id));
    }

    /** Taps a child view of the row that holds the invoice with this id. */
    static void tapRow(Activity a, int id, int child) {
        tap(row(a, R.id.lv_content, ids(a).indexOf(id)).findViewById(child));
    }

    /** Picks an item of the popup menu that the anchor opens. */
    static void pick(Activity a, int anchor, int item) {
        tap(a.findViewById(anchor));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
    }

    /** The date picker that is showing. */
    static Dialog picker() {
        // The date picker is recognised by its time_selector_ok button. Returns null when none is
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.time_selector_ok) != null) return d;
        return null;
    }

    /** Opens the date picker of the field, turns the given wheels to the given values, and confirms. */
    static void choose(Activity a, int field, int... wheelAndValue) {
        // The arguments come in pairs of wheel id and value; for example, time_selector_year with
        // 2017 turns only the year wheel. An odd count throws at i + 1.
        tap(a.findViewById(field));
        Dialog d = picker();
        for (int i = 0; i < wheelAndValue.length; i += 2) {
            NumberPicker p = d.findViewById(wheelAndValue[i]);
            int old = p.getValue();
            p.setValue(wheelAndValue[i + 1]);
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand with the old and new values, just as a user's turn would.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, old, wheelAndValue[i + 1]);
        }
        tap(d.findViewById(R.id.time_selector_ok));
    }

    /** Waits for a showing dialog of the app with this message, and taps its 确定. */
    static void confirm(String message) {
        // A one-element array lets the lambda hand back the dialog. If several showing dialogs
        // match, the last one found is used.
        AlertDialog[] found = new AlertDialog[1];
        AppHost.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(message)) found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        found[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** True when no loading dialog shows. */
    static boolean loaded() {
        // Any showing dialog with the 加载中... text means a request is still running.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("加载中...")) return false;
        return true;
    }

    static Intent started() {
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Peeks rather than takes the intent, so host.next can still take the started activity
        // afterwards.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    String stored(int id, String field) {
        // Reads an invoice field from the server row as a string, to compare with what the app
        // shows.
        return host.row("invoices", id).get(field).getAsString();
    }

    /** Logs in and opens the list from the home tile 开票列表. */
    InvoicedListActivity list(String phone) {
        main = host.login(phone, "123456");
        // Position 4 is the 开票列表 tile of the default home grid.
        tap(row(main, R.id.recycler_view, 4));
        InvoicedListActivity list = host.next();
        // Waits for both the loading dialog to close and the first rows to arrive, since an empty
        // list can show before loading starts.
        AppHost.await(() -> loaded() && !data(list).isEmpty());
        return list;
    }

    @Test
    public void ownAndConsumersInvoicesPageAndFilter() {
        for (int i = 0; i < 10; i++) {
            // Ten copies of invoice 301 get ids 290–299 and times one day apart, enough to spill
            // onto a second page.
            JsonObject r = host.row("invoices", 301).deepCopy();
            r.addProperty("id", 290 + i);
            r.addProperty("time", String.format("2020-01-%02d 10:00:00", 10 + i));
            host.server.state.table("invoices").add(r);
        }
        InvoicedListActivity list = list("13800000001");
        assertEquals("开票列表", text(list, R.id.tv_title));
        assertEquals("[305, 304, 303, 302, 307, 301, 306, 299, 298, 297]", ids(list).toString());
        // The first page holds ten rows. Scrolling to position 10 loads the remaining seven, for
        // 17 in all.
        row(list, R.id.lv_content, 10);
        AppHost.await(() -> data(list).size() == 17);
        assertEquals("[296, 295, 294, 293, 292, 291, 290]", ids(list).subList(10, 17).toString());

        // Item 2 of the state menu labels it 已开票, and only those rows remain, ten of them.
        pick(list, R.id.iv_class, 2);
        AppHost.await(() -> data(list).size() == 10);
        assertEquals("已开票", text(list, R.id.iv_class));
        assertEquals("[305, 301, 299, 298, 297, 296, 295, 294, 293, 292]", ids(list).toString());
        // Item 1 of the source menu switches to consumer invoices, which here are four rows.
        pick(list, R.id.ll_all, 1);
        AppHost.await(() -> data(list).size() == 4);
        assertEquals("消费者开票", text(list, R.id.iv_down_menu));
        assertEquals("[311, 313, 312, 314]", ids(list).toString());
        // No consumer invoice matches item 1 of the state menu, so the list shows its empty view.
        pick(list, R.id.iv_class, 1);
        AppHost.await(() -> data(list).isEmpty());
        assertTrue(AppHost.texts(list.findViewById(R.id.lv_content)).contains("暂无数据"));
    }

    @Test
    public void consumersOnlyShopSearchesADateRangeWithItsTotal() {
        // Status 1 on shop 1's customized entry turns the screen into a consumers-only list,
        // hiding the source menu.
        host.server.state.table("shops").get(0).getAsJsonArray("customized").get(0).getAsJsonObject().addProperty("status", 1);
        InvoicedListActivity list = list("13800000001");
        assertEquals("消费者开票列表", text(list, R.id.tv_title));
        assertEquals(View.GONE, list.findViewById(R.id.iv_down_menu).getVisibility());
        assertEquals("[311, 313, 312, 314]", ids(list).toString());
        tap(list.findViewById(R.id.iv_seach));
        // A search with neither time set is refused before any request.
        assertEquals("请选择开始时间或结束时间！", ShadowToast.getTextOfLatestToast());
        choose(list, R.id.tv_start_time, R.id.time_selector_hour, 0, R.id.time_selector_minute, 0);
        // The start time's hour and minute are set to 0, then an end year of 2017 puts the end
        // before the start, so the search is refused.
        choose(list, R.id.tv_end_time, R.id.time_selector_year, 2017);
        tap(list.findViewById(R.id.iv_seach));
        assertEquals("结束时间必须大于开始时间！", ShadowToast.getTextOfLatestToast());

        // With the end moved to 2100 the range covers only invoice 311, and tv_warn shows its
        // total and count.
        choose(list, R.id.tv_end_time, R.id.time_selector_year, 2100);
        tap(list.findViewById(R.id.iv_seach));
        AppHost.await(() -> data(list).size() == 1);
        assertEquals(311, data(list).get(0).getId());
        assertEquals("开票总额￥120.0 数量1", text(list, R.id.tv_warn));
        // A state filter picked during the search keeps its time range.
        pick(list, R.id.iv_class, 2);
        AppHost.await(InvoiceListJobsTest::loaded);
        assertEquals("[311]", ids(list).toString());
    }

    @Test
    public void refreshingPendingInvoices() throws Exception {
        // A price of 6000 on invoice 303 makes its check on the second tap refuse it with the
        // limit reason.
        host.row("invoices", 303).addProperty("price", 6000);
        InvoicedListActivity list = list("13800000001");
        tapRow(list, 302, R.id.main);
        // The first tap on a pending row only reports that issuing is still running, and the bean
        // keeps state 0.
        awaitToast("开票中，请稍后再查!");
        assertEquals("0", bean(list, 302).getState());
        tapRow(list, 302, R.id.main);
        Intent shown = started();
        assertEquals(FapiaoDetalsActivity.class.getName(), shown.getComponent().getClassName());
        // The second tap opens the detail screen with the invoice id passed as a string extra.
        assertEquals("302", shown.getStringExtra("iid"));
        assertEquals("1", bean(list, 302).getState());
        assertEquals("1", stored(302, "state"));
        // ISO-8859-1 maps each byte to one char, so the %PDF prefix can be checked on binary data.
        assertTrue(new String(host.server.state.files.get(302), "ISO-8859-1").startsWith("%PDF"));

        tapRow(list, 303, R.id.main);
        awaitToast("开票中，请稍后再查!");
        tapRow(list, 303, R.id.main);
        awaitToast("开票失败，请重新开票!");
        // The refusal sets the bean and the server row to 2 and stores the limit message as the
        // reason.
        assertEquals("2", bean(list, 303).getState());
        assertEquals("开票金额超过税控设备单张限额5000元", stored(303, "reason"));
    }

    @Test
    public void openingIssuedInvoicesDownloadsTheirPdf() throws Exception {
        // The local files are named after invoice ids 301 and 311.
        File own = new File(Contans.PDFLOCATION, "301.pdf"), consumers = new File(Contans.PDFLOCATION, "311.pdf");
        InvoicedListActivity list = list("13800000001");
        tapRow(list, 301, R.id.main);
        assertEquals("301", started().getStringExtra("iid"));
        // The PDF is on disk by the time the start is seen; the detail screen is then taken with
        // host.next.
        assertTrue(new String(Files.readAllBytes(own.toPath()), "ISO-8859-1").startsWith("%PDF"));
        FapiaoDetalsActivity pdf = host.next();
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("viewer.html?file=" + own));

        // Invoice 311 is a consumer invoice, so the list must switch source before its row exists.
        pick(list, R.id.ll_all, 1);
        AppHost.await(() -> ids(list).contains(311));
        tapRow(list, 311, R.id.main);
        assertEquals("311", started().getStringExtra("iid"));
        assertTrue(consumers.length() > 0);
    }

    @Test
    public void reissuingAFailedInvoiceOpensTheFilledForm() {
        InvoicedListActivity list = list("13800000001");
        // Tapping invoice 304's row opens the issuing form instead of a viewer.
        tapRow(list, 304, R.id.main);
        CreateInvoiceActivity form = host.next();
        assertEquals("北京星海贸易有限公司", text(form, R.id.et_input_name));
        // The amount is prefilled from the stored price, printed with one decimal.
        assertEquals("300.0", text(form, R.id.et_input_money));
    }

    @Test
    public void checkingAnAbnormalInvoiceCompletesItsReversal() {
        InvoicedListActivity list = list("13800000001");
        tapRow(list, 306, R.id.main);
        // The abnormal row also needs two taps, the first only reporting that issuing is running.
        awaitToast("开票中，请稍后再查!");
        tapRow(list, 306, R.id.main);
        // The second tap finishes the reversal: row 306's bean and server state become 4, its row
        // shows 被红冲, and invoice 307 on the server reads 1.
        awaitToast("红冲成功");
        assertEquals("4", bean(list, 306).getState());
        assertTrue(AppHost.texts(row(list, R.id.lv_content, ids(list).indexOf(306))).contains("被红冲"));
        assertEquals("4", stored(306, "state"));
        assertEquals("1", stored(307, "state"));
    }
}
