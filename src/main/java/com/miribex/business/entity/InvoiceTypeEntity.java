/*
 * Holds the commodity list as DataBean rows of id, flag and name.
 */
package com.miribex.business.entity;

import java.util.List;

/** Commodities (get_my_commodity_list); flag "0": no count. */
public class InvoiceTypeEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * A String, so compare it with equals; a missing flag is null, which is not "0".
         */
        private String flag;
        private String name;

        public int getId() {
            return id;
        }

        public String getFlag() {
            return flag;
        }

        public String getName() {
            return name;
        }
    }
}
