/*
 * Lets the user pick a subject from a list filtered by a stored class ID, downloads that subject's
 * data into a local database named after it, and returns the subject to the caller. The list loads
 * from the local database first, falls back to the network, and caches the network result. On OK,
 * a subject already marked state 1 is returned at once. Otherwise four base-data requests run in
 * parallel and are inserted together once all succeed, then tests are fetched and inserted one
 * chapter at a time while a progress dialog advances. Images download alongside through a separate
 * handler. Message what codes route each asynchronous reply back to the matching handler branch.
 */
package com.ralretra.examasys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretra.examasys.base.DBImageOperation;
import com.ralretra.examasys.base.MessageResponseCode;
import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.bean.AppExtInfo;
import com.ralretra.examasys.bean.ChapterInfo;
import com.ralretra.examasys.bean.ImageInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.SourceInfo;
import com.ralretra.examasys.bean.StyleInfo;
import com.ralretra.examasys.bean.SubjectInfo;
import com.ralretra.examasys.bean.TestInfo;
import com.ralretra.examasys.bll.DataOperationBll;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.NetBll;
import com.ralretra.examasys.view.BaseActivity;
import com.ralretra.examasys.view.adapter.AppInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Started for a result: on completion the caller receives RESULTCODE_OK with the selected
 * AppExtInfo under EXTRA_KEY_DATA.
 */
public class SelectAppInfoActivity extends BaseActivity {
    /**
     * KEY - 科目数据
     */
    public static final String EXTRA_KEY_DATA = "EXTRA_KEY_DATA";
    /**
     * 返回 ResultOK
     */
    public static final int RESULTCODE_OK = 200003;
    /**
     * 启动 Activity
     */
    public static final int REQUEST_CODE_OPEN = 30001;


    /**
     * 获取基本数据库数据
     */
    private static final int What_GetAppInfoList = 10001;
    /**
     * 获取 章节 网络数据
     */
    private static final int What_GetNetChapterData = 10002;
    /**
     * 获取 科目 网络数据
     */
    private static final int What_GetNetSubjectData = 10003;
    /**
     * 获取 样式 网络数据
     */
    private static final  int What_GetNetStyleData = 10004;
    /**
     * 获取 来源 网络数据
     */
    private static final  int What_GetNetSourceData = 10005;
    /**
     * 插入基本数据
     */
    private static final  int What_InsertIniData = 10006;
    /**
     * 插入测试
     */
    private static final  int What_InsertIniTestData = 10007;
    /**
     * 获取 网络 试题 数据
     */
    private static final  int What_getNetIniTestData = 10008;

    /**
     * 获取网络图片数据
     */
    private static final  int What_getNetImageData = 10009;
    /**
     * 插入网络图片数据
     */
    private static final  int What_InsertIniImageData = 10010;
    /**
     * EName
     */
    private static HashMap<String, String> m_hmEName = new HashMap<>();


    /**
     * 适配器
     */
    AppInfoAdapter m_AppInfoAdapter;
    /**
     * ListView
     */
    ListView listView;
    /**
     * TextView 类型
     */
    TextView textViewAppClassName;
    /**
     * 当前选择的 科目
     */
    AppExtInfo m_appInfo;
    /**
     * 获取网络数据服务
     */
    NetBll m_NetBll;
    /**
     * 进度条
     */
    ProgressDialog mProgressDialog;
    /**
     * 当前基础数据进度
     */
    int m_curBaseStructureDataProgressCount = 0;
    /**
     * 基础数据进度上限
     */
    int m_baseStructureDataProgressCount = 2;
    /**
     * 当前插入 测试数据 进度
     */
    int m_curInsertIniDataTestProgressAllCount = 0;

    /**
     * Filled by handlerOKUI from the network replies and passed together to insertIniData;
     * m_lstChapterInfo also drives the per-chapter test download and the progress maximum, and it
     * keeps the previous download's list until a new reply replaces it.
     */
    List<ChapterInfo> m_lstChapterInfo;
    List<SubjectInfo> m_lstSubjectInfo;
    List<StyleInfo> m_lstStyleInfo;
    List<SourceInfo> m_lstSourceInfo;



    /**
     * 是否获取了 章节 网络数据
     */
    private boolean m_GetNetChapterDataIsOK = false;
    /**
     * 是否获取了 来源 网络数据
     */
    private boolean  m_GetNetSourceDataIsOK = false;

    /**
     * 是否获取了 样式 网络数据
     */
    private boolean m_GetNetStyleDataIsOK = false;

    /**
     * 是否获取了 科目 网络数据
     */
    private boolean m_GetNetSubjectDataIsOK = false;

    /**
     * 加载网络基础数据是否成功
     */
    private boolean m_OKBaseStructureNetData = true;


    /**
     * iniListView triggers the first list load here, while m_appInfo is still null, so that load
     * uses the database name "emptyDBName".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //半透明控制
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_select_app_info);
        m_NetBll = new NetBll(this);
        // Created before reIniProgressData and the click handlers, all of which call methods on
        // it.
        mProgressDialog = new ProgressDialog(this);
        iniReturnView();
        iniOKView();
        iniListView();
        iniTypeView();
        // Only resets the counters and flags here; the dialog has not been shown yet.
        reIniProgressData();
    }

    /**
     * 初始化分类试图
     */
     private void iniTypeView() {
        // Tapping the class row opens the class picker; its result reaches onActivityResult, which
        // reloads the list from preferences.
        RelativeLayout relativeLayoutType = (RelativeLayout) findViewById(R.id.relativeLayoutType);
        relativeLayoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAppInfoActivity.this, AppClassSelectActivity.class);
                startActivityForResult(intent, AppClassSelectActivity.REQUEST_CODE_OPEN);
            }
        });
    }

    /**
     * 初始化表格试图
     */
    private void iniListView() {
        // Starts empty; handlerUI fills it through setDataS when subject data arrives.
        m_AppInfoAdapter = new AppInfoAdapter(this, new ArrayList<>());
        textViewAppClassName = (TextView) findViewById(R.id.textViewAppClassName);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(m_AppInfoAdapter);
        // textViewAppClassName must be assigned before this call because reLoadListView writes the
        // class label into it.
        reLoadListView();
    }


    /**
     * 刷新表格
     */
    private void reLoadListView() {
        // The class filter comes from the "shared_filename" preferences; with nothing stored, the
        // ID is "-1" and the label is "全部".
        SharedPreferences spUserInfo = getSharedPreferences("shared_filename", MODE_PRIVATE);
        String appClassID = spUserInfo.getString("appClassID", "-1");
        String appClassName = spUserInfo.getString("appClassName", "全部");
        textViewAppClassName.setText(appClassName);
        RequestData<String> requestData = new RequestData<String>();
        requestData.setData(appClassID);
        requestData.setWhat(What_GetAppInfoList);
        // The local lookup replies to handlerUI with What_GetAppInfoList, and that branch falls
        // back to the network when the database reports no data.
        new DataStorageBll(this, getDBName()).getAppExtInfoAll(handlerUI, requestData);
    }


    /**
     * 获取数据库名
     *
     * @return 数据库名
     */
    private String getDBName() {
        // The selected subject's eName names its database; before any OK tap the fixed
        // "emptyDBName" is used, including for the list load and the subject cache insert in
        // handlerUI.
        return m_appInfo == null ? "emptyDBName" : m_appInfo.geteName();
    }


    /**
     * 显示进度条
     */
    private void showProgress() {
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("下载数据包");
        mProgressDialog.setMessage("正在下载数据...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        // The max is computed now; on a first download m_lstChapterInfo is still null, so this
        // gives 2 + 1 = 3 until getNetTestData resets it once the chapters arrive.
        mProgressDialog.setMax(getAllProgressCount());
        mProgressDialog.show();
    }

    /**
     * 刷新进度条
     */
    private void refreshProgress() {
        // Progress is the sum of the two counters, and each finished chapter step adds one through
        // m_curInsertIniDataTestProgressAllCount.
        mProgressDialog.setProgress(m_curBaseStructureDataProgressCount + m_curInsertIniDataTestProgressAllCount);
        if (mProgressDialog.getProgress() >= getAllProgressCount()) {
        }
    }


    /**
     * 初始化OK按钮试图
     */
    private void iniOKView() {
        TextView textViewOK = (TextView) findViewById(R.id.textViewOK);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read at click time into m_appInfo, which getDBName and every
                // later download step use.
                m_appInfo = m_AppInfoAdapter.getSelectData();
                if(m_appInfo != null) {
                    // State 1 is the value finishClossActivity writes after a full download, so
                    // such a subject is returned without downloading again.
                    if(m_appInfo.getState() == 1){
                        finishClossActivity();
                    }else {
                        // The image download runs on its own handler; it is not counted in the
                        // progress and is not awaited before the activity finishes.
                        getNetImageData();
                        // Must run before the four requests so that flags left from an earlier
                        // attempt cannot satisfy the all-four check in
                        // disposeBaseStructureNetDataGetComplete.
                        reIniProgressData();
                        // Shown after the reset because reIniProgressData dismisses the dialog.
                        showProgress();
                        //获取章节 网络数据
                        RequestData<List<String>> requestDataGetNetChapterData = new RequestData<List<String>>();
                        requestDataGetNetChapterData.setData(new ArrayList<String>());
                        // The chapter request takes the subject id plus two "-1" arguments; the
                        // other three requests take only the id.
                        requestDataGetNetChapterData.getData().add(String.valueOf(m_appInfo.getId()));
                        requestDataGetNetChapterData.getData().add("-1");
                        requestDataGetNetChapterData.getData().add("-1");
                        requestDataGetNetChapterData.setWhat(What_GetNetChapterData);
                        // The four requests are issued without waiting for one another. Replies
                        // can arrive in any order, and each one calls
                        // disposeBaseStructureNetDataGetComplete.
                        m_NetBll.getNetChapterData(handlerOKUI, requestDataGetNetChapterData);
                        //获取 来源数据
                        RequestData<String> requestDataGetNetSourceData = new RequestData<String>();
                        requestDataGetNetSourceData.setData(String.valueOf(m_appInfo.getId()));
                        requestDataGetNetSourceData.setWhat(What_GetNetSourceData);
                        m_NetBll.getNetSourceData(handlerOKUI, requestDataGetNetSourceData);
                        //获取 样式数据
                        RequestData<String> requestDataGetNetStyleData = new RequestData<String>();
                        requestDataGetNetStyleData.setData(String.valueOf(m_appInfo.getId()));
                        requestDataGetNetStyleData.setWhat(What_GetNetStyleData);
                        m_NetBll.getNetStyleData(handlerOKUI, requestDataGetNetStyleData);
                        //获取 科目数据
                        RequestData<String> requestDataGetNetSubjectData = new RequestData<String>();
                        requestDataGetNetSubjectData.setData(String.valueOf(m_appInfo.getId()));
                        requestDataGetNetSubjectData.setWhat(What_GetNetSubjectData);
                        m_NetBll.getNetSubjectData(handlerOKUI, requestDataGetNetSubjectData);
                    }
                }else {
                    Toast.makeText(SelectAppInfoActivity.this, "您没选择科目。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 重新初始化 进度条数据
     */
    private void reIniProgressData(){
        // Resets the failure flag, the four m_GetNet...IsOK flags and the test-insert counter
        // before a new download starts. m_curBaseStructureDataProgressCount is not cleared here.
        m_OKBaseStructureNetData = true;
        m_GetNetChapterDataIsOK = false;
        m_GetNetSourceDataIsOK = false;
        m_GetNetStyleDataIsOK = false;
        m_GetNetSubjectDataIsOK = false;
        m_curInsertIniDataTestProgressAllCount = 0;
        // Closes any dialog left from an earlier attempt; showProgress reopens it when a download
        // starts.
        mProgressDialog.dismiss();
    }

    /**
     * 获取 所有进度条进度数
     *
     * @return 所有进度条进度数
     */
    private int getAllProgressCount() {
        // The total is the fixed base steps plus one per chapter: five chapters give 2 + 5 = 7, a
        // null list counts as one to give 3, and an empty list gives 2.
        return m_baseStructureDataProgressCount + ((m_lstChapterInfo == null ) ? 1 : m_lstChapterInfo.size());
    }


    /**
     * 加载基础网络数据 加载完毕事件处理
     */
    private void disposeBaseStructureNetDataGetComplete(){
        // Called after each of the four replies. Nothing happens until the last of them has
        // succeeded, so earlier calls with some flags still false do nothing.
        if(m_OKBaseStructureNetData){
            if(m_GetNetChapterDataIsOK && m_GetNetSourceDataIsOK
                    && m_GetNetStyleDataIsOK
                    && m_GetNetSubjectDataIsOK){
                RequestData<String> requestData = new RequestData<String>();
                requestData.setWhat(What_InsertIniData);
                // The insert targets the database named by the subject's eName and reports back to
                // handlerOKUI with What_InsertIniData, carrying an insertIniData result code in
                // arg1.
                new DataOperationBll(this, getDBName()).insertIniData(handlerOKUI, requestData, m_appInfo, m_lstChapterInfo, m_lstSourceInfo, m_lstSubjectInfo, m_lstStyleInfo);
            }
        }else {
            // Once any reply fails, the flag stays false until reIniProgressData runs, so that
            // reply and every later reply of the same batch take this branch.
            mProgressDialog.dismiss();
            Toast.makeText(this, "获取数据失败。", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * 获取网络测试数据
     */
    private  void getNetTestData(){
        // The max is reset now that m_lstChapterInfo holds the downloaded chapters, so five
        // chapters give 7.
        mProgressDialog.setMax(getAllProgressCount());
        getNetIniTestData(0);
    }

    /**
     * 获取网络测试数据
     */
    private void getNetIniTestData(int index){
        // Chapters download one at a time: each reply leads through What_InsertIniTestData to a
        // call with index + 1, and reaching the list size ends the chain. An empty chapter list
        // finishes at once.
        if(index < m_lstChapterInfo.size()) {
            RequestData<List<String>> requestData = new RequestData<List<String>>();
            requestData.setData(new ArrayList<String>());
            requestData.getData().add(String.valueOf(m_appInfo.getId()));
            requestData.getData().add(String.valueOf(m_lstChapterInfo.get(index).getId()));
            requestData.getData().add("-1");
            requestData.getData().add("-1");
            requestData.setWhat(What_getNetIniTestData);
            // arg2 carries the chapter index through the network reply and the insert callback, so
            // the handler knows which chapter comes next.
            requestData.setArg2(index);
            String strHint = String.format("正在下载章节【%s】数据...",m_lstChapterInfo.get(index).getName());
            mProgressDialog.setMessage(strHint);
            // The request holds the subject id, the chapter id and two "-1" arguments, and it
            // replies to handlerOKUI with What_getNetIniTestData.
            m_NetBll.getNetTestData(handlerOKUI, requestData);
        }else {
            //结束
            finishClossActivity();
        }
    }

    /**
     * 关闭当前Activity
     */
    private void finishClossActivity(){
        // Reached both for an already downloaded subject and at the end of the chapter chain.
        mProgressDialog.dismiss();
        Intent data = new Intent();
        SharedPreferences sp = getSharedPreferences("shared_filename", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The selected subject's database name is stored in the same preferences file that holds
        // the class filter.
        editor.putString("DBName", getDBName());
        editor.commit();
        GlobalDataCache.setAppInfo(m_appInfo);
        data.putExtra(SelectAppInfoActivity.EXTRA_KEY_DATA, m_appInfo);
        setResult(SelectAppInfoActivity.RESULTCODE_OK, data);
        //更新本地科目状态
        new DataOperationBll(SelectAppInfoActivity.this, getDBName()).updateAppInfoLiteState(m_appInfo.getId(), 1);
        finish();
    }

    /**
     * 初始化返回试图
     */
    private void iniReturnView() {
        ImageView imageViewReturn = (ImageView) findViewById(R.id.imageViewReturn);
        imageViewReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives no selected subject.
                finish();
            }
        });
    }


    /**
     * 主分类选择返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the class picker returns RESULTCODE_OK with data. Any other
        // return leaves the list unchanged.
        if (requestCode == AppClassSelectActivity.REQUEST_CODE_OPEN && resultCode == AppClassSelectActivity.RESULTCODE_OK && data != null) {
            reLoadListView();
        }
    }


    /**
     * 获取图片数据
     */
    private void  getNetImageData(){
        RequestData<List<String>> requestNetImageData = new RequestData<List<String>>();
            String appID = String.valueOf(m_appInfo.getId());
        // The reply carries only the subject id in arg2, so this static map keyed by id records
        // the eName that handlerImageUI needs to choose the image database. Because the map is
        // static, it outlives each instance of this activity.
        m_hmEName.put(appID, m_appInfo.geteName());
        requestNetImageData.setData(new ArrayList<String>());
            requestNetImageData.setArg2(m_appInfo.getId());
            requestNetImageData.getData().add(appID);
            requestNetImageData.getData().add("-1");
            requestNetImageData.getData().add("-1");
            requestNetImageData.getData().add("-1");
            requestNetImageData.setWhat(What_getNetImageData);
            // The request holds the subject id followed by three "-1" arguments; the eName is
            // passed as well.
            m_NetBll.getNetImageData(handlerImageUI, requestNetImageData, m_appInfo.geteName());
    }






    /**
     * 接收主线程消息并处理UI
     */
    private Handler handlerOKUI = new Handler() {
        // This Handler is built with the no-argument constructor during the activity's
        // construction, so its messages are handled on the main thread, where views and fields can
        // be touched directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each of the four base-data branches stores its list and sets its flag on
                // success, or clears m_OKBaseStructureNetData on failure, and then checks again
                // whether the whole batch is done.
                case What_GetNetChapterData: {
                    ResultList<ChapterInfo> dataRChapterInfo = (ResultList<ChapterInfo>) msg.obj;
                    if (ResultDataUitls.isSuccess(dataRChapterInfo)) {
                        m_GetNetChapterDataIsOK= true;
                        m_lstChapterInfo = dataRChapterInfo.getValue();
                    } else {
                        m_OKBaseStructureNetData = false;
                    }
                    disposeBaseStructureNetDataGetComplete();
                }
                break;
                case What_GetNetSourceData: {
                    ResultList<SourceInfo> dataRSourceInfo = (ResultList<SourceInfo>)msg.obj;
                    if(ResultDataUitls.isSuccess(dataRSourceInfo)){
                        m_GetNetSourceDataIsOK = true;
                        m_lstSourceInfo = dataRSourceInfo.getValue();
                    }else {
                        m_OKBaseStructureNetData = false;
                    }
                    disposeBaseStructureNetDataGetComplete();
                }
                break;
                case What_GetNetStyleData: {
                    ResultList<StyleInfo> dataRStyleInfo = (ResultList<StyleInfo>)msg.obj;
                    if(ResultDataUitls.isSuccess(dataRStyleInfo)){
                        m_GetNetStyleDataIsOK = true;
                        m_lstStyleInfo = dataRStyleInfo.getValue();
                    }else {
                        m_OKBaseStructureNetData = false;
                    }
                    disposeBaseStructureNetDataGetComplete();
                }
                break;
                case What_GetNetSubjectData: {
                    ResultList<SubjectInfo> dataRSubjectInfo = (ResultList<SubjectInfo>)msg.obj;
                    if(ResultDataUitls.isSuccess(dataRSubjectInfo)){
                        m_GetNetSubjectDataIsOK = true;
                        m_lstSubjectInfo = dataRSubjectInfo.getValue();
                    }else {
                        m_OKBaseStructureNetData = false;
                    }
                    disposeBaseStructureNetDataGetComplete();
                }
                break;
                case What_InsertIniData : {
                    if(msg.arg1 == MessageResponseCode.insertIniDataOK){
                        // The base data is in the database, so the sequential test download
                        // starts.
                        getNetTestData();
                    }else if(msg.arg1 == MessageResponseCode.insertIniDataError){
                        // On an insert error the dialog closes and the flags reset; arg1 values
                        // other than these two are ignored.
                        reIniProgressData();
                        Toast.makeText(SelectAppInfoActivity.this, "更新数据出错。", Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case What_getNetIniTestData : {
                    if(msg.arg1 == MessageResponseCode.getNetTestData_onSuccess){
                        ResultList<TestInfo> dataR = (ResultList<TestInfo>)msg.obj;
                        // A successful, non-empty reply is inserted. The chapter id for the insert
                        // is taken from the first test, so tests whose getCptId is 12 give "12".
                        if(ResultDataUitls.isSuccess(dataR) && dataR.getValue().size() > 0){
                            RequestData<String> requestData = new RequestData<String>();
                            String cptID = String.valueOf(dataR.getValue().get(0).getCptId());
                            requestData.setData(cptID);
                            requestData.setWhat(What_InsertIniTestData);
                            requestData.setArg2(msg.arg2);
                            new DataOperationBll(SelectAppInfoActivity.this, getDBName()).insertIniTestInfo(handlerOKUI, requestData, dataR.getValue());
                        }else{
                            // An empty or unsuccessful reply posts a What_InsertIniTestData
                            // message marked ISNULL, keeping the chapter index, so the chain moves
                            // on to the next chapter instead of stopping.
                            Message msg1 = new Message();
                            msg1.arg2 = msg.arg2;
                            msg1.arg1 = MessageResponseCode.getNetTestData_ISNULL;
                            msg1.what = What_InsertIniTestData;
                            handlerOKUI.sendMessage(msg1);
                        }
                    }else{
                        // A network reply whose arg1 is not a success code is handled the same
                        // way, so one failing chapter does not stop the remaining ones.
                        Message msg1 = new Message();
                        msg1.arg1 = MessageResponseCode.getNetTestData_ISNULL;
                        msg1.what = What_InsertIniTestData;
                        msg1.arg2 = msg.arg2;
                        handlerOKUI.sendMessage(msg1);
                    }
                }
                break;
                case What_InsertIniTestData: {
                      // Every chapter step counts, whatever arg1 reports, and then chapter arg2 +
                      // 1 is requested. With five chapters, finishing index 4 calls with index 5,
                      // which ends the chain.
                      m_curInsertIniDataTestProgressAllCount ++;
                        refreshProgress();
                        getNetIniTestData(msg.arg2 + 1);
                }
                break;
            }
        }
    };


    /**
     * 接收主线程消息并处理UI
     */
    private Handler handlerUI = new Handler() {
        // Handles subject list loading on the main thread, for both the local lookup and the
        // network fallback.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case What_GetAppInfoList: {
                    // A local hit and a network success share this branch, but only the network
                    // result is written to the local database.
                    if(msg.arg1 == MessageResponseCode.getAppInfoAll_hasData || msg.arg1 == MessageResponseCode.getNetAppInfoAll_onSuccess){
                        ResultList<AppExtInfo> dataR = (ResultList<AppExtInfo>)msg.obj;
                        if(ResultDataUitls.isSuccess(dataR)){
                            m_AppInfoAdapter.setDataS(dataR.getValue());
                            //插入数据库
                            if(msg.arg1 == MessageResponseCode.getNetAppInfoAll_onSuccess && dataR.getValue().size() > 0) {
                                RequestData<String> requestData = new RequestData<String>();
                                // The class ID for the whole cache insert is taken from the first
                                // subject in the reply.
                                String appClassID = String.valueOf(dataR.getValue().get(0).getAppClassID());
                                requestData.setData(appClassID);
                                new DataOperationBll(SelectAppInfoActivity.this, getDBName()).insertIniAppInfoAll(handlerUI, requestData, dataR.getValue());
                            }
                        }
                    }else if(msg.arg1 == MessageResponseCode.getAppInfoAll_NoData){
                        //本地没有数据，从网络中获取所选分类的科目
                        RequestData<String> requestData = new RequestData<String>();
                        requestData.setWhat(What_GetAppInfoList);
                        requestData.setData(getSharedPreferences("shared_filename", MODE_PRIVATE).getString("appClassID", "-1"));
                        m_NetBll.getNetAppInfoAll(handlerUI, requestData);
                    }
                }
                break;

            }
        }
    };


    /**
     * 接收主线程消息并处理UI
     */
    private Handler handlerImageUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case What_getNetImageData: {
                    if (msg.arg1 == MessageResponseCode.getNetImageData_onSuccess) {
                        ResultList<ImageInfo> dataR = (ResultList<ImageInfo>) msg.obj;
                        if (ResultDataUitls.isSuccess(dataR) && dataR.getValue().size() > 0) {
                            // arg2 is the subject id set in getNetImageData, so subject 7 finds
                            // the eName stored under the key "7".
                            String appID = String.valueOf(msg.arg2);
                            String curEName = m_hmEName.get(appID);
                            RequestData<String> requestData = new RequestData<String>();
                            requestData.setData(curEName);
                            requestData.setWhat(What_InsertIniImageData);
                            // Images go into the database named by the looked-up eName; replies
                            // that are not successful or are empty do nothing.
                            DBImageOperation.getSingleInstance(SelectAppInfoActivity.this).insertImageInfo(handlerImageUI, requestData, dataR.getValue());
                        }

                    }
                }
                break;
            }
        }
    };




}
