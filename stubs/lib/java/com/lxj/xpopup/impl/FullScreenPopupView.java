// Stand-in for XPopup 1.8.x (com.lxj.xpopup): a popup that fills the window.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public abstract class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
        setClickable(true);
    }
}
