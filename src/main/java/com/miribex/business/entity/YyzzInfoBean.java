/*
 * Holds the licence recognition reply three levels deep: data is a DataBean whose data list holds
 * InfoBean entries with local, lagelPeople, creditCode and name.
 */
package com.miribex.business.entity;

import java.io.Serializable;
import java.util.List;

/** Reply of get_license_copy (licence OCR). */
public class YyzzInfoBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null when absent and possibly empty, so check both before reading the first entry.
         */
        private List<InfoBean> data;

        public List<InfoBean> getData() {
            return data;
        }
    }

    public static class InfoBean implements Serializable {
        private String local;
        private String lagelPeople;
        private String creditCode;
        private String name;

        public String getLocal() {
            return local;
        }

        public String getLagelPeople() {
            return lagelPeople;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public String getName() {
            return name;
        }
    }
}
