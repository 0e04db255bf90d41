/*
 * Final step of merchant registration: the nickname and password fields are checked, then two
 * requests are sent in sequence. The first asks the server whether the phone number from the
 * YzmBean extra already has a user, which decides between a create and an addRole registration.
 * The second sends that registration with the password, the nickname and the SettlementCriteria
 * fields. Both extras are read once in initView and used by the requests, so the activity has to
 * be started with them. On success the phone number is saved and the login screen is opened in
 * place of this one.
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
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.RegisteModelEntity;
import com.miribex.business.entity.SettlementCriteria;
import com.miribex.business.entity.YzmBean;
import com.miribex.business.utils.ClearEditText;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

import org.jdeferred.DoneCallback;

public class SettingPassword extends IBaseActivity{
    @BindView(R.id.et_input_name)
    ClearEditText etInputName;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_re_password)
    ClearEditText etRePassword;
    @BindView(R.id.bt_registe)
    Button btSave;
    private SettlementCriteria criteria;
    private YzmBean yzmBean;

    @Override
    public void initView() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // Both values stay null when the intent has no extras; selectIsUser and setPswInfo
            // dereference them, so the caller must put both serializable objects under these keys.
            criteria= (SettlementCriteria) bundle.getSerializable("SettlementCriteria");
            yzmBean= (YzmBean) bundle.getSerializable("YzmBean");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_psw;
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.bt_registe)
    public void OnClick(View v){
        if(v.getId()==R.id.bt_registe){
            String trim_name=etInputName.getText().toString().trim();
            String password=etPassword.getText().toString().trim();
            String trim_re_password=etRePassword.getText().toString().trim();
            // The checks run in order and only the first failing one shows a toast; the request is
            // sent only when all three fields are non-empty after trimming and both passwords
            // match.
            if(StringUtils.isEmpty(trim_name)){
                showLongToast("昵称不能为空！");
            }else if(StringUtils.isEmpty(password)){
                showLongToast("密码不能为空！");
            }else if(StringUtils.isEmpty(trim_re_password)){
                showLongToast("重复密码不能为空！");
            }else if(!StringUtils.equals(password,trim_re_password)){
                showLongToast("两次密码输入不相同！");
            }else {
                // The password and nickname are URL-encoded and passed as a query tail such as
                // "&password=abc123&name=Shop", which selectIsUser appends after the registration
                // command it chooses.
                selectIsUser("&password=" + DnCommonUtils.urlEncode(password) + "&name=" + DnCommonUtils.urlEncode(trim_name));
            }

        }
    }
    /**
     * 账号注册查询是否为已有用户
     */
    private void selectIsUser(String account) {
        // The phone number and entered code are used again in the registration command, so both
        // requests carry the same pair.
        final String msg="query_user_by_mobile?mobilenum="+yzmBean.getTel()+"&inputIdentCode="+yzmBean.getInputYzm();
        mService.sendMsg(msg, (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        RegisteModelEntity userInfoBean = JsonUtils.fromJson(result.toString(), RegisteModelEntity.class);
                        String phoneMsg;
                        // A null data field means no user exists for this number, so a new user is
                        // created; otherwise the addRole type adds the role to the existing user.
                        if(userInfoBean.getData()==null){
                            phoneMsg= "register_shop_user?type=create"+"&mobilenum="+yzmBean.getTel()+"&inputIdentCode="+yzmBean.getInputYzm();
                        }
                        else{
                            phoneMsg="register_shop_user?type=addRole"+"&mobilenum="+yzmBean.getTel()+"&inputIdentCode="+yzmBean.getInputYzm();
                        }
                        setPswInfo(phoneMsg + account);
                    }
                }).fail(new ErrorCallback(this));
    }

    private void setPswInfo(String phoneMsg) {
        // Drawer, receiver and checker are inserted as they are, while the bank name and code pass
        // through String.valueOf before encoding, so a null field is sent as the text "null".
        final String msg=phoneMsg+"&drawer="+criteria.getDrawer()+"&receiver="+criteria.getReceiver()+"&checker="+criteria.getChecker()
        +"&bankName="+DnCommonUtils.urlEncode(String.valueOf(criteria.getBank_name()))+"&bankCode="+DnCommonUtils.urlEncode(String.valueOf(criteria.getBank_address_code()));
        mService.sendMsg(msg, (byte) 0, (byte) 0)
                .done(new DoneCallback() {

                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        showLongToast("入驻商戶成功！");
                        // The phone number is stored under PHONE before LoginActivity starts, and
                        // finish closes this screen so Back does not return to the form.
                        SPUtils.setSharedStringData(mContext,"PHONE",yzmBean.getTel().trim());
                        startActivity(LoginActivity.class);
                        finish();
                    }
                }).fail(new ErrorCallback(this));
    }
}
