/*
 * Invoice-people step of the settlement setup flow. It reads settlement criteria and two beans
 * from the incoming bundle. It checks the drawer, receiver and checker names, writes them into the
 * criteria, and forwards all three objects to SettingDevicePeople. The checks run in a fixed order
 * and only the first failure is reported as a toast.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.entity.SettlementCriteria;
import com.miribex.business.entity.YyzzInfoBean;
import com.miribex.business.entity.YzmBean;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.StringInputType;
import com.miribex.business.utils.StringUtil;
import com.easy.common.commonutils.StringUtils;

public class SettingInvoicePeople extends IBaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_ticet_holder)
    ClearEditText etTicetHolder;
    @BindView(R.id.et_payee)
    ClearEditText etPayee;
    @BindView(R.id.et_check)
    ClearEditText etCheck;

    private SettlementCriteria criteria;
    private YyzzInfoBean zzInfoBean;
    private YzmBean yzmBean;

    @Override
    public void initView() {
        tvTitle.setText("设置开票");
        tvRight.setText("下一步");

        // The keys read here are the same ones this screen writes when it forwards the objects to
        // the device step.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            criteria = (SettlementCriteria) extras.getSerializable("SettlementCriteria");
            zzInfoBean = (YyzzInfoBean) extras.getSerializable("YyzzInfoBean");
            yzmBean = (YzmBean) extras.getSerializable("YzmBean");
        }
    }

    @Override
    public void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_invoice_people;
    }

    @OnClick({R.id.tv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                String ticetHolder = etTicetHolder.getText().toString().trim();
                String payee = etPayee.getText().toString().trim();
                String check = etCheck.getText().toString().trim();

                // Checks run in order: each field must be non-empty, then each must be 12 bytes or
                // less, then the drawer name must pass the character filter.
                if (StringUtils.isEmpty(ticetHolder)) {
                    showShortToast("开票人不能为空!");
                }else if(StringUtils.isEmpty(payee)){
                    showShortToast("收款人不能为空!");
                }else if(StringUtils.isEmpty(check)){
                    showShortToast("复核不能为空!");
                }else if (StringUtil.getUTF8Bytes(ticetHolder).length > 12) {
                    showShortToast("开票人长度不能太长!");
                }else if (StringUtil.getUTF8Bytes(payee).length > 12) {
                    showShortToast("收款人长度不能太长!");
                }else if (StringUtil.getUTF8Bytes(check).length > 12) {
                    showShortToast("复核长度不能太长!");
                }else if(!ticetHolder.equals(StringInputType.stringFilter(ticetHolder))){
                    showShortToast("开票人只能是汉字、字母、数字的组合!");
                }else {
                    showShortToast("设置成功!");
                    // The trimmed values are stored; the entered text in the fields stays as
                    // typed.
                    criteria.setDrawer(ticetHolder);
                    criteria.setReceiver(payee);
                    criteria.setChecker(check);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSettlement",true);
                    bundle.putSerializable("SettlementCriteria",criteria);
                    bundle.putSerializable("YyzzInfoBean",zzInfoBean);
                    bundle.putSerializable("YzmBean",yzmBean);
                    // The next screen reads these same keys.
                    startActivity(SettingDevicePeople.class, bundle);
                }
                // Runs after every next-step click, whether validation passed or failed.
                StringInputType.closeSoftKeyboard(this);
                break;
        }
    }
}
