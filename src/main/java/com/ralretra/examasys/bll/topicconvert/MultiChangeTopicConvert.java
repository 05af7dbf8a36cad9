/*
 * Converts one multiple-answer question record into a single MultiChangeTest. After iniSameItem
 * sets the shared fields, the option array is decoded into title-only Topics in the sub-item list.
 * The answer array is decoded into the result list, and several entries mean several correct
 * choices.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.MultiChangeTest;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiChangeTopicConvert extends TopicConvert {


    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception {

        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new MultiChangeTest();
        iniSameItem(t, TestInfoJSONObject);

        JSONArray jaSelectItem=TestInfoJSONObject.getJSONArray(C_SELECTEDITEM);
        for(int i=0;i<jaSelectItem.length();i++){
            Topic subTopic=new Topic();
            String strItem=ExamBase64.getInstance().Base64Decode(jaSelectItem.getString(i));
            subTopic.setTitleData(strItem);
            t.getSubItemTitle().add(subTopic);
        }
        JSONArray jaAnswer=TestInfoJSONObject.getJSONArray(C_ANSWER);
        // Answers are kept as decoded strings, and nothing here matches them against the options.
        for(int i=0;i<jaAnswer.length();i++){
            String strAnswer=ExamBase64.getInstance().Base64Decode(jaAnswer.getString(i));
            t.getResult().add(strAnswer);
        }
        lstTopic.add(t);
        return lstTopic;
    }
}
