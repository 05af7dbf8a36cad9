/*
 * Entity extending BaseInfo that holds one test row: the integer keys cptId, srcId, sbjId and
 * styleId, a jsonEx string, and sortid, enabled, isFav, ask_state and isWrong as ints. copyValue
 * fills every field, the id included, from the current row of a database Cursor, while the getters
 * and setters give plain unchecked access.
 */
package com.ralretra.examasys.bean;

import android.database.Cursor;

public class TestInfo extends BaseInfo{
    int cptId;
    int srcId;
    int sbjId;
    int styleId;
    String jsonEx;
    int sortid;
    int enabled;
    int isFav;
    int ask_state;
    int isWrong;

    public int getCptId() {
        return cptId;
    }

    public void setCptId(int cptId) {
        this.cptId = cptId;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public int getSbjId() {
        return sbjId;
    }

    public void setSbjId(int sbjId) {
        this.sbjId = sbjId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getJsonEx() {
        return jsonEx;
    }

    public void setJsonEx(String jsonEx) {
        this.jsonEx = jsonEx;
    }

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getAsk_state() {
        return ask_state;
    }

    public void setAsk_state(int ask_state) {
        this.ask_state = ask_state;
    }

    public int getIsWrong() {
        return isWrong;
    }

    public void setIsWrong(int isWrong) {
        this.isWrong = isWrong;
    }

    /**
     * Looks up each column by a name with an _1 suffix, so the query feeding the cursor must alias
     * its columns that way, and the cursor must already sit on a row; getColumnIndex returns -1
     * for a missing name.
     */
    public void copyValue(Cursor cursor)
    {
        // The id field lives in BaseInfo and is set through its inherited setter.
        setId(cursor.getInt(cursor.getColumnIndex("ID_1")));
        setCptId(cursor.getInt(cursor.getColumnIndex("CPTID_1")));
        setSrcId(cursor.getInt(cursor.getColumnIndex("SRCID_1")));
        setEnabled(cursor.getInt(cursor.getColumnIndex("ENABLED_1")));
        setSortid(cursor.getInt(cursor.getColumnIndex("SORTID_1")));
        setIsWrong(cursor.getInt(cursor.getColumnIndex("ISWRONG_1")));
        setAsk_state(cursor.getInt(cursor.getColumnIndex("ASK_STATE_1")));
        setIsFav(cursor.getInt(cursor.getColumnIndex("ISFAV_1")));
        // JSONEX_1 is the only column read as text, and all the others are read as ints.
        setJsonEx(cursor.getString(cursor.getColumnIndex("JSONEX_1")));
        setStyleId(cursor.getInt(cursor.getColumnIndex("STYLEID_1")));
        setSbjId(cursor.getInt(cursor.getColumnIndex("SBJID_1")));
    }
}
