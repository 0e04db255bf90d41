/*
 * Collects a new commodity's name, specification, unit and price, plus a tax rate and three on/off
 * flags, and sends them as one insert_commodity request through mService. The commodity code is
 * not typed in: tapping tv_code opens SearchGoodsActivity, and the picked code comes back as an
 * EventBus event handled in onDataSynEvent. The switch listeners keep the flags at 0 or 1 so they
 * can be appended to the request as they are. A successful save posts a tag 43 event, and the
 * activity stays open. Registration with EventBus in initView is paired with unregistration in
 * onDestroy.
 */
package com.miribex.business.ui.user.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.CommonBean;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.view.bottompopmenu.BottomPopMenuString;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

public class AddGoodsActivity extends IBaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_name)
    ClearEditText etName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_tax)
    TextView tvTax;
    @BindView(R.id.et_ruler)
    ClearEditText etRuler;
    @BindView(R.id.et_unit)
    ClearEditText etUnit;
    @BindView(R.id.et_price)
    ClearEditText etPrice;
    @BindView(R.id.sw_tax)
    Switch swTax;
    @BindView(R.id.sw_price)
    Switch swPrice;
    @BindView(R.id.sw_gono)
    Switch swGono;
    @BindView(R.id.sw_youhui)
    Switch swYouhui;
    @BindView(R.id.sw_set_visible)
    Switch swSetVisible;
    @BindView(R.id.bt_save)
    Button btSave;
    /**
     * Each flag is 0 or 1, set by its switch listener in initView and sent as a number in the save
     * request.
     */
    private int preferential = 0;
    private int customerstate = 0;
    private int pricestate = 0;

    private BottomPopMenuString mBottomPopMenul;
    /**
     * Empty until a tag 42 event arrives, so a save made before a code is picked sends an empty
     * code value.
     */
    private String code="";
    /**
     * Held as a decimal fraction string, not a percent; showTax converts the picked label before
     * storing it here.
     */
    private String taxrate="0.03";
    private List<String> taxList=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_add;
    }



    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tvTitle.setText("添加商品");
        EventBus.getDefault().register(this);
        swTax.setOnCheckedChangeListener((compoundButton, b) -> {

        });
        // Checked maps to 1 and unchecked to 0; the youhui and set-visible switches below follow
        // the same rule for preferential and customerstate.
        swPrice.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b){
                pricestate=1;
            }else{
                pricestate=0;
            }
        });
        swGono.setOnCheckedChangeListener((compoundButton, b) -> {

        });
        swYouhui.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b){
                preferential=1;
            }else{
                preferential=0;
            }
        });
        swSetVisible.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b){
                customerstate=1;
            }else{
                customerstate=0;
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.tv_code, R.id.tv_tax, R.id.bt_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_code://关联商品编码
                Bundle bundle=new Bundle();
                // Passes the query prefix under the key seachUrl, ending in name= so a search term
                // can follow it.
                bundle.putString("seachUrl","query_commodity_list?name=");
                startActivity(SearchGoodsActivity.class,bundle);
                break;
            case R.id.tv_tax:
                showTax();
                break;
            case R.id.bt_save:
                String name=etName.getText().toString().trim();
                String ruler=etRuler.getText().toString().trim();
                String unit=etUnit.getText().toString().trim();
                String price=etPrice.getText().toString().trim();
                // Fields are checked in form order, and the first empty one stops the save with a
                // toast. With both name and unit empty, only the name message appears.
                if (StringUtils.isEmpty(name)){
                    showShortToast("商品名字不能为空！");
                    break;
                }
                if (StringUtils.isEmpty(ruler)){
                    showShortToast("规格型号不能为空！");
                    break;
                }
                if (StringUtils.isEmpty(unit)){
                    showShortToast("计量单位不能为空！");
                    break;
                }
                // Price only has to be non-empty; it is not parsed as a number here and goes into
                // the request as typed.
                if (StringUtils.isEmpty(price)){
                    showShortToast("单价不能为空！");
                }else{
                    // The typed values are URL-encoded, so an '&', '=' or '+' stays in its field.
                    String msg="insert_commodity?code= "+code+"&name= "+DnCommonUtils.urlEncode(name)
                            +"&unit= "+DnCommonUtils.urlEncode(unit)
                            +"&taxrate= "+taxrate
                            +"&specifications = "+DnCommonUtils.urlEncode(ruler)
                            +"&price = "+DnCommonUtils.urlEncode(price)
                            +"&pricestate= "+pricestate
                            +"&preferential= "+preferential
                            +"&customerstate= "+customerstate;
                    saveInfo(msg);
                }
                break;
        }
    }

    /**
     * Shows a progress dialog, sends the request with two zero bytes, and on completion closes the
     * dialog and parses the reply as a CommonBean. Only state 200 shows the returned data and
     * posts the tag 43 event. Any other state, or a reply that does not parse, just closes the
     * dialog with no message. Failures go to ErrorCallback instead of the done callback.
     */
    private void saveInfo(String msg) {
        startProgressDialog();
        mService.sendMsg(msg, (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        CommonBean  mCommonBean= JsonUtils.fromJson(result.toString(), CommonBean.class);
                        if (null != mCommonBean) {
                            if (mCommonBean.getState() == 200) {

                                    showLongToast(mCommonBean.getData());
                                    // GoodsManageActivity reloads its lists on tag 43, so the new
                                    // commodity appears there when the user goes back.
                                    EventBus.getDefault().post(new EventMsg<>(mCommonBean.getData(), 43));

                            }
                        }
                    }
                })
                .fail(new ErrorCallback(this));
    }

    // Tag 42: the commodity code picked in SearchGoodsActivity.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Events with other tags are ignored; the message object is turned into text with toString
        // and shown unchanged.
        if (msg.getTag() == 42) {
            code = msg.getMsg().toString();
            tvCode.setText(code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, events are no longer delivered to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list is cleared and refilled on every call so repeated openings do not add duplicate
     * rates, and a new popup is built each time.
     */
    private void showTax(){
        taxList.clear();
        taxList.add("9%");
        taxList.add("10%");
        taxList.add("11%");
        taxList.add("13%");
        taxList.add("16%");
        taxList.add("17%");
        mBottomPopMenul=new BottomPopMenuString(AddGoodsActivity.this,taxList,"选择税率");
        mBottomPopMenul.setOnButtonClickListener(position -> {
            // Converts the label to a fraction: "13%" loses its sign to become "13", BigDecimal
            // moves the point two places left to give 0.13, and taxrate becomes "0.13"; likewise
            // "9%" gives "0.09". tvTax shows the label itself, not the fraction.
            taxrate=taxList.get(position);
            taxrate=taxrate.replace("%","");
        BigDecimal bigDecimal=new BigDecimal(taxrate).movePointLeft(2);
        taxrate=""+bigDecimal;
           tvTax.setText(taxList.get(position));
        });
        if(null != mBottomPopMenul) {
            mBottomPopMenul.show(tvTax);
        }
    }

}
