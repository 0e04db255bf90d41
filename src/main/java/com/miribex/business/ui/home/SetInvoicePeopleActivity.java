/*
 * Loads and edits the shop's invoice details: the issuer, payee, checker, bank name and bank code.
 * initView sets the title and reads the shop name from the saved "userinfo" bean. initData sends
 * get_my_shop?, fills each field the reply holds and keeps the loaded values in fields. The save
 * button checks the edited values, compares them with those stored fields, then sends
 * set_shop_info?. returnMessage parses a JSON reply the same way and closes the screen when the
 * reply carries a message.
 */
package com.miribex.business.ui.home;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.SetInvoiceEntity;
import com.miribex.business.entity.SetVoiceSuccessEntity;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.SaveUserInfo;
import com.miribex.business.utils.StringInputType;
import com.miribex.business.utils.StringUtil;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;

import org.jdeferred.DoneCallback;

/**
 * 设置发票信息界面
 */
public class SetInvoicePeopleActivity extends IBaseActivity {

	@BindView(R.id.tv_back)
	TextView tvBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_right)
	TextView mTvRight;
	@BindView(R.id.et_ticet_holder)
	ClearEditText etTicetHolder;
	@BindView(R.id.et_payee)
	ClearEditText etPayee;
	@BindView(R.id.et_check)
	ClearEditText mEtCheck;
	@BindView(R.id.et_bank_name)
	ClearEditText mEtBankName;
	@BindView(R.id.et_bank_num)
	ClearEditText mEtBankNum;
	/**
	 * Filled from the saved user info in initView.
	 */
	private String shopName = "";
	/**
	 * Values from the get_my_shop? reply; the save handler compares the edited fields with these
	 * to detect that nothing changed.
	 */
	private String drawer = "";
	private String receiver = "";
	private String check = "";
	private String bankname = "";
	private String bankcode = "";

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_invoice;
	}

	@Override
	public void initView() {
		tvTitle.setText("设置发票信息");
		mTvRight.setText("保存");

		/**
		 * 获取保存的用户信息
		 */
		UserInfoEntity userInfoEntity = (UserInfoEntity) SaveUserInfo.getBean(this, "userinfo");
		if (userInfoEntity != null) {
			if (userInfoEntity.getData() != null) {
				shopName = userInfoEntity.getData().getUserName();
			}
		}
	}

	@Override
	public void initData() {
		startProgressDialog();
		String sendText = "get_my_shop?";
		mService.sendMsg(sendText, (byte) 0, (byte) 0).done(new DoneCallback<Object>() {
			@Override
			public void onDone(Object object) {
				stopProgressDialog();
				SetInvoiceEntity setInvoiceEntity = new Gson().fromJson(object.toString(), SetInvoiceEntity.class);
				if (setInvoiceEntity!= null) {
					// Prefixing "" turns a null value into the text "null", which the checks below
					// treat like a missing value, so a null drawer leaves its field untouched.
					drawer = "" + setInvoiceEntity.getData().getDrawer();
					receiver = "" + setInvoiceEntity.getData().getReceiver();
					check = "" + setInvoiceEntity.getData().getChecker();
					// bankname and bankcode are stored without the "" prefix, so an absent value
					// stays null rather than becoming "null".
					bankname = setInvoiceEntity.getData().getBankname();
					bankcode = setInvoiceEntity.getData().getBankcode();
					if (!"null".equals(drawer)) {
						if (!StringUtils.isEmpty(drawer)) {
							etTicetHolder.setText(drawer);
						}
					}
					if (!"null".equals(receiver)) {
						if (!StringUtils.isEmpty(receiver)) {
							etPayee.setText(receiver);
						}
					}
					if (!"null".equals(check)) {
						if (!StringUtils.isEmpty(check)) {
							mEtCheck.setText(check);
						}
					}
					if (!"null".equals(bankname)) {
						if (!StringUtils.isEmpty(bankname)) {
							mEtBankName.setText(bankname);
						}
					}
					if (!"null".equals(bankcode)) {
						if (!StringUtils.isEmpty(bankcode)) {
							mEtBankNum.setText(bankcode);
						}
					}
				}
			}
		}).fail(new ErrorCallback(this));
	}

	// 处理返回的消息
	public void returnMessage(String jsonObject) {
		// Unlike initData, this reads no checker and stores nothing in the fields used by the
		// unchanged check.
		SetInvoiceEntity setInvoiceEntity = new Gson().fromJson(jsonObject, SetInvoiceEntity.class);
		if (setInvoiceEntity!= null) {
			String drawer = "" + setInvoiceEntity.getData().getDrawer();
			String receiver = "" + setInvoiceEntity.getData().getReceiver();
			String bankname = "" + setInvoiceEntity.getData().getBankname();
			String bankcode = "" + setInvoiceEntity.getData().getBankcode();
			if (!"null".equals(drawer)) {
				if (!StringUtils.isEmpty(drawer)) {
					etTicetHolder.setText(drawer);
				}
			}
			if (!"null".equals(receiver)) {
				if (!StringUtils.isEmpty(receiver)) {
					etPayee.setText(receiver);
				}
			}
			if (!"null".equals(bankname)) {
				if (!StringUtils.isEmpty(bankname)) {
					mEtBankName.setText(bankname);
				}
			}
			if (!"null".equals(bankcode)) {
				if (!StringUtils.isEmpty(bankcode)) {
					mEtBankNum.setText(bankcode);
				}
			}
		}

		// The same JSON is parsed a second time as SetVoiceSuccessEntity; a non-empty message in
		// its data is shown as a toast and closes the screen.
		SetVoiceSuccessEntity setVoiceSuccessEntity = new Gson().fromJson(jsonObject, SetVoiceSuccessEntity.class);
		if (setVoiceSuccessEntity != null&& !StringUtils.isEmpty(setVoiceSuccessEntity.getData().getMsg())) {
			showShortToast(setVoiceSuccessEntity.getData().getMsg());
			finish();
		}
	}

	@OnClick({R.id.tv_back, R.id.tv_right})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;

			case R.id.tv_right:
				// 保存
				String drawer = etTicetHolder.getText().toString().trim();
				String receiver = etPayee.getText().toString().trim();
				String checker = mEtCheck.getText().toString().trim();
				String bankname = mEtBankName.getText().toString().trim();
				String bankcode = mEtBankNum.getText().toString().trim();

				// The checks run in order and only the first failure is reported. Empty drawer,
				// receiver, checker or bank name comes first, then length, then the unchanged
				// check, then special characters. bankcode is allowed to be empty.
				if (StringUtils.isEmpty(drawer)) {
					showShortToast("开票人不能为空!");
				} else if (StringUtils.isEmpty(receiver)) {
					showShortToast("收款人不能为空!");
				}else if (StringUtils.isEmpty(checker)) {
					showShortToast("复核不能为空!");
				}
				else if (StringUtils.isEmpty(bankname)) {
					showShortToast("地址、电话不能为空!");
				}

				else if (StringUtil.getUTF8Bytes(drawer).length > 12) {
					showShortToast("开票人长度不能太长!");
				} else if (StringUtil.getUTF8Bytes(receiver).length > 12) {
					showShortToast("收款人长度不能太长!");
				}else if (StringUtil.getUTF8Bytes(checker).length > 12) {
					showShortToast("复核长度不能太长!");
				}

				else if (StringUtils.equals(drawer, this.drawer) && StringUtils.equals(receiver, this.receiver)&& StringUtils.equals(checker, this.check)&& StringUtils.equals(bankname, this.bankname)&& StringUtils.equals(bankcode, this.bankcode)) {
					showShortToast("没有改变信息！");
				}

				// 禁止输入特殊字符
				else if (!drawer.equals(StringInputType.stringFilter(drawer))) {
					showShortToast("开票人只能是汉字、字母、数字的组合!");
				} else if (!receiver.equals(StringInputType.stringFilter(receiver))) {
					showShortToast("收款人只能是汉字、字母、数字的组合!");
				}else if (!checker.equals(StringInputType.stringFilter(checker))) {
					showShortToast("复核只能是汉字、字母、数字的组合!");
				}
				else {

					// The bank fields are not filtered, so they are URL-encoded.
					String drawerText = "set_shop_info?" +
							"drawer=" + drawer +
							"&receiver=" + receiver +
							"&checker=" + checker +
							"&bankname=" + DnCommonUtils.urlEncode(bankname) +
							"&bankcode=" + DnCommonUtils.urlEncode(bankcode);
					Log.i("--yj--",drawerText);

					mService.sendMsg(drawerText, (byte) 0, (byte) 0).done(new DoneCallback<Object>() {
						@Override
						public void onDone(Object object) {
								// On success the screen closes; on failure ErrorCallback handles
								// the reply and the screen stays open for another try.
								showShortToast("设置成功!");
								stopProgressDialog();
								finish();
						}
					}).fail(new ErrorCallback(this));
				}

				// 隐藏软键盘
				StringInputType.closeSoftKeyboard(this);
				break;
			default:
				break;
		}
	}


}
