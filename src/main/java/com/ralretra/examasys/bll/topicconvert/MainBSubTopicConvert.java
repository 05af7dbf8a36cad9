/*
 * Expands a shared-option question group into one Topic per sub-question. The option array is
 * decoded once into title-only Topics. Each entry of the sub-question array then gets a Topic of
 * the kind named by its own TestType, its shared fields from iniSameItem, the option list and its
 * decoded answers. The returned list holds only these sub-question Topics, in array order.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.base.ExamBase64;
import com.ralretra.examasys.bean.bo.MainBSubTest;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.TopicConvertFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainBSubTopicConvert extends TopicConvert {

    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception {
        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new MainBSubTest();
        iniSameItem(t, TestInfoJSONObject);

        JSONArray jaSelectItem=TestInfoJSONObject.getJSONArray(C_SELECTEDITEM);
        List<Topic> lstSelectItem=new ArrayList<Topic>();
        for(int i=0;i<jaSelectItem.length();i++){
            Topic subTopic=new Topic();
            String tmpTitle= ExamBase64.getInstance().Base64Decode(jaSelectItem.getString(i));
            subTopic.setTitleData(tmpTitle);
            lstSelectItem.add(subTopic);
        }


        // every B sub-question shares the same list of options
        JSONArray jaBSelectItem=TestInfoJSONObject.getJSONArray(C_BTESTITEM);
        // A sub-question array with two entries yields two Topics, and an empty array returns an
        // empty list.
        for(int i=0;i<jaBSelectItem.length();i++){
            JSONObject subJO=jaBSelectItem.getJSONObject(i);
            String testType=subJO.getString(C_TESTTYPE);
            Topic subTopic= TopicConvertFactory.getTopicInstance(testType);
            iniSameItem(subTopic,subJO);
            // The same list object goes to every sub-question, so adding or removing an option
            // through one of them changes it for all.
            subTopic.setSubItemTitle(lstSelectItem);
            JSONArray jaAnswer=subJO.getJSONArray(C_ANSWER);
            for(int j=0;j<jaAnswer.length();j++){
                String tmpAnswer=ExamBase64.getInstance().Base64Decode(jaAnswer.getString(j));
                subTopic.getResult().add(tmpAnswer);
            }
            lstTopic.add(subTopic);
        }


        return lstTopic;
    }
}
