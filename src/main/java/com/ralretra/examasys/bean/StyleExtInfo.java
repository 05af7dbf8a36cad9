package com.ralretra.examasys.bean;

/**
 * Adds a per-style value c, starting at 5, and a test count.
 */
public class StyleExtInfo extends StyleInfo{
    /*
    默认值
     */
    private int c=5;
    /*
    测试次数
     */
    private int testCount;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }
}
