/*
 * Lists invoices awaiting red-letter reversal, fetched in one request from
 * query_shop_processing_invalid, and lets the user act on each row. A tap stores the row, its
 * position and its state fields in shared fields, and the later network callbacks (queryRedState,
 * loadPDFAndUpload, updataInvoiceState, arrgeInvoice) use these to update or remove that row, so
 * they act on whichever row was tapped last. Depending on state and invoiceStatus, a tap checks
 * the reversal status with the server and may download the PDF and upload it back, opens
 * InputRedInvoiceCase, or agrees to or rejects a void request. EventBus messages remove the tapped
 * row, reload the list or set a row's status to 21.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.callback.HandInInterface;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceDelEntity;
import com.miribex.business.entity.InvoiceSelect;
import com.miribex.business.entity.RedOkEntity;
import com.miribex.business.ui.adapter.InvoiceDelListAdapter;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.download.TestDownPdf;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

public class InvoicedDelListActivity extends IBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.lv_content)
    RecyclerView recyclerView;

    @BindView(R.id.swf_pager_list)
    SwipeRefreshLayout swiperefreshlayout;

    private InvoiceDelListAdapter mAdapter;

    /**
     * Passed to the adapter at construction; initAdapter later re-points it to each fetched page.
     */
    private List<InvoiceDelEntity.DataBean> mLists = new ArrayList<>();
    /**
     * Row from the last tap; network callbacks change its state and read its id and price.
     */
    private InvoiceDelEntity.DataBean mListBean;

    /**
     * Refresh mode read by initAdapter: 0 or 1 replaces the rows, any other value appends.
     */
    private int type = 0;
    private String state;
    private String invoiceStatus;
    /**
     * iid is the tapped row's id; lid == 0 lets reversal proceed without status 21.
     */
    private int iid, lid;
    private String invoiceState;
    /**
     * Position of the tapped row, used by callbacks and by the tag-7 event to change or remove it.
     */
    private int mPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wait_red_list;
    }

    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mTvTitle.setText("待红冲列表");
        // Back just closes the screen.
        tvBack.setOnClickListener(v -> finish());
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        swiperefreshlayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InvoiceDelListAdapter(R.layout.item_invoice_del, mLists);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The listener's adapter is untyped here, so the row is cast.
            mListBean = (InvoiceDelEntity.DataBean) adapter.getData().get(position);
            mPosition = position;
            state = mListBean.getState();
            invoiceStatus = mListBean.getInvoiceStatus();
            iid = mListBean.getId();
            lid = mListBean.getLid();
            invoiceState = mListBean.getInvoiceStatus();
            switch (view.getId()) {
                case R.id.main:
                    // State "4" is already reversed. States "0", "3" and "a" first need
                    // write-storage permission because the status check may save a PDF. Any other
                    // state does nothing.
                    switch (state) {
                        case "4":
                            showInfoDialog("已红冲发票");
                            break;
                        case "0":
                        case "3":
                        case "a":
                            RxPermissions rxPermission = new RxPermissions(this);
                            rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            queryRedState(iid);
                                        } else {
                                            showLongToast("抱歉！你已拒绝存储权限，无法下载发票！");
                                        }
                                    });
                            break;
                    }
                    break;

                case R.id.bt_delete://红冲
                    // Reversal is allowed when invoiceStatus is "21", set by the tag-14 event, or
                    // when lid is 0; otherwise the dialog says the bonus has not been returned.
                    // typeClass "WaitingRedList" is the text onDataSynEvent matches for tags 7 and
                    // 22.
                    if (StringUtils.equals("21", invoiceStatus) || lid == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("iid", iid);
                        bundle.putString("mobile", mListBean.getMobilenum());
                        bundle.putString("cusetomerCode", mListBean.getCustomercode());
                        bundle.putString("title", mListBean.getTitle());
                        bundle.putString("typeClass", "WaitingRedList");
                        startActivity(InputRedInvoiceCase.class, bundle);
                    } else {
                        showInfoDialog("奖金未退还不能进行红冲功能！");
                    }
                    break;

                case R.id.bt_refound://驳回
                    // Reject and agree act only when invoiceStatus is "1"; other statuses ignore
                    // the tap.
                    if (StringUtils.equals("1", invoiceStatus)) {
                        arrgeInvoice(iid, "0");
                    }
                    break;

                case R.id.bt_agree://同意
                    if (StringUtils.equals("1", invoiceStatus)) {
                        arrgeInvoice(iid, "1");
                    }
                    break;
            }

        });

    }

    private void queryRedState(int iid) {
        // The parameter shadows the field iid but carries the same value.
        String form = "refresh_invoice_state?iid=" + iid;
        startProgressDialog();
        mService.sendMsg(form, (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        Gson gson = new Gson();
                        // A null parse result shows the "still issuing, check later" dialog.
                        InvoiceSelect json = gson.fromJson(result.toString(), InvoiceSelect.class);
                        if (json != null) {
                            String msg = json.getData().getMsg();
                            // This local type is the server's answer, not the activity's
                            // refresh-mode field.
                            String type = json.getData().getType();
                            // Type "0" with a message downloads that message as the PDF URL and
                            // uploads it; type "0" with an empty message just marks the state on
                            // the server. Any other type marks the row state "3" locally.
                            if ("0".equals(type)) {
                                if (!StringUtils.isEmpty(msg)) {
                                    loadPDFAndUpload(msg, iid);
                                } else {
                                    updataInvoiceState(0);
                                }
                            } else {
                                mListBean.setState("3");
                                mAdapter.notifyItemChanged(mPosition);
                            }
                        } else {
                            showInfoDialog("开票中，请稍后再查!");
                        }
                    }
                }).fail(new ErrorCallback(this));
    }

    private void loadPDFAndUpload(String pdfUrl, int mIid) {
        startProgressDialog();
        // The download runs on an IO thread; results return on the main thread, so dialog and
        // adapter calls are made there.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The file is saved as <iid>.pdf under Contans.PDFLOCATION; the returned string is
                // checked below.
                e.onNext(TestDownPdf.downLoadFromUrl(pdfUrl, mIid + ".pdf", Contans.PDFLOCATION));
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // An empty return is taken as a failed download and only closes the
                        // dialog.
                        if (!StringUtils.isEmpty(s)) {
                            String form = "upload_invoice?iid=" + mIid;
                            // Must match the directory and name used for the download, or the
                            // upload reads a different file.
                            String path = Contans.PDFLOCATION + "/" + mIid + ".pdf";
                            // The PDF's bytes travel as the second sendMsg argument.
                            mService.sendMsg(form, DnCommonUtils.File2byte(path), (byte) 0)
                                    .done(new DoneCallback<Object>() {
                                        @Override
                                        public void onDone(Object result) {
                                            stopProgressDialog();
                                            // The row is marked "4" and removed; mListBean still
                                            // refers to it, so the detail screen gets its id and
                                            // price after removal.
                                            mListBean.setState("4");
                                            mAdapter.notifyItemChanged(mPosition);
                                            mAdapter.remove(mPosition);
                                            Intent intent = new Intent(mContext, FapiaoDetalsActivity.class);
                                            intent.putExtra("iid", "" + mListBean.getId());
                                            intent.putExtra("payMoney", "" + mListBean.getPrice());
                                            startActivity(intent);
                                        }
                                    }).fail(new ErrorCallback(InvoicedDelListActivity.this));
                        } else {
                            stopProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A download error only closes the dialog; the row is left unchanged.
                        stopProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void updataInvoiceState(int type) {
        // Uses the field iid, not a parameter; the only call passes type 0, which removes the row
        // after showing the server's message.
        String form = "set_invoice_state?type=" + type + "&iid=" + iid;
        mService.sendMsg(form, (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        RedOkEntity jsonObject = JsonUtils.fromJson(result.toString(), RedOkEntity.class);
                        // Shows whatever text the server returns in data.
                        showInfoDialog(jsonObject.getData());
                        if (type == 0) {
                            mListBean.setState("4");
                            mAdapter.notifyItemChanged(mPosition);
                            mAdapter.remove(mPosition);
                        }
                    }
                }).fail(new ErrorCallback(this));
    }

    /**
     * Type "1" agrees: the row stays with invoiceStatus "5". Type "0" rejects: the row gets "9"
     * and is removed.
     */
    private void arrgeInvoice(int iid, String type) {
        String form = "decide_invalid_request?type=" + type + "&iid=" + iid;
        startProgressDialog();
        mService.sendMsg(form, (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        if (StringUtils.equals("1", type)) {
                            showShortToast("同意废票成功！");
                            mListBean.setInvoiceStatus("5");
                            mAdapter.notifyItemChanged(mPosition);
                        } else if (StringUtils.equals("0", type)) {
                            showShortToast("拒绝废票成功！");
                            mListBean.setInvoiceStatus("9");
                            mAdapter.notifyItemChanged(mPosition);
                            mAdapter.remove(mPosition);
                        }
                    }
                }).fail(new ErrorCallback(this));
    }

    @Override
    public void initData() {
        loadData(0);
    }

    private void loadData(int type) {
        // Modes 0 and 1 clear the rows and show the dialog before fetching.
        if (type == 0 || type == 1) {
            startProgressDialog();
            mLists.clear();
            mAdapter.notifyDataSetChanged();
        }

        // No paging parameters: the whole list comes back in one reply.
        String form = "query_shop_processing_invalid?";
        mService.sendMsg(form, (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        initAdapter(result.toString());
                    }
                }).fail(new ErrorCallback(this));
    }

    /**
     * Reads the field type, not loadData's argument; all shown callers keep the two equal.
     */
    private void initAdapter(String datas) {
        InvoiceDelEntity infosList = JsonUtils.fromJson(datas, InvoiceDelEntity.class);
        Log.i("--yj--", datas);
        if (infosList == null || infosList.getData() == null || mLists == null) {
            return;
        }
        // A parsable reply ends the pull-to-refresh spinner.
        if (swiperefreshlayout != null) {
            swiperefreshlayout.setRefreshing(false);
        }
        mLists = infosList.getData();

        if (type == 0 || type == 1) {
            if (mLists == null || mLists.size() == 0) {
                View partentView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                partentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Clears the old rows so an empty reply shows only the empty view.
                mAdapter.getData().clear();
                mAdapter.setEmptyView(partentView);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.getData().clear();
                mAdapter.setNewData(mLists);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (mLists.size() > 0) {
                mAdapter.loadMoreComplete();
                mAdapter.addData(mLists);
                mAdapter.notifyDataSetChanged();
            }
        }

        // A reply under 10 rows, for example 3, turns off further loading.
        if (mLists != null && mLists.size() < 10) {
            mAdapter.loadMoreEnd(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Tag 7 with "WaitingRedList" removes the last tapped row, which the reversal screen
        // started from that row.
        if (msg.getMsg() != null && msg.getTag() == 7 && StringUtils.equals("WaitingRedList", msg.getMsg().toString())) {
            mAdapter.remove(mPosition);
            mAdapter.notifyDataSetChanged();
        } else if (msg.getMsg() != null && msg.getTag() == 22 && StringUtils.equals("WaitingRedList", msg.getMsg().toString())) {
            type = 0;
            loadData(type);
        } else if (msg.getMsg() != null && msg.getTag() == 14) {
            String id = msg.getMsg().toString();
            for (int i = 0; i < mLists.size(); i++) {
                if (StringUtils.equals(id, "" + mLists.get(i).getId())) {
                    mLists.get(i).setInvoiceStatus("21");
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        type = 0;
        loadData(type);
    }

    /**
     * Info dialog whose OK does nothing beyond closing.
     */
    private void showInfoDialog(String str) {
        showExitDialog(str, new HandInInterface() {
            @Override
            public void dialogOk() {
            }
        });
    }
}
