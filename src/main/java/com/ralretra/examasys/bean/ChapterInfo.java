/*
 * Holds one chapter row: the source and subject it belongs to, its name, its sort position, an
 * enabled flag and the isTestUse marker. It has only getters and setters, with no checks, so any
 * value set is kept as given.
 */
package com.ralretra.examasys.bean;

/**
 * A chapter of a source and subject; isTestUse is 1 for the chapters a trial may practise.
 */
public class ChapterInfo extends BaseInfo {
    private int srcID;
    private int sbjID;
    private String name;
    private int sortID;
    private boolean enabled;
    /**
     * An int, not a boolean. ChapterExtInfo.getTestUseState tests it against 1, so 0, 2 or any
     * other value all mean the chapter is not for a trial.
     */
    private int isTestUse;

    public int getSrcID() {
        return srcID;
    }

    public void setSrcID(int srcID) {
        this.srcID = srcID;
    }

    public int getSbjID() {
        return sbjID;
    }

    public void setSbjID(int sbjID) {
        this.sbjID = sbjID;
    }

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

    /**
     * enabled can only be written here; this class has no getter for it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIsTestUse() {
        return isTestUse;
    }

    public void setIsTestUse(int isTestUse) {
        this.isTestUse = isTestUse;
    }
}
