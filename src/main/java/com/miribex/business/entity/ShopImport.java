/*
 * Holds only the message string under data, null when the reply has none.
 */
package com.miribex.business.entity;

/** Reply of wechat_shop_import. */
public class ShopImport {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
