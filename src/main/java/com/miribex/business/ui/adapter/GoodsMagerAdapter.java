/*
 * Shows each goods item's name, unit and tax rate, and registers its set and delete buttons as
 * child click targets for the adapter's child click listener.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.GoodsMageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsMagerAdapter extends BaseQuickAdapter<GoodsMageBean.DataBean,BaseViewHolder> {


    public GoodsMagerAdapter(int layoutResId, List<GoodsMageBean.DataBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsMageBean.DataBean item) {
        // Concatenating with an empty string turns a null field into the text null instead of
        // throwing.
        helper.setText(R.id.default_name,""+item.getName());
        helper.setText(R.id.default_size,""+item.getUnit());
        helper.setText(R.id.default_tax,""+item.getTaxrate());

        helper.addOnClickListener(R.id.bt_set);
        helper.addOnClickListener(R.id.bt_delete);
    }
}
