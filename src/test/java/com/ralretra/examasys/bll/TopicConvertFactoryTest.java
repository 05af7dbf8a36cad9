/*
 * Checks TopicConvertFactory's conversion of a question record, held as JSON in TestInfo.jsonEx,
 * into Topic objects. Each text field is built as GBK bytes passed through ContentServer.encode,
 * so the asserts on plain strings show the converter decodes them back. A plain record gives one
 * topic whose class depends on TestType. A3 and B records expand into one topic per sub-record.
 * Every topic must keep a reference to the TestInfo it came from.
 */
package com.ralretra.examasys.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralretra.examasys.bean.TestInfo;
import com.ralretra.examasys.bean.bo.FillInTest;
import com.ralretra.examasys.bean.bo.IndeterminacyChangeTest;
import com.ralretra.examasys.bean.bo.MultiChangeTest;
import com.ralretra.examasys.bean.bo.NotGIvenTest;
import com.ralretra.examasys.bean.bo.ShortAnswerTest;
import com.ralretra.examasys.bean.bo.SingleTest;
import com.ralretra.examasys.bean.bo.Topic;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TopicConvertFactoryTest {

    /**
     * Encodes the text's GBK bytes, so any character GBK lacks would not survive the round trip.
     */
    private static String enc(String text) {
        return ContentServer.encode(text.getBytes(Charset.forName("GBK")));
    }

    private static JSONArray encList(String... texts) {
        JSONArray array = new JSONArray();
        for (String text : texts) {
            array.put(enc(text));
        }
        return array;
    }

    /**
     * Explain is "解析" plus the id, so a test can check that the explanation followed the record,
     * as in "解析7".
     */
    private static JSONObject record(String id, String type, String title, JSONArray options, JSONArray answers)
            throws Exception {
        return new JSONObject().put("ID", id).put("TestType", type).put("Title", enc(title))
                .put("Explain", enc("解析" + id)).put("TestPoint", enc("考点")).put("SelectedItem", options)
                .put("Answer", answers);
    }

    /**
     * assertSame requires the very TestInfo instance passed in, not a copy, on every topic
     * produced.
     */
    private static List<Topic> convert(JSONObject record) throws Exception {
        TestInfo testInfo = new TestInfo();
        testInfo.setJsonEx(record.toString());
        List<Topic> topics = TopicConvertFactory.testInfo2Topic(testInfo);
        for (Topic topic : topics) {
            assertSame(testInfo, topic.getBaseTestInfo());
        }
        return topics;
    }

    @Test
    public void eachSingleRecordTypeBecomesOneTopicOfItsClass() throws Exception {
        // Each row gives the record type, the Topic class expected and the number getType should
        // return.
        Object[][] cases = {
                {"ATEST", SingleTest.class, 1}, {"XTEST", MultiChangeTest.class, 2},
                {"AXTEXT", IndeterminacyChangeTest.class, 5}, {"PDTEST", NotGIvenTest.class, 3},
                {"TKTEST", FillInTest.class, 6}, {"JDTEST", ShortAnswerTest.class, 7}};
        for (Object[] c : cases) {
            // Every case gets the same two options and two answers, so differences come only from
            // the type.
            List<Topic> topics = convert(record("7", (String) c[0], "题目：心率" + c[0],
                    encList("甲项", "乙项"), encList("2", "答案二")));
            assertEquals(1, topics.size());
            Topic topic = topics.get(0);
            assertEquals(c[1], topic.getClass());
            assertEquals(c[2], topic.getType());
            assertEquals("7", topic.getId());
            assertEquals("题目：心率" + c[0], topic.getTitleData());
            assertEquals("解析7", topic.getExplain());
            assertEquals(Arrays.asList("2", "答案二"), topic.getResult());
            // TKTEST and JDTEST drop the two options the record carries and end with none. The
            // other types keep both options in order.
            boolean hasOptions = !c[0].equals("TKTEST") && !c[0].equals("JDTEST");
            assertEquals(hasOptions ? 2 : 0, topic.getSubItemTitle().size());
            if (hasOptions) {
                assertEquals("乙项", topic.getSubItemTitle().get(1).getTitleData());
            }
        }
    }

    @Test
    public void a3RecordBecomesItsSubQuestionsWithTheStemInFront() throws Exception {
        // The outer A3 record has no options or answers of its own; only its title is used, as the
        // stem.
        JSONObject a3 = record("9", "A3TEST", "患者发热三天", new JSONArray(), new JSONArray());
        a3.put("A3TestItem", new JSONArray()
                .put(record("9", "A3TEST", "首先测量什么", encList("体温", "血压"), encList("1")))
                .put(record("9", "A3TEST", "测量多久", encList("3分钟", "5分钟", "10分钟"), encList("1"))));
        List<Topic> topics = convert(a3);
        assertEquals(2, topics.size());
        assertEquals(IndeterminacyChangeTest.class, topics.get(0).getClass());
        // Each sub-question's title is the stem, a newline, then its own title.
        assertEquals("患者发热三天\n首先测量什么", topics.get(0).getTitleData());
        assertEquals("患者发热三天\n测量多久", topics.get(1).getTitleData());
        // Each sub-question keeps its own options: the second has three, and index 2 is the third.
        assertEquals("10分钟", topics.get(1).getSubItemTitle().get(2).getTitleData());
        assertEquals(Arrays.asList("1"), topics.get(1).getResult());
    }

    @Test
    public void bRecordBecomesOneTopicPerSubQuestionSharingTheOptions() throws Exception {
        // The options sit on the outer B record and the sub-records carry none.
        JSONObject b = record("3", "BTEST", "呼吸困难的类型", encList("吸气性", "呼气性", "混合性"), new JSONArray());
        b.put("BTestItem", new JSONArray()
                .put(record("3", "ATEST", "支气管哮喘常见", new JSONArray(), encList("2")))
                .put(record("3", "ATEST", "喉头水肿常见", new JSONArray(), encList("1"))));
        List<Topic> topics = convert(b);
        assertEquals(2, topics.size());
        assertEquals(SingleTest.class, topics.get(0).getClass());
        // Unlike A3, the B title is not put in front of the sub-question titles.
        assertEquals("喉头水肿常见", topics.get(1).getTitleData());
        assertEquals(Arrays.asList("2"), topics.get(0).getResult());
        assertEquals(Arrays.asList("1"), topics.get(1).getResult());
        // Both topics hold the very same option list object, so a change to one topic's options
        // shows in the other.
        assertSame(topics.get(0).getSubItemTitle(), topics.get(1).getSubItemTitle());
        assertEquals("呼气性", topics.get(0).getSubItemTitle().get(1).getTitleData());
    }
}
