/*
 * Holds an int state under data; a reply without state reads as 0.
 */
package com.miribex.business.entity;

/** Reply of import_shop_info. */
public class ShopImportCcbBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int state;

        public int getState() {
            return state;
        }
    }
}
