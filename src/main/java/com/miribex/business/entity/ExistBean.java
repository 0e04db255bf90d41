/*
 * Reply whose nested data holds one integer flag, exist. When the key is absent, exist stays 0,
 * which reads the same as the no-shop answer.
 */
package com.miribex.business.entity;

/** Reply of check_shop_by_phone; exist 0: no shop. */
public class ExistBean {
    private int state;
    private DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int exist;

        public int getExist() {
            return exist;
        }
    }
}
