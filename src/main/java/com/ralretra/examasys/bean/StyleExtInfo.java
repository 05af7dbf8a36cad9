package com.ralretra.examasys.bean;

/**
 * Adds the number of questions of this style to practise, starting at 5, and a test count.
 */
public class StyleExtInfo extends StyleInfo{
    /*
    默认值
     */
    private int practiceCount=5;
    /*
    测试次数
     */
    private int testCount;

    public int getPracticeCount() {
        return practiceCount;
    }

    public void setPracticeCount(int practiceCount) {
        this.practiceCount = practiceCount;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }
}
