/*
 * Drives the logged-in app through Robolectric. Each test starts a fresh AppHost, logs in once
 * through tab(), then walks screens by tapping views and taking each started activity from
 * host.next(). click and open idle the main looper before every tap. openAfterReply and toastAfter
 * poll with AppHost.await until the server's reply has started a screen or shown a toast, so no
 * assert runs before an asynchronous reply lands. Effects are checked on both sides: server rows
 * through host.row, and client state through views, toasts, SharedPreferences and SaveUserInfo.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.common.commonutils.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.constant.Contans;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.fragment.IndexFragment;
import com.miribex.business.ui.fragment.MyFragment;
import com.miribex.business.ui.home.ActionActivity;
import com.miribex.business.ui.home.MerchantManageActivity;
import com.miribex.business.ui.user.LoginActivity;
import com.miribex.business.ui.user.ModifyNameActivity;
import com.miribex.business.ui.user.ModifyPasswordActivity;
import com.miribex.business.ui.user.ModifyTelNumActivity;
import com.miribex.business.ui.user.MyZxingCodeActivity;
import com.miribex.business.ui.user.SeachPeopleActivity;
import com.miribex.business.ui.user.SettingActivity;
import com.miribex.business.ui.user.goods.GoodsManageActivity;
import com.miribex.business.utils.SaveUserInfo;
import com.miribex.business.entity.UserInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** Jobs 35 to 41: the profile tab, its screens and settings; and ActionActivity from the home and profile tabs. */
// Conscrypt off: with it as first provider, the JDK TLS of the in-JVM stand-in HTTPS server fails to initialise (ECFieldF2m).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Created in setUp and stopped in tearDown, so server tables and login state never carry over
     * from one test to the next.
     */
    private AppHost host;
    /**
     * Null until the first tab() call logs in; later tab() calls reuse this MainActivity, so
     * several tabs share one session.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps a view; idles first, as ButterKnife's click debouncing is re-enabled by a posted task. */
    private static void click(View root, int id) {
        AppHost.idle();
        root.findViewById(id).performClick();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private <T extends Activity> T open(View root, int id) {
        click(root, id);
        // Assumes the tap has already queued the start by the time host.next() runs; screens
        // opened only after a server reply need openAfterReply instead.
        return host.next();
    }

    private <T extends Activity> T open(Activity a, int id) {
        return open(a.getWindow().getDecorView(), id);
    }

    /** Taps and waits for the screen that the reply opens. */
    private <T extends Activity> T openAfterReply(Activity a, int id) {
        click(a, id);
        // peekNextStartedActivity only looks and does not consume, so host.next() below still
        // receives the started screen; without the wait it could run before the reply's callback
        // starts it.
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return host.next();
    }

    /** Sends and waits for the reply's toast. */
    private static String toastAfter(Activity a, int id) {
        // Resetting first stops a toast left by an earlier tap from satisfying the wait below.
        ShadowToast.reset();
        click(a, id);
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in as shop 1's user and shows a tab of MainActivity; returns the tab fragment's view. */
    private View tab(int radio, Class<? extends Fragment> cls) {
        if (main == null) {
            main = host.login("13800000001", "123456");
        }
        click(main, radio);
        // Idles so the fragment transaction for the chosen radio button commits before the
        // fragments are searched.
        AppHost.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        // Fails the test, naming the class, when no fragment of that type is attached after the
        // switch.
        throw new AssertionError(cls);
    }

    private String login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_password, password);
        // Returns the simple name of whatever screen the login reply opens, so a successful login
        // reads as "MainActivity".
        return openAfterReply(login, R.id.bt_login).getClass().getSimpleName();
    }

    @Test
    public void profileTabShowsTheAccountAndOpensItsScreens() {
        View my = tab(R.id.rb_my, MyFragment.class);
        assertEquals("[李明, 修改昵称, 设置, 星辰便利店, 91310000MA1K000001, 13800000001, 店铺运营中..., 我的二维码, 商户管理, 查询工作人员, 商品管理, 操作说明]",
                AppHost.texts(my).toString());
        // links and screens are parallel arrays: tapping links[i] must open screens[i]. Both the
        // name text and the top settings icon lead to ModifyNameActivity.
        int[] links = {R.id.tv_name, R.id.iv_set_top, R.id.iv_setting, R.id.tv_erweima, R.id.tv_tel_num, R.id.tv_manager, R.id.tv_seach_work_person, R.id.tv_goods_manager};
        Class<?>[] screens = {ModifyNameActivity.class, ModifyNameActivity.class, SettingActivity.class, MyZxingCodeActivity.class,
                ModifyTelNumActivity.class, MerchantManageActivity.class, SeachPeopleActivity.class, GoodsManageActivity.class};
        for (int i = 0; i < links.length; i++) {
            Activity screen = open(my, links[i]);
            assertEquals(screens[i], screen.getClass());
            // Finishes each screen before the next link is tapped on the same tab view.
            screen.finish();
        }
    }

    @Test
    public void actionActivityShowsTheExplanationPagesOfBothTabs() {
        String[][] pages = {{"活动说明", "https://promo.example/cusexp.html"}, {"操作说明", "https://business.example/busope.html"}};
        // Filled in two steps because tab() switches MainActivity's tab: the index view is
        // captured first, and the profile view is stored after the second switch.
        View[] from = {tab(R.id.rb_index, IndexFragment.class), null};
        from[1] = tab(R.id.rb_my, MyFragment.class);
        int[] links = {R.id.tv_action_info, R.id.tv_info};
        for (int i = 0; i < 2; i++) {
            ActionActivity action = open(from[i], links[i]);
            assertEquals(pages[i][0], ((TextView) action.findViewById(R.id.tv_title)).getText().toString());
            WebView view = action.findViewById(R.id.webview);
            assertEquals(pages[i][1], shadowOf(view).getLastLoadedUrl());
            // The shadow WebView loads nothing, so the client callbacks are fired by hand: page
            // start must show the loading dialog and page finish must dismiss it.
            shadowOf(view).getWebViewClient().onPageStarted(view, pages[i][1], null);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            shadowOf(view).getWebViewClient().onPageFinished(view, pages[i][1]);
            assertFalse(loading.isShowing());
            click(action, R.id.tv_back);
            assertTrue(action.isFinishing());
        }
    }

    @Test
    public void newNicknameIsStoredAndShownOnTheTab() {
        View my = tab(R.id.rb_my, MyFragment.class);
        ModifyNameActivity name = open(my, R.id.tv_name);
        // The edit field starts filled with the current name.
        assertEquals("李明", ((EditText) name.findViewById(R.id.et_input_name)).getText().toString());
        type(name, R.id.et_input_name, "小明+小红");
        assertEquals("修改成功", toastAfter(name, R.id.tv_right));
        assertTrue(name.isFinishing());
        // The new name is checked in three places: the server row of user 11, the profile tab's
        // label and the cached user bean. This shows the tab picks up the change without a reload.
        assertEquals("小明+小红", host.row("users", 11).get("userName").getAsString());
        assertEquals("小明+小红", ((TextView) my.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("小明+小红", ((UserInfoEntity) SaveUserInfo.getBean(main, "userinfo")).getData().getUserName());
    }

    @Test
    public void settingsClearThePdfFolderCheckTheVersionAndLogOut() {
        SettingActivity settings = open(tab(R.id.rb_my, MyFragment.class), R.id.iv_setting);
        // The folder exists before the first clear. Because that clear deletes it, the second
        // clear takes the nothing-to-clear branch.
        assertTrue(new File(Contans.PDFLOCATION).isDirectory());
        click(settings, R.id.tv_clear);
        // The toast is read without awaiting, so clearing is expected to finish within the tap.
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Contans.PDFLOCATION).exists());
        click(settings, R.id.tv_clear);
        assertEquals("没有可清理的文件！", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.tv_check_version);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.tv_quit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = sheet.findViewById(R.id.bottom_pop_menu_list);
        // Item position 0 is the first entry of the bottom sheet, which the asserts below treat as
        // the logout choice.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertFalse(sheet.isShowing());
        assertTrue(main.isFinishing() && settings.isFinishing());
        // Logout must leave an empty token, no cached user bean, both activities finishing and
        // LoginActivity started.
        assertEquals("", SPUtils.getSharedStringData(main, "TOKEN"));
        assertNull(SaveUserInfo.getBean(main, "userinfo"));
        assertTrue(host.next() instanceof LoginActivity);
    }

    @Test
    public void newPhoneNumberIsStoredAndLogsIn() {
        ModifyTelNumActivity tel = open(tab(R.id.rb_my, MyFragment.class), R.id.tv_tel_num);
        type(tel, R.id.et_input_tel, "13900000111");
        click(tel, R.id.tv_send_tel);
        // Waits until the server has issued a code for the new number; the test reads that code
        // back from the server, not from the app.
        AppHost.await(() -> host.server.lastCode("13900000111") != null);
        type(tel, R.id.et_input_yzm, host.server.lastCode("13900000111"));
        type(tel, R.id.et_input_old_password, "123456");
        LoginActivity login = openAfterReply(tel, R.id.tv_right);
        // A successful change finishes the screen and sends the user to log in again.
        assertTrue(tel.isFinishing());
        // The server checked the typed code; the app was not handed it and stores none.
        assertFalse(tel.getSharedPreferences("config", 0).getAll().containsValue(host.server.lastCode("13900000111")));
        assertEquals("13900000111", host.row("users", 11).get("mobilenum").getAsString());
        // The login uses the new number with the unchanged password.
        assertEquals("MainActivity", login(login, "13900000111", "123456"));
    }

    @Test
    public void newPasswordIsStoredAndLogsIn() {
        SettingActivity settings = open(tab(R.id.rb_my, MyFragment.class), R.id.iv_setting);
        ModifyPasswordActivity psw = open(settings, R.id.tv_modify_psd);
        type(psw, R.id.et_input_old_password, "123456");
        // The new password holds + and &, which carry meaning in the query-string requests that
        // sendMsg sends. The server row must still hold it exactly as typed.
        type(psw, R.id.et_input_new_passwd, "65+43&21");
        type(psw, R.id.et_re_input_psw, "65+43&21");
        LoginActivity login = openAfterReply(psw, R.id.tv_right);
        assertEquals("65+43&21", host.row("users", 11).get("password").getAsString());
        assertEquals("MainActivity", login(login, "13800000001", "65+43&21"));
    }

    @Test
    public void shopQrCodeCarriesTheServersScanCode() throws Exception {
        MyZxingCodeActivity qr = open(tab(R.id.rb_my, MyFragment.class), R.id.tv_erweima);
        ImageView image = qr.findViewById(R.id.iv_zxing_code);
        AppHost.await(() -> image.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies the bitmap into ARGB ints, row by row with stride equal to the width, which is
        // the layout RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("https://app.qrcode-host.example/d/app?ver=1&scan=SC10001", text);
    }

    @Test
    public void staffLookupShowsTheServersPageOverHttps() {
        SeachPeopleActivity seach = open(tab(R.id.rb_my, MyFragment.class), R.id.tv_seach_work_person);
        ShadowWebView web = shadowOf((WebView) seach.findViewById(R.id.wbview));
        type(seach, R.id.et_work_num, "A001");
        click(seach, R.id.bt_ok);
        // The app fetches the page itself and hands it over as data through loadDataWithBaseURL,
        // so the assert reads that data instead of a loaded URL.
        AppHost.await(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h3>王磊</h3><p>工号：A001</p><p>岗位：客户经理</p>"));
    }

    @Test
    public void profileEditsRefuseEmptyUnchangedAndWrongInput() {
        View my = tab(R.id.rb_my, MyFragment.class);
        ModifyNameActivity name = open(my, R.id.tv_name);
        // Sending the name unchanged is refused first. A single space then counts as empty.
        assertEquals("哎呀，名字没有改变！", toastAfter(name, R.id.tv_right));
        type(name, R.id.et_input_name, " ");
        assertEquals("名称不能为空~", toastAfter(name, R.id.tv_right));
        name.finish();

        ModifyTelNumActivity tel = open(my, R.id.tv_tel_num);
        type(tel, R.id.et_input_tel, "13900000111");
        // The checks run in this order: an empty code; a wrong code with the right password; then
        // a fresh right code with the wrong password. Each one must be refused.
        assertEquals("验证码不能为空！", toastAfter(tel, R.id.tv_right));
        type(tel, R.id.et_input_yzm, "000000");
        type(tel, R.id.et_input_old_password, "123456");
        assertEquals("验证码错误", toastAfter(tel, R.id.tv_right));
        click(tel, R.id.tv_send_tel);
        AppHost.await(() -> host.server.lastCode("13900000111") != null);
        type(tel, R.id.et_input_yzm, host.server.lastCode("13900000111"));
        type(tel, R.id.et_input_old_password, "111111");
        assertEquals("密码错误", toastAfter(tel, R.id.tv_right));
        // None of the refused attempts changed the stored number.
        assertEquals("13800000001", host.row("users", 11).get("mobilenum").getAsString());
        tel.finish();

        SettingActivity settings = open(my, R.id.iv_setting);
        ModifyPasswordActivity psw = open(settings, R.id.tv_modify_psd);
        type(psw, R.id.et_input_old_password, "111111");
        type(psw, R.id.et_input_new_passwd, "654321");
        type(psw, R.id.et_re_input_psw, "654322");
        // A mismatched repeat is refused before the old password is checked; the matching repeat
        // then fails on the wrong old password.
        assertEquals("两次密码输入不相同！", toastAfter(psw, R.id.tv_right));
        type(psw, R.id.et_re_input_psw, "654321");
        assertEquals("原密码错误", toastAfter(psw, R.id.tv_right));
        assertEquals("123456", host.row("users", 11).get("password").getAsString());

        SeachPeopleActivity seach = open(my, R.id.tv_seach_work_person);
        assertEquals("工作人员编号不能为空", toastAfter(seach, R.id.bt_ok));
        type(seach, R.id.et_work_num, "Z999");
        click(seach, R.id.bt_ok);
        ShadowWebView web = shadowOf((WebView) seach.findViewById(R.id.wbview));
        AppHost.await(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("未找到工号为 Z999 的工作人员"));
        // None of the refused edits or lookups started any further screen.
        assertNull(host.next());
    }
}
