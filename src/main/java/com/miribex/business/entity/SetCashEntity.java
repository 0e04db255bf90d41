/*
 * Carries a cash payment request push: who asks, when, and price and money, all as strings except
 * userId.
 */
package com.miribex.business.entity;

/** Push ShopReceive_StartCashPay: a customer asks to pay in cash. */
public class SetCashEntity {
    private int userId;
    private String userName;
    private String time;
    private String price;
    private String money;
    /**
     * Stored as sent; nothing here checks or parses it.
     */
    private String lookupMethod;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getMoney() {
        return money;
    }

    public String getLookupMethod() {
        return lookupMethod;
    }
}
