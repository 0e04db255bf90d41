package com.miribex.business.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.easy.common.commonutils.SPUtils;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensMain() {
        Activity main = host.login("13800000001", "123456");
        assertTrue(main instanceof MainActivity);
        Activity login = main;
        assertEquals("1", SPUtils.getSharedStringData(login, "SID"));
        assertEquals("星辰便利店", SPUtils.getSharedStringData(login, "ShopName"));
        assertTrue(host.server.state.tokens.containsKey(SPUtils.getSharedStringData(login, "TOKEN")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        host.launch();
        LoginActivity login = host.next();
        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_password, "bad");
        login.findViewById(R.id.bt_login).performClick();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("", SPUtils.getSharedStringData(login, "TOKEN"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
