/*
 * Shows records from query_shop_purchase_by_invoice whose i.state equals 7, newest i.time first,
 * ten rows per page, with pull-to-refresh and scroll-to-load-more. initUrl builds the first-page
 * query and initUrlMore builds a next-page query keyed on the id of the last row held. getData
 * sends the query through mService and hands the JSON reply to initAdapter, which replaces or
 * appends rows according to typeList. typeList must be set before the URL is built and the request
 * sent, because initAdapter reads it only when the reply arrives. Tapping an item's type button
 * opens SetInvoiceTypeCount_Activity with that row's fields, and an EventBus message tagged 21
 * reloads the first page.
 */
package com.miribex.business.ui.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.Criteria;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.ui.adapter.SetInvoiceTypeList_Adapter;
import com.miribex.business.view.CustomLoadMoreView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

public class InvoiceTypeNum_Activity extends IBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.swf_pager_list)
    SwipeRefreshLayout mSwiperefreshlayout;
    @BindView(R.id.lv_content)
    RecyclerView recyclerView;
    @BindView(R.id.tv_time_warn)
    TextView mTvTimeWarn;
    /**
     * Created in initView; onDataSynEvent checks it for null so an event arriving before the view
     * is built is ignored.
     */
    private  SetInvoiceTypeList_Adapter adapter = null;
    private int typeList = 0; //0代表刷新，1代表加载， 2代表加载更多
    private Criteria criteria = new Criteria();
    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * After a refresh this is re-pointed to adapter.getData(); after a load-more it holds only the
     * page just received. In both cases its last row is the oldest row shown, which initUrlMore
     * reads.
     */
    private List<InvoicedListEntity.DataBean> invoiceTypeNumList = new ArrayList<>();
    /**
     * Position of the last tapped item, passed on as positionList.
     */
    private int mPosition;
    private String commodityId= "";
    private String commodityCount= "1";
    private String count= "1";
    /**
     * Built by initUrl or initUrlMore and sent by the next getData call.
     */
    private String url;
    @Override
    public int getLayoutId() {
        return R.layout.activity_list_set_type_num;
    }

    @Override
    public void initView() {
        tvTitle.setText("发票类型列表");
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // initView runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwiperefreshlayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SetInvoiceTypeList_Adapter(R.layout.item_set_voice_type_, invoiceTypeNumList);
        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
        adapter.setLoadMoreView(customLoadMoreView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        adapter.isFirstOnly(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The lambda's own adapter parameter shadows the field, so the field is reached
            // through the outer instance.
            InvoicedListEntity.DataBean invoiceBean = InvoiceTypeNum_Activity.this.adapter.getData().get(position);
            mPosition = position;
            int userId =  invoiceBean.getId();
            String userName =  invoiceBean.getUserName();
            String price = invoiceBean.getPrice()+"";
            // An empty commodity count falls back to "1", while commodityCount keeps the raw
            // value, which may be empty.
            count = StringUtils.isEmpty(invoiceBean.getCommodityCount())?"1":invoiceBean.getCommodityCount();
            commodityId = invoiceBean.getCommodityid()+"";
            commodityCount = invoiceBean.getCommodityCount();
            switch (view.getId()) {
                case R.id.tv_voice_type:
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId",userId);
                    // pid receives the same getId() value as userId.
                    bundle.putInt("pid",invoiceBean.getId());
                    bundle.putString("userName",userName);
                    bundle.putInt("positionList",mPosition);
                    bundle.putString("price",price);
                    bundle.putString("type", "Online");
                    bundle.putString("count",count);
                    bundle.putString("commodityId",commodityId);
                    bundle.putString("commodityCount",commodityCount);
                    startActivity(SetInvoiceTypeCount_Activity.class, bundle);
                    break;
            }
        });
    }

    @Override
    public void initData() {
        // The URL has to exist before getData sends it.
        initUrl();
        getData(0);
    }

    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initUrl(){
        try {
            // A fresh Criteria each time keeps conditions from earlier calls from piling up.
            criteria = new Criteria();
            criteria.addCriterion("i.state", "=", "7");
            criteria.setOrderBy("i.time");
            criteria.setIsDesc(true);
            criteria.setLimit(10);
            // Jackson turns the criteria into JSON, which is appended to the query string as is;
            // if serialization fails, url keeps its previous value.
            url = "query_shop_purchase_by_invoice?criteria="+ objectMapper.writeValueAsString(criteria);
            Log.i("--yj--",url);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    private void initUrlMore(){
        try {
            criteria = new Criteria();
            criteria.addCriterion("i.state", "=", "7");
            criteria.setLimit(10);
            criteria.setOrderBy("i.time");
            criteria.setIsDesc(true);
            // Keyset paging: if the oldest shown row has id 120, this asks only for rows with p.id
            // < 120. The list must not be empty, because get(size()-1) on an empty list throws
            // IndexOutOfBoundsException.
            criteria.addCriterion("p.id","<",invoiceTypeNumList.get(invoiceTypeNumList.size()-1).getId());
            url = "query_shop_purchase_by_invoice?criteria="+ objectMapper.writeValueAsString(criteria);
            Log.i("--yj--",url);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    private void getData(int refresh) {
        // Modes 0 and 1 clear the shown rows and show the dialog; mode 2 keeps them so the next
        // page is appended.
        if (refresh == 0 || refresh == 1){
            startProgressDialog();
            invoiceTypeNumList.clear();
            adapter.notifyDataSetChanged();
        }
         mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback<Object>() {
             @Override
             public void onDone(Object result) {
                 // Runs in every mode, even load-more, where no dialog was started.
                 stopProgressDialog();
                 initAdapter(result.toString());
             }

         }).fail(new ErrorCallback(this));

    }

    private void initAdapter(String datas) {
        // An unparseable reply or one without data returns here, leaving the list and spinner as
        // they are.
        InvoicedListEntity  invoiceTypeNumLists = JsonUtils.fromJson(datas, InvoicedListEntity.class);
        if (invoiceTypeNumLists == null || invoiceTypeNumLists.getData() == null || invoiceTypeNumList == null) {
            return;
        }
        invoiceTypeNumList = invoiceTypeNumLists.getData();
        if (typeList == 0) {
            if (invoiceTypeNumList == null || invoiceTypeNumList.size() == 0) {
                // An empty first page swaps in the empty-state layout at full size.
                View partentView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                partentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.setEmptyView(partentView);
            }else {
                mTvTimeWarn.setVisibility(View.VISIBLE);
                adapter.setNewData(invoiceTypeNumList);
            }
            adapter.notifyDataSetChanged();
            mSwiperefreshlayout.setRefreshing(false);
        } else {
            if (invoiceTypeNumList.size() > 0) {
                mTvTimeWarn.setVisibility(View.VISIBLE);
                // Load-more path: appends the page to the adapter's rows.
                adapter.loadMoreComplete();
                adapter.addData(invoiceTypeNumList);
                adapter.notifyDataSetChanged();
            }
        }
        // A page of fewer than 10 rows means nothing is left to fetch. For example, 10 rows keep
        // load-more on and 7 rows or an empty page end it.
        if (invoiceTypeNumList.size() < 10){
            adapter.loadMoreEnd(true);
        }
        // Re-points the field to the adapter's list, so the clear() in the next refresh empties
        // the rows actually shown.
        if (typeList == 0 || typeList == 1) {
            invoiceTypeNumList = adapter.getData();
        }
    }

    private void timeWarn(){
        if(invoiceTypeNumList.size()==0){
            mTvTimeWarn.setVisibility(View.GONE);
        }else if(invoiceTypeNumList.size()>0){
            mTvTimeWarn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        typeList = 0;
        initUrl();
        getData(typeList);
    }

    @Override
    public void onLoadMoreRequested() {
        // typeList is set first because initAdapter reads it when the reply comes back.
        typeList = 2;
        initUrlMore();
        getData(typeList);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Runs on the main thread; messages without a payload are ignored, and only tag 21 reloads
        // from the first page.
        if (msg.getMsg() == null) return;
        if (msg.getTag()==21&&adapter != null){
            typeList = 0;
            initData();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
