/*
 * Holds payment rows as DataBean entries carrying price, pay type, states, buyer name and phone;
 * every field comes from the reply except sum2, the only one with a setter.
 */
package com.miribex.business.entity;

import java.util.List;

/** Payments (query_shop_purchase); time "yyyy-MM-dd HH:mm:ss", sum2 is set by the client. */
public class RecoderListEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * Kept as text; a caller that needs a date must parse the documented pattern itself.
         */
        private String time;
        private String actualAccDate;
        /**
         * A double, so money amounts are held in binary floating point; format them before
         * display.
         */
        private double price;
        private String payType;
        private String state;
        private String invoiceState;
        private String userName;
        private String mobilenum;
        /**
         * Null after binding until setSum2 runs.
         */
        private String sum2;

        public int getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getActualAccDate() {
            return actualAccDate;
        }

        public double getPrice() {
            return price;
        }

        public String getPayType() {
            return payType;
        }

        public String getState() {
            return state;
        }

        public String getInvoiceState() {
            return invoiceState;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public String getSum2() {
            return sum2;
        }

        public void setSum2(String sum2) {
            this.sum2 = sum2;
        }
    }
}
