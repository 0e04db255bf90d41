/*
 * Binds invoice rows in a swipe-menu list. Each row shows the title, or 未知 when it is empty, the
 * price with 元, and the time, and registers agree, refund, delete and the row body as click
 * targets. The state and invoiceStatus values pick one display case. Each case sets the swipe, the
 * flag text, the state icon and the action buttons, then returns. Anything unmatched ends as 不可红冲
 * with swipe off.
 */
package com.miribex.business.ui.adapter;

import com.miribex.business.R;
import com.miribex.business.entity.InvoiceDelEntity;
import com.miribex.business.view.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

public class InvoiceDelListAdapter extends BaseQuickAdapter<InvoiceDelEntity.DataBean, BaseViewHolder> {

    public InvoiceDelListAdapter(int layoutResId, List<InvoiceDelEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceDelEntity.DataBean item) {
        if (!StringUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_name, item.getTitle());
        } else {
            helper.setText(R.id.tv_name, "未知");
        }
        helper.setText(R.id.tv_money, item.getPrice() + "元");
        helper.setText(R.id.tv_date, "" + item.getTime());
        helper.addOnClickListener(R.id.bt_agree);
        helper.addOnClickListener(R.id.bt_refound);
        helper.addOnClickListener(R.id.bt_delete);
        helper.addOnClickListener(R.id.main);

        String state = item.getState();
        String invoiceStatus = item.getInvoiceStatus();
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swiperefreshlayout);
        // tv_loye is hidden first and shown only in the invoiceStatus 5 case. Resetting it is
        // needed because recycled rows keep their previous visibility.
        helper.setGone(R.id.tv_loye, false);
        int lid = item.getLid();


        // The states a, 3 and 4 are checked before invoiceStatus, so they decide the row
        // regardless of it. For example, state 4 with invoiceStatus 1 shows 已红冲.
        if (StringUtils.equals("a", state)) {
            swipeMenuLayout.setSwipeEnable(false);
            setInvoiceShow(helper, false, "红冲中", false, R.mipmap.invoice_ing);
            return;
        } else if (StringUtils.equals(state, "3")) {
            swipeMenuLayout.setSwipeEnable(false);
            setInvoiceShow(helper, false, "发票异常", false, R.mipmap.invoice_error);
            return;
        } else if (StringUtils.equals(state, "4")) {
            swipeMenuLayout.setSwipeEnable(false);
            setInvoiceShow(helper, false, "已红冲", false, R.mipmap.invoice_val);
            return;
        }


        // Only state "2" can offer actions. Any invoiceStatus other than "1", "5" and "21" falls
        // through to the not-operable row below.
        if (StringUtils.equals("2", state)) {
            if (StringUtils.equals(invoiceStatus, "1")) {//待处理
                swipeMenuLayout.setSwipeEnable(true);

                if (lid == 0) {//lid为0时可删除,不为0则显示已经发出申请
                    helper.setGone(R.id.bt_delete, true);
                    // With lid 0, delete and refund show and agree is removed. With any other lid,
                    // delete is removed and both agree and refund show.
                    setInvoiceRed2(helper, "可红冲", R.mipmap.icon_wait_del);

                } else {
                    helper.setGone(R.id.bt_delete, false);
                    setInvoiceShow(helper, true, "待处理", true, R.mipmap.icon_shop_setting);
                }

                return;
            } else if (StringUtils.equals(invoiceStatus, "5")) {//已同意
                swipeMenuLayout.setSwipeEnable(false);
                setInvoiceShow(helper, false, "已同意", false, R.mipmap.list_ok);
                helper.setGone(R.id.tv_loye, true);
                return;
            } else if (StringUtils.equals(invoiceStatus, "21")) {
                // Swipe and delete are enabled here, but the agree and refund buttons are hidden.
                swipeMenuLayout.setSwipeEnable(true);
                // setGone with true makes the view visible. Here the delete button is shown while
                // agree and refund are removed.
                helper.setGone(R.id.bt_delete, true);
                setInvoiceShow(helper, false, "可红冲", false, R.mipmap.icon_wait_del);
                return;
            }
        }
        //不可操作
        swipeMenuLayout.setSwipeEnable(false);
        setInvoiceShow(helper, false, "不可红冲", false, R.mipmap.list_error);
    }

    /**
     * Used only for the state 2, invoiceStatus 1, lid 0 case. It removes agree and shows refund
     * through setVisible instead of setGone.
     */
    private void setInvoiceRed2(BaseViewHolder helper, String flagText, int drawableRes) {

        helper.setGone(R.id.bt_agree, false);

        helper.setText(R.id.tv_invoice_flag, flagText);

        helper.setVisible(R.id.bt_refound, true);

        helper.setBackgroundRes(R.id.iv_state, drawableRes);
    }

    /**
     * showAgree sets the agree button and showRefound the refund button: true shows it, false
     * removes it from layout.
     */
    private void setInvoiceShow(BaseViewHolder helper, boolean showAgree, String flagText, boolean showRefound, int backResId) {
        // The delete button and the swipe setting are left to the caller.
        helper.setGone(R.id.bt_agree, showAgree);

        helper.setText(R.id.tv_invoice_flag, flagText);

        helper.setGone(R.id.bt_refound, showRefound);

        helper.setBackgroundRes(R.id.iv_state, backResId);
    }
}
