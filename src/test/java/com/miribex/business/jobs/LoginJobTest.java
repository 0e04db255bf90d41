/*
 * Drives the app's login flow under Robolectric through AppHost: where a launch routes depending
 * on the stored token, what a successful login saves, how empty or refused input is reported, the
 * forced password change for a quickly registered shop, and how a refused token sends the user
 * back to LoginActivity. setUp starts a host for each test and tearDown stops it, so each test
 * begins from AppHost.start. The static helpers pair a tap with an AppHost.await, so assertions
 * only run once the app has reacted. They are package-visible, so other tests in the package can
 * use them.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.sp;
import static com.miribex.business.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.ui.LogoActivity;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.home.SetInvoicePeopleActivity;
import com.miribex.business.ui.user.LoginActivity;
import com.miribex.business.ui.user.ModifyPasswordActivity;
import com.miribex.business.utils.SaveUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * The running app and its server for the current test, replaced in every setUp.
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

    /** Taps the view and waits until the app shows a new toast. */
    static String clickForToast(Activity a, int id) {
        // Reset first, so a toast left over from an earlier step cannot satisfy the wait below;
        // getLatestToast stays null until the click produces one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the app's dialog with the message and taps its OK button. */
    static void confirm(String message) {
        // Both conditions are needed because the latest dialog may be an older one or not yet
        // showing; only a showing AlertDialog has the positive button tapped below.
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is checked before confirming, so an unexpected dialog fails the test instead
        // of being dismissed.
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Polls peekNextStartedActivity, which looks at the started Intent without consuming it, so a
     * later call can still open that activity.
     */
    static void awaitStarted(Class<?> cls) {
        AppHost.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // The Intent's component holds the target's class name rather than its Class, so names
            // are compared.
            return i != null && i.getComponent().getClassName().equals(cls.getName());
        });
    }

    @Test
    public void startRoutesByTheStoredToken() {
        File pdf = new File(Contans.PDFLOCATION);
        // The PDF location must not exist before launch; the assertions after routing show the
        // launch screen creates it as a directory.
        assertFalse(pdf.exists());
        Activity logo = host.launch();
        assertTrue(logo instanceof LogoActivity);
        // With no stored token, the launch screen routes to LoginActivity and finishes itself.
        assertTrue(host.next() instanceof LoginActivity);
        assertTrue(logo.isFinishing());
        assertTrue(pdf.isDirectory());

        host.login("13800000001", "123456");
        // After a login, the stored token makes a second launch route straight to MainActivity.
        host.launch();
        assertTrue(host.next() instanceof MainActivity);
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensMain() {
        Activity main = host.login("13800000001", "123456");
        assertTrue(main instanceof MainActivity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The server keys its session users by token, so finding this phone's user under the TOKEN
        // preference proves the app stored the token it was issued.
        JsonObject user = host.server.state.tokens.get(sp("TOKEN"));
        assertEquals("13800000001", user.get("mobilenum").getAsString());
        assertEquals("13800000001", sp("PHONE"));
        assertEquals("91310000MA1K000001", sp("Taxcode"));
        // The user info saved under the key userinfo must carry the same token as the preferences.
        UserInfoEntity info = (UserInfoEntity) SaveUserInfo.getBean(main, "userinfo");
        assertEquals("李明", info.getData().getUserName());
        assertEquals(sp("TOKEN"), info.getData().getToken());
        assertEquals("星辰便利店", sp("ShopName"));
        assertEquals("1", sp("SID"));
        assertEquals("1", sp("flagShop"));
        assertEquals("10000", sp(Contans.invoicelmt));
    }

    @Test
    public void refusedOrEmptyLoginStaysOnLogin() {
        host.launch();
        LoginActivity login = host.next();
        type(login, R.id.et_user_name, "13800000001");
        // Only the user name is typed so far, so the empty-field toast is expected; the wrong
        // password is typed next to get the refusal toast.
        assertEquals("用户名或密码不能为空!", clickForToast(login, R.id.bt_login));
        type(login, R.id.et_password, "bad");
        assertEquals("手机号或密码错误", clickForToast(login, R.id.bt_login));
        // A refused login leaves TOKEN empty and starts no activity.
        assertEquals("", sp("TOKEN"));
        assertNull(host.next());
    }

    @Test
    public void quickRegisteredShopChangesPasswordThenSetsInvoicing() {
        host.launch();
        LoginActivity login = host.next();
        type(login, R.id.et_user_name, "13800000002");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        // The second account is a quickly registered one: a dialog must be confirmed before
        // ModifyPasswordActivity opens.
        confirm("检测到您是快速注册账户，需要修改密码并补全信息！");
        ModifyPasswordActivity modify = host.next();
        type(modify, R.id.et_input_old_password, "123456");
        type(modify, R.id.et_input_new_passwd, "654321");
        // A repeat that differs from the new password is refused with a toast first; the corrected
        // repeat then goes through and asks to complete the invoicing details.
        type(modify, R.id.et_re_input_psw, "654320");
        assertEquals("两次密码输入不相同！", clickForToast(modify, R.id.tv_right));
        type(modify, R.id.et_re_input_psw, "654321");
        modify.findViewById(R.id.tv_right).performClick();
        confirm("现在去补全开票信息。");
        assertTrue(host.next() instanceof SetInvoicePeopleActivity);
        assertTrue(modify.isFinishing());
        // The server's user for the token now holds the new password, and the shop at index 1 of
        // the shops table has firstlogin cleared to 0.
        assertEquals("654321", host.server.state.tokens.get(sp("TOKEN")).get("password").getAsString());
        assertEquals("0", host.server.state.table("shops").get(1).get("firstlogin").getAsString());
    }

    @Test
    public void expiredSessionOrRefusedTokenLeadsBackToLogin() {
        host.login("13800000001", "123456");
        // Expiring server sessions leaves the app's stored token in place, so the launch still
        // routes to MainActivity and is only then sent back to LoginActivity.
        host.server.expireSessions();
        host.launch();
        assertTrue(host.next() instanceof MainActivity);
        awaitStarted(LoginActivity.class);
        assertEquals("", sp("TOKEN"));
        // awaitStarted only peeked, so the started LoginActivity is still queued for follow.
        assertTrue(host.follow() instanceof LoginActivity);

        host.login("13800000001", "123456");
        host.server.expireSessions();
        // what the app's network observer does on a network change (NetStateReceiver's observers outlive each test's app)
        MyBaseApplication.app.mService.trigerEvent(NetworkService.ServiceEvent.NETWORK_SWITCH);
        // Here the refused token is met outside a launch, yet the app still clears TOKEN and
        // starts LoginActivity.
        awaitStarted(LoginActivity.class);
        assertEquals("", sp("TOKEN"));
    }
}
