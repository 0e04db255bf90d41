/*
 * A fragment form that issues an invoice. initView loads the invoice types saved in shared
 * preferences into a bottom menu and limits the amount field to two decimals. The OK ripple checks
 * the inputs, saves the tax-number/title pair and asks for storage permission before loadData
 * sends the create request over the NetworkService taken from the host activity in onStart. The
 * reply's shop type picks a path: "BW" polls the invoice state and then downloads the PDF, while
 * "HX" resolves a PDF URL from a parameter map and downloads it. Both paths end in uploadPdfFile,
 * with one progress dialog kept open across all the steps.
 */
package com.miribex.business.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;

/**
 * The lint suppression is needed because the only constructor takes an argument; the argument is
 * stored in the tag field.
 */
@SuppressLint("ValidFragment")
public class InvoiceCompanyFragment extends BaseFragment implements RippleView.OnRippleCompleteListener {
    @BindView(R.id.sh_history)
    RippleView shHistory;
    @BindView(R.id.history)
    RippleView mHistory;
    @BindView(R.id.et_input_money)
    EditText etInputMoney;
    @BindView(R.id.et_input_name)
    EditText etInputName;
    @BindView(R.id.et_input_sh)
    EditText etInputSh;
    @BindView(R.id.rl_set_count)
    RelativeLayout mRlSetCount;
    @BindView(R.id.btn_ok)
    RippleView btnOk;
    @BindView(R.id.et_input_type)
    TextView etInputType;
    @BindView(R.id.et_input_count)
    EditText et_input_count;
    @BindView(R.id.et_input_tel)
    EditText etInputTel;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_sh)
    TextView tvSh;
    @BindView(R.id.relative)
    RelativeLayout relative;
    @BindView(R.id.relativePerson)
    RelativeLayout relativePerson;
    @BindView(R.id.rlPerson)
    RelativeLayout rlPerson;
    @BindView(R.id.bt_go_list)
    TextView btGoList;
    @BindView(R.id.ev_input_address)
    EditText mEvInputAddress;
    @BindView(R.id.et_input_bankInfo)
    EditText mEtInputBankInfo;
    /**
     * These input fields are filled from the form only when OK is pressed, and loadData and the
     * later callbacks read them from there.
     */
    private String mInvoiceName;
    private String mInvoiceVoiceType;
    private String mInvoiceVoiceMoney;
    private String mInvoiceSH;
    private String mWebViewUrl;
    private Map<String, String> invoiceMemoryMap = new HashMap<>();
    private QMUIListPopup mListPopup;
    private BottomPopMenu mBottomPopMenul;
    /**
     * Holds the invoice types read in initView; the bottom menu is built from this same list, so a
     * menu position indexes straight into it.
     */
    private List<InvoiceTypeList> invoiceTypeList = new ArrayList<>();
    /**
     * This map is rebuilt for each "HX" reply and passed to downLoadPDF.
     */
    private Map map = new HashMap<>();
    private SharedPreferencesHelper sp;
    private String flag;
    private String mobilenum;
    /**
     * Starts at "1" and is replaced with the count field's text when OK is pressed.
     */
    private String count = "1";
    /**
     * Set from the create reply's shop invoice id; it names the downloaded PDF file and is sent in
     * the upload and state requests.
     */
    private int iid;
    private String address = "";
    private String bankInfo = "";
    /**
     * Stays null until the runnable posted in onStart has run.
     */
    private NetworkService mService;
    private int tag;

    public InvoiceCompanyFragment(int tag) {
        this.tag = tag;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_invoice_company;
    }

    @Override
    public void initModel() {

    }

    @Override
    protected void initView() {
        // Both the preferences file name and the list key are "invoceList".
        sp = new SharedPreferencesHelper(getActivity(), "invoceList");
        mRlSetCount.setVisibility(View.GONE);
        invoiceTypeList = new ArrayList<InvoiceTypeList>();
        if (sp.getDataList("invoceList") != null) {
            invoiceTypeList = sp.getDataList("invoceList");
        }
        Gson gson = new Gson();
        // The list is serialised and parsed again with a TypeToken, so every element is built as
        // an InvoiceTypeList.
        invoiceTypeList = gson.fromJson(gson.toJson(invoiceTypeList), new TypeToken<List<InvoiceTypeList>>() {
        }.getType());

        // The first type is preselected. When the list is empty, the type field stays blank and
        // the OK check rejects the form.
        if (invoiceTypeList != null && !invoiceTypeList.isEmpty()) {
            etInputType.setText(invoiceTypeList.get(0).getName());
            mInvoiceVoiceType = invoiceTypeList.get(0).getId() + "";
        }


        btnOk.setOnRippleCompleteListener(this);
        mHistory.setOnRippleCompleteListener(this);
        shHistory.setOnRippleCompleteListener(this);
        // Only digits and a decimal point can be typed; the filter below also caps the fraction
        // length.
        etInputMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Allows at most two decimal places and turns a leading "." into "0."
        etInputMoney.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // The text as it would be after this edit.
                        String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "0.";
                        }
                        if (text.contains(".")) {
                            int index = text.indexOf(".");
                            // Worked example: typing a 5 after "12.34" gives "12.345", whose
                            // substring(index) ".345" has length 4, so the keystroke is refused;
                            // returning "" drops the typed text, null keeps it.
                            int mlength = text.substring(index).length();
                            if (mlength > 3) {
                                return "";
                            }
                        }
                        return null;

                    }
                }
        });
        // Choosing a position sets the type id sent as commodityId, and the type's flag decides
        // whether the count row is shown.
        mBottomPopMenul = new BottomPopMenu(getActivity(), invoiceTypeList);
        mBottomPopMenul.setOnButtonClickListener(new BottomPopMenu.OnDialogButtonClickListener() {
            @Override
            public void ListOnItemOnclick(int position) {
                mInvoiceVoiceType = invoiceTypeList.get(position).getId() + "";
                flag = invoiceTypeList.get(position).getFlag() + "";
                // A flag of "0" hides the count row, and any other flag shows it.
                if (StringUtils.equals(flag, "0")) {
                    mRlSetCount.setVisibility(View.GONE);
                } else {
                    mRlSetCount.setVisibility(View.VISIBLE);

                }

            }
        });


    }

    private void loadData() {
        // The dialog opened here stays up across the create, download and upload steps; each end
        // state closes it.
        showLoading();

        AnimationLoadingDialog.showDialogProgress("开票过程稍慢，请耐心等待...");
        // The query string is kept in the shared static Constant_url.url; all values come from the
        // fields read when the OK button was pressed, the typed texts URL-encoded.
        Constant_url.url = "create_self_invoice?price=" + mInvoiceVoiceMoney + "&mobilenum=" + DnCommonUtils.urlEncode(mobilenum) + "&commodityId=" + mInvoiceVoiceType + "&customerCode=" + mInvoiceSH +
                "&count=" + count + "&title=" + DnCommonUtils.urlEncode(mInvoiceName) + "&address=" + DnCommonUtils.urlEncode(address) + "&bankInfo=" + DnCommonUtils.urlEncode(bankInfo);
        // sendMsg returns a deferred promise; done gets the raw reply text and fail goes to the
        // shared ErrorCallback.
        mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object s) {
                Log.i("--dn", s.toString());
                InvoiceEntity invoiceEntity = JsonUtils.fromJson(s.toString(), InvoiceEntity.class);
                // A reply with no data or no msg only closes the dialog, with no toast.
                if (invoiceEntity == null || invoiceEntity.getData() == null || invoiceEntity.getData().getMsg() == null) {
                    stopProgressDialog();
                    return;
                }

                // When the reply has no shop type, the "HX" path is used.
                String shopType;
                if (StringUtils.isEmpty(invoiceEntity.getData().getShopType())) {
                    shopType = "HX";
                } else {
                    shopType = invoiceEntity.getData().getShopType();
                }
                // The reply's msg is kept for two uses: it is the toast text, and on the "HX" path
                // it is the base passed to getInvoiceUrl.
                mWebViewUrl = invoiceEntity.getData().getMsg();
                iid = invoiceEntity.getData().getShopInvoiceId();
                String type = invoiceEntity.getData().getType();
                // Shop types other than "BW" and "HX" match no case here.
                switch (shopType) {
                    case "BW":
                        // A type of "0" starts state polling with a retry count of 0. Any other
                        // type only closes the dialog. In both cases the msg is toasted.
                        if ("0".equals(type)) {
                            downLoadBWPDF(mService, iid, 0);
                        } else {
                            stopProgressDialog();
                        }
                        showShortToast(mWebViewUrl);

                        break;
                    case "HX":
                        map = new HashMap<>();
                        // For type "0", these fixed and form-derived buyer values go to
                        // DnCommonUtils.getInvoiceUrl together with mWebViewUrl.
                        if ("0".equals(type)) {
                            map.put("fptt_len", "4");
                            map.put("fpttlx", "1");
                            map.put("ghf_email", "");
                            map.put("ghf_sj", mobilenum);
                            map.put("ghfmc", mInvoiceName);
                            map.put("ghf_nsrsbh", mInvoiceSH);
                            map.put("xgid", "");
                            map.put("ghf_dzdh", address);
                            map.put("ghf_yhzh", bankInfo);
                            downLoadPDF(map);
                        } else {
                            showShortToast(mWebViewUrl);
                            stopProgressDialog();
                        }


                        break;
                }
            }
        }).fail(new ErrorCallback(getActivity()));
    }

    public void showLoading() {
        startProgressDialog();
    }

    public void stopLoading() {
        stopProgressDialog();
    }

    /**
     * The tag parameter here is a retry counter that shadows the field of the same name.
     */
    private void downLoadBWPDF(NetworkService mService, int iid, int tag) {
        // Polling stops once the fragment is no longer added to its activity.
        if (mService != null && isAdded()) {
            mService.sendMsg("refresh_self_invoice_state?siid=" + iid, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    InvoiceUrlEntity invoiceUrlEntity = JsonUtils.fromJson(result.toString(), InvoiceUrlEntity.class);
                    if (invoiceUrlEntity == null || invoiceUrlEntity.getData() == null) {
                        stopProgressDialog();
                        return;
                    }
                    String type = invoiceUrlEntity.getData().getType();
                    String msg = invoiceUrlEntity.getData().getMsg();
                    // A type of "0" means msg holds the PDF address to download.
                    if ("0".equals(type)) {
                        loadPDF(mService, iid, msg);
                    } else {
                        // Poll the invoice state again, up to five retries three seconds apart
                        int mTag = tag;
                        // Worked example: the first call has tag 0, and each retry runs with tag 1
                        // to 5, so at most six requests are sent. A non-"0" reply to the call with
                        // tag 5 closes the dialog and toasts the msg.
                        if (mTag < 5) {
                            mTag++;
                            int finalMTag = mTag;
                            // The Handler binds to the looper of the thread creating it, and the
                            // retry runs 3000 ms later.
                            new Handler().postDelayed(() -> downLoadBWPDF(mService, iid, finalMTag), 3000);

                        } else {
                            stopProgressDialog();
                            showShortToast(msg);
                        }
                    }

                }
            }).fail(new ErrorCallback(getActivity()));
        }
    }

    private void loadPDF(NetworkService mService, int iid, String pdfUrl) {

        // The download runs on the io scheduler, and its result is delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // A non-empty return from downLoadFromUrl counts as a successful download.
                String s = TestDownPdf.downLoadFromUrl(pdfUrl, iid + ".pdf", Contans.PDFLOCATION);
                e.onNext(s);
                e.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (!StringUtils.isEmpty(s)) {
                            // The path is built the same way as the download target, PDFLOCATION
                            // plus "/" plus iid and ".pdf".
                            uploadPdfFile(iid, Contans.PDFLOCATION + "/" + iid + ".pdf");
                        } else {
                            // Once the fragment's view is gone, the dialog is left alone.
                            if (getView() != null) {
                                stopProgressDialog();
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            stopProgressDialog();
                        }

                    }

                    @Override
                    public void onComplete() {
                        // onComplete comes right after onNext, and it also closes the dialog while
                        // the view exists.
                        if (getView() != null) {
                            stopProgressDialog();
                        }

                    }
                });
    }

    private void downLoadPDF(Map<String, String> map) {
        PDFUrl pdfUrl = new PDFUrl();
        // Progress text from PDFUrl can arrive off the main thread, so it is posted to the UI
        // thread before it updates the dialog.
        pdfUrl.setProgressListener(s -> getActivity().runOnUiThread(() -> AnimationLoadingDialog.showDialogProgress(s)));

        Observable.create(e -> {
            // The URL is resolved inside the io work because getInvoiceUrl takes the create
            // reply's msg and the buyer map.
            String pdfurl = DnCommonUtils.getInvoiceUrl(mWebViewUrl, map);
            // A result containing Chinese text is treated as an error message from the invoice
            // service, not as a URL, and becomes the exception message.
            if (StringUtils.isContainChinese(pdfurl)) {
                e.onError(new InvoiceErrorException(pdfurl));
            } else if (!StringUtils.isEmpty(pdfurl)) {
                String s = TestDownPdf.downLoadFromUrl(pdfurl, iid + ".pdf", Contans.PDFLOCATION);
                if (!StringUtils.isEmpty(s)) {
                    e.onNext(pdfurl);
                } else {
                    e.onError(new InvoiceTimeoutException("发票服务器请求超时,请到发票列表中查询发票状态"));
                }
            } else {
                e.onError(new InvoiceTimeoutException("发票服务器请求超时,请到发票列表中查询发票状态"));
            }
            // After onError, the emitter ignores this onComplete, so only a successful download
            // reaches it.
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(pdfurl -> {
                    uploadPdfFile(iid, Contans.PDFLOCATION + "/" + iid + ".pdf");

                }, throwable -> {
                    // Both invoice exceptions show a dialog and report state 1 through
                    // showMessagePositiveDialog. Any other error closes the dialog and toasts.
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

    private void showMessagePositiveDialog(String message) {
        // The state request is sent before the dialog is shown, and the reply to that request
        // closes the progress dialog.
        updataState(1);
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity());
        builder.setMessage(message)
                .show();
    }

    private void updataState(int type) {
        // The query string is written into the shared static Constant_url.url before it is sent,
        // as in loadData.
        Constant_url.url = "set_shop_invoice_state?siid=" + iid + "&type=" + type;
        mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object s) {
                stopProgressDialog();
            }
        }).fail(new ErrorCallback(getActivity()));
    }


    private void uploadPdfFile(int iid, String pdfLoadPath) {
        final String url = "upload_self_invoice?iid=" + iid;
        //上传pdf的二进制文件
        final byte[] data = DnCommonUtils.File2byte(pdfLoadPath);
        mService.sendMsg(url, data, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object msg) {
                // On success, the detail activity is opened with the iid and amount as strings,
                // and the hosting activity is finished.
                stopProgressDialog();
                showShortToast("发票文件上传成功！");
                Intent intent = new Intent(getActivity(), FapiaoDetalsActivity.class);
                intent.putExtra("iid", iid + "");
                intent.putExtra("payMoney", mInvoiceVoiceMoney);
                startActivity(intent);
                getActivity().finish();

            }
        }).fail(new ErrorCallback(getActivity()));
    }

    /**
     * The popup is rebuilt on every call. Tapping a row writes that string into the given EditText
     * and closes the popup.
     */
    private void initListPopupIfNeed(List<String> invoiceMemoryList, EditText editText) {
        invoiceMemoryMap = DnCommonUtils.getInvoiceMemoryMap(getActivity());
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, invoiceMemoryList);
        mListPopup = new QMUIListPopup(getActivity(), QMUIPopup.DIRECTION_NONE, adapter);


        // The width and height of 320 and 240 dp are converted to pixels for the popup.
        mListPopup.create(QMUIDisplayHelper.dp2px(getActivity(), 320), QMUIDisplayHelper.dp2px(getActivity(), 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String name = invoiceMemoryList.get(i);

                editText.setText(name);

                mListPopup.dismiss();
            }
        });

    }

    @Override
    public void onComplete(RippleView rippleView) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        switch (rippleView.getId()) {
            // Lists the saved titles, which are the map values, in the reverse of the map's
            // iteration order. An empty map gives a toast.
            case R.id.history:
                List<String> invoiceTitleList = new ArrayList<>();
                Map<String, String> invoiceTitleMap = DnCommonUtils.getInvoiceMemoryMap(getActivity());
                for (Map.Entry<String, String> entry : invoiceTitleMap.entrySet()) {
                    invoiceTitleList.add(entry.getValue());
                }
                if (invoiceTitleList.size() > 0) {
                    Collections.reverse(invoiceTitleList);
                    initListPopupIfNeed(invoiceTitleList, etInputName);
                    mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                    mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                    mListPopup.show(mHistory);
                } else {
                    showShortToast("暂无历史记录");
                }
                break;
            // Lists the saved tax numbers, which are the map keys. The local invoiceMemoryMap here
            // shadows the field.
            case R.id.sh_history:

                List<String> invoiceMemoryList = new ArrayList<>();
                Map<String, String> invoiceMemoryMap = DnCommonUtils.getInvoiceMemoryMap(getActivity());
                for (Map.Entry<String, String> entry : invoiceMemoryMap.entrySet()) {
                    invoiceMemoryList.add(entry.getKey());
                }
                if (invoiceMemoryList.size() > 0) {
                    Collections.reverse(invoiceMemoryList);
                    initListPopupIfNeed(invoiceMemoryList, etInputSh);
                    mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                    mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                    mListPopup.show(shHistory);
                } else {
                    showShortToast("暂无历史记录");
                }

                break;
            // Every form value is read first, then the checks run in order, and only the first
            // failing check shows its toast.
            case R.id.btn_ok:
                mInvoiceName = etInputName.getText().toString();
                mInvoiceSH = etInputSh.getText().toString();
                mInvoiceVoiceMoney = etInputMoney.getText().toString();
                mobilenum = etInputTel.getText().toString();
                count = et_input_count.getText().toString();
                address = mEvInputAddress.getText().toString();
                bankInfo = mEtInputBankInfo.getText().toString();
                String flagShop = SPUtils.getSharedStringData(getContext(), "flagShop");

                if (StringUtils.isEmpty(mInvoiceName)) {
                    showShortToast("发票抬头不能为空！");
                } else if (StringUtils.isEmpty(mInvoiceVoiceMoney)) {
                    showShortToast("开票金额不能为空！");
                } else if (StringUtils.isEmpty(etInputType.getText().toString())) {
                    showShortToast("开票类型不能为空！");
                } else if (StringUtils.isEmpty(mobilenum)) {
                    showShortToast("消费者手机号码不能为空！");
                } else if (StringUtils.isEmpty(count)) {
                    showShortToast("数量不能为空！");
                } else if (!StringUtils.isEmpty(flagShop) && StringUtils.equals(flagShop, "2")) {
                    showShortToast("店铺已停止运营，不能开具发票！");
                } else if (mInvoiceSH.length() > 14 && mInvoiceSH.length() < 21 && DnCommonUtils.isNumericOrABC(mInvoiceSH)) {
                    Map<String, String> memoryMap = DnCommonUtils.getInvoiceMemoryMap(getActivity());
                    memoryMap.put(mInvoiceSH, mInvoiceName);
                    DnCommonUtils.setInvoiceMemoryMap(getActivity(), memoryMap);
                    // loadData runs only if write-storage permission is granted.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                        if (aBoolean) {
                            loadData();
                        } else {
                            showShortToast("抱歉！你已拒绝存储权限，无法下载发票！");
                        }
                    });
                } else {
                    showShortToast("您输入的发票税号格式不对！");
                }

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

    /**
     * Butter Knife binds these clicks: the type field opens the bottom menu of invoice types, and
     * the list button opens the invoiced list.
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


}
