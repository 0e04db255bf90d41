/*
 * Holds saved buyer titles as DataBean rows of title, tax code, address and bank info strings.
 */
package com.miribex.business.entity;

import java.util.List;

/** Buyer titles (query_invoice_buyer_information). */
public class TitleEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String customercode;
        private String address;
        /**
         * Named bankinfo here but bankInfo in InvoicedListEntity, so the two shapes use different
         * keys.
         */
        private String bankinfo;

        public String getTitle() {
            return title;
        }

        public String getCustomercode() {
            return customercode;
        }

        public String getAddress() {
            return address;
        }

        public String getBankinfo() {
            return bankinfo;
        }
    }
}
