/*
 * Binds payment records to list rows. Each row shows the time of day with an invoice status, a
 * payment-channel label, the payer's name and phone number, the amount, and a paid or unpaid icon
 * chosen from the record state.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.RecoderListEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;

import java.util.List;

public class RecordAdapterNew extends BaseQuickAdapter<RecoderListEntity.DataBean, BaseViewHolder> {
    /**
     * Holds only the formatted time of the most recently bound item; it is overwritten on every
     * bind.
     */
    private String positionAccdate;

    public RecordAdapterNew(int layoutResId, List<RecoderListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecoderListEntity.DataBean item) {
        positionAccdate = TimeUtil.getStringByFormat(item.getTime(), TimeUtil.dateFormatYMDHMS);
        // substring(11) drops the first 11 characters, so a 19-character formatted value keeps its
        // last 8; a string shorter than 11 characters throws StringIndexOutOfBoundsException.
        String timeStr = positionAccdate.substring(11, positionAccdate.length());
        String state = item.getInvoiceState();
        // Codes other than "1", "2", "4" and "9" all get the last label.
        if (StringUtils.equals(state, "2")) {
            helper.setText(R.id.tv_tel_num, timeStr + " -- 未开票");
        } else if (StringUtils.equals(state, "4")) {
            helper.setText(R.id.tv_tel_num, timeStr + " -- 已红冲");
        } else if (StringUtils.equals(state, "9")) {
            helper.setText(R.id.tv_tel_num, timeStr + " -- 等待红冲");
        } else if (StringUtils.equals(state, "1")) {
            helper.setText(R.id.tv_tel_num, timeStr + " -- 已开票");
        } else {
            helper.setText(R.id.tv_tel_num, timeStr + " -- 开票中");
        }

        String type = item.getPayType();

        // A switch on a null String throws NullPointerException, so getPayType() must not return
        // null; codes other than the three listed show the unknown label.
        switch (type) {
            case "CASH":
                helper.setText(R.id.tv_money_type, "现金支付");
                break;
            case "CCB":
                helper.setText(R.id.tv_money_type, "建行支付");
                break;
            case "UP":
                helper.setText(R.id.tv_money_type, "银联支付");
                break;
            default:
                helper.setText(R.id.tv_money_type, "未知");
                break;
        }

        helper.setText(R.id.tv_name, item.getUserName() + " | " + item.getMobilenum());
        helper.setText(R.id.tv_money, item.getPrice() + "元");

        // Only the state "PI" selects the pay_no icon; every other value, including an empty one,
        // gets pay_ok.
        if (StringUtils.equals(item.getState(), "PI")) {
            helper.setBackgroundRes(R.id.iv_pay_flag, R.mipmap.pay_no);
        } else {
            helper.setBackgroundRes(R.id.iv_pay_flag, R.mipmap.pay_ok);
        }

    }
}
