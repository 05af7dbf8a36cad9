/*
 * Holds process-wide static state: the current topic list, the screen width used to shrink wide
 * images, the trial flag, the selected AppInfo, and a map of image keys to insert states. The
 * fields are plain statics read and written from any thread. getAppInfo and getDBName never return
 * null, because a missing or nameless AppInfo is replaced with a placeholder.
 */
package com.ralretra.examasys.bll;

import com.ralretra.examasys.bean.AppInfo;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局数据缓存
 */
public class GlobalDataCache {
	//空数据库名
	public final static String EmptyDBName = "emptyDBName";
	//获取图片映射的DB名字信息
	public final static String ImageDBName = "ImageDBName";
	//图片正在插入中
	public final static String ImageDataCState_InsertIng = "1";
	//图片插入完成
	public final static String ImageDataCState_InsertEd = "2";
	//图表网络图片
	public final static String ImageDataCState_Net = "3";
	// 测试列表内容
	private static List<Topic> testPaperDataListTopic = new ArrayList<Topic>();
	//屏幕宽度，全局有效，用于当特大图片需要调整大小以适应屏幕
	private static int DisplayWidth = 0;
	//试用标记
	private static boolean isTrial = true;
	//广告ID
	public static final String adPlaceId="Your_adPlaceId";
	//当前的APP基本信息
	private static AppInfo m_AppInfo = null;
	//当前图片内容本地是否已经存入
	private static HashMap<String, String> ImageDataC = new HashMap<String, String>();

	/**
	 * 是否存在数据
	 * @param key
	 */
	public static boolean IsExistNetImageData(String key) {
		// Both existence checks read the same map, so for any key they give the same answer.
		return ImageDataC.containsKey(key);
	}

	public static boolean IsExistDBImageData(String key) {
		return ImageDataC.containsKey(key);
	}

	/**
	 * 设置图片的状态，网络状态时移除该记录
	 * @param key
	 * @param sState
	 */
	public static void setImageDataCState(String key, String sState) {
		// sState must be non-null, because equals is called on it. A key set to
		// ImageDataCState_Net is put and then removed, so it ends up absent and the existence
		// checks return false. Keys set to the other states stay stored.
		ImageDataC.put(key, sState);
		if (sState.equals(ImageDataCState_Net)) {
			ImageDataC.remove(key);
		}
	}

	public static List<Topic> getTestPaperDataListTopic() {
		return testPaperDataListTopic;
	}

	public static void setTestPaperDataListTopic(List<Topic> testPaperDataListTopic) {
		GlobalDataCache.testPaperDataListTopic = testPaperDataListTopic;
	}

	public static int getDisplayWidth() {
		return DisplayWidth;
	}

	public static void setDisplayWidth(int width) {
		DisplayWidth = width;
	}

	/**
	 * 是否为试用
	 * @return
	 */
	public static boolean getIsTrial() {
		return isTrial;
	}

	public static void setIsTrial(boolean aisTrial) {
		isTrial = aisTrial;
	}

	/**
	 * 获取该DB的名字信息
	 * 
	 * @return
	 */
	public static String getDBName() {
		// Never null: when no app is selected, this returns EmptyDBName.
		return getAppInfo().geteName();
	}

	public static AppInfo getAppInfo() {
		// A null AppInfo, or one whose eName is null or empty, is replaced by a placeholder with
		// id and class id -2 and eName EmptyDBName. The placeholder is stored, so later calls
		// return the same object until setAppInfo replaces it.
		if (m_AppInfo == null || m_AppInfo.geteName() == null || m_AppInfo.geteName().equals("")) {
			m_AppInfo = new AppInfo();
			m_AppInfo.setId(-2);
			m_AppInfo.setAppClassID(-2);
			m_AppInfo.seteName(EmptyDBName);
			m_AppInfo.setcName("点击我选择你要的科目");
		}
		return m_AppInfo;
	}

	public static void setAppInfo(AppInfo appInfo) {
		m_AppInfo = appInfo;
	}

}
