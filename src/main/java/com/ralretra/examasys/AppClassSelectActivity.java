/*
 * Lets the user pick one app class from a list and saves the pick in shared preferences. On create
 * it asks DataStorageBll for the locally stored classes, and every reply arrives on handlerUI,
 * keyed by a What_ code. If the local table is empty, the handler asks NetBll for the full list
 * from the network. A successful network reply is inserted through DataOperationBll, and after
 * that the local read runs again. The OK button writes the selected id and name, then closes the
 * screen with RESULTCODE_OK.
 */
package com.ralretra.examasys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretra.examasys.base.MessageResponseCode;
import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.bean.AppClassInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bll.DataOperationBll;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.NetBll;
import com.ralretra.examasys.view.BaseActivity;
import com.ralretra.examasys.view.adapter.AppClassInfoAdapter;

import java.util.ArrayList;

public class AppClassSelectActivity extends BaseActivity {
    NetBll m_NetBll;
    ListView listView;
    AppClassInfoAdapter m_AppClassInfoAdapter;
    public static final String EXTRA_KEY_DATA = "KEY_DATA";
    /**
     * Result code handed to setResult once a selection has been saved; a caller that opened this
     * screen for a result compares against it.
     */
    public static final int RESULTCODE_OK = 300000;
    public static final int REQUEST_CODE_OPEN = 300001;
    /**
     * Holds the row the OK button last read from the adapter; it is null when nothing was
     * selected.
     */
    AppClassInfo m_AppClassInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_class_select);
        m_NetBll = new NetBll(this);
        iniListView();
        iniOKView();
        iniReturnView();
    }

    private void iniListView() {
        // The adapter starts with an empty list and is filled only when handlerUI receives the
        // query reply.
        m_AppClassInfoAdapter = new AppClassInfoAdapter(this, new ArrayList<AppClassInfo>());
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(m_AppClassInfoAdapter);
        RequestData<String> requestData = new RequestData<String>();
        requestData.setData("-1");
        requestData.setWhat(What_GetAppClassInfo);
        // arg2 is left unset here, so an empty reply to this first read is allowed to start a
        // network fetch.
        new DataStorageBll(this, "emptyDBName").getAppClassInfo(handlerUI, requestData);
    }

    private void iniOKView() {
        TextView textViewOK = (TextView) findViewById(R.id.textViewOK);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectData returning null sends control to the toast branch, and then nothing
                // is saved.
                m_AppClassInfo = m_AppClassInfoAdapter.getSelectData();
                if (m_AppClassInfo != null) {

                    // Written to the same "shared_filename" file that ExamSysApplication reads at
                    // startup. The id is stored as a string, not as an int.
                    SharedPreferences spUserInfo = getSharedPreferences("shared_filename", Context.MODE_PRIVATE);
                    SharedPreferences.Editor eUserInfo = spUserInfo.edit();
                    eUserInfo.putString("appClassID", String.valueOf(m_AppClassInfo.getId()));
                    eUserInfo.putString("appClassName", m_AppClassInfo.getClassName());
                    // commit writes synchronously, so the values are on disk before finish returns
                    // control to the caller.
                    eUserInfo.commit();
                    Intent data = new Intent();
                    // The intent carries no extras, so the caller has to read the choice from
                    // shared preferences.
                    setResult(RESULTCODE_OK, data);
                    finish();
                } else {
                    Toast.makeText(AppClassSelectActivity.this, "您没选择分类。", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void iniReturnView() {
        ImageView imageViewReturn = (ImageView) findViewById(R.id.imageViewReturn);
        imageViewReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private static final int What_GetAppClassInfo = 100001;
    private static final int What_GetNetAppClassInfoAll = 100002;
    private static final int What_InsertIniAppClassInfo = 100003;
    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case What_GetAppClassInfo:
                    // The adapter data is replaced only for a successful result; a failed
                    // ResultList leaves the list as it was.
                    if (msg.arg1 == MessageResponseCode.getAppClassInfo_hasData) {
                        ResultList<AppClassInfo> dataR = (ResultList<AppClassInfo>) msg.obj;
                        if (ResultDataUitls.isSuccess(dataR)) {
                            m_AppClassInfoAdapter.setDataS(dataR.getValue());
                        }
                    } else if (msg.arg1 == MessageResponseCode.getAppClassInfo_NoData) {
                        // This guard stops a loop. A reread that follows an insert carries arg2 =
                        // What_InsertIniAppClassInfo, so a second empty result does not start
                        // another network fetch.
                        if (What_InsertIniAppClassInfo != msg.arg2) {
                            //联网从服务器获取AppClassInfo信息
                            RequestData<String> requestData = new RequestData<String>();
                            requestData.setWhat(AppClassSelectActivity.What_GetNetAppClassInfoAll);
                            requestData.setData("-1");
                            m_NetBll.getNetAppClassInfoAll(handlerUI, requestData);
                        }
                    }
                    break;

                case What_GetNetAppClassInfoAll:
                    //在数据库中初始化AppClassInfo表数据。
                    if (msg.arg1 == MessageResponseCode.getNetAppClassInfoAll_onSuccess) {

                        ResultList<AppClassInfo> dataR = (ResultList<AppClassInfo>) msg.obj;
                        if (ResultDataUitls.isSuccess(dataR)) {
                            RequestData<String> requestData = new RequestData<String>();
                            requestData.setWhat(AppClassSelectActivity.What_InsertIniAppClassInfo);
                            // The downloaded list is inserted with the request what set to
                            // What_InsertIniAppClassInfo, so the insert's completion lands in the
                            // next case.
                            new DataOperationBll(AppClassSelectActivity.this, "emptyDBName").insertIniAppClassInfo(handlerUI, requestData, dataR.getValue());
                        }
                    }
                    break;
                case What_InsertIniAppClassInfo:
                    // The local table is reread after the insert, and the arg2 tag marks this read
                    // for the guard in the What_GetAppClassInfo branch.
                    RequestData<String> requestData = new RequestData<String>();
                    requestData.setData("-1");
                    requestData.setWhat(AppClassSelectActivity.What_GetAppClassInfo);
                    requestData.setArg2(AppClassSelectActivity.What_InsertIniAppClassInfo);
                    new DataStorageBll(AppClassSelectActivity.this, "emptyDBName").getAppClassInfo(handlerUI, requestData);
                    break;
            }
        }
    };


}
