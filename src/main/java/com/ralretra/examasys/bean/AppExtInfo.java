package com.ralretra.examasys.bean;

/**
 * A subject with its local state; 1 marks it as downloaded.
 */
public class AppExtInfo extends AppInfo {
    /**
     * Defaults to 0, so a new instance is not marked as downloaded.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
