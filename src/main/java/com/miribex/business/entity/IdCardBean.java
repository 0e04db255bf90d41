/*
 * Holds the ID card recognition reply, whose card fields sit two levels down: the outer data is a
 * DataBean, and its own data is the CardBean with name, idCode and timeLimit.
 */
package com.miribex.business.entity;

/** Reply of get_id_card_copy (ID card OCR). */
public class IdCardBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CardBean data;

        public CardBean getData() {
            return data;
        }
    }

    public static class CardBean {
        private String name;
        private String idCode;
        private String timeLimit;

        public String getName() {
            return name;
        }

        public String getIdCode() {
            return idCode;
        }

        public String getTimeLimit() {
            return timeLimit;
        }
    }
}
