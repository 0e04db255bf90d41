/*
 * Final registration step. It checks the invoice drawer, receiver, checker and address/telephone
 * fields, appends them and the bank number to the register URL built by the earlier screens, and
 * sends it through mService. On success it saves the trimmed phone number under PHONE in shared
 * preferences, opens LoginActivity and finishes; a failure is passed to ErrorCallback. The
 * go-to-login link opens LoginActivity without sending anything.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.StringInputType;
import com.miribex.business.utils.StringUtil;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

import org.jdeferred.DoneCallback;

public class Registe4Activity extends IBaseActivity {

    @BindView(R.id.et_kaipiao_person)
    ClearEditText etKaipiaoPerson;
    @BindView(R.id.et_shoukuan_person)
    ClearEditText etShoukuanPerson;
    @BindView(R.id.et_check_person)
    ClearEditText mEtCheckPerson;
    @BindView(R.id.et_address_tel)
    ClearEditText etAddressTel;
    @BindView(R.id.et_bank_num)
    ClearEditText etBankNum;
    private String mRegisterUrl = "";
    private String mobilenum ="";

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

        return R.layout.activity_registe_4;
    }

    @OnClick({R.id.bt_registe, R.id.tv_goto_login})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.bt_registe:
                String kaipiao = etKaipiaoPerson.getText().toString().trim();
                String shoukuan = etShoukuanPerson.getText().toString().trim();
                String check = mEtCheckPerson.getText().toString().trim();
                String address = etAddressTel.getText().toString().trim();
                String bank = etBankNum.getText().toString().trim();

                // The else-if chain reports only the first failing rule. It checks emptiness of
                // the four required fields first, then a byte length over 12 for the three names,
                // then the character filter. The bank number is passed on after trimming with no
                // rule of its own.
                if (StringUtils.isEmpty(kaipiao)) {
                    showLongToast("开票人不能为空！");
                } else if (StringUtils.isEmpty(shoukuan)) {
                    showLongToast("收款人不能为空！");
                } else if (StringUtils.isEmpty(check)) {
                    showLongToast("复核不能为空！");
                } else if (StringUtils.isEmpty(address)) {
                    showLongToast("地址、电话不能为空！");
                } else if (StringUtil.getUTF8Bytes(kaipiao).length > 12) {
                    showLongToast("开票人长度不能太长!");
                } else if (StringUtil.getUTF8Bytes(shoukuan).length > 12) {
                    showLongToast("收款人长度不能太长!");
                } else if (StringUtil.getUTF8Bytes(check).length > 12) {
                    showLongToast("复核长度不能太长!");
                } else if (!kaipiao.equals(StringInputType.stringFilter(kaipiao))) {
                    showLongToast("开票人只能输入汉字、字母、数字的组合!");
                } else if (!shoukuan.equals(StringInputType.stringFilter(shoukuan))) {
                    showLongToast("收款人只能输入汉字、字母、数字的组合!");
                } else if (!check.equals(StringInputType.stringFilter(check))) {
                    showLongToast("复核只能输入汉字、字母、数字的组合!");
                } else {
                    // Drawer, receiver and checker are appended as typed, while the address and
                    // bank number go through urlEncode. The address is sent under the bankName key
                    // and the bank number under bankCode.
                    String registerUrl = mRegisterUrl + "&drawer=" + kaipiao + "&receiver=" + shoukuan + "&checker=" + check + "&bankName="
                            + DnCommonUtils.urlEncode(address) + "&bankCode=" + DnCommonUtils.urlEncode(bank);
                    mService.sendMsg(registerUrl, (byte) 0, (byte) 0).done(new DoneCallback<String>() {

                                                                                @Override
                                                                                public void onDone(String result) {
                                                                                    stopProgressDialog();
                                                                                    showLongToast("激活商户成功！");
                                                                                    // The phone number is stored before LoginActivity
                                                                                    // starts, and finish removes this screen so that
                                                                                    // going back does not return to the completed form.
                                                                                    SPUtils.setSharedStringData(mContext
                                                                                            , "PHONE"
                                                                                            , mobilenum.trim());
                                                                                    startActivity(LoginActivity.class);
                                                                                    finish();
                                                                                }
                                                                            }
                    ).fail(new ErrorCallback(this));
                }

                // This runs after every tap on the register button, whether validation failed or
                // the request was sent, because it sits outside the if chain.
                StringInputType.closeSoftKeyboard(this);
                break;
            case R.id.tv_goto_login:
                startActivity(LoginActivity.class);
                break;
        }
    }
}
