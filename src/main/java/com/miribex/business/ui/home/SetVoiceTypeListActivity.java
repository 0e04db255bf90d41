/*
 * Lists the pending invoice-type entries held in MyBaseApplication's invoicetypeList. Tapping an
 * entry's type view opens SetInvoiceTypeCount_Activity with that entry's user, price and commodity
 * id, type "Online" and count "1". The screen is registered with EventBus from initView until
 * onDestroy. A tag 6 map with result "ok" triggers sendVoiceType, which posts the selection and
 * then calls removeCashList. removeCashList drops the entry, rebinds the adapter and posts tag 15,
 * and a tag 15 "Online" event reloads the adapter from the shared list.
 */
package com.miribex.business.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoicetypeListEntity;
import com.miribex.business.ui.adapter.SetInvoiceTypeListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

/**
 * @Description: 设置发票待打印类型
 */

public class SetVoiceTypeListActivity extends IBaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private int mPosition;
    /**
     * Overwritten by each tag 6 event and sent by sendVoiceType.
     */
    private String count = "1";
    private String tolPrice;
    /**
     * Written both by an item tap and by a tag 6 event; sendVoiceType uses whichever wrote it
     * last.
     */
    private String commodityId="";

    private SetInvoiceTypeListAdapter adapter = null;

    private List<InvoicetypeListEntity> setInvoiceTypeList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_setcash;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tvTitle.setText("发票类型列表");
        // The guard prevents a second registration if initView runs again while the screen is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setInvoiceTypeList = MyBaseApplication.getInvoicetypeList();
        adapter = new SetInvoiceTypeListAdapter(R.layout.item_set_voice_type, setInvoiceTypeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The empty view is set only when the list is empty at creation time.
        if (setInvoiceTypeList.size() == 0) {
            View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.setEmptyView(view);
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The entity's fields and commodityId are read before the view id is checked, so a
                // tap on any child view updates commodityId.
                InvoicetypeListEntity entity = (InvoicetypeListEntity) adapter.getData().get(position);
                mPosition = position;
                int userId = entity.getUserId();
                String userName = entity.getUserName();
                String money = entity.getMoney();
                commodityId = entity.getCommodityId();
                switch (view.getId()) {
                    case R.id.tv_voice_type:
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", userId);
                        bundle.putString("userName", userName);
                        bundle.putInt("positionList", mPosition);
                        bundle.putString("price" ,money);
                        bundle.putString("type","Online");
                        bundle.putString("count","1");
                        bundle.putString("commodityId",commodityId);
                        startActivity(SetInvoiceTypeCount_Activity.class, bundle);
                        break;
                }

            }
        });
    }

    //设置发票类型selectCommodity
    private void sendVoiceType(int userId, int position) {
        // A position at or beyond the current list size sends no request.
        if(MyBaseApplication.getInvoicetypeList().size()<=position){
            return;
        }
        String id = MyBaseApplication.getInvoicetypeList().get(position).getPid() + "";
        String url = "select_commodity_id?pid=" + id + "&commodityId="
                + commodityId + "&count=" + count;
        mService.sendMsg(url, (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        showLongToast("设置类型成功");
                        removeCashList(userId,position);
                    }
                }).fail(new ErrorCallback(SetVoiceTypeListActivity.this));
    }

    //移除待选类型
    private void removeCashList(int userId, int position) {
        // isEquals is true when any entry in the list carries userId; the entry removed is always
        // the one at position.
        if (isEquals(userId)) {
            MyBaseApplication.getInvoicetypeList().remove(position);
        }

        // Assigns the getter's result back to the same static field before rebinding.
        MyBaseApplication.invoicetypeList = MyBaseApplication.getInvoicetypeList();

        adapter.setNewData(MyBaseApplication.invoicetypeList);
        EventMsg<String> eventMsg = new EventMsg<>("Online", 15);//list变化，通知更新
        EventBus.getDefault().post(eventMsg);
    }

    /**
     * Linear scan over the whole shared list; an empty list returns false.
     */
    private boolean isEquals(int userId) {
        List<InvoicetypeListEntity> cashierAll = MyBaseApplication.getInvoicetypeList();

        for (int i = 0, size = cashierAll.size(); i < size; i++) {
            if (userId == cashierAll.get(i).getUserId()) {
                return true;
            }
        }
        return false;
    }


    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }


    /**
     * Delivered on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        if (msg.getMsg() != null && msg.getTag() == 6) {
            Map<String, Object> dataMap = null;
            // Tag 6 maps need String values for commodityId, Integer values for userId and
            // positionList, and non-null result, price, count and userName entries.
            dataMap = (Map<String, Object>) msg.getMsg();
            commodityId = (String) dataMap.get("commodityId");
            String result = dataMap.get("result").toString();
            dataMap.get("price").toString();
            count = dataMap.get("count").toString();
            int userId = (int) dataMap.get("userId");
            dataMap.get("userName").toString();
            int positionList = (int) dataMap.get("positionList");
            switch (result) {
                case "ok":
                    sendVoiceType(userId, positionList);
                    break;
                // A refusal needs no request from this screen.
                case "no":
                    break;
            }
        } else if (msg.getMsg() != null && msg.getTag() == 15 && StringUtils.equals("Online", msg.getMsg().toString())) {
            setInvoiceTypeList = MyBaseApplication.getInvoicetypeList();
            adapter.setNewData(setInvoiceTypeList);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the destroyed screen gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
