/*
 * Shows the pending cash payments held in MyBaseApplication's cash list and opens
 * SetCashSuccessFailActivity for the row whose confirm button is tapped. initView loads the list
 * into the adapter and registers with EventBus. onDataSynEvent reloads the same shared list when
 * an EventMsg with tag 16 and text "CASH" arrives; SetCashSuccessFailActivity posts that event
 * after it settles a row. The registration in initView is paired with the unregistration in
 * onDestroy.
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
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.SetCashEntity;
import com.miribex.business.ui.adapter.SetCashPayAdapter;
import com.easy.common.commonutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置现金 list 界面
 */
public class SetCashPayActivity extends IBaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_content)
    RecyclerView recyclerView;

    /**
     * Created in initView; onDataSynEvent uses it to show the reloaded list.
     */
    private SetCashPayAdapter adapter = null;
    private List<SetCashEntity> setCashEntityList = new ArrayList<>();
    /**
     * Amount chosen for the last tapped row, passed on as the "price" extra.
     */
    private String price;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setcash;
    }

    //更新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg event) {
        // Events with no message are dropped before the tag is read, so the getMsg().toString()
        // call below never runs on a null message.
        if (event.getMsg() == null) {
            return;
        }

        int tag = event.getTag();
        // 16 为现金列表刷新标记
        if (tag == 16) {
            // Tag 16 alone is not enough: the message text must also be "CASH", which is the pair
            // that SetCashSuccessFailActivity.removeCashList posts.
            if (!event.getMsg().toString().equals("CASH")) {
                return;
            }
            // Re-reads the shared list and hands it to the adapter, so an entry removed on the
            // next screen disappears here.
            setCashEntityList = MyBaseApplication.getCashList();
            adapter.setNewData(setCashEntityList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        // 注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvTitle.setText("现金支付列表");
        setCashEntityList = MyBaseApplication.getCashList();

        //现金支付列表
        adapter = new SetCashPayAdapter(R.layout.item_set_cash, setCashEntityList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The empty view is attached only when the list is empty at the moment the screen opens.
        if (setCashEntityList.size() == 0) {
            View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.setEmptyView(view);
        }

        //支付item里面按钮的设置
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // position indexes the adapter's current data, and the same index is forwarded so the
            // next screen can remove that entry.
            SetCashEntity setCashEntity = adapter.getData().get(position);
            // The amount is the price, or the money when there is no price.
            if (StringUtils.isEmpty((setCashEntity.getPrice()))) {
                price = setCashEntity.getMoney();
            } else {
                price = setCashEntity.getPrice();
            }
            switch (view.getId()) {

                // Only the confirm button reacts; other child clicks fall through the switch with
                // no effect.
                case R.id.bt_cash_ok:

                    //跳转成功或失败的界面
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", setCashEntity.getUserId());
                    bundle.putString("userName", setCashEntity.getUserName());
                    bundle.putString("lookupMethod", setCashEntity.getLookupMethod());
                    bundle.putString("price", price);
                    bundle.putInt("position", position);
                    startActivity(SetCashSuccessFailActivity.class, bundle);
                    break;
                default:
                    break;
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the destroyed screen no longer receives list
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
