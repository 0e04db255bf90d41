/*
 * Lets a shop confirm or refuse one invoice request and choose the commodity (invoice type)
 * printed on it. The user, price, count and commodity id come from the launching Intent and are
 * shown by initView. initData then loads the shop's commodity list, and setInvoiceInfo preselects
 * the entry whose id equals commodityId and builds the bottom pop menu from that list. The fields
 * flag, commodityId, count and price are shared state: the menu and the inputs update them, and
 * onViewClicked reads them when it submits through setInvoiceType. On success, setInvoiceType
 * posts EventMsg tag 21 and closes the screen.
 */
package com.miribex.business.ui.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceTypeEntity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.view.bottompopmenu.BottomPopMenu;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

/**
 * @Description: 设置发票类型
 */
public class SetInvoiceTypeCount_Activity extends IBaseActivity {

    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.et_nume)
    ClearEditText mEtNume;
    @BindView(R.id.mRlSetCount)
    LinearLayout mRlSetCount;
    @BindView(R.id.et_totol_money)
    EditText mEtTotolMoney;
    @BindView(R.id.tv_quit)
    TextView mTvQuit;
    @BindView(R.id.ll_set_name)
    LinearLayout mLlSetName;
    @BindView(R.id.tv_chose_name)
    TextView mTvChoseName;
    @BindView(R.id.et_commodity)
    ClearEditText etCommodity;
    @BindView(R.id.et_specifa)
    ClearEditText etSpecifa;

    private int userId;
    private String userName;
    /**
     * 1 when the request is confirmed and 0 when it is refused; it is sent as the type parameter
     * and picks the success toast.
     */
    private int setType;
    private String type;
    private String price;
    /**
     * Flag of the selected entry as text; "0" hides the count row and skips the untrimmed count
     * re-read on confirm.
     */
    private String flag;
    private String invoiceName;
    private int positionList;
    /**
     * Replaced by the Intent's "count" value whenever extras are present.
     */
    private String count = "1";
    private String commodityId;
    private int pid;
    private String specifications = "";
    private String commodityUnit = "";
    private double priceDouble;
    /**
     * Starts empty, so the first setInvoiceInfo call from initView matches nothing; the server
     * list replaces it later.
     */
    private List<InvoiceTypeEntity.DataBean> invoiceTypeList = new ArrayList<>();
    /**
     * Rebuilt on every setInvoiceInfo call so that the menu always lists the latest loaded
     * entries.
     */
    private BottomPopMenu mBottomPopMenul;


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_count_type;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getInt("userId");
            pid = bundle.getInt("pid");
            userName = bundle.getString("userName");
            positionList = bundle.getInt("positionList");
            type = bundle.getString("type");
            price = bundle.getString("price");
            count = bundle.getString("count");
            commodityId = bundle.getString("commodityId");
        }
        // A request with no commodity id shows neither the name row nor the count row.
        if (StringUtils.isEmpty(commodityId)) {
            mLlSetName.setVisibility(View.GONE);
            mRlSetCount.setVisibility(View.GONE);
        } else {
            mLlSetName.setVisibility(View.VISIBLE);
            mRlSetCount.setVisibility(View.VISIBLE);
        }
        mTvTitle.setText("设置发票信息");
        // A numeric keyboard that allows a decimal point.
        mEtTotolMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The text as it would be after this edit.
                String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                // A dot typed into an empty field is replaced by "0.", so the text still parses as
                // a number.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                } else if (text.contains(".")) {
                    int index = text.indexOf(".");
                    // mlength counts the dot and the digits after it in the edited text. Above 3
                    // (for example "12.345" gives ".345") the edit is refused; the integer part
                    // can still be changed.
                    int mlength = text.substring(index).length();
                    if (mlength > 3) {
                        return "";
                    }
                    // Returning null keeps the edit unchanged; returning "" drops it.
                    return null;
                }
                return null;
            }
        };
        mEtTotolMoney.setFilters(new InputFilter[]{filter});
        setNumNoZoor(mEtTotolMoney);
        setNumNoZoor(mEtNume);
        // "Cash" lets the amount be edited and "Online" locks it; any other value leaves the
        // field's state unchanged.
        switch (type) {
            case "Cash":
                mEtTotolMoney.setEnabled(true);
                break;
            case "Online":
                mEtTotolMoney.setEnabled(false);
                break;
        }

        mTvName.setText(userName);
        // The filters and watchers are already attached here, so the preset values pass through
        // them; a passed-in count of "0" is cleared to empty.
        mEtTotolMoney.setText(price);
        mEtNume.setText(count);
        setInvoiceInfo();

    }

    /**
     * Runs twice: from initView on the empty list, and again after getInvoiceType has loaded the
     * real list.
     */
    private void setInvoiceInfo() {
        if (invoiceTypeList != null) {
            if (!StringUtils.isEmpty(commodityId)) {
                int mCommodityId = Integer.parseInt(commodityId);
                for (int i = 0; i < invoiceTypeList.size(); i++) {
                    if (mCommodityId == invoiceTypeList.get(i).getId()) {
                        setTypeNum(i);
                        break;
                    }
                }
            }
        }

        mBottomPopMenul = new BottomPopMenu(this, invoiceTypeList);
        // A menu pick overwrites commodityId, so confirming sends the chosen entry rather than the
        // one passed in.
        mBottomPopMenul.setOnButtonClickListener(position -> {
            commodityId = invoiceTypeList.get(position).getId() + "";
            setTypeNum(position);
        });
    }

    //设置发票类别号码
    private void setTypeNum(int position) {
        flag = invoiceTypeList.get(position).getFlag() + "";
        invoiceName = invoiceTypeList.get(position).getName();
        mTvChoseName.setText(invoiceName);
        // With flag "0" the count row is hidden, even when the entry was preselected from the
        // Intent.
        if (StringUtils.equals(flag, "0")) {
            mRlSetCount.setVisibility(View.GONE);
        } else {
            mRlSetCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the field whenever its whole text is a single "0". Typing "0" first leaves it empty,
     * and deleting the "1" from "10" also empties it.
     */
    private void setNumNoZoor(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (s.toString().length() == 1 && text.startsWith("0")) {
                    s.clear();
                }
            }
        });
    }

    @Override
    public void initData() {
        getInvoiceType();
    }

    //获取发票类型信息
    private void getInvoiceType() {
        startProgressDialog();
        mService.sendMsg("get_my_commodity_list?", (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        String resultStr = result.toString();
                        Gson gson = new Gson();
                        InvoiceTypeEntity invoiceTypeEntity = gson.fromJson
                                (resultStr, InvoiceTypeEntity.class);
                        invoiceTypeList = invoiceTypeEntity.getData();
                        setInvoiceInfo();
                    }
                }).fail(new ErrorCallback(SetInvoiceTypeCount_Activity.this));
    }

    //设置发票类型
    private void setInvoiceType(int pid, String commodityId, String count, int setType, String specifications, String commodityUnit) {
        // setType 1 confirms and 0 refuses. The typed specifications and unit are URL-encoded.
        String url = "decide_invoice_commodity_by_shop?pid=" + pid + "&commodityId=" + commodityId + "&count=" + count
                + "&specifications=" + DnCommonUtils.urlEncode(specifications) + "&commodityUnit=" + DnCommonUtils.urlEncode(commodityUnit)+"&type="+setType;
        // The menu is not rebuilt here; only the success path updates the application and the
        // event bus.
        mService.sendMsg(url, (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        if (setType == 1) {
                            showShortToast("操作成功!");
                        } else if (setType == 0) {
                            showShortToast("拒绝成功!");
                        }
                        // The application's invoice type number list is set to null before the tag
                        // 21 "Online" event is posted and the screen finishes.
                        MyBaseApplication.setInvoiceTypeNumList(null);
                        EventMsg<String> eventMsg = new EventMsg<>("Online", 21);
                        EventBus.getDefault().post(eventMsg);
                        finish();
                    }
                }).fail(new ErrorCallback(SetInvoiceTypeCount_Activity.this));
    }

    @OnClick({R.id.tv_ok, R.id.tv_quit, R.id.tv_back, R.id.tv_chose_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_quit:
                // Refusing sends the current count, specifications and unit as they are, without
                // the amount and count checks used by confirm.
                setType = 0;
                count = mEtNume.getText().toString().trim();
                specifications = etSpecifa.getText().toString().trim();
                commodityUnit = etCommodity.getText().toString().trim();
                setInvoiceType(pid, commodityId, count, setType, specifications, commodityUnit);
                break;
            case R.id.tv_chose_name:  //选择类型
                mBottomPopMenul.show(mTvChoseName);
                break;
            case R.id.tv_ok:
                price = mEtTotolMoney.getText().toString().trim();
                count = mEtNume.getText().toString().trim();
                specifications = etSpecifa.getText().toString().trim();
                commodityUnit = etCommodity.getText().toString().trim();
                // Unless flag is exactly "0", count is read again without trimming; this also
                // happens before any entry has been selected.
                if (!StringUtils.equals(flag, "0")) {
                    count = mEtNume.getText().toString();
                }
                if (StringUtils.isEmpty(price)) {
                    showShortToast("金额不能为空!");
                    return;
                }
                // The filter allows at most two decimals. A field holding "0." parses to 0.0 and
                // is rejected by the next check.
                priceDouble = Double.parseDouble(price);
                if (priceDouble <= 0) {
                    showShortToast("金额不能为零!");
                    return;
                } else if (StringUtils.equals(count, "0")) {
                    showExitDialog("数量不能为零!", null);
                    return;
                }
                setType = 1;
                setInvoiceType(pid, commodityId, count, setType, specifications, commodityUnit);
                break;
        }
    }
}
