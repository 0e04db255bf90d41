/*
 * Binds invoice records to swipeable list rows. Each bind writes the title, the price and the
 * request and issue times, then registers the child-click targets. It then maps the state code and
 * the red-reversal id to a status label, an icon and a set of visible actions. The list kind
 * stored by notifyDataSetChanged(String, String) is read on every bind, so rows differ between
 * "MyselfInvoiceList", "WaitingRedList" and any other value. A closing switch on the process state
 * sets the query button's text and the row background.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.view.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.baseapp.BaseApplication;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;

import java.util.List;

public class InvoicedListAdapter extends BaseQuickAdapter<InvoicedListEntity.DataBean, BaseViewHolder> {
    private String urlStr = "";
    /**
     * Empty until notifyDataSetChanged(String, String) runs, so before that every row takes the
     * branches meant for neither named list kind.
     */
    private String typeClass = "";

    public InvoicedListAdapter(int layoutResId, List<InvoicedListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoicedListEntity.DataBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_money, item.getPrice() + "元");
        helper.setText(R.id.tv_date_creat, "申票时间: " + TimeUtil.getStringByFormat(TimeUtil.getDateByFormat(item.getTime(), TimeUtil.dateFormatYMDHM), TimeUtil.dateFormatYMDHM));
        // Both branches set visibility because row views are recycled; without the else, a row
        // with no issue date would keep the previous item's issue line.
        if (!StringUtils.isEmpty(item.getKprq())) {
            helper.setText(R.id.tv_date_success, "出票时间: " + TimeUtil.getStringByFormat(TimeUtil.getDateByFormat(item.getKprq(), TimeUtil.dateFormatYMDHM), TimeUtil.dateFormatYMDHM));
            helper.setGone(R.id.tv_date_success, true);
        } else {
            helper.setGone(R.id.tv_date_success, false);
        }
        // Registered clicks are delivered to the adapter's item-child click listener; bt_update is
        // registered even though showUI makes it gone on every bind.
        helper.addOnClickListener(R.id.bt_update);
        helper.addOnClickListener(R.id.bt_delete);
        helper.addOnClickListener(R.id.main);
        helper.addOnClickListener(R.id.tv_select_state);
        helper.addOnClickListener(R.id.bt_dowload_pdf);

        String state = item.getState();
        int isRedWash = item.getRedid();
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swiperefreshlayout);
        // This first swipe setting is replaced by the one in showUI below. For example, state "a"
        // in "WaitingRedList" is disabled here, but showUI then enables it.
        if (StringUtils.equals(typeClass, "MyselfInvoiceList")) {
            if (StringUtils.equals(state, "1") || StringUtils.equals(state, "4")) {
                swipeMenuLayout.setSwipeEnable(true);
            } else {
                swipeMenuLayout.setSwipeEnable(false);
            }
        } else if (StringUtils.equals(typeClass, "WaitingRedList")) {
            if (StringUtils.equals(state, "1") && isRedWash != 0) {
                swipeMenuLayout.setSwipeEnable(true);
            } else {
                swipeMenuLayout.setSwipeEnable(false);
            }
        } else {
            swipeMenuLayout.setSwipeEnable(false);
        }

        if (StringUtils.equals("3", item.getState())) {
            helper.setGone(R.id.tv_select_state, true);
        } else {
            helper.setGone(R.id.tv_select_state, false);
        }

        // Only "1" and "a" can enable swipe. For state "1" with red id 7, swipe, the red tag and
        // PDF are on and delete is hidden. With red id 0 in "MyselfInvoiceList", swipe and delete
        // are on. With red id 0 in any other list, swipe is off and delete is shown. Unlisted
        // codes fall to the last branch.
        if (StringUtils.equals(state, "0")) {
            showUI(helper, "开票中", R.mipmap.invoice_ing, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "1")) {
            if (item.getRedid() != 0) {
                showUI(helper, "已开票", R.mipmap.invoice_success, true, item.getRedid() != 0, false, true);
            } else {
                if (StringUtils.equals(typeClass, "MyselfInvoiceList")) {
                    showUI(helper, "已开票", R.mipmap.invoice_success, true, item.getRedid() != 0, true, false);
                } else {
                    showUI(helper, "已开票", R.mipmap.invoice_success, false, item.getRedid() != 0, true, false);
                }
            }

        } else if (StringUtils.equals(state, "2")) {
            showUI(helper, "未开票", R.mipmap.invoice_no_start, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "3")) {
            showUI(helper, "票异常", R.mipmap.invoice_error, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "4")) {
            showUI(helper, "被红冲", R.mipmap.invoice_val, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "9")) {
            showUI(helper, "待红冲", R.mipmap.icon_wait_del, false, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "a")) {
            showUI(helper, "红冲中", R.mipmap.invoice_ing, true, item.getRedid() != 0, false, false);
        } else if (StringUtils.equals(state, "999")) {
            showUI(helper, "已处理", R.mipmap.icon_wait_del, false, item.getRedid() != 0, false, false);
        } else {
            showUI(helper, "待开票", R.mipmap.invoice_wait, false, item.getRedid() != 0, false, false);
        }

        // Each case sets both the row background and the button text so a recycled row never keeps
        // another item's look; only process state 1 greys the row, and any value other than 0, 1
        // or 2 gets the default prompt.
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
     * desc goes to the status label and mipmap becomes the status icon's background. isCanDelete
     * sets the swipe state that remains after convert. isRed, isShow and isShowPDF make the red
     * tag, the delete button and the PDF button visible (true) or gone (false). The update button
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

    /**
     * Requests a full rebind and stores the list kind read by convert; within this adapter, the
     * list kind changes only through this overload.
     */
    public void notifyDataSetChanged(String urlStr, String typeClass) {
        this.notifyDataSetChanged();
        this.urlStr = urlStr;
        this.typeClass = typeClass;
    }
}
