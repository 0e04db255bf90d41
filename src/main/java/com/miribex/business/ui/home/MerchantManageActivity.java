/*
 * Merchant management menu: it sets a fixed title, loads nothing, and its only actions are closing
 * itself or opening ShopPhotoLocalActivity.
 */
package com.miribex.business.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.ui.user.ShopPhotoLocalActivity;

/**
 * 商户管理: opens the shop's location and photos (门店位置与照片).
 */
public class MerchantManageActivity extends IBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_merchant_manage;
    }

    @Override
    public void initView() {
        tvTitle.setText("商户管理");
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.tv_back, R.id.tv_shop_photo})
    public void onViewClicked(View view) {
        // Both bound views are dispatched by id; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_shop_photo:
                startActivity(ShopPhotoLocalActivity.class);
                break;
        }
    }
}
