/*
 * Holds one question, used both as a top-level question and as a sub-question of a main-sub
 * question. The lists start empty rather than null, so views can loop over them without checks.
 * pTopic and testPoint can only be written.
 */
package com.ralretra.examasys.bean.bo;

import com.ralretra.examasys.bean.TestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One question: its title, options (subItemTitle, or sub-questions for a main-sub question),
 * answers (result), explanation and test point. type is set by each subclass.
 */
public class Topic extends DataModel {
    /**
     * A String, unlike the int id of the BaseInfo beans.
     */
    private String id;
    private String titleData;
    private String explain;
    private String testPoint;
    private int type;
    /**
     * Replacing this list with null through the setter would break callers such as
     * MainSubSingleChangeTestView, which loop over it directly.
     */
    private List<Topic> subItemTitle = new ArrayList<Topic>();
    /**
     * Has no setter. Answers are added through the live list that getResult returns.
     */
    private List<String> result = new ArrayList<String>();
    private TestInfo baseTestInfo;
    /**
     * For a sub-question, the question that holds it; there is no getter in this class.
     */
    private Topic pTopic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitleData() {
        return titleData;
    }

    public void setTitleData(String titleData) {
        this.titleData = titleData;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setTestPoint(String testPoint) {
        this.testPoint = testPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Topic> getSubItemTitle() {
        return subItemTitle;
    }

    public void setSubItemTitle(List<Topic> subItemTitle) {
        this.subItemTitle = subItemTitle;
    }

    public List<String> getResult() {
        return result;
    }

    public TestInfo getBaseTestInfo() {
        return baseTestInfo;
    }

    public void setBaseTestInfo(TestInfo baseTestInfo) {
        this.baseTestInfo = baseTestInfo;
    }

    public void setPTopic(Topic pTopic) {
        this.pTopic = pTopic;
    }
}
