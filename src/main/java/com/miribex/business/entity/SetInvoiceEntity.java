/*
 * Holds the shop's invoice people and bank details under data: drawer, receiver, checker, bank
 * name and bank code.
 */
package com.miribex.business.entity;

/** Reply of get_my_shop (invoice people). */
public class SetInvoiceEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These three keys match the drawer, receiver and checker fields SettlementCriteria sends,
         * so values can be copied across one to one.
         */
        private String drawer;
        private String receiver;
        private String checker;
        private String bankname;
        private String bankcode;

        public String getDrawer() {
            return drawer;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getChecker() {
            return checker;
        }

        public String getBankname() {
            return bankname;
        }

        public String getBankcode() {
            return bankcode;
        }
    }
}
