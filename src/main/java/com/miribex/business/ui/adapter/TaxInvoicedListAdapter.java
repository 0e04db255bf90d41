/*
 * Binds invoice records to swipeable rows and keeps no list-kind state. It writes the title, the
 * price and the raw request and issue time strings, then registers the child-click targets. The
 * state code and the red-reversal id pick the label, icon and visible actions through showUI.
 * Swipe is set only in showUI, so it is enabled only for state "1" with a non-zero red id. A
 * closing switch on the process state sets the query button's text and the row background.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.view.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.baseapp.BaseApplication;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

public class TaxInvoicedListAdapter extends BaseQuickAdapter<InvoicedListEntity.DataBean, BaseViewHolder> {
    private String urlStr = "";

    public TaxInvoicedListAdapter(int layoutResId, List<InvoicedListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoicedListEntity.DataBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_money, item.getPrice() + "元");
        // Times are shown as stored, without reformatting; an empty value leaves the line's
        // previous text in place, and the issue line is never hidden here.
        if (!StringUtils.isEmpty(item.getTime())) {
            helper.setText(R.id.tv_date_creat, "申票时间: " + item.getTime());
        }

        if (!StringUtils.isEmpty(item.getKprq())) {
            helper.setText(R.id.tv_date_success, "开票时间: " + item.getKprq());
        }

        helper.addOnClickListener(R.id.bt_update);
        helper.addOnClickListener(R.id.bt_delete);
        helper.addOnClickListener(R.id.main);
        helper.addOnClickListener(R.id.tv_select_state);
        helper.addOnClickListener(R.id.bt_dowload_pdf);

        String state = item.getState();

        if (StringUtils.equals("3", item.getState())) {
            helper.setGone(R.id.tv_select_state, true);
        } else {
            helper.setGone(R.id.tv_select_state, false);
        }

        // State "2" has no branch of its own and shares the last label with every unlisted code.
        // State "1" with a red id of, say, 3 enables swipe, the red tag and the PDF button. With
        // red id 0, all three stay off and the delete button is hidden.
        if (StringUtils.equals(state, "0")) {

            showUI(helper, "开票中", R.mipmap.invoice_ing, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "1")) {
            if (item.getRedid() != 0) {
                showUI(helper, "已开票", R.mipmap.invoice_success, true, item.getRedid() != 0, false, true);
            } else {
                showUI(helper, "已开票", R.mipmap.invoice_success, false, item.getRedid() != 0, false, false);
            }

        } else if (StringUtils.equals(state, "3")) {
            showUI(helper, "票异常", R.mipmap.invoice_error, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "4")) {
            showUI(helper, "被红冲", R.mipmap.invoice_val, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "9")) {
            showUI(helper, "待红冲", R.mipmap.icon_wait_del, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "a")) {
            showUI(helper, "红冲中", R.mipmap.icon_wait_del, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "999")) {
            showUI(helper, "已处理", R.mipmap.icon_wait_del, false, item.getRedid() != 0, false, false);
        } else {
            showUI(helper, "未开票", R.mipmap.invoice_no_start, false, item.getRedid() != 0, false, false);
        }

        // Every case sets both the row background and the button text so recycled rows don't keep
        // another item's look; only process state 1 greys the row.
        switch (item.getProcessState()) {
            case 0:
                helper.setText(R.id.tv_select_state, "正在处理\n该条发票")
                        .setBackgroundColor(R.id.main, BaseApplication.getAppResources().getColor(R.color.white))
                        .setBackgroundRes(R.id.tv_select_state, R.drawable.boder_ok_titile);
                break;
            case 1:
                helper.setText(R.id.tv_select_state, "该条发票\n已被处理")
                        .setBackgroundColor(R.id.main, BaseApplication.getAppResources().getColor(R.color.gray_bg))
                        .setBackgroundRes(R.id.tv_select_state, R.drawable.boder_cancle);
                break;
            case 2:
                helper.setText(R.id.tv_select_state, "再次点击\n查询状态")
                        .setBackgroundColor(R.id.main, BaseApplication.getAppResources().getColor(R.color.white))
                        .setBackgroundRes(R.id.tv_select_state, R.drawable.boder_ok);
                break;
            default:
                helper.setText(R.id.tv_select_state, "点击查询\n该发票状态")
                        .setBackgroundColor(R.id.main, BaseApplication.getAppResources().getColor(R.color.white))
                        .setBackgroundRes(R.id.tv_select_state, R.drawable.boder_ok_titile);
                break;

        }
    }

    /**
     * Sets the label text and status icon, and takes swipe from isCanDelete. isRed, isShow and
     * isShowPDF decide whether the red tag, delete and PDF buttons are visible. The update button
     * is always made gone.
     */
    private void showUI(BaseViewHolder helper, String desc, int mipmap, boolean isCanDelete, boolean isRed, boolean isShow, boolean isShowPDF) {
        helper.setText(R.id.tv_invoice_flag, desc);
        helper.setBackgroundRes(R.id.iv_state, mipmap);

        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swiperefreshlayout);

        swipeMenuLayout.setSwipeEnable(isCanDelete);
        helper.setGone(R.id.tv_red_state, isRed);
        helper.setGone(R.id.bt_delete, isShow);
        helper.setGone(R.id.bt_dowload_pdf, isShowPDF);
        helper.setGone(R.id.bt_update, false);
    }

    private void setViewTxt(BaseViewHolder helper, String desc, boolean update, int mipmap) {
        helper.setText(R.id.tv_invoice_flag, desc);
        helper.setGone(R.id.bt_update, update);
        helper.setBackgroundRes(R.id.iv_state, mipmap);
    }

    /**
     * Requests a full rebind and records the given string in urlStr.
     */
    public void notifyDataSetChanged(String urlStr) {
        this.notifyDataSetChanged();
        this.urlStr = urlStr;
    }
}
