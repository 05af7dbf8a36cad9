/*
 * Forwards database writes to a DBOperation instance obtained for one context and database name.
 * insertIniData and insertIniTestInfo run on the caller's thread and block it until DBOperation
 * returns. insertIniAppInfoAll, insertIniAppClassInfo and updateAppInfoLiteState each start a new
 * thread and return at once. The Handler and RequestData the caller supplies are passed to
 * DBOperation unchanged.
 */
package com.ralretra.examasys.bll;

import android.content.Context;
import android.os.Handler;

import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.bean.AppClassInfo;
import com.ralretra.examasys.bean.AppExtInfo;
import com.ralretra.examasys.bean.AppInfo;
import com.ralretra.examasys.bean.ChapterInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.SourceInfo;
import com.ralretra.examasys.bean.StyleInfo;
import com.ralretra.examasys.bean.SubjectInfo;
import com.ralretra.examasys.bean.TestInfo;

import java.util.List;

public class DataOperationBll {
	Context m_context;
	String m_dbName;
	DBOperation m_DBOperation;

	public DataOperationBll(Context context, String dbName) {
		m_context = context;
		m_dbName = dbName;
		// The instance is fetched once and kept, so every later call on this object goes to the
		// one returned for this context and name.
		m_DBOperation = DBOperation.getSingleInstance(m_context, m_dbName);
	}

	/**
	 * 初始化数据库主表数据
	 * 
	 * @param handlerUI
	 * @param requestData
	 * @param appInfo
	 * @param lstChapterInfo
	 * @param lstSourceInfo
	 * @param lstSubjectInfo
	 * @param lstStyleInfo
	 */
	public void insertIniData(Handler handlerUI, RequestData<String> requestData, AppInfo appInfo,
			List<ChapterInfo> lstChapterInfo, List<SourceInfo> lstSourceInfo, List<SubjectInfo> lstSubjectInfo,
			List<StyleInfo> lstStyleInfo) {
		// Runs synchronously; calling this from the UI thread holds that thread for the whole
		// insert.
		m_DBOperation.insertIniData(handlerUI, requestData, appInfo, lstChapterInfo, lstSourceInfo, lstSubjectInfo,
				lstStyleInfo);

	}

	/**
	 * 初始化所有字段数据
	 * 
	 * @param handlerUI
	 * @param requestData
	 * @param lstAppInfo
	 */
	public void insertIniAppInfoAll(final Handler handlerUI, final RequestData<String> requestData,
			final List<AppExtInfo> lstAppInfo) {
		// Each call starts its own thread, so two calls can run at the same time and may finish in
		// either order.
		new Thread() {
			@Override
			public void run() {
				m_DBOperation.insertIniAppInfo(handlerUI,requestData,lstAppInfo);
			}
		}.start();

	}
	/**
	 * 初始程序分类表
	 * @param handlerUI
	 * @param requestData
	 * @param lstAppInfo
	 */
	public void insertIniAppClassInfo(final Handler handlerUI, final RequestData<String> requestData,
			final List<AppClassInfo> lstAppInfo) {
		new Thread() {
			@Override
			public void run() {
				m_DBOperation.insertIniAppClassInfo(handlerUI,requestData,lstAppInfo);
			}
		}.start();

	}

	/**
	 * No Handler is passed, so nothing tells the caller when the update has finished.
	 */
	public void updateAppInfoLiteState(final int appInfoID,final int state) {
		new Thread() {
			@Override
			public void run() {
				m_DBOperation.updateAppInfoLiteState(appInfoID,state);
			}
		}.start();

	}

	
	/**
	 * 初始化本地测试信息表
	 * @param handlerUI
	 * @param requestData
	 * @param lstTestInfo
	 */
	public void insertIniTestInfo(Handler handlerUI, RequestData<String> requestData, List<TestInfo> lstTestInfo) {
		// Synchronous like insertIniData, unlike the three threaded methods above it.
		m_DBOperation.insertIniTestInfo(handlerUI, requestData, lstTestInfo);
	}

}
