// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui): a popup anchored to a view.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class QMUIPopup {
    public static final int DIRECTION_TOP = 0, DIRECTION_BOTTOM = 1, DIRECTION_NONE = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;

    protected final Context mContext;
    protected final PopupWindow mWindow;
    private int mDirection;

    public QMUIPopup(Context context, int direction) {
        mContext = context;
        mDirection = direction;
        mWindow = new PopupWindow(context);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // The popup is a plain white rectangle with no arrow. The library's popup is a rounded
        // bubble with an arrow that points at the anchor.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAnimStyle(int animStyle) {
        // Growing from the centre is what the platform's dialog animation does; -1 keeps the default drop-down one.
        mWindow.setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
    }

    public void setPreferredDirection(int direction) {
        mDirection = direction;
    }

    /** Shows the popup centred under the anchor, or above it for DIRECTION_TOP. */
    public void show(View anchor) {
        int x = (anchor.getWidth() - mWindow.getWidth()) / 2;
        int y = mDirection == DIRECTION_TOP ? -anchor.getHeight() - mWindow.getHeight() : 0;
        mWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
