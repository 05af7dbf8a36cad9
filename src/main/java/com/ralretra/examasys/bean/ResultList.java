/*
 * Generic reply envelope shaped like Result. Its value is a list of the type variable DataModel,
 * kept beside a session id, a success flag, an error code and a message.
 */
package com.ralretra.examasys.bean;

import java.util.List;

public class ResultList <DataModel> {
    private String SessionID;
    /**
     * Left uninitialised, so it defaults to false just as Result's flag does.
     */
    private boolean IsSuccess;
    private int ErrorCode;
    private String ErrorMsg;
    private List<DataModel> Value;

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

    public List<DataModel> getValue() {
        return Value;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getValue,
     * and null is accepted.
     */
    public void setValue(List<DataModel> value) {
        Value = value;
    }
}
