/*
 * Holds shop locations as DataBean rows of id, type and a nested GpsBean with x and y.
 */
package com.miribex.business.entity;

import java.util.List;

/** Reply of get_shopGeoInfo_list. */
public class ShoplocalEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String type;
        /**
         * Null when a row has no gps object, so check it before reading coordinates.
         */
        private GpsBean gps;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public GpsBean getGps() {
            return gps;
        }
    }

    public static class GpsBean {
        /**
         * Doubles that read 0.0 when absent.
         */
        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
