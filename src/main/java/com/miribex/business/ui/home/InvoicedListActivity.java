/*
 * Shows a paged list of invoices from a backend reached through mService.sendMsg, switching
 * between two sources (self-issued and consumer invoices), three state filters and an optional
 * time-range search. Each load builds a Criteria, serializes it to JSON with Jackson onto the
 * endpoint's query string, and passes the reply to initAdapter, which replaces or appends rows
 * according to typeLoad and refreshes a running total. Tapping a row first asks for storage
 * permission, then routes on the row's state code to a status query, a PDF download or preview, or
 * a reissue or red-invoice entry screen. The last tapped row is kept in mListBean, mPosition, iid
 * and redid, and later network and EventBus callbacks update that row. EventBus messages from
 * other screens trigger reloads or change a row's state.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.Criteria;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceSelect;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.entity.RedOkEntity;
import com.miribex.business.ui.adapter.InvoicedListAdapter;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.FileUtils;
import com.miribex.business.utils.download.TestDownPdf;
import com.miribex.business.view.CustomLoadMoreView;
import com.miribex.business.view.timeSelector.TimeSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

/**
 * Implements both list listeners, so a swipe reloads page one through onRefresh and reaching the
 * end fetches the next page through onLoadMoreRequested.
 */
public class InvoicedListActivity extends IBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_class)
    TextView mIvClass;
    @BindView(R.id.iv_down_menu)
    TextView mIvDownMenu;
    @BindView(R.id.lv_content)
    RecyclerView recyclerView;
    @BindView(R.id.swf_pager_list)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.tv_warn)
    TextView mTvWarn;
    @BindView(R.id.iv_seach)
    ImageView ivSeach;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_right)
    TextView mTvRight;

    /**
     * Holds only the latest page returned by the server, not everything shown; initAdapter
     * reassigns it on each response, and the adapter's own data is what is displayed.
     */
    private List<InvoicedListEntity.DataBean> mLists = new ArrayList<>();
    private InvoicedListAdapter mAdapter;
    private InvoicedListEntity.DataBean mListBean;
    private int mPosition;

    /**
     * Collects every page fetched since the last reset and is the input to culateSum's totals;
     * every path that reloads from page one clears it first, or rows would be counted twice.
     */
    private List<InvoicedListEntity.DataBean> mListAll = new ArrayList<>();

    /**
     * 0 marks a first-page load and 2 a load-more; 1 is handled like 0 in loadData and initAdapter
     * (progress dialog and full replacement).
     */
    private int typeLoad = 0;
    private QMUIListPopup mListPopup;
    private QMUIListPopup mInvoiceStatePopup;
    private int mToPosition;
    private boolean mShouldScroll;
    private TimeSelector timeSelector;
    /**
     * Hold the text copied from the two time labels; seachTimeList appends ":00" and ":59.999" to
     * form the range bounds, so they are expected to end in minutes.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * True while a time-range search is active; load-more, both popups and the EventBus reloads
     * then go through seachTimeList instead of loadData, and onRefresh clears it.
     */
    private boolean isSeahFlag = false;
    /**
     * Read from the intent extras; when nonzero, initAdapter scrolls to the loaded row with this
     * id after every response.
     */
    private int invoiceId = 0;
    /**
     * One of 0, 1 or 4, set by the state popup; loadData and seachTimeList turn it into a state
     * criterion.
     */
    private int invoiceState = 0;

    /**
     * urlCommon and typeClass always change together, in setShowUI and the source popup; the
     * prefix ends with "?" so "criteria=" can be appended directly.
     */
    private String urlCommon = "query_shop_self_invoice?";
    private String typeClass = "MyselfInvoiceList";
    /**
     * Id and redid of the last tapped row; updataInvoiceState and redInvoiceOnItem read iid from
     * here instead of taking it as an argument.
     */
    private int iid;
    private int redid;
    /**
     * From the intent extras; "1" or "2" puts the screen in consumer-invoice mode and hides the
     * source menu.
     */
    private String isCtrlInvoice = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    public void initView() {


        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTvRight.setText("对税单");
        mIvClass.setText("所有票");
        mIvClass.setVisibility(View.VISIBLE);

        //获取日期time
        timeSelector = new TimeSelector(this, null, "2017-01-01 00:01", "2200-12-31 23:59", TimeUtil.dateFormatYMDHM);

        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        swiperefreshlayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows arrive later through setNewData and addData in initAdapter; the adapter is told the
        // current source before each request.
        mAdapter = new InvoicedListAdapter(R.layout.item_invoiced, mLists);
        CustomLoadMoreView view = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(view);
        // Binds load-more to this RecyclerView; onLoadMoreRequested keeps firing at the end of the
        // list until initAdapter calls loadMoreEnd.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        recyclerView.setAdapter(mAdapter);

        // The tapped row, its position, iid and redid go into fields because the network
        // callbacks that follow read them, so those callbacks always act on the most recently
        // tapped row.
        mAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            //权限处理
            RxPermissions rxPermissions = new RxPermissions(this);
            mListBean = (InvoicedListEntity.DataBean) adapter.getData().get(position);
            mPosition = position;
            String state = mListBean.getState();
            iid = mListBean.getId();
            redid = mListBean.getRedid();
            // Every child action waits for the permission result, so a denial blocks all of them,
            // not only the downloads.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    switch (childView.getId()) {
                        case R.id.main:
                        case R.id.tv_select_state:
                            //弹出布局
                            lineOnItem(state, iid);
                            break;
                        case R.id.bt_dowload_pdf:
                            // A redid of 0 means no original invoice is linked; otherwise the PDF
                            // shown is the original's (redid), not this row's.
                            if (redid == 0) {
                                showShortToast("该红冲发票原发票不存在！");
                            } else {
                                showPDF(redid);
                            }

                            break;
                        case R.id.bt_delete:
                            redInvoiceOnItem(state);
                            break;
                        case R.id.bt_update:
                            //取消开票
                            updataInvoiceState(0);
                            break;
                    }

                } else {
                    showShortToast("抱歉！你已拒绝存储权限，无法下载发票！");
                }
            });

        });
        // The total line is visible only while a search is active.
        if (!isSeahFlag) {
            mTvWarn.setVisibility(View.GONE);
        } else {
            mTvWarn.setVisibility(View.VISIBLE);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            invoiceId = bundle.getInt("invoiceId");
            isCtrlInvoice = bundle.getString("isCtrlInvoice");
        }
        // Must run after isCtrlInvoice is read above, because it picks urlCommon and typeClass
        // from that value.
        setShowUI();
    }

    /**
     * Chooses the list source from isCtrlInvoice: "1" or "2" selects the consumer endpoint with
     * the source menu hidden; any other value, including null, selects self-issued invoices with
     * the menu shown.
     */
    private void setShowUI() {
        //1 消费者开票
        if (StringUtils.equals(isCtrlInvoice, "1") || StringUtils.equals(isCtrlInvoice, "2")) {
            mIvDownMenu.setVisibility(View.GONE);
            mTvTitle.setText("消费者开票列表");
            urlCommon = "query_shop_invoice?";
            typeClass = "WaitingRedList";
        } else {
            mIvDownMenu.setVisibility(View.VISIBLE);
            mIvDownMenu.setText("自开票");
            mTvTitle.setText("开票列表");
            urlCommon = "query_shop_self_invoice?";
            typeClass = "MyselfInvoiceList";
        }
    }

    /**
     * Routes a row tap by its state code; codes not listed here do nothing. For example, state "2"
     * with redid 0 reopens invoice creation with the row entity, while a nonzero redid opens the
     * red-invoice editor and closes this screen.
     */
    private void lineOnItem(String state, int iid) {
        switch (state) {
            case "0"://等待开票
            case "3"://已修改
                queryState(iid);//刷新状态
                break;
            case "1"://已开票
            case "4"://取消开票
            case "a"://已取消
                showPDF(iid);
                break;
            case "2"://开票失败
                //重新开票
                Bundle bundle = new Bundle();
                // A nonzero redid marks this row as a red invoice linked to an original, so it
                // goes to the red-invoice editor instead of plain reissue.
                if (redid == 0) {
                    bundle.putSerializable("InvoceEntity", mListBean);
                    startActivity(CreateInvoiceActivity.class, bundle);

                } else {
                    //操作员编辑红冲
                    bundle.putInt("iid", iid);
                    bundle.putString("mobile", mListBean.getMobilenum());
                    bundle.putString("cusetomerCode", mListBean.getCustomercode());
                    bundle.putString("title", mListBean.getTitle());
                    bundle.putString("typeClass", typeClass);
                    startActivity(InputRedInvoiceCase.class, bundle);
                    finish();
                }
                break;
            case "9"://开票异常
                //查看服务去发票状态 通过后返回到状态4(取消开票)
                queryRedState(iid);
                break;
        }
    }

    /**
     * Uses the local PDF cache keyed by id, e.g. id 57 maps to PDFLOCATION/57.pdf; a cached file
     * opens the preview at once, otherwise it is downloaded first.
     */
    private void showPDF(int id) {
        String path = Contans.PDFLOCATION + "/" + id + ".pdf";
        File file = new File(path);
        if (file.exists()) {
            //跳转预览界面
            goPdfDetals(id);
        } else {
            loadPDFFile(id);
        }
    }

    private void goPdfDetals(int id) {
        // The preview screen receives the id as a String extra named "iid".
        Intent intent = new Intent(mContext, FapiaoDetalsActivity.class);
        intent.putExtra("iid", id + "");
        startActivity(intent);
    }

    /**
     * Queries the same endpoint as queryState, but a type "0" reply here sets the invoice to
     * cancelled through updataInvoiceState(0) and marks the tapped row "4" locally.
     */
    private void queryRedState(int iid) {
        String urlUpdata = "refresh_self_invoice_state?" + "siid=" + iid;
        startProgressDialog();
        mService.sendMsg(urlUpdata, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object response) {
                stopProgressDialog();
                InvoiceSelect invoceSelect = new Gson().fromJson(response.toString(), InvoiceSelect.class);
                // Gson returns null for an empty body, which falls through to the "still
                // processing" toast.
                if (invoceSelect != null) {
                    String msg = invoceSelect.getData().getMsg();
                    String type = invoceSelect.getData().getType();
                    if ("0".equals(type)) {
                        //修改为取消开票
                        updataInvoiceState(0);
                        // The local state changes right away, without waiting for the reply to
                        // updataInvoiceState.
                        mListBean.setState("4");
                        mAdapter.notifyItemChanged(mPosition);
                    } else {
                        showShortToast(msg);
                    }
                } else {
                    showShortToast("开票中，请稍后再查!");
                }
            }
        }).fail(new ErrorCallback(this));
    }

    //红冲出错发票
    private void redInvoiceOnItem(String state) {
        // Only states "1" and "9" continue to the red-invoice entry screen; "0", "2" and "3" show
        // a toast, and any other state, such as "4" or "a", does nothing.
        switch (state) {
            case "0":
                showShortToast("等待开票状态不能进行红冲！");
                break;
            case "1":
            case "9":
                //跳到价格录入界面
                Bundle bundle = new Bundle();
                bundle.putInt("iid", iid);
                bundle.putString("mobile", mListBean.getMobilenum());
                bundle.putString("cusetomerCode", mListBean.getCustomercode());
                bundle.putString("title", mListBean.getTitle());
                // Here the label is fixed to "MyselfInvoiceList" whichever source is selected, and
                // pid is the literal text "null".
                bundle.putString("typeClass", "MyselfInvoiceList");
                bundle.putString("pid", "null");
                startActivity(InputRedInvoiceCase.class, bundle);
                finish();
                break;
            case "2":
                showShortToast("未开票状态不能进行红冲！");
                break;
            case "3":
                showShortToast("开票异常状态不能进行红冲！");
                break;
        }
    }

    /**
     * The endpoint and its id parameter depend on typeClass: siid for self-issued invoices, iid
     * for consumer invoices. The reply is written to the cache path on an IO thread, and the
     * preview opens on the main thread.
     */
    private void loadPDFFile(int iid) {
        startProgressDialog();
        String url;
        if (StringUtils.equals(typeClass, "MyselfInvoiceList")) {
            //查看自己开的票的PDF
            url = "download_shop_self_invoice_file?siid=" + iid;
        } else {
            //查看消费者开的票的PDF
            url = "download_invoice_file?iid=" + iid;
        }

        mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                        // The done result is cast to a Pair whose second element holds the PDF
                        // bytes; a failed cast or write throws inside subscribe, which RxJava
                        // routes to onError and the failure toast.
                        Pair<String, byte[]> po = (Pair<String, byte[]>) result;
                        FileUtils.savePdfFile(Contans.PDFLOCATION + "/" + iid + ".pdf", po.second);
                        observableEmitter.onNext("");
                        observableEmitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The preview opens in onNext, and the progress dialog is closed in
                        // onComplete right after.
                        goPdfDetals(iid);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        stopProgressDialog();
                        showShortToast("操作失败！");
                    }

                    @Override
                    public void onComplete() {
                        stopProgressDialog();
                    }
                });
            }
        }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String msg) {
                super._onError(msg);
            }
        });
    }

    /**
     * Maps the reply type to a row state. "0" means issued, and msg holds the PDF URL to download
     * and upload. "2" means still processing and sets "0" with the server text or a default toast.
     * "1" means failed and sets "2", and any other type sets "3". A null reply shows the default
     * toast and sets "0".
     */
    private void queryState(int iid) {
        String urlUpdata = "refresh_self_invoice_state?" + "siid=" + iid;
        startProgressDialog();
        mService.sendMsg(urlUpdata, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object response) {
                InvoiceSelect invoceSelect = new Gson().fromJson(response.toString(), InvoiceSelect.class);
                stopProgressDialog();
                String msg = "开票中，请稍后再查!";
                if (invoceSelect != null) {
                    String type = invoceSelect.getData().getType();
                    if ("0".equals(type)) {
                        //开票成功
                        //PDF文件
                        String url = invoceSelect.getData().getMsg();
                        if (!StringUtils.isEmpty(url)) {
                            loadPDFAndUpload(url, iid);
                        } else {
                            showShortToast("开票异常！");
                        }

                    } else if ("2".equals(type)) {
                        //开票中
                        //刷新状态
                        reFreshItem(mPosition, "0");
                        msg = !StringUtils.isEmpty(invoceSelect.getData().getMsg()) ? invoceSelect.getData().getMsg() : msg;
                        showShortToast(msg);
                    } else if ("1".equals(type)) {//开票失败
                        showShortToast("开票失败，请重新开票!");
                        reFreshItem(mPosition, "2");
                    } else {
                        //开票异常
                        showShortToast("开票失败，请重新开票!");
                        reFreshItem(mPosition, "3");
                    }

                } else {
                    showShortToast(msg);
                    reFreshItem(mPosition, "0");
                }

            }
        }).fail(new ErrorCallback(this));
    }

    /**
     * Sets the state on mListBean, the last tapped row, and redraws position; every caller passes
     * mPosition, so both refer to the same row.
     */
    private void reFreshItem(int position, String state) {
        mListBean.setState(state);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Downloads the PDF from url into PDFLOCATION/fileId.pdf on an IO thread, then uploads that
     * file's bytes to upload_self_invoice. After the upload succeeds it marks the row "1" and
     * opens the preview. An empty path from the download only dismisses the dialog.
     */
    private void loadPDFAndUpload(String url, int fileId) {
        // A fresh dialog is started because queryState has already stopped its own before calling
        // here.
        startProgressDialog();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String path = TestDownPdf.downLoadFromUrl(url, fileId + ".pdf", Contans.PDFLOCATION);
                observableEmitter.onNext(path);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(String s) {
                if (!StringUtils.isEmpty(s)) {
                    //上传已下载的PDF
                    String url = "upload_self_invoice?iid=" + fileId;
                    // The upload reads the file from the fixed cache path built from fileId, not
                    // from the returned path s.
                    mService.sendMsg(url, DnCommonUtils.File2byte(Contans.PDFLOCATION + "/" + fileId + ".pdf"), (byte) 0).done(new DoneCallback() {
                        @Override
                        public void onDone(Object o) {
                            stopProgressDialog();
                            //刷新状态
                            reFreshItem(mPosition, "1");
                            goPdfDetals(fileId);
                        }
                    }).fail(new ErrorCallback(InvoicedListActivity.this));
                } else {
                    stopProgressDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                stopProgressDialog();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void initData() {
        typeLoad = 0;
        loadData(urlCommon, invoiceState);
    }

    /**
     * Pages by id: on a load-more with rows present, it asks for ids below the last shown row. For
     * example, if the list ends at id 120, the next request adds i.id < 120, sorted by time
     * descending, ten rows at most.
     */
    private void loadData(String url, int invoiceState) {
        // Only full loads show a dialog; load-more relies on the adapter's footer view.
        if (typeLoad == 0 || typeLoad == 1) {
            startProgressDialog();
        }
        mAdapter.notifyDataSetChanged(urlCommon, typeClass);
        try {
            Criteria criteria = new Criteria();
            if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && typeLoad != 0) {
                if (StringUtils.equals("query_shop_invoice?", url)) {
                    criteria.addCriterion("i.id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
                } else {
                    criteria.addCriterion("i.id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
                }
            }
            criteria.setOrderBy("time");
            criteria.setIsDesc(true);
            //每次请求的条数
            criteria.setLimit(10);
            // State 0 on the consumer endpoint means states "1" or "4"; on the self endpoint it
            // lists eight codes. States 1 and 4 become an equality filter, and any other value
            // adds no state filter.
            switch (invoiceState) {
                case 0: //所有票
                    //消费者开票没有取消开票这种情况
                    if (StringUtils.equals("query_shop_invoice?", url)) {
                        List<String> listState = new ArrayList<>();
                        listState.add("1");
                        listState.add("4");
                        criteria.addCriterion("state", "in", listState);
                    } else {
                        List<String> listState = new ArrayList<>();
                        listState.add("0");
                        listState.add("1");
                        listState.add("2");
                        listState.add("3");
                        listState.add("4");
                        listState.add("9");
                        listState.add("a");
                        listState.add("999");
                        criteria.addCriterion("state", "in", listState);
                    }
                    break;
                case 1: //已开票
                    criteria.addCriterion("state", "=", "1");
                    break;
                case 4: //红冲票
                    criteria.addCriterion("state", "=", "4");
                    break;

            }

            ObjectMapper mapper = new ObjectMapper();
            // The Criteria is serialized by Jackson and appended as-is after "criteria=".
            url = url + "criteria=" + mapper.writeValueAsString(criteria);

            mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object response) {
                    // Mirrors the check before the request, so only a dialog opened by this load
                    // is closed here.
                    if (typeLoad == 0 || typeLoad == 1) {
                        stopProgressDialog();
                    }
                    initAdapter(response.toString());
                }
            }).fail(new ErrorCallback(this));

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the reply and returns early when the body or its data is null. It replaces mLists
     * with the page, updates the totals, then either replaces the rows (typeLoad 0 or 1, with an
     * empty view when the page is empty) or appends them (typeLoad 2).
     */
    private void initAdapter(String response) {
        InvoicedListEntity bean = JsonUtils.fromJson(response, InvoicedListEntity.class);
        if (bean == null) return;
        if (bean.getData() == null) return;

        if (mLists == null) return;

        // After this assignment mLists is never null, since getData() was checked just above.
        mLists = bean.getData();
        culateSum(mLists);
        if (swiperefreshlayout != null) {
            swiperefreshlayout.setRefreshing(false);
        }

        if (typeLoad == 0 || typeLoad == 1) {
            //防止重复添加数据
            if (mLists == null || mLists.size() == 0) {
                View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAdapter.getData().clear();
                mAdapter.setEmptyView(view);
                mAdapter.setNewData(new ArrayList<InvoicedListEntity.DataBean>());
            } else {
                mAdapter.getData().clear();
                mAdapter.setNewData(mLists);
            }

        } else if (typeLoad == 2) {//上啦刷新
            // On an empty load-more page, addData adds nothing and the size check below ends
            // paging.
            mAdapter.loadMoreComplete();
            mAdapter.addData(mLists);
        }
        // A short page is the last one: 7 rows ends load-more. Exactly 10 rows leaves it open, so
        // one more request may come back empty.
        if (mLists != null && mLists.size() < 10) {
            mAdapter.loadMoreEnd(true);
        }
        //滚动到有问题的发票位置
        if (invoiceId != 0) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (invoiceId == mAdapter.getData().get(i).getId()) {
                    smoothMoveToPosition(recyclerView, i);
                    return;
                }
            }

        }

    }

    //移动到所点击位置
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Handles three cases. A target above the visible rows uses smoothScrollToPosition. A
        // visible target scrolls by its child's top so it lines up at the top; for example, with
        // first visible 3 and target 5, child index 2 is used. A target below also uses
        // smoothScrollToPosition, and the target is recorded.
        if (position < firstItem) {
            // 如果跳转位置firstItem 之前(滑动后不可见)，调用smoothScrollToPosition()
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 如果跳转位置firstItem 和 lastItem 之间(滑动后部分可见),
            int movePosition = position - firstItem;
            // Keeps the child index within the attached children before reading getChildAt.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount())
                mRecyclerView.smoothScrollBy(0, mRecyclerView.getChildAt(movePosition).getTop());
        } else {
            // 如果跳转位置在 lastItem 之后(滑动后不可见)，调用smoothScrollToPosition()并记录目标位置
            mRecyclerView.smoothScrollToPosition(position);
            // Only written here in this class.
            mToPosition = position;
            mShouldScroll = true;
        }
    }


    /**
     * Appends the new page to mListAll, then sums the price and counts rows with state "1" or "4"
     * across all pages so far. For example, prices 100 (state 1), 50 (state 4) and 30 (state 0)
     * give a sum of 150.0 and a count of 2. The sum is printed with double's toString.
     */
    private void culateSum(List<InvoicedListEntity.DataBean> lists) {
        double sum = 0.0;
        int num = 0;
        mListAll.addAll(lists);
        for (InvoicedListEntity.DataBean bean : mListAll) {
            String state = bean.getState();
            if (StringUtils.equals(state, "1") || StringUtils.equals(state, "4")) {
                sum = DnCommonUtils.add(sum, bean.getPrice());
                num++;
            }
        }

        // The text is always refreshed but only made visible in search mode; onRefresh hides it
        // again.
        if (isSeahFlag) {
            mTvWarn.setVisibility(View.VISIBLE);
        }

        mTvWarn.setText("开票总额￥" + sum + " 数量" + num);
    }

    //修改发票状态
    private void updataInvoiceState(int order) {
        // Sends the order value as type and the last tapped row's iid as siid; order 0 and iid 42
        // give "set_shop_invoice_state?type=0&siid=42". On success it toasts the server's data
        // string and redraws all rows without refetching.
        startProgressDialog();
        //恢复为可以开票
        String urlUpdata = "set_shop_invoice_state?" + "type=" + order +
                "&siid=" + iid;
        mService.sendMsg(urlUpdata, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object response) {
                stopProgressDialog();
                RedOkEntity redOk = JsonUtils.fromJson(response.toString(), RedOkEntity.class);
                //刷新页面
                showShortToast(redOk.getData());
                mAdapter.notifyDataSetChanged();
            }
        }).fail(new ErrorCallback(this));
    }

    @Override
    public void onRefresh() {
        mTvWarn.setVisibility(View.GONE);
        //重新初始化值
        typeLoad = 0;
        tvStartTime.setText("开始时间");
        tvEndTime.setText("结束时间");
        startTime = "开始时间";
        endTime = "结束时间";
        isSeahFlag = false;
        mListAll.clear();
        loadData(urlCommon, invoiceState);
    }

    @Override
    public void onLoadMoreRequested() {
        // typeLoad 2 makes the request add the id cursor and makes initAdapter append instead of
        // replace.
        typeLoad = 2;
        if (!isSeahFlag) {
            loadData(urlCommon, invoiceState);
        } else {
            seachTimeList();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Handles messages on the main thread. Tag 7 with text "MyselfInvoiceList" and tag 23
        // reload page one. Tag 7 with other text, 24 and 26 parse the text as a row position and
        // set the state to "1", "3" and "0". Integer.parseInt throws on non-numeric text, and
        // other tags are ignored.
        String type = msg.getMsg() != null ? msg.getMsg().toString() : null;
        if (msg.getMsg() != null && msg.getTag() == 7 && StringUtils.equals("MyselfInvoiceList", type)) {
            //刷新列表界面
            typeLoad = 0;
            mListAll.clear();
            if (!isSeahFlag) {
                loadData(urlCommon, invoiceState);
            } else {
                seachTimeList();
            }
            return;
        } else if (msg.getMsg() != null && msg.getTag() == 7) {//刷新开票成功
            notifyPosion(Integer.parseInt(type), "1");
            return;
        } else if (msg.getMsg() != null && msg.getTag() == 24) {//修改成功 发票变成未开票状态
            notifyPosion(Integer.parseInt(type), "3");
            return;
        } else if (msg.getMsg() != null && msg.getTag() == 26) {//取消成功 发票变成未开票状态
            notifyPosion(Integer.parseInt(type), "0");
            return;
        } else if (msg.getMsg() != null && msg.getTag() == 23) {//操作员编辑成功，刷新界面
            typeLoad = 0;
            mListAll.clear();
            if (!isSeahFlag) {
                loadData(urlCommon, invoiceState);
            } else {
                seachTimeList();
            }
        }

    }

    /**
     * Like reFreshItem, it changes the state of mListBean, the last tapped row, and only redraws
     * the given position.
     */
    private void notifyPosion(int position, String state) {
        mListBean.setState(state);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initView so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Builds a new two-item source popup on each tap: position 0 selects self-issued invoices and
     * 1 selects consumer invoices.
     */
    private void initListPopupIfNeed() {
        List<String> mStrList = new ArrayList<>();
        mStrList.add("自开票");
        mStrList.add("消费者开票");
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_list_item, mStrList);

        mListPopup = new QMUIListPopup(this, QMUIPopup.DIRECTION_NONE, adapter);
        mListPopup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListPopup.dismiss();
                switch (position) {
                    case 0:
                        typeClass = "MyselfInvoiceList";
                        urlCommon = "query_shop_self_invoice?";
                        break;
                    case 1:
                        typeClass = "WaitingRedList";
                        urlCommon = "query_shop_invoice?";
                        break;
                }
                // Switching source resets the totals, scrolls to the top and reloads page one with
                // the current state filter, and the time range while a search is active.
                mAdapter.notifyDataSetChanged(urlCommon, typeClass);
                // The captured mStrList supplies the label shown on the menu button.
                mIvDownMenu.setText(mStrList.get(position));
                typeLoad = 0;
                mListAll.clear();
                recyclerView.scrollToPosition(0);
                if (!isSeahFlag) {
                    loadData(urlCommon, invoiceState);
                } else {
                    seachTimeList();
                }
            }
        });
    }

    //顶部发票状态筛选：所有票  红冲票  已开票
    private void initPopInvoiceState() {
        // The menu order differs from the codes: position 1 maps to state 4 and position 2 to
        // state 1.
        List<String> mStrList = new ArrayList<>();
        mStrList.add("所有票");
        mStrList.add("红冲票");
        mStrList.add("已开票");
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_list_item, mStrList);

        mInvoiceStatePopup = new QMUIListPopup(this, QMUIPopup.DIRECTION_NONE, adapter);
        mInvoiceStatePopup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mInvoiceStatePopup.dismiss();
                switch (position) {
                    case 0:
                        invoiceState = 0;
                        break;
                    case 1:
                        invoiceState = 4;
                        break;
                    case 2:
                        invoiceState = 1;
                        break;
                }
                mIvClass.setText(mStrList.get(position));
                typeLoad = 0;
                mListAll.clear();
                recyclerView.scrollToPosition(0);
                if (!isSeahFlag) {
                    loadData(urlCommon, invoiceState);
                } else {
                    seachTimeList();
                }
            }
        });
    }

    /**
     * Searches by creation time between startTime plus ":00" and endTime plus ":59.999", so the
     * whole end minute is included; an end of "18:30" covers up to 18:30:59.999. It pages by the
     * last shown id like loadData, but sets no limit.
     */
    private void seachTimeList() {

        mAdapter.notifyDataSetChanged(urlCommon, typeClass);

        // Stops the swipe spinner, since this path can also be reached from load-more.
        swiperefreshlayout.setRefreshing(false);
        try {
            startProgressDialog();
            Criteria criteria = new Criteria();
            criteria.setIsDesc(true);
            if (StringUtils.equals("query_shop_invoice?", urlCommon)) {
                criteria.setOrderBy("i.time");
                criteria.addCriterion("i" + ".time", "between", startTime + ":00", endTime + ":59.999");
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && typeLoad != 0) {
                    criteria.addCriterion("i.id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
                }
            } else {
                criteria.setOrderBy("i.time");
                criteria.addCriterion("i.time", "between", startTime + ":00", endTime + ":59.999");
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && typeLoad != 0) {
                    criteria.addCriterion("i.id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
                }
            }

            // The consumer endpoint with state 0, and any source with state 1, filters on state
            // "1". State 4 filters on i.state "4". The self endpoint with state 0 adds no state
            // filter.
            if ((StringUtils.equals("query_shop_invoice?", urlCommon) && invoiceState == 0) || invoiceState == 1) {
                criteria.addCriterion("state", "=", "1");
            } else if (invoiceState == 4) {
                criteria.addCriterion("i.state", "=", "4");
            }


            ObjectMapper mapper = new ObjectMapper();
            String url = urlCommon + "criteria=" + mapper.writeValueAsString(criteria);

            mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object response) {
                    // The dialog is always started above, so it is always stopped here.
                    stopProgressDialog();
                    initAdapter(response.toString());

                }
            }).fail(new ErrorCallback(this));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches the toolbar, time-label and menu clicks bound by ButterKnife.
     */
    @OnClick({R.id.tv_right, R.id.iv_seach, R.id.tv_start_time, R.id.tv_end_time, R.id.iv_class, R.id.ll_all, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_seach:
                //搜索数据
                startTime = tvStartTime.getText().toString();
                endTime = tvEndTime.getText().toString();
                mListAll.clear();
                //搜索数据
                if (!StringUtils.equals(startTime, "开始时间") && !StringUtils.equals(endTime, "结束时间")) {
                    if (TimeUtil.compareDate(startTime, endTime, TimeUtil.dateFormat) != -1) {
                        showShortToast("结束时间必须大于开始时间！");
                    } else {
                        recyclerView.scrollToPosition(0);
                        isSeahFlag = true;
                        typeLoad = 0;
                        if (isSeahFlag) {
                            mTvWarn.setVisibility(View.VISIBLE);
                        }
                        //搜索数据
                        seachTimeList();
                    }
                } else {
                    showShortToast("请选择开始时间或结束时间！");
                }
                break;
            case R.id.tv_end_time:
                // The selector writes the chosen time into the tapped label, which the search then
                // reads back as text.
                timeSelector.show(tvEndTime);
                break;
            case R.id.tv_start_time:
                timeSelector.show(tvStartTime);
                break;
            case R.id.tv_back:
                finish();
                break;

            case R.id.ll_all:
                // Opens the source popup anchored to mIvDownMenu.
                initListPopupIfNeed();
                mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                mListPopup.show(mIvDownMenu);
                break;
            case R.id.iv_class:
                //顶部发票状态筛选：所有票  红冲票  已开票
                initPopInvoiceState();
                mInvoiceStatePopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                mInvoiceStatePopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                mInvoiceStatePopup.show(mIvClass);
                break;
            case R.id.tv_right:
                // Opens TaxAbnormalListActivity and closes this screen.
                startActivity(TaxAbnormalListActivity.class);
                finish();
                break;
        }
    }

}
