/*
 * Binds each title record into a list row with its title, customer code, address and bank info.
 * Each field is shown only when it has text other than "无" and is collapsed otherwise. The four
 * fields are tested separately, so a row can show any subset of them.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.TitleEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

public class TitleText2Adatper extends BaseQuickAdapter<TitleEntity.DataBean, BaseViewHolder> {

    public TitleText2Adatper(int layoutResId, List<TitleEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleEntity.DataBean item) {
        // 设置文本，空值或"无"时隐藏
        if (!StringUtils.isEmpty(item.getTitle()) && !"无".equals(item.getTitle())) {
            helper.setVisible(R.id.tv_name, true);
            helper.setText(R.id.tv_name, item.getTitle());
        }else {
            // setGone with false sets the view to GONE, so it takes no space, unlike
            // setVisible(false), which only makes it invisible.
            helper.setGone(R.id.tv_name, false);
        }

        if (!StringUtils.isEmpty(item.getCustomercode()) && !"无".equals(item.getCustomercode())) {
            helper.setVisible(R.id.tv_tax, true);
            helper.setText(R.id.tv_tax, item.getCustomercode());
        }else {
            helper.setGone(R.id.tv_tax, false);
        }

        if (!StringUtils.isEmpty(item.getAddress()) && !"无".equals(item.getAddress())) {
            helper.setVisible(R.id.tv_address, true);
            helper.setText(R.id.tv_address, item.getAddress());
        }else {
            helper.setGone(R.id.tv_address, false);
        }

        if (!StringUtils.isEmpty(item.getBankinfo()) && !"无".equals(item.getBankinfo())) {
            helper.setVisible(R.id.tv_bank, true);
            helper.setText(R.id.tv_bank, item.getBankinfo());
        }else {
            helper.setGone(R.id.tv_bank, false);
        }

    }

}
