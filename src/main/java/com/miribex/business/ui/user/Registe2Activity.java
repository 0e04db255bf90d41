/*
 * Second step of shop-user registration. It shows the shop's tax code and name passed in by
 * RegisteActivity, and shows the already-registered notice only when isRegister is true. On the
 * button tap it forwards the phone number and the partial register URL. A new user goes to
 * Registe3Activity for name and password, and an existing user goes straight to Registe4Activity.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;

public class Registe2Activity extends IBaseActivity {
    @BindView(R.id.tv_text_code)
    TextView tvTextCode;
    @BindView(R.id.bt_registe)
    Button btRegiste;
    private boolean mIsRegister;
    private String mRegisterUrl;
    private String mobilenum;
    @BindView(R.id.tv_registe_user)
    TextView mTvRegisteUser;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mRegisterUrl = extras.getString("RegisterUrl");
            String textCode = extras.getString("textCode");
            String shopName= extras.getString("shopName");
            // getBoolean returns false when the key is missing, so an absent flag is treated as a
            // new user.
            mIsRegister = extras.getBoolean("isRegister");
            mobilenum = extras.getString("mobilenum");
            tvTextCode.setText(textCode);
            tvShopName.setText(shopName);
        }

        // This runs even when extras is null; mIsRegister then keeps its default false and the
        // notice is hidden.
        if (mIsRegister) {
            mTvRegisteUser.setVisibility(View.VISIBLE);
        } else {
            mTvRegisteUser.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registe_2;
    }

    @OnClick({R.id.bt_registe})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.bt_registe:
                Bundle bundle = new Bundle();
                // Both branches pass the same two values; only a new user still has to add a name
                // and password before the final screen.
                if (!mIsRegister) {
                    bundle.putString("mobilenum", mobilenum);
                    bundle.putString("RegisterUrl", mRegisterUrl);
                    startActivity(Registe3Activity.class, bundle);
                } else {
                    bundle.putString("mobilenum", mobilenum);
                    bundle.putString("RegisterUrl", mRegisterUrl);
                    startActivity(Registe4Activity.class, bundle);
                }
                break;
        }
    }
}
