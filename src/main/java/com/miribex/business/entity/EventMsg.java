/*
 * Does not change after creation; IBaseActivity posts these with tags 11, 13 to 16, 21 and 22 from
 * server pushes.
 */
package com.miribex.business.entity;

/** EventBus message: a payload and the tag subscribers switch on. */
public class EventMsg<T> {
    private final T msg;
    private final int tag;

    public EventMsg(T msg, int tag) {
        this.msg = msg;
        this.tag = tag;
    }

    public T getMsg() {
        return msg;
    }

    public int getTag() {
        return tag;
    }
}
