package com.miribex.business.entity;

/** Reply of send_identifyingCode: the SMS code. */
public class TestCodeEntity {
    private String data;

    public String getData() {
        return data;
    }
}
