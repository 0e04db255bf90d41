/*
 * Holds one invoice type: id, name, flag and a selected mark that stays false unless the stored
 * record sets it.
 */
package com.miribex.business.entity;

/** Invoice type kept in SharedPreferences. */
public class InvoiceTypeList {
    private int id;
    private String name;
    private String flag;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }
}
