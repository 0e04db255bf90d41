/*
 * Binds grid entries to cells with an icon, a name and a badge. A zero count shows no badge, and a
 * non-zero count on the entry with id 0 shows only the flag view. Any other non-zero count shows
 * the number, for example "3" for a count of 3.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.GridViewEnty;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecyclerGridViewAdapter extends BaseQuickAdapter<GridViewEnty, BaseViewHolder> {
    public RecyclerGridViewAdapter(int layoutResId, List<GridViewEnty> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GridViewEnty item) {
        helper.setBackgroundRes(R.id.iv_img, item.getImg());
        helper.setText(R.id.tv_name, item.getName());
        // Reset first because cells are recycled and only the id-0 branch sets this view again.
        helper.setGone(R.id.tv_red_flag, false);
        int num = item.getNum();
        if (num == 0) {
            helper.setGone(R.id.tv_red, false);
        } else {
            if (item.getId() == 0) {
                helper.setGone(R.id.tv_red_flag, true);
                helper.setGone(R.id.tv_red, false);
            } else {
                helper.setGone(R.id.tv_red, true);
                helper.setText(R.id.tv_red, num + "");
            }

        }


    }
}
