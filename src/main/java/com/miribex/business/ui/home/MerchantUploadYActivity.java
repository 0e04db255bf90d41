/*
 * Lets the user photograph or pick a business-license image and a second image, previews each one
 * and uploads it in two steps, so that the results can be passed on or the screen closed. An
 * EventMsg tag sets imgType and asks for permissions, and PermissionGen then calls takePhoto or
 * selectPhoto, or showDialog if permission is refused. PhotoSelectUtils returns the picked file
 * through onActivityResult to onFinish, which shows the preview and calls uploadImg. uploadImg
 * chains into get_media_id, and both fill the shared criteria. imgType must not change between
 * picking a file and the reply to get_media_id, because every step reads it to decide which image
 * it is handling.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.CommonBean;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.SettlementCriteria;
import com.miribex.business.entity.YyzzInfoBean;
import com.miribex.business.entity.YzmBean;
import com.miribex.business.ui.pop.ChangeHeadImgPop;
import com.miribex.business.ui.pop.ChangeImgFoodPop;
import com.miribex.business.ui.user.SettingInvoicePeople;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.FileUtils;
import com.miribex.business.utils.PhotoSelectUtils;
import com.bumptech.glide.Glide;
import com.easy.common.commonutils.JsonUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;

import java.io.File;
import java.io.IOException;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

public class MerchantUploadYActivity extends IBaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.home_bt_head)
    ImageView homeBtHead;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_photo_food)
    TextView tvPhotoFood;
    @BindView(R.id.iv_food)
    ImageView ivFood;

    /**
     * Built in initView with its result listener, so it must exist before takePhoto, selectPhoto
     * or onActivityResult use it.
     */
    private PhotoSelectUtils mLqrPhotoSelectUtils;

    /**
     * Collects the merchant fields read from the get_license_copy reply and the media ids returned
     * by get_media_id. In settlement mode the right-hand button passes it on.
     */
    private SettlementCriteria criteria = new SettlementCriteria();
    /**
     * Starts empty and is replaced by the parsed get_license_copy reply for imgType 0, which can
     * leave it null when parsing fails. The right-hand button forwards it as it stands.
     */
    private YyzzInfoBean bean = new YyzzInfoBean();
    private YzmBean yzmBean;
    private boolean isSettlement;
    /**
     * 0 routes a picked image to homeBtHead and the license fields, and 1 routes it to ivFood and
     * setAlowfoodimg. It is set only in onDataSynEvent.
     */
    private int imgType = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_merchant_upload_y;
    }


    @Override
    public void initView() {
        tvTitle.setText("上传营业执照");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //图片选择
        mLqrPhotoSelectUtils = new PhotoSelectUtils(this, new PhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // Hides the placeholder text of the chosen slot and loads the image into its
                // ImageView, then uploads the same file. For example, after tag 40 the image lands
                // in ivFood.
                if(imgType == 0){
                    tvPhoto.setVisibility(View.GONE);
                    Glide.with(MerchantUploadYActivity.this).load(outputUri).into(homeBtHead);
                    homeBtHead.setVisibility(View.VISIBLE);
                }else{
                    tvPhotoFood.setVisibility(View.GONE);
                    Glide.with(MerchantUploadYActivity.this).load(outputUri).into(ivFood);
                    ivFood.setVisibility(View.VISIBLE);
                }
                // 上传当前图片
                uploadImg(outputFile.getAbsolutePath());
            }
        }, true);

        // Without extras isSettlement stays false and yzmBean stays null, so the right-hand button
        // only closes the screen.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            isSettlement = bundle.getBoolean("isSettlement");
            if (isSettlement) {
                tvRight.setText("下一步");
                llTitle.setVisibility(View.GONE);
            }else{
                tvRight.setText("保存");
            }
            yzmBean = (YzmBean) bundle.getSerializable("YzmBean");
        }

        // In settlement mode the next screen gets isSettlement, criteria, bean and yzmBean as they
        // are when the button is tapped, whether or not an upload has finished.
        tvRight.setOnClickListener(view -> {
            if(isSettlement){
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isSettlement",true);
                bundle1.putSerializable("SettlementCriteria",criteria);
                bundle1.putSerializable("YyzzInfoBean",bean);
                bundle1.putSerializable("YzmBean",yzmBean);
                startActivity(SettingInvoicePeople.class,bundle1);
            }else{
                finish();
            }
        });
    }


    @Override
    public void initData() {

    }

    /**
     * First upload step: the raw file bytes go to get_license_copy for either image type, but the
     * reply is parsed only for imgType 0. On success it always moves on to get_media_id with the
     * same path, and on failure ErrorCallback handles it and the chain stops.
     */
    private void uploadImg(String path) {
        startProgressDialog();
        mService.sendMsg("get_license_copy?", DnCommonUtils.File2byte(path), (byte) 0).done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object o) {
                stopProgressDialog();

                if(imgType == 0){
                    bean = JsonUtils.fromJson(o.toString(), YyzzInfoBean.class);

                    // Only the first record in the reply is used: its name fills both
                    // merchant_name and merchant_shortname, and its legal-person value fills both
                    // contact_name and legal_person.
                    if(bean != null && bean.getData().getData().size() > 0){
                        String local = bean.getData().getData().get(0).getLocal();

                        criteria.setContact_name(bean.getData().getData().get(0).getLagelPeople());
                        criteria.setLicense_number(bean.getData().getData().get(0).getCreditCode());

                        String name = bean.getData().getData().get(0).getName();
                        criteria.setMerchant_name(name);
                        criteria.setMerchant_shortname(name);
                        criteria.setLegal_person(bean.getData().getData().get(0).getLagelPeople());
                        criteria.setAddress(local);
                    }
                }
                get_media_id(path);
            }
        }).fail(new ErrorCallback(this));
    }

    /**
     * Second upload step: keeps a local copy of the image, then uploads it under the fixed name
     * license_copy.jpg. The returned data string is stored in the criteria field that matches
     * imgType.
     */
    private void get_media_id(String path) {
        startProgressDialog();

        // Both image types are written to the same file name, so the second pick overwrites the
        // first copy.
        String photoPath =  Contans.PDFLOCATION + "/license_copy.jpg";
        try {
            // A failed local save is only printed, and the upload below still runs.
            FileUtils.savePdfFile(photoPath, DnCommonUtils.File2byte(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mService.sendMsg("get_media_id?filename=license_copy.jpg", DnCommonUtils.File2byte(path), (byte) 0).done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object o) {
                stopProgressDialog();
                CommonBean bean= JsonUtils.fromJson(o.toString(),CommonBean.class);
                // Only a reply that cannot be parsed counts as failure here. Any parsed CommonBean
                // is treated as success and its data is stored.
                if(bean == null){
                    showLongToast("上传图片失败！");
                    return;
                }
                showLongToast("上传图片成功！");
                if(imgType == 0){
                    criteria.setLicense_copy(bean.getData());
                }else{
                    criteria.setAlowfoodimg(bean.getData());
                }
            }
        }).fail(new ErrorCallback(this));
    }

    /**
     * 通过 @PermissionSuccess 注解声明一个方法，当权限申请成功时，会进入该注解的方法
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        // Runs after the camera and storage permissions asked for with request code 10001 (tags 32
        // and 40) are granted.
        mLqrPhotoSelectUtils.takePhoto();
    }

    /**
     * 通过 @PermissionSuccess 注解声明一个方法，当权限申请成功时，会进入该注解的方法
     */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        // Runs after the storage permissions asked for with request code 10002 (tags 33 and 41)
        // are granted.
        mLqrPhotoSelectUtils.selectPhoto();
    }

    /**
     * @PermissionFail 用于声明一个被拒绝或忽略后的方法
     */
    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        // A refusal for either request code leads to the same settings dialog.
        showDialog();
    }

    /**
     * @PermissionFail 用于声明一个被拒绝或忽略后的方法
     */
    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        showDialog();
    }

    /**
     * 将权限申请结果交给 PermissionGen 处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed so that a camera or gallery result reaches PhotoSelectUtils, which then calls
        // onFinish. Without it nothing is previewed or uploaded.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }


    /**
     * 显示询问是否跳转设置页面的对话框
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Opens the system details page for this app's own package, where the user can
                // grant the permissions.
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + MerchantUploadYActivity.this.getPackageName());
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MerchantUploadYActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @OnClick({R.id.tv_back, R.id.tv_photo, R.id.tv_photo_food})
    public void onViewClicked(View view) {
        // Both photo buttons open a popup. The image slot is chosen later by the tag of the
        // EventMsg that arrives, not by which button was tapped.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_photo:
                new XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .customAnimator(new EmptyAnimator())
                        .asCustom(new ChangeHeadImgPop(this,getBlurBg()))
                        .show();
                break;
            case R.id.tv_photo_food:
                new XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .customAnimator(new EmptyAnimator())
                        .asCustom(new ChangeImgFoodPop(this,getBlurBg()))
                        .show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg event) {
        // Tags 32 and 33 target the license image (imgType 0), and 40 and 41 target the second
        // image (imgType 1). Even tags ask for storage and camera under code 10001, and odd tags
        // ask for storage only under code 10002. Events with a null message are ignored.
        if (event.getMsg() != null && event.getTag() == 32) {
            imgType = 0;
            PermissionGen.with(this).addRequestCode(10001).permissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA).request();
        }
        if (event.getMsg() != null && event.getTag() == 33) {
            imgType = 0;
            PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

        if (event.getMsg() != null && event.getTag() == 40) {
            imgType = 1;
            PermissionGen.with(this).addRequestCode(10001).permissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA).request();
        }
        if (event.getMsg() != null && event.getTag() == 41) {
            imgType = 1;
            PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

}
