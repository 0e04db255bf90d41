/*
 * Shows the current user's notifications in a pull-to-refresh list. initData and onRefresh both
 * call loadData, which requests query_by_user and hands the reply string to initAdapter.
 * initAdapter parses the reply and replaces, empties or appends to the adapter's data. Whether it
 * replaces or appends depends on the type field, which both methods share. Only the swipe spinner
 * and the progress dialog report progress; the list itself is changed only in initAdapter.
 */
package com.miribex.business.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.NotifyEntity;
import com.miribex.business.ui.adapter.NotificationAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

public class NotificationActivity extends IBaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwiperefreshlayout;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_back)
    TextView mTvBack;

    /**
     * Starts as the adapter's backing list and is reassigned to each parsed reply's data.
     */
    private List<NotifyEntity.DataBean> mLists = new ArrayList<>();

    private NotificationAdapter adapter;
    /**
     * Read by initAdapter: 0 or 1 replaces the list, and any other value appends a page. onRefresh
     * sets it to 0.
     */
    private int type = 0;

    @Override
    public void initView() {
        mTvTitle.setText("通知");

        mSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwiperefreshlayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(R.layout.item_notify, mLists);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The slide-in animation plays only the first time each item is shown.
        adapter.isFirstOnly(true);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mTvBack.setOnClickListener(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    public void initData() {
        loadData(0);
    }

    /**
     * 请求通知列表
     *
     * @param type 0、1 时显示加载弹窗
     */
    private void loadData(int type) {
        // Checks the parameter, while initAdapter checks the type field. Both are 0 for the calls
        // shown.
        if (type == 0 || type == 1) {
            startProgressDialog();
        }

        mService.sendMsg("query_by_user?", (byte) 0,(byte) 0).done(new DoneCallback<Object>() {
            @Override
            public void onDone(final Object o) {
                // The reply is passed on as its string form. A failed request goes to
                // ErrorCallback and never reaches initAdapter.
                initAdapter(o.toString());
            }
        }).fail(new ErrorCallback(this));
    }

    private void initAdapter(String json) {

        NotifyEntity notifyEntity = JsonUtils.fromJson(json, NotifyEntity.class);
        // A null or data-less response returns early, leaving the list as it was, once the refresh
        // spinner and the progress dialog are stopped.
        if(notifyEntity == null
                ||notifyEntity.getData() == null
                || mLists == null){
            if(mSwiperefreshlayout != null){
                mSwiperefreshlayout.setRefreshing(false);// 停止刷新
            }
            stopProgressDialog();// 取消弹窗
            return;
        }
        // The adapter gets this list below, so it becomes the list the adapter shows.
        mLists = notifyEntity.getData();
        if(mSwiperefreshlayout != null){
            mSwiperefreshlayout.setRefreshing(false);// 停止刷新
        }

        // With 0 items the old data is cleared and an empty view filling the list is shown. With,
        // say, 12 items they replace the shown list.
        if (type == 0 || type == 1) {
            if(mLists == null || mLists.size() == 0){
                View view  = getLayoutInflater().inflate(R.layout.view_load_empty,null);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.getData().clear();
                adapter.setEmptyView(view);
                adapter.setNewData(new ArrayList<>());
            }else{
                adapter.setNewData(mLists);// 设置数据
                mSwiperefreshlayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        }else {
            // Appends this reply after the items already shown and ends the load-more state.
            adapter.loadMoreComplete();// 完成本次加载
            adapter.addData(mLists);// 设置数据
        }
        // A reply of fewer than 10 items, for example 7, is taken as the last page, so load-more
        // is turned off for a replacing load.
        if (mLists != null && mLists.size() < 10) {
            if (type == 0 || type == 1) {
                adapter.loadMoreEnd(true);
            }
        }
        // The dialog is closed only on a replacing load, matching loadData, which opened it only
        // in that case.
        if (type == 0 || type == 1) {
            stopProgressDialog();// 取消弹窗
        }
    }

    @Override
    public void onRefresh() {
        type = 0;
        loadData(type);
    }
}
