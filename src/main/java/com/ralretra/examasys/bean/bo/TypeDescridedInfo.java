package com.ralretra.examasys.bean.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a paper: its title and its questions.
 */
public class TypeDescridedInfo {
    private String title;
    /**
     * The list starts empty; setTest replaces it, so a list fetched earlier no longer belongs to
     * this section.
     */
    private List<Topic> test = new ArrayList<Topic>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Topic> getTest() {
        return test;
    }

    public void setTest(List<Topic> test) {
        this.test = test;
    }
}
