/*
 * Pairs a phone number with the SMS code the user typed; Serializable so the pair can be passed
 * along as one object, and both fields start null.
 */
package com.miribex.business.entity;

import java.io.Serializable;

/** Phone number with the typed SMS code. */
public class YzmBean implements Serializable {
    private String tel;
    private String inputYzm;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getInputYzm() {
        return inputYzm;
    }

    public void setInputYzm(String inputYzm) {
        this.inputYzm = inputYzm;
    }
}
