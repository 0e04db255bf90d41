/*
 * Tests the orders tab, the statement screen and goods management, with the server's order and
 * goods rows as the expected data. List rows are read from each RecyclerView's BaseQuickAdapter.
 * The day headers are read through the PowerfulStickyDecoration's listener, which is reached by
 * reflection. pickDate and popupPick drive the date dialog and the pay type popup the way a user
 * would. Consumer payments made through host.consumer are pushed to the app and reload the list,
 * so tests wait for the expected row count after each one. The goods tests cover setting a
 * default, deleting, adding with a tax code found by search, and the search's empty and no-match
 * answers.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.click;
import static com.miribex.business.AppHost.toast;
import static com.miribex.business.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.entity.GoodsMageBean;
import com.miribex.business.entity.RecoderListEntity;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.fragment.OrderFragment;
import com.miribex.business.ui.home.OrderAccoutActivity;
import com.miribex.business.ui.user.goods.AddGoodsActivity;
import com.miribex.business.ui.user.goods.GoodsManageActivity;
import com.miribex.business.ui.user.goods.SearchGoodsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;

/** Jobs 33 (orders tab), 34 (statement net of fees), 42/43 (goods) and SearchGoodsActivity (issues 7, 13). */
@RunWith(RobolectricTestRunner.class)
public class OrderAndGoodsJobsTest {
    /**
     * The running app and its server, replaced in every setUp.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static String day(int daysAgo) {
        // Date daysAgo whole days before now, as yyyy-MM-dd; the long literal makes the product
        // long, so no int overflow occurs.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> data(RecyclerView rv) {
        // The adapter's backing list, meaning every loaded row, whether or not it is laid out.
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    static <T> List<String> each(RecyclerView rv, Function<T, Object> f) {
        List<String> out = new ArrayList<>();
        // Each row is mapped through f and turned to text, so ids and names compare as strings.
        for (Object o : data(rv)) out.add(String.valueOf(f.apply((T) o)));
        return out;
    }

    /** The row's view at an adapter position, laid out as on screen. */
    static View row(RecyclerView rv, int position) {
        // Scrolling makes the RecyclerView bind the row, since findViewHolderForAdapterPosition
        // gives null for rows that are not laid out; scrolling to the end also lets the list load
        // more.
        rv.scrollToPosition(position);
        AppHost.idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The sticky day headers, "date text" for each group. */
    static List<String> headers(RecyclerView rv) throws Exception {
        // The decoration keeps its group listener in a private field, read here to ask for group
        // names and header views.
        Field f = PowerfulStickyDecoration.class.getDeclaredField("mListener");
        f.setAccessible(true);
        PowerGroupListener l = (PowerGroupListener) f.get(rv.getItemDecorationAt(0));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data(rv).size(); i++) {
            // A header is added at the first row and wherever the group name changes, so rows from
            // today, today and yesterday give two headers, each as its view's texts joined by
            // spaces.
            if (i == 0 || !l.getGroupName(i).equals(l.getGroupName(i - 1))) out.add(String.join(" ", AppHost.texts(l.getGroupView(i))));
        }
        return out;
    }

    /** Opens the date picker of the field, turns its wheels to the day and confirms. */
    static void pickDate(TextView field, int daysAgo) {
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        int[] ids = {R.id.time_selector_year, R.id.time_selector_month, R.id.time_selector_day};
        // Calendar months start at 0, so one is added to match the month wheel.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            NumberPicker p = d.findViewById(ids[i]);
            int old = p.getValue();
            p.setValue(values[i]);
            // setValue does not notify the listener, so the listener is called by hand with the
            // old and new values, as a user's turn would.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, old, values[i]);
        }
        d.findViewById(R.id.time_selector_ok).performClick();
        AppHost.idle();
    }

    /** Taps a row of the list popup (QMUIListPopup) last shown over the activity. */
    static void popupPick(Activity a, int position) {
        // The popup is a window of its own; the last view added to the window manager is taken as
        // the popup.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ListView list = find(views.get(views.size() - 1), ListView.class);
        // Calls the popup's item listener with a freshly made row view, and with the position also
        // used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.idle();
    }

    static <V extends View> V find(View v, Class<V> type) {
        // Depth-first, checking the view itself before its children; null when no view of the type
        // is found.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private MainActivity ordersTab() {
        MainActivity main = host.login("13800000001", "123456");
        click(main, R.id.rb_order);
        return main;
    }

    private static List<String> ids(RecyclerView rv) {
        return each(rv, (RecoderListEntity.DataBean b) -> b.getId());
    }

    @Test
    public void ordersTabListsPaidOrdersByDayLoadsMoreAndShowsAConsumersPayment() throws Exception {
        MainActivity main = ordersTab();
        RecyclerView rv = main.findViewById(R.id.lv_content);
        // The first page holds three paid orders, with the newest day first.
        AppHost.await(() -> data(rv).size() == 3);
        assertEquals(Arrays.asList("202", "201", "203"), ids(rv));
        assertEquals(Arrays.asList(day(0) + " 收入: 156.50元", day(1) + " 收入: 58.00元"), headers(rv));
        assertEquals(Arrays.asList("李四 | 13900000002", "120.0元", "建行支付"), AppHost.texts(row(rv, 0)).subList(1, 4));

        // pushed counts the pushes the payment sent; one push makes the app reload to four rows,
        // and today's total grows by 20 to 176.50.
        JsonObject paid = host.consumer("pay", "sid=1&price=20&payType=UP");
        assertEquals(1, paid.get("pushed").getAsInt());
        AppHost.await(() -> data(rv).size() == 4);
        assertTrue(ids(rv).contains(paid.getAsJsonObject("data").get("id").getAsString()));
        assertEquals(day(0) + " 收入: 176.50元", headers(rv).get(0));

        for (int i = 0; i < 8; i++) {
            host.consumer("pay", "sid=1&price=1&payType=CCB");
            // Each push reloads the list: wait for that reply, so that none is pending at the load-more.
            int rows = 5 + i;
            AppHost.await(() -> data(rv).size() == rows);
        }
        // Asking for the last row scrolls to the end, which starts the load-more; the wait below
        // sees its single new row.
        row(rv, 12);
        AppHost.await(() -> data(rv).size() == 13);
        // The next day back, without repeating yesterday's order.
        assertEquals(Arrays.asList("203", "204"), ids(rv).subList(11, 13));
        assertEquals(day(2) + " 收入: 15.00元", headers(rv).get(2));
    }

    @Test
    public void ordersTabPullToRefreshShowsAllAgainAndLoadsWhenTurned() throws Exception {
        MainActivity main = ordersTab();
        RecyclerView rv = main.findViewById(R.id.lv_content);
        AppHost.await(() -> data(rv).size() == 3);
        click(main, R.id.iv_down_menu);
        // Popup position 1 is the filter the next test shows as 现金支付; with it, the push-triggered
        // reload keeps only order 201.
        popupPick(main, 1);
        host.consumer("pay", "sid=1&price=20&payType=UP");
        AppHost.await(() -> ids(rv).equals(Arrays.asList("201")));
        ((OrderFragment) main.fragments.get(1)).onRefresh();
        assertEquals("全部", AppHost.text(main, R.id.iv_down_menu));
        AppHost.await(() -> data(rv).size() == 4);
        // Turned on the orders tab, the rebuilt tab loads its list at once.
        RecyclerView again = host.recreate(main).findViewById(R.id.lv_content);
        AppHost.await(() -> data(again).size() == 4);
    }

    @Test
    public void ordersTabSearchesADateRangeWithThePayTypeFilter() {
        MainActivity main = ordersTab();
        RecyclerView rv = main.findViewById(R.id.lv_content);
        AppHost.await(() -> data(rv).size() == 3);
        click(main, R.id.iv_seach);
        // The search checks the start date, then the end date, then that the end comes after the
        // start, so the same day for both is refused.
        assertEquals("哎呀，你还没选择开始时间!", toast());
        pickDate(main.findViewById(R.id.tv_start_time), 0);
        click(main, R.id.iv_seach);
        assertEquals("哎呀，你还没选择结束时间!", toast());
        pickDate(main.findViewById(R.id.tv_end_time), 0);
        click(main, R.id.iv_seach);
        assertEquals("结束时间必须大于开始时间！", toast());

        // Going three days back brings in 204 and 205, which are older than the first page.
        pickDate(main.findViewById(R.id.tv_start_time), 3);
        assertEquals(day(3), ((TextView) main.findViewById(R.id.tv_start_time)).getText().toString());
        click(main, R.id.iv_seach);
        AppHost.await(() -> data(rv).size() == 5);
        assertEquals(Arrays.asList("202", "201", "203", "204", "205"), ids(rv));

        click(main, R.id.iv_down_menu);
        // Popup position 1 keeps 201 and 204; position 2 below keeps the other three.
        popupPick(main, 1);
        assertEquals("现金支付", ((TextView) main.findViewById(R.id.iv_down_menu)).getText().toString());
        click(main, R.id.iv_seach);
        AppHost.await(() -> data(rv).size() == 2);
        assertEquals(Arrays.asList("201", "204"), ids(rv));
        click(main, R.id.iv_down_menu);
        popupPick(main, 2);
        click(main, R.id.iv_seach);
        AppHost.await(() -> data(rv).size() == 3);
        assertEquals(Arrays.asList("202", "203", "205"), ids(rv));
    }

    @Test
    public void statementShowsOnlineOrdersNetOfTheServersChannelFees() throws Exception {
        MainActivity main = ordersTab();
        click(main, R.id.iv_order_list);
        OrderAccoutActivity account = host.next();
        RecyclerView rv = account.findViewById(R.id.lv_content);
        AppHost.await(() -> data(rv).size() == 2);
        // Cash order 201 is missing, as the statement lists only online orders.
        assertEquals(Arrays.asList("202", "203"), ids(rv));
        // CCB 120 at 0.003 and UP 58 at the server's 0.0055 (not the default 0.003).
        assertEquals(Arrays.asList(day(0) + " 实到总额: 119.64元", day(1) + " 实到总额: 57.68元"), headers(rv));

        pickDate(account.findViewById(R.id.tv_start_time), 3);
        pickDate(account.findViewById(R.id.tv_end_time), 0);
        click(account, R.id.iv_down_menu);
        popupPick(account, 1);
        click(account, R.id.iv_seach);
        AppHost.await(() -> data(rv).size() == 1);
        // 205 (CCB, 3 days ago) is reversed (invoice state 4) and left out.
        assertEquals(Arrays.asList("202"), ids(rv));
        // Pulled to refresh, the filter goes back to 全部 with the label.
        account.onRefresh();
        AppHost.await(() -> data(rv).size() == 2);
    }

    private GoodsManageActivity goods() {
        // Logs in, opens goods management from the my tab and waits for the two goods outside the
        // default list.
        MainActivity main = host.login("13800000001", "123456");
        click(main, R.id.rb_my);
        click(main, R.id.tv_goods_manager);
        GoodsManageActivity goods = host.next();
        AppHost.await(() -> data(goods.findViewById(R.id.recycler_view)).size() == 2);
        return goods;
    }

    private static List<String> names(RecyclerView rv) {
        return each(rv, (GoodsMageBean.DataBean b) -> b.getName());
    }

    @Test
    public void goodsListSetsTheDefaultAndDeletes() throws Exception {
        GoodsManageActivity goods = goods();
        RecyclerView defaults = goods.findViewById(R.id.lv_defuat), others = goods.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("餐饮服务"), names(defaults));
        assertEquals(Arrays.asList("日用品", "停车费"), names(others));
        assertEquals(Arrays.asList("日用品", "件", "0.13"), AppHost.texts(row(others, 0)).subList(0, 3));

        // Setting 日用品 as default makes the server give goods 102 order 10 and goods 101 order 0,
        // and the former default moves into the other list.
        row(others, 0).findViewById(R.id.bt_set).performClick();
        AppHost.await(() -> names(defaults).equals(Arrays.asList("日用品")));
        assertEquals("10", host.row("goods", 102).get("order").getAsString());
        assertEquals("0", host.row("goods", 101).get("order").getAsString());
        assertEquals(Arrays.asList("餐饮服务", "停车费"), names(others));

        // Row 1 is now 停车费, goods 103; deleting it leaves only the former default in the other
        // list.
        row(others, 1).findViewById(R.id.bt_delete).performClick();
        AppHost.await(() -> names(others).equals(Arrays.asList("餐饮服务")));
        assertEquals("删除成功", toast());
        assertEquals(null, host.row("goods", 103));

        // The default deleted, its list shows no row.
        row(defaults, 0).findViewById(R.id.bt_quit).performClick();
        AppHost.await(() -> host.row("goods", 102) == null);
        AppHost.until(() -> defaults.getChildCount() == 0);
        assertEquals(Arrays.asList("餐饮服务"), names(others));
    }

    @Test
    public void addGoodsChecksItsFieldsLinksACodeFromTheSearchAndSaves() throws Exception {
        GoodsManageActivity goods = goods();
        click(goods, R.id.tv_right);
        AddGoodsActivity add = host.next();
        int[] fields = {R.id.et_name, R.id.et_ruler, R.id.et_unit, R.id.et_price};
        String[] values = {"停车费(小车)", "5座+7座", "次", "12.5"};
        String[] missing = {"商品名字不能为空！", "规格型号不能为空！", "计量单位不能为空！", "单价不能为空！"};
        // Save is tapped before each field is filled, so the missing-field toasts come in order:
        // name, specification, unit, price.
        for (int i = 0; i < fields.length; i++) {
            click(add, R.id.bt_save);
            assertEquals(missing[i], toast());
            type(add, fields[i], values[i]);
        }

        click(add, R.id.tv_code);
        SearchGoodsActivity search = host.next();
        type(search, R.id.et_name, "停车");
        click(search, R.id.tv_seach);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        AppHost.await(() -> data(found).size() == 1);
        assertEquals(Arrays.asList("停车服务", "3040502020200000000"), AppHost.texts(row(found, 0)));
        // Tapping a result hands its code back to AddGoodsActivity and finishes the search.
        row(found, 0).performClick();
        AppHost.idle();
        assertTrue(search.isFinishing());
        assertEquals("3040502020200000000", ((TextView) add.findViewById(R.id.tv_code)).getText().toString());

        click(add, R.id.tv_tax);
        ListView taxes = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_pop_menu_list);
        // The first tax option shows 9%, which the server stores as 0.09.
        taxes.performItemClick(null, 0, 0);
        assertEquals("9%", ((TextView) add.findViewById(R.id.tv_tax)).getText().toString());
        click(add, R.id.bt_save);
        AppHost.await(() -> "添加成功".equals(toast()));
        // The new goods is the last row of the table.
        JsonObject r = host.server.state.table("goods").get(host.server.state.table("goods").size() - 1);
        assertEquals("停车费(小车) 次 5座+7座 12.5 0.09 3040502020200000000", String.join(" ", r.get("name").getAsString(), r.get("unit").getAsString(),
                r.get("specifications").getAsString(), r.get("price").getAsString(), r.get("taxrate").getAsString(), r.get("code").getAsString()));
        // Going back reloads the list with the new goods appended and the default list unchanged.
        click(add, R.id.tv_back);
        RecyclerView others = goods.findViewById(R.id.recycler_view);
        AppHost.await(() -> names(others).size() == 3);
        assertEquals(Arrays.asList("日用品", "停车费", "停车费(小车)"), names(others));
        assertEquals(Arrays.asList("餐饮服务"), names(goods.findViewById(R.id.lv_defuat)));
    }

    @Test
    public void searchGoodsFromTheGoodsListOnlyShowsWhatMatches() {
        GoodsManageActivity goods = goods();
        click(goods, R.id.tv_seach);
        SearchGoodsActivity search = host.next();
        // An empty name is refused, a name with no match gives a toast, and a code fragment
        // matches two rows.
        click(search, R.id.tv_seach);
        assertEquals("商品名称不能为空！", toast());
        type(search, R.id.et_name, "没有这种");
        click(search, R.id.tv_seach);
        AppHost.await(() -> "没有找到相关商品！".equals(toast()));
        type(search, R.id.et_name, "1060");
        click(search, R.id.tv_seach);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        AppHost.await(() -> data(found).size() == 2);
        assertEquals(Arrays.asList("日用杂品", "1060201000000000000"), AppHost.texts(row(found, 0)));
        row(found, 0).performClick();
        AppHost.idle();
        // Opened from the goods list, tapping a result leaves the search open, unlike when it is
        // opened from AddGoodsActivity.
        assertFalse(search.isFinishing());
    }
}
