/*
 * Flattens a question group with a common stem into its sub-questions. The stem's fields are read
 * into a SingleTest. Each entry of the sub-question array is converted through TopicConvertFactory
 * by its own type. Each resulting Topic is then linked to the stem and gets the stem text
 * prepended, and only these sub-questions are returned, in order.
 */
package com.ralretra.examasys.bll.topicconvert;

import com.ralretra.examasys.bean.bo.SingleTest;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.TopicConvertFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainSubTopicConvert extends TopicConvert {

    @Override
    public List<Topic> TestInfo2Topic(JSONObject TestInfoJSONObject) throws Exception {
        List<Topic> lstTopic=new ArrayList<Topic>();
        Topic t=new SingleTest();
        iniSameItem(t, TestInfoJSONObject);
        JSONArray jaA3SelectItem=TestInfoJSONObject.getJSONArray(C_A3TESTITEM);
        for(int i=0;i<jaA3SelectItem.length();i++){
            JSONObject subJO=jaA3SelectItem.getJSONObject(i);
            String testType=subJO.getString(C_TESTTYPE);
            // An entry typed as the A3 kind is converted with the AX type instead.
            if(testType.equals(TopicConvertFactory.TT_A3TEST))
                testType=TopicConvertFactory.TT_AXTEXT;
            List<Topic> lstSubTopic= TopicConvertFactory.testInfo2Topic(subJO,testType);
            // each sub-question is shown with the shared stem in front of its own title
            for(int j=0;j<lstSubTopic.size();j++){
                lstSubTopic.get(j).setPTopic(t);
                // With stem "S" and sub-question title "Q1", the stored title becomes "S\nQ1".
                lstSubTopic.get(j).setTitleData(t.getTitleData()+"\n"
                        +lstSubTopic.get(j).getTitleData());
                lstTopic.add(lstSubTopic.get(j));
            }

        }
        return lstTopic;
    }
}
