/*
 * Lists invoice types by name, each with a radio button whose checked state mirrors the item's
 * selected flag. convert fills in the name, then onBindViewHolder sets the radio after the base
 * binding has run.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.InvoiceTypeList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VoiceTypeChooseAdapter extends BaseQuickAdapter<InvoiceTypeList, BaseViewHolder> {
    List<InvoiceTypeList> mDatas = new ArrayList<>();

    public VoiceTypeChooseAdapter(int layoutResId, List<InvoiceTypeList> data) {
        super(layoutResId, data);
        // mDatas holds the same list object that the base adapter was given, so changes to an
        // item's selected flag show on the next bind.
        mDatas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceTypeList item) {
        helper.setText(R.id.tv_voice_type_name, item.getName());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        super.onBindViewHolder(baseViewHolder, i);
        if (mDatas.get(i).isSelected()) {
            baseViewHolder.setChecked(R.id.rb_invoice_type, true);
        } else {
            baseViewHolder.setChecked(R.id.rb_invoice_type, false);
        }
    }
}
