/*
 * Binds cash-payment entries to rows showing a name and a time, with a confirm button whose clicks
 * go to the adapter's item-child click listener.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.SetCashEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

public class SetCashPayAdapter extends BaseQuickAdapter<SetCashEntity, BaseViewHolder> {

    public SetCashPayAdapter(int layoutResId, List<SetCashEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SetCashEntity item) {
        helper.addOnClickListener(R.id.bt_cash_ok);
        // Fields are written only when non-empty, so an empty name or time leaves whatever text
        // the recycled view already holds.
        if (!StringUtils.isEmpty(item.getUserName())) {
            helper.setText(R.id.tv_cash_name, item.getUserName());
        }

        if (!StringUtils.isEmpty(item.getTime())) {
            helper.setText(R.id.tv_time, item.getTime());
        }
    }
}
