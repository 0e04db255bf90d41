/*
 * Collects the merchant settlement form as plain String properties: bank account, contact, ID
 * card, business licence, invoice people and account keys. Each private snake_case field has a
 * matching getter and setter, and Jackson derives the JSON key from the getter name, so the keys
 * sent are the field names. Implementing Serializable lets the filled form be put into an Intent
 * or Bundle before it is sent.
 */
package com.miribex.business.entity;

import java.io.Serializable;

/** Merchant settlement form, sent as Jackson JSON (wechat_shop_import). */
public class SettlementCriteria implements Serializable {
    /**
     * Every field starts null and keeps null until its setter runs; empty strings and null remain
     * distinct values.
     */
    private String account_number;
    private String account_bank;
    private String bank_name;
    private String account_name;
    private String service_phone;
    private String mobile_phone;
    private String contact_email;
    private String bank_address_code;
    /**
     * The card holder's name and number are stored apart from contact_name and contact_id_number;
     * setting one pair never fills the other.
     */
    private String id_card_name;
    private String id_card_number;
    private String contact_id_number;
    /**
     * Validity dates are free text; nothing here checks their format or that the begin value
     * precedes the end value.
     */
    private String card_period_begin;
    private String card_period_end;
    private String id_card_copy;
    private String id_card_national;
    private String contact_name;
    private String license_number;
    private String merchant_name;
    private String merchant_shortname;
    private String legal_person;
    private String address;
    private String license_copy;
    private String alowfoodimg;
    /**
     * Same three names SetInvoiceEntity.DataBean reads, so a loaded shop's invoice people can be
     * copied straight into this form.
     */
    private String drawer;
    private String receiver;
    private String checker;
    private String invoicemaker;
    private String appid;
    private String nsrsqm;

    /**
     * Jackson strips "get" and lower-cases the leading capital, so getAccount_number maps to the
     * key "account_number"; renaming a getter changes the JSON key sent.
     */
    public String getAccount_number() {
        return account_number;
    }

    /**
     * Setters store the value as given, with no trimming, validation or null check.
     */
    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_bank() {
        return account_bank;
    }

    public void setAccount_bank(String account_bank) {
        this.account_bank = account_bank;
    }

    public String getBank_name() {
        return bank_name;
    }

    /**
     * bank_name and account_bank are separate properties, each sent under its own key.
     */
    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getBank_address_code() {
        return bank_address_code;
    }

    /**
     * Held as a string, so leading zeros in a code survive serialization.
     */
    public void setBank_address_code(String bank_address_code) {
        this.bank_address_code = bank_address_code;
    }

    public String getId_card_name() {
        return id_card_name;
    }

    public void setId_card_name(String id_card_name) {
        this.id_card_name = id_card_name;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public void setId_card_number(String id_card_number) {
        this.id_card_number = id_card_number;
    }

    /**
     * A second ID number field; no code here keeps it in step with id_card_number.
     */
    public String getContact_id_number() {
        return contact_id_number;
    }

    public void setContact_id_number(String contact_id_number) {
        this.contact_id_number = contact_id_number;
    }

    public String getCard_period_begin() {
        return card_period_begin;
    }

    /**
     * Stored verbatim, like every setter in this class.
     */
    public void setCard_period_begin(String card_period_begin) {
        this.card_period_begin = card_period_begin;
    }

    public String getCard_period_end() {
        return card_period_end;
    }

    public void setCard_period_end(String card_period_end) {
        this.card_period_end = card_period_end;
    }

    /**
     * Holds whatever string the caller sets; this class neither reads files nor encodes images.
     */
    public String getId_card_copy() {
        return id_card_copy;
    }

    public void setId_card_copy(String id_card_copy) {
        this.id_card_copy = id_card_copy;
    }

    public String getId_card_national() {
        return id_card_national;
    }

    public void setId_card_national(String id_card_national) {
        this.id_card_national = id_card_national;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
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

    /**
     * merchant_name and merchant_shortname are independent; nothing derives the short name from
     * the full one.
     */
    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_shortname() {
        return merchant_shortname;
    }

    public void setMerchant_shortname(String merchant_shortname) {
        this.merchant_shortname = merchant_shortname;
    }

    public String getLegal_person() {
        return legal_person;
    }

    /**
     * Independent of id_card_name; the two are not compared here.
     */
    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLicense_copy() {
        return license_copy;
    }

    public void setLicense_copy(String license_copy) {
        this.license_copy = license_copy;
    }

    public String getAlowfoodimg() {
        return alowfoodimg;
    }

    public void setAlowfoodimg(String alowfoodimg) {
        this.alowfoodimg = alowfoodimg;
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

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getInvoicemaker() {
        return invoicemaker;
    }

    public void setInvoicemaker(String invoicemaker) {
        this.invoicemaker = invoicemaker;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * appid and nsrsqm are set and sent like every other field, as opaque strings.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNsrsqm() {
        return nsrsqm;
    }

    public void setNsrsqm(String nsrsqm) {
        this.nsrsqm = nsrsqm;
    }
}
