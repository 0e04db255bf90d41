// Stand-in for XPopup 1.8.x (com.lxj.xpopup): the popup builder.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private PopupAnimator mAnimator;
        private boolean mAutoOpenSoftInput;

        /**
         * The context is ignored here, whereas XPopup's own Builder keeps it for the popup.
         */
        public Builder(Context context) {
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            mAutoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder customAnimator(PopupAnimator animator) {
            mAnimator = animator;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView.setOptions(mAnimator, mAutoOpenSoftInput);
        }
    }
}
