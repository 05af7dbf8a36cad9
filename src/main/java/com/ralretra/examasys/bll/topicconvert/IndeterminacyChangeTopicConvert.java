/*
 * Builds one IndeterminacyChangeTest from its JSON record. iniSameItem fills the shared fields,
 * each decoded option becomes a bare Topic holding only a title in the sub-item list, and the
 * decoded answers fill the result list. The returned list always holds exactly that one Topic.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.IndeterminacyChangeTest;
import com.ralretra.examasys.bean.bo.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndeterminacyChangeTopicConvert extends TopicConvert {

    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception {
        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new IndeterminacyChangeTest();
        iniSameItem(t, TestInfoJSONObject);

        JSONArray jaSelectItem=TestInfoJSONObject.getJSONArray(C_SELECTEDITEM);
        // Options keep their array order, so the n-th entry becomes the n-th option.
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
