/*
 * Builds one SingleTest from a JSON question. iniSameItem sets the shared fields, each decoded
 * option becomes a title-only Topic in the sub-item list, and each decoded answer string is
 * appended to the result list. The returned list holds just that one Topic.
 */
package com.ralretra.examasys.bll.topicconvert;

import android.util.Log;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.SingleTest;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleTopicConvert extends TopicConvert {
    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception {
        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new SingleTest();
        iniSameItem(t, TestInfoJSONObject);

        JSONArray jaSelectItem=TestInfoJSONObject.getJSONArray(C_SELECTEDITEM);
        for(int i=0;i<jaSelectItem.length();i++){
            Topic subTopic=new Topic();
            String strItem=ExamBase64.getInstance().Base64Decode(jaSelectItem.getString(i));
            subTopic.setTitleData(strItem);
            t.getSubItemTitle().add(subTopic);
        }
        // Writes the entire raw JSON object to the Android info log under the tag Tt before the
        // answers are read.
        Log.i("Tt","aaaa="+TestInfoJSONObject.toString());
        JSONArray jaAnswer=TestInfoJSONObject.getJSONArray(C_ANSWER);
        // Answers are stored as decoded strings in array order.
        for(int i=0;i<jaAnswer.length();i++){
            String strAnswer=ExamBase64.getInstance().Base64Decode(jaAnswer.getString(i));
            t.getResult().add(strAnswer);
        }
        lstTopic.add(t);
        return lstTopic;
    }
}
