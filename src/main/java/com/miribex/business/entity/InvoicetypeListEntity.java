/*
 * Carries the push payload for a pending online payment: payer ids and name, money and count as
 * strings, and the commodity id.
 */
package com.miribex.business.entity;

/** Push ShopReceive_ConfirmInvoiceType: an online payment awaits its invoice type and count. */
public class InvoicetypeListEntity {
    private int pid;
    private int userId;
    private String userName;
    private String money;
    /**
     * String, parsed by callers before any arithmetic; null when the push omits it.
     */
    private String count;
    private String commodityId;

    public int getPid() {
        return pid;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMoney() {
        return money;
    }

    public String getCount() {
        return count;
    }

    public String getCommodityId() {
        return commodityId;
    }
}
