// Stand-in for XPopup 1.8.x (com.lxj.xpopup): how a popup appears and leaves.
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public abstract void animateShow(View target);

    public abstract void animateDismiss(View target);
}
