/*
 * Renders default goods rows with name, unit and tax rate like the goods list adapter. It exposes
 * only the bt_quit button as a child click target.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.GoodsMageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsMagerDefuatAdapter extends BaseQuickAdapter<GoodsMageBean.DataBean, BaseViewHolder> {
    public GoodsMagerDefuatAdapter(int layoutResId, List<GoodsMageBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsMageBean.DataBean item) {
        helper.setText(R.id.default_name, "" + item.getName());
        helper.setText(R.id.default_size, "" + item.getUnit());
        helper.setText(R.id.default_tax, "" + item.getTaxrate());
        // Only the quit button reports child clicks. Name, unit and tax fields are display only.
        helper.addOnClickListener(R.id.bt_quit);
    }

}
