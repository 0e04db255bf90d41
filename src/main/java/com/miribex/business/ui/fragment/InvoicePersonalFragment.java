/*
 * Fragment for a personal invoice: it collects the form fields, validates them, asks for storage
 * permission and sends a create request through the host's NetworkService. The reply's shopType
 * picks one of two paths. BW polls the invoice state and then downloads the PDF; HX builds a
 * parameter map, resolves a PDF URL on an IO thread and downloads it. Both paths end in
 * uploadPdfFile, which opens the details screen and finishes the host activity. The steps share
 * the fields mWebViewUrl, iid and mInvoiceVoiceMoney, and mService must already have been set by
 * onStart.
 */
package com.miribex.business.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.BaseFragment;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.constant.Constant_url;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.InvoiceEntity;
import com.miribex.business.entity.InvoiceTypeList;
import com.miribex.business.entity.InvoiceUrlEntity;
import com.miribex.business.entity.RedOkEntity;
import com.miribex.business.exception.InvoiceErrorException;
import com.miribex.business.exception.InvoiceTimeoutException;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.ui.home.FapiaoDetalsActivity;
import com.miribex.business.ui.home.InvoicedListActivity;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.PDFUrl;
import com.miribex.business.utils.SharedPreferencesHelper;
import com.miribex.business.utils.download.TestDownPdf;
import com.miribex.business.view.bottompopmenu.BottomPopMenu;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.AnimationLoadingDialog;
import com.easy.common.commonwidget.RippleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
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

import org.jdeferred.DoneCallback;

/**
 * The lint check is suppressed because the only constructor takes an argument.
 */
@SuppressLint("ValidFragment")
public class InvoicePersonalFragment extends BaseFragment implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.tv_fp)
    TextView tvFp;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.ev_input_money)
    EditText evInputMoney;
    @BindView(R.id.tv_tel_num)
    TextView tvTelNum;
    @BindView(R.id.et_input_num)
    EditText etInputNum;
    @BindView(R.id.et_input_type)
    TextView etInputType;
    @BindView(R.id.btn_ok)
    RippleView btnOk;
    @BindView(R.id.bt_go_list)
    TextView btGoList;
    @BindView(R.id.relativePerson)
    RelativeLayout relativePerson;
    @BindView(R.id.et_input_title)
    EditText etInputTitle;
    @BindView(R.id.rlPerson)
    RelativeLayout rlPerson;
    @BindView(R.id.et_input_count)
    EditText et_input_count;
    @BindView(R.id.rl_set_count)
    RelativeLayout mRlSetCount;
    @BindView(R.id.ev_input_address)
    EditText mEvInputAddress;
    @BindView(R.id.et_input_bankInfo)
    EditText mEtInputBankInfo;


    /**
     * Raw amount text from the money field; it is sent as price and later passed on as the
     * payMoney extra.
     */
    private String mInvoiceVoiceMoney;
    /**
     * Id of the chosen invoice type as a string; it is sent as commodityId.
     */
    private String mInvoiceVoiceType;
    private int tag;
    private String mobilenum = "";
    /**
     * Flag of the type picked from the menu; "0" hides the count row and any other value shows it.
     */
    private String flag;
    private String invoiceTitle;
    /**
     * The msg text of the create reply. The HX path uses it as the base for getInvoiceUrl;
     * otherwise it is shown as a toast.
     */
    private String mWebViewUrl;
    private BottomPopMenu mBottomPopMenul;
    private List<InvoiceTypeList> invoiceTypeList = new ArrayList<>();
    private String address = "";
    private String bankInfo = "";
    private SharedPreferencesHelper sp;
    /**
     * Invoice id from the create reply; it names the local PDF file and is used by the upload and
     * the state update.
     */
    private int iid;
    /**
     * Default quantity; it is overwritten from the count field on every submit, even while that
     * row is hidden.
     */
    private String count = "1";
    /**
     * Assigned from the host activity by a runnable posted in onStart, so it stays null until that
     * runnable runs.
     */
    private NetworkService mService;

    public InvoicePersonalFragment(int tag) {
        this.tag = tag;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_invoice_person;
    }

    @Override
    public void initModel() {

    }

    @Override
    protected void initView() {
        // The count row starts hidden and appears only after the user picks, from the menu, a type
        // whose flag is not "0".
        mRlSetCount.setVisibility(View.GONE);
        //初始化监听
        btnOk.setOnRippleCompleteListener(this);
        //从文件取数据
        sp = new SharedPreferencesHelper(getActivity(), "invoceList");
        invoiceTypeList = new ArrayList<>();
        if (sp.getDataList("invoceList") != null) {
            invoiceTypeList = sp.getDataList("invoceList");
        }
        Gson gson = new Gson();
        // Serializing and re-parsing with a TypeToken makes every element an InvoiceTypeList
        // instance, whatever element type the helper returned.
        invoiceTypeList = gson.fromJson(gson.toJson(invoiceTypeList), new TypeToken<List<InvoiceTypeList>>() {
        }.getType());
        // The first type is preselected, but flag is not set here, so the count row stays hidden
        // until a menu choice is made.
        if (invoiceTypeList != null && invoiceTypeList.size() > 0) {
            etInputType.setText(invoiceTypeList.get(0).getName());
            mInvoiceVoiceType = invoiceTypeList.get(0).getId() + "";
        }
        // The menu and its listener share the invoiceTypeList reference, so the position passed
        // back indexes this same list.
        mBottomPopMenul = new BottomPopMenu(getActivity(), invoiceTypeList);
        mBottomPopMenul.setOnButtonClickListener(new BottomPopMenu.OnDialogButtonClickListener() {
            @Override
            public void ListOnItemOnclick(int position) {

                mInvoiceVoiceType = invoiceTypeList.get(position).getId() + "";
                flag = invoiceTypeList.get(position).getFlag() + "";
                if (StringUtils.equals(flag, "0")) {
                    mRlSetCount.setVisibility(View.GONE);
                } else {
                    mRlSetCount.setVisibility(View.VISIBLE);
                }
            }
        });
        evInputMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //金额最多保留两位小数
        evInputMoney.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The text as it would be after this edit.
                String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                // A dot typed into an empty field is replaced with "0.", so "." becomes "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // The substring from the dot includes the dot, so length 4 means the edit would
                // leave three decimals. For "12.345" the substring ".345" has length 4, and the
                // edit is rejected; the integer part can still be changed.
                if (text.contains(".")) {
                    int index = text.indexOf(".");
                    int mlength = text.substring(index).length();
                    if (mlength > 3) {
                        return "";
                    }
                }
                // Returning null keeps the typed text unchanged; returning "" above discards it.
                return null;
            }
        }});
    }


    /**
     * 显示加载框并提交开票请求
     */
    private void loadData() {

        // showLoading starts the fragment's progress dialog, and the next call sets the text shown
        // in the loading dialog.
        showLoading();
        AnimationLoadingDialog.showDialogProgress("开票过程稍慢，请耐心等待...");
        // The typed texts are URL-encoded. Constant_url.url is static, so it holds whatever
        // request was built last.
        Constant_url.url = "create_self_invoice?price=" + mInvoiceVoiceMoney + "&mobilenum=" + DnCommonUtils.urlEncode(mobilenum) + "&commodityId=" + mInvoiceVoiceType
                + "&title=" + DnCommonUtils.urlEncode(invoiceTitle) + "&count=" + count + "&address=" + DnCommonUtils.urlEncode(address) + "&bankInfo=" + DnCommonUtils.urlEncode(bankInfo);
        // The reply arrives in a done callback; any failure is passed to ErrorCallback instead.
        mService.sendMsg(Constant_url.url, (byte) 0x00, (byte) 0x00).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                InvoiceEntity invoiceEntity = JsonUtils.fromJson(result.toString(), InvoiceEntity.class);
                // Only closes the dialog when data or msg is missing.
                if (invoiceEntity == null || invoiceEntity.getData() == null || invoiceEntity.getData().getMsg() == null) {
                    stopProgressDialog();
                    return;
                }
                // An empty shopType falls back to "HX". Any value other than "BW" or "HX" matches
                // no case below, so nothing more happens.
                String shopType = "";
                if (StringUtils.isEmpty(invoiceEntity.getData().getShopType())) {
                    shopType = "HX";
                } else {
                    shopType = invoiceEntity.getData().getShopType();
                }
                mWebViewUrl = invoiceEntity.getData().getMsg();
                String type = invoiceEntity.getData().getType();
                iid = invoiceEntity.getData().getShopInvoiceId();
                switch (shopType) {
                    case "BW":
                        // For BW, type "0" starts polling at attempt 0; any other type just closes
                        // the dialog. In both cases the msg text is shown.
                        if ("0".equals(type)) {
                            downLoadBWPDF(mService, iid, 0);
                        } else {
                            stopProgressDialog();
                        }
                        showShortToast(mWebViewUrl);
                        break;
                    case "HX":
                        // For HX, type "0" sends the buyer's phone, title, address and bank info,
                        // together with the fixed entries, to getInvoiceUrl; any other type shows
                        // msg and stops loading.
                        if ("0".equals(type)) {
                            Map<String, String> map = new HashMap<>();
                            map.put("dxyzm", "");
                            map.put("fptt_len", "4");
                            map.put("fpttlx", "2");
                            map.put("ghf_email", "");
                            map.put("ghf_sj", mobilenum);
                            map.put("ghfmc", invoiceTitle);
                            map.put("sj", mobilenum);
                            map.put("xgid", "");
                            map.put("ghf_dzdh", address);
                            map.put("ghf_yhzh", bankInfo);
                            downLoadPDF(map, iid);
                        } else {
                            showShortToast(mWebViewUrl);
                            stopLoading();
                        }
                        break;

                }


            }
        }).fail(new ErrorCallback(getActivity()));
    }

    /**
     * 更改发票失败状态 码
     *
     * @param siid
     * @param type
     */
    private void UpdataInvoiceState(int siid, int type) {
        // Reports state type for invoice siid. Its reply closes the progress dialog and shows the
        // reply's data text.
        String url = "set_shop_invoice_state?type=" + type + "&siid=" + siid;
        mService.sendMsg(url, (byte) 0x00, (byte) 0x00).done(new DoneCallback() {
            @Override
            public void onDone(Object msg) {
                stopProgressDialog();
                RedOkEntity entity = JsonUtils.fromJson(msg.toString(), RedOkEntity.class);
                showLongToast(entity.getData());
            }
        }).fail(new ErrorCallback(getActivity()));

    }

    public void showLoading() {
        startProgressDialog();
    }

    public void stopLoading() {
        stopProgressDialog();
    }

    private void downLoadPDF(final Map<String, String> map, final int iid) {

        // Progress messages from PDFUrl are moved to the UI thread before they update the loading
        // dialog text.
        new PDFUrl().setProgressListener(msg -> getActivity().runOnUiThread(() -> AnimationLoadingDialog.showDialogProgress(msg)));

        Observable.create((ObservableOnSubscribe<String>) e -> {
            // This block runs on an IO thread. A URL containing Chinese text is treated as a
            // server error message, and an empty URL or an empty download result counts as a
            // timeout.
            String pdfUrl = DnCommonUtils.getInvoiceUrl(mWebViewUrl, map);
                if (StringUtils.isContainChinese(pdfUrl)) {
                e.onError(new InvoiceErrorException(pdfUrl));
            } else {
                if (StringUtils.isEmpty(pdfUrl) || StringUtils.isEmpty(TestDownPdf.downLoadFromUrl(pdfUrl, iid + ".pdf", Contans.PDFLOCATION))) {
                    e.onError(new InvoiceTimeoutException("发票服务器请求超时,请到发票列表中查询发票状态"));
                } else {
                    e.onNext(pdfUrl);
                }
            }
            // Once onError has fired, RxJava ignores this onComplete, so each run ends in exactly
            // one terminal event.
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pdfUrl ->
                uploadPdfFile(iid, Contans.PDFLOCATION + "/" + this.iid + ".pdf"), throwable -> {
            // Both known exceptions go through showMessagePositiveDialog, which also reports state
            // 1; the reply to that report closes the progress dialog. Any other error closes it
            // directly.
            if (throwable instanceof InvoiceErrorException) {
                showMessagePositiveDialog(throwable.getMessage() + ",请到发票列表中查询发票状态！");
            } else if (throwable instanceof InvoiceTimeoutException) {
                showMessagePositiveDialog(throwable.getMessage());
            } else {
                stopProgressDialog();
                showShortToast("操作失败！");
            }
        });
    }


    /**
     * Here tag counts the attempts and hides the field of the same name. Starting from 0, attempts
     * 0 to 4 each schedule another try, and attempt 5 gives up: 6 requests in all, 3 seconds
     * apart.
     */
    private void downLoadBWPDF(final NetworkService mService, final int iid, final int tag) {

        // Polling stops once the fragment is no longer added to its activity.
        if (mService != null && isAdded()) {
            mService.sendMsg("refresh_self_invoice_state?siid=" + iid, (byte) 0x00, (byte) 0x00).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    InvoiceUrlEntity invoiceUrlEntity = JsonUtils.fromJson(result.toString(), InvoiceUrlEntity.class);
                    if (invoiceUrlEntity == null || invoiceUrlEntity.getData() == null) {
                        stopProgressDialog();
                        return;
                    }
                    String type = invoiceUrlEntity.getData().getType();
                    if ("0".equals(type)) {
                        loadPDF(mService, iid, invoiceUrlEntity.getData().getMsg());
                    } else {
                        //未开具完成时每3秒重试，最多5次
                        if (tag < 5) {
                            int mTag = tag;
                            mTag++;
                            int finalMTag = mTag;
                            // new Handler() uses the looper of the thread running this callback,
                            // and the retry is posted there after 3000 ms.
                            new Handler().postDelayed(() -> downLoadBWPDF(mService, iid, finalMTag), 3000);
                        } else {
                            stopProgressDialog();
                            showShortToast(invoiceUrlEntity.getData().getMsg());

                        }
                    }
                }
            }).fail(new ErrorCallback(getActivity()));
        }

    }

    /**
     * Downloads the BW PDF on an IO thread, then, on the main thread, either uploads it or closes
     * the dialog.
     */
    private void loadPDF(final NetworkService mService, final int iid, final String pdfUrl) {
        //下载pdf文件到本地
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // RxJava 2 does not allow a null onNext and turns one into onError; an empty
                // result is treated below as a failed download.
                e.onNext(TestDownPdf.downLoadFromUrl(pdfUrl, iid + ".pdf", Contans.PDFLOCATION));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<String>() {
                              @Override
                              public void onSubscribe(Disposable d) {
                              }

                              @Override
                              public void onNext(String value) {
                                  showShortToast("发票下载成功！");
                                  // A non-empty result means the file was saved as iid.pdf under
                                  // PDFLOCATION, the path that the upload reads.
                                  if (!StringUtils.isEmpty(value)) {
                                      uploadPdfFile(iid, Contans.PDFLOCATION + "/" + iid + ".pdf");
                                  } else {
                                      stopProgressDialog();
                                  }

                              }

                              @Override
                              public void onError(Throwable e) {
                                  // The dialog is closed only while the fragment still has its
                                  // view.
                                  if (getView() != null) {
                                      stopProgressDialog();
                                  }

                              }

                              @Override
                              public void onComplete() {
                                  if (getView() != null) {
                                      stopProgressDialog();
                                  }

                              }
                          }
                );
    }


    /**
     * 上传生成的pdf文件【pdfLoadPath】到云服务器
     *
     * @param pdfLoadPath
     */
    private void uploadPdfFile(final int iid, String pdfLoadPath) {
        // Reads the whole PDF into memory and sends the bytes with the request.
        String url = "upload_self_invoice?iid=" + iid;
        byte[] pdfByte = DnCommonUtils.File2byte(pdfLoadPath);
        mService.sendMsg(url, pdfByte, (byte) 0x00).done(new DoneCallback() {
            @Override
            public void onDone(Object msg) {
                stopProgressDialog();
                showShortToast("发票文件上传成功！");
                Intent intent = new Intent(getActivity(), FapiaoDetalsActivity.class);
                // iid and the amount are passed as strings; the host activity is then finished, so
                // the form is not returned to.
                intent.putExtra("iid", iid + "");
                intent.putExtra("payMoney", mInvoiceVoiceMoney);
                startActivity(intent);
                getActivity().finish();
            }
        }).fail(new ErrorCallback(getActivity()));
    }

    //--------------------------------------------show dialog-----------------------------------------//
    private void showMessagePositiveDialog(String msg) {
        // Marks the invoice state as 1 before showing the message; the reply to that request
        // closes the progress dialog.
        UpdataInvoiceState(iid, 1);
        QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(getActivity());
        messageDialogBuilder.setMessage(msg)
                .show();
    }

    //----------------------------权限设置 主要是读写sd卡权限------------------------//

    @Override
    public void onComplete(RippleView rippleView) {//监听返回
        // Only btn_ok is handled. The fields are read, then checked in the order title, amount,
        // type, phone, count, and the first empty one stops the submit with a toast.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        switch (rippleView.getId()) {
            case R.id.btn_ok:
                mInvoiceVoiceMoney = evInputMoney.getText().toString();
                mobilenum = etInputNum.getText().toString();
                invoiceTitle = etInputTitle.getText().toString();
                count = et_input_count.getText().toString();
                address = mEvInputAddress.getText().toString();
                bankInfo = mEtInputBankInfo.getText().toString();
                String flagShop = SPUtils.getSharedStringData(getContext(), "flagShop");
                if (StringUtils.isEmpty(invoiceTitle)) {
                    showShortToast("发票抬头不能为空！");
                    return;
                } else if (StringUtils.isEmpty(mInvoiceVoiceMoney)) {
                    showShortToast("开票金额不能为空！");
                    return;
                } else if (StringUtils.isEmpty(etInputType.getText().toString())) {
                    showShortToast("开票类型不能为空！");
                    return;
                } else if (StringUtils.isEmpty(mobilenum)) {
                    showShortToast("消费者手机号码不能为空！");
                    return;
                } else if (StringUtils.isEmpty(count)) {
                    showShortToast("数量不能为空！");
                    return;
                }
                // A stored flagShop of "2" blocks the submit even when all fields are filled.
                if (!StringUtils.isEmpty(flagShop) && StringUtils.equals(flagShop, "2")) {
                    showShortToast("店铺已停止运营，不能开具发票！");
                    return;
                }

                // loadData runs only if write storage permission is granted, because both download
                // paths save the PDF locally.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(isAlown -> {
                            if (isAlown) {
                                loadData();
                            } else {
                                showShortToast("抱歉！你已拒绝存储权限，无法下载发票！");
                            }
                        });
                break;
        }

    }


    /**
     * The binding class calls this for both ids; the type menu opens anchored on the type field.
     */
    @OnClick({R.id.et_input_type, R.id.bt_go_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_input_type:
                mBottomPopMenul.show(etInputType);
                break;
            case R.id.bt_go_list:
                startActivity(InvoicedListActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((IBaseActivity) getActivity()).mHandler.post(() -> {
            mService = ((IBaseActivity) getActivity()).mService;
        });
    }
}
