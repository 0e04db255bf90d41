/*
 * Error reply with a top-level state and msg plus a nested data object that holds its own code and
 * msg. data is null when the reply has no such object, so check it before reading its code.
 */
package com.miribex.business.entity;

/** Non-200 reply: state 5 business error; data.code 6 token expired. */
public class ErrorRespose {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
