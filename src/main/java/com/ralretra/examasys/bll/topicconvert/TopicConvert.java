/*
 * Base for the per-type converters that turn a JSON question record into Topic objects. It holds
 * the JSON key names the converters read. It also holds iniSameItem, which the converters call
 * first on each Topic they create to fill the fields all question kinds share. The converter then
 * adds options, answers or sub-questions.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.List;

import org.json.JSONObject;

public abstract class TopicConvert {

    public static final String C_ID="ID";
    public static final String C_TITLE="Title";
    public static final String C_EXPLAIN="Explain";
    public static final String C_TESTPOINT="TestPoint";
    public static final String C_SELECTEDITEM="SelectedItem";
    public static final String C_ANSWER="Answer";
    public static final String C_BTESTITEM="BTestItem";
    public static final String C_TESTTYPE="TestType";
    public static final String C_A3TESTITEM="A3TestItem";

    /**
     * Reads four keys and throws if any is missing. ID is stored as given, while title,
     * explanation and test point are Base64-decoded.
     */
    protected void iniSameItem(Topic t,JSONObject TestInfoJSONObject) throws Exception{
        t.setId(TestInfoJSONObject.getString(C_ID));
        t.setTitleData(ExamBase64.getInstance().Base64Decode(TestInfoJSONObject.getString(C_TITLE)));
        t.setExplain(ExamBase64.getInstance().Base64Decode(TestInfoJSONObject.getString(C_EXPLAIN)));
        t.setTestPoint(ExamBase64.getInstance().Base64Decode(TestInfoJSONObject.getString(C_TESTPOINT)));

    }

    /**
     * Returns a list because a grouped record can yield several Topics.
     */
    public  abstract List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject)throws Exception;
}
