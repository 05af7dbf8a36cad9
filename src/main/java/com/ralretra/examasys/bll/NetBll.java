/*
 * Sends licence and exam-content requests to a remote service and hands each result back to the UI
 * as an Android Message. Each network method builds a list of string parameters and passes it,
 * with a remote method name, to VolleyHttpKit.getRest. Its listener parses the JSON reply into
 * beans and posts a Message whose what comes from the RequestData, whose arg1 is a response code
 * and whose obj is a Result or ResultList. All of these calls are asynchronous, so the caller
 * learns the outcome only through its Handler. The licence calls also read and write the stored
 * authorization in SharedPreferences through saveAuthorizeCodeInfo and getAuthorizeCodeInfo, and
 * they set the trial flag in GlobalDataCache.
 */
package com.ralretra.examasys.bll;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.ralretra.examasys.ExamSysApplication;
import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.base.MessageResponseCode;
import com.ralretra.examasys.base.SharedPreferencesConst;
import com.ralretra.examasys.base.StringCompress;
import com.ralretra.examasys.base.volleyKit.ResponseJsonObjectListener;
import com.ralretra.examasys.base.volleyKit.VolleyHttpKit;
import com.ralretra.examasys.bean.AppClassInfo;
import com.ralretra.examasys.bean.AppExtInfo;
import com.ralretra.examasys.bean.AppInfo;
import com.ralretra.examasys.bean.ChapterInfo;
import com.ralretra.examasys.bean.ImageInfo;
import com.ralretra.examasys.bean.RegInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.Result;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.SourceInfo;
import com.ralretra.examasys.bean.StyleInfo;
import com.ralretra.examasys.bean.SubjectInfo;
import com.ralretra.examasys.bean.TestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no request state apart from the Context. One NetBll can therefore serve several
 * overlapping requests, since each callback closes over its own final Handler and RequestData.
 */
public class NetBll {
    /**
     * The only use of this Context is to open the two SharedPreferences files that hold the
     * authorization and the user details.
     */
    Context m_context;

    public NetBll(Context context) {
        m_context = context;
    }

    //验证授权状态
    public void checkSerialAndMachineCode(final Handler handlerUI, final RequestData<RegInfo> requestData) {
        // The order of the adds below is the order of the parameters handed to getRest, so the
        // serial, machine code and authorize code must stay in that sequence.
        List<String> lstParams = new ArrayList<String>();

        final RegInfo regInfo = requestData.getData();
        // The stored copy is read before any network call. A local mismatch can then be rejected
        // without reaching the server.
        final RegInfo savedRegInfo = getAuthorizeCodeInfo();
        // All three values must match the stored ones exactly with String.equals. If any one
        // differs, the request is refused locally and the stored authorization is treated as bad.
        if (!savedRegInfo.getAuthorizeCode().equals(regInfo.getAuthorizeCode())
                || !savedRegInfo.getMachineCode().equals(regInfo.getMachineCode())
                || !savedRegInfo.getSerial().equals(regInfo.getSerial())) {
            //说明是有问题的文件，需要删除已保存的非法授权文件.
            Result<String> rr = new Result<String>();
            rr.setIsSuccess(false);
            rr.setErrorMsg("验证授权失败：有问题的授权文件。");
            //清除已保存的授权码
            savedRegInfo.setAuthorizeCode("");
            saveAuthorizeCodeInfo(savedRegInfo);
            //发送结果.
            Message msg = new Message();
            // These licence methods take arg1 from the caller's RequestData. The list methods
            // further down use fixed MessageResponseCode constants instead, so a handler that
            // switches on arg1 needs both kinds of value.
            msg.arg1 = requestData.getResponseCode();
            msg.what = requestData.getWhat();
            msg.obj = rr;
            // The early return means the server is never asked when the local comparison fails.
            // The handler gets a single failure message carrying a Result<String>, not a
            // Result<RegInfo>.
            handlerUI.sendMessage(msg);
            return;
        }

        lstParams.add(regInfo.getSerial());
        lstParams.add(regInfo.getMachineCode());
        lstParams.add(regInfo.getAuthorizeCode());

        VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("CheckSerialAndMachineCode", lstParams, new ResponseJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The Result always carries the RegInfo that was sent, on success or
                    // rejection, so the handler can show which serial was checked.
                    Result<RegInfo> r = new Result<RegInfo>();
                    r.setValue(regInfo);
                    r.setIsSuccess(false);
                    // For this call, the first element of the result array is read as a plain
                    // status string, not as an object.
                    String s = response.getJSONArray("result").getString(0);
                    // The trial flag is turned on first and is turned off only when the status is
                    // exactly "0". For example, a reply of "3" leaves the app in trial mode and
                    // sends the error text ending in code=3.
                    GlobalDataCache.setIsTrial(true);
                    if (s.equals("0")) {
                        r.setIsSuccess(true);
                        GlobalDataCache.setIsTrial(false);
                    } else {
                        //授权无效
                        r.setErrorMsg("无效的授权。code=" + s);
                    }
                    Message msg = new Message();
                    msg.arg1 = requestData.getResponseCode();
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // A network failure leaves the trial flag untouched, so it keeps whatever value it
                // had before this check.
                Result<String> r = new Result<String>();
                r.setIsSuccess(false);
                String netMsg = volleyError.getMessage();
                // The Volley error message is appended to the fixed prefix so the user sees the
                // transport reason.
                r.setErrorMsg("验证授权失败：" + netMsg);
                Message msg = new Message();
                msg.arg1 = requestData.getResponseCode();
                msg.what = requestData.getWhat();
                msg.obj = r;
                handlerUI.sendMessage(msg);
            }
        });
    }

    //通过序列号注册授权
    public void regApp(final Handler handlerUI, final RequestData<RegInfo> requestData) {
        List<String> lstParams = new ArrayList<String>();

        // This RegInfo is the same object the caller put into RequestData. Setting the authorize
        // code on success therefore also changes the caller's object.
        final RegInfo regInfo = requestData.getData();
        // The six parameters are positional: soft name, serial, machine code, user name, phone and
        // email. The email is sent to the server but is not stored locally by
        // saveAuthorizeCodeInfo.
        lstParams.add(regInfo.getSoftEName());
        lstParams.add(regInfo.getSerial());
        lstParams.add(regInfo.getMachineCode());
        lstParams.add(regInfo.getUserName());
        lstParams.add(regInfo.getUserTel());
        lstParams.add(regInfo.getUserEmail());

        VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("RegisterBySerial", lstParams, new ResponseJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Result<RegInfo> r = new Result<RegInfo>();
                    r.setValue(regInfo);
                    // Unlike the check call, this reply wraps its data as result[0].fields, an
                    // object whose fields are named resultCode and resultMsgs.
                    JSONObject jo = response.getJSONArray("result").getJSONObject(0);
                    JSONObject fieldsJo = jo.getJSONObject("fields");
                    // resultMsgs carries two meanings. When resultCode is "0" it holds the new
                    // authorize code. Otherwise it holds the server's error text, which becomes
                    // the Result's error message.
                    if (fieldsJo.getString("resultCode").equals("0")) {
                        regInfo.setAuthorizeCode(fieldsJo.getString("resultMsgs"));
                        //保存授权信息到本地
                        r.setIsSuccess(true);
                        // A successful registration clears the trial flag before anything is
                        // persisted. The flag therefore changes even if the save below fails.
                        GlobalDataCache.setIsTrial(false);
                        // The boolean returned by the save is ignored. The handler reports success
                        // once the server accepts the serial, whether or not the local write
                        // worked.
                        saveAuthorizeCodeInfo(regInfo);
                    } else {
                        r.setIsSuccess(false);
                        r.setErrorMsg(fieldsJo.getString("resultMsgs"));
                    }
                    Message msg = new Message();
                    msg.arg1 = requestData.getResponseCode();
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // The failure message keeps the Result<RegInfo> type but sets no value, so the
                // handler cannot read the RegInfo back from it.
                Result<RegInfo> r = new Result<RegInfo>();
                r.setIsSuccess(false);
                String netMsg = volleyError.getMessage();
                r.setErrorMsg("授权失败。原因：" + netMsg);
                Message msg = new Message();
                msg.arg1 = requestData.getResponseCode();
                msg.what = requestData.getWhat();
                msg.obj = r;
                handlerUI.sendMessage(msg);
            }
        });
    }

    //保存授权信息
    public boolean saveAuthorizeCodeInfo(RegInfo regInfo) {
        // The method returns false only when an exception is thrown while writing. It does not
        // check what commit returns.
        boolean btrue = true;
        try {
            // The authorization keys go into the file named by SharedPreferencesConst. Note the
            // mixed key case, AuthorizeCode against machineCode, which getAuthorizeCodeInfo must
            // read back with exactly the same spelling.
            SharedPreferences sp = m_context.getSharedPreferences(SharedPreferencesConst.getSharedFileName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            String ac = regInfo.getAuthorizeCode();
            e.putString("AuthorizeCode", ac);
            e.putString("machineCode", regInfo.getMachineCode());
            e.putString("serial", regInfo.getSerial());
            e.putString("softEName", regInfo.getSoftEName());
            // commit writes synchronously, so this file is saved before the user file is touched.
            // If the second write throws, the authorization stays saved and the method still
            // returns false.
            e.commit();
            //保存用户信息
            SharedPreferences spUserInfo = m_context.getSharedPreferences("shared_filename", Context.MODE_PRIVATE);
            SharedPreferences.Editor eUserInfo = spUserInfo.edit();
            eUserInfo.putString("UserName", regInfo.getUserName());
            eUserInfo.putString("UserTel", regInfo.getUserTel());
            eUserInfo.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
            btrue = false;
        }
        return btrue;
    }

    //获取授权信息
    public RegInfo getAuthorizeCodeInfo() {
        // A fresh RegInfo is built on every call. Nothing is cached between calls.
        RegInfo regInfo = new RegInfo();
        try {
            SharedPreferences sp = m_context.getSharedPreferences(SharedPreferencesConst.getSharedFileName(), Context.MODE_PRIVATE);
            // Keys that were never written come back as the supplied default rather than null.
            String AuthorizeCode = sp.getString("AuthorizeCode", "");
            String MachineCode = sp.getString("machineCode", "");
            String Serial = sp.getString("serial", "");
            //读取用户信息
            SharedPreferences spUserInfo = m_context.getSharedPreferences("shared_filename", Context.MODE_PRIVATE);
            String UserName = spUserInfo.getString("UserName", "");
            String UserTel = spUserInfo.getString("UserTel", "");
            // The soft name is taken from the cached app info, not from the softEName key that
            // saveAuthorizeCodeInfo writes. The stored value of that key is therefore never read
            // here.
            regInfo.setSoftEName(GlobalDataCache.getAppInfo().geteName());
            // All values are read before any setter runs. If the app-info lookup throws, none of
            // the setters run and an unpopulated RegInfo is returned.
            regInfo.setMachineCode(MachineCode);
            regInfo.setSerial(Serial);
            regInfo.setAuthorizeCode(AuthorizeCode);
            regInfo.setUserTel(UserTel);
            regInfo.setUserName(UserName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Errors are only printed, so callers always get a RegInfo back and cannot tell a failed
        // read from an empty store.
        return regInfo;
    }

    //获取应用对应的所有类别
    public void getNetAppClassInfoAll(final Handler handlerUI, final RequestData<String> requestData) {
        List<String> lstParams = new ArrayList<String>();
        // Two parameters are sent: the caller's string, then the constant "1".
        lstParams.add(requestData.getData());
        lstParams.add("1");
        VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("GetAppClassDataEx", lstParams, new ResponseJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    ResultList<AppClassInfo> r = new ResultList<AppClassInfo>();
                    List<AppClassInfo> lstAppClassInfo = new ArrayList<AppClassInfo>();
                    // Here result[0] is text, not an object. It is Base64-decoded into bytes, the
                    // bytes are decompressed into a JSON string, and that string is parsed as an
                    // object holding dataList.
                    String resultStr = response.getJSONArray("result").getString(0);
                    byte[] bytes = ExamBase64.getInstance().Base64Decode2ByteArray(resultStr);
                    String strJson = StringCompress.decompressData(bytes);
                    JSONObject fieldsJo = new JSONObject(strJson);
                    // The items in this compressed payload are flat objects read directly. The
                    // uncompressed replies below wrap each item in a further fields object.
                    JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                    for (int i = 0; i < dataListJA.length(); i++) {
                        JSONObject fieldsTableJo = dataListJA.getJSONObject(i);
                        if (fieldsTableJo != null) {
                            AppClassInfo appClassInfo = new AppClassInfo();
                            // getInt and getString throw JSONException when a key is absent, so
                            // one bad row sends the whole list to the failure path rather than
                            // being skipped.
                            appClassInfo.setId(fieldsTableJo.getInt("ID"));
                            appClassInfo.setParentID(fieldsTableJo.getInt("ParentID"));
                            appClassInfo.setClassName(fieldsTableJo.getString("ClassName"));
                            appClassInfo.setMemo(fieldsTableJo.getString("Memo"));
                            appClassInfo.setParentIDS(fieldsTableJo.getString("ParentIDS"));
                            lstAppClassInfo.add(appClassInfo);
                        }
                    }
                    r.setValue(lstAppClassInfo);
                    r.setIsSuccess(true);
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetAppClassInfoAll_onSuccess;
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and decompression errors are wrapped in a VolleyError and sent through
                    // onFailure. Every failure of this call therefore produces the same single
                    // message.
                    onFailure(new VolleyError(e));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(new VolleyError(ex));
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // Network failure, or a reply that fails to decode, uses a separate arg1 code from
                // success, and the value list stays unset.
                ResultList<AppClassInfo> r = new ResultList<AppClassInfo>();
                r.setIsSuccess(false);
                r.setErrorMsg("获取服务端科目数据失败.");
                Message msg = new Message();
                msg.arg1 = MessageResponseCode.getNetAppClassInfoAll_onFailure;
                msg.what = requestData.getWhat();
                msg.obj = r;
                handlerUI.sendMessage(msg);
            }
        });
    }

    //获取应用对应的所有模块
    public void getNetAppInfoAll(final Handler handlerUI, final RequestData<String> requestData) {
        List<String> lstParams = new ArrayList<String>();
        // The only parameter is the caller's string from RequestData.
        lstParams.add(requestData.getData());
        // This outer try covers getting the request queue and queuing the request. An exception
        // here produces the same failure code as a network error, sent synchronously on the
        // calling thread.
        try {
            VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("GetAppInfoData", lstParams, new ResponseJsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ResultList<AppExtInfo> r = new ResultList<AppExtInfo>();
                        List<AppExtInfo> lstAppInfo = new ArrayList<AppExtInfo>();
                        // The reply shape is result[0].fields.dataList. Each list entry holds its
                        // columns in its own fields object.
                        JSONObject jo = response.getJSONArray("result").getJSONObject(0);
                        JSONObject fieldsJo = jo.getJSONObject("fields");

                        JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                        for (int i = 0; i < dataListJA.length(); i++) {
                            JSONObject dataListJo = dataListJA.getJSONObject(i);
                            JSONObject fieldsTableJo = dataListJo.getJSONObject("fields");
                            AppExtInfo appInfo = new AppExtInfo();
                            appInfo.setId(fieldsTableJo.getInt("ID"));
                            appInfo.setAppClassID(fieldsTableJo.getInt("AppClassID"));
                            // Only ID, AppClassID, CName and EName are copied from each row. Any
                            // other columns in the reply are dropped.
                            appInfo.setcName(fieldsTableJo.getString("CName"));
                            appInfo.seteName(fieldsTableJo.getString("EName"));
                            lstAppInfo.add(appInfo);
                        }
                        r.setValue(lstAppInfo);
                        r.setIsSuccess(true);
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetAppInfoAll_onSuccess;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    } catch (JSONException e) {
                        ResultList<AppInfo> r = new ResultList<AppInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetAppInfoAll_onFailure;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ResultList<AppInfo> r = new ResultList<AppInfo>();
                    r.setIsSuccess(false);
                    r.setErrorMsg("获取服务端科目数据失败.");
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetAppInfoAll_onFailure;
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ResultList<AppInfo> r = new ResultList<AppInfo>();
            r.setIsSuccess(false);
            r.setErrorMsg("获取服务端科目数据失败.");
            Message msg = new Message();
            msg.arg1 = MessageResponseCode.getNetAppInfoAll_onFailure;
            msg.what = requestData.getWhat();
            msg.obj = r;
            handlerUI.sendMessage(msg);
        }
    }

    //获取章节信息
    public void getNetChapterData(final Handler handlerUI, final RequestData<List<String>> requestData) {
        List<String> lstParams = new ArrayList<String>();
        // The caller's strings are copied in list order. That order is the order of the parameters
        // handed to getRest.
        for (int i = 0; i < requestData.getData().size(); i++)
            lstParams.add(requestData.getData().get(i));
        try {
            VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("GetChapterData", lstParams, new ResponseJsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ResultList<ChapterInfo> r = new ResultList<ChapterInfo>();
                        List<ChapterInfo> lstChapterInfo = new ArrayList<ChapterInfo>();
                        // The reply uses the same result[0].fields.dataList layout with per-row
                        // fields objects as the app info call.
                        JSONObject jo = response.getJSONArray("result").getJSONObject(0);
                        JSONObject fieldsJo = jo.getJSONObject("fields");
                        JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                        for (int i = 0; i < dataListJA.length(); i++) {
                            JSONObject dataListJo = dataListJA.getJSONObject(i);
                            JSONObject fieldsTableJo = dataListJo.getJSONObject("fields");
                            ChapterInfo chapterInfo = new ChapterInfo();
                            chapterInfo.setId(fieldsTableJo.getInt("ID"));
                            chapterInfo.setName(fieldsTableJo.getString("Name"));
                            chapterInfo.setSortID(fieldsTableJo.getInt("SortID"));
                            // Enabled arrives as a number and becomes a boolean that is true only
                            // for exactly 1. For example, 0 or 2 both give false.
                            chapterInfo.setEnabled(fieldsTableJo.getInt("Enabled") == 1);
                            // IsTestUse is passed through as the raw integer, not converted like
                            // Enabled.
                            chapterInfo.setIsTestUse(fieldsTableJo.getInt("IsTestUse"));
                            chapterInfo.setSbjID(fieldsTableJo.getInt("SbjID"));
                            chapterInfo.setSrcID(fieldsTableJo.getInt("SrcID"));

                            lstChapterInfo.add(chapterInfo);
                        }
                        r.setValue(lstChapterInfo);
                        r.setIsSuccess(true);
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetChapterData_onSuccess;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ResultList<ChapterInfo> r = new ResultList<ChapterInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetChapterData_onFailure;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ResultList<ChapterInfo> r = new ResultList<ChapterInfo>();
                    r.setIsSuccess(false);
                    r.setErrorMsg("获取服务端科目数据失败.");
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetChapterData_onFailure;
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            // This path runs when queuing the request itself throws. The message is then sent on
            // the caller's thread before this method returns.
            ex.printStackTrace();
            ResultList<ChapterInfo> r = new ResultList<ChapterInfo>();
            r.setIsSuccess(false);
            r.setErrorMsg("获取服务端科目数据失败.");
            Message msg = new Message();
            msg.arg1 = MessageResponseCode.getNetChapterData_onFailure;
            msg.what = requestData.getWhat();
            msg.obj = r;
            handlerUI.sendMessage(msg);
        }
    }

    //获取来源数据
    public void getNetSourceData(final Handler handlerUI, final RequestData<String> requestData) {
        List<String> lstParams = new ArrayList<String>();
        // The source, style and subject calls each send the caller's single string as their only
        // parameter.
        lstParams.add(requestData.getData());
        try {
            VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("GetSourceData", lstParams, new ResponseJsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ResultList<SourceInfo> r = new ResultList<SourceInfo>();
                        List<SourceInfo> lstSourceInfo = new ArrayList<SourceInfo>();
                        JSONObject jo = response.getJSONArray("result").getJSONObject(0);
                        JSONObject fieldsJo = jo.getJSONObject("fields");
                        JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                        for (int i = 0; i < dataListJA.length(); i++) {
                            JSONObject dataListJo = dataListJA.getJSONObject(i);
                            JSONObject fieldsTableJo = dataListJo.getJSONObject("fields");
                            SourceInfo sourceInfo = new SourceInfo();
                            sourceInfo.setId(fieldsTableJo.getInt("ID"));
                            sourceInfo.setName(fieldsTableJo.getString("Name"));
                            // Each source row keeps only ID, Name and SortID.
                            sourceInfo.setSortID(fieldsTableJo.getInt("SortID"));
                            lstSourceInfo.add(sourceInfo);
                        }
                        r.setValue(lstSourceInfo);
                        r.setIsSuccess(true);
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetSourceData_onSuccess;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ResultList<SourceInfo> r = new ResultList<SourceInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetSourceData_onFailure;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ResultList<SourceInfo> r = new ResultList<SourceInfo>();
                    r.setIsSuccess(false);
                    r.setErrorMsg("获取服务端科目数据失败.");
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetSourceData_onFailure;
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ResultList<SourceInfo> r = new ResultList<SourceInfo>();
            r.setIsSuccess(false);
            r.setErrorMsg("获取服务端科目数据失败.");
            Message msg = new Message();
            msg.arg1 = MessageResponseCode.getNetSourceData_onFailure;
            msg.what = requestData.getWhat();
            msg.obj = r;
            handlerUI.sendMessage(msg);
        }
    }

    //获取题型数据
    public void getNetStyleData(final Handler handlerUI, final RequestData<String> requestData) {
        List<String> lstParams = new ArrayList<String>();
        lstParams.add(requestData.getData());
        try {
            VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("GetStyleData", lstParams, new ResponseJsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ResultList<StyleInfo> r = new ResultList<StyleInfo>();
                        // This call has no effect beyond throwing JSONException when result has no
                        // first element, which sends the reply to the failure message before any
                        // list is built.
                        response.getJSONArray("result").getString(0);
                        List<StyleInfo> lstStyleInfo = new ArrayList<StyleInfo>();
                        JSONObject jo = response.getJSONArray("result").getJSONObject(0);
                        JSONObject fieldsJo = jo.getJSONObject("fields");
                        JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                        for (int i = 0; i < dataListJA.length(); i++) {
                            JSONObject dataListJo = dataListJA.getJSONObject(i);
                            JSONObject fieldsTableJo = dataListJo.getJSONObject("fields");
                            StyleInfo styleInfo = new StyleInfo();
                            styleInfo.setId(fieldsTableJo.getInt("ID"));
                            styleInfo.setName(fieldsTableJo.getString("Name"));
                            // Style rows are mapped the same way as source rows, using ID, Name
                            // and SortID.
                            styleInfo.setSortID(fieldsTableJo.getInt("SortID"));
                            lstStyleInfo.add(styleInfo);
                        }
                        r.setValue(lstStyleInfo);
                        r.setIsSuccess(true);
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetStyleData_onSuccess;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ResultList<StyleInfo> r = new ResultList<StyleInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetStyleData_onFailure;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ResultList<StyleInfo> r = new ResultList<StyleInfo>();
                    r.setIsSuccess(false);
                    r.setErrorMsg("获取服务端科目数据失败.");
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetStyleData_onFailure;
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ResultList<StyleInfo> r = new ResultList<StyleInfo>();
            r.setIsSuccess(false);
            r.setErrorMsg("获取服务端科目数据失败.");
            Message msg = new Message();
            msg.arg1 = MessageResponseCode.getNetStyleData_onFailure;
            msg.what = requestData.getWhat();
            msg.obj = r;
            handlerUI.sendMessage(msg);
        }
    }

    //获取科目数据
    public void getNetSubjectData(final Handler handlerUI, final RequestData<String> requestData) {
        List<String> lstParams = new ArrayList<String>();
        lstParams.add(requestData.getData());
        try {
            VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("getSubjectData", lstParams, new ResponseJsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ResultList<SubjectInfo> r = new ResultList<SubjectInfo>();
                        response.getJSONArray("result").getString(0);
                        List<SubjectInfo> lstSubjectInfo = new ArrayList<SubjectInfo>();
                        JSONObject jo = response.getJSONArray("result").getJSONObject(0);
                        JSONObject fieldsJo = jo.getJSONObject("fields");
                        JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                        for (int i = 0; i < dataListJA.length(); i++) {
                            JSONObject dataListJo = dataListJA.getJSONObject(i);
                            JSONObject fieldsTableJo = dataListJo.getJSONObject("fields");
                            SubjectInfo subjectInfo = new SubjectInfo();
                            subjectInfo.setId(fieldsTableJo.getInt("ID"));
                            subjectInfo.setName(fieldsTableJo.getString("Name"));
                            // Subject rows are mapped the same way as source and style rows.
                            subjectInfo.setSortID(fieldsTableJo.getInt("SortID"));
                            lstSubjectInfo.add(subjectInfo);
                        }
                        r.setValue(lstSubjectInfo);
                        r.setIsSuccess(true);
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetSubjectData_onSuccess;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ResultList<SubjectInfo> r = new ResultList<SubjectInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetSubjectData_onFailure;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ResultList<SubjectInfo> r = new ResultList<SubjectInfo>();
                    r.setIsSuccess(false);
                    r.setErrorMsg("获取服务端科目数据失败.");
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetSubjectData_onFailure;
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ResultList<SubjectInfo> r = new ResultList<SubjectInfo>();
            r.setIsSuccess(false);
            r.setErrorMsg("获取服务端科目数据失败.");
            Message msg = new Message();
            msg.arg1 = MessageResponseCode.getNetSubjectData_onFailure;
            msg.what = requestData.getWhat();
            msg.obj = r;
            handlerUI.sendMessage(msg);
        }
    }

    //获取考试题目
    public void getNetTestData(final Handler handlerUI, final RequestData<List<String>> requestData) {
        List<String> lstParams = new ArrayList<String>();
        // The parameter list for the test query is copied in order from the caller's list.
        for (int i = 0; i < requestData.getData().size(); i++)
            lstParams.add(requestData.getData().get(i));
        try {
            VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("GetTestDataEx", lstParams, new ResponseJsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ResultList<TestInfo> r = new ResultList<TestInfo>();
                        response.getJSONArray("result").getString(0);
                        List<TestInfo> lstTestInfo = new ArrayList<TestInfo>();
                        // Test data uses the same Base64-then-decompress encoding as the class
                        // list. Each row is a flat object with no fields wrapper.
                        String resultStr = response.getJSONArray("result").getString(0);
                        byte[] bytes = ExamBase64.getInstance().Base64Decode2ByteArray(resultStr);
                        String strJson = StringCompress.decompressData(bytes);
                        // These six keys are held as typed fields on TestInfo, or are not kept at
                        // all, so they are removed from the JSON that is stored alongside.
                        String[] noJsonFieldName = {"SrcID","SbjID","StyleID","CreateDate","ModifyDate","Enabled"};
                        JSONObject fieldsJo = new JSONObject(strJson);
                        JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                        for (int i = 0; i < dataListJA.length(); i++) {
                            JSONObject fieldsTableJo = dataListJA.getJSONObject(i);
                            TestInfo testInfo = new TestInfo();
                            // The typed fields must be read before the removal loop below. Once
                            // SrcID, SbjID, StyleID and Enabled are removed they can no longer be
                            // read from this object.
                            testInfo.setId(fieldsTableJo.getInt("ID"));
                            testInfo.setSrcId(fieldsTableJo.getInt("SrcID"));
                            testInfo.setSbjId(fieldsTableJo.getInt("SbjID"));
                            testInfo.setStyleId(fieldsTableJo.getInt("StyleID"));
                            testInfo.setCptId(fieldsTableJo.getInt("CptID"));
                            testInfo.setSortid(fieldsTableJo.getInt("SortID"));
                            testInfo.setEnabled(fieldsTableJo.getInt("Enabled"));
                            // The row object is changed in place, then stored whole as jsonEx. For
                            // example, a row holding only ID 5, SrcID 1, SbjID 2, StyleID 3, CptID
                            // 4, SortID 6 and Enabled 1 is saved as an object holding just ID 5,
                            // CptID 4 and SortID 6, plus any other columns the reply had.
                            for(int j=0;j<noJsonFieldName.length;j++){
                                fieldsTableJo.remove(noJsonFieldName[j]);
                            }
                            testInfo.setJsonEx(fieldsTableJo.toString());
                            lstTestInfo.add(testInfo);
                        }
                        r.setValue(lstTestInfo);
                        r.setIsSuccess(true);
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetTestData_onSuccess;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        // arg2 is copied from the request into every outcome: success, parse
                        // failure, network failure and queuing failure. The handler can use it to
                        // match a reply to the request that produced it.
                        msg.arg2 = requestData.getArg2();
                        handlerUI.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResultList<TestInfo> r = new ResultList<TestInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetTestData_onFailure;
                        msg.what = requestData.getWhat();
                        msg.arg2 = requestData.getArg2();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ResultList<TestInfo> r = new ResultList<TestInfo>();
                    r.setIsSuccess(false);
                    r.setErrorMsg("获取服务端科目数据失败.");
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetTestData_onFailure;
                    msg.what = requestData.getWhat();
                    msg.arg2 = requestData.getArg2();
                    msg.obj = r;
                    handlerUI.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ResultList<TestInfo> r = new ResultList<TestInfo>();
            r.setIsSuccess(false);
            r.setErrorMsg("获取服务端科目数据失败.");
            Message msg = new Message();
            msg.arg1 = MessageResponseCode.getNetTestData_onFailure;
            msg.what = requestData.getWhat();
            msg.arg2 = requestData.getArg2();
            msg.obj = r;
            handlerUI.sendMessage(msg);
        }
    }

    //获取图片
    public void getNetImageData(final Handler handlerUI, final RequestData<List<String>> requestData,
                                final String softEName) {
        List<String> lstParams = new ArrayList<String>();
        // The parameters are copied even when the check below skips the request.
        for (int i = 0; i < requestData.getData().size(); i++)
            lstParams.add(requestData.getData().get(i));
        //如果该应用的图片之前已经同步过，则本次不再同步.
        if (!GlobalDataCache.IsExistNetImageData(softEName)) {
            try {
                VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("GetImageDataEx", lstParams, new
                        ResponseJsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            ResultList<ImageInfo> r = new ResultList<ImageInfo>();
                            response.getJSONArray("result").getString(0);
                            List<ImageInfo> lstImageInfo = new ArrayList<ImageInfo>();
                            // Images use the same compressed encoding and flat row layout as the
                            // test data.
                            String resultStr = response.getJSONArray("result").getString(0);
                            byte[] bytes = ExamBase64.getInstance().Base64Decode2ByteArray(resultStr);
                            String strJson = StringCompress.decompressData(bytes);
                            JSONObject fieldsJo = new JSONObject(strJson);
                            JSONArray dataListJA = fieldsJo.getJSONArray("dataList");
                            for (int i = 0; i < dataListJA.length(); i++) {
                                JSONObject fieldsTableJo = dataListJA.getJSONObject(i);
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setId(fieldsTableJo.getInt("ID"));
                                imageInfo.setFileName(fieldsTableJo.getString("FileName"));
                                imageInfo.setExtName(fieldsTableJo.getString("ExtName"));
                                // The Image field is stored as the string from the reply. No
                                // decoding of the picture data happens here.
                                imageInfo.setImage(fieldsTableJo.getString("Image"));
                                lstImageInfo.add(imageInfo);
                            }
                            r.setValue(lstImageInfo);
                            r.setIsSuccess(true);
                            Message msg = new Message();
                            msg.arg1 = MessageResponseCode.getNetImageData_onSuccess;
                            msg.what = requestData.getWhat();
                            msg.obj = r;
                            msg.arg2 = requestData.getArg2();
                            handlerUI.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ResultList<ImageInfo> r = new ResultList<ImageInfo>();
                            r.setIsSuccess(false);
                            r.setErrorMsg("获取服务端科目数据失败.");
                            Message msg = new Message();
                            msg.arg1 = MessageResponseCode.getNetImageData_onFailure;
                            msg.what = requestData.getWhat();
                            msg.obj = r;
                            msg.arg2 = requestData.getArg2();
                            handlerUI.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        ResultList<ImageInfo> r = new ResultList<ImageInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetImageData_onFailure;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        msg.arg2 = requestData.getArg2();
                        handlerUI.sendMessage(msg);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                ResultList<ImageInfo> r = new ResultList<ImageInfo>();
                r.setIsSuccess(false);
                r.setErrorMsg("获取服务端科目数据失败.");
                Message msg = new Message();
                msg.arg1 = MessageResponseCode.getNetImageData_onFailure;
                msg.what = requestData.getWhat();
                msg.arg2 = requestData.getArg2();
                msg.obj = r;
                handlerUI.sendMessage(msg);
            }
        }
    }

    //基于文件名获取图片
    public void getNetImageDataByName(final Handler handlerUI, final RequestData<String> requestData) {
        // The list is sent empty, so the remote call gets no parameters from this method.
        List<String> lstParams = new ArrayList<String>();
        try {
            VolleyHttpKit.getInstance(ExamSysApplication.getHttpRequestQueue()).getRest("getImageDataByName", lstParams, new ResponseJsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        ResultList<ImageInfo> r = new ResultList<ImageInfo>();
                        // The reply is checked only for a first element in result. On success the
                        // handler receives an empty list, and a missing element sends it to the
                        // failure message.
                        response.getJSONArray("result").getString(0);
                        List<ImageInfo> lstImageInfo = new ArrayList<ImageInfo>();
                        r.setValue(lstImageInfo);
                        r.setIsSuccess(true);
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetImageDataByName_onSuccess;
                        msg.what = requestData.getWhat();
                        msg.obj = r;
                        msg.arg2 = requestData.getArg2();
                        handlerUI.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ResultList<ImageInfo> r = new ResultList<ImageInfo>();
                        r.setIsSuccess(false);
                        r.setErrorMsg("获取服务端科目数据失败.");
                        Message msg = new Message();
                        msg.arg1 = MessageResponseCode.getNetImageDataByName_onFailure;
                        msg.what = requestData.getWhat();
                        msg.arg2 = requestData.getArg2();
                        msg.obj = r;
                        handlerUI.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    ResultList<ImageInfo> r = new ResultList<ImageInfo>();
                    r.setIsSuccess(false);
                    r.setErrorMsg("获取服务端科目数据失败.");
                    Message msg = new Message();
                    msg.arg1 = MessageResponseCode.getNetImageDataByName_onFailure;
                    msg.what = requestData.getWhat();
                    msg.obj = r;
                    msg.arg2 = requestData.getArg2();
                    handlerUI.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ResultList<ImageInfo> r = new ResultList<ImageInfo>();
            r.setIsSuccess(false);
            r.setErrorMsg("获取服务端科目数据失败.");
            Message msg = new Message();
            msg.arg1 = MessageResponseCode.getNetImageDataByName_onFailure;
            msg.what = requestData.getWhat();
            msg.obj = r;
            // arg2 is set on this failure too, matching the other image call, so every outcome
            // carries the caller's arg2.
            msg.arg2 = requestData.getArg2();
            handlerUI.sendMessage(msg);
        }
    }

}
