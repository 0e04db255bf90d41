/*
 * Callback that showMessageDialog runs when its confirm button is pressed.
 */
package com.miribex.business.callback;

/**
 * 提示框确定回调
 */
public interface HandInInterface {
    void dialogOk();
}
