package com.miribex.business.entity;

import java.io.Serializable;

/** Phone number with the sent and typed SMS codes. */
public class YzmBean implements Serializable {
    private String tel;
    private String sendYzm;
    private String inputYzm;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSendYzm() {
        return sendYzm;
    }

    public void setSendYzm(String sendYzm) {
        this.sendYzm = sendYzm;
    }

    public String getInputYzm() {
        return inputYzm;
    }

    public void setInputYzm(String inputYzm) {
        this.inputYzm = inputYzm;
    }
}
