/*
 * Binds InvoicetypeListEntity items to rows showing the user name and the money amount with the 元
 * suffix, and routes taps on tv_voice_type to the adapter's item-child click listener.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.InvoicetypeListEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SetInvoiceTypeListAdapter extends BaseQuickAdapter<InvoicetypeListEntity, BaseViewHolder> {
    public SetInvoiceTypeListAdapter(int layoutResId, List<InvoicetypeListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoicetypeListEntity item) {
        helper.setText(R.id.tv_name, item.getUserName());
        helper.setText(R.id.tv_money, item.getMoney() + "元");
        helper.addOnClickListener(R.id.tv_voice_type);
    }
}
