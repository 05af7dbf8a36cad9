/*
 * Entity extending BaseInfo with a name, a sortID integer and an integer enabled value. The fields
 * are package-private, so same-package classes can bypass the accessors.
 */
package com.ralretra.examasys.bean;

public class SubjectInfo extends BaseInfo {
    String name;
    int sortID;
    int enabled;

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

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
