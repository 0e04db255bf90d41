/*
 * Callbacks through which BaseModel hands replies, pushed messages and error text to a screen.
 */
package com.miribex.business.base;

public interface BaseView<T>{

    void returnMessage(T message);

    /**
     * 返回服务器推送的消息
     */
    void returnPshuMsg(T message);

    void  showLoading();
    void stopLoading();

    void showErrorTip(String msg);
}
