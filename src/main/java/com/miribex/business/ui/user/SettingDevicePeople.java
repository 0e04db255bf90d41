/*
 * Device step of a settlement setup flow. It receives settlement criteria plus two related beans
 * from the invoice step, lets the user pick a device maker with radio buttons and enter a device
 * number, and validates that number. On success it writes the maker and number into the criteria
 * and forwards all three objects to MerchantUploadPayActivity. The maker choice is kept in the
 * maker field: the radio group listener sets it and the next-step click reads it.
 */
package com.miribex.business.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.entity.SettlementCriteria;
import com.miribex.business.entity.YyzzInfoBean;
import com.miribex.business.entity.YzmBean;
import com.miribex.business.ui.home.MerchantUploadPayActivity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.StringInputType;
import com.easy.common.commonutils.StringUtils;

public class SettingDevicePeople extends IBaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rb_hx)
    RadioButton rbHx;
    @BindView(R.id.rb_nn)
    RadioButton rbNn;
    @BindView(R.id.group_disc)
    RadioGroup groupDisc;
    @BindView(R.id.et_disc_num)
    ClearEditText etDiscNum;
    private String SettingPeople = "";
    private SettlementCriteria criteria;
    private YyzzInfoBean zzInfoBean;
    private YzmBean yzmBean;
    /**
     * Used as is if the user never changes the radio selection.
     */
    private String maker ="HX";

    @Override
    public void initView() {
        tvTitle.setText("设置设备信息");
        tvRight.setText("下一步");

        // The bundle keys must match those the invoice step puts in. The same three objects are
        // passed on under the same keys.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            SettingPeople = extras.getString("SettingPeople");
            criteria = (SettlementCriteria) extras.getSerializable("SettlementCriteria");
            zzInfoBean = (YyzzInfoBean) extras.getSerializable("YyzzInfoBean");
            yzmBean = (YzmBean) extras.getSerializable("YzmBean");
        }

        // Changing the maker only swaps the hint; any number already typed stays in the field.
        groupDisc.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_hx:
                    maker = "HX";
                    etDiscNum.setHint("请输入金税盘盘号");
                    break;
                case R.id.rb_nn:
                    maker = "NN";
                    etDiscNum.setHint("请输入税务Ukey");
                    break;
            }

        });
    }

    @Override
    public void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_device;
    }

    @OnClick({R.id.tv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                String DiscNum = etDiscNum.getText().toString().trim();
                if (StringUtils.isEmpty(DiscNum)) {
                    showShortToast("不能为空!");
                }else if(!DiscNum.equals(StringInputType.stringFilterNum(DiscNum))){
                    showShortToast("只能是字母、数字的组合!");
                }else {
                    showShortToast("设置成功!");
                    criteria.setInvoicemaker(maker);
                    // The one entered number is stored as both appid and nsrsqm.
                    criteria.setAppid(DiscNum);
                    criteria.setNsrsqm(DiscNum);
                    Bundle bundle = new Bundle();
                    // isSettlement is sent as true, together with the updated criteria.
                    bundle.putBoolean("isSettlement",true);
                    bundle.putSerializable("SettlementCriteria",criteria);
                    bundle.putSerializable("YyzzInfoBean",zzInfoBean);
                    bundle.putSerializable("YzmBean",yzmBean);
                    startActivity(MerchantUploadPayActivity.class, bundle);
                }
                // The keyboard is closed on every next-step click, whether or not validation
                // passed.
                StringInputType.closeSoftKeyboard(this);
                break;
        }
    }
}
