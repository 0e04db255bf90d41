/*
 * Holds the shop record under data: id, name, an int flag and the invoicelmt and firstlogin
 * strings.
 */
package com.miribex.business.entity;

/** Reply of get_my_shop. */
public class ShopEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * Primitive int, so a reply without flag reads 0; firstlogin and invoicelmt stay null
         * instead.
         */
        private int flag;
        private String invoicelmt;
        private String firstlogin;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getFlag() {
            return flag;
        }

        public String getInvoicelmt() {
            return invoicelmt;
        }

        public String getFirstlogin() {
            return firstlogin;
        }
    }
}
