/*
 * Holds one subject class row: its id from BaseInfo, parent class id, name, memo and a parentIDS
 * string. It has only getters and setters, and parentIDS has a setter only.
 */
package com.ralretra.examasys.bean;

/**
 * A class of subjects.
 */
public class AppClassInfo extends BaseInfo {
    private int parentID;
    private String className;
    private String memo;
    private String parentIDS;

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setParentIDS(String parentIDS) {
        this.parentIDS = parentIDS;
    }
}
