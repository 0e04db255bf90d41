/*
 * Lets the user enter or pick a reason for a red-reversal (红冲) of an invoice, sends the reversal
 * request through mService, and then either fetches, saves and uploads the resulting PDF or
 * records the invoice's state. Confirming the form builds the buyer map and asks for storage
 * permission before invoiceDelOk runs. A reply of type 0 leads through downLoadBWPDF, downLoadPDF
 * or loadPDF into uploadPdfFile, which opens FapiaoDetalsActivity and finishes; other types lead
 * to updataInvoiceState or updateState. typeClass, read from the intent, picks the endpoint and id
 * in each request. mWebViewUrl and mIsShop carry state between the steps, and EventBus messages
 * with tag 115 update the progress text.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.callback.HandInInterface;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.EventBusMsg;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceUrlEntity;
import com.miribex.business.entity.InvoicedDelEntity;
import com.miribex.business.entity.RedOkEntity;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.exception.InvoiceErrorException;
import com.miribex.business.exception.InvoiceTimeoutException;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.HXUtils;
import com.miribex.business.utils.PdfUtils;
import com.miribex.business.utils.SaveUserInfo;
import com.miribex.business.utils.download.TestDownPdf;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.AnimationLoadingDialog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

import pl.droidsonroids.gif.GifImageView;

/**
 * 输入红冲发票原因
 */
public class InputRedInvoiceCase extends IBaseActivity {

    /**
     * 标题
     */
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Hidden when a reversal starts and replaced by llInvoiceTxt, which shows progress and result
     * text.
     */
    @BindView(R.id.ll_btn)
    LinearLayout mLlBtn;

    /**
     * 输入提示
     */
    @BindView(R.id.tv_name)
    TextView mTvName;

    /**
     * Holds the reversal reason, typed by the user or copied from the popup; onViewClicked trims
     * it and rejects it when empty.
     */
    @BindView(R.id.tv_chose_name)
    ClearEditText mTvChoseName;
    @BindView(R.id.iv_chose_list)
    ImageView mIvChoseList;

    /**
     * mobile, iid, title, cusetomerCode and typeClass are all read from intent extras in initView
     * and stay fixed for the screen's life.
     */
    private String mobile;
    private int iid;
    private String title;
    private String cusetomerCode;
    /**
     * Only "WaitingRedList" and "MyselfInvoiceList" match a switch branch; any other value leaves
     * the request string empty.
     */
    private String typeClass;
    /**
     * Rebuilt, together with mListPopup, each time the list icon is clicked.
     */
    private List<String> mStrList;
    private QMUIListPopup mListPopup;
    // gif展示图
    @BindView(R.id.gifImg)
    GifImageView gifImg;

    /**
     * Holds the msg of the reversal reply; it is used as a PDF URL on success, as the shown error
     * text otherwise, and as the msg parameter of set_invoice_state.
     */
    private String mWebViewUrl = "";
    /**
     * Starts true; every WaitingRedList branch sets it false, and while it is false
     * updataInvoiceState notifies the customer through uploadRedInfo.
     */
    private boolean mIsShop = true;
    @BindView(R.id.ll_invoice_txt)
    LinearLayout llInvoiceTxt;
    @BindView(R.id.tv_load_txt)
    TextView mTvLoadTxt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_invoice_case;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTvTitle.setText("红冲发票");

        // Expected extras: iid as an int, and mobile, cusetomerCode, title and typeClass as
        // strings.
        Bundle bundle = getIntent().getExtras();
        iid = bundle.getInt("iid");
        mobile = bundle.getString("mobile");
        cusetomerCode = bundle.getString("cusetomerCode");
        title = bundle.getString("title");
        typeClass = bundle.getString("typeClass");
        mTvName.setText("请输入对用户 " + mobile + " 红冲原因");
        // Registration lets onDataSynEvent receive messages; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the default bus from delivering events to, or holding, this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a popup 150dp wide and 240dp high that offers three preset reasons; it is recreated
     * on every click of the list icon.
     */
    private void initListPopupRedCase() {

        mStrList = new ArrayList<>();
        mStrList.add("名称错误！");
        mStrList.add("金额错误。");
        mStrList.add("税号错误~ ");

        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, mStrList);
        mListPopup = new QMUIListPopup(this, QMUIPopup.DIRECTION_NONE, adapter);
        mListPopup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListPopup.dismiss();
                // The chosen text only fills the field, so the user can still edit it before
                // confirming.
                mTvChoseName.setText(mStrList.get(position).toString());
            }
        });
    }

    /**
     * 发起红冲
     */
    private void invoiceDelOk(int iid, String chyy, Map<String, String> mapMain) {
        // Swaps the buttons for a progress message, then sends the reversal request for this
        // invoice. When called from onViewClicked, the iid parameter and the field both hold the
        // field's value, so both branches send the same id.
        mLlBtn.setVisibility(View.GONE);
        llInvoiceTxt.setVisibility(View.VISIBLE);
        mTvLoadTxt.setText("红冲过程稍慢，请耐心等待...");
        String params = "";
        switch (typeClass) {
            case "WaitingRedList":
                params = "create_invoice_invalid?iid=" + this.iid + "&chyy=" + chyy;
                break;
            case "MyselfInvoiceList":
                params = "create_shop_invoice_invalid?siid=" + iid + "&chyy=" + chyy;
                break;
        }
        mService.sendMsg(params, (byte) 0, (byte) 0)
                .done(response -> {
                    InvoicedDelEntity mInvoiceEntity = new Gson().fromJson(response.toString(), InvoicedDelEntity.class);
                    // There is no return after this call, so a reply of type "2" that also carries
                    // msg still reaches the else branch below. For BW or NN that means the dialog
                    // opens and updataInvoiceState(2, siid) runs.
                    if (mInvoiceEntity != null && mInvoiceEntity.getData() != null && StringUtils.equals(mInvoiceEntity.getData().getType(), "2")) {
                        gotoInvoiceList();
                    }
                    if (mInvoiceEntity != null && mInvoiceEntity.getData() != null && mInvoiceEntity.getData().getMsg() != null) {
                        // An empty shop type falls back to "HX".
                        String mType = StringUtils.isEmpty(mInvoiceEntity.getData().getShopType()) ? "HX" : mInvoiceEntity.getData().getShopType();
                        int siid = mInvoiceEntity.getData().getShopInvoiceId();
                        mWebViewUrl = mInvoiceEntity.getData().getMsg();
                        // type must be numeric text here; "0" means the reversal was issued.
                        int mCode = Integer.valueOf(mInvoiceEntity.getData().getType());
                        // 关闭正在加载的动画
                        gifImg.setVisibility(View.GONE);
                        // Each shop type fetches the PDF its own way; a type other than BW, HX or
                        // NN only hides the animation.
                        if (mCode == 0) {
                            switch (mType) {
                                case "BW":
                                    // BW starts polling the refresh endpoint with a retry count of
                                    // 0.
                                    downLoadBWPDF(mService, this.iid, 0);
                                    break;
                                case "HX":
                                    downLoadPDF(this.iid, mapMain, siid);
                                    break;
                                case "NN":
                                    loadPDF(this.iid, mWebViewUrl);
                                    break;
                            }
                        } else {
                            // On a non-zero code, the server message is shown both as a toast and
                            // in the progress text; BW and NN record that code directly, and HX
                            // first tries getPdfUrl again in updateState.
                            showLongToast(mWebViewUrl);
                            mTvLoadTxt.setText(mWebViewUrl);
                            switch (mType) {
                                case "BW":
                                case "NN":
                                    updataInvoiceState(mCode, siid);
                                    break;
                                case "HX":
                                    updateState(mWebViewUrl, mapMain, mCode, siid);
                                    break;
                            }
                        }
                    }
                }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                // A failed reversal request marks the invoice abnormal (type 1) using the field
                // iid.
                updataInvoiceState(1, InputRedInvoiceCase.this.iid);
            }
        });
    }

    /**
     * Shows a dialog telling the user to check the invoice list; confirming it closes this screen.
     * Both steps are posted to the UI thread.
     */
    private void gotoInvoiceList() {
        HandInInterface mHandInInterface = new HandInInterface() {
            @Override
            public void dialogOk() {
                runOnUiThread(() -> finish());
            }
        };
        runOnUiThread(() -> {
            showExitDialog("该发票已红冲，请到发票列表中查询状态！", mHandInInterface);
        });
    }

    /**
     * 下载发票PDF并上传
     * 要在子线程下载
     */
    private void downLoadPDF(int iid, Map<String, String> mapMain, int siid) {
        // Forwards each progress value to AnimationLoadingDialog on the UI thread.
        new HXUtils().setProgressListener(progress -> {
            runOnUiThread(() -> {
                AnimationLoadingDialog.showDialogProgress(progress);
            });
        });
        PdfUtils mUtils = new PdfUtils();
        // The saved "userinfo" bean supplies the invoicemsgid that getPdfUrl needs together with
        // mapMain.
        UserInfoEntity mInfo = (UserInfoEntity) SaveUserInfo.getBean(this, "userinfo");
        try {
            // getPdfUrl emits the PDF URL. map saves it on the io thread, and the subscriber on
            // the main thread uploads the same path, so the file exists before the upload reads
            // it.
            mUtils.getPdfUrl(mWebViewUrl, mInfo.getData().getInvoicemsgid(), mapMain)
                    .map(s -> {
                        switch (typeClass) {
                            case "WaitingRedList":
                                // The file is named by id: with iid 42 it is saved as "42.pdf" and
                                // read back as PDFLOCATION + "/42.pdf".
                                TestDownPdf.downLoadFromUrl(s, iid + ".pdf", Contans.PDFLOCATION);
                                break;
                            case "MyselfInvoiceList":
                                TestDownPdf.downLoadFromUrl(s, siid + ".pdf", Contans.PDFLOCATION);
                                break;
                        }
                        return s;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        switch (typeClass) {
                            case "WaitingRedList":
                                uploadPdfFile(iid, Contans.PDFLOCATION + "/" + iid + ".pdf");
                                break;
                            case "MyselfInvoiceList":
                                uploadPdfFile(siid, Contans.PDFLOCATION + "/" + siid + ".pdf");
                                break;
                        }

                    }, error -> {//异常返回更新状态
                        // Every error first marks the invoice abnormal with siid. An
                        // InvoiceErrorException then gets a hint to check the invoice list, a
                        // timeout opens a dialog, and anything else shows a generic failure.
                        updataInvoiceState(1, siid);
                        if (error instanceof InvoiceErrorException) {
                            String errorMessage = error.getMessage() + ",请到发票列表中查询发票状态！";
                            mTvLoadTxt.setText(errorMessage);
                        } else if (error instanceof InvoiceTimeoutException) {
                            showMessagePositiveDialog(error.getMessage(), siid);
                        } else {
                            mTvLoadTxt.setText("操作失败！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessagePositiveDialog(String message, int siid) {
        // The caller has already marked the invoice abnormal.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(message)
                .show();
    }

    /**
     * 上传发票
     */
    private void uploadPdfFile(int siid, String fileName) {
        // 上传文件
        String params = "";
        // WaitingRedList uploads against the field iid and ignores the siid parameter;
        // MyselfInvoiceList uses the siid parameter.
        switch (typeClass) {
            case "WaitingRedList":
                mIsShop = false;
                params = "upload_invoice?iid=" + iid;
                break;
            case "MyselfInvoiceList":
                params = "upload_self_invoice?iid=" + siid;
                break;
        }
        // The whole file is read into memory and sent as the request payload.
        byte[] bytes = DnCommonUtils.File2byte(fileName);
        mService.sendMsg(params, bytes, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object o) {
                        stopProgressDialog();
                        showLongToast("发票文件上传成功！");
                        // Code 7 tells list screens for this typeClass that the reversal finished;
                        // updataInvoiceState posts the same code for type 0.
                        EventBus.getDefault().post(new EventMsg<>(typeClass, 7));
                        // The id is passed to the detail screen as a string, and finish() removes
                        // this form from the back stack.
                        Intent mIntent = new Intent(InputRedInvoiceCase.this, FapiaoDetalsActivity.class);
                        switch (typeClass) {
                            case "WaitingRedList":
                                mIsShop = false;
                                mIntent.putExtra("iid", iid + "");
                                break;
                            case "MyselfInvoiceList":
                                mIntent.putExtra("iid", siid + "");
                                break;
                        }
                        startActivity(mIntent);
                        finish();
                    }
                }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                // A failed upload marks the invoice abnormal (type 1).
                updataInvoiceState(1, siid);
            }
        });
    }


    /**
     * 轮询刷新发票状态，成功后下载发票
     */
    private void downLoadBWPDF(NetworkService service, int iid, int delayIndex) {
        // Polls the refresh endpoint until the reply type is "0", then downloads from the returned
        // msg. Trace: delayIndex runs 0, 1, … 5, with 3 s between requests, so there are at most
        // six requests; if the sixth still is not "0", its msg is shown instead. The iid parameter
        // is sent as siid.
        if (service != null) {
            service.sendMsg("refresh_self_invoice_state?siid=" + iid, (byte) 0, (byte) 0)
                    .done(data -> {
                        InvoiceUrlEntity mDelInvoiceEntity = JsonUtils.fromJson(data.toString(), InvoiceUrlEntity.class);
                        if ("0".equals(mDelInvoiceEntity.getData().getType())) {
                            loadPDF(iid, mDelInvoiceEntity.getData().getMsg());
                        } else {
                            if (delayIndex < 5) {
                                int finalIndex = delayIndex + 1;
                                new Handler().postDelayed(() -> {
                                    downLoadBWPDF(service, iid, finalIndex);
                                }, 3000);
                            } else {
                                String mMessage = mDelInvoiceEntity.getData().getMsg();
                                mTvLoadTxt.setText(mMessage);
                            }
                        }
                    }).fail(new ErrorCallback(this) {
                // A failed poll only shows the default error, and no further poll is scheduled.
                @Override
                protected void _onError(String message) {
                    super._onError(message);
                }
            });
        }
    }

    /**
     * 下载pdf
     */
    private void loadPDF(int iid, String pdfUrl) {
        // Downloads on the io thread and handles the result on the main thread; an exception from
        // downLoadFromUrl inside create reaches onError.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String netData = TestDownPdf.downLoadFromUrl(pdfUrl, iid + ".pdf", Contans.PDFLOCATION);
                emitter.onNext(netData);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                showLongToast("发票下载成功！");
                // A non-empty result starts the upload of the saved file; an empty one only stops
                // the dialog.
                if (!StringUtils.isEmpty(s)) {
                    uploadPdfFile(iid, Contans.PDFLOCATION + "/" + iid + ".pdf");
                } else {
                    stopProgressDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
            }

            @Override
            public void onComplete() {
                stopProgressDialog();
            }
        });
    }


    /**
     * 通知客户
     */
    private void uploadRedInfo(int iid, String mWebViewUrl, String type) {
        // Sends the result to the customer, with msg and type added unencoded to the query.
        String params = "notify_invoice_invalid_to_customer?iid=" + iid + "&msg=" + mWebViewUrl + "&type=" + type;
        mService.sendMsg(params, (byte) 0, (byte) 0).done(response -> mTvLoadTxt.setText("已上传红冲结果"))
                .fail(new ErrorCallback(this));
    }

    /**
     * 更改发票状态
     *
     * @param type 0：红冲成功；1、2：发票异常
     */
    private void updataInvoiceState(int type, int siid) {
        // Records the invoice state; the javadoc above gives the type codes. WaitingRedList sends
        // the field iid with mWebViewUrl, while MyselfInvoiceList sends only siid.
        String mUrl = "";
        switch (typeClass) {
            case "WaitingRedList":
                mIsShop = false;
                mUrl = "set_invoice_state?type=" + type + "&iid=" + iid + "&msg=" + mWebViewUrl;
                break;
            case "MyselfInvoiceList":
                mUrl = "set_shop_invoice_state?type=" + type + "&siid=" + siid;
                break;
        }
        mService.sendMsg(mUrl, (byte) 0, (byte) 0)
                .done(response -> {
                    RedOkEntity redOkEntity = JsonUtils.fromJson(response.toString(), RedOkEntity.class);
                    // The reply's data is shown as a toast.
                    showLongToast(redOkEntity.getData());
                    //关闭正在加载的动画
                    gifImg.setVisibility(View.GONE);
                    // mIsShop is cleared in this same switch for WaitingRedList, so there a type 0
                    // always sends uploadRedInfo(iid, "", "0").
                    if (!mIsShop && type == 0) {
                        uploadRedInfo(iid, "", type + "");
                    }
                    if (type == 0) {
                        showLongToast("红冲成功！");
                        // List screens receive code 7 on success and 22 for type 1 or 2; other
                        // types post nothing.
                        EventBus.getDefault().post(new EventMsg<>(typeClass, 7));
                    } else if (type == 1 || type == 2) {
                        showLongToast("发票异常！");
                        EventBus.getDefault().post(new EventMsg<>(typeClass, 22));
                    }
                }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                // When the state update fails, WaitingRedList sends the error text to the customer
                // with type "1".
                if (!mIsShop) {
                    uploadRedInfo(iid, message, "1");
                }
            }
        });
    }

    /**
     * Used on the HX path when the reversal reply was non-zero. If getPdfUrl now emits a URL, the
     * state is set to 0; if it fails, the original code is kept.
     */
    private void updateState(String msg, Map<String, String> mapMain, int type, int siid) {
        PdfUtils mUtils = new PdfUtils();
        UserInfoEntity mInfo = (UserInfoEntity) SaveUserInfo.getBean(InputRedInvoiceCase.this, "userinfo");
        try {
            mUtils.getPdfUrl(msg, mInfo.getData().getInvoicemsgid(), mapMain)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            updataInvoiceState(0, siid);
                        }

                        @Override
                        public void onError(Throwable e) {
                            updataInvoiceState(type, siid);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while the chain is being built.
            showShortToast("操作失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg mEventBus) {
        // Only tag 115 is handled, and its payload is shown as the progress text.
        if (mEventBus != null && mEventBus.getTag() == 115) {
            mTvLoadTxt.setText((String) mEventBus.getT());
        }
    }

    /**
     * The list icon opens the preset reasons below it; back and quit both just finish the screen.
     */
    @OnClick({R.id.iv_chose_list, R.id.tv_back, R.id.tv_ok, R.id.tv_quit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_chose_list:
                initListPopupRedCase();
                mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                mListPopup.show(mIvChoseList);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_ok:
                // 点击确认，开具红票
                String chyy = mTvChoseName.getText().toString().trim();
                if (StringUtils.isEmpty(chyy)) {
                    showLongToast("红冲发票原因不能为空！");
                    return;
                }
                // Buyer fields for getPdfUrl. For example, with an empty cusetomerCode:
                // ghf_sj=mobile, fpttlx="2", ghfmc=title and ghf_nsrsbh="". With a code, fpttlx is
                // "1" and ghf_nsrsbh holds that code.
                Map<String, String> mapMain = new HashMap<>();
                mapMain.put("ghf_sj", mobile);
                if (StringUtils.isEmpty(cusetomerCode)) {
                    mapMain.put("fpttlx", "2");
                } else {
                    mapMain.put("fpttlx", "1");
                }
                mapMain.put("ghfmc", title);
                if (StringUtils.isEmpty(cusetomerCode)) {
                    mapMain.put("ghf_nsrsbh", "");
                } else {
                    mapMain.put("ghf_nsrsbh", cusetomerCode);
                }
                // Write permission is needed because the PDF is saved under PDFLOCATION; if it is
                // refused, only a toast is shown and no request is sent.
                new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                    if (aBoolean) {
                        invoiceDelOk(iid, chyy, mapMain);
                    } else {
                        showLongToast("抱歉！你已拒绝存储权限，无法下载发票！");
                    }
                });
                break;
            case R.id.tv_quit:
                finish();
                break;
        }
    }
}
