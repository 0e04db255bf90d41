// Stand-in for XPopup 1.8.x (com.lxj.xpopup): no motion, the popup appears and leaves at once.
package com.lxj.xpopup.animator;

import android.view.View;

public class EmptyAnimator extends PopupAnimator {
    @Override
    public void animateShow(View target) {
        target.animate().cancel();
        target.setAlpha(1f);
    }

    @Override
    public void animateDismiss(View target) {
        target.animate().cancel();
        target.setAlpha(0f);
    }
}
