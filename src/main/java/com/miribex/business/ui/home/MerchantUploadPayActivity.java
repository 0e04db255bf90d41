/*
 * Collects a merchant's settlement account details and sends them through one of two remote
 * requests, chosen by the radio group. payType 0 sends wechat_shop_import, built from the shared
 * SettlementCriteria. payType 1 sends import_shop_info, using a CCBShopImportCriteria copied from
 * that same criteria. ID card photos start from an EventBus tag that sets imgType and requests
 * permissions; PhotoSelectUtils then delivers the file, get_id_card_copy recognises it and
 * get_media_id uploads it, each step writing into criteria. A successful submission opens
 * SettingPassword with criteria and the YzmBean. criteria comes from the launching Intent and is
 * dereferenced by every submit and photo step.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.CCBShopImportCriteria;
import com.miribex.business.entity.CommonBean;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.IdCardBean;
import com.miribex.business.entity.SettlementCriteria;
import com.miribex.business.entity.ShopImport;
import com.miribex.business.entity.ShopImportCcbBean;
import com.miribex.business.entity.YyzzInfoBean;
import com.miribex.business.entity.YzmBean;
import com.miribex.business.ui.pop.ChangeIdImgPop;
import com.miribex.business.ui.pop.ChangeId_b_ImgPop;
import com.miribex.business.ui.user.SettingPassword;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.PhotoSelectUtils;
import com.bumptech.glide.Glide;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

/**
 * 上传收款方式
 */
public class MerchantUploadPayActivity extends IBaseActivity {

    @BindView(R.id.tv_back)
    TextView        tvBack;
    @BindView(R.id.tv_title)
    TextView        tvTitle;
    @BindView(R.id.tv_right)
    TextView        tvRight;
    @BindView(R.id.rb_pay_wx)
    RadioButton     rbPayWx;
    @BindView(R.id.rb_pay_ccb)
    RadioButton     rbPayCcb;
    @BindView(R.id.group_pay)
    RadioGroup      groupPay;
    @BindView(R.id.state)
    TextView        state;
    @BindView(R.id.tv_photo)
    TextView        tvPhoto;
    @BindView(R.id.et_bank_num)
    EditText        etBankNum;
    @BindView(R.id.et_base_bank)
    EditText        etBaseBank;
    @BindView(R.id.et_base_bank_)
    EditText        etBaseBankF;
    @BindView(R.id.et_tel)
    EditText        etTel;
    @BindView(R.id.et_email)
    EditText        etEmail;
    @BindView(R.id.et_id)
    EditText        etId;
    @BindView(R.id.et_id_code)
    EditText        etIdCode;
    @BindView(R.id.image)
    ImageView       image;
    @BindView(R.id.tv_photo_b)
    TextView        tvPhotoB;
    @BindView(R.id.image_b)
    ImageView       imageB;
    private PhotoSelectUtils mLqrPhotoSelectUtils;
    /**
     * Read from the launch extras and used only to pick the tvRight label; both submit paths
     * always pass true on to SettingPassword.
     */
    private boolean          isSettlement;
    private YyzzInfoBean     zzInfoBean;
    /**
     * Shared request body: filled from the launch extras, updated by card recognition, media
     * upload and form fields, then serialized by the submit methods and handed to SettingPassword.
     */
    private SettlementCriteria criteria;
    private String DeviceInfo = "";
    /**
     * 0 selects the wechat_shop_import path and 1 the import_shop_info path; it starts at 0 and
     * only the radio group listener changes it.
     */
    private int payType = 0;
    /**
     * 0 means the front ID photo (tvPhoto/image) and 1 the back (tvPhotoB/imageB). onDataSynEvent
     * sets it before the permission request, and it is read again when the photo and each server
     * reply arrive, so it always reflects the most recently chosen side.
     */
    private int imgType = 0;
    /**
     * Replaced by each get_id_card_copy reply; the initial instance is overwritten before it is
     * read.
     */
    private IdCardBean idcard =new IdCardBean();
    /**
     * Passed through unchanged from the launch extras to SettingPassword.
     */
    private YzmBean yzmBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_merchant_upload_pay;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The guard matters because EventBus throws when the same subscriber registers twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvTitle.setText("上传支付方式");
        // Without extras the fields keep their defaults, criteria stays null and tvRight keeps its
        // layout text.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            DeviceInfo = bundle.getString("DeviceInfo");
            isSettlement = bundle.getBoolean("isSettlement");
            criteria = (SettlementCriteria) bundle.getSerializable("SettlementCriteria");
            zzInfoBean = (YyzzInfoBean) bundle.getSerializable("YyzzInfoBean");
            yzmBean = (YzmBean) bundle.getSerializable("YzmBean");
            if(isSettlement){
                tvRight.setText("下一步");
            }else{
                tvRight.setText("保存");
            }
        }
        // payType is checked at click time, so the last radio choice decides which request is
        // sent.
        tvRight.setOnClickListener((v) -> {
            if(payType == 0){
                setWechatShopImport();
            }else{
                setShopImportCCB();
            }
        });

        // A checked id matching neither button leaves payType unchanged.
        groupPay.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == rbPayWx.getId()){
                payType = 0;
            }else if(checkedId == rbPayCcb.getId()){
                payType = 1;
            }
        });

        //拍照或选图完成后的回调
        mLqrPhotoSelectUtils = new PhotoSelectUtils(this, new PhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // imgType decides which placeholder is hidden and which ImageView shows the
                // preview; the same value then steers uploadImg.
                if (imgType == 0) {
                    tvPhoto.setVisibility(View.GONE);
                    Glide.with(MerchantUploadPayActivity.this).load(outputUri).into(image);
                    image.setVisibility(View.VISIBLE);
                } else {
                    tvPhotoB.setVisibility(View.GONE);
                    Glide.with(MerchantUploadPayActivity.this).load(outputUri).into(imageB);
                    imageB.setVisibility(View.VISIBLE);
                }
                // Recognition starts right after the preview is set, using the file path rather
                // than the Uri.
                uploadImg(outputFile.getAbsolutePath());
            }
        }, true);
    }

    /**
     * 建行收款方式
     */
    private void setShopImportCCB() {
        String mobile_phone = etTel.getText().toString();

        // Only the phone comes from the form; the other fields are copied from criteria, so the ID
        // card values written by the photo steps are not sent on this path.
        CCBShopImportCriteria ccbCriteria = new CCBShopImportCriteria();
        ccbCriteria.setAddress(criteria.getAddress());
        ccbCriteria.setAppid(criteria.getAppid());
        ccbCriteria.setChecker(criteria.getChecker());
        ccbCriteria.setDrawer(criteria.getDrawer());
        ccbCriteria.setReceiver(criteria.getReceiver());
        ccbCriteria.setInvoicemaker(criteria.getInvoicemaker());
        ccbCriteria.setLicense_number(criteria.getLicense_number());
        ccbCriteria.setMerchant_name(criteria.getMerchant_name());
        ccbCriteria.setMobile_phone(mobile_phone);
        ccbCriteria.setNsrsqm(criteria.getNsrsqm());
        startProgressDialog();
        try {
            // The request is one string: the endpoint name followed by the JSON of the criteria.
            String params = "import_shop_info?criteria="+new ObjectMapper().writeValueAsString(ccbCriteria);
            mService.sendMsg(params, (byte)0, (byte)0).done(new DoneCallback() {
                @Override
                public void onDone(Object o) {
                    // The dialog closes on any reply; if parsing yields null, nothing further
                    // happens and no toast is shown.
                    stopProgressDialog();
                    ShopImportCcbBean shopImportCcbBean = JsonUtils.fromJson(o.toString(), ShopImportCcbBean.class);
                    if(shopImportCcbBean != null){
                        // Only state 200 continues to SettingPassword; any other state shows a
                        // failure toast and stays on this screen.
                        if(shopImportCcbBean.getData().getState()==200){
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isSettlement",true);
                            bundle.putSerializable("SettlementCriteria",criteria);
                            bundle.putSerializable("YzmBean",yzmBean);
                            startActivity(SettingPassword.class,bundle);
                        }else{
                            showLongToast("创建失败！");
                        }
                    }
                }
            }).fail(new ErrorCallback(MerchantUploadPayActivity.this));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
    /**
     * 微信收款方式
     */
    private void setWechatShopImport() {
        // Form values are written into the shared criteria before serialization, replacing earlier
        // values of the same fields.
        String account_number = etBankNum.getText().toString();
        String account_bank = etBaseBank.getText().toString();
        String bank_name = etBaseBankF.getText().toString();
        String mobile_phone = etTel.getText().toString();
        String contact_email = etEmail.getText().toString();
        String bank_address_code = etId.getText().toString();
        String id_card_name = etIdCode.getText().toString();
        criteria.setAccount_number(account_number);
        criteria.setAccount_bank(account_bank);
        criteria.setBank_name(bank_name);
        // The text of etIdCode fills both account_name and id_card_name, overriding the name
        // stored by front-side recognition.
        criteria.setAccount_name(id_card_name);
        // One phone value fills both service_phone and mobile_phone.
        criteria.setService_phone(mobile_phone);
        criteria.setMobile_phone(mobile_phone);
        criteria.setContact_email(contact_email);
        criteria.setBank_address_code(bank_address_code);
        criteria.setId_card_name(id_card_name);
        startProgressDialog();
        try {
            String params = "wechat_shop_import?criteria="+new ObjectMapper().writeValueAsString(criteria);
            mService.sendMsg(params, (byte)0, (byte)0).done(new DoneCallback() {
                @Override
                public void onDone(Object o) {
                    stopProgressDialog();
                    ShopImport shopImport = JsonUtils.fromJson(o.toString(),ShopImport.class);
                    if(shopImport != null){
                        // The reply message is shown in every case; any message other than
                        // PARAM_ERROR also opens SettingPassword.
                        String msg = shopImport.getData().getMessage();
                        showLongToast(msg);
                        if(!StringUtils.equals(msg,"PARAM_ERROR")){
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isSettlement",true);
                            bundle.putSerializable("SettlementCriteria",criteria);
                            bundle.putSerializable("YzmBean",yzmBean);
                            startActivity(SettingPassword.class,bundle);
                        }

                    }
                }
            }).fail(new ErrorCallback(MerchantUploadPayActivity.this));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image bytes for card recognition. On success it stores the recognised fields for
     * the side given by imgType, then uploads the same file through get_media_id.
     */
    @SuppressLint("WrongConstant")
    private void uploadImg(String imgUri) {
        //获取身份证图片信息
        startProgressDialog();
        mService.sendMsg("get_id_card_copy?", DnCommonUtils.File2byte(imgUri), (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object o) {
                        stopProgressDialog();
                        // Because && binds tighter than ||, the time-limit test in the check below
                        // applies only when imgType is 1. A front-side reply only needs its nested
                        // data to be present.
                        idcard = JsonUtils.fromJson(o.toString(), IdCardBean.class);
                        // A reply without card data, or a back side without a full validity period, is not recognised.
                        if(idcard == null || idcard.getData() == null || idcard.getData().getData() == null || imgType != 0
                                && (idcard.getData().getData().getTimeLimit() == null || idcard.getData().getData().getTimeLimit().length() < 11)){
                            showLongToast("未能识别身份证，请重新拍摄");
                            return;
                        }
                        showLongToast("图片识别成功！");
                        if(imgType == 0){
                            // Front side: the recognised name and id code go into criteria, and
                            // the code fills both id_card_number and contact_id_number.
                            criteria.setId_card_name(idcard.getData().getData().getName());
                            String idCode = idcard.getData().getData().getIdCode();
                            criteria.setId_card_number(idCode);
                            criteria.setContact_id_number(idCode);
                            // The filename in the query marks which side is being uploaded.
                            get_media_id("get_media_id?filename=id_card_copy.jpg",imgUri);
                        }else{
                            // For a timeLimit such as 2015.01.01-2035.01.01, the dots become
                            // dashes, giving 2015-01-01-2035-01-01. Indexes 0 to 9 are taken as
                            // the begin date and everything from index 11 as the end date. The
                            // length check of at least 11 keeps both substring calls in range.
                            String time = idcard.getData().getData().getTimeLimit().replace(".","-");
                            criteria.setCard_period_begin(time.substring(0,10));
                            criteria.setCard_period_end(time.substring(11,time.length()));
                            get_media_id("get_media_id?filename=id_card_national.jpg",imgUri);
                        }
                    }
                }).fail(new ErrorCallback(MerchantUploadPayActivity.this));
    }

    /**
     * Uploads the image bytes again and stores the returned string as id_card_copy or
     * id_card_national, according to imgType when the reply arrives. A null parse result shows a
     * failure toast and leaves criteria unchanged.
     */
    private void get_media_id(String params,String imgUri) {
        startProgressDialog();
        mService.sendMsg(params,DnCommonUtils.File2byte(imgUri),(byte)0).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                stopProgressDialog();
                CommonBean commonBean = JsonUtils.fromJson(o.toString(),CommonBean.class);
                if(commonBean == null){
                    showLongToast("上传图片失败！");
                    return;
                }
                showLongToast("识别图片成功！");
                if(imgType == 0){
                    criteria.setId_card_copy(commonBean.getData());
                }else{
                    criteria.setId_card_national(commonBean.getData());
                }
            }
        }).fail(new ErrorCallback(MerchantUploadPayActivity.this));
    }

    /**
     * PermissionGen calls these annotated methods once onRequestPermissionsResult forwards the
     * result. Code 10001 (camera plus storage) opens the camera and 10002 (storage only) opens the
     * picker; a denial of either shows the settings dialog.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        mLqrPhotoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        showDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This forwarding is what makes the @PermissionSuccess and @PermissionFail methods run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the photo utility, which in turn calls the onFinish listener set in
        // initView.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * 权限被拒绝时提示用户去设置中开启
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings so the permissions can be
                // granted there.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Cancel only dismisses the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * tv_photo and tv_photo_b each show their own popup; the photo flow itself starts only when
     * onDataSynEvent receives one of tags 34 to 37.
     */
    @OnClick({R.id.tv_back, R.id.tv_photo,R.id.tv_photo_b})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_photo:
                new XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .customAnimator(new EmptyAnimator())
                        .asCustom(new ChangeIdImgPop(this,getBlurBg())).show();
                break;
            case R.id.tv_photo_b:
                new XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .customAnimator(new EmptyAnimator())
                        .asCustom(new ChangeId_b_ImgPop(this,getBlurBg())).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tags select side and source: 34 front camera, 35 front picker, 36 back camera, 37 back
     * picker. Camera tags request code 10001 including CAMERA, and picker tags request 10002 with
     * storage only. imgType is set before each request so the later photo and reply callbacks know
     * which side they handle. Messages whose getMsg() is null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        if (msg.getMsg() != null) {
            if (msg.getTag() == 34) {
                imgType = 0;
                PermissionGen.with(this)
                        .addRequestCode(10001)
                        .permissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .request();
            }
        }
        if (msg.getMsg() != null) {
            if (msg.getTag() == 35) {
                imgType = 0;
                // needPermission is the static form of the builder request used for tag 34.
                PermissionGen.needPermission(MerchantUploadPayActivity.this, 10002,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }

        if (msg.getMsg() != null) {
            if (msg.getTag() == 36) {
                imgType = 1;
                PermissionGen.with(this)
                        .addRequestCode(10001)
                        .permissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .request();
            }
        }
        if (msg.getMsg() != null) {
            if (msg.getTag() == 37) {
                imgType = 1;
                PermissionGen.needPermission(MerchantUploadPayActivity.this, 10002,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }

    }
}
