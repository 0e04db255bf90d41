/*
 * Shows a statement of paid shop purchases, grouped by day, with each day's net total after
 * channel fees in a sticky header. initView wires the RecyclerView, the header decoration and the
 * load-more footer, and initData starts the fee-rate request and the first list request. loadData
 * (day windows) and seachTimeList (a picked date range) each build a Criteria, serialise it with
 * Jackson into a query_shop_purchase request sent through mService, and pass the reply to
 * initAdapter. initAdapter runs getSum and then replaces or appends adapter rows according to
 * type. The fields type, week, isSeahFlag, classAll and paytype carry state between refresh,
 * load-more, search, the filter popup and EventBus tag 13, and must be set before a request is
 * built.
 */
package com.miribex.business.ui.home;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.BaseView;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.ChannelFeeEntity;
import com.miribex.business.entity.Criteria;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.QueryEntity;
import com.miribex.business.entity.RecoderListEntity;
import com.miribex.business.ui.adapter.RecordAdapterNew;
import com.miribex.business.utils.DensityUtil;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.WrapContentLinearLayoutManager;
import com.miribex.business.view.CustomLoadMoreView;
import com.miribex.business.view.timeSelector.TimeSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

/**
 * Acts as the swipe-refresh listener (onRefresh) and the adapter's load-more listener
 * (onLoadMoreRequested), so both gestures go through the shared query state below.
 */
public class OrderAccoutActivity extends IBaseActivity implements BaseView<String>,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.iv_down_menu)
    TextView mIvDownMenu;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.iv_seach)
    ImageView mIvSeach;
    @BindView(R.id.lv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_warn)
    TextView mTvWarn;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.swf_pager_list)
    SwipeRefreshLayout swiperefreshlayout;

    /**
     * Holds the page parsed from the latest reply; after a fresh load it is pointed at the
     * adapter's own list.
     */
    private List<RecoderListEntity.DataBean> mLists = new ArrayList<>();
    private RecordAdapterNew mAdapter;
    private TimeSelector timeSelector;

    private QMUIListPopup mListPopup;
    private int type = 0;   //0、1 全新加载   2加载更多
    /**
     * Day offset passed to TimeUtil.getPastDate; fresh loads reset it to 1 and every load-more
     * adds 1.
     */
    private int week = 1;
    /**
     * Start date taken from the start label as yyyy-MM-dd, or the placeholder text after a
     * refresh.
     */
    private String starrTime = "";
    private String endTime = "";

    private String paytype = "";
    private ObjectMapper objectMapper = new ObjectMapper();
    private String url = "";
    private Date beginDate = null;
    private Date endDate = null;
    /**
     * Fee rates used by getSum; they stay at 0.003 unless the server reports a nonzero rate. At
     * 0.003 a 100.00 CCB payment keeps 99.70.
     */
    private double channelfeeCcb = 0.003;
    private double channelfeeUp = 0.003;
    /**
     * Set by seachTimeList; while true, load-more goes to seachTimeList and every reply ends
     * paging.
     */
    private boolean isSeahFlag = false;
    /**
     * True queries all pay types except CASH; false restricts the query to paytype.
     */
    private boolean classAll = true;

    @Override
    public void initView() {
        mTvTitle.setText("对账单");
        // The guard keeps one registration even if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIvDownMenu.setText("全部");
        //时间选择
        timeSelector = new TimeSelector(this, null, "2017-01-01", "2200-12-31", TimeUtil.dateFormatYMD, 2);

        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        swiperefreshlayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // The adapter starts on the same list object as mLists.
        mAdapter = new RecordAdapterNew(R.layout.item_invoice, mLists);

        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(customLoadMoreView);
        // Binds the footer to this activity, so scrolling to the end calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(OrderAccoutActivity.this, mRecyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);

        // Rows are grouped by the yyyy-MM-dd form of getTime, so neighbouring rows with the same
        // day share one header; out-of-range positions return null and get no header.
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，按组名分组
                        if (mAdapter.getData().size() > position && position >= 0) {
                            return TimeUtil.getStringByFormat(mAdapter.getData().get(position).getTime(), TimeUtil.dateFormatYMD);
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (mAdapter.getData().size() > position && position >= 0) {
                            View view = getLayoutInflater().inflate(R.layout.item_recoder_grop, null, false);
                            RecoderListEntity.DataBean invoiceGroupBean = mAdapter.getData().get(position);
                            String date = TimeUtil.getStringByFormat(invoiceGroupBean.getTime(), TimeUtil.dateFormatYMD);
                            // getSum gives every row of a day the same sum2, so the header can
                            // read it from the group's first row.
                            String money = "实到总额: " + invoiceGroupBean.getSum2() + "元";
                            ((TextView) view.findViewById(R.id.tv_group_date)).setText(date);
                            ((TextView) view.findViewById(R.id.tv_gourp_money)).setText(money);

                            return view;
                        } else {
                            return null;
                        }
                    }
                })
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                .setGroupBackground(Color.parseColor("#f4f4f4"))
                .setDivideColor(Color.parseColor("#CCCCCC"))
                .setDivideHeight(1)
                .isAlignLeft(true)
                .build();

        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // With no service bound, nothing is requested and the list stays empty.
        if (mService != null) {
            // The fee request is not awaited; if the list reply arrives first, that page's totals
            // use the default rates.
            getChannelFee();
            type = 0;
            week = 1;
            loadData();
        }
    }

    //获取手续费比例
    private void getChannelFee() {
        // The session id stored under "SID" in shared preferences identifies the shop to the
        // server.
        String sURl = "get_pay_channel_list?sid=" + SPUtils.getSharedStringData(this, "SID");
        mService.sendMsg(sURl, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                ChannelFeeEntity channelFeeEntity = new Gson().fromJson(o.toString(), ChannelFeeEntity.class);

                if (channelFeeEntity.getData() != null &&
                        channelFeeEntity.getData().getBankcode() != null &&
                        channelFeeEntity.getData().getBankcode().size() > 0) {

                    for (int i = 0; i < channelFeeEntity.getData().getBankcode().size(); i++) {
                        String name = channelFeeEntity.getData().getBankcode().get(i).getName();
                        // A zero rate is ignored so the default stays. If a name appears twice,
                        // the later nonzero entry wins.
                        if (StringUtils.equals(name, "CCB") && channelFeeEntity.getData().getBankcode().get(i).getChannelfee() != 0) {
                            channelfeeCcb = channelFeeEntity.getData().getBankcode().get(i).getChannelfee();
                        }
                        if (StringUtils.equals(name, "UP") && channelFeeEntity.getData().getBankcode().get(i).getChannelfee() != 0) {
                            channelfeeUp = channelFeeEntity.getData().getBankcode().get(i).getChannelfee();
                        }
                    }
                }
            }
        }).fail(new ErrorCallback(OrderAccoutActivity.this));
    }

    /**
     * Parses a list reply and fills the adapter according to type: 0 or 1 replace the rows, 2
     * appends them.
     */
    private void initAdapter(Object object) {
        RecoderListEntity recoderListEntity = JsonUtils.fromJson(object.toString(), RecoderListEntity.class);
        if (recoderListEntity != null && recoderListEntity.getData() != null && mLists != null) {
            mLists = recoderListEntity.getData();

            if (mLists.size() > 0) {
                // Sorts the page, drops excluded rows and writes each day's net total into sum2
                // before anything is shown.
                getSum(mLists);
            }
            if (swiperefreshlayout != null) {
                swiperefreshlayout.setRefreshing(false);
            }
            switch (type) {
                case 0:
                case 1:
                    // An empty fresh load clears the rows, shows the empty view and makes the
                    // warning text visible.
                    if (mLists.size() == 0 || mLists == null) {
                        View loadEmptyView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                        loadEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mAdapter.getData().clear();
                        mAdapter.setEmptyView(loadEmptyView);
                        mAdapter.setNewData(new ArrayList<RecoderListEntity.DataBean>());
                        mTvWarn.setVisibility(View.VISIBLE);
                    } else {
                        mTvWarn.setVisibility(View.GONE);
                        mAdapter.getData().clear();
                        mAdapter.setNewData(mLists);
                    }

                    break;
                case 2:   //加载更多
                    // Load-more finishes the footer's loading state, then appends the new day's
                    // rows under the ones already shown.
                    mAdapter.loadMoreComplete();
                    mAdapter.addData(mLists);
                    break;
            }

            // A fresh load with fewer than 10 rows ends load-more at once, e.g. 7 rows means no
            // further day windows are requested.
            if (mLists != null && mLists.size() < 10 && (type == 0 || type == 1)) {
                mAdapter.loadMoreEnd(true);
            }

            // Every reply received while isSeahFlag is set ends load-more.
            if (isSeahFlag) {
                mAdapter.loadMoreEnd(true);
            }

            if (type == 0 || type == 1) {
                // Points mLists back at the adapter's list so later code sees what is on screen.
                mLists = mAdapter.getData();
                stopLoading();
            }
        } else {
            // An empty or unparseable reply still ends the spinner, the footer and the dialog.
            if (swiperefreshlayout != null) {
                swiperefreshlayout.setRefreshing(false);
            }
            mAdapter.loadMoreEnd(true);
            if (type == 0 || type == 1) {
                stopLoading();
            }
        }
    }

    /**
     * Sorts the page newest first, removes excluded rows, then gives every row the net total of
     * its day.
     */
    private void getSum(List<RecoderListEntity.DataBean> mLists) {
        //按时间由大大小排列
        Collections.sort(mLists, (c1, c2) -> {
            // Dates are compared as strings, so the order follows the text of getActualAccDate.
            return c2.getActualAccDate().compareTo(c1.getActualAccDate());
        });

        // Removal goes through the iterator so the list can shrink while it is walked.
        Iterator<RecoderListEntity.DataBean> its = mLists.iterator();
        while (its.hasNext()) {
            RecoderListEntity.DataBean it = its.next();
            Date actualTime = TimeUtil.getDateByFormat(it.getActualAccDate(), TimeUtil.dateFormatYMD);

            if (actualTime.compareTo(beginDate) < 0 && actualTime.compareTo(endDate) >= 0) {  //超过日期范围
                its.remove();
            }

            if (StringUtils.equals(it.getInvoiceState(), "4")) {
                its.remove();
            }
        }

        //对每天的实到金额进行统计
        Map<String, Double> collMoney = new HashMap<>();
        for (RecoderListEntity.DataBean dataBean : mLists) {
            String actualTime = TimeUtil.getStringByFormat(dataBean.getTime(), TimeUtil.dateFormatYMD);
            //减去手续费

            double feeMoney = dataBean.getPrice();
            // The fee is price times the rate for the row's pay type, e.g. CCB 200.00 at 0.003
            // gives 0.60, so the row adds 199.40 to its day.
            if (StringUtils.equals(dataBean.getPayType(), "CCB")) {  //建行
                feeMoney = DnCommonUtils.mul(feeMoney, channelfeeCcb);
            } else if (StringUtils.equals(dataBean.getPayType(), "UP")) {
                feeMoney = DnCommonUtils.mul(feeMoney, channelfeeUp);
            }

            double actualMoney = DnCommonUtils.sub(dataBean.getPrice(), feeMoney);

            // Rows on the same day add up, e.g. 199.40 and 99.70 give 299.10 for that key.
            if (collMoney.containsKey(actualTime)) {  //如果已经包含了这个
                actualMoney += collMoney.get(actualTime);
                collMoney.put(actualTime, actualMoney);   //那么久累加
            } else {
                collMoney.put(actualTime, actualMoney);
            }
        }

        for (RecoderListEntity.DataBean dataBean : mLists) {
            String time = TimeUtil.getStringByFormat(dataBean.getTime(), TimeUtil.dateFormatYMD);
            // Each row gets its day's accumulated total, passed through DnCommonUtils.subFlotTow.
            dataBean.setSum2(DnCommonUtils.subFlotTow(collMoney.get(time)));
        }
    }

    @Override
    public void returnMessage(String msg) {
        stopLoading();
        RecoderListEntity recoderListEntity = JsonUtils.fromJson(msg, RecoderListEntity.class);
        if (recoderListEntity == null || recoderListEntity.getData() == null) {
            QueryEntity queryEntity = JsonUtils.fromJson(msg, QueryEntity.class);
            if (queryEntity != null && queryEntity.getData() != null && !StringUtils.isEmpty(queryEntity.getData().getOrderID())) {
                // Status 1 reloads the current day window; 0 and -1 only show a toast, and any
                // other status does nothing.
                switch (queryEntity.getData().getStatus()) {
                    case 0:
                        showLongToast("消费者支付失败!");
                        break;
                    case 1:
                        showLongToast("订单支付成功");
                        type = 0;
                        week = 1;
                        loadData();
                        break;
                    case -1:
                        showLongToast("支付信息不存在，请消费者重新支付！");
                        break;
                }
            }
        } else {  //获取列表
            // This path replaces the rows directly without getSum, so sum2 is not recomputed here.
            mLists = recoderListEntity.getData();
            mAdapter.setNewData(mLists);
        }
    }

    @Override
    public void showLoading() {
        startProgressDialog();
    }

    @Override
    public void stopLoading() {
        stopProgressDialog();
    }

    @Override
    public void showErrorTip(String msg) {
        stopLoading();
    }

    @Override
    public void onRefresh() {
        // The labels and fields are reset to the placeholder texts and the filter to 全部. A search
        // click is then refused until both dates are picked again, and clearing isSeahFlag returns
        // paging to the day windows.
        mTvStartTime.setText("开始时间");
        mTvEndTime.setText("结束时间");
        mIvDownMenu.setText("全部");
        starrTime = "开始时间";
        endTime = "结束时间";
        isSeahFlag = false;
        classAll = true;
        type = 0;
        week = 1;
        if (mService != null) {
            loadData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // type and week change before either branch, so the search path also increments week,
        // though seachTimeList does not read it.
        type = 2;
        week += 1;
        if (!isSeahFlag && mService != null) {
            loadData();
        } else if (mService != null) {
            seachTimeList();
        }
    }

    private void loadData() {
        // Only fresh loads show the progress dialog; load-more relies on the footer.
        if (type == 0 || type == 1) {
            showLoading();
        }

        try {
            Criteria criteria = new Criteria();
            // Results are asked for newest first by time.
            criteria.setOrderBy("time");
            criteria.setIsDesc(true);
            // Each load-more increases week, which moves the query window back one day. Week 2
            // covers the day getPastDate(2). Weeks 0 and 1 instead run from getPastDate(week) up
            // to the end of today.
            if (week != 0 && week != 1) {
                beginDate = TimeUtil.getDateByFormat(TimeUtil.getPastDate(week) + " 00:00:00", TimeUtil.dateFormatYMDHMS);
                endDate = TimeUtil.getDateByFormat(TimeUtil.getPastDate(week) + " 23:59:59.999", TimeUtil.dateFormatYMDHMS);

                // The later window covers exactly one day, e.g. week 3 gives getPastDate(3) from
                // 00:00:00 to 23:59:59.999.
                criteria.addCriterion("time", "between", TimeUtil.getPastDate(week) + " 00:00:00", TimeUtil.getPastDate(week) + " 23:59:59.999");
            } else {
                String CurrentDate = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD);
                beginDate = TimeUtil.getDateByFormat(TimeUtil.getPastDate(week) + " 00:00:00", TimeUtil.dateFormatYMDHMS);
                endDate = TimeUtil.getDateByFormat(CurrentDate + " 23:59:59", TimeUtil.dateFormatYMDHMS);
                criteria.addCriterion("time", "between", TimeUtil.getPastDate(week) + " 00:00:00", CurrentDate + " 23:59:59.999");
            }

            // Only rows in state PD are requested.
            criteria.addCriterion("state", "=", "PD");
            if (classAll) {  //全部
                criteria.addCriterion("paytype", "!=", "CASH");
            } else {
                criteria.addCriterion("paytype", "=", paytype);
            }
            // The criteria go into the request URL as Jackson JSON text.
            url = "query_shop_purchase?criteria=" + objectMapper.writeValueAsString(criteria);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // Success goes to initAdapter; failures go to ErrorCallback.
        mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                initAdapter(o);
            }
        }).fail(new ErrorCallback(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_account;
    }

    @Override
    public void returnPshuMsg(String msg) {

    }

    /**
     * Builds a new three-entry filter popup on each call; its position maps to classAll and
     * paytype.
     */
    private void initListPopupIfNeed() {
        List<String> mStrList = new ArrayList<>();
        mStrList.add("全部");
        mStrList.add("建行支付");
        mStrList.add("银联支付");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, mStrList);
        mListPopup = new QMUIListPopup(this, QMUIPopup.DIRECTION_NONE, adapter);
        mListPopup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mListPopup.dismiss();
                // Picking an entry only changes the filter fields and label; it takes effect on
                // the next load or search.
                switch (position) {
                    case 0:
                        classAll = true;
                        break;
                    case 1:
                        // These codes match the names getChannelFee reads and the pay types getSum
                        // checks.
                        paytype = "CCB";
                        classAll = false;
                        break;
                    case 2:
                        paytype = "UP";
                        classAll = false;
                        break;
                }

                mIvDownMenu.setText(mStrList.get(position));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Only tag 13 with a non-null message reloads the first day window; it runs on the main
        // thread, so UI calls are allowed.
        if (msg.getMsg() != null) {
            switch (msg.getTag()) {
                case 13:
                    if (mService != null) {
                        type = 0;
                        week = 1;
                        loadData();
                    }
                    break;
            }
        }
    }

    /*
    *开始时间-结束时间查找，并排序
    */
    private void seachTimeList() {
        // Sets search mode before the request, so initAdapter ends paging when the reply arrives.
        isSeahFlag = true;
        swiperefreshlayout.setRefreshing(false);
        if (type == 0 || type == 1) {
            showLoading();
        }

        try {
            Criteria criteria = new Criteria();
            // The range covers whole days, from start 00:00:00 to end 23:59:59.999.
            criteria.addCriterion("time", "between", starrTime + " 00:00:00", endTime + " 23:59:59.999");

            // On a non-fresh search with rows shown, only ids below the last shown row's id are
            // asked for.
            if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && type != 0) {
                criteria.addCriterion("id", "<", mAdapter.getData().get((mAdapter.getData().size() - 1)).getId());
            }

            criteria.addCriterion("state", "=", "PD");
            if (classAll) {  //全部
                criteria.addCriterion("paytype", "!=", "CASH");
            } else {
                criteria.addCriterion("paytype", "=", paytype);
            }

            url = "query_shop_purchase?criteria=" + objectMapper.writeValueAsString(criteria);
            // The reply takes the same path as day-window loads, through initAdapter.
            mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object o) {
                    initAdapter(o);
                }
            }).fail(new ErrorCallback(this));

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_down_menu, R.id.iv_seach, R.id.tv_back, R.id.tv_end_time, R.id.tv_start_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_down_menu:
                initListPopupIfNeed();
                mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                mListPopup.show(mIvDownMenu);
                break;
            case R.id.iv_seach:
                // The labels hold the picked dates, or the placeholder texts if nothing has been
                // picked.
                starrTime = mTvStartTime.getText().toString();
                endTime = mTvEndTime.getText().toString();

                if (StringUtils.equals(starrTime, "开始时间")) {
                    showLongToast("哎呀，你还没选择开始时间!");
                    return;
                }
                if (StringUtils.equals(endTime, "结束时间")) {
                    showLongToast("哎呀，你还没选择结束时间!");
                    return;
                }
                // The search goes ahead only when TimeUtil.compareDate returns -1; any other
                // result shows the toast and stops.
                if (TimeUtil.compareDate(starrTime, endTime, TimeUtil.dateFormatYMD) != -1) {
                    showLongToast("结束时间必须大于开始时间！");
                    return;
                }

                // Scrolls to the top and sets type 0 so the search reply replaces the list instead
                // of appending.
                mRecyclerView.scrollToPosition(0);
                type = 0;
                if (mService != null) {
                    seachTimeList();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_end_time:  //结束时间
                timeSelector.show(mTvEndTime);
                break;
            case R.id.tv_start_time:  //开始时间
                timeSelector.show(mTvStartTime);
                break;
        }
    }
}
