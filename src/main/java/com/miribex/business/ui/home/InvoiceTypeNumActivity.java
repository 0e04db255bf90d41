/*
 * Shows the shared invoice type list held by MyBaseApplication and lets the user open
 * SetInvoiceTypeCountActivity for one entry. That screen answers through EventBus with a tag-6
 * message carrying a map. On result "ok" this activity sends the commodity, the count and the
 * entry's pid to the server; on success it removes the entry, refreshes the adapter and posts a
 * tag-15 message. A tag-15 message whose payload is "Online" reloads the list from
 * MyBaseApplication. The fields count and commodityId are written by both the row click and the
 * event handler, so a request uses whichever values were written last.
 */
package com.miribex.business.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.InvoicetypeListEntity;
import com.miribex.business.ui.adapter.SetInvoiceTypeListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

public class InvoiceTypeNumActivity extends IBaseActivity {

	@BindView(R.id.tv_back)
	TextView tvBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.tv_time_warn)
	TextView mTvTimeWarn;

	/**
	 * Index of the last tapped row; it is passed on as positionList and comes back in the tag-6
	 * map.
	 */
	private int mPosition;
	private String resultStr;
	/**
	 * Stays "1" until a row is tapped or a tag-6 event overwrites it.
	 */
	private String count = "1";
	private String tolPrice;
	private String commodityId = "";

	private String type;
	private SetInvoiceTypeListAdapter adapter = null;
	private List<InvoicetypeListEntity> invoiceTypeNumList = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_setcash;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		tvTitle.setText("发票类型列表");
		// The check matters because EventBus throws if the same subscriber registers twice;
		// onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		invoiceTypeNumList = MyBaseApplication.getInvoiceTypeNumList();

		adapter = new SetInvoiceTypeListAdapter(R.layout.item_set_voice_type,
				invoiceTypeNumList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		// An empty list gets a full-size empty placeholder, and the warning text appears only when
		// entries exist. timeWarn keeps that rule after later updates.
		if (invoiceTypeNumList.size() == 0) {
			View emptyView = getLayoutInflater().inflate(
					R.layout.view_load_empty, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			adapter.setEmptyView(emptyView);
		} else if (invoiceTypeNumList.size() > 0) {
			mTvTimeWarn.setVisibility(View.VISIBLE);
		}
		
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view,
					int position) {
				Bundle bundle;
				List<InvoicetypeListEntity> ml = adapter.getData();
				InvoicetypeListEntity entity = ml.get(position);

				mPosition = position;

				int userId = entity.getUserId();
				String userName = entity.getUserName();
				String money = entity.getMoney();
				count = entity.getCount();
				commodityId = entity.getCommodityId();

				// Only the tv_voice_type child opens the detail screen. The bundle's type "Online"
				// makes that screen lock the amount field.
				switch (view.getId()) {
				case R.id.tv_voice_type:
					bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putString("userName", userName);
					bundle.putInt("positionList", mPosition);
					bundle.putString("price", money);
					bundle.putString("type", "Online");
					bundle.putString("count", count);// 数量
					bundle.putString("commodityId", commodityId);
					startActivity(SetInvoiceTypeCountActivity.class, bundle);

					break;

				default:
					break;
				}

			}
		});

	}

	@OnClick(R.id.tv_back)
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 传参到服务器
	private void sendVoiceType(final int userId, final int position) {

		// Skips a position that is no longer in the list, for example after entries were removed.
		// With a list of 2 and position 2, nothing is sent.
		if (MyBaseApplication.getInvoiceTypeNumList().size() > position) {

			String pid = MyBaseApplication.getInvoiceTypeNumList().get(position)
					.getPid() + "";
			// resultStr must already be set by onDataSynEvent, because a switch on a null string
			// throws. This method is only called for "ok", so type ends up "1".
			switch (resultStr) {
			case "ok":
				type = "1";
				break;
			case "no":
				type = "0";
				break;

			default:
				break;
			}

			// Example: pid 7, commodityId "3" and count "2" give
			// decide_invoice_commodity_by_shop?pid=7&commodityId=3&count=2&type=1.
			String url = "decide_invoice_commodity_by_shop?pid=" + pid
					+ "&commodityId=" + commodityId + "&count=" + count
					+ "&type=" + type;
			mService.sendMsg(url, (byte) 0, (byte) 0)
					.done(new DoneCallback() {
						@Override
						public void onDone(Object msg) {
							showShortToast("操作成功!");
							// The list changes only after the server confirms; on failure
							// ErrorCallback handles the error and the list stays as it was.
							removeCashList(userId, position);
						}
					}).fail(new ErrorCallback(this));

		}
	}

	/**
	 * 更新列表
	 */
	private void removeCashList(int userId, int position) {

		// isEquals scans the whole list for the userId, so the entry at position is removed
		// whenever any entry carries that userId.
		if (isEquals(userId)) {
			MyBaseApplication.getInvoiceTypeNumList().remove(position);
		}
		MyBaseApplication.invoiceTypeNumList = MyBaseApplication
				.getInvoiceTypeNumList();
		adapter.setNewData(MyBaseApplication.invoiceTypeNumList);
		timeWarn();

		// This tag-15 message carries "PayOrderOk", so this activity's own tag-15 branch, which
		// needs "Online", does not react to it.
		EventBus.getDefault().post(new EventMsg<>("PayOrderOk", 15));
	}

	/**
	 * 判断ID是否相等
	 */
	private boolean isEquals(int userId) {

		boolean isequals = false;
		List<InvoicetypeListEntity> list = MyBaseApplication.getInvoiceTypeNumList();
		for (int i = 0; i < list.size(); i++) {
			if (userId == list.get(i).getUserId()) {
				isequals = true;
			}

		}
		return isequals;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(EventMsg event) {

		// Tag 6 is the reply from SetInvoiceTypeCountActivity. Its map stores userId and
		// positionList as boxed ints, so the int casts below depend on those keys being present.
		if (event.getMsg() != null && event.getTag() == 6) {

			Map getMap = (Map) event.getMsg();
			commodityId = (String) getMap.get("commodityId");
			resultStr = getMap.get("result").toString();
			getMap.get("price").toString();
			count = getMap.get("count").toString();
			int userId = (int) getMap.get("userId");
			String userName = getMap.get("userName").toString();
			int position = (int) getMap.get("positionList");
			// Only "ok" triggers a server request; "no" is received and dropped.
			switch (resultStr) {

			case "ok":
				sendVoiceType(userId, position);
				break;
			case "no":
				break;
			default:
				break;
			}

		} else if (event.getMsg() != null
				&& event.getTag() == 15
				&& StringUtils.equals("Online", event.getMsg()
						.toString())) {
			invoiceTypeNumList = MyBaseApplication.getInvoiceTypeNumList();
			adapter.setNewData(invoiceTypeNumList);
			adapter.notifyDataSetChanged();
			timeWarn();
		}
	}

	// 是否显示温馨提示的文字
	private void timeWarn() {
		// Reads the field list, which is reassigned on each "Online" tag-15 refresh.
		if (invoiceTypeNumList.size() == 0) {
			mTvTimeWarn.setVisibility(View.GONE);
		} else if (invoiceTypeNumList.size() > 0) {
			mTvTimeWarn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
