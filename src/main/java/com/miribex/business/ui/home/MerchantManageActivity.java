package com.miribex.business.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.entity.SettlementCriteria;
import com.miribex.business.ui.user.ShopPhotoLocalActivity;

/**
 * 商户管理: opens the merchant's own records outside the settlement flow.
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

    @OnClick({R.id.tv_back, R.id.tv_license, R.id.tv_pay, R.id.tv_shop_photo})
    public void onViewClicked(View view) {
        // isSettlement false: the right button reads 保存. The pay screen needs a criteria to fill.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettlement", false);
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_license:
                startActivity(MerchantUploadYActivity.class, bundle);
                break;
            case R.id.tv_pay:
                bundle.putSerializable("SettlementCriteria", new SettlementCriteria());
                startActivity(MerchantUploadPayActivity.class, bundle);
                break;
            case R.id.tv_shop_photo:
                startActivity(ShopPhotoLocalActivity.class);
                break;
        }
    }
}
