/*
 * Turns a stored question's JSON into Topic objects. testInfo2Topic parses the TestInfo's JSON
 * text and reads its TestType string. It then picks a TopicConvert for that type and attaches the
 * source TestInfo to every Topic produced. getTopicInstance maps the same type codes to an empty
 * Topic subclass instead. The two mappings differ: for A3TEST, getTopicInstance gives a
 * MultiChangeTest while conversion uses MainSubTopicConvert. For an unlisted type,
 * getTopicInstance gives null while conversion falls back to the single-choice converter.
 */
package com.ralretra.examasys.bll;

import com.ralretra.examasys.bean.TestInfo;
import com.ralretra.examasys.bean.bo.FillInTest;
import com.ralretra.examasys.bean.bo.IndeterminacyChangeTest;
import com.ralretra.examasys.bean.bo.MainBSubTest;
import com.ralretra.examasys.bean.bo.MultiChangeTest;
import com.ralretra.examasys.bean.bo.NotGIvenTest;
import com.ralretra.examasys.bean.bo.ShortAnswerTest;
import com.ralretra.examasys.bean.bo.SingleTest;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.topicconvert.FillInTopicConvert;
import com.ralretra.examasys.bll.topicconvert.IndeterminacyChangeTopicConvert;
import com.ralretra.examasys.bll.topicconvert.MainBSubTopicConvert;
import com.ralretra.examasys.bll.topicconvert.MainSubTopicConvert;
import com.ralretra.examasys.bll.topicconvert.MultiChangeTopicConvert;
import com.ralretra.examasys.bll.topicconvert.NotGIvenConvert;
import com.ralretra.examasys.bll.topicconvert.ShortAnswerTopicConvert;
import com.ralretra.examasys.bll.topicconvert.SingleTopicConvert;
import com.ralretra.examasys.bll.topicconvert.TopicConvert;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 内容转换辅助类:将原始的Json转换为基本对象
 */
public class TopicConvertFactory {
	public static final String TT_A3SUBTEST = "A3SUBTEST";

	public static final String TT_A3TEST = "A3TEST";

	public static final String TT_ATEST = "ATEST";

	public static final String TT_AXTEXT = "AXTEXT";

	public static final String TT_BSUBTEST = "BSUBTEST";

	public static final String TT_BTEST = "BTEST";

	public static final String TT_JDTEST = "JDTEST";

	public static final String TT_PDTEST = "PDTEST";

	public static final String TT_TKTEST = "TKTEST";

	public static final String TT_XTEST = "XTEST";

	public static List<Topic> testInfo2Topic(TestInfo testInfo) throws Exception {
		// getJsonEx must hold a JSON object. If the text is an array or a plain value, the cast
		// throws ClassCastException, and a missing TestType makes getString throw JSONException.
		JSONTokener jsonParser = new JSONTokener(testInfo.getJsonEx());
		JSONObject TestInfoJSONObject = (JSONObject) jsonParser.nextValue();
		String testType = TestInfoJSONObject.getString("TestType");
		List<Topic> lstTopic = testInfo2Topic(TestInfoJSONObject, testType);
		// Every Topic the converter returns, whether one or several, gets the same TestInfo as its
		// base.
		for (int i = 0; i < lstTopic.size(); i++) {
			lstTopic.get(i).setBaseTestInfo(testInfo);
		}
		return lstTopic;
	}

	/**
	 * 根据类型导出相应的题目类型
	 * 
	 * @param testType
	 * @return
	 */
	public static Topic getTopicInstance(String testType) {
		// Type codes are compared exactly and case-sensitively, and testType must be non-null or
		// equals throws.
		Topic topic;
		if (testType.equals(TT_ATEST)) {
			topic = new SingleTest();
		} else if (testType.equals(TT_XTEST)) {
			topic = new MultiChangeTest();
		} else if (testType.equals(TT_AXTEXT)) {
			topic = new IndeterminacyChangeTest();
		} else if (testType.equals(TT_JDTEST)) {
			topic = new ShortAnswerTest();
		} else if (testType.equals(TT_TKTEST)) {
			topic = new FillInTest();
		} else if (testType.equals(TT_PDTEST)) {
			topic = new NotGIvenTest();
		} else if (testType.equals(TT_A3TEST)) {
			topic = new MultiChangeTest();
		} else if (testType.equals(TT_BTEST)) {
			topic = new MainBSubTest();
		} else {
			// Unlisted codes, including A3SUBTEST and BSUBTEST, give null, so callers have to
			// check the result before using it.
			topic = null;
		}
		return topic;
	}

	public static List<Topic> testInfo2Topic(JSONObject TestInfoJSONObject, String testType) throws Exception {
		TopicConvert topicConvert;
		if (testType.equals(TT_ATEST)) {
			topicConvert = new SingleTopicConvert();
		} else if (testType.equals(TT_XTEST)) {
			topicConvert = new MultiChangeTopicConvert();
		} else if (testType.equals(TT_AXTEXT)) {
			topicConvert = new IndeterminacyChangeTopicConvert();
		} else if (testType.equals(TT_JDTEST)) {
			topicConvert = new ShortAnswerTopicConvert();
		} else if (testType.equals(TT_TKTEST)) {
			topicConvert = new FillInTopicConvert();
		} else if (testType.equals(TT_PDTEST)) {
			topicConvert = new NotGIvenConvert();
		} else if (testType.equals(TT_A3TEST)) {
			topicConvert = new MainSubTopicConvert();
		} else if (testType.equals(TT_BTEST)) {
			topicConvert = new MainBSubTopicConvert();
		} else {
			// 默认用单选
			topicConvert = new SingleTopicConvert();
		}
		// The converter's list is returned as is; the public testInfo2Topic(TestInfo) overload
		// then sets each Topic's base TestInfo.
		return topicConvert.TestInfo2Topic(TestInfoJSONObject);
	}

}
