/*
 * Loads questions as TestInfo rows from DBOperation and turns each row into one or more Topic
 * objects through TopicConvertFactory. The synchronous loaders pass any conversion exception up to
 * the caller and lose the topics already built. The Handler-based loader runs on a worker thread
 * and skips rows that fail to convert. It posts one ResultList that is always marked successful.
 * Favourite and wrong-state updates are written straight to DBOperation.
 */
package com.ralretra.examasys.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.TestInfo;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过对题目的操作产生的数据处理
 */
public class TopicBll {
	Context m_context;
	String m_dbName;

	public TopicBll(Context context, String dbName) {
		m_context = context;
		m_dbName = dbName;
	}

	public List<Topic> getTestTopic() throws Exception {
		List<Topic> lstAllTopic = new ArrayList<Topic>();
		// One row can expand into several Topics, so the returned list length need not match the
		// number of rows passed back for the argument 10.
		List<TestInfo> lstTestInfo = DBOperation.getSingleInstance(m_context, m_dbName).getTestInfoTest(10);
		for (int i = 0; i < lstTestInfo.size(); i++) {
			List<Topic> lstTopic = TopicConvertFactory.testInfo2Topic(lstTestInfo.get(i));
			lstAllTopic.addAll(lstTopic);
		}
		return lstAllTopic;

	}

	public List<Topic> getTestTopicBySql(String sql) throws Exception {
		List<Topic> lstAllTopic = new ArrayList<Topic>();
		// The query string goes to DBOperation unchanged, and the first row that fails to convert
		// aborts the whole call.
		List<TestInfo> lstTestInfo = DBOperation.getSingleInstance(m_context, m_dbName).getTestTopicBySql(sql);
		for (int i = 0; i < lstTestInfo.size(); i++) {
			List<Topic> lstTopic = TopicConvertFactory.testInfo2Topic(lstTestInfo.get(i));
			lstAllTopic.addAll(lstTopic);
		}
		return lstAllTopic;

	}

	/**
	 * 通过SQL语句获取题目列表
	 * 
	 * @param handlerUI
	 * @param requestData
	 */
	public void getTestTopicBySql(final Handler handlerUI, final RequestData<String[]> requestData) {
		new Thread() {
			private Message msg = new Message();

			public void run() {
				ResultList<Topic> r = new ResultList<Topic>();
				// 只是包含是否数据获取成功，大部分情况成功得到返回,所以只要在Result中设置一下就好
				r.setIsSuccess(true);

				List<Topic> lstAllTopic = new ArrayList<Topic>();
				// Each string in the request data is run as its own query, and topics are appended
				// in array order. For example, queries returning 3 and 2 rows give the first
				// query's topics before the second's.
				for (int i = 0; i < requestData.getData().length; i++) {
					List<TestInfo> lstTestInfo = DBOperation.getSingleInstance(m_context, m_dbName)
							.getTestTopicBySql(requestData.getData()[i]);
					for (int j = 0; j < lstTestInfo.size(); j++) {
						List<Topic> lstTopic = new ArrayList<Topic>();
						// A row that fails to convert adds an empty list instead of stopping the
						// batch. The reply can therefore hold fewer topics than rows and still be
						// marked successful.
						try {
							lstTopic = TopicConvertFactory.testInfo2Topic(lstTestInfo.get(j));
						} catch (Exception e) {
							e.printStackTrace();
						}
						lstAllTopic.addAll(lstTopic);
					}
				}

				r.setValue(lstAllTopic);

				msg.arg1 = requestData.getResponseCode();
				msg.what = requestData.getWhat();
				msg.obj = r;

				handlerUI.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * 改变题目的收藏信息
	 * 
	 * @param testId
	 * @param isFav
	 */
	public void updateFavState(int testId, boolean isFav) {
		// Runs on the caller's thread, unlike updateTestWrongState.
		DBOperation.getSingleInstance(m_context, m_dbName).updateFavState(testId, isFav);
	}

	/**
	 * 改变题目的收藏信息
	 * 
	 * @param testId
	 * @param isFav
	 */
	public void updateFavState(String testId, boolean isFav) {
		DBOperation.getSingleInstance(m_context, m_dbName).updateFavState(testId, isFav);
	}

	/**
	 * 更新状态
	 * 
	 * @param lstId
	 * @param state
	 */
	public void updateTestWrongState(final List<String> lstId, final int state) {
		// Nothing reports completion. lstId is read later on the worker thread, so the caller
		// should not change the list after this call.
		new Thread() {
			public void run() {
				DBOperation.getSingleInstance(m_context, m_dbName).updateTestWrongState(lstId, state);
			}
		}.start();
	}

}
