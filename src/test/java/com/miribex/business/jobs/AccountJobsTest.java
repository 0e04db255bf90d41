/*
 * Runs the password reset, new-shop registration and existing-user registration flows end to end:
 * each test starts a fresh StubServer, drives the app's screens through AppHost and checks both
 * the toasts and the rows the server keeps. Codes are read from the server with lastCode, never
 * from the app, and a wrong code is made by appending a digit.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.sp;
import static com.miribex.business.AppHost.type;
import static com.miribex.business.jobs.LoginJobTest.awaitStarted;
import static com.miribex.business.jobs.LoginJobTest.clickForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.user.ForgetPasswordActivity;
import com.miribex.business.ui.user.LoginActivity;
import com.miribex.business.ui.user.Registe2Activity;
import com.miribex.business.ui.user.Registe3Activity;
import com.miribex.business.ui.user.Registe4Activity;
import com.miribex.business.ui.user.RegisteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A phone no seeded user has: the registration test asserts no row for it exists until the
     * last step.
     */
    private static final String PHONE = "13800000004";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private JsonObject user(String phone) {
        // First users row with that mobilenum, or null; the search runs on every call, so it sees
        // rows added during the test.
        return host.server.state.table("users").stream().filter(u -> u.get("mobilenum").getAsString().equals(phone)).findFirst().orElse(null);
    }

    /** From the login screen taps the link, types the phone and has the code sent. */
    private <T extends Activity> T openAndSendCode(int link, String phone) {
        host.launch();
        // The first next opens the activity the launcher started, where the link is tapped; the
        // second opens the screen the link started.
        host.next().findViewById(link).performClick();
        T a = host.next();
        type(a, R.id.et_input_tel, phone);
        a.findViewById(R.id.tv_send_tel).performClick();
        // The code request goes out asynchronously, so this waits until the server has recorded a
        // code for the phone.
        AppHost.await(() -> host.server.lastCode(phone) != null);
        return a;
    }

    /** The server keeps the code it sent and checks the typed one; the app is not handed it and stores none. */
    private void assertAppHasNoCode(String phone) {
        // Scans every value in the app's config preferences for the code the server sent.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getAll().containsValue(host.server.lastCode(phone)));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() {
        ForgetPasswordActivity forget = openAndSendCode(R.id.tv_forget_password, "13800000001");
        // Appending 9 gives a code one digit longer, so it can never match the sent one.
        type(forget, R.id.et_input_yzm, host.server.lastCode("13800000001") + "9");
        type(forget, R.id.et_password, "abc+123");
        type(forget, R.id.et_re_password, "abc+123");
        assertEquals("验证码错误", clickForToast(forget, R.id.bt_ok_));
        // The refused reset leaves the server's stored password as it was.
        assertEquals("123456", user("13800000001").get("password").getAsString());
        assertAppHasNoCode("13800000001");

        type(forget, R.id.et_input_yzm, host.server.lastCode("13800000001"));
        assertEquals("新密码设置成功了哦~ ", clickForToast(forget, R.id.bt_ok_));
        // A successful reset finishes the screen, and the new password works in a full login.
        assertTrue(forget.isFinishing());
        assertEquals("abc+123", user("13800000001").get("password").getAsString());
        assertTrue(host.login("13800000001", "abc+123") instanceof MainActivity);
    }

    @Test
    public void newUserRegistersForTheShopAndLogsIn() {
        RegisteActivity reg = openAndSendCode(R.id.tv_registe, PHONE);
        type(reg, R.id.et_input_yzm, host.server.lastCode(PHONE) + "9");
        assertEquals("验证码错误", clickForToast(reg, R.id.bt_registe));
        assertAppHasNoCode(PHONE);
        type(reg, R.id.et_input_yzm, host.server.lastCode(PHONE));
        reg.findViewById(R.id.bt_registe).performClick();
        // The code is checked by the server, so the test waits for the next screen's start before
        // calling next.
        awaitStarted(Registe2Activity.class);
        Registe2Activity two = host.next();
        // Registe2Activity shows the shop data the server holds for this phone, and
        // tv_registe_user stays hidden because the phone belongs to no user yet.
        assertEquals("91310000MA1K000004", ((TextView) two.findViewById(R.id.tv_text_code)).getText().toString());
        assertEquals("新禾花店", ((TextView) two.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals(View.GONE, two.findViewById(R.id.tv_registe_user).getVisibility());
        two.findViewById(R.id.bt_registe).performClick();

        Registe3Activity three = host.next();
        type(three, R.id.et_input_name, "吴敏");
        type(three, R.id.et_password, "pw+4444");
        type(three, R.id.et_re_password, "pw4445");
        assertEquals("两次密码输入不相同！", clickForToast(three, R.id.bt_registe));
        type(three, R.id.et_re_password, "pw+4444");
        three.findViewById(R.id.bt_registe).performClick();

        Registe4Activity four = host.next();
        // The checks fire one at a time in this order: an empty issuer, an issuer of five
        // characters being too long, then a checker containing *.
        assertEquals("开票人不能为空！", clickForToast(four, R.id.bt_registe));
        type(four, R.id.et_kaipiao_person, "吴敏吴敏吴");
        type(four, R.id.et_shoukuan_person, "吴敏");
        type(four, R.id.et_check_person, "周*");
        type(four, R.id.et_address_tel, "杭州市西湖路8号 +86-571-88000004");
        type(four, R.id.et_bank_num, "工商银行西湖支行 6222000000000004");
        assertEquals("开票人长度不能太长!", clickForToast(four, R.id.bt_registe));
        type(four, R.id.et_kaipiao_person, "吴敏");
        assertEquals("复核只能输入汉字、字母、数字的组合!", clickForToast(four, R.id.bt_registe));
        // Nothing reaches the server while a field fails: the user row is still absent.
        assertNull(user(PHONE));
        type(four, R.id.et_check_person, "周涛");
        assertEquals("激活商户成功！", clickForToast(four, R.id.bt_registe));
        assertEquals(PHONE, sp("PHONE"));
        assertTrue(host.next() instanceof LoginActivity);

        JsonObject u = user(PHONE);
        assertEquals("吴敏", u.get("userName").getAsString());
        // The new user gets sid 4, and the fourth shops row, at index 3, holds the activation
        // fields.
        assertEquals(4, u.get("sid").getAsInt());
        JsonObject shop = host.server.state.table("shops").get(3);
        assertEquals("周涛", shop.get("checker").getAsString());
        assertEquals("杭州市西湖路8号 +86-571-88000004", shop.get("bankname").getAsString());
        assertEquals("pw+4444", u.get("password").getAsString());
        assertTrue(host.login(PHONE, "pw+4444") instanceof MainActivity);
        assertEquals("新禾花店", sp("ShopName"));
    }

    @Test
    public void existingUserIsAddedToTheShop() {
        // A user with this phone and no sid, put straight into the server's table before the app
        // asks for anything.
        JsonObject existing = new JsonObject();
        existing.addProperty("id", 99);
        existing.addProperty("mobilenum", PHONE);
        existing.addProperty("password", "123456");
        existing.addProperty("userName", "吴敏");
        host.server.state.table("users").add(existing);

        RegisteActivity reg = openAndSendCode(R.id.tv_registe, PHONE);
        type(reg, R.id.et_input_yzm, host.server.lastCode(PHONE));
        reg.findViewById(R.id.bt_registe).performClick();
        awaitStarted(Registe2Activity.class);
        Registe2Activity two = host.next();
        // An existing phone shows tv_registe_user, and the next step opens Registe4Activity
        // directly, skipping the name-and-password screen.
        assertEquals(View.VISIBLE, two.findViewById(R.id.tv_registe_user).getVisibility());
        two.findViewById(R.id.bt_registe).performClick();
        Registe4Activity four = host.next();
        type(four, R.id.et_kaipiao_person, "吴敏");
        type(four, R.id.et_shoukuan_person, "吴敏");
        type(four, R.id.et_check_person, "周涛");
        type(four, R.id.et_address_tel, "杭州市西湖路8号");
        assertEquals("激活商户成功！", clickForToast(four, R.id.bt_registe));
        // These read the object added above, so they pass only if the server updates that row in
        // place: it gains sid 4 and keeps its password.
        assertEquals(4, existing.get("sid").getAsInt());
        assertEquals("123456", existing.get("password").getAsString());
        assertTrue(host.next() instanceof LoginActivity);
    }
}
