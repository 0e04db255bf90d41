/*
 * Opens every activity the app declares, each with the extras its real caller would send, and
 * checks that each one, and each main tab, shows an inflated layout. A second test opens screens
 * that nothing in the app starts. Each test gets a fresh AppHost from setUp and logs in before
 * opening screens, and tearDown stops the host. callers() is the only source of extras: the
 * manifest loop removes each entry it matches, so a name left over at the end means a caller
 * targets a screen the manifest lacks. Lists are read through the data and row helpers shared with
 * OrderAndGoodsJobsTest.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.toast;
import static com.miribex.business.jobs.OrderAndGoodsJobsTest.data;
import static com.miribex.business.jobs.OrderAndGoodsJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.entity.SerializableMap;
import com.miribex.business.entity.SettlementCriteria;
import com.miribex.business.entity.YyzzInfoBean;
import com.miribex.business.entity.YzmBean;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.fragment.InvoiceCompanyFragment;
import com.miribex.business.ui.fragment.InvoicePersonalFragment;
import com.miribex.business.ui.home.CreateInvoiceActivity;
import com.miribex.business.ui.home.InvoiceTypeNumActivity;
import com.miribex.business.ui.home.SetInvoiceTypeCountActivity;
import com.miribex.business.ui.pop.ChangeShopImgPop;
import com.miribex.business.ui.user.CallWeActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 5: every screen opens from its callers' Intent with its layout bound; issue 10 item 5: the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A fresh host per test, built in setUp and stopped in tearDown; every login, open, table read
     * and push below goes through it.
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

    /**
     * Reads kv as key, value pairs and picks the put method by the value's runtime class, falling
     * back to putSerializable. Any other non-Serializable value therefore throws
     * ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
     * The type reaches the receiver: extras("iid", "301") stores a String, while extras("iid",
     * 301) stores an int.
     */
    private static Bundle extras(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof String) b.putString(k, (String) v);
            else if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
            else b.putSerializable(k, (Serializable) v);
        }
        return b;
    }

    /** The extras each screen's caller puts in its Intent (file:line of the caller); screens not listed are started without. */
    private Map<String, Bundle> callers() {
        Gson gson = new Gson();
        // Row 304 of the host's invoices table is turned back into the entity through its JSON, so
        // the screen gets the same DataBean type its caller passes.
        InvoicedListEntity.DataBean failed = gson.fromJson(host.row("invoices", 304).toString(), InvoicedListEntity.DataBean.class);
        SerializableMap buyer = new SerializableMap();
        buyer.setMap(new HashMap<>(Collections.singletonMap("title", "个人")));
        // document and url are query strings reused by several entries below; Registe4Activity
        // gets url with two more parameters appended.
        String document = "price=12&mobilenum=13900000001&commodityId=101&customerCode=&count=1&title=个人";
        String url = "register_shop_user?type=create&mobilenum=13800000009&inputIdentCode=1&sendIdentCode=1";
        Map<String, Bundle> m = new HashMap<>();
        m.put("Registe2Activity", extras("RegisterUrl", url, "textCode", "91310000MA1K000001", "shopName", "星辰便利店",
                "isRegister", false, "mobilenum", "13800000009")); // RegisteActivity:171
        m.put("Registe3Activity", extras("RegisterUrl", url, "mobilenum", "13800000009")); // Registe2Activity:66
        m.put("Registe4Activity", extras("RegisterUrl", url + "&password=123456&name=王", "mobilenum", "13800000009")); // Registe3Activity:80
        // One Bundle serves three screens; Intent.putExtras copies its entries into each Intent,
        // so opening one screen leaves the next one's extras as they were.
        Bundle settlement = extras("isSettlement", true, "SettlementCriteria", new SettlementCriteria(), "YyzzInfoBean", new YyzzInfoBean(),
                "YzmBean", new YzmBean()); // MerchantUploadYActivity:144, SettingInvoicePeople:105, SettingDevicePeople:116
        m.put("SettingInvoicePeople", settlement);
        m.put("SettingDevicePeople", settlement);
        m.put("MerchantUploadPayActivity", settlement);
        m.put("SettingPassword", extras("isSettlement", true, "SettlementCriteria", new SettlementCriteria(), "YzmBean", new YzmBean())); // MerchantUploadPayActivity:229
        m.put("MerchantUploadYActivity", extras("isSettlement", true, "YzmBean", new YzmBean())); // RegisteActivity:116
        m.put("ModifyPasswordActivity", extras("isQuickReg", "yes")); // LoginActivity:145
        m.put("BigImgActivity", extras("id", "1")); // ShopPhotoLocalActivity:463
        m.put("SearchGoodsActivity", extras("seachUrl", "query_commodity_list?name=")); // AddGoodsActivity:138
        m.put("ActionActivity", extras("title", "操作说明", "url", "https://business.example/busope.html")); // MyFragment:200
        m.put("TaxListActivity", extras("month", OrderAndGoodsJobsTest.day(0).substring(0, 7))); // TaxAbnormalListActivity:587
        m.put("CreateInvoiceActivity", extras("InvoceEntity", failed)); // InvoicedListActivity:254
        m.put("AbnormalInvoiceActivity", extras("document", document, "invoiceType", "0", "map", buyer,
                "abnormalList", new ArrayList<>(Arrays.asList(gson.fromJson(host.row("invoices", 303).toString(), InvoicedListEntity.DataBean.class))))); // CreateInvoiceActivity:692
        m.put("InvoiceResultActivity", extras("document", document, "invoiceType", "0", "map", buyer)); // CreateInvoiceActivity:694
        m.put("FapiaoDetalsActivity", extras("iid", "301")); // InvoicedListActivity:290
        m.put("InputRedInvoiceCase", extras("iid", 301, "mobile", "13800000001", "cusetomerCode", "91310115MA1H7XXX1A",
                "title", "上海云帆科技有限公司", "typeClass", "MyselfInvoiceList", "pid", "null")); // InvoicedListActivity:342
        m.put("InvoicedListActivity", extras("isCtrlInvoice", "0")); // IndexFragment:173
        m.put("SetCashSuccessFailActivity", extras("userId", 801, "userName", "张三", "lookupMethod", "1", "price", "10", "position", 0)); // SetCashPayActivity:119
        Bundle type = extras("userId", 801, "userName", "张三", "positionList", 0, "price", "36.5", "type", "Online", "count", "1", "commodityId", "101");
        m.put("SetInvoiceTypeCountActivity", type); // InvoiceTypeNumActivity:123
        // A copy of type plus pid and commodityCount, so the Bundle already mapped for
        // SetInvoiceTypeCountActivity keeps only its own keys.
        Bundle type_ = new Bundle(type);
        type_.putAll(extras("pid", 203, "commodityCount", "1"));
        m.put("SetInvoiceTypeCount_Activity", type_); // InvoiceTypeNum_Activity:115
        // Keys are simple class names, matched against the manifest's activity names once the
        // package is stripped.
        return m;
    }

    /**
     * True only for an existing root holding at least one child. For android.R.id.content that
     * child is what setContentView added, so a screen that never set its layout fails. A root that
     * is not a ViewGroup throws ClassCastException instead of returning false.
     */
    private static boolean inflated(View root) {
        return root != null && ((ViewGroup) root).getChildCount() > 0;
    }

    @Test
    public void everyManifestActivityAndFragmentOpensWithItsLayoutBound() throws Exception {
        MainActivity main = host.login("13800000001", "123456");
        // Tab i is expected to show main.fragments.get(i), so this order must match the fragment
        // list's order.
        int[] tabs = {R.id.rb_index, R.id.rb_order, R.id.rb_my};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Lets the tab switch's fragment transaction run before the view is checked.
            AppHost.idle();
            assertTrue(main.fragments.get(i).getClass().getSimpleName(), inflated(main.fragments.get(i).getView()));
        }

        Application app = RuntimeEnvironment.getApplication();
        Map<String, Bundle> callers = callers();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Keeps everything after the last dot:
            // com.miribex.business.ui.home.CreateInvoiceActivity gives CreateInvoiceActivity. A
            // name with no dot stays whole, because lastIndexOf gives -1.
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            // remove, not get: what is left in callers after the loop is exactly the entries no
            // manifest activity claimed. If two declared activities shared a simple name, only the
            // first would get the extras.
            Bundle b = callers.remove(name);
            Activity a = host.open(new Intent().setClassName(app, info.name).putExtras(b == null ? new Bundle() : b));
            assertTrue(name, inflated(a.findViewById(android.R.id.content)));
        }
        assertEquals("every caller's screen is in the manifest", Collections.emptySet(), callers.keySet());

        // The two invoice forms of the earlier two-tab invoicing screen, hosted by that screen.
        CreateInvoiceActivity create = host.open(new Intent(app, CreateInvoiceActivity.class));
        // Each form is added into the open screen's content frame, and commitNow runs the
        // transaction at once, so its view exists once the looper has idled.
        for (Fragment f : new Fragment[]{new InvoiceCompanyFragment(0), new InvoicePersonalFragment(1)}) {
            create.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            AppHost.idle();
            assertTrue(f.getClass().getSimpleName(), inflated(f.getView()));
        }
    }

    @Test
    public void screensNothingStartsOpenAndCallWeCopiesTheTappedNumber() throws Exception {
        host.login("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        CallWeActivity call = host.open(new Intent(app, CallWeActivity.class));
        RecyclerView numbers = call.findViewById(R.id.recycler_view);
        // The list's data as shown: indexes 0 and 7 are the two headings, 1 to 6 are the day
        // numbers in no set order (hence sorted before comparing), and 8 onwards are the night
        // numbers.
        List<String> list = data(numbers);
        assertEquals("日服电话:", list.get(0));
        assertEquals("夜服电话:", list.get(7));
        assertEquals(Arrays.asList("0000-10000001", "0000-10000002", "10000000001", "10000000002", "10000000003", "10000000004"),
                list.subList(1, 7).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // Row 9 is the second entry under the night heading. The clipboard must hold the data at
        // the same index, so row position and data index have to agree.
        row(numbers, 9).findViewById(R.id.call_we_tel).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(list.get(9), clip.getText().toString());
        assertEquals("电话号码复制成功!", toast());

        // A consumer picks goods for an invoice: the pushed request is listed, and a tap opens the count screen.
        host.consumer("invoicetype", "sid=1&pid=201&commodityId=101");
        // The push arrives asynchronously, so the test waits until the app-wide list holds it
        // before opening the screen that reads that list.
        AppHost.await(() -> MyBaseApplication.getInvoiceTypeNumList().size() == 1);
        InvoiceTypeNumActivity types = host.open(new Intent(app, InvoiceTypeNumActivity.class));
        RecyclerView rows = types.findViewById(R.id.recycler_view);
        // The screen fills its own list asynchronously as well.
        AppHost.await(() -> data(rows).size() == 1);
        assertEquals(Arrays.asList("张三", "36.5元"), AppHost.texts(row(rows, 0)).subList(0, 2));
        row(rows, 0).findViewById(R.id.tv_voice_type).performClick();
        // getNextStartedActivity hands over the Intent the tap started without opening it. Its
        // extras must carry the listed price and the pushed commodityId 101.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetInvoiceTypeCountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Online 36.5 101", String.join(" ", next.getStringExtra("type"), next.getStringExtra("price"), next.getStringExtra("commodityId")));
        // Opening that same Intent checks that the count screen binds its layout with exactly what
        // its caller sends.
        assertNotNull(host.open(next).findViewById(R.id.et_nume));

        // The popup is built over CallWeActivity with its blur background. show attaches it, which
        // gives it a parent; the back button dismisses it, and it is detached once the looper has
        // run.
        BasePopupView pop = new XPopup.Builder(call).asCustom(new ChangeShopImgPop(call, call.getBlurBg())).show();
        assertNotNull(pop.getParent());
        pop.findViewById(R.id.bt_back).performClick();
        AppHost.idle();
        assertNull(pop.getParent());
    }
}
