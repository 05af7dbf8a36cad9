/*
 * Success checks that treat a null result as failure, plus a helper that copies a Result's status
 * onto a new value of another type.
 */
package com.ralretra.examasys.base;

import com.ralretra.examasys.bean.Result;
import com.ralretra.examasys.bean.ResultList;

public class ResultDataUitls {

    /**
     * 判断ResultList是否成功：不为null且成功标志为true
     */
    public static<T extends Object> boolean isSuccess(ResultList<T> result){
        return result!=null && result.isIsSuccess();
    }

    /**
     * 判断Result是否成功,返回的是业务上下文中的成功,具体可能存在错误结果.
     */
    public static<T extends Object> boolean isSuccess(Result<T> result){
        return result!=null && result.isIsSuccess();
    }

    /**
     * result must not be null; the error code, message, success flag and session ID are copied,
     * and object replaces the value.
     */
    public static<T extends Object> Result<T> getNewResult(Result result,T object){
        Result<T> newResult=new Result<T>();

        newResult.setErrorCode(result.getErrorCode());
        newResult.setErrorMsg(result.getErrorMsg());
        newResult.setIsSuccess(result.isIsSuccess());
        newResult.setSessionID(result.getSessionID());
        newResult.setValue(object);

        return newResult;
    }
}
