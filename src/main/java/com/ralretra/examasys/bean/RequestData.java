/*
 * Generic carrier that pairs a typed payload with a response code, a what code, a second integer
 * argument and a free tag object, each kept through unchecked accessors.
 */
package com.ralretra.examasys.bean;

/**
 * DataModel here is a type variable, not the bo DataModel class, so any payload type is allowed.
 */
public class RequestData <DataModel>  {
    private int responseCode;
    private int what;
    private DataModel Data;
    private Object tag;
    private int arg2;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public DataModel getData() {
        return Data;
    }

    public void setData(DataModel data) {
        Data = data;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }
}
