/*
 * Holds id and status pairs as DataBean rows; both are primitive ints, so absent keys read 0.
 */
package com.miribex.business.entity;

import java.util.List;

/** Reply of query_shop_customized. */
public class ShowUIEnty {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int status;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }
    }
}
