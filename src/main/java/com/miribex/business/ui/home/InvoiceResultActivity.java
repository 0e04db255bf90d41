/*
 * Issues an invoice from a query string passed in the intent, saves the resulting PDF, uploads it
 * back to the server and shows it in a WebView. initData reads the extras and, once storage
 * permission is granted, loadData sends the create request. The reply's type and shopType choose
 * one of three download paths: downLoadBWPDF polls for a URL, downLoadPDF resolves one through
 * PdfUtils, and loadPDF downloads directly. Every successful path ends in uploadPdfFile, which
 * records the local path that sharing needs and opens the bundled pdf.js viewer. Failures call
 * updataInvoiceState with 1, and the iid field carries the current invoice id between these steps.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.constant.Constant_url;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.EventBusMsg;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceEntity;
import com.miribex.business.entity.InvoiceUrlEntity;
import com.miribex.business.entity.RedOkEntity;
import com.miribex.business.entity.SerializableMap;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.exception.InvoiceErrorException;
import com.miribex.business.exception.InvoiceTimeoutException;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.HXUtils;
import com.miribex.business.utils.PdfUtils;
import com.miribex.business.utils.SaveUserInfo;
import com.miribex.business.utils.download.TestDownPdf;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.AnimationLoadingDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class InvoiceResultActivity extends IBaseActivity{

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.bt_list)
    TextView mBtList;
    @BindView(R.id.bt_creat_invoice)
    TextView mBtCreatInvoice;
    @BindView(R.id.tv_load_txt)
    TextView tvLoadTxt;
    @BindView(R.id.gifImg)
    GifImageView gifImg;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Query string appended to the create request; initData only starts issuing when it is
     * non-empty.
     */
    private String document="";
    /**
     * Extra parameters handed to PdfUtils.getPdfUrl on the HX path; replaced by the intent's
     * SerializableMap when one is supplied.
     */
    private Map<String,String> mMap=new HashMap<>();
    /**
     * Holds the create reply's msg: a PDF source on success, the error text otherwise; downLoadPDF
     * reads it from this field rather than from a parameter.
     */
    private String mWebViewUrl;
    /**
     * Local PDF path, set only after a successful upload; the share action builds its Uri from it.
     */
    private String path;
    /**
     * Invoice id from the create reply, read by showMessagePositiveDialog when it marks the
     * invoice failed.
     */
    private int iid=0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_result;
    }

    @Override
    public void initView() {
        mTvTitle.setText("开发票");
        // Registration lets onDataSynEvent receive progress text posted with tag 115.
        EventBus.getDefault().register(this);
        // The action buttons stay hidden until uploadPdfFile succeeds.
        llLayout.setVisibility(View.GONE);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may read other file URLs, so the asset viewer page can open the downloaded
            // PDF by its local path.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url,favicon);
                // Each page load shows the progress dialog and onPageFinished closes it, so
                // loading the viewer is covered as well.
                startProgressDialog();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopProgressDialog();
            }
        });
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            document = extras.getString("document");
            // The map extra is optional; mMap keeps its empty default when it is absent.
            SerializableMap serializable = (SerializableMap) extras.getSerializable("map");
            if (serializable!=null){
                mMap = serializable.getMap();
            }
        }
        // Without a document string no request is sent and the screen stays in its loading state.
        if (!StringUtils.isEmpty(document)){
            gotoCreateInvoice();
        }
    }

    private void gotoCreateInvoice() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Every download path writes the PDF under Contans.PDFLOCATION, so write access is
        // requested first; on denial only a toast is shown.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        loadData();
                    } else {
                        showLongToast("抱歉！你已拒绝存储权限，无法下载发票！");
                    }
                });
    }

    /**
     * 看发票状态 0 ：成功  1 ：失败
     */
    private void loadData() {
        AnimationLoadingDialog.showDialogProgress("开票中，请耐心等待...");
        tvLoadTxt.setText("开票中，请耐心等待...");
        // The create request is create_self_invoice followed by the document query, and it is also
        // stored in the static Constant_url.url.
        Constant_url.url = "create_self_invoice?" + document;
        mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0)
                .done(o -> {
                    InvoiceEntity invoiceEntity = JsonUtils.fromJson(o.toString(), InvoiceEntity.class);
                    // A response without data or msg only closes the dialog.
                    if (invoiceEntity == null || invoiceEntity.getData() == null || invoiceEntity.getData().getMsg() == null){
                        stopProgressDialog();
                        return;
                    }

                    // A missing shopType defaults to HX; for example an empty value routes to
                    // downLoadPDF, while an unmatched value such as XY hits the default case and
                    // nothing further happens.
                    String shopType = StringUtils.isEmpty(invoiceEntity.getData().getShopType())? "HX" : invoiceEntity.getData().getShopType() ;
                    mWebViewUrl = invoiceEntity.getData().getMsg();
                    String type = invoiceEntity.getData().getType();
                    iid = invoiceEntity.getData().getShopInvoiceId();
                    // Type 0 means the server issued the invoice; any other type treats msg as an
                    // error text, shows it as a toast and in the label, and marks the invoice
                    // failed with state 1.
                    if (StringUtils.equals(type,"0")){
                        switch (shopType){
                            case "BW":
                                // BW polling starts with a retry count of 0.
                                downLoadBWPDF(mService ,iid, 0);
                                break;
                            case "HX":
                                downLoadPDF(iid);
                                break;
                            case "NN":
                                // NN downloads the msg value itself as the PDF URL.
                                loadPDF(iid,invoiceEntity.getData().getMsg());
                                break;
                            default:
                                break;
                        }
                    }else {
                        stopProgressDialog();
                        showShortToast(mWebViewUrl);
                        tvLoadTxt.setText(mWebViewUrl);
                        updataInvoiceState(iid, 1);
                    }
                }).fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);

                    }
                });
    }

    /**
     * 更新发票状态
     * @param id
     * @param type
     */
    private void updataInvoiceState(int id ,int type) {
        // State 1 is the only value sent in this code and follows every failure; on success the
        // reply only closes the dialog and hides the animation.
        String getUpdateStateUrl = "set_shop_invoice_state?type=" + type + "&siid=" + id;

        mService.sendMsg(getUpdateStateUrl,(byte)0,(byte)0)
                .done(o -> {
                    stopProgressDialog();
                    RedOkEntity redOkEntity = JsonUtils.fromJson(o.toString(), RedOkEntity.class);
                    gifImg.setVisibility(View.GONE);
                }).fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                    }
                });
    }

    private void downLoadPDF(int iid) {
        // Progress messages are moved to the main thread before they update the loading dialog.
        new HXUtils().setProgressListener(msg ->
                runOnUiThread(() -> AnimationLoadingDialog.showDialogProgress(msg)));
        PdfUtils pdfUtils = new PdfUtils();
        // The stored user info supplies invoicemsgid; if it is null the call throws inside the try
        // and the invoice is marked failed.
        UserInfoEntity userInfoEntity = (UserInfoEntity) SaveUserInfo.getBean(this, "userinfo");
        try {
            pdfUtils.getPdfUrl( mWebViewUrl, userInfoEntity.getData().getInvoicemsgid(),mMap)
                    .map(s -> {
                        // The download runs inside map so it happens on the io thread chosen
                        // below, and the URL passes through unchanged to the upload step.
                        TestDownPdf.downLoadFromUrl(s, iid + ".pdf", Contans.PDFLOCATION);
                        return s;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        // The upload is started on the main thread after the file has been written
                        // as iid.pdf.
                        uploadPdfFile(iid, Contans.PDFLOCATION + "/" + iid + ".pdf");
                    }, throwable -> {
                        // Every error marks the invoice failed first, then the shown text depends
                        // on the exception type: the error text plus a hint to check the invoice
                        // list, a timeout message in a dialog, or a generic failure.
                        updataInvoiceState(iid, 1);
                        if (throwable instanceof InvoiceErrorException) {
                            String msg = throwable.getMessage() + " 请到发票列表中查询发票状态！";
                            tvLoadTxt.setText(msg);
                        }else if (throwable instanceof InvoiceTimeoutException){
                            showMessagePositiveDialog(throwable.getMessage());
                        }else {
                            tvLoadTxt.setText("操作失败！");
                        }
                    });
        } catch (Exception e) {
            // Catches failures raised while the chain is being built, such as getPdfUrl throwing,
            // and marks the invoice failed.
            e.printStackTrace();
            updataInvoiceState(iid, 1);
        }
    }

    /**
     * 查询第三方发票状态，未成功时每3秒重试，最多重试5次
     * @param mNewWorkService
     */
    private void downLoadBWPDF(final NetworkService mNewWorkService , int iid, int retryCount) {
        if (mNewWorkService != null) {
            String getInvoiceUrl = "refresh_self_invoice_state?siid=" + iid;
            mNewWorkService.sendMsg(getInvoiceUrl, (byte) 0, (byte) 0)
                    .done(o -> {

                        // 第三方返回成功
                        InvoiceUrlEntity invoiceUrlEntity = JsonUtils.fromJson(o.toString(), InvoiceUrlEntity.class);
                        if (invoiceUrlEntity == null || invoiceUrlEntity.getData() == null) {
                            stopProgressDialog();
                            return;
                        }
                        if ("0".equals(invoiceUrlEntity.getData().getType())){
                            String pdfUrl = invoiceUrlEntity.getData().getMsg();
                            if (!StringUtils.isEmpty(pdfUrl)) {
                                loadPDF(iid, pdfUrl);
                            }
                        }else {               // false 正在执行 第三方返回失败
                            // Worked example: the first call has count 0, and each non-0 reply
                            // schedules the next call with count plus one after 3000 ms, so calls
                            // with counts 0 to 5 run, six requests over about 15 seconds, and the
                            // reply at count 5 marks failure.
                            int i = retryCount;
                            if (i < 5){
                                i++;
                                int finalI = i;
                                new Handler().postDelayed(() -> downLoadBWPDF(mNewWorkService , iid, finalI) ,3000);
                            }else {
                                // After the last retry, the server's message is shown and the
                                // invoice is marked failed.
                                String msg = invoiceUrlEntity.getData().getMsg();
                                tvLoadTxt.setText(msg);
                                updataInvoiceState(iid, 1);
                            }
                        }
                    }).fail(new ErrorCallback(this) {
                        @Override
                        protected void _onError(String message) {
                            super._onError(message);
                        }
                    });
        }
    }

    /**
     * The mWebViewUrl parameter shadows the field, so the URL given by the caller is downloaded,
     * not the stored reply. The download runs on an io thread and the result is handled on the
     * main thread.
     */
    private void loadPDF(int iid, String mWebViewUrl) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
           // A null result is turned by RxJava 2 into onError, which only closes the dialog.
           e.onNext(TestDownPdf.downLoadFromUrl(mWebViewUrl, iid + ".pdf", Contans.PDFLOCATION));
           e.onComplete();
        })
        .subscribeOn(Schedulers.io()) //在io线程进行耗时操作
        .observeOn(AndroidSchedulers.mainThread()) //接收完结果后，在主线程接收
        .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {}
            @Override
            public void onNext(String s) {
                showLongToast("发票下载成功！");
                // A non-empty result is taken to mean the file exists at PDFLOCATION/iid.pdf; an
                // empty one only closes the dialog.
                if (!StringUtils.isEmpty(s)){
                    uploadPdfFile(iid, Contans.PDFLOCATION + "/" + iid + ".pdf");
                }else {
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
     * 将Pdf文件转换二进制上传服务
     * @param iid
     * @param path
     */
    private void uploadPdfFile(int iid, String path) {
        // Reads the whole file into a byte array and sends it as the request body; on success it
        // broadcasts refreshList, reveals the action buttons and opens the file in the pdf.js
        // viewer.
        String url = "upload_self_invoice?iid=" + iid;
        byte[] bytes = DnCommonUtils.File2byte(path);
        mService.sendMsg(url, bytes, (byte) 0)
                .done(o -> {
                    EventBus.getDefault().post(new EventMsg<>("refreshList",23));
                    stopProgressDialog();
                    showShortToast("发票上传成功！");
                    tvLoadTxt.setVisibility(View.GONE);
                    gifImg.setVisibility(View.GONE);
                    llLayout.setVisibility(View.VISIBLE);
                    // path is assigned only here, and the share action reads it.
                    this.path = Contans.PDFLOCATION + "/" + iid + ".pdf";
                    File file = new File(this.path);
                    // Read and write flags are set on the file before the WebView opens it through
                    // a file URL.
                    file.setWritable(true);
                    file.setReadable(true);
                    webview.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + this.path);
                }).fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                        // An upload failure marks the invoice failed after the default error
                        // handling has run.
                        updataInvoiceState(iid, 1);
                    }
                });
    }

    /**
     * 第三方业务结果确认
     * @param msg
     */
    private void showMessagePositiveDialog(String msg){
        // Marks the current iid failed, then shows the message in a QMUI dialog that has no
        // buttons added.
        updataInvoiceState(iid, 1);
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(msg)
                .show();
    }

    /**
     * 接受多类型事件数据
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg msg){
        if (msg != null){
            // Only tag 115 is handled; its payload must be a String or the cast throws.
            if (msg.getTag() == 115){
                tvLoadTxt.setText((String) msg.getT());
            }
        }
    }

    @OnClick({R.id.tv_back, R.id.bt_list, R.id.bt_creat_invoice ,R.id.share_invoice})
    public void onViewClicked(View view) {
        // Back finishes; the list and new-invoice buttons open their screen and close this one;
        // share sends the saved PDF through a chooser using a file Uri and any MIME type.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_list:
                startActivity(InvoicedListActivity.class);
                finish();
                break;
            case R.id.bt_creat_invoice:
                startActivity(CreateInvoiceActivity.class);
                finish();
                break;
            case R.id.share_invoice:
                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);// action 发送
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("*/*");
                startActivity(Intent.createChooser(intent, "分享到"));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back key press finishes the screen directly and consumes the event; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){//需要监听的事件
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
