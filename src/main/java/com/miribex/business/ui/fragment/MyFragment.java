/*
 * Shows the merchant's own profile page and routes taps on its rows to the matching screens. When
 * the view is set up, the name and tax code come from a stored user-info bean, and the phone, shop
 * name and operating status come from shared preferences. Registration with the default EventBus
 * in onCreate, undone in onDestroy, lets a tag-5 message change the name while the fragment is
 * alive. In onStart the fragment takes the host's network service through the host's handler, so
 * the host activity must be an IBaseActivity.
 */
package com.miribex.business.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.BaseFragment;
import com.miribex.business.base.BaseModel;
import com.miribex.business.base.BaseView;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.ui.home.ActionActivity;
import com.miribex.business.ui.home.MerchantManageActivity;
import com.miribex.business.ui.user.ModifyNameActivity;
import com.miribex.business.ui.user.ModifyTelNumActivity;
import com.miribex.business.ui.user.MyZxingCodeActivity;
import com.miribex.business.ui.user.SeachPeopleActivity;
import com.miribex.business.ui.user.SettingActivity;
import com.miribex.business.ui.user.goods.GoodsManageActivity;
import com.miribex.business.utils.SaveUserInfo;
import com.miribex.business.view.CircleImageView;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment<BaseModel> implements BaseView<String> {


    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_erweima)
    TextView tvErweima;
    @BindView(R.id.tv_tel_num)
    TextView tvTelNum;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_text_code)
    TextView tvTextCode;

    @BindView(R.id.tv_photo)
    TextView mTvPhoto;
    @BindView(R.id.tv_shop_flag)
    TextView mTvShopFlag;


    private String webUrl;
    private String title;
    /**
     * Assigned only inside the runnable posted from onStart, so it stays null until the host's
     * handler runs that runnable.
     */
    private NetworkService mService;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my;
    }

    @Override
    public void initModel() {
        mModel.setVM(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting to the host's handler puts off reading the host's service until the current
        // message has finished; the cast throws if the host is not an IBaseActivity.
        if (mService == null) {
            ((IBaseActivity)getActivity()).mHandler.post(() -> mService = ((IBaseActivity) getActivity()).mService);
        }
    }

    @Override
    protected void initView() {
        // The bean is read under the key "userinfo"; if it or its data is null, the name and tax
        // code keep whatever text the layout gives them.
        UserInfoEntity userInfoEntity = (UserInfoEntity) SaveUserInfo.getBean(getActivity(), "userinfo");
        if (userInfoEntity != null && userInfoEntity.getData() != null) {
            String taxCode = userInfoEntity.getData().getTaxcode();
            tvTextCode.setText(taxCode);
            String userName = userInfoEntity.getData().getUserName();
            tvName.setText(userName);
        }

        String phone = SPUtils.getSharedStringData(getActivity(), "PHONE");
        // An empty phone leaves the layout's text in place, whereas the shop name below is set
        // whatever value comes back.
        if (!StringUtils.isEmpty(phone)) {
            tvTelNum.setText(phone);
        }
        String name = SPUtils.getSharedStringData(getActivity(), "ShopName");
        tvShopName.setText(name);
        String flagShop = SPUtils.getSharedStringData(getContext(), "flagShop");
        // "2" marks a shop that has stopped operating
        if (!StringUtils.isEmpty(flagShop) && StringUtils.equals(flagShop, "2")) {
            mTvShopFlag.setText("店铺停止运营");
        } else {
            mTvShopFlag.setText("店铺运营中...");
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

    /**
     * Only closes the progress dialog; the message itself is not shown to the user.
     */
    @Override
    public void showErrorTip(String msg) {
        stopLoading();
    }

    /**
     * Neither result callback does anything in this fragment.
     */
    @Override
    public void returnMessage(String returnMsg) {

    }

    @Override
    public void returnPshuMsg(String pshumsg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps EventBus from throwing when this instance is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg event) {
        // Events with a null message or a tag other than 5 are ignored; the null check on tvName
        // covers events that arrive while no view is bound.
        if (event.getMsg() != null) {
            if (event.getTag() == 5) {
                if (tvName != null){
                    tvName.setText(event.getMsg().toString());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Every id listed here must also have a case below, or its tap does nothing.
     */
    @OnClick({R.id.iv_set_top, R.id.tv_name, R.id.iv_setting, R.id.tv_erweima, R.id.tv_tel_num
            , R.id.tv_manager, R.id.tv_seach_work_person, R.id.tv_goods_manager, R.id.tv_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The top icon and the name row both lead to editing the name.
            case R.id.iv_set_top:
            case R.id.tv_name:
                startActivity(ModifyNameActivity.class);
                break;
            case R.id.iv_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.tv_erweima:
                startActivity(MyZxingCodeActivity.class);
                break;
            case R.id.tv_tel_num:
                startActivity(ModifyTelNumActivity.class);
                break;
            case R.id.tv_manager:
                startActivity(MerchantManageActivity.class);
                break;
            case R.id.tv_seach_work_person:
                startActivity(SeachPeopleActivity.class);
                break;
            case R.id.tv_goods_manager:
                startActivity(GoodsManageActivity.class);
                break;
            case R.id.tv_info:
                // The title and URL are written into these fields again on each tap and passed to
                // ActionActivity as the "title" and "url" extras.
                webUrl = "https://business.example/busope.html";
                title = "操作说明";
                Intent intent = new Intent(getActivity(), ActionActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", webUrl);
                startActivity(intent);
                break;
        }
    }


}
