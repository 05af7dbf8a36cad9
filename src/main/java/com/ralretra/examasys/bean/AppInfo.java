package com.ralretra.examasys.bean;

/**
 * One subject that can be downloaded; eName is also the name of its own database.
 */
public class AppInfo extends BaseInfo {
    private int appClassID;
    private String eName;
    private String cName;

    public int getAppClassID() {
        return appClassID;
    }

    public void setAppClassID(int appClassID) {
        this.appClassID = appClassID;
    }

    public String geteName() {
        return eName;
    }

    /**
     * eName also names the subject's database, so changing it points the subject at another one.
     */
    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }
}
