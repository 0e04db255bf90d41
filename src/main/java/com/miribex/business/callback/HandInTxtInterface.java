/*
 * Dialog callback that passes the chosen value to both the confirm and the cancel path.
 */
package com.miribex.business.callback;

/**
 * 带选择结果的对话框回调
 */
public interface HandInTxtInterface {
    void dialogOk(String value);

    void dialogCancle(String value);
}
