/*
 * Shows a day-grouped, pageable list of paid shop orders, fetched over the hosting activity's
 * NetworkService and filtered by payment kind and, optionally, by a chosen date range. Loads start
 * when the fragment becomes visible, when it starts, on pull-to-refresh, on an EventBus message
 * tagged 13 and after a successful payment query result. Each load builds a Criteria, serialises
 * it into a query URL and hands the reply to initAdapter. The fields type, week, isSeahFlag,
 * classAll and paytype carry the paging mode and filters between these calls: type 0 replaces the
 * rows and type 2 appends them. mService is read lazily from the activity, and most entry points
 * skip loading while it is still null.
 */
package com.miribex.business.ui.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.BaseFragment;
import com.miribex.business.base.BaseModel;
import com.miribex.business.base.BaseView;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.Criteria;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.QueryEntity;
import com.miribex.business.entity.RecoderListEntity;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.ui.adapter.RecordAdapterNew;
import com.miribex.business.ui.home.OrderAccoutActivity;
import com.miribex.business.utils.DensityUtil;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.WrapContentLinearLayoutManager;
import com.miribex.business.view.CustomLoadMoreView;
import com.miribex.business.view.timeSelector.TimeSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

public class OrderFragment extends BaseFragment<BaseModel> implements BaseView<String>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.iv_down_menu)
    TextView ivDownMenu;
    @BindView(R.id.iv_seach)
    ImageView ivSeach;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.swf_pager_list)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.lv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_warn)
    TextView mTvWarn;
    private RecordAdapterNew mAdapter;
    private QMUIListPopup mListPopup;
    private List<RecoderListEntity.DataBean> mLists = new ArrayList<>();
    /**
     * Value 1 is treated like 0 wherever type is tested, so only 2 selects the append path in
     * initAdapter.
     */
    private int type = 0;//0刷新，2加载更多（即上拉）
    /**
     * Reset to 1 on every fresh load and incremented once per load-more; loadData turns it into a
     * day through TimeUtil.getPastDate, while seachTimeList ignores it.
     */
    private int week = 1; //数据开始点
    /**
     * Holds the label text of tvStartTime once a search is confirmed; only seachTimeList reads
     * startTime and endTime.
     */
    private String startTime = "";//开始时间时间
    private String endTime = "";//结束时间时间;
    /**
     * "" means no payment filter, "CASH" filters on cash, and "Online" is not sent literally but
     * turned into paytype != CASH.
     */
    private String paytype = "";
    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Rebuilt before each request from the serialised Criteria.
     */
    private String url = "";
    private NetworkService mService;
    /**
     * Set by seachTimeList and cleared by refresh or a popup choice; while true, load-more re-runs
     * the date-range query and every reply ends load-more.
     */
    private boolean isSeahFlag = false;
    private TimeSelector timeSelector;
    /**
     * When true the query carries an equality test against an empty paytype instead of the paytype
     * field.
     */
    private boolean classAll = true;

    @Override
    public void initModel() {
        mModel.setVM(this);
    }

    @Override
    protected void initView() {
        // EventBus throws on a second register of the same subscriber, so the check keeps a
        // repeated initView harmless; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // One picker serves both date labels, whose text onViewClicked later reads back as the
        // search range.
        timeSelector = new TimeSelector(getActivity(), null, "2017-01-01", "2200-12-31", TimeUtil.dateFormatYMD, 2);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        swiperefreshlayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        mAdapter = new RecordAdapterNew(R.layout.item_invoice, mLists);
        //加载更多
        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(customLoadMoreView);
        // The adapter calls onLoadMoreRequested when the list nears its end, until loadMoreEnd is
        // called.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);

        //吸顶头部
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    // Rows whose times format to the same yyyy-MM-dd string share one sticky
                    // header; null is returned for positions outside the adapter's data.
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        if (mAdapter.getData().size() > position && position >= 0) {
                            return TimeUtil.getStringByFormat(mAdapter.getData().get(position).getTime(), TimeUtil.dateFormatYMD);
                        }
                        return null;
                    }

                    // The header is filled from the row at the given position, using its sum2,
                    // which getSum sets to the day total before the rows are shown.
                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (mAdapter.getData().size() > position && position >= 0) {
                            View view = getLayoutInflater().inflate(R.layout.item_recoder_grop, null, false);
                            RecoderListEntity.DataBean dataBean = mAdapter.getData().get(position);
                            String time = TimeUtil.getStringByFormat(dataBean.getTime(), TimeUtil.dateFormatYMD);//该组日期
                            String sumMomey = "收入: " + dataBean.getSum2() + "元";//当前日期价格之和
                            TextView tv_group_date = view.findViewById(R.id.tv_group_date);
                            TextView tv_gourp_money = view.findViewById(R.id.tv_gourp_money);
                            tv_group_date.setText(time);
                            tv_gourp_money.setText(sumMomey);
                            return view;
                        }
                        return null;
                    }
                }).setGroupHeight(DensityUtil.dip2px(getActivity(), 40))
                .setGroupBackground(Color.parseColor("#f4f4f4"))
                .setDivideColor(Color.parseColor("#CCCCCC"))
                .setDivideHeight(1).isAlignLeft(true)
                .build();
        // The decoration is added before the adapter is set so headers draw from the first layout.
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * mService is read from the activity before the check below, so the first visible call loads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mService == null) {
                mService = ((IBaseActivity) getActivity()).mService;
            }
            if (mService != null) {
                // Every switch to visible restarts from the first page.
                type = 0;
                week = 1;
                loadData();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mService == null) {
            mService = ((IBaseActivity) getActivity()).mService;
        }
        // Reloads the first page whenever the fragment starts while it is marked as the visible
        // page.
        if (getUserVisibleHint() && mService != null) {
            type = 0;
            week = 1;
            loadData();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_order_;
    }

    //刷新
    @Override
    public void onRefresh() {
        type = 0;
        week = 1;
        ivDownMenu.setText("全部");
        tvStartTime.setText("开始时间");
        tvEndTime.setText("结束时间");
        // The placeholder labels, not empty strings, are stored here; that is harmless because a
        // search reads the TextViews again before seachTimeList uses startTime and endTime.
        startTime = "开始时间";
        endTime = "结束时间";
        isSeahFlag = false;
        classAll = true;
        paytype = "";
        if (mService != null) {
            loadData();
        }
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        // In search mode week still increments, but seachTimeList pages by row id instead.
        type = 2;
        week++;
        if (!isSeahFlag) {
            loadData();
        } else {
            seachTimeList();
        }
    }

    /**
     * Builds one page of paid ("PD") orders, newest first. Pages are time slices rather than
     * offsets: week 0 or 1 covers from the start of getPastDate(week) to the end of today, and any
     * later week covers the day getPastDate(week).
     */
    private void loadData() {
        // The progress dialog is shown only for first-page loads; appends rely on the adapter's
        // load-more footer.
        if (type == 0 || type == 1) {
            showLoading();
        }
        try {
            Criteria criteria = new Criteria();
            criteria.setOrderBy("time");
            criteria.setIsDesc(true);
            criteria.addCriterion("state", "=", "PD");
            String beforeDate;
            if (week == 0 || week == 1) {
                String dateEnd = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD);
                String dateText = dateEnd + " 23:59:59.999";
                beforeDate = TimeUtil.getPastDate(week) + " 00:00:00";
                criteria.addCriterion("time", "between", beforeDate, dateText);
            } else {
                beforeDate = TimeUtil.getPastDate(week) + " 00:00:00";
                String dateEndTime = TimeUtil.getPastDate(week) + " 23:59:59.999";
                criteria.addCriterion("time", "between", beforeDate, dateEndTime);
            }

            // Same filter mapping as in seachTimeList, so both query paths treat the three popup
            // choices alike.
            if (classAll) {
                criteria.addCriterion("paytype", "=", "");
            } else if (StringUtils.equals(paytype, "Online")) {
                criteria.addCriterion("paytype", "!=", "CASH");
            } else {
                criteria.addCriterion("paytype", "=", paytype);
            }
            url = "query_shop_purchase?criteria=" + objectMapper.writeValueAsString(criteria);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // On success the raw reply goes to initAdapter; failures are handed to ErrorCallback bound
        // to the activity.
        mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                initAdapter(result);
            }
        }).fail(new ErrorCallback(getActivity()));
    }

    /**
     * Parses a reply into RecoderListEntity and either replaces the list (type 0 or 1) or appends
     * it (type 2), then settles the refresh spinner, the load-more footer and the dialog. mLists
     * is reassigned to the parsed page, so after the first reply it is no longer the list the
     * adapter was built with.
     */
    private void initAdapter(Object result) {
        RecoderListEntity recoderListEntity = JsonUtils.fromJson(result.toString(), RecoderListEntity.class);
        if (recoderListEntity != null && recoderListEntity.getData() != null && mLists != null) {
            mLists = recoderListEntity.getData();
            if (mLists.size() > 0) {
                // Day totals are computed over the rows of this reply only, before any header is
                // drawn.
                getSum(mLists);
            }
            if (swiperefreshlayout != null) {
                swiperefreshlayout.setRefreshing(false);
            }
            if (type == 0 || type == 1) {
                if (mLists.size() != 0 && mLists != null) {
                    mTvWarn.setVisibility(View.GONE);
                    // Cleared first so setNewData starts from an empty list even if the adapter
                    // still holds the previous rows.
                    mAdapter.getData().clear();
                    mAdapter.setNewData(mLists);
                } else {
                    //是否服务器空数据
                    View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                    emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mAdapter.getData().clear();
                    mAdapter.setEmptyView(emptyView);
                    mAdapter.setNewData(new ArrayList<>());
                    mTvWarn.setVisibility(View.VISIBLE);
                }
            } else if (type == 2) {
                mAdapter.loadMoreComplete();
                mAdapter.addData(mLists);
            }
            // A first page with fewer than 10 rows turns off load-more; appended pages never end
            // paging this way, so day-by-day loading keeps asking for earlier days, even after an
            // empty one.
            if (mLists != null && mLists.size() < 10) {
                if (type == 0 || type == 1) {
                    mAdapter.loadMoreEnd(true);
                }
            }

            // In search mode each reply ends load-more with the footer hidden.
            if (isSeahFlag) {
                mAdapter.loadMoreEnd(true);
            }
            if (type == 0 || type == 1) {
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
     * Two passes: the first adds up price per yyyy-MM-dd key, the second writes that day's total,
     * passed through DnCommonUtils.subFlotTow, into each row's sum2. For example, rows priced 12.5
     * and 7.5 on the same day both receive the value derived from 20.0.
     */
    private void getSum(List<RecoderListEntity.DataBean> list) {
        Map<String, Double> map = new HashMap<>();
        for (RecoderListEntity.DataBean dataBean : list) {
            String key = TimeUtil.getStringByFormat(dataBean.getTime(), TimeUtil.dateFormatYMD);
            double value = dataBean.getPrice();
            if (map.containsKey(key)) {
                value += map.get(key);
                map.put(key, value);
            } else {
                map.put(key, value);
            }
        }
        for (RecoderListEntity.DataBean dataBean : list) {
            dataBean.setSum2(DnCommonUtils.subFlotTow(map.get(TimeUtil.getStringByFormat(dataBean.getTime(), TimeUtil.dateFormatYMD))));
        }
    }

    /**
     * A reply that parses as an order list replaces the adapter's rows. Otherwise
     * it is read as a payment query result, and only status 1 (success) triggers a first-page
     * reload.
     */
    @Override
    public void returnMessage(String message) {
        stopLoading();
        RecoderListEntity recoderListEntity = JsonUtils.fromJson(message, RecoderListEntity.class);
        Log.i("--yj--", message);
        if (recoderListEntity != null && recoderListEntity.getData() != null) {
            mLists = recoderListEntity.getData();
            mAdapter.setNewData(mLists);
        } else {
            QueryEntity queryEntity = JsonUtils.fromJson(message, QueryEntity.class);
            if (queryEntity != null && queryEntity.getData() != null && !StringUtils.isEmpty(queryEntity.getData().getOrderID())) {
                // Any status other than 0, 1 and -1 is ignored without a message.
                switch (queryEntity.getData().getStatus()) {
                    case 0:
                        showShortToast("消费者支付失败!");
                        break;
                    case 1:
                        showShortToast("订单支付成功");
                        if (mService != null) {
                            type = 0;
                            week = 1;
                            loadData();
                        }
                        break;
                    case -1:
                        showShortToast("支付信息不存在，请消费者重新支付！");
                        break;
                }
            }
        }
    }

    @Override
    public void returnPshuMsg(String message) {

    }

    @Override
    public void showLoading() {
        startProgressDialog();
    }

    @Override
    public void stopLoading() {
        stopProgressDialog();
    }

    /**
     * Only closes the progress dialog; the list and the paging state are left unchanged.
     */
    @Override
    public void showErrorTip(String msg) {
        stopLoading();
    }


    @OnClick({R.id.iv_down_menu, R.id.iv_order_list, R.id.iv_seach, R.id.tv_start_time, R.id.tv_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_down_menu:
                initListPopupIfNeed();
                mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                mListPopup.show(ivDownMenu);
                break;
            case R.id.iv_order_list:
                startActivity(OrderAccoutActivity.class);
                break;
            case R.id.iv_seach:
                // The labels start as the placeholder text, so matching it means no date was
                // picked.
                startTime = tvStartTime.getText().toString();
                endTime = tvEndTime.getText().toString();
                if (StringUtils.equals(startTime, "开始时间")) {
                    showShortToast("哎呀，你还没选择开始时间!");
                } else if (StringUtils.equals(endTime, "结束时间")) {
                    showShortToast("哎呀，你还没选择结束时间!");
                } else if (TimeUtil.compareDate(startTime, endTime, TimeUtil.dateFormatYMD) != -1) {
                    showShortToast("结束时间必须大于开始时间！");
                } else {
                    mRecyclerView.scrollToPosition(0);
                    // type 0 makes seachTimeList show the dialog, skip the id cursor and replace
                    // the rows.
                    type = 0;
                    if (mService != null)
                        seachTimeList();
                }
                break;
            case R.id.tv_start_time:
                timeSelector.show(tvStartTime);
                break;
            case R.id.tv_end_time:
                timeSelector.show(tvEndTime);
                break;
        }
    }

    /**
     * A new popup and adapter are built on every call, so each opening starts from the three fixed
     * entries.
     */
    private void initListPopupIfNeed() {
        final List<String> mStrList = new ArrayList<>();
        mStrList.add("全部");
        mStrList.add("现金支付");
        mStrList.add("在线支付");
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, mStrList);
        mListPopup = new QMUIListPopup(getActivity(), QMUIPopup.DIRECTION_NONE, adapter);
        mListPopup.create(QMUIDisplayHelper.dp2px(getContext(), 150), QMUIDisplayHelper.dp2px(getContext(), 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mListPopup.dismiss();
                mRecyclerView.scrollToPosition(0);
                // Index 0 also clears the date range and resets both labels, while the other two
                // keep any chosen dates.
                switch (i) {
                    case 0:
                        startTime = "";
                        endTime = "";
                        paytype = "";
                        tvStartTime.setText("开始时间");
                        tvEndTime.setText("结束时间");
                        classAll = true;
                        break;
                    case 1:
                        paytype = "CASH";
                        classAll = false;
                        break;
                    case 2:
                        paytype = "Online";
                        classAll = false;
                        break;
                }
                // A choice only updates the filter state and the menu label; no request is sent,
                // so the next loadData or seachTimeList call applies it.
                isSeahFlag = false;
                ivDownMenu.setText(mStrList.get(i));
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    //for EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg event) {
        // Only a non-null message with tag 13 triggers a first-page reload; other events are
        // ignored.
        if (event.getMsg() != null && event.getTag() == 13 && mService != null) {
            type = 0;
            week = 1;
            loadData();
        }
    }

    /**
     * Queries every paid order from the start of startTime to the last millisecond of endTime,
     * newest first, and sends the reply through the same initAdapter path as loadData.
     */
    private void seachTimeList() {
        isSeahFlag = true;
        // Clears any pull-to-refresh spinner, since this path does not wait for one.
        swiperefreshlayout.setRefreshing(false);
        if (type == 0 || type == 1) {
            showLoading();
        }
        try {
            Criteria criteria = new Criteria();
            criteria.setOrderBy("time");
            criteria.addCriterion("state", "=", "PD");
            criteria.setIsDesc(true);
            String beforeDate = startTime + " 00:00:00";
            String seletDate = endTime + " 23:59:59.999";
            criteria.addCriterion("time", "between", beforeDate, seletDate);
            // Appended pages use the last shown row's id as a cursor and ask only for smaller ids;
            // first pages (type 0) omit it.
            if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && type != 0) {
                criteria.addCriterion("id", "<", Integer.valueOf(mAdapter.getData().get(mAdapter.getData().size() - 1).getId()));
            }
            if (classAll) {
                criteria.addCriterion("paytype", "=", "");
            } else if (StringUtils.equals(paytype, "Online")) {
                criteria.addCriterion("paytype", "!=", "CASH");
            } else {
                criteria.addCriterion("paytype", "=", paytype);
            }
            url = "query_shop_purchase?criteria=" + objectMapper.writeValueAsString(criteria);
            // The request is sent inside the try, so a serialisation failure sends nothing here.
            mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    initAdapter(result);
                }
            }).fail(new ErrorCallback(getActivity()));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }


}
