/*
 * Home screen that shows the user's name, an auto-playing image banner and a three-column grid of
 * feature tiles with count badges, and opens a screen for each tile. Tiles are built from three
 * parallel arrays and filtered by the invoicing-control flag. They are looked up by id, so clicks
 * and badge updates stay correct when a tile is dropped. Badge counts come from application-wide
 * lists and are refreshed when numbered EventBus messages arrive on the main thread. The fragment
 * registers for these in initView and unregisters in onDestroy.
 */
package com.miribex.business.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.BaseFragment;
import com.miribex.business.base.BaseModel;
import com.miribex.business.base.BaseView;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.GridViewEnty;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.ui.adapter.RecyclerGridViewAdapter;
import com.miribex.business.ui.home.ActionActivity;
import com.miribex.business.ui.home.CreateInvoiceActivity;
import com.miribex.business.ui.home.InvoiceTypeNum_Activity;
import com.miribex.business.ui.home.InvoicedDelListActivity;
import com.miribex.business.ui.home.InvoicedListActivity;
import com.miribex.business.ui.home.NotificationActivity;
import com.miribex.business.ui.home.SetCashPayActivity;
import com.miribex.business.ui.home.SetInvoicePeopleActivity;
import com.miribex.business.utils.DividerGridItemDecoration;
import com.miribex.business.utils.GlideImageLoader;
import com.miribex.business.utils.SaveUserInfo;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 首页
 * */
public class IndexFragment extends BaseFragment<BaseModel> implements BaseView<String> {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_notify_num)
    TextView tvNotifyNum;
    private RecyclerGridViewAdapter mAdapter;
    private NetworkService mService;
    private int numCash = 0;//确认现金数量
    private int numInvoiceType = 0;//发票类型数量
    /**
     * Defaults to 0. A value of 1 keeps the create-invoice tile but blocks it with a dialog, and 2
     * removes that tile. Only EventBus tag 27 sets it.
     */
    private int isCtrlInvoice;//是否控制开票
    /**
     * data, dataImg and ids are parallel: addGridItem reads all three at index i, so they must
     * keep the same length and order.
     */
    private String[] data = {"发票类型", "设置开票", "确认现金", "代开发票", "开票列表", "待红冲表"};
    private int[] dataImg = {R.mipmap.voice_type, R.mipmap.icon_order, R.mipmap.cash, R.mipmap.create_invoice, R.mipmap.invoiced_list, R.mipmap.invoice_del};
    private int ids[] = {0, 1, 2, 3, 4, 5};
    private List<GridViewEnty> listGrid = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_index;
    }

    @Override
    public void initModel() {
        mModel.setVM(this);
    }

    @Override
    protected void initView() {
        // The check avoids the EventBus error for registering the same subscriber twice if
        // initView runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        initBanner();
        UserInfoEntity userInfoEntity = (UserInfoEntity) SaveUserInfo.getBean(getActivity(), "userinfo");
        if (userInfoEntity != null && userInfoEntity.getData() != null) {
            tvName.setText(userInfoEntity.getData().getUserName());
        }
        // initList must come before the two count updates, because they write badges into the
        // tiles it builds; run earlier, they would find an empty list.
        initList();
        setCashNum();
        setOnlineInvoiceType();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service is read from the host activity through a posted task, not at once, so
        // mService is still null right after onStart returns.
        if (mService == null) {
            ((IBaseActivity) getActivity()).mHandler.post(() -> {
                mService = ((IBaseActivity) getActivity()).mService;
            });
        }
        if (mBanner != null) {
            // Autoplay runs only while the fragment is started; onStop halts it.
            mBanner.startAutoPlay();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    private void initList() {
        listGrid = new ArrayList<>();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // A divider is added only when the view has none, so rebuilding the list does not stack
        // decorations.
        if (mRecyclerView.getItemDecorationCount() > 0) {
            if (mRecyclerView.getItemDecorationAt(0) == null) {
                mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
            }
        } else {
            mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        }
        mAdapter = new RecyclerGridViewAdapter(R.layout.item_grild_view, listGrid);
        // Item animation plays only the first time each row appears.
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        // gridData runs after the adapter exists, because it clears and replaces the adapter's
        // data.
        gridData(isCtrlInvoice);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Dispatch is on the tile's id, not its position. With isCtrlInvoice 2 the id-3 tile
            // is gone, so position 3 holds id 4, the invoice list.
            if (listGrid != null && listGrid.size() > 0) {
                switch (listGrid.get(position).getId()) {
                    case 0://发票类型
                        startActivity(InvoiceTypeNum_Activity.class);
                        break;
                    case 1://设置开票
                        startActivity(SetInvoicePeopleActivity.class);
                        break;
                    case 2://确认现金
                        startActivity(SetCashPayActivity.class);
                        break;
                    case 3://代开发票
                        // The tile stays visible when the flag is 1, so the block happens here, at
                        // click time.
                        if (isCtrlInvoice == 1) {//不能开票
                            showExitDialog("通道忙，请选用消费者自助开票通道!", null);
                            return;
                        }
                        startActivity(CreateInvoiceActivity.class);

                        break;
                    case 4://开票列表
                        Bundle bundle = new Bundle();
                        // The flag is passed as a string under the key isCtrlInvoice.
                        bundle.putString("isCtrlInvoice", isCtrlInvoice + "");
                        startActivity(InvoicedListActivity.class, bundle);
                        break;
                    case 5://待红冲表
                        startActivity(InvoicedDelListActivity.class);
                        break;
                }

            }

        });
    }

    /*
     * 根据配置显示表格功能信息
     * */
    private void gridData(int isCtrlInvoice) {
        // The adapter's list is emptied and a fresh listGrid is built. setNewData then makes the
        // adapter and the field share the new list, which the click handler and badge updates
        // read.
        mAdapter.getData().clear();
        listGrid = new ArrayList<>();
        // Example: flag 2 gives five tiles with ids 0, 1, 2, 4 and 5; any other value gives all
        // six.
        for (int i = 0; i < data.length; i++) {
            //控制代开：为2时不显示代开发票
            if (isCtrlInvoice == 2) {
                if (ids[i] != 3) {
                    addGridItem(i);
                }
            } else {
                addGridItem(i);
            }
        }
        mAdapter.setNewData(listGrid);
    }

    private void addGridItem(int i) {
        GridViewEnty gridViewEnty = new GridViewEnty();
        gridViewEnty.setId(ids[i]);
        gridViewEnty.setImg(dataImg[i]);
        gridViewEnty.setName(data[i]);
        // Badges start at zero, so after any rebuild the counts must be set again.
        gridViewEnty.setNum(0);
        listGrid.add(gridViewEnty);
    }

    /*
     * 轮番图
     * */
    private void initBanner() {
        // 数据
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.banner_1);
        list.add(R.mipmap.banner_2);
        list.add(R.mipmap.banner_3);
        list.add(R.mipmap.banner_4);
        if (mBanner != null) {
            mBanner.destroyDrawingCache();
            mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            mBanner.setImageLoader(new GlideImageLoader());
            mBanner.setImages(list);
            mBanner.setBannerAnimation(Transformer.Accordion);
            // Four local images rotate with an Accordion transition every 2000 ms, with a circle
            // indicator aligned to the right.
            mBanner.setDelayTime(2000);
            mBanner.setIndicatorGravity(BannerConfig.RIGHT);
            mBanner.start();
        }
    }


    /*
     * 发票类型数量更新
     * */
    private void setOnlineInvoiceType() {
        // The count is the size of the application's invoice-type list and goes on the tile with
        // id 0. The loop stops at the first match, then the whole grid is redrawn.
        numInvoiceType = MyBaseApplication.getInvoiceTypeNumList().size();
        if (numInvoiceType >= 0) {
            for (GridViewEnty gridViewEnty : listGrid) {
                if (gridViewEnty.getId() == 0) {
                    gridViewEnty.setNum(numInvoiceType);
                    break;
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
     * 确认现金数量更新
     * */
    private void setCashNum() {
        // Same pattern as the invoice-type badge, using the cash list and the tile with id 2; if
        // that tile is absent, no badge is set.
        numCash = MyBaseApplication.getCashList().size();
        if (numCash >= 0) {
            for (GridViewEnty gridViewEnty : listGrid) {
                if (gridViewEnty.getId() == 2) {
                    gridViewEnty.setNum(numCash);
                    break;
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void returnMessage(String data) {

    }

    @Override
    public void returnPshuMsg(String msg) {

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
    public void showErrorTip(String s) {
        // Only the progress dialog is closed; the message text is not shown.
        stopLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Every branch needs a non-null payload. Tag 11 reveals the notification dot, which
        // nothing in this fragment hides again.
        if (msg.getMsg() != null && msg.getTag() == 11) {
            if (tvNotifyNum != null) {
                tvNotifyNum.setVisibility(View.VISIBLE);
            }
        }
        if (msg.getMsg() != null && msg.getTag() == 16) {//确认现金数量更新
            setCashNum();
        }
        if (msg.getMsg() != null && msg.getTag() == 15) {//发票类型数量更新
            setOnlineInvoiceType();
        }

        if (msg.getMsg() != null && msg.getTag() == 21) {//发票类型数量更新
            setOnlineInvoiceType();
        }
        if (msg.getMsg() != null && msg.getTag() == 27) {//是否控制开票
            // The payload must be an Integer, or the cast throws ClassCastException. Rebuilding
            // the grid resets badges to zero, so both counts are applied again after it.
            isCtrlInvoice = (int) msg.getMsg();
            gridData(isCtrlInvoice);
            setCashNum();
            setOnlineInvoiceType();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_action_info, R.id.tv_notifi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_action_info:
                Bundle bundle = new Bundle();
                // Opens the activity-info page in ActionActivity with a title and a page address.
                bundle.putString("title", "活动说明");
                bundle.putString("url","https://promo.example/cusexp.html");
                startActivity(ActionActivity.class, bundle);
                break;
            case R.id.tv_notifi:
                startActivity(NotificationActivity.class);
                break;
            default:
                break;
        }
    }
}
