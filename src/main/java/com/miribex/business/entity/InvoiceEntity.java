/*
 * Holds the result of creating an invoice: a type and msg pair plus shopType and the new
 * shopInvoiceId.
 */
package com.miribex.business.entity;

/** Reply of create_self_invoice. */
public class InvoiceEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String msg;
        private String shopType;
        /**
         * Primitive int, so a reply without this key reads as 0, not null.
         */
        private int shopInvoiceId;

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public String getShopType() {
            return shopType;
        }

        public int getShopInvoiceId() {
            return shopInvoiceId;
        }
    }
}
