// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui): QMUIDialog and its message dialog builder.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIDialog extends Dialog {
    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /** A dialog that shows one message; a tap outside it or Back closes it. */
    public static class MessageDialogBuilder {
        private final Context mContext;
        private CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            mContext = context;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public QMUIDialog show() {
            QMUIDialog dialog = new QMUIDialog(mContext);
            TextView text = new TextView(mContext);
            // The styling here is fixed (24 dp padding, 16 sp dark grey text, white 8 dp rounded
            // corners), whereas QMUI takes it from its theme attributes.
            int pad = QMUIDisplayHelper.dp2px(mContext, 24);
            text.setPadding(pad, pad, pad, pad);
            text.setTextSize(16);
            text.setTextColor(Color.DKGRAY);
            text.setText(mMessage);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(QMUIDisplayHelper.dp2px(mContext, 8));
            text.setBackground(bg);
            dialog.setContentView(text);
            dialog.show();
            return dialog;
        }
    }
}
