/*
 * Holds the result of a void request as a type and msg pair plus shopType and shopInvoiceId,
 * matching InvoiceEntity field for field.
 */
package com.miribex.business.entity;

/** Reply of create_invoice_invalid and create_shop_invoice_invalid. */
public class InvoicedDelEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String msg;
        private String shopType;
        /**
         * Primitive int, so it reads 0 when the reply omits it.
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
