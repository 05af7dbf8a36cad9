/*
 * Converts one short-answer question record into a single ShortAnswerTest, with no options.
 * iniSameItem sets the shared fields, and every answer string is Base64-decoded into the result
 * list.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.ShortAnswerTest;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortAnswerTopicConvert extends TopicConvert {
    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception {
        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new ShortAnswerTest();
        iniSameItem(t, TestInfoJSONObject);
        // A missing answer key makes getJSONArray throw, and no topic is returned.
        JSONArray jaAnswer=TestInfoJSONObject.getJSONArray(C_ANSWER);
        for(int i=0;i<jaAnswer.length();i++){
            String strAnswer=ExamBase64.getInstance().Base64Decode(jaAnswer.getString(i));
            t.getResult().add(strAnswer);
        }
        lstTopic.add(t);
        return lstTopic;
    }
}
