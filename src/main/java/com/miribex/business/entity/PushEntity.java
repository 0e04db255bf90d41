package com.miribex.business.entity;

/** Server push (frame type 2); msgType selects the payload. */
public class PushEntity {
    private String msgType;

    public String getMsgType() {
        return msgType;
    }
}
