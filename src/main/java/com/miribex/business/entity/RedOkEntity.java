/*
 * Binds data as a plain string rather than a nested object.
 */
package com.miribex.business.entity;

/** Reply of set_shop_invoice_state and set_invoice_state: a message. */
public class RedOkEntity {
    private String data;

    public String getData() {
        return data;
    }
}
