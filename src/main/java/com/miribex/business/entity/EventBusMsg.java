/*
 * EventBus payload with an integer tag that does not change after creation. It is a separate type
 * from EventMsg, so a subscriber for one never receives the other.
 */
package com.miribex.business.entity;

/** EventBus message of the invoice progress text (tag 115). */
public class EventBusMsg<T> {
    private final T t;
    private final int tag;

    public EventBusMsg(T t, int tag) {
        this.t = t;
        this.tag = tag;
    }

    public T getT() {
        return t;
    }

    public int getTag() {
        return tag;
    }
}
