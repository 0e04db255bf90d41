/*
 * Holds a single text field, data, which is null when the key is missing.
 */
package com.miribex.business.entity;

/** Reply of get_scan_by_sid. */
public class DataEntity {
    private String data;

    public String getData() {
        return data;
    }
}
