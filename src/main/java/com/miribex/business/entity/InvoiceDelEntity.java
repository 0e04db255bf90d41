/*
 * Holds a list of void requests, one DataBean per row with ids, title, price, time and buyer
 * contact fields. Only state and invoiceStatus can change after binding, so a row can be updated
 * in place.
 */
package com.miribex.business.entity;

import java.util.List;

/** Pending void requests (query_shop_processing_invalid). */
public class InvoiceDelEntity {
    /**
     * Stays null unless the reply supplies a data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int lid;
        private String state;
        private String invoiceStatus;
        private String title;
        private double price;
        private String time;
        private String mobilenum;
        private String customercode;

        public int getId() {
            return id;
        }

        public int getLid() {
            return lid;
        }

        public String getState() {
            return state;
        }

        /**
         * Stores the value as given; nothing ties state to invoiceStatus, so a caller changing one
         * must set the other itself when both matter.
         */
        public void setState(String state) {
            this.state = state;
        }

        public String getInvoiceStatus() {
            return invoiceStatus;
        }

        public void setInvoiceStatus(String invoiceStatus) {
            this.invoiceStatus = invoiceStatus;
        }

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public String getCustomercode() {
            return customercode;
        }
    }
}
