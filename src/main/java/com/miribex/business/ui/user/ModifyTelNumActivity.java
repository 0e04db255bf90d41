/*
 * Changes the account's phone number. The send-code button starts a 60-second countdown on itself
 * and requests a verification code for the typed number. Saving sends the new number, the
 * URL-encoded old password and the code in one request, and on success closes the screen and opens
 * login. The countdown and the code request are independent, so the timer keeps running whichever
 * way the request ends.
 */
package com.miribex.business.ui.user;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.StringInputType;
import com.miribex.business.utils.TimeCount;
import com.easy.common.commonutils.StringUtils;

import org.jdeferred.DoneCallback;

public class ModifyTelNumActivity extends IBaseActivity {


    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.et_input_old_password)
    ClearEditText mEtInputOldPassword;
    @BindView(R.id.et_input_tel)
    ClearEditText etInputTel;
    @BindView(R.id.et_input_yzm)
    ClearEditText etInputYzm;
    @BindView(R.id.tv_send_tel)
    TextView tvSendTel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Countdown bound to the send-code view; created in initView so it exists before any tap.
     */
    private TimeCount time;
    private String oldPsw;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_tel_num;
    }

    @Override
    public void initView() {
        tvTitle.setText("修改手机号码");

        // 60000 ms in total with 1000 ms ticks gives 60 ticks.
        time = new TimeCount(60000, 1000, tvSendTel);

        tvRight.setText("保存");
        tvRight.setOnClickListener(view -> saveData());
    }

    @Override
    public void initData() {

    }


    private void saveData() {
        String yzm = etInputYzm.getText().toString();
        String tel = etInputTel.getText().toString();
        oldPsw=mEtInputOldPassword.getText().toString();

        // Only the code and number are checked; an empty old password is sent as an empty value.
        if (StringUtils.isEmpty(yzm)) {
            showShortToast("验证码不能为空！");
        } else if (StringUtils.isEmpty(tel)) {
            showShortToast("手机号码不能为空！");
        }
        else{
            // Number and code are appended unencoded; only the password is encoded.
            String url = "modify_mobilenum"
                    + "?mobilenum=" + tel
                    + "&oldPassword=" + DnCommonUtils.urlEncode(oldPsw)
                    + "&inputIdentCode=" + yzm;
            // Logged without the password or code.
            Log.i("--yj--", "modify_mobilenum?mobilenum=" + tel);
            startProgressDialog();

            mService.sendMsg(url, (byte) 0, (byte) 0)
                    .done(new DoneCallback<Object>() {
                        @Override
                        public void onDone(Object result) {
                            stopProgressDialog();
                            showShortToast("手机号码更改成功啦！");
                            finish();
                            startActivity(LoginActivity.class);
                        }
                    }).fail(new ErrorCallback(this));
        }

        StringInputType.closeSoftKeyboard(this);

    }

    @OnClick({R.id.tv_back,R.id.tv_send_tel})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_send_tel:
                String tel = etInputTel.getText().toString();
                if (!StringUtils.isEmpty(tel)) {
                    // The timer starts before the request, so the button shows the countdown at
                    // once.
                    time.start();
                    String url = "send_identifyingCode?mobilenum=" + tel;
                    Log.i("--yj--", url);
                    sendIdentifyCode(url);
                } else {
                    showShortToast("手机号码不能为空!");
                }
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void sendIdentifyCode(String url) {

        mService.sendMsg(url, (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                    }
                }).fail(new ErrorCallback(this));

    }
}
