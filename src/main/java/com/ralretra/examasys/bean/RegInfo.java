/*
 * Carries one registration as plain strings: the licence fields (software name, serial, machine
 * code, authorize code) and the user's name, phone and email. It implements Serializable itself
 * instead of extending BaseInfo, so it has no row id, and every field stays null until it is set.
 */
package com.ralretra.examasys.bean;

import java.io.Serializable;

/**
 * Registration data: the licence fields and the user's details.
 */
public class RegInfo implements Serializable {
    private String softEName;
    private String serial;
    /**
     * Held as given. Nothing here checks its format, so a null or empty device id is stored
     * unchanged.
     */
    private String machineCode;
    private String userName;
    private String userTel;
    private String userEmail;
    /**
     * Starts null, like the other fields, and is never checked against serial or machineCode in
     * this class.
     */
    private String authorizeCode;

    public String getSoftEName() {
        return softEName;
    }

    public void setSoftEName(String softEName) {
        this.softEName = softEName;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }
}
