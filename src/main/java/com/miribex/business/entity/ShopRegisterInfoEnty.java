/*
 * Holds the registered shop's taxcode and name under data, both null when the reply lacks them.
 */
package com.miribex.business.entity;

/** Reply of check_shop_by_mobile. */
public class ShopRegisterInfoEnty {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String taxcode;
        private String name;

        public String getTaxcode() {
            return taxcode;
        }

        public String getName() {
            return name;
        }
    }
}
