/*
 * Holds only the msg string under data; it stays null when the reply lacks it.
 */
package com.miribex.business.entity;

/** Reply carrying data.msg. */
public class SetVoiceSuccessEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
