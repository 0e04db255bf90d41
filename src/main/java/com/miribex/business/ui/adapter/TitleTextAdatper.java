/*
 * Binds each title record into a list row by writing its title, customer code and address into
 * three text views, with no check for empty values and no hiding.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.TitleEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TitleTextAdatper extends BaseQuickAdapter<TitleEntity.DataBean, BaseViewHolder> {

    public TitleTextAdatper(int layoutResId, List<TitleEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleEntity.DataBean item) {
        // 设置文本
        helper.setText(R.id.tv_name, item.getTitle());
        // Values are written as they are, so a null or "无" value reaches the view unchanged.
        helper.setText(R.id.tv_tax, item.getCustomercode());
        helper.setText(R.id.tv_address, item.getAddress());

    }

}
