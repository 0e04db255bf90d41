/*
 * Holds invoice rows for three queries in one shape, so fields a query does not send stay null or
 * 0. Each DataBean mixes reply fields, which have only getters, with client-side fields such as
 * processState, isMyInvoice, queryErrorUrl and uploadUrl that callers set after binding.
 */
package com.miribex.business.entity;

import java.io.Serializable;
import java.util.List;

/** Invoice rows (query_shop_self_invoice, query_shop_invoice, query_shop_purchase_by_invoice). */
public class InvoicedListEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a single row can be put in an Intent or Bundle; every field is a String or
     * primitive, so default serialization covers it.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String title;
        private double price;
        private String time;
        private String kprq;
        private String state;
        /**
         * Primitive int, so a row without redid reads 0.
         */
        private int redid;
        // 0-2 are set while and after a row's query runs; a row nobody tapped shows 点击查询.
        private int processState = -1;
        /**
         * Set by callers; stays 0 until setIsMyInvoice runs.
         */
        private int isMyInvoice;
        private String queryErrorUrl;
        private String uploadUrl;
        private String mobilenum;
        private String customercode;
        private String userName;
        /**
         * Count, id and the other commodity fields arrive as strings; parse them before any
         * arithmetic.
         */
        private String commodityCount;
        private String commodityid;
        private String invoicename;
        private String address;
        private String bankInfo;
        private String remark;
        private String specifications;
        private String commodityUnit;

        public int getId() {
            return id;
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

        public String getKprq() {
            return kprq;
        }

        public String getState() {
            return state;
        }

        /**
         * The only reply field with a setter, so a row's state can be overwritten in place after
         * an action on it.
         */
        public void setState(String state) {
            this.state = state;
        }

        public int getRedid() {
            return redid;
        }

        public int getProcessState() {
            return processState;
        }

        /**
         * Stores any int with no range check; the field's initial -1 is the value that marks a row
         * no query has touched.
         */
        public void setProcessState(int processState) {
            this.processState = processState;
        }

        public int getIsMyInvoice() {
            return isMyInvoice;
        }

        public void setIsMyInvoice(int isMyInvoice) {
            this.isMyInvoice = isMyInvoice;
        }

        public String getQueryErrorUrl() {
            return queryErrorUrl;
        }

        /**
         * queryErrorUrl and uploadUrl start null and change only through these setters.
         */
        public void setQueryErrorUrl(String queryErrorUrl) {
            this.queryErrorUrl = queryErrorUrl;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public String getCustomercode() {
            return customercode;
        }

        public String getUserName() {
            return userName;
        }

        public String getCommodityCount() {
            return commodityCount;
        }

        public String getCommodityid() {
            return commodityid;
        }

        public String getInvoicename() {
            return invoicename;
        }

        public String getAddress() {
            return address;
        }

        public String getBankInfo() {
            return bankInfo;
        }

        public String getRemark() {
            return remark;
        }

        public String getSpecifications() {
            return specifications;
        }

        public String getCommodityUnit() {
            return commodityUnit;
        }
    }
}
