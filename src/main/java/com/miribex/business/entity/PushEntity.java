/*
 * Holds only msgType and iid of a push; iid reads 0 when the payload lacks it.
 */
package com.miribex.business.entity;

/** Server push (frame type 2); msgType selects the payload. */
public class PushEntity {
    private String msgType;
    private int iid;

    public String getMsgType() {
        return msgType;
    }

    public int getIid() {
        return iid;
    }
}
