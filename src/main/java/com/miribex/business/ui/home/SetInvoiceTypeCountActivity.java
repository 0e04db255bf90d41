/*
 * Edits the amount, quantity and invoice content type for one entry chosen in
 * InvoiceTypeNumActivity, then reports the choice back through a tag-6 EventBus message and
 * closes. initView reads the entry from the intent extras and installs input rules on the amount
 * and quantity fields. It then loads saved invoice types from SharedPreferences and matches
 * commodityId to show the type's name and decide whether the quantity row is visible. Picking a
 * type in the bottom menu updates commodityId and flag, and flag later decides whether the typed
 * quantity is used or forced to "1". Both buttons run the same checks and differ only in result
 * "ok" or "no".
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
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoiceTypeList;
import com.miribex.business.utils.SharedPreferencesHelper;
import com.miribex.business.view.bottompopmenu.BottomPopMenu;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetInvoiceTypeCountActivity extends IBaseActivity {

	@BindView(R.id.tv_back)
	TextView mTvBack;
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.tv_name)
	TextView mTvName;
	@BindView(R.id.et_totol_money)
	EditText mEtTotolMoney;
	@BindView(R.id.tv_ok)
	TextView mTvOk;
	@BindView(R.id.tv_quit)
	TextView mTvQuit;
	@BindView(R.id.tv_chose_name)
	TextView mTvChoseName;// 发票选择类型
	@BindView(R.id.ll_set_name)
	LinearLayout mLlSetName;// 发票内容名
    @BindView(R.id.mRlSetCount)
    LinearLayout mRlSetCount;
    @BindView(R.id.et_nume)
	EditText mEtNume;// 东西数量

	private String price;
	private String userName;
    private String count;
    private double priceDouble;
	private String type;
	private String commodityId;
    /**
     * Flag of the chosen invoice type. "0" hides the quantity row and sends count "1"; null, when
     * nothing matched and nothing was picked, uses the typed quantity.
     */
    private String flag;
	private int userId;
	private String invoiceName;
	private int positionList;
	private BottomPopMenu mBottomPopMenul;
	private List<InvoiceTypeList> invoiceTypeList = new ArrayList<>();
	/**
	 * Raw map filled on confirm or quit and posted as the tag-6 payload; userId and positionList
	 * go in as boxed ints.
	 */
	private Map invoiceType = new HashMap<>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_set_count_type;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getInt("userId");
			userName = bundle.getString("userName");
			positionList = bundle.getInt("positionList");
			type = bundle.getString("type");
			price = bundle.getString("price");
            count=bundle.getString("count");
            commodityId=bundle.getString("commodityId");

		}
		// Without a commodityId, both the invoice name row and the quantity row are hidden.
		if (StringUtils.isEmpty(commodityId)){
            mLlSetName.setVisibility(View.GONE);
            mRlSetCount.setVisibility(View.GONE);
        }

		mTvTitle.setText("设置发票信息");
		mEtTotolMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mEtTotolMoney.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				// A "." typed into an empty field becomes "0.". setNumNoZoor leaves that alone
				// because it is two characters long.
				if (source.equals(".") && dest.toString().length() == 0) {
					return "0.";
				}
				// Once the text holds two decimals, every further insertion is refused. For
				// "12.34" the dot is at index 2 and ".34" has length 3, so the filter returns "".
				// Returning null keeps the input unchanged.
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					int mlength = dest.toString().substring(index).length();
					if (mlength == 3) {
						return "";
					}
				}
				return null;
			}
		} });
        // Applied to both fields: text that becomes exactly "0" is cleared, so "0" cannot be typed
        // first, while "10" and "0." stay.
        setNumNoZoor(mEtTotolMoney);
        setNumNoZoor(mEtNume);

		initInvoiceTypeList();

		// The type extra must be present, since a switch on null throws. "Online" locks the amount
		// to the price passed in; "Cash" allows editing.
		switch (type) {
			case "Online":
				mEtTotolMoney.setEnabled(false);
				break;
			case "Cash":
				mEtTotolMoney.setEnabled(true);
				break;
			default:
				break;
		}
		mTvName.setText(userName);
		mEtTotolMoney.setText(price);
		mTvChoseName.setText(invoiceName);// 获取 invoiceName发票名称
        mEtNume.setText(count);
		mBottomPopMenul = new BottomPopMenu(this, invoiceTypeList);
		mBottomPopMenul
				.setOnButtonClickListener(new BottomPopMenu.OnDialogButtonClickListener() {

					@Override
					public void ListOnItemOnclick(int position) {
						// Choosing a type replaces commodityId, so the posted map carries the
						// newly chosen id. Any flag other than "0" shows the quantity row.
						commodityId = invoiceTypeList.get(position).getId() + "";
						flag = invoiceTypeList.get(position).getFlag() + "";
                        if (StringUtils.equals(flag,"0")){
                            mRlSetCount.setVisibility(View.GONE);
                        }else {
                            mRlSetCount.setVisibility(View.VISIBLE);
                        }

					}
				});

	}

    private void setNumNoZoor(EditText view) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Checks the whole text, not the typed character. Deleting the "1" from "10"
                // leaves "0", which is then cleared.
                if (s.toString().length() == 1 && text.startsWith("0")) {
                    s.clear();
                }
            }
        });
    }

    private void initInvoiceTypeList() {
		SharedPreferencesHelper sp = new SharedPreferencesHelper(this,
				"invoceList");
		if (sp.getDataList("invoceList") != null) {
			invoiceTypeList = sp.getDataList("invoceList");
		}
		// Serialises the list and parses it back with a TypeToken so it is typed as
		// List<InvoiceTypeList> before getId, getName and getFlag are read. An empty list stays
		// empty.
		Gson gson = new Gson();
		String json = gson.toJson(invoiceTypeList);
		invoiceTypeList = gson.fromJson(json, new TypeToken<List<InvoiceTypeList>>() {}.getType());

		if (invoiceTypeList != null) {
			for (int i = 0; i < invoiceTypeList.size(); i++) {
				// The first entry whose id, as text, equals commodityId wins. Flag "1" shows the
				// quantity row; other flags leave the row as initView set it.
				if (StringUtils.equals(commodityId,invoiceTypeList.get(i).getId() + "")) {
					invoiceName = invoiceTypeList.get(i).getName();
					mTvChoseName.setText(invoiceName);
                    flag=invoiceTypeList.get(i).getFlag();
                    if (StringUtils.equals(flag,"1")){
                        mRlSetCount.setVisibility(View.VISIBLE);
                    }
					return;
				}
			}
		}
	}

	@OnClick({ R.id.tv_back, R.id.tv_ok, R.id.tv_quit,
			R.id.tv_chose_name })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_chose_name:// 选择发票名称
			mBottomPopMenul.show(mTvChoseName);
			break;
		case R.id.tv_ok:
			price = mEtTotolMoney.getText().toString();
			// An empty amount counts as 0. Text such as "0." parses to 0.0 and is rejected as zero
			// below.
			priceDouble = StringUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
            count=mEtNume.getText().toString();

            // Flag "0" means no quantity is asked for, so "1" is sent whatever the field holds.
            if (StringUtils.equals(flag,"0")){
                count="1";
            }else {
                count=mEtNume.getText().toString();
            }
			// Checks run in this order, stop at the first failure and leave the screen open. A
			// zero quantity shows a dialog instead of a toast.
			if (StringUtils.isEmpty(price)) {
				showLongToast("金额不能为空!");
			} else if (priceDouble <=0) {
				showLongToast("金额不能为零!");
			}else if (StringUtils.isEmpty(count)) {
				showLongToast("数量不能为空!");
			}else if (StringUtils.equals(count,"0")) {
				showExitDialog("数量不能为零!");
			}

			else {
				invoiceType.put("result", "ok");
				invoiceType.put("price", price);
                invoiceType.put("count", count);
				invoiceType.put("commodityId",commodityId);
				invoiceType.put("userId", userId);
				invoiceType.put("userName", userName);
				invoiceType.put("positionList", positionList);

				// InvoiceTypeNumActivity receives this as tag 6 and, for "ok", sends the request
				// to the server.
				EventBus.getDefault().post(
						new EventMsg<>(invoiceType,6));
				SetInvoiceTypeCountActivity.this.finish();
			}

			break;
		case R.id.tv_quit:
			price = mEtTotolMoney.getText().toString();
			priceDouble = StringUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
            count=mEtNume.getText().toString();
            if (StringUtils.equals(flag,"0")){
                count="1";
            }else {
                count=mEtNume.getText().toString();
            }
			if (StringUtils.isEmpty(price)) {
				showLongToast("金额不能为空!");
			} else if (priceDouble <=0) {
				showLongToast("金额不能为零!");
			}else if (StringUtils.isEmpty(count)) {
				showLongToast("数量不能为空!");
			}else if (StringUtils.equals(count,"0")) {
				showExitDialog("数量不能为零!");
			}
			else {
				// Same checks and payload as confirm, but with result "no", which the list screen
				// receives without sending anything.
				invoiceType.put("result", "no");
				invoiceType.put("price", price);
                invoiceType.put("count", count);
				invoiceType.put("commodityId",commodityId);
				invoiceType.put("userId", userId);
				invoiceType.put("userName", userName);
				invoiceType.put("positionList", positionList);

				EventBus.getDefault().post(
						new EventMsg<>(invoiceType,6));
				SetInvoiceTypeCountActivity.this.finish();
			}
			break;
		default:
			break;
		}

	}
}
