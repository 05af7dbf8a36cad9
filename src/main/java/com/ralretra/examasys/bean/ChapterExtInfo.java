package com.ralretra.examasys.bean;

/**
 * A chapter with the counts of its questions: all, right, done and favourite.
 */
public class ChapterExtInfo extends ChapterInfo {
    /**
     * All counts default to 0, so a chapter nobody has filled in shows no questions.
     */
    private int rightCount;
    private int allCount;
    private int doingCount;
    private int favCount;

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getDoingCount() {
        return doingCount;
    }

    public void setDoingCount(int doingCount) {
        this.doingCount = doingCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    /**
     * True for the chapters a trial may practise (IsTestUse 1).
     */
    public boolean getTestUseState() {
        // Any other value, including the default 0, keeps the chapter out of a trial.
        return getIsTestUse() == 1;
    }
}
