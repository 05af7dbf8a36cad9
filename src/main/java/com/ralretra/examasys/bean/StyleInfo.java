/*
 * Holds one question style row: its name and its sort position, with the id inherited from
 * BaseInfo.
 */
package com.ralretra.examasys.bean;

/**
 * A question style (single choice, multiple choice, ...).
 */
public class StyleInfo extends BaseInfo {
    private String name;
    private int sortID;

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
}
