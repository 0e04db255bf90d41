// Stand-in for XPopup 1.8.x (com.lxj.xpopup): a popup laid over the activity's window.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    private PopupAnimator mAnimator;
    private boolean mAutoOpenSoftInput, mCreated;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
    }

    protected abstract int getImplLayoutId();

    public BasePopupView setOptions(PopupAnimator animator, boolean autoOpenSoftInput) {
        mAnimator = animator;
        mAutoOpenSoftInput = autoOpenSoftInput;
        return this;
    }

    /** Inflates getImplLayoutId() into itself and runs onCreate() the first time, then covers the window and runs onShow(). */
    public BasePopupView show() {
        if (getParent() != null) return this;
        if (!mCreated) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            mCreated = true;
            onCreate();
        }
        ViewGroup decor = (ViewGroup) activity().getWindow().getDecorView();
        // The popup covers the window with no dim layer, and a tap outside it does nothing. The
        // library by default shades the background and closes the popup on an outside tap.
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        if (mAnimator != null) mAnimator.animateShow(this);
        if (mAutoOpenSoftInput) {
            EditText input = firstInput(this);
            if (input != null) post(() -> {
                input.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
            });
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() == null) return;
        if (mAnimator != null) mAnimator.animateDismiss(this);
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    private Activity activity() {
        Context c = getContext();
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    private static EditText firstInput(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstInput(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Hooks for subclasses: after the content is inflated, each time it is shown, and after it is closed. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }
}
