/*
 * Changes the account password after checking that the old, new and repeated fields are filled and
 * that new and repeated match. A normal change closes the screen and opens login. When opened from
 * the login quick-registration dialog with isQuickReg "yes", it sends the shop flag update using
 * the shop id saved at login, then offers a dialog that opens the invoice person setup screen. The
 * progress dialog stays up across both requests and closes when the last one succeeds.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.callback.HandInInterface;
import com.miribex.business.ui.home.SetInvoicePeopleActivity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.StringInputType;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

import org.jdeferred.DoneCallback;

public class ModifyPasswordActivity extends IBaseActivity {


    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_input_old_password)
    ClearEditText etInputOldPassword;
    @BindView(R.id.et_input_new_passwd)
    ClearEditText etInputNewPasswd;
    @BindView(R.id.et_re_input_psw)
    ClearEditText etReInputPsw;

    /**
     * Set from the intent extras; only the value "yes" switches to the quick-registration path.
     */
    private String isQuickReg = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_passwd;
    }

    @Override
    public void initView() {
        tvTitle.setText("修改密码");

        tvBack.setOnClickListener(view -> finish());

        tvRight.setText("保存");
        tvRight.setOnClickListener(view -> saveData());

        //快速注册会跳转过来
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isQuickReg = bundle.getString("isQuickReg");
        }
    }

    @Override
    public void initData() {

    }

    private void saveData() {

        String oldPsw = etInputOldPassword.getText().toString();
        String newPsw = etInputNewPasswd.getText().toString();
        String rePsw = etReInputPsw.getText().toString();

        // Checks run in order and the first failure shows its toast and sends nothing; for
        // example, an empty old password with mismatched new ones reports only the old password.
        if (StringUtils.isEmpty(oldPsw)) {
            showShortToast("旧密码不能为空！");
        } else if (StringUtils.isEmpty(newPsw)) {
            showShortToast("新密码不能为空！");
        } else if (StringUtils.isEmpty(rePsw)) {
            showShortToast("重复密码不能为空！");
        } else if (!StringUtils.equals(newPsw, rePsw)) {
            showShortToast("两次密码输入不相同！");
        } else {
            startProgressDialog();
            // Both passwords are URL-encoded so characters like & or = cannot split the query.
            String requestStr = "modify_password?oldPassword=" + DnCommonUtils.urlEncode(etInputOldPassword.getText().toString()) + "&newPassword=" + DnCommonUtils.urlEncode(etInputNewPasswd.getText().toString());
            mService.sendMsg(requestStr, (byte) 0, (byte) 0).done(new DoneCallback<Object>() {
                @Override
                public void onDone(Object result) {

                    showShortToast("密码修改成功！");

                    if (StringUtils.equals(isQuickReg, "yes")) {
                        updateShopFlag();
                    } else {

                        // The dialog is closed only on this branch; the quick path keeps it up for
                        // the second request.
                        stopProgressDialog();

                        finish();
                        startActivity(LoginActivity.class);
                    }
                }
            }).fail(new ErrorCallback(this));
        }
        StringInputType.closeSoftKeyboard(this);
    }

    /***
     * 更新门店的快速注册状态
     */
    private void updateShopFlag() {
        // SID was written by the login screen's shop callback and is sent unencoded.
        String strUrl = "update_shop_flag?sid=" + SPUtils.getSharedStringData(mContext, "SID");
        mService.sendMsg(strUrl, (byte) 0, (byte) 0).done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object result) {
                showShortToast("快速注册状态更新成功！");
                stopProgressDialog();
                gotoSetInvoiceInfo();
            }
        }).fail(new ErrorCallback(this));
    }

    //    快速注册时，密码修改后要跳转到补全信息页面（设置开票人信息）
    private void gotoSetInvoiceInfo() {
        showExitDialog("现在去补全开票信息。", new HandInInterface() {
            @Override
            public void dialogOk() {
                // Finishing first removes this screen, so back from the invoice screen does not
                // return here.
                finish();
                startActivity(SetInvoicePeopleActivity.class);
            }
        });
    }
}
