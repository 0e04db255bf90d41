/*
 * Binds the same type and msg pair under data as InvoiceSelect, as a separate class with no shared
 * parent.
 */
package com.miribex.business.entity;

/** Invoice state (refresh_self_invoice_state). */
public class InvoiceUrlEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String msg;

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }
    }
}
