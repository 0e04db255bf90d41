/*
 * Signs a user in by sending a login request through the shared network service, then chains a
 * second request for the user's shop before choosing which screen comes next. The login callback
 * stores phone, token and tax code in shared preferences, fires the login-success event and saves
 * the parsed user object. Only then does it ask for the shop, so the shop request goes out after
 * the token is saved. The shop callback stores the shop name, id, flag and invoice limit, then
 * sends a first-login account to the password change screen or opens the main screen. Pressing
 * back twice within two seconds exits the app.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.callback.HandInInterface;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.ShopEntity;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.SaveUserInfo;
import com.miribex.business.utils.StringInputType;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;
import com.tencent.bugly.beta.Beta;

import org.jdeferred.DoneCallback;

public class LoginActivity extends IBaseActivity {

    @BindView(R.id.et_user_name)
    ClearEditText etUserName;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.rl_user_name)
    RelativeLayout rlUserName;
    @BindView(R.id.rl_password)
    RelativeLayout rlPassword;
    @BindView(R.id.tv_registe)
    TextView tvRegiste;

    /**
     * Both are filled from the input boxes on each login tap; the login callback reads username
     * again to store the phone, so it holds the value that was sent.
     */
    private String username = "", password = "";
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at zero
     * means the first press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

        /**
         * 检查更新，并允许在当前界面弹出升级提示框
         */
        Beta.checkUpgrade();
        // Registering this class lets the upgrade prompt started by the check above appear while
        // this screen is on top.
        Beta.canShowUpgradeActs.add(LoginActivity.class);

        setBackgroudAlpha(rlPassword);
        setBackgroudAlpha(rlUserName);
    }

    @Override
    public void initData() {

    }

    private void setBackgroudAlpha(RelativeLayout layout) {
        // Alpha runs from 0 to 255, so 100 leaves the field backgrounds about 39 percent opaque.
        layout.getBackground().setAlpha(100);// 0~255透明度
    }

    /**
     * 登录
     */
    private void toLogin(String url) {

        // The progress dialog started by the click handler stays up through this request and is
        // closed in the shop callback, after both requests succeed.
        mService.sendMsg(url, (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        // The phone is saved before the reply is parsed, so it is stored for any
                        // successful reply.
                        SPUtils.setSharedStringData(mContext, "PHONE", username.trim());
                        UserInfoEntity userEntity = new Gson().fromJson(result.toString(), UserInfoEntity.class);
                        if (userEntity != null) {

                            String token = userEntity.getData().getToken();
                            SPUtils.setSharedStringData(mContext, "TOKEN", token);

                            String taxcode = userEntity.getData().getTaxcode();
                            SPUtils.setSharedStringData(mContext, "Taxcode", taxcode);
                            // Token and tax code are written before the event fires, so they are
                            // already in preferences when LOGIN_SUCCESS is handled.
                            mService.trigerEvent(NetworkService.ServiceEvent.LOGIN_SUCCESS);

                            // Saved under the key "userinfo", which the name screen reads back and
                            // overwrites.
                            SaveUserInfo.saveBean(LoginActivity.this, "userinfo", userEntity);

                            // Reached only after a user object was parsed and stored, so the shop
                            // request goes out with the token already in preferences.
                            getShopName();
                        }
                    }
                }).fail(new ErrorCallback(this));
    }

    /**
     * 获取店铺信息
     */
    private void getShopName() {

        mService.sendMsg("get_my_shop?", (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();

                        ShopEntity entity = new Gson().fromJson(result.toString(), ShopEntity.class);
                        // A missing shop or empty shop name ends the flow here: nothing is stored
                        // and the user stays on the login screen with the dialog already closed.
                        if (entity.getData() == null || StringUtils.isEmpty(entity.getData().getName()))
                            return;

                        //保存门店名称
                        String sName = entity.getData().getName();
                        SPUtils.setSharedStringData(getApplicationContext(), "ShopName", sName);
                        //保存门店id
                        String sid = "" + entity.getData().getId();
                        // The id is stored as a decimal string; the QR code and quick-registration
                        // screens read it back from "SID".
                        SPUtils.setSharedStringData(getApplicationContext(), "SID", sid);
                        //保存门店标志
                        String flag = "" + entity.getData().getFlag();
                        SPUtils.setSharedStringData(getApplicationContext(), "flagShop", flag);
                        //保存开票限额
                        String invoicelmt = entity.getData().getInvoicelmt();
                        SPUtils.setSharedStringData(getApplicationContext(), Contans.invoicelmt, invoicelmt);

                        // Firstlogin "1" sends the account to the password change screen with
                        // isQuickReg "yes", which makes that screen go on to the shop flag update
                        // instead of back to login.
                        if (StringUtils.equals(entity.getData().getFirstlogin(), "1")) {

                            HandInInterface dialog = new HandInInterface() {
                                @Override
                                public void dialogOk() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("isQuickReg", "yes");
                                    startActivity(ModifyPasswordActivity.class, bundle);
                                }
                            };
                            showExitDialog("检测到您是快速注册账户，需要修改密码并补全信息！", dialog);
                        } else {
                            showShortToast("登录成功");
                            startActivity(MainActivity.class);
                            // Finishing removes the login screen from the back stack, so back from
                            // the main screen does not return here.
                            finish();
                        }
                    }
                }).fail(new ErrorCallback(this));

    }

    @OnClick({R.id.tv_forget_password, R.id.bt_login,R.id.tv_registe})
    public void OnClick(View view) {

        switch (view.getId()) {

            case R.id.tv_registe:
                startActivity(RegisteActivity.class);
                break;
            case R.id.tv_forget_password:
                startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.bt_login:
                username = etUserName.getText().toString();
                password = etPassword.getText().toString();
                // Both fields must be non-empty; only the password is URL-encoded, while the phone
                // goes into the query as typed.
                if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    String requestStr = "login?mobilenum=" + username + "&password=" + DnCommonUtils.urlEncode(password)+"&type=1&apiVersion=10&appVersion=20200622";
                    // Only the phone number is logged; the password part of the request is left
                    // out.
                    Log.i("--yj--", "login?mobilenum=" + username);
                    startProgressDialog();
                    toLogin(requestStr);
                } else {
                    showShortToast("用户名或密码不能为空!");
                }
                // The keyboard is closed whether or not a request was sent.
                StringInputType.closeSoftKeyboard(this);
                break;

        }
    }

    /**
     * 两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled; returning true consumes it, so the default back
        // action never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断2次点击事件时间
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(mContext, false);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
