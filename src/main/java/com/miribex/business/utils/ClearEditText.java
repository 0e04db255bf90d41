/*
 * Edit text with a clear icon: every event that can change whether the icon shows (focus, text,
 * enabled state, setClearIcon) recomputes it in updateClearIcon, and a touch released over the
 * right padding empties the text. The icon goes in the right compound-drawable slot, and any left,
 * top and bottom drawables are kept.
 */
package com.miribex.business.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miribex.business.R;

/**
 * 带清除按钮的输入框: 获得焦点且有内容时右侧显示清除图标, 点击清空
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private boolean mClearEnabled = true;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.clear_edit_text_icon);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // icon would take up no space.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    /**
     * 是否允许显示清除图标
     */
    public void setClearIcon(boolean visible) {
        mClearEnabled = visible;
        updateClearIcon();
    }

    private void updateClearIcon() {
        // onTextChanged runs from the super constructor, before the drawable exists.
        if (mClearDrawable == null) {
            return;
        }
        // All four conditions must hold; e.g. a disabled field that has focus and text shows no
        // icon.
        boolean show = mClearEnabled && isEnabled() && isFocused() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from where the right padding starts, which includes the icon, to the
        // right edge; returning true consumes the release, and the emptied text then hides the
        // icon through onTextChanged.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }
}
