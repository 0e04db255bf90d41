/*
 * Builds and tracks one loading dialog in static fields shared by every screen. Showing a new
 * dialog first dismisses the old one, showDialogProgress changes its label, and
 * cancelDialogForLoading dismisses it and drops both references.
 */
package com.easy.common.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的加载对话框 (主线程调用)
 */
public class AnimationLoadingDialog {

    /**
     * Both fields are null whenever no dialog is tracked, which is what showDialogProgress and
     * cancelDialogForLoading check.
     */
    private static Dialog mLoadingDialog;
    private static TextView mTextView;

    public static Dialog showDialogForLoading(Activity context) {
        // Dismissing any earlier dialog first keeps at most one loading dialog tracked at a time.
        cancelDialogForLoading();
        float density = context.getResources().getDisplayMetrics().density;
        // Padding and corner radius are dp values scaled by screen density; at density 2.0, 16 dp
        // becomes 32 px of padding and the label gets 16 px of top spacing.
        int pad = (int) (16 * density);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setPadding(0, pad / 2, 0, 0);
        mTextView.setText("加载中...");
        layout.addView(mTextView);
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the rounded translucent layout show.
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On a finishing activity the dialog is still built, stored and returned, but not shown; a
        // later cancel clears it the same way.
        if (!context.isFinishing()) {
            mLoadingDialog.show();
        }
        return mLoadingDialog;
    }

    /**
     * 更新正在显示的加载框的文字
     */
    public static void showDialogProgress(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public static void cancelDialogForLoading() {
        // Dismissal is tried only while the dialog is showing. The fields are cleared whether or
        // not dismiss succeeded, so the next show starts fresh.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所属界面已销毁
            }
        }
        mLoadingDialog = null;
        mTextView = null;
    }
}
