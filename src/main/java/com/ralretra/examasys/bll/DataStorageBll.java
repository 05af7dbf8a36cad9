package com.ralretra.examasys.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.base.MessageResponseCode;
import com.ralretra.examasys.bean.AppClassInfo;
import com.ralretra.examasys.bean.AppExtInfo;
import com.ralretra.examasys.bean.ChapterExtInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.Result;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.StyleExtInfo;
import com.ralretra.examasys.bean.molectron.SourceSubjectInfo;

import java.util.List;

/**
 * Reads data through DBOperation.getSingleInstance, which every method asks for anew with the
 * stored context and database name. The list getters run on the caller's thread and return their
 * list directly. The count, name and app-info lookups each start a worker thread and wrap the
 * value in a Result or ResultList. That thread then posts one Message to the caller's Handler,
 * with what copied from the RequestData. In that Message, arg1 holds either the request's response
 * code or a has-data/no-data code from MessageResponseCode.
 */
public class DataStorageBll {
	Context m_context;
	String m_dbName;
	NetBll m_NetBll;

	public DataStorageBll(Context context, String dbName) {
		m_context = context;
		m_dbName = dbName;
		m_NetBll = new NetBll(context);
	}

	/**
	 * 获取数据_试卷类别[卷别]
	 * 
	 * @return
	 */
	public List<SourceSubjectInfo> getSourceSubjectInfoList() {
		// Runs synchronously on the caller's thread, like the other list getters below.
		List<SourceSubjectInfo> lstData = DBOperation.getSingleInstance(m_context, m_dbName)
				.getSourceSubjectInfoList();
		return lstData;
	}

	/**
	 * 获取数据_试卷子类别[章节]
	 * 
	 * @param srcID
	 * @param sbjID
	 * @return
	 */
	public List<ChapterExtInfo> getChapterExtInfo(int srcID,int sbjID) {
		List<ChapterExtInfo> lstData = DBOperation.getSingleInstance(m_context, m_dbName).getChapterExtInfo(srcID,sbjID);
		return lstData;
	}

	/**
	 * 获取所有题型
	 * 
	 * @return
	 */
	public List<StyleExtInfo> getAllStyleExtInfo() {
		List<StyleExtInfo> lstData = DBOperation.getSingleInstance(m_context, m_dbName).getAllStyleExtInfo();
		return lstData;
	}

	/**
	 * 根据收藏状态获取题型
	 * 
	 * @return
	 */
	public List<StyleExtInfo> getFavStyleExtInfo() {
		List<StyleExtInfo> lstData = DBOperation.getSingleInstance(m_context, m_dbName).getFavStyleExtInfo();
		return lstData;
	}

	/**
	 * 根据错题情况获取题型
	 * 
	 * @return
	 */
	public List<StyleExtInfo> getWrongStyleExtInfo() {
		List<StyleExtInfo> lstData = DBOperation.getSingleInstance(m_context, m_dbName).getWrongStyleExtInfo();
		return lstData;
	}

	/**
	 * 获取题目错题数量
	 * 
	 * @param handlerUI
	 * @param requestData
	 */
	public void getTestWrongamount(final Handler handlerUI, final RequestData<String> requestData) {
		new Thread() {
			// Each call creates its own thread and Message, so concurrent requests never share a
			// Message object.
			private Message msg = new Message();

			public void run() {
				int data = DBOperation.getSingleInstance(m_context, m_dbName).getTestWrongAmount();

				Result<String> r = new Result<String>();
				// 只是包含是否数据获取成功，大部分情况成功得到返回,所以只要在Result中设置一下就好
				r.setIsSuccess(true);
				// The count is sent as text, e.g. 12 becomes "12", so the receiver has to parse it
				// back to a number.
				r.setValue(String.valueOf(data));
				// arg1 echoes the caller's response code so that one Handler serving several
				// requests can tell which request this reply answers.
				msg.arg1 = requestData.getResponseCode();
				msg.what = requestData.getWhat();
				msg.obj = r;

				handlerUI.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取总题目数量
	 * 
	 * @param handlerUI
	 * @param requestData
	 */
	public void getTestAllAmount(final Handler handlerUI, final RequestData<String> requestData) {
		new Thread() {
			private Message msg = new Message();

			public void run() {
				int data = DBOperation.getSingleInstance(m_context, m_dbName).getTestAllAmount();

				Result<String> r = new Result<String>();
				// 只是包含是否数据获取成功，大部分情况成功得到返回,所以只要在Result中设置一下就好
				r.setIsSuccess(true);
				r.setValue(String.valueOf(data));
				msg.arg1 = requestData.getResponseCode();
				msg.what = requestData.getWhat();
				msg.obj = r;

				handlerUI.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取通过测试的题目数量
	 * 
	 * @param handlerUI
	 * @param requestData
	 */
	public void getTestRightAmount(final Handler handlerUI, final RequestData<String> requestData) {
		new Thread() {
			private Message msg = new Message();

			public void run() {
				int data = DBOperation.getSingleInstance(m_context, m_dbName).getTestRightAmount();

				Result<String> r = new Result<String>();
				// 只是包含是否数据获取成功，大部分情况成功得到返回,所以只要在Result中设置一下就好
				r.setIsSuccess(true);
				r.setValue(String.valueOf(data));
				msg.arg1 = requestData.getResponseCode();
				msg.what = requestData.getWhat();
				msg.obj = r;

				handlerUI.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 通过ID获取章节相关的信息，如竟节名称
	 * 
	 * @param handlerUI
	 * @param requestData
	 */
	public void getSourceSubjectChapterShowName(final Handler handlerUI, final RequestData<String[]> requestData) {
		new Thread() {
			private Message msg = new Message();

			public void run() {
				// The request data must hold at least three strings; with fewer, p[2] throws on
				// the worker thread before any message is posted.
				String[] p = requestData.getData();
				String data = DBOperation.getSingleInstance(m_context, m_dbName).getSourceSubjectChapterShowName(p[0],
						p[1], p[2]);

				Result<String> r = new Result<String>();
				// 只是包含是否数据获取成功，大部分情况成功得到返回,所以只要在Result中设置一下就好
				r.setIsSuccess(true);
				// String.valueOf turns a null name into the text "null", not a null value.
				r.setValue(String.valueOf(data));
				msg.arg1 = requestData.getResponseCode();
				msg.what = requestData.getWhat();
				msg.obj = r;

				handlerUI.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取所有试用试卷项目
	 * 
	 * @param handlerUI
	 * @param requestData
	 */
	public void getAppExtInfoAll(final Handler handlerUI, final RequestData<String> requestData) {
		new Thread() {
			private Message msg = new Message();

			public void run() {
				String appClassID = requestData.getData();
				List<AppExtInfo> data = DBOperation.getSingleInstance(m_context, m_dbName).getAppExtInfo(appClassID);

				// An empty list posts getAppInfoAll_NoData with obj left null. Otherwise obj
				// carries a ResultList marked successful, and arg1 is getAppInfoAll_hasData.
				if (data.size() == 0) {
					msg.arg1 = MessageResponseCode.getAppInfoAll_NoData;
				} else {
					ResultList<AppExtInfo> dataResult = new ResultList<AppExtInfo>();
					dataResult.setValue(data);
					dataResult.setIsSuccess(true);
					msg.arg1 = MessageResponseCode.getAppInfoAll_hasData;
					msg.obj = dataResult;
				}
				// what is set after both branches, so the receiver can route the reply before it
				// looks at arg1.
				msg.what = requestData.getWhat();
				handlerUI.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取所有试用试卷分类
	 * 
	 * @param handlerUI
	 * @param requestData
	 */
	public void getAppClassInfo(final Handler handlerUI, final RequestData<String> requestData) {
		new Thread() {
			private Message msg = new Message();

			public void run() {
				List<AppClassInfo> data = DBOperation.getSingleInstance(m_context, m_dbName).getAppClassInfo();

				if (data.size() == 0) {
					msg.arg1 = MessageResponseCode.getAppClassInfo_NoData;
				} else {
					ResultList<AppClassInfo> dataResult = new ResultList<AppClassInfo>();
					dataResult.setValue(data);
					dataResult.setIsSuccess(true);
					msg.arg1 = MessageResponseCode.getAppClassInfo_hasData;
					msg.obj = dataResult;
				}
				msg.what = requestData.getWhat();
				// Only this lookup copies arg2 from the request, so the caller can get an extra
				// int back in the reply.
				msg.arg2 = requestData.getArg2();
				handlerUI.sendMessage(msg);
			}
		}.start();
	}
}
