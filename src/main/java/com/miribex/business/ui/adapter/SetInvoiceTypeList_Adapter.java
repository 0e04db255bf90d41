/*
 * Binds invoice records to rows with the user name, the price with the 元 suffix and the raw time
 * string, and registers tv_voice_type as a clickable child so taps reach the adapter's item-child
 * click listener.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.InvoicedListEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SetInvoiceTypeList_Adapter extends BaseQuickAdapter<InvoicedListEntity.DataBean, BaseViewHolder> {
    public SetInvoiceTypeList_Adapter(int layoutResId, List<InvoicedListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoicedListEntity.DataBean item) {
        helper.setText(R.id.tv_name, item.getUserName());
        helper.setText(R.id.tv_money, item.getPrice() + "元");
        helper.setText(R.id.tv_time, item.getTime());
        helper.addOnClickListener(R.id.tv_voice_type);
    }
}
