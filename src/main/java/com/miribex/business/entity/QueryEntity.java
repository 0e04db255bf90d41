/*
 * Holds a payment query result: the orderID and an int status under data.
 */
package com.miribex.business.entity;

/** Payment query: status 1 success, 0 failed, -1 not found. */
public class QueryEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderID;
        /**
         * Primitive int, so a reply without status reads 0, the same as failed.
         */
        private int status;

        public String getOrderID() {
            return orderID;
        }

        public int getStatus() {
            return status;
        }
    }
}
