/*
 * Lets the user confirm or cancel one cash payment passed in from SetCashPayActivity, with an
 * editable amount. initData reads the userId, userName, lookupMethod, price and position extras,
 * pre-fills the amount field and wires the two buttons. Each button validates the amount and calls
 * setCashCtrl, with type 1 or 0. On a successful reply setCashCtrl shows a toast and removes the
 * entry from MyBaseApplication's cash list through removeCashList. It then posts the tag 16 "CASH"
 * EventMsg that makes SetCashPayActivity reload, and closes the screen.
 */
package com.miribex.business.ui.home;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.SetCashEntity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.DecimalInputFilter;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

/**
 * 设置现金成功或失败  设置界面
 */
public class SetCashSuccessFailActivity extends IBaseActivity {

    @BindView(R.id.et_totol_money)
    ClearEditText mEtTotolMoney;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.tv_quit)
    TextView mTvQuit;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_name)
    TextView mTvName;

    private int userId;
    private String userName;
    private String lookupMethod;
    private String price = "";
    /**
     * Index of the entry in the shared cash list, as it stood in SetCashPayActivity's adapter when
     * the row was tapped.
     */
    private int position;
    /**
     * 1 when the amount is confirmed through tv_ok and 0 when the transaction is cancelled through
     * tv_quit; it selects the toast shown on success.
     */
    private int type;


    @Override
    public void initView() {

        mTvTitle.setText("设置现金金额");
        mTvBack.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        // 获取传入参数
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getInt("userId");
        userName = bundle.getString("userName");
        lookupMethod = bundle.getString("lookupMethod");
        // Replaced when a button is pressed by whatever text the user has left in the amount
        // field.
        price = bundle.getString("price");
        position = bundle.getInt("position");

        mTvName.setText(userName);
        //设置现金
        mEtTotolMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //设置字符串过滤
        mEtTotolMoney.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2)});

        //把支付的金额显示在界面上
        mEtTotolMoney.setText(price);

        mTvOk.setOnClickListener(v -> {
            // The edited text is what gets sent, not the passed-in price; an empty field stops
            // with one toast, and a zero value such as "0" or "0.00" stops with another.
            price = mEtTotolMoney.getText().toString();
            if (!StringUtils.isEmpty(price)) {
                double priceDouble = Double.parseDouble(price);
                if (!(priceDouble == 0) && !(priceDouble == 0l)) {
                    type = 1;
                    setCashCtrl(userId, price, lookupMethod, type);
                } else {
                    showLongToast("金额不能为零！");
                }
            } else {
                showLongToast("金额不能为空！");
            }

        });

        // Runs the same checks as the confirm button; only the type sent differs.
        mTvQuit.setOnClickListener(v -> {
            price = mEtTotolMoney.getText().toString();
            if (!StringUtils.isEmpty(price)) {
                double priceDouble = Double.parseDouble(price);
                if (!(priceDouble == 0) && !(priceDouble == 0l)) {
                    type = 0;
                    setCashCtrl(userId, price, lookupMethod, type);
                } else {
                    showLongToast("金额不能为零！");
                }
            } else {
                showLongToast("金额不能为空！");
            }
        });
    }

    //设置现金的接口命令
    private void setCashCtrl(int userId, String price, String lookupMethod, int type) {
        // For example, price "12.50", user 3, lookupMethod "m" and type 1 give
        // "set_cash_and_type?price=12.50&uid=3&lookupMethod=m&type=1"; the values are appended as
        // they are, without encoding.
        String sendText = "set_cash_and_type?" +
                "price=" + price +
                "&uid=" + userId +
                "&lookupMethod=" + lookupMethod +
                "&type=" + type;

        mService.sendMsg(sendText, (byte) 0, (byte) 0).done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object object) {

                if (type == 1) {
                    showLongToast("现金收款成功啦！");
                } else if (type == 0) {
                    showLongToast("取消现金交易成功啦！");
                }
                // Runs only after a successful reply; on failure ErrorCallback takes over and the
                // list and screen stay as they are.
                removeCashList(userId, position);
                finish();
            }
        }).fail(new ErrorCallback(this));
    }

    // 移除操作
    private void removeCashList(int userId, int position) {

        // The entry at position is removed only if some entry in the cash list has this userId and
        // the list is non-empty; the refresh event is posted in every case.
        if (isEquals(userId)) {
            List<SetCashEntity> cashList = MyBaseApplication.getCashList();
            if (cashList != null) {
                if (cashList.size() > 0) {
                    cashList.remove(position);
                }
            }

        }
        // 通知现金列表刷新（标记 16）
        String msg = "CASH";
        EventBus.getDefault().post(new EventMsg<>(msg, 16));

    }

    // 对比是否相等
    private boolean isEquals(int userId) {
        List<SetCashEntity> cashList = MyBaseApplication.getCashList();
        boolean isInnerEquals = false;
        // Scans the whole list without stopping early; any matching entry makes the result true,
        // and an empty list gives false.
        for (int i = 0; i < cashList.size(); i++) {

            if (userId == cashList.get(i).getUserId()) {
                isInnerEquals = true;
            }
        }
        return isInnerEquals;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_cash_success_fail;
    }


}
