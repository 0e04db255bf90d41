/*
 * Binds entries that carry a bitmap and a label into list rows, putting the bitmap in nearImg and
 * the label text in xxtest.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.NearImgEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NearbyImgAdapter extends BaseQuickAdapter<NearImgEntity, BaseViewHolder> {
    public NearbyImgAdapter(int layoutResId, List<NearImgEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearImgEntity item) {

        helper.setImageBitmap(R.id.nearImg, item.getBitmap())
                .setText(R.id.xxtest, item.getLable());
    }
}
