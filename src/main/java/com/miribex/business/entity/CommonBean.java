/*
 * Reply with an integer state and a text data field; neither has a setter.
 */
package com.miribex.business.entity;

/** Reply whose data is a text (media id or message). */
public class CommonBean {
    private int state;
    private String data;

    public int getState() {
        return state;
    }

    public String getData() {
        return data;
    }
}
