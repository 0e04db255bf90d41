/*
 * Parsed reply that holds, under data.bankcode, a list of payment channels, each with a name and a
 * channel fee. The fields are set only by the JSON parser; there are no setters.
 */
package com.miribex.business.entity;

import java.util.List;

/** Reply of get_pay_channel_list. */
public class ChannelFeeEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BankcodeBean> bankcode;

        public List<BankcodeBean> getBankcode() {
            return bankcode;
        }
    }

    public static class BankcodeBean {
        private String name;
        /**
         * channelfee is 0.0 when the key is absent.
         */
        private double channelfee;

        public String getName() {
            return name;
        }

        public double getChannelfee() {
            return channelfee;
        }
    }
}
