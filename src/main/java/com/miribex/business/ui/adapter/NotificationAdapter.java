/*
 * Binds notification entries to list rows, showing each entry's content and start time.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.NotifyEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NotificationAdapter extends BaseQuickAdapter<NotifyEntity.DataBean, BaseViewHolder> {
    public NotificationAdapter(int layoutResId, List<NotifyEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyEntity.DataBean item) {
        helper.setText(R.id.tv_name, item.getContent())
                .setText(R.id.tv_time, item.getStartTime());
        // getContentType() is dereferenced without a null check, so each item must carry a
        // non-null content type or binding throws NullPointerException.
        if (!item.getContentType().isEmpty()) {
            if (item.getContentType().equals("URL")) {

            }
        }

    }
}
