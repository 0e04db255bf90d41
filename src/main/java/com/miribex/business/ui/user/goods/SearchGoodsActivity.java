/*
 * Search flow: the typed name is trimmed and checked, the request runs under a progress dialog,
 * and the reply replaces both mList and the adapter data, so click positions always index the rows
 * on screen. Pick mode is decided once in initView from the extras.
 */
package com.miribex.business.ui.user.goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.utils.ClearEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Commodity code search: sends the extra "seachUrl" (default query_commodity_list?name=) with the
 * typed name. Opened with seachUrl (from AddGoodsActivity), a tap posts the row's code as
 * EventMsg tag 42 and closes; without it (from GoodsManageActivity) the list is only shown.
 */
public class SearchGoodsActivity extends IBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    ClearEditText etName;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The encoded name is appended directly after this string, so an override has to end ready for
     * the value, as the default does with "name=".
     */
    private String seachUrl = "query_commodity_list?name=";
    /**
     * True only when the extras hold a non-null seachUrl; a missing extra or a null value keeps
     * the default URL and browsing mode.
     */
    private boolean isPick;
    private List<CodeBean.DataBean> mList = new ArrayList<>();
    private BaseQuickAdapter<CodeBean.DataBean, BaseViewHolder> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_goods;
    }

    @Override
    public void initView() {
        tvTitle.setText("商品编码");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("seachUrl") != null) {
            seachUrl = bundle.getString("seachUrl");
            isPick = true;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<CodeBean.DataBean, BaseViewHolder>(R.layout.item_search_goods, mList) {
            @Override
            protected void convert(BaseViewHolder helper, CodeBean.DataBean item) {
                helper.setText(R.id.tv_name, item.name).setText(R.id.tv_code, item.code);
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isPick) {
                // position indexes mList, which is the list last given to setNewData, so it
                // matches the row that was tapped.
                EventBus.getDefault().post(new EventMsg<>(mList.get(position).code, 42));
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.tv_back, R.id.tv_seach})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_seach:
                String name = etName.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected with a toast before any
                // dialog or request.
                if (StringUtils.isEmpty(name)) {
                    showShortToast("商品名称不能为空！");
                    break;
                }
                startProgressDialog();
                // Encoded as UTF-8 form data, so spaces become "+".
                String url = seachUrl + DnCommonUtils.urlEncode(name);
                mService.sendMsg(url, (byte) 0, (byte) 0).done(result -> {
                    stopProgressDialog();
                    CodeBean bean = JsonUtils.fromJson(result.toString(), CodeBean.class);
                    // A reply with no bean or no data becomes an empty list, which clears the
                    // adapter and triggers the not-found toast; mList is reassigned rather than
                    // filled, which is why the click handler reads the field.
                    mList = bean != null && bean.data != null ? bean.data : new ArrayList<>();
                    mAdapter.setNewData(mList);
                    if (mList.isEmpty()) {
                        showShortToast("没有找到相关商品！");
                    }
                }).fail(new ErrorCallback(this));
                break;
        }
    }

    /** query_commodity_list reply: data[] of {code, name}. */
    static class CodeBean {
        /**
         * Null when the reply carries no data; the search handler treats that as an empty result.
         */
        private List<DataBean> data;

        /**
         * The fields are private, but the enclosing activity reads item.name and item.code
         * directly, which Java allows between nested and enclosing classes.
         */
        static class DataBean {
            private String code;
            private String name;
        }
    }
}
