/*
 * Collects the fields of an invoice, checks them and hands them to the next screen. A search box
 * suggests buyer titles from the server, and a bottom menu picks the commodity type. When the
 * intent carries an existing invoice, the form is prefilled from it and locked. On confirm, the
 * inputs are validated and two payloads are built: a URL-encoded query string and a key/value map.
 * It then asks the server for this shop's invoices in state 0 or 3. If any come back, it opens
 * AbnormalInvoiceActivity, otherwise InvoiceResultActivity, and closes itself. mService must be
 * usable before initData runs and before the user types or confirms.
 */
package com.miribex.business.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.Criteria;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceTypeEntity;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.entity.SerializableMap;
import com.miribex.business.entity.TitleEntity;
import com.miribex.business.ui.adapter.TitleText2Adatper;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.WrapContentLinearLayoutManager;
import com.miribex.business.view.bottompopmenu.BottomPopMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

/**
 * 简述：创建发票
 */

public class CreateInvoiceActivity extends IBaseActivity implements RippleView.OnRippleCompleteListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.et_input_type)
    TextView etInputType;
    @BindView(R.id.et_input_money)
    ClearEditText etInputMoney;
    @BindView(R.id.et_input_name)
    ClearEditText etInputName;
    @BindView(R.id.history)
    RippleView history;
    @BindView(R.id.et_input_sh)
    ClearEditText etInputSh;
    @BindView(R.id.sh_history)
    RippleView shHistory;
    @BindView(R.id.relativePerson)
    RelativeLayout relativePerson;
    @BindView(R.id.btn_ok)
    RippleView btnOk;
    @BindView(R.id.et_input_count)
    ClearEditText etInputCount;
    @BindView(R.id.ev_input_address)
    ClearEditText evInputAddress;
    @BindView(R.id.et_input_bankInfo)
    ClearEditText etInputBankInfo;
    @BindView(R.id.et_input_unit)
    ClearEditText etInputUnit;
    @BindView(R.id.et_goods_name)
    ClearEditText etGoodsName;
    @BindView(R.id.et_input_ruler)
    ClearEditText etInputRuler;
    @BindView(R.id.et_input_remark)
    ClearEditText etInputRemark;
    @BindView(R.id.tv_input_bankInfo)
    TextView tvInputBankInfo;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_ruler)
    TextView tvRuler;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.relative)
    RelativeLayout relative;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ck_show_more)
    CheckBox ckShowMore;
    @BindView(R.id.ll_show_more)
    LinearLayout llShowMore;
    @BindView(R.id.group_invoice)
    RadioGroup groupInvoice;
    @BindView(R.id.rb_company)
    RadioButton rbCompany;
    @BindView(R.id.rb_person)
    RadioButton rbPerson;
    /**
     * Suggestion adapter for buyer titles; built in initListPop before any search can fill it.
     */
    private TitleText2Adatper mAdapter;
    /**
     * True for the personal invoice kind and false for the company kind; set only by the radio
     * group listener and read in onComplete to pick which payload to build.
     */
    private boolean isPerson = true;
    /**
     * Id of the prefilled invoice, sent as siid; it stays "" when the screen opens without one.
     */
    private String siid = "";
    private String remark = "";
    private String ruler = "";
    private String unit = "";
    private String mobilenum = "";
    private String address = "";
    private String bankInfo = "";
    /**
     * Quantity sent as count; an empty quantity field is turned back into "1" on confirm.
     */
    private String count = "1";
    private String invoicename = "";
    /**
     * Commodity type menu; it stays null until getInvoiceType gets a non-empty list, so
     * onViewClicked checks for null.
     */
    private BottomPopMenu mBottomPopMenul;
    private String mInvoiceVoiceType;
    private String mInvoiceVoiceMoney;
    private String mInvoiceSH;
    /**
     * Rows shown by mAdapter; onLoadTitle replaces this reference, and the item click handler
     * indexes into it by position.
     */
    private List<TitleEntity.DataBean> list = new ArrayList<>();
    /**
     * Flag of the chosen commodity type, written by setNum; the local "flag" in onComplete that is
     * read from preferences hides this field there.
     */
    private String flag;

    /**
     * Limit and amount parsed on confirm; both keep their last values when either source string is
     * empty.
     */
    private double invoiceLmtMoney;
    private double invoiceMoney;

    private String invoiceTitle;
    /**
     * Text last written into the title box from a picked suggestion; while the box still equals
     * it, typing triggers no new search.
     */
    private String choseTitle = "";

    /**
     * Call order matters here. The adapter exists before any search can answer. setRbChose
     * attaches the radio listener before getInvoiceInfo checks a radio button, so isPerson follows
     * the prefilled invoice. The text watcher is attached only after prefilling, so the prefilled
     * title does not start a search.
     */
    @Override
    public void initView() {
        // Guarded so that a second call to initView does not register twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvTitle.setText("开发票");
        tvBack.setOnClickListener(v -> finish());
        // Phone number saved in shared preferences; it goes into both payloads as mobilenum,
        // ghf_sj and (for persons) sj.
        mobilenum = SPUtils.getSharedStringData(this,
                "PHONE");
        btnOk.setOnRippleCompleteListener(this);
        history.setOnRippleCompleteListener(this);
        shHistory.setOnRippleCompleteListener(this);
        // Suggestions stay hidden until a search returns rows.
        recyclerview.setVisibility(View.GONE);

        initListPop(0);
        setRbChose();
        getInvoiceInfo();
        setInputMoney();
        seachTxt();
        showMore();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mService == null) {
            // 没有绑定服务
            mHandler.post(() -> mService = mService);
        }
    }

    /**
     * Matches the extra section to the checkbox's current state, then toggles it with a grow
     * animation and swaps the label on each change.
     */
    private void showMore() {
        if (ckShowMore.isChecked()) {
            llShowMore.setVisibility(View.VISIBLE);
        } else {
            llShowMore.setVisibility(View.GONE);
        }
        ckShowMore.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                llShowMore.setVisibility(View.VISIBLE);
                llShowMore.setAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_from_top));
                ckShowMore.setText("点击收起更多发票内容设置");
            } else {
                llShowMore.setVisibility(View.GONE);
                llShowMore.setAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom));
                ckShowMore.setText("点击展开更多发票内容设置");
            }
        });
    }

    private void seachTxt() {
        etInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A title of zero or one character is too short to search, so any open suggestions
                // are hidden.
                if (s.length() <= 1) {
                    recyclerview.setVisibility(View.GONE);
                } else if (s.length() > 1 && !StringUtils.equals(choseTitle, s)) {
                    Criteria criteria = new Criteria();
                    criteria.addCriterion("title", "like", "%" + s + "%");
                    criteria.setLimit(5);
                    onLoadTitle(criteria, 0);
                } else {
                    // Reached when the text equals choseTitle, as happens right after a suggestion
                    // is written into the box; no search runs and the list stays hidden.
                    choseTitle = etInputName.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }


    //加载标题
    private void onLoadTitle(Criteria criteria, int index) {
        // Serializes the criteria to JSON and appends it to the query command; the index argument
        // is not read here.
        try {
            String DataString = "query_invoice_buyer_information?criteria=" +
                    new ObjectMapper().writeValueAsString(criteria);
            mService.sendMsg(DataString, (byte) 0, (byte) 0)
                    .done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            TitleEntity baseEntity =
                                    JsonUtils.fromJson(result.toString(), TitleEntity.class);
                            // A null response or empty data clears choseTitle, empties the adapter
                            // and hides the list, so the next typed change searches again.
                            if (baseEntity != null && baseEntity.getData().size() > 0) {
                                list = baseEntity.getData();
                                if (list != null && list.size() > 0) {
                                    // Reversed in place, so the list handed to the adapter is the
                                    // same object the click handler indexes, keeping positions
                                    // aligned.
                                    Collections.reverse(list);
                                    recyclerview.setVisibility(View.VISIBLE);
                                    // Old rows are cleared before the new list is set, so rows
                                    // from an earlier search do not stay.
                                    mAdapter.getData().clear();
                                    mAdapter.setNewData(list);
                                } else {
                                    choseTitle = "";
                                    mAdapter.setNewData(new ArrayList<>());
                                    recyclerview.setVisibility(View.GONE);
                                }
                            } else {
                                choseTitle = "";
                                mAdapter.setNewData(new ArrayList<>());
                                recyclerview.setVisibility(View.GONE);
                            }
                        }
                    }).fail(new ErrorCallback(this));
        } catch (JsonProcessingException e) {
            // If the criteria cannot be serialized, the error is printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so the destroyed screen stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the handlers below can write to views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg msg) {
        // Tag 28 carries a whole TitleEntity.DataBean and fills title, tax number, address and
        // bank info. Tag 29 sets only the title and tag 30 only the tax number. Other tags and
        // null payloads are ignored.
        if (msg.getMsg() != null && msg.getTag() == 28) {
            TitleEntity.DataBean dataBean = (TitleEntity.DataBean) msg.getMsg();
            if (dataBean != null) {
                // Null or empty values become "" before trimming, so each field is overwritten,
                // even with nothing.
                String name = StringUtils.isEmpty(dataBean.getTitle()) ? "" : dataBean.getTitle().trim();
                String sh = StringUtils.isEmpty(dataBean.getCustomercode()) ? "" : dataBean.getCustomercode().trim();
                String dz = StringUtils.isEmpty(dataBean.getAddress()) ? "" : dataBean.getAddress().trim();
                String bankInfo = StringUtils.isEmpty(dataBean.getBankinfo()) ? "" : dataBean.getBankinfo().trim();
                etInputName.setText(name);
                etInputSh.setText(sh);
                evInputAddress.setText(dz);
                etInputBankInfo.setText(bankInfo);
            }
        } else if (msg.getMsg() != null && msg.getTag() == 29) {
            etInputName.setText(msg.getMsg().toString());
        } else if (msg.getMsg() != null && msg.getTag() == 30) {
            etInputSh.setText(msg.getMsg().toString());
        }
    }

    private void setInputMoney() {
        // Brings up the numeric keyboard with a decimal point; the filter below limits the number
        // of decimal places.
        etInputMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etInputMoney.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The text as it would be after this edit.
                String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                // Typing "." into an empty box gives "0." instead, so the amount never starts with
                // a bare point.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // An edit that would leave more than two digits after the point is dropped. For
                // "12.345" the part from the point is ".345", length 4; the integer part of "12.34"
                // can still be changed.
                if (text.contains(".")) {
                    int index = text.indexOf(".");
                    int mlength = text.substring(index).length();
                    if (mlength > 3) {
                        return "";
                    }
                }
                // Returning null accepts the edit as typed; for "12.3" plus "4", the text "12.34"
                // leaves ".34", length 3, which passes.
                return null;
            }
        }});
    }

    private void setRbChose() {
        // The personal kind is the default, with the company-only block hidden.
        rbPerson.setChecked(true);
        relativePerson.setVisibility(View.GONE);
        // Shows the company-only block only for the company kind and keeps isPerson in step with
        // the checked button.
        groupInvoice.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rbPerson.getId()) {
                isPerson = true;
                relativePerson.setVisibility(View.GONE);
            } else if (checkedId == rbCompany.getId()) {
                isPerson = false;
                relativePerson.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getInvoiceInfo() {
        // Without extras, or without an "InvoceEntity" entry, the form stays blank and editable.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            InvoicedListEntity.DataBean bean = (InvoicedListEntity.DataBean) bundle.getSerializable("InvoceEntity");
            if (bean != null) {
                // Concatenation with "" turns a null field into the text "null", so the checks
                // below compare with "null" as well as with empty.
                siid = "" + bean.getId();
                etInputName.setText(bean.getTitle());
                etInputMoney.setText("" + bean.getPrice());
                etGoodsName.setText(bean.getInvoicename() != null ? bean.getInvoicename() : "");
                if (StringUtils.isEmpty("" + bean.getCustomercode()) || StringUtils.equals("" + bean.getCustomercode(), "null")) {
                    etInputSh.setText("");
                } else {
                    etInputSh.setText("" + bean.getCustomercode());
                }
                //判断是企业还是个人
                if (!StringUtils.isEmpty("" + bean.getCustomercode()) && !StringUtils.equals("" + bean.getCustomercode(), "null")) {
                    etInputSh.setText("" + bean.getCustomercode().trim());
                    // Checking the company button fires the listener set in setRbChose, which sets
                    // isPerson to false and shows the company block.
                    rbCompany.setChecked(true);
                } else {
                    rbPerson.setChecked(true);
                    etInputSh.setText("");
                }

                //判断商品数量
                if (!StringUtils.isEmpty("" + bean.getCommodityCount()) && !StringUtils.equals("" + bean.getCommodityCount(), "null")) {
                    // A missing quantity falls back to "1", the same default onComplete uses.
                    etInputCount.setText(("" + bean.getCommodityCount()).trim());
                } else {
                    etInputCount.setText("1");
                }

                if (StringUtils.isEmpty("" + bean.getAddress()) || StringUtils.equals("" + bean.getAddress(), "null")) {
                    evInputAddress.setText("");
                } else {
                    evInputAddress.setText("" + bean.getAddress().trim());
                }
                if (StringUtils.isEmpty("" + bean.getBankInfo()) || StringUtils.equals("" + bean.getBankInfo(), "null")) {
                    etInputBankInfo.setText("");
                } else {
                    etInputBankInfo.setText("" + bean.getBankInfo().trim());
                }
                if (StringUtils.isEmpty("" + bean.getRemark()) || StringUtils.equals("" + bean.getRemark(), "null")) {
                    etInputRemark.setText("");
                } else {
                    etInputRemark.setText("" + bean.getRemark().trim());
                }
                if (StringUtils.isEmpty("" + bean.getSpecifications()) || StringUtils.equals("" + bean.getSpecifications(), "null")) {
                    etInputRuler.setText("");
                } else {
                    etInputRuler.setText(("" + bean.getSpecifications()).trim());
                }
                if (StringUtils.isEmpty("" + bean.getCommodityUnit()) || StringUtils.equals("" + bean.getCommodityUnit(), "null")) {
                    etInputUnit.setText("");
                } else {
                    etInputUnit.setText(("" + bean.getCommodityUnit()).trim());
                }
                // A prefilled invoice is shown read-only: every input, the type field, the history
                // buttons and both radio buttons are disabled, and the clear icons are hidden.
                etInputRuler.setEnabled(false);
                etInputUnit.setEnabled(false);
                etInputMoney.setEnabled(false);
                etInputName.setEnabled(false);
                etInputSh.setEnabled(false);
                evInputAddress.setEnabled(false);
                etInputBankInfo.setEnabled(false);
                etInputRemark.setEnabled(false);

                etInputType.setEnabled(false);
                etInputCount.setEnabled(false);

                etGoodsName.setEnabled(false);
                etInputRuler.setClearIcon(false);
                etInputUnit.setClearIcon(false);
                etInputMoney.setClearIcon(false);
                etInputName.setClearIcon(false);
                etInputSh.setClearIcon(false);
                evInputAddress.setClearIcon(false);
                etInputBankInfo.setClearIcon(false);
                etInputRemark.setClearIcon(false);
                etInputCount.setClearIcon(false);

                etGoodsName.setClickable(false);
                shHistory.setEnabled(false);
                history.setEnabled(false);
                rbCompany.setEnabled(false);
                rbPerson.setEnabled(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base class; the @BindView fields point into it.
        return R.layout.activity_create_invoice;
    }

    @Override
    public void initData() {
        // Loads the commodity types once the views are bound.
        getInvoiceType();
    }

    private void getInvoiceType() {
        // The dialog is dismissed in the done callback; the fail path goes to ErrorCallback.
        startProgressDialog();
        mService.sendMsg("get_my_commodity_list?", (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        InvoiceTypeEntity baseEntity =
                                JsonUtils.fromJson(result.toString(), InvoiceTypeEntity.class);
                        if (baseEntity != null && baseEntity.getData().size() > 0) {
                            List<InvoiceTypeEntity.DataBean> list = baseEntity.getData();
                            if (list != null && list.size() > 0) {
                                // The first type is selected by default, so mInvoiceVoiceType and
                                // flag are set even if the menu is never opened.
                                setNum(list, 0);
                            }
                            if (list != null && list.size() == 1) {
                                // With only one type there is nothing to choose, so the field is
                                // made non-focusable.
                                etInputType.setFocusable(false);
                            }
                            mBottomPopMenul = new BottomPopMenu(CreateInvoiceActivity.this, list);
                            // A menu choice calls setNum with the chosen index into the same list.
                            mBottomPopMenul.setOnButtonClickListener(which -> setNum(list, which));
                        }

                    }
                }).fail(new ErrorCallback(this));
    }

    private void setNum(List<InvoiceTypeEntity.DataBean> list, int index) {
        // Copies the id, flag and trimmed name of the type at the given index; the id is sent as
        // commodityId.
        mInvoiceVoiceType = "" + list.get(index).getId();
        flag = "" + list.get(index).getFlag();
        etInputType.setText(list.get(index).getName().trim());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * The flag argument decides what goes into choseTitle on a pick: 0 uses the title and any
     * other value uses the tax number. initView passes 0.
     */
    private void initListPop(int flag) {


        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the list field; onLoadTitle later gives it a new list.
        mAdapter = new TitleText2Adatper(R.layout.item_title_txt, list);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        recyclerview.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Looks the row up in the list field, which is the same object last given to
            // setNewData, so the position matches the row tapped.
            TitleEntity.DataBean bean = list.get(position);
            if (bean != null) {
                if (flag == 0) {
                    // choseTitle is set before the texts are written, so the watcher's call for
                    // the new title takes the no-search branch.
                    choseTitle = bean.getTitle().trim();
                } else {
                    choseTitle = bean.getCustomercode().trim();
                }
                etInputName.setText(StringUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle().trim());
                etInputSh.setText(StringUtils.isEmpty(bean.getCustomercode()) ? "" : bean.getCustomercode().trim());
                evInputAddress.setText(StringUtils.isEmpty(bean.getAddress()) ? "" : bean.getAddress().trim());
                etInputBankInfo.setText(StringUtils.isEmpty(bean.getBankinfo()) ? "" : bean.getBankinfo().trim());

                // Hides the suggestions once a row has filled in the buyer fields.
                recyclerview.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Only btn_ok is matched; ripples from history and shHistory also arrive here but match no
        // case.
        switch (rippleView.getId()) {
            case R.id.btn_ok:

                // Every field is read and trimmed at confirm time, so edits made after prefilling
                // or picking count.
                invoiceTitle = etInputName.getText().toString().trim();
                mInvoiceVoiceMoney = etInputMoney.getText().toString().trim();
                mInvoiceSH = etInputSh.getText().toString().trim();
                count = etInputCount.getText().toString().trim();
                address = evInputAddress.getText().toString().trim();
                bankInfo = etInputBankInfo.getText().toString().trim();
                remark = etInputRemark.getText().toString().trim();
                ruler = etInputRuler.getText().toString().trim();
                unit = etInputUnit.getText().toString().trim();

                invoicename = etGoodsName.getText().toString().trim();

                // Read from shared preferences; "2" blocks invoicing further down.
                String flag = SPUtils.getSharedStringData(this, "flagShop");

                if (StringUtils.isEmpty(count)) {
                    count = "1";
                }


                // Limit saved under Contans.invoicelmt; it is parsed only when both it and the
                // amount are present.
                String invoicelmtstr = SPUtils.getSharedStringData(this, Contans.invoicelmt);
                if (!StringUtils.isEmpty(invoicelmtstr) && !StringUtils.isEmpty(mInvoiceVoiceMoney)) {
                    invoiceLmtMoney = Double.parseDouble(invoicelmtstr);
                    invoiceMoney = Double.parseDouble(mInvoiceVoiceMoney);
                }

                // Checks run in order, and only the first failure shows a toast: title, amount,
                // limit, then shop flag.
                if (StringUtils.isEmpty(invoiceTitle)) {
                    showLongToast("发票抬头不能为空！");
                } else if (StringUtils.isEmpty(mInvoiceVoiceMoney)) {
                    showLongToast("开票金额不能为空！");
                } else if (!StringUtils.isEmpty(invoicelmtstr) && invoiceMoney >= invoiceLmtMoney) {
                    showShortToast("您的商户开票金额大于等于" + invoicelmtstr + "元不能开票!");
                } else if (!StringUtils.isEmpty(flag) && StringUtils.equals(flag, "2")) {
                    showLongToast("店铺已停止运营，不能开具发票！");
                } else {

                    // Remembers the title in the stored map "titleList"; keys are the titles, so a
                    // repeated title stays one entry.
                    Map<String, String> titleMap = DnCommonUtils.getInvoiceMemoryMap(this, "titleList");
                    titleMap.put(invoiceTitle, invoiceTitle);
                    DnCommonUtils.setInvoiceMemoryMap(this, titleMap, "titleList");

                    Map<String, String> map = new HashMap<>();
                    // Personal invoice: typed free text is URL-encoded, and there is no
                    // customerCode in the string.
                    if (isPerson) {

                        // The typed texts are URL-encoded.
                        String mInvoiceFullInfo = "price=" + mInvoiceVoiceMoney+"&invoicename="+DnCommonUtils.urlEncode(invoicename) + "&mobilenum=" + mobilenum +
                                "&commodityId=" + mInvoiceVoiceType + "&title=" + DnCommonUtils.urlEncode(invoiceTitle) + "&count=" + count + "&address=" + DnCommonUtils.urlEncode(address) +
                                "&bankInfo=" + DnCommonUtils.urlEncode(bankInfo) + "&remark=" + DnCommonUtils.urlEncode(remark) + "&siid=" + siid + "&unit=" + DnCommonUtils.urlEncode(unit) + "&specifications=" + DnCommonUtils.urlEncode(ruler) +
                                "&state=customer";
                        map.put("dxyzm", "");
                        // Map fields for the next screen; fpttlx is "2" here and "1" in the
                        // company branch, which also adds ghf_nsrsbh and leaves out dxyzm and sj.
                        map.put("fptt_len", "4");
                        map.put("fpttlx", "2");
                        map.put("ghf_email", "");
                        map.put("ghf_sj", mobilenum);
                        map.put("ghfmc", invoiceTitle);
                        map.put("sj", mobilenum);
                        map.put("xgid", "");
                        map.put("ghf_dzdh", address);
                        map.put("ghf_yhzh", bankInfo);
                        seachAbnormalInvoiceList(map, mInvoiceFullInfo);
                    } else {
                        // The company kind needs a tax number.
                        if (StringUtils.isEmpty(mInvoiceSH)) {
                            showShortToast("税号不能为空！");
                        } else if (mInvoiceSH.length() > 14 && mInvoiceSH.length() < 21 && DnCommonUtils.isNumericOrABC(mInvoiceSH)) {
                            // The accepted tax number is remembered in "shList", the same way
                            // titles are kept in "titleList".
                            Map<String, String> shMap = DnCommonUtils.getInvoiceMemoryMap(this, "shList");
                            shMap.put(mInvoiceSH, mInvoiceSH);
                            DnCommonUtils.setInvoiceMemoryMap(this, shMap, "shList");

                            // customerCode is appended without URL encoding; the check above has
                            // already limited its characters. state is "business" here and
                            // "customer" in the personal branch.
                            String mInvoiceFullInfo = "price=" + mInvoiceVoiceMoney + "&invoicename=" + DnCommonUtils.urlEncode(invoicename) + "&mobilenum=" + mobilenum +
                                    "&commodityId=" + mInvoiceVoiceType + "&customerCode=" + mInvoiceSH + "&count=" + count + "&title=" + DnCommonUtils.urlEncode(invoiceTitle) +
                                    "&address=" + DnCommonUtils.urlEncode(address) + "&bankInfo=" + DnCommonUtils.urlEncode(bankInfo) + "&remark=" + DnCommonUtils.urlEncode(remark) + "&siid=" + siid + "&unit=" + DnCommonUtils.urlEncode(unit) +
                                    "&specifications=" + DnCommonUtils.urlEncode(ruler) + "&state=business";
                            map.put("fptt_len", "4");
                            map.put("fpttlx", "1");
                            map.put("ghf_email", "");
                            map.put("ghf_sj", mobilenum);
                            map.put("ghfmc", invoiceTitle);
                            map.put("ghf_nsrsbh", mInvoiceSH);
                            map.put("xgid", "");
                            map.put("ghf_dzdh", address);
                            map.put("ghf_yhzh", bankInfo);
                            seachAbnormalInvoiceList(map, mInvoiceFullInfo);
                        } else {
                            showShortToast("您输入的发票税号格式不对！");
                        }
                    }

                }

                break;
        }
    }

    /**
     * documentJson is the query string built in onComplete and map holds the key/value fields;
     * both are passed on unchanged to whichever screen opens next.
     */
    private void seachAbnormalInvoiceList(Map<String, String> map, String documentJson) {
        String DataString = "";
        try {
            Criteria c = new Criteria();
            // Newest first by i.time, with i.state in 0 or 3.
            c.setIsDesc(true);
            c.setOrderBy("i.time");
            List<String> orStatus = new ArrayList<>();
            orStatus.add("0");
            orStatus.add("3");
            c.addCriterion("i.state", "in", orStatus);
            DataString = "query_shop_self_invoice?criteria=" +
                    new ObjectMapper().writeValueAsString(c);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        mService.sendMsg(DataString, (byte) 0, (byte) 0)
                .done(result -> {
                    InvoicedListEntity baseEntity = JsonUtils.fromJson(result.toString(), InvoicedListEntity.class);
                    stopProgressDialog();
                    SerializableMap serializableMap = new SerializableMap();
                    Bundle bundle = new Bundle();
                    // The next screen gets the query string, invoiceType "0" and the map, wrapped
                    // in SerializableMap so it can go into the Bundle.
                    bundle.putString("document", documentJson);
                    bundle.putString("invoiceType", "0");
                    serializableMap.setMap(map);
                    bundle.putSerializable("map", serializableMap);
                    // Any returned row sends the user to AbnormalInvoiceActivity with those rows;
                    // no rows, or an unreadable response, go straight to InvoiceResultActivity.
                    if (baseEntity != null && baseEntity.getData() != null && baseEntity.getData().size() > 0) {
                        bundle.putSerializable("abnormalList", (Serializable) baseEntity.getData());
                        startActivity(AbnormalInvoiceActivity.class, bundle);
                    } else {
                        startActivity(InvoiceResultActivity.class, bundle);
                    }
                    // The form closes after either screen starts, so going back does not return to
                    // it.
                    finish();
                }).fail(new ErrorCallback(this));
    }


    @OnClick({R.id.et_input_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.et_input_type:
                // The menu exists only after getInvoiceType has loaded at least one type; before
                // that, a tap does nothing.
                if (mBottomPopMenul != null) {
                    mBottomPopMenul.show(etInputType);
                }
                break;
        }
    }


}
