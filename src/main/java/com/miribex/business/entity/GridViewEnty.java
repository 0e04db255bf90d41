/*
 * Mutable tile model with an id, an image value, a label and a count, filled through setters. All
 * int fields start at 0 and name starts as null until set.
 */
package com.miribex.business.entity;

/** A home grid tile. */
public class GridViewEnty {
    private int id;
    private int img;
    private String name;
    private int num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
