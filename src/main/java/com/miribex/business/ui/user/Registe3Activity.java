/*
 * Collects a nickname and a password typed twice, and checks them in order. When all checks pass,
 * it appends the encoded password and name to the register URL from the previous screen, then
 * opens Registe4Activity with that URL and the phone number.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.utils.ClearEditText;
import com.easy.common.commonutils.StringUtils;

public class Registe3Activity extends IBaseActivity {


    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_re_password)
    ClearEditText etRePassword;
    @BindView(R.id.et_input_name)
    ClearEditText etInputName;
    @BindView(R.id.bt_registe)
    Button btRegiste;
    private String mRegisterUrl;
    /**
     * Starts empty but is replaced by whatever getString returns, which is null when the extra was
     * not supplied.
     */
    private String mobilenum="";

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mRegisterUrl = extras.getString("RegisterUrl");
            mobilenum = extras.getString("mobilenum");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registe_3;
    }

    @OnClick({R.id.bt_registe})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.bt_registe:
                String name = etInputName.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                // All three inputs are trimmed, so a value of only spaces counts as empty and a
                // trailing space on one copy of the password does not cause a mismatch.
                String repwd = etRePassword.getText().toString().trim();

                // Each check returns at its first failure, so one tap shows at most one toast and
                // never reaches the next screen.
                if (StringUtils.isEmpty(name)) {
                    showLongToast("昵称不能为空！");
                    return;
                }

                if (StringUtils.isEmpty(pwd)) {
                    showLongToast("密码不能为空！");
                    return;
                }

                if (StringUtils.isEmpty(repwd)) {
                    showLongToast("重复密码不能为空！");
                    return;
                }

                if (!StringUtils.equals(pwd, repwd)) {
                    showLongToast("两次密码输入不相同！");
                    return;
                }
                // For example, a URL ending in inputIdentCode=C with password P and name N becomes
                // ...&inputIdentCode=C&password=P&name=N, with P and N each passed through
                // DnCommonUtils.urlEncode first.
                String registerUrl = mRegisterUrl + "&password=" + DnCommonUtils.urlEncode(pwd) + "&name=" + DnCommonUtils.urlEncode(name);
                Bundle bundle= new Bundle();
                bundle.putString("RegisterUrl",registerUrl);
                bundle.putString("mobilenum",mobilenum);
                startActivity(Registe4Activity.class,bundle);
                break;
        }
    }
}
