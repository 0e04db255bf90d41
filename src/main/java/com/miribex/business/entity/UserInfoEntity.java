/*
 * Holds the login reply: token, taxcode, userName and invoicemsgid under data. Both levels are
 * Serializable, so the whole reply can be written out and read back as one object.
 */
package com.miribex.business.entity;

import java.io.Serializable;

/** Reply of login, kept as "userinfo". */
public class UserInfoEntity implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String token;
        private String taxcode;
        private String userName;
        private String invoicemsgid;

        public String getToken() {
            return token;
        }

        public String getTaxcode() {
            return taxcode;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * userName is the only field that can change after binding.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getInvoicemsgid() {
            return invoicemsgid;
        }
    }
}
