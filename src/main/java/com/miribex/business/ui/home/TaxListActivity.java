/*
 * Monthly tax statement screen: a yyyy-MM month from the intent becomes a JSON criteria query, and
 * two requests go out one after the other, self-issued invoices first and then consumer invoices.
 * Only when both succeed are their rows appended to one shared list, which showList totals and
 * hands to the adapter. A failure of either request goes to ErrorCallback and adds no rows.
 */
package com.miribex.business.ui.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.Criteria;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.ui.adapter.TaxInvoicedListAdapter;
import com.miribex.business.utils.DnCommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 对税单: the self-issued and consumer invoices of the extra "month" (yyyy-MM), with the month's
 * total and count of issued (1) and red-reversed (4) invoices, as InvoicedListActivity's search.
 */
public class TaxListActivity extends IBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_warn)
    TextView tvWarn;
    @BindView(R.id.lv_content)
    RecyclerView recyclerView;

    private TaxInvoicedListAdapter mAdapter;
    /**
     * Shared with the adapter from construction; rows from both replies pile up here, self-issued
     * first, with no de-duplication.
     */
    private List<InvoicedListEntity.DataBean> mListAll = new ArrayList<>();
    private String month;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tax_invoice_list;
    }

    @Override
    public void initView() {
        month = getIntent().getStringExtra("month");
        tvTitle.setText("对税单");
        tvRight.setText(month);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TaxInvoicedListAdapter(R.layout.item_invoiced, mListAll);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        try {
            // Built before the first request so that the nested callback only captures a finished
            // string.
            String consumerUrl = monthQuery("query_shop_invoice?");
            startProgressDialog();
            // The consumer request is sent only after the self-invoice reply succeeds, so both
            // replies are at hand when rows are added, and the dialog is stopped only on that
            // double success.
            mService.sendMsg(monthQuery("query_shop_self_invoice?"), (byte) 0, (byte) 0).done(self ->
                    mService.sendMsg(consumerUrl, (byte) 0, (byte) 0).done(consumer -> {
                        stopProgressDialog();
                        addRows(self);
                        addRows(consumer);
                        showList();
                    }).fail(new ErrorCallback(this))
            ).fail(new ErrorCallback(this));
        } catch (JsonProcessingException e) {
            // The error is only logged, and the list stays empty.
            e.printStackTrace();
        }
    }

    /**
     * The date search of InvoicedListActivity under 所有票 over the whole month, e.g. 2020-02 gives
     * i.time between "2020-02-01 00:00:00" and "2020-02-29 23:59:59.999"; consumers' only state 1.
     */
    private String monthQuery(String url) throws JsonProcessingException {
        Calendar calendar = Calendar.getInstance();
        // Points the calendar at the parsed month so that getActualMaximum gives that month's
        // length, 28 to 31, with leap years included.
        calendar.setTime(TimeUtil.getDateByFormat(month, TimeUtil.dateFormatYM));
        Criteria criteria = new Criteria();
        criteria.setOrderBy("i.time");
        criteria.setIsDesc(true);
        criteria.addCriterion("i.time", "between", month + "-01 00:00:00",
                month + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + " 23:59:59.999");
        // Only the consumer query gets a state criterion; the self-invoice query carries none.
        if (StringUtils.equals("query_shop_invoice?", url)) {
            criteria.addCriterion("state", "=", "1");
        }
        // The criteria are serialized by Jackson and appended after "criteria=" with no URL
        // encoding.
        return url + "criteria=" + new ObjectMapper().writeValueAsString(criteria);
    }

    private void addRows(Object response) {
        // A null bean or a null data list adds no rows instead of failing.
        InvoicedListEntity bean = JsonUtils.fromJson(response.toString(), InvoicedListEntity.class);
        if (bean != null && bean.getData() != null) {
            mListAll.addAll(bean.getData());
        }
    }

    private void showList() {
        double sum = 0.0;
        int num = 0;
        for (InvoicedListEntity.DataBean bean : mListAll) {
            // Only states "1" and "4" are counted and summed, and rows in other states are listed
            // but left out; e.g. prices 10.5 (state 1), 2.5 (state 4) and 3 (state 2) give sum
            // 13.0 and count 2.
            if (StringUtils.equals(bean.getState(), "1") || StringUtils.equals(bean.getState(), "4")) {
                // BigDecimal-based addition avoids binary drift such as 0.1 + 0.2 giving
                // 0.30000000000000004.
                sum = DnCommonUtils.add(sum, bean.getPrice());
                num++;
            }
        }
        // The double is concatenated as it is, so 13.0 shows as "13.0" and not with two decimals.
        tvWarn.setText("开票总额￥" + sum + " 数量" + num);
        // The empty view is set only when neither reply had rows; the same list object is then
        // passed back to the adapter.
        if (mListAll.isEmpty()) {
            View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdapter.setEmptyView(view);
        }
        mAdapter.setNewData(mListAll);
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
