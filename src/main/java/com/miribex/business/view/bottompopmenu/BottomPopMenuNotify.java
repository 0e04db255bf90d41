/*
 * Shows a list of notification entries in a cancelable, title-less dialog centered on screen and
 * sized from the screen dimensions. The constructor builds the dialog window first and then wires
 * its content views, because the list and close button are looked up inside the dialog's inflated
 * layout. The caller's list feeds a vertical RecyclerView with dividers and a slide-in animation,
 * and show() simply displays the prepared dialog.
 */
package com.miribex.business.view.bottompopmenu;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miribex.business.R;
import com.miribex.business.entity.NotifyEntity;
import com.miribex.business.ui.adapter.NotificationAdapter;
import com.miribex.business.view.timeSelector.ScreenUtil;

import java.util.List;

public class BottomPopMenuNotify {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private Dialog seletorDialog;
    private TextView tv_close;
    private NotificationAdapter adatper;
    private List<NotifyEntity.DataBean> lists;

    public BottomPopMenuNotify(Context mContext, List<NotifyEntity.DataBean> lists) {
        this.mContext = mContext;
        this.lists = lists;
        // Must run before initView, which calls findViewById on seletorDialog and would hit a null
        // dialog otherwise.
        initDialog();
        initView();
    }

    private void initView() {
        mRecyclerView = seletorDialog.findViewById(R.id.recycler_view);
        tv_close = seletorDialog.findViewById(R.id.tv_close);
        // Dismissing only hides the dialog, so show() can display it again with the same views and
        // adapter.
        tv_close.setOnClickListener(view -> seletorDialog.dismiss());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adatper = new NotificationAdapter(R.layout.item_notify, lists);
        adatper.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The slide-in animation plays only the first time each item appears, not when it is
        // scrolled back into view.
        adatper.isFirstOnly(true);
        mRecyclerView.setAdapter(adatper);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

    }


    public void show() {
        seletorDialog.show();
    }

    private void initDialog() {
        // Keeps the dialog from being built twice for the same instance.
        if (seletorDialog == null) {
            seletorDialog = new Dialog(mContext, R.style.time_dialog);
            seletorDialog.setCancelable(true);
            seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seletorDialog.setContentView(R.layout.dialog_center);

            Window window = seletorDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            //获得dialog的window窗口
            WindowManager.LayoutParams lp = window.getAttributes();
            //获得window窗口的属性
            int screenWidth = ScreenUtil.getInstance(mContext).getScreenWidth();
            int screenHeight = ScreenUtil.getInstance(mContext).getScreenHeight();

            // Truncating cast: on a 1080x1920 screen the dialog becomes 972 px wide and 1152 px
            // tall.
            lp.width = (int) (screenWidth * 0.9F);
            lp.height = (int) (screenHeight * 0.6F);
            // Writing the attributes back is what applies the new width and height to the window.
            window.setAttributes(lp);

        }
    }

}
