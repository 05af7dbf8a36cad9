/*
 * Reads one JSON question record into a NotGIvenTest and returns it as the only list element.
 * Shared fields come from iniSameItem. Decoded options are stored as title-only Topics in the
 * sub-item list, and decoded answers are stored in the result list.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.NotGIvenTest;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotGIvenConvert extends TopicConvert {
    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception {
        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new NotGIvenTest();
        iniSameItem(t, TestInfoJSONObject);

        JSONArray jaSelectItem=TestInfoJSONObject.getJSONArray(C_SELECTEDITEM);
        // A record with an empty option array produces a topic with no options, and no error is
        // raised.
        for(int i=0;i<jaSelectItem.length();i++){
            Topic subTopic=new Topic();
            String strItem=ExamBase64.getInstance().Base64Decode(jaSelectItem.getString(i));
            subTopic.setTitleData(strItem);
            t.getSubItemTitle().add(subTopic);
        }
        JSONArray jaAnswer=TestInfoJSONObject.getJSONArray(C_ANSWER);
        for(int i=0;i<jaAnswer.length();i++){
            String strAnswer=ExamBase64.getInstance().Base64Decode(jaAnswer.getString(i));
            t.getResult().add(strAnswer);
        }
        lstTopic.add(t);
        return lstTopic;
    }

}
