/*
 * Holder for a map of named attribute values, with two key constants for left padding entries. The
 * map stays null until setTagDictiionary supplies one.
 */
package com.ralretra.examasys.bean.bo;

import java.util.HashMap;

public class SimpleAttributerTag {
    private HashMap<String,Object> tagDictiionary;
    public static final String TAG_SUBPADDINGLEFT="subPaddingLeft";
    public static final String TAG_MAINPADDINGLEFT="mainTitlePaddingLeft";
    public SimpleAttributerTag()
    {

    }

    public HashMap<String, Object> getTagDictiionary() {
        return tagDictiionary;
    }

    public void setTagDictiionary(HashMap<String, Object> tagDictiionary) {
        this.tagDictiionary = tagDictiionary;
    }
}
