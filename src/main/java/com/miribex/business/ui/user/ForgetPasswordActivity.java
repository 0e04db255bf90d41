/*
 * Resets a password using a phone verification code. The send-code text starts a countdown and
 * requests a code for the entered number. The confirm button checks five fields in order; if all
 * pass, it posts the number, the code and the encoded new password, and closes the screen on
 * success. A third link switches to LoginActivity, and all three clicks reach OnClick through the
 * binding class.
 */
package com.miribex.business.ui.user;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.TimeCount;
import com.easy.common.commonutils.StringUtils;

import org.jdeferred.DoneCallback;

public class ForgetPasswordActivity extends IBaseActivity {

    /**
     * Countdown tied to tvSendTel; it is created in initView and started each time a code is
     * requested.
     */
    private TimeCount time;

    @BindView(R.id.tv_send_tel)
    TextView tvSendTel;
    @BindView(R.id.et_input_tel)
    ClearEditText etInputTel;
    @BindView(R.id.et_input_yzm)
    ClearEditText etInputYzm;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_re_password)
    ClearEditText etRePassword;
    @BindView(R.id.bt_ok_)
    Button btOk;
    @BindView(R.id.tv_now_logins)
    TextView tvNowLogins;
    @BindView(R.id.rl_tel)
    RelativeLayout rlTel;
    @BindView(R.id.rl_yzm)
    RelativeLayout rlYzm;
    @BindView(R.id.rl_psw)
    RelativeLayout rlPsw;
    @BindView(R.id.rl_re_psw)
    RelativeLayout rlRePsw;


    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {
        // 60000 ms total in 1000 ms steps, which gives 60 ticks.
        time = new TimeCount(60000L, 1000L, tvSendTel);
        setBackgroudAlpha(rlTel);
        setBackgroudAlpha(rlYzm);
        setBackgroudAlpha(rlPsw);
        setBackgroudAlpha(rlRePsw);
    }

    private void setBackgroudAlpha(RelativeLayout layout) {
        // Drawable alpha runs from 0 to 255, so 100 leaves the background about 39% opaque. Each
        // layout must have a background, or getBackground() returns null and this throws.
        layout.getBackground().setAlpha(100);
    }

    @OnClick({R.id.tv_send_tel, R.id.bt_ok_, R.id.tv_now_logins})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.tv_send_tel:
                String toNumber = etInputTel.getText().toString();
                // An empty number only shows a toast; the countdown and the request run only when
                // the field is non-empty.
                if (!StringUtils.isEmpty(toNumber)){
                    // The countdown starts before the request is sent, so it runs whether or not
                    // the code arrives.
                    time.start();
                    String url = "send_identifyingCode?mobilenum=" + toNumber;
                    Log.i("--yj--", url);
                    sendIdentifyCode(url);
                }else {
                    showLongToast("手机号码不能为空哦");
                    return;
                }
                break;
            case R.id.bt_ok_:
                String tel = etInputTel.getText().toString();
                String yzm = etInputYzm.getText().toString();
                String psw = etPassword.getText().toString();
                // The checks stop at the first failure. For example, a filled number and code with
                // an empty password reports only the password.
                if (StringUtils.isEmpty(tel)) {
                    showLongToast("电话号码不能为空！");
                } else if (StringUtils.isEmpty(yzm)) {
                    showLongToast("验证码不能为空！");
                } else if (StringUtils.isEmpty(psw)) {
                    showLongToast("密码不能为空！");
                } else if (StringUtils.isEmpty(etRePassword.getText().toString())) {
                    showLongToast("重复密码不能为空！");
                } else if (!StringUtils.equals(psw, etRePassword.getText().toString())) {
                    showLongToast("两次密码输入不相同！");
                } else {
                    // type=1 is always sent. Only the password goes through urlEncode; the number
                    // and code are appended as typed.
                    String url = "forget_password?" +
                            "mobilenum=" + tel +
                            "&inputIdentCode=" + yzm +
                            "&newpassword=" + DnCommonUtils.urlEncode(psw) +
                            "&type=1";

                    // The ErrorCallback receives the activity itself, because this sits outside
                    // the anonymous DoneCallback; success stops the dialog, shows a toast and
                    // closes the screen.
                    mService.sendMsg(url, (byte) 0x00, (byte) 0x00)
                            .done(new DoneCallback() {
                                @Override
                                public void onDone(Object o) {
                                    stopProgressDialog();
                                    showLongToast("新密码设置成功了哦~ ");
                                    finish();
                                }
                            })
                            .fail(new ErrorCallback(this));
                }


                break;
            case R.id.tv_now_logins:
                // Opens login and finishes this screen, so Back does not return here.
                startActivity(LoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * The result body is ignored: success only stops the progress dialog, and failure goes to
     * ErrorCallback with the activity.
     */
    private void sendIdentifyCode(String url){
        mService.sendMsg(url, (byte) 0x00, (byte) 0x00)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object o) {
                        stopProgressDialog();
                    }
                })
                .fail(new ErrorCallback(this));
    }
}
