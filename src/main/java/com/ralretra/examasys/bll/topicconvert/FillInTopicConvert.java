/*
 * Turns one fill-in question from JSON into a single FillInTest: iniSameItem sets the shared
 * fields, then each Base64 entry of the answer array is decoded and appended to the result list.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.FillInTest;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillInTopicConvert extends TopicConvert {
    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception{
        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new FillInTest();
        iniSameItem(t, TestInfoJSONObject);
        JSONArray jaAnswer=TestInfoJSONObject.getJSONArray(C_ANSWER);
        // Each blank's answer keeps its array position, and an empty array leaves the result list
        // empty.
        for(int i=0;i<jaAnswer.length();i++){
            String strAnswer= ExamBase64.getInstance().Base64Decode(jaAnswer.getString(i));
            t.getResult().add(strAnswer);
        }
        lstTopic.add(t);
        return lstTopic;
    }
}
