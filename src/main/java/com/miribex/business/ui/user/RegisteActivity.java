/*
 * First registration step. It sends a verification code to the typed phone number, then on the
 * register tap chains up to three server queries. The first checks whether a shop exists for the
 * number and code; if none does, the user goes to MerchantUploadYActivity with the settlement flag
 * set. Otherwise the second query fetches the shop's tax code and name, and the third checks
 * whether a user already exists, which chooses type create or addRole. The results go as extras to
 * Registe2Activity, together with the register URL assembled here.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.ExistBean;
import com.miribex.business.entity.RegisteModelEntity;
import com.miribex.business.entity.ShopRegisterInfoEnty;
import com.miribex.business.entity.YzmBean;
import com.miribex.business.ui.home.MerchantUploadYActivity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.TimeCount;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;

import org.jdeferred.DoneCallback;

public class RegisteActivity extends IBaseActivity {

    @BindView(R.id.et_input_tel)
    ClearEditText etInputTel;
    @BindView(R.id.et_input_yzm)
    ClearEditText etInputYzm;
    @BindView(R.id.bt_registe)
    Button btRegiste;
    @BindView(R.id.tv_send_tel)
    TextView tvSendTel;
    /**
     * Built once in initView with 60000, 1000 and the send-code view, and started each time a code
     * request is sent.
     */
    private TimeCount time;
    /**
     * Refreshed from the phone field at the start of every click. All later queries therefore use
     * the number present at the last tap, which may differ from the one the code was sent to.
     */
    private String mobilenum = "";

    @Override
    public void initView() {
        time = new TimeCount(60000, 1000, tvSendTel);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registe;
    }

    @OnClick({R.id.tv_send_tel, R.id.bt_registe})
    public void OnClick(View view) {
        // Read without trimming, so any leading or trailing spaces go into the query strings as
        // typed.
        mobilenum = etInputTel.getText().toString();
        switch (view.getId()) {
            case R.id.tv_send_tel:
                if (!StringUtils.isEmpty(mobilenum)) {
                        startProgressDialog();
                        // The timer starts before the request is sent, so it runs even when the
                        // request later fails.
                        time.start();
                        String url = "send_identifyingCode?mobilenum=" + mobilenum;
                        // sendMsg returns a jdeferred promise: done runs on success and here only
                        // closes the progress dialog, while fail hands the error to ErrorCallback.
                        mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback<String>() {
                                                                           @Override
                                                                           public void onDone(String result) {
                                                                               stopProgressDialog();
                                                                           }
                                                                       }
                        ).fail(new ErrorCallback(this));
                } else {
                    showLongToast("手机号码不能为空哦");
                }
                break;

            case R.id.bt_registe:
                //注册
                String inputYzm = etInputYzm.getText().toString();
                // Only an empty code is rejected here; the value itself travels as inputIdentCode
                // in every following query.
                if (StringUtils.isEmpty(inputYzm)) {
                    showLongToast("验证码不能为空！");
                } else {
                    ifExitShop(inputYzm);
                }
                break;
        }
    }

    /**
     * Asks the server whether a shop is tied to the current number and code. The reply is acted on
     * only when state is 200 and data is present; any other reply just closes the progress dialog
     * and leaves the user on this screen.
     */
    private void ifExitShop(String inputYzm) {
        startProgressDialog();
        String urlExit = "check_shop_by_phone?mobilenum=" + mobilenum + "&inputIdentCode=" + inputYzm;
        mService.sendMsg(urlExit, (byte) 0, (byte) 0).done(new DoneCallback<String>() {
                                                               @Override
                                                               public void onDone(String result) {
                                                                   stopProgressDialog();
                                                                   ExistBean resultEntity = JsonUtils.fromJson(result.toString(), ExistBean.class);
                                                                   if (resultEntity.getData() != null
                                                                           && resultEntity.getState() == 200) {
                                                                       // An exist value of 0 means no shop. The number and
                                                                       // code are then packed into a YzmBean and sent with
                                                                       // isSettlement true, and the rest of the chain is
                                                                       // skipped. Any other exist value continues to
                                                                       // getTextCode.
                                                                       if (resultEntity.getData().getExist() == 0) {
                                                                           //不存在 跳到结算模式页面
                                                                           YzmBean bean = new YzmBean();
                                                                           bean.setTel(mobilenum);
                                                                           bean.setInputYzm(inputYzm);
                                                                           Bundle extras = new Bundle();
                                                                           extras.putBoolean("isSettlement", true);
                                                                           extras.putSerializable("YzmBean", bean);
                                                                           startActivity(MerchantUploadYActivity.class, extras);
                                                                       } else {
                                                                           //存在，查询是否已激活   和  是否已注册用户
                                                                           getTextCode(inputYzm);
                                                                       }
                                                                   }
                                                               }
                                                           }
        ).fail(new ErrorCallback(this));
    }

    /**
     * Second query, which fetches the shop's registration details. It opens its own progress
     * dialog and closes it on reply, and continues to selectIsUser only when data is present.
     * Unlike the first query, state is not looked at.
     */
    private void getTextCode(String inputYzm) {

        startProgressDialog();
        String url = "check_shop_by_mobile?mobilenum=" + mobilenum + "&inputIdentCode=" + inputYzm;

        mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback<String>() {
                                                           @Override
                                                           public void onDone(String result) {
                                                               stopProgressDialog();
                                                               ShopRegisterInfoEnty resultEntity = JsonUtils.fromJson(result.toString(), ShopRegisterInfoEnty.class);
                                                               if (resultEntity.getData() != null) {
                                                                   selectIsUser(resultEntity, inputYzm);
                                                               }
                                                           }
                                                       }
        ).fail(new ErrorCallback(this));
    }

    /**
     * Third query, which opens no progress dialog of its own. Null data in the reply means a new
     * user, giving type create and isRegister false; any data means an existing user, giving
     * addRole and true.
     */
    private void selectIsUser(ShopRegisterInfoEnty infoEnty, String inputYzm) {
        String urlUser = "query_user_by_mobile?mobilenum=" + mobilenum + "&inputIdentCode=" + inputYzm;
        mService.sendMsg(urlUser, (byte) 0, (byte) 0).done(new DoneCallback<String>() {
                                                               @Override
                                                               public void onDone(String result) {
                                                                   boolean isRegister = false;
                                                                   String type = "";
                                                                   RegisteModelEntity resultEntity = JsonUtils.fromJson(result.toString(), RegisteModelEntity.class);
                                                                   if (resultEntity.getData() == null) {
                                                                       //不存在
                                                                       isRegister = false;
                                                                       type = "create";
                                                                   } else {
                                                                       isRegister = true;
                                                                       type = "addRole";
                                                                   }

                                                                   // For example, type create, number M and code C give
                                                                   // register_shop_user?type=create&mobilenum=M&inputIdentCode=C,
                                                                   // which Registe3Activity and Registe4Activity extend
                                                                   // with more parameters.
                                                                   String RegisterUrl = ("register_shop_user?type=" + type + "&mobilenum=" + mobilenum
                                                                           + "&inputIdentCode=" + inputYzm);

                                                                   Bundle bundle = new Bundle();
                                                                   bundle.putString("RegisterUrl", RegisterUrl);
                                                                   // Tax code and shop name come from the second
                                                                   // query's reply, captured as infoEnty, because this
                                                                   // reply only tells whether a user exists.
                                                                   bundle.putString("textCode", infoEnty.getData().getTaxcode());
                                                                   bundle.putString("shopName", infoEnty.getData().getName());
                                                                   bundle.putBoolean("isRegister", isRegister);
                                                                   bundle.putString("mobilenum", mobilenum);
                                                                   startActivity(Registe2Activity.class, bundle);
                                                               }


                                                           }
        ).fail(new ErrorCallback(this));
    }

}
