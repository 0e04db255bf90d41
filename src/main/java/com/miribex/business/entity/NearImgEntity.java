/*
 * Pairs a shop photo's id, label and file name with its decoded Bitmap; every field is set through
 * setters rather than bound from a reply.
 */
package com.miribex.business.entity;

import android.graphics.Bitmap;

/** A shop photo thumbnail. */
public class NearImgEntity {
    private String id;
    private String lable;
    private String imgName;
    /**
     * Holding the entity keeps the Bitmap's pixel memory reachable.
     */
    private Bitmap bitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
