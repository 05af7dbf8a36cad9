/*
 * Generic reply envelope that carries a session id, a success flag, an error code and message, and
 * a single typed value, all through unchecked accessors.
 */
package com.ralretra.examasys.bean;

public class Result<DataModel> {
    private String SessionID;
    /**
     * Starts false, so isIsSuccess reports failure until setIsSuccess(true) is called.
     */
    private boolean IsSuccess = false;
    private int ErrorCode;
    private String ErrorMsg;
    /**
     * Holds one value of the type variable DataModel, where ResultList keeps a list instead.
     */
    private DataModel Value;

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public DataModel getValue() {
        return Value;
    }

    public void setValue(DataModel value) {
        this.Value = value;
    }
}
