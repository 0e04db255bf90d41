/*
 * Shows invoices requested with a state criterion of "0" or "3", fetched from two endpoints and
 * merged into one list, and lets the user re-check each invoice before going on to the tax list.
 * getLoadData fills mListAll, which is also the adapter's data, and stores each row's refresh and
 * upload paths. A tapped row goes through queryInvoiceState and, when a PDF link comes back,
 * loadPDFAndUpload. The bulk path walks the rows one by one in queryAllRedState off the main
 * thread and ends in compeRe. Rows change in place through refreshUi on the main thread or
 * refreshUI from background threads, and gotoTaxList passes the chosen month to TaxListActivity
 * and closes this screen.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.callback.HandInInterface;
import com.miribex.business.callback.HandInTxtInterface;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.Criteria;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceSelect;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.ui.adapter.InvoicedListAdapter;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.Trash;
import com.miribex.business.utils.download.TestDownPdf;
import com.miribex.business.view.timeSelector.TimeSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import org.jdeferred.DoneCallback;

public class TaxAbnormalListActivity extends IBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.lv_content)
    RecyclerView recyclerView;
    @BindView(R.id.swf_pager_list)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.bt_one_resh)
    Button mBtOneResh;
    @BindView(R.id.bt_creat_list)
    Button mBtCreatList;

    /**
     * Built on mListAll in initView, so that list object is the adapter's data until setNewData
     * replaces it.
     */
    private InvoicedListAdapter mAdapter;
    private TimeSelector timeSelector;

    /**
     * Shop rows followed by self rows; queryAllRedState indexes it directly, so its order gives
     * each row's adapter position.
     */
    private List<InvoicedListEntity.DataBean> mListAll = new ArrayList<>();

    /**
     * 特殊处理 适配器没有数据显示时
     */
    private int typeLoad = 1;
    /**
     * Month in TimeUtil.dateFormatYM form, sent to TaxListActivity as "month". initData and a
     * cancelled selector set it to the current month; a confirmed selector sets the picked month.
     */
    private String moth = "";

    /**
     * Row last tapped. queryInvoiceState's callbacks update the row at mPosition as it stands when
     * the reply arrives.
     */
    private int mPosition;
    private InvoicedListEntity.DataBean mListBean;
    /**
     * Type of the row queryAllRedState is handling. Its flatMap writes it and doOnComplete reads
     * it, which works because rows are handled one after another.
     */
    private String type = "";

    /**
     * Sets up the header, a month selector limited to 2017-01 through 2200-12, and the list with
     * swipe refresh turned off, then opens the month selector.
     */
    @Override
    public void initView() {
        mTvTitle.setText("对税单");
        mTvRight.setText("选择年月");

        timeSelector = new TimeSelector(this, null,
                "2017-01", "2200-12", TimeUtil.dateFormatYM, 1);

        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        swiperefreshlayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InvoicedListAdapter(R.layout.item_invoiced, mListAll);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        recyclerView.setAdapter(mAdapter);
        swiperefreshlayout.setEnabled(false);
        // A row in state "999" is refused. Any other row needs storage permission first, because a
        // returned PDF is written under Contans.PDFLOCATION.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            final RxPermissions permissions = new RxPermissions(this);
            mPosition = position;
            mListBean = (InvoicedListEntity.DataBean) adapter.getData().get(position);
            if ("999".equals(mListBean.getState())) {
                showShortToast("该条发票已经处理！");
                return;
            }
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                if (permission) {
                    queryInvoiceState(mListBean);
                } else {
                    showLongToast("抱歉！你已拒绝存储权限，无法下载发票！");
                }
            });
        });
        // typeLoad starts at 1 so an empty first load stays on this screen. Confirming a month in
        // the selector opened next sets it to 2.
        typeLoad = 1;
        choseMoth();
    }

    /**
     * Loads the current month behind a progress dialog, which onNext in getLoadData closes.
     */
    @Override
    public void initData() {
        moth = TimeUtil.getFirstDayOfMonth(TimeUtil.dateFormatYM);
        startProgressDialog();
        getLoadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tax_abnarmal_list;
    }

    /**
     * Fetches self invoices, then shop invoices. The second request starts inside the first one's
     * flatMap, so the two run in order. mListAll is then replaced with shop rows followed by self
     * rows. For example, 2 shop and 3 self invoices give positions 0–1 with isMyInvoice 1 and
     * positions 2–4 with isMyInvoice 0.
     */
    private void getLoadData() {
        Trash trash = new Trash(mService, this);

        trash.doNet(loadData("query_shop_self_invoice?"))
                .flatMap(o -> {
                    List<InvoicedListEntity.DataBean> mList = new ArrayList<>();

                    String json = o.toString();
                    InvoicedListEntity entity = JsonUtils.fromJson(json, InvoicedListEntity.class);
                    // A null entity or null data adds no rows rather than failing.
                    if (entity != null && entity.getData() != null) {
                        mList = entity.getData();

                        for (int i = 0; i < mList.size(); i++) {
                            InvoicedListEntity.DataBean d = mList.get(i);
                            d.setIsMyInvoice(0);
                            // Paths kept per row so queryAllRedState can refresh and upload
                            // without checking the row's origin again.
                            d.setQueryErrorUrl("refresh_self_invoice_state?" + "siid=" + d.getId());
                            d.setUploadUrl("upload_self_invoice?" + "iid=" + d.getId());
                        }
                    }
                    List<InvoicedListEntity.DataBean> finalMList = mList;
                    return trash.doNet(loadData("query_shop_invoice?"))
                            .flatMap(o1 -> {
                                List<InvoicedListEntity.DataBean> consumerList = new ArrayList<>();
                                String consumerJson = o1.toString();
                                InvoicedListEntity entity2 = JsonUtils.fromJson(consumerJson, InvoicedListEntity.class);
                                if (entity2 != null && entity2.getData() != null) {
                                    consumerList = entity2.getData();

                                    for (int i = 0; i < consumerList.size(); i++) {
                                        InvoicedListEntity.DataBean d = consumerList.get(i);
                                        d.setIsMyInvoice(1);
                                        d.setQueryErrorUrl("refresh_invoice_state?" + "iid=" + d.getId());
                                        d.setUploadUrl("upload_invoice?" + "iid=" + d.getId());
                                    }
                                }
                                // Cleared only after both replies have arrived, so the list is
                                // replaced in one step.
                                mListAll.clear();
                                mListAll.addAll(consumerList);
                                mListAll.addAll(finalMList);
                                return Observable.just(mListAll);
                            });

                }).subscribe(new Observer<List<InvoicedListEntity.DataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<InvoicedListEntity.DataBean> mListAll) {
                // The field and the emitted list are the same object.
                initAdapter(TaxAbnormalListActivity.this.mListAll);
                stopProgressDialog();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Queries the refresh endpoint for the row's origin: siid for self invoices (0), iid for shop
     * invoices. Type "0" with a link downloads and uploads the PDF. Type "0" without a link marks
     * the row (2, "0"), type "2" marks it (1, "0"), and any other type marks it (2, "3"). A null
     * reply leaves the row alone and shows an invoicing-in-progress toast.
     */
    private void queryInvoiceState(InvoicedListEntity.DataBean listBean) {
        final int iid = listBean.getId();
        int isMyInvoice = listBean.getIsMyInvoice();
        startProgressDialog();
        String queryurl = "";
        if (isMyInvoice == 0) {
            queryurl = "refresh_self_invoice_state?" + "siid=" + iid;
        } else {
            queryurl = "refresh_invoice_state?" + "iid=" + iid;
        }
        mService.sendMsg(queryurl, (byte) 0, (byte) 0).done(o -> {
            InvoiceSelect invoiceSelect = new Gson().fromJson(o.toString(), InvoiceSelect.class);
            // Closed before branching; loadPDFAndUpload opens its own dialog for the single-tap
            // case.
            stopProgressDialog();
            if (invoiceSelect != null) {
                String type, msg;
                type = invoiceSelect.getData().getType();
                msg = invoiceSelect.getData().getMsg();
                if ("0".equals(type)) {
                    if (!StringUtils.isEmpty(msg)) {
                        loadPDFAndUpload(msg, iid, isMyInvoice, 0, mPosition);
                    } else {
                        showLongToast("开票异常！");
                        refreshUi(mPosition, 2, "0");
                    }

                } else if ("2".equals(type)) {
                    refreshUi(mPosition, 1, "0");
                } else if ("1".equals(type)) {
                    refreshUi(mPosition, 2, "3");
                } else {
                    refreshUi(mPosition, 2, "3");
                }
            } else {
                showLongToast("开票中，请稍后再查!");
            }

        }).fail(new ErrorCallback(this));
    }

    /**
     * Runs on an io thread from queryAllRedState, so it uses refreshUI, which posts to the UI
     * thread. Each branch also posts an EventMsg with code 23, 24 or 26 for the row.
     */
    private void reFreshInvoiceState(String type, String msg, int iid, int isMyinvoice, int position) {

        // These values are interim: doOnComplete or doOnError in queryAllRedState sets the row
        // again afterwards.
        if ("0".equals(type)) {
            // With a PDF URL, queryAllRedState downloads and uploads it itself.
            if (StringUtils.isEmpty(msg)) {
                refreshUI(position, 2, "3");
                EventBus.getDefault().post(new EventMsg<Integer>(position, 24));
            }

        } else if ("2".equals(type)) {

            refreshUI(position, 1, "2");
            EventBus.getDefault().post(new EventMsg<Integer>(position, 26));
        } else if ("1".equals(type)) {
            refreshUI(position, 2, "3");
            EventBus.getDefault().post(new EventMsg<Integer>(position, 23));
        } else {
            EventBus.getDefault().post(new EventMsg<Integer>(position, 24));
            refreshUI(position, 1, "999");
        }

    }

    //onclickType:0 单条点击，显示进度框；1 一键刷新
    private void loadPDFAndUpload(final String pdfUrl, final int mIid, final int isMyInvoice, final int onclickType, final int position) {
        // Only single-tap calls (0) show and close the progress dialog; bulk calls (1) leave it
        // alone.
        if (onclickType == 0) {
            startProgressDialog();
        }
        // The download runs on an io thread and the path is handled on the main thread. There the
        // file is read back as <iid>.pdf from Contans.PDFLOCATION and sent to the self or shop
        // upload endpoint chosen by isMyInvoice.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = TestDownPdf.downLoadFromUrl(pdfUrl, mIid + ".pdf", Contans.PDFLOCATION);
                emitter.onNext(path);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String path) {
                        if (!StringUtils.isEmpty(path)) {
                            String upLoadPDF = "";
                            if (isMyInvoice == 0) {
                                upLoadPDF = "upload_self_invoice?" + "iid=" + mIid;
                            } else {
                                upLoadPDF = "upload_invoice?" + "iid=" + mIid;
                            }
                            byte files[] = DnCommonUtils.File2byte(Contans.PDFLOCATION + "/" + mIid + ".pdf");
                            mService.sendMsg(upLoadPDF, files, (byte) 0).done(new DoneCallback() {
                                @Override
                                public void onDone(Object o) {
                                    if (onclickType == 0) {
                                        stopProgressDialog();
                                        // A successful upload marks the row (1, "1"). The
                                        // single-tap path updates it directly; the bulk path posts
                                        // through refreshUI.
                                        refreshUi(position, 1, "1");
                                    } else {
                                        refreshUI(position, 1, "1");
                                    }
                                }
                            }).fail(new ErrorCallback(TaxAbnormalListActivity.this));
                        } else {
                            // An empty path means nothing was saved, so only the dialog closes and
                            // the row keeps its state.
                            if (onclickType == 0) {
                                stopProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onclickType == 0) {
                            stopProgressDialog();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Appends the criteria as JSON: state in "0" or "3", newest first by time. If serialization
     * fails, the stack trace is printed and an empty string is returned in place of the URL.
     */
    @SuppressLint("CheckResult")
    private String loadData(String url) {
        String parm = "";
        try {
            Criteria cri = new Criteria();
            cri.setIsDesc(true);
            cri.setOrderBy("time");
            List<String> list = new ArrayList<>();
            list.add("0");
            list.add("3");
            cri.addCriterion("state", "in", list);
            parm = url + "criteria=" + new ObjectMapper().writeValueAsString(cri);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return parm;
    }

    /**
     * Stops any refresh indicator. An empty result shows the empty view, and if that result came
     * from a month picked in the selector (typeLoad 2), the screen goes straight on to the tax
     * list.
     */
    private void initAdapter(List<InvoicedListEntity.DataBean> listAll) {
        if (swiperefreshlayout != null) {
            swiperefreshlayout.setRefreshing(false);
        }
        if (listAll == null || listAll.size() == 0) {
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdapter.getData().clear();
            mAdapter.setEmptyView(view);
            mAdapter.setNewData(new ArrayList<>());
            if (typeLoad == 2) {
                gotoTaxList();
            }

        } else {
            mAdapter.setNewData(listAll);

        }
        // A list of fewer than 10 rows, for example 7, ends load-more right away.
        if (listAll != null && listAll.size() < 10) {
            mAdapter.loadMoreEnd(true);
        }

    }

    /**
     * 一键刷新发票数据
     */
    private void oneKeyResh() {
        // Storage permission is needed because each type "0" row's PDF is saved locally before
        // upload. An empty list does nothing, and no completion dialog appears.
        final RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            if (permission) {
                if (mListAll == null || mListAll.isEmpty()) {
                    return;
                } else {
                    Trash trash = new Trash(mService, this);
                    // The walk drives itself by recursion, so this subscription only starts row 0.
                    queryAllRedState(0, trash).subscribe();
                }
            } else {
                showLongToast("抱歉！你已拒绝存储权限，无法下载发票！");
            }
        });
    }

    /**
     * Handles the row at index, then starts index + 1 from doFinally, so rows run strictly one at
     * a time. When index equals the list size, compeRe shows the completion dialog; with 3 rows
     * the calls go 0, 1, 2, then 3 ends the run. Each row is first marked processState 0 with its
     * current state, then its stored refresh path is queried.
     */
    private Observable<Void> queryAllRedState(int index, Trash trash) {

        if (index == mListAll.size()) {
            compeRe();
            return Observable.empty();
        }
        InvoicedListEntity.DataBean queryListBean = mListAll.get(index);
        //获取发票ID刷新发票状态
        final int mIid = queryListBean.getId();

        final int isMyInvoice = queryListBean.getIsMyInvoice();

        final int next = index + 1;

        String queryErrorUrl = queryListBean.getQueryErrorUrl();
        refreshUI(index, 0, queryListBean.getState());
        // observeOn(Schedulers.io()) keeps the blocking download and file read off the main
        // thread, which is why row updates here go through refreshUI.
        return trash.doNet(queryErrorUrl).observeOn(Schedulers.io()).<Void>flatMap(o -> {
            InvoiceSelect invoiceSelect = JsonUtils.fromJson(o.toString(), InvoiceSelect.class);
            InvoiceSelect.DataBean bean = invoiceSelect.getData();
            // Kept in the field because doOnComplete has no access to the reply.
            type = bean.getType();
            String msg = bean.getMsg();
            reFreshInvoiceState(type, msg, mIid, isMyInvoice, index);
            // 开票成功的发票重新下载并上传
            if ("0".equals(bean.getType())) {

                // For type "0", msg is the PDF link. The file is downloaded synchronously and its
                // bytes are uploaded to the row's stored upload path.
                TestDownPdf.downLoadFromUrl(msg, mIid + ".pdf", Contans.PDFLOCATION);
                return trash.doUpLoad(queryListBean.getUploadUrl(), DnCommonUtils.File2byte(Contans.PDFLOCATION + "/" + mIid + ".pdf")).flatMap(o1 ->
                        Observable.empty());
            } else {
                return Observable.empty();
            }
        }).doOnError(throwable -> refreshUI(index, 2, "3")).doOnComplete(() -> {
            //成功了的  刷新
            if (StringUtils.equals(type, "0")) {
                // Final row values by type: "0" gives (1, "1") after upload, "2" gives (1, "0"),
                // and "1" or any other type gives (2, "3"), replacing what reFreshInvoiceState
                // set.
                refreshUI(index, 1, "1");
            } else if (StringUtils.equals(type, "1")) {
                refreshUI(index, 2, "3");
            } else if (StringUtils.equals(type, "2")) {
                refreshUI(index, 1, "0");
            } else {
                refreshUI(index, 2, "3");
            }
        }).doFinally(() -> {
            // doFinally runs after completion and after errors, so a failing row does not stop the
            // walk. onErrorResumeNext then swallows the error, so the bare subscribe() calls
            // receive no onError.
            queryAllRedState(next, trash).subscribe();
        }).onErrorResumeNext((Throwable throwable) -> Observable.empty());
    }

    /**
     * Changes the row in the adapter's data and redraws it. Callers must be on the main thread,
     * and position must lie within the adapter's data.
     */
    private void refreshUi(int position, int processState, String state) {
        mAdapter.getData().get(position).setProcessState(processState);
        mAdapter.getData().get(position).setState(state);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * The same update posted with runOnUiThread, for callers on io threads.
     */
    private void refreshUI(int position, int processState, String state) {
        runOnUiThread(() -> {
            mAdapter.getData().get(position).setProcessState(processState);
            mAdapter.getData().get(position).setState(state);
            mAdapter.notifyItemChanged(position);
        });
    }

    /**
     * Reached from the background walk, so the dialog is posted to the main thread; confirming it
     * opens the tax list.
     */
    private void compeRe() {
        runOnUiThread(() -> showExitDialog("异常发票处理完成，可以查看对税单了！", new HandInInterface() {

            @Override
            public void dialogOk() {
                gotoTaxList();
            }
        }));
    }

    /**
     * Confirming sets typeLoad to 2, clears the rows and reloads behind a progress dialog.
     * Cancelling only resets moth to the current month, without a reload.
     */
    private void choseMoth() {
        HandInTxtInterface select = new HandInTxtInterface() {
            @Override
            public void dialogOk(String moth) {
                typeLoad = 2;
                TaxAbnormalListActivity.this.moth = moth;
                startProgressDialog();
                mListAll.clear();
                getLoadData();
            }

            @Override
            public void dialogCancle(String moth) {
                TaxAbnormalListActivity.this.moth = TimeUtil.getFirstDayOfMonth(TimeUtil.dateFormatYM);
            }
        };

        timeSelector.show(mTvRight, select);
    }

    /**
     * With no rows, the generate button goes straight to the tax list. Otherwise it asks for
     * confirmation and refreshes every row first.
     */
    @OnClick({R.id.tv_back, R.id.bt_creat_list, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_creat_list:
                // Disabled at once, so further taps do nothing while the refresh or navigation
                // runs.
                mBtCreatList.setEnabled(false);
                mBtCreatList.setBackgroundResource(R.drawable.boder_cancle);
                if (mListAll == null || mListAll.size() == 0) {
                    gotoTaxList();
                } else {
                    showExitDialog("为保证你的对税单准确，我们将帮你刷新你的所有异常发票!", new HandInInterface() {
                        @Override
                        public void dialogOk() {
                            oneKeyResh();
                        }
                    });

                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                choseMoth();
                break;
            default:
                break;
        }
    }

    /**
     * Passes moth to TaxListActivity under "month" and finishes this activity, so going back does
     * not return here.
     */
    final void gotoTaxList() {
        Bundle bundle = new Bundle();
        bundle.putString("month", moth);
        startActivity(TaxListActivity.class, bundle);
        finish();
    }

}
