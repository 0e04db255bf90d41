/*
 * Shows the merchant's commodities in two lists: entries whose order field equals "10" go to the
 * top list, and all others go to the lower one. getInfoData fetches the full list and appends each
 * entry to one of two backing lists shared with the adapters. delete, settingDeafuat and a tag 43
 * event from AddGoodsActivity each clear both lists and call getInfoData again, so the screen is
 * rebuilt from a fresh fetch. Rows in the lower list carry set-default and delete buttons, told
 * apart by view id. The title bar opens AddGoodsActivity or SearchGoodsActivity.
 */
package com.miribex.business.ui.user.goods;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.CommonBean;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.GoodsMageBean;
import com.miribex.business.ui.adapter.GoodsMagerAdapter;
import com.miribex.business.ui.adapter.GoodsMagerDefuatAdapter;
import com.miribex.business.view.DividerItemDecorations;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

public class GoodsManageActivity extends IBaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_defuat)
    RecyclerView lvDefuat;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private GoodsMagerDefuatAdapter defuatAdapter;
    private GoodsMagerAdapter oterAdapter;
    /**
     * These same list objects back the adapters, so clearing or appending to them changes what the
     * adapters hold.
     */
    private List<GoodsMageBean.DataBean> DefuatList=new ArrayList<>();
    private List<GoodsMageBean.DataBean> OrterList=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_manager;
    }
    @Override
    public void initView() {
        tvTitle.setText("商品管理");
        tvRight.setText("添加");
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        lvDefuat.setLayoutManager(new LinearLayoutManager(this));
        lvDefuat.addItemDecoration(new DividerItemDecorations());
        defuatAdapter = new GoodsMagerDefuatAdapter(R.layout.item_goods_manger,DefuatList);
        defuatAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The slide-in animation plays only the first time each row is shown, not on every rebind
        // while scrolling.
        defuatAdapter.isFirstOnly(true);
        lvDefuat.setAdapter(defuatAdapter);
        // Any child click in the top list deletes that row, whatever the child view.
        defuatAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                  // position indexes DefuatList directly, which matches because the adapter holds
                  // that same list.
                  delete(DefuatList.get(position).getId());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecorations());
        oterAdapter = new GoodsMagerAdapter(R.layout.item_goods_manger_oter,OrterList);
        oterAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        oterAdapter.isFirstOnly(true);
        recyclerView.setAdapter(oterAdapter);
        oterAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The id is read once, before the switch, so both buttons act on the same row; clicks
            // on other child views do nothing.
            int cid=OrterList.get(position).getId();
            switch (view.getId()) {
                case R.id.bt_set:
                    settingDeafuat(cid);//设置默认
                    break;
                case R.id.bt_delete:
                    delete(cid);//删除
                    break;
                    default:
                    break;
            }
        });
    }
    /**
     * Sends delete_commoidty_by_one with the row's id. On state 200 it shows the reply and reloads
     * both lists; any other state only closes the dialog and leaves the lists as they were.
     */
    private void delete(int cid){
        startProgressDialog();
        mService.sendMsg("delete_commoidty_by_one?cid="+cid, (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        CommonBean  mCommonBean= JsonUtils.fromJson(result.toString(), CommonBean.class);
                        if (null != mCommonBean) {
                            if (mCommonBean.getState() == 200) {
                                showLongToast(mCommonBean.getData());

                                // Both lists must be cleared before getInfoData, which appends
                                // without clearing; without this step every row would appear twice
                                // after the reload.
                                DefuatList.clear();
                                OrterList.clear();

                                getInfoData();


                            }
                        }
                    }
                })
                .fail(new ErrorCallback(this));
    }
    /**
     * Sends update_commodity_order for the chosen id and reloads on state 200. Which list the item
     * lands in afterwards depends only on the order value in the fresh fetch.
     */
    private void settingDeafuat(int cid){
        startProgressDialog();
        mService.sendMsg("update_commodity_order?cid="+cid, (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        CommonBean  mCommonBean= JsonUtils.fromJson(result.toString(), CommonBean.class);
                        if (null != mCommonBean) {
                            if (mCommonBean.getState() == 200) {
                                showLongToast(mCommonBean.getData());

                                DefuatList.clear();
                                OrterList.clear();

                                getInfoData();

                            }
                        }
                    }
                })
                .fail(new ErrorCallback(this));
    }
    @Override
    public void initData() {
         getInfoData();
    }
    /**
     * Splits the fetched entries by their order string. With orders "10", "3", "10", entries one
     * and three go to DefuatList and entry two goes to OrterList. Because it only appends, callers
     * clear both lists first.
     */
    private void getInfoData(){
        startProgressDialog();
        mService.sendMsg("get_my_commodity_list?", (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        GoodsMageBean mageBean= JsonUtils.fromJson(result.toString(), GoodsMageBean.class);
                        if (null != mageBean) {
                            if (mageBean.getData().size()>0){
                                for (int i = 0; i <mageBean.getData().size() ; i++) {
                                    if (StringUtils.equals(mageBean.getData().get(i).getOrder(),"10")){
                                        DefuatList.add(mageBean.getData().get(i));
                                    }else{
                                        OrterList.add(mageBean.getData().get(i));
                                    }
                                }
                            }
                        }
                        // The adapters are refreshed even when the reply does not parse, so after
                        // a cleared reload both lists then show empty.
                        defuatAdapter.setNewData(DefuatList);
                        defuatAdapter.notifyDataSetChanged();
                        oterAdapter.setNewData(OrterList);
                        oterAdapter.notifyDataSetChanged();
                    }
                })
                .fail(new ErrorCallback(this));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Tag 43: AddGoodsActivity saved a commodity.
        if (msg.getTag() == 43) {
            // Cleared before the reload for the same reason as in delete.
            DefuatList.clear();
            OrterList.clear();
            getInfoData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_back, R.id.tv_right,R.id.tv_seach})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(AddGoodsActivity.class);
                break;
            case R.id.tv_seach:
                // Opened without the seachUrl bundle that AddGoodsActivity passes when it opens
                // the same screen.
                startActivity(SearchGoodsActivity.class);
                break;
        }
    }
}
