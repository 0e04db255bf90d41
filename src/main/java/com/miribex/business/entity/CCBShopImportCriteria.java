/*
 * Plain bean of merchant import fields, filled through setters and written as JSON by Jackson.
 * Jackson names each key after its getter, so getLicense_number gives license_number and getNsrsqm
 * gives nsrsqm. No field has a default, so any field that is never set stays null.
 */
package com.miribex.business.entity;

/** Sent as Jackson JSON (import_shop_info). */
public class CCBShopImportCriteria {
    /**
     * Each field has exactly one getter and setter pair, and the field's own spelling becomes its
     * key.
     */
    private String address;
    private String appid;
    private String checker;
    private String drawer;
    private String receiver;
    private String invoicemaker;
    private String license_number;
    private String merchant_name;
    private String mobile_phone;
    private String nsrsqm;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getInvoicemaker() {
        return invoicemaker;
    }

    public void setInvoicemaker(String invoicemaker) {
        this.invoicemaker = invoicemaker;
    }

    public String getLicense_number() {
        return license_number;
    }

    public void setLicense_number(String license_number) {
        this.license_number = license_number;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getNsrsqm() {
        return nsrsqm;
    }

    public void setNsrsqm(String nsrsqm) {
        this.nsrsqm = nsrsqm;
    }
}
