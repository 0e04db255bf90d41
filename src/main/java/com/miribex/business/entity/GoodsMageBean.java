/*
 * Reply that lists commodities under data, each with an id, an order code, a name, a unit and a
 * tax rate. order and taxrate are strings, so the check for the "10" default compares text, and
 * the tax rate must be parsed before any arithmetic.
 */
package com.miribex.business.entity;

import java.util.List;

/** Commodities (get_my_commodity_list); order "10": the default. */
public class GoodsMageBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String order;
        private String name;
        private String unit;
        private String taxrate;

        public int getId() {
            return id;
        }

        public String getOrder() {
            return order;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public String getTaxrate() {
            return taxrate;
        }
    }
}
