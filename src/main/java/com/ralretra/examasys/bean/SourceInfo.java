/*
 * Entity extending BaseInfo with a name, a sortID integer and an Android Bitmap. The setter keeps
 * the very Bitmap object passed in, not a copy.
 */
package com.ralretra.examasys.bean;

import android.graphics.Bitmap;

public class SourceInfo extends BaseInfo {
    private String name;
    private int sortID;
    private Bitmap bitmap;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortID() {
        return sortID;
    }

    public void setSortID(int sortID) {
        this.sortID = sortID;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
