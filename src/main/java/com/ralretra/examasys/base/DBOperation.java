/*
 * Keeps one SQLite helper per database name, holding exam questions and the reference data around
 * them, plus an app catalogue. getSingleInstance caches a helper per name; its constructor opens
 * the file, so onCreate builds the ten tables on first use. Bulk loaders each replace rows inside
 * one transaction and report success or failure to a UI Handler, tagged with the request's what
 * code. The query methods join chapters, styles, sources and subjects with TEST to count all,
 * favourite, wrong and right questions, read from the ISFAV and ISWRONG flags that updateFavState
 * and updateTestWrongState write. The app-catalog tables are always read and written through the
 * database named emptyDBName, whichever instance the call is made on.
 */
package com.ralretra.examasys.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Message;

import com.ralretra.examasys.bean.AppClassInfo;
import com.ralretra.examasys.bean.AppExtInfo;
import com.ralretra.examasys.bean.AppInfo;
import com.ralretra.examasys.bean.ChapterExtInfo;
import com.ralretra.examasys.bean.ChapterInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.SourceInfo;
import com.ralretra.examasys.bean.StyleExtInfo;
import com.ralretra.examasys.bean.StyleInfo;
import com.ralretra.examasys.bean.SubjectInfo;
import com.ralretra.examasys.bean.TestInfo;
import com.ralretra.examasys.bean.molectron.SourceSubjectInfo;
import com.ralretra.examasys.bll.GlobalDataCache;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DBOperation extends SQLiteOpenHelper {
    static final String CREATE_TABLE_APPClASS = "CREATE TABLE APPClASSINFO (" +
            "ID INTEGER PRIMARY KEY," +
            "CLASSNAME TEXT," +
            "MEMO TEXT, " +
            "PARENTID INTEGER)";
    /**
     * App catalogue filled by insertIniAppInfo and grouped by APPCLASSID; STATE is written only by
     * updateAppInfoLiteState, and ISREG, SERIAL and REGCODE are not written by the code here.
     */
    static final String CREATE_TABLE_APPINFOLITE = "CREATE TABLE APPINFOLITE (" +
            "ID INTEGER PRIMARY KEY," +
            "ENAME TEXT," +
            "CNAME TEXT, " +
            "APPCLASSID INTEGER, " +
            "ISREG INTEGER, " +
            "SERIAL TEXT, " +
            "REGCODE TEXT, " +
            "STATE INTEGER)";
    /**
     * Holds this database's own app record: insertIniData deletes it and inserts one row, and
     * getAppInfo reads the first row.
     */
    static final String CREATE_TABLE_APPINFO = "CREATE TABLE APPINFO (" +
            "ID INTEGER PRIMARY KEY," +
            "ENAME TEXT," +
            "CNAME TEXT, " +
            "ISREG INTEGER, " +
            "SERIAL TEXT, " +
            "REGCODE TEXT)";
    /**
     * Chapters are matched to TEST by the triple ID, SRCID, SBJID in the join queries, but ID
     * alone is the primary key, so two chapters cannot share an ID even under different sources.
     */
    static final String CREATE_TABLE_CHAPTER = "CREATE TABLE CHAPTER (" +
            "ID INTEGER PRIMARY KEY," +
            "SRCID INTEGER," +
            "SBJID INTEGER, " +
            "NAME TEXT," +
            "SORTID INTEGER, " +
            "ENABLED INTEGER, " +
            "ISTESTUSE INTEGER)";
    static final String CREATE_TABLE_IMAGE = "CREATE TABLE IMAGE (" +
            "ID INTEGER PRIMARY KEY, " +
            "FILENAME TEXT," +
            "EXTNAME TEXT," +
            "IMAGE TEXT)";
    static final String CREATE_TABLE_SOURCE = "CREATE TABLE SOURCE (" +
            "ID INTEGER PRIMARY KEY," +
            "NAME TEXT," +
            "SORTID INTEGER, " +
            "ENABLED INTEGER)";
    //考试类型
    static final String CREATE_TABLE_STYLE = "CREATE TABLE STYLE (" +
            "ID INTEGER PRIMARY KEY," +
            "NAME TEXT," +
            "SCORE FLOAT, " +
            "SORTID INTEGER, " +
            "ENABLED INTEGER)";
    static final String CREATE_TABLE_SUBJECT = "CREATE TABLE SUBJECT (" +
            "ID INTEGER PRIMARY KEY," +
            "NAME TEXT," +
            "SORTID INTEGER, " +
            "ENABLED INTEGER)";
    /**
     * Flag values as the queries read them: ISFAV 1 is a favourite, ISWRONG 1 counts as wrong and
     * 2 as right, ISDOING 1 as attempted. insertIniTestInfo leaves ISFAV, ASK_STATE, ISWRONG and
     * ISDOING NULL, so a freshly loaded question counts in none of them.
     */
    static final String CREATE_TABLE_TEST = "CREATE TABLE TEST (" +
            "ID INTEGER PRIMARY KEY," +
            "CPTID INTEGER, " +
            "SRCID INTEGER," +
            "SBJID INTEGER," +
            "STYLEID INTEGER," +
            "JSON TEXT," +
            "JSONEX TEXT," +
            "SORTID INTEGER, " +
            "ENABLED INTEGER," +
            "ISFAV INTEGER," +
            "ASK_STATE INTEGER, " +
            "ISWRONG INTEGER, " +
            "ISDOING INTEGER)";
    //识图
    static final String CREATE_TABLE_TESTIMAGE = "CREATE TABLE TESTIMAGE (" +
            "TESTID INTEGER, " +
            "IMAGEID INTEGER)";
    private static final String DB_PASSWROD = "dirType";
    /**
     * Keyed by database file name and filled by both getSingleInstance and getSQLiteDatabase;
     * entries are only ever added, so each name keeps one helper and one open connection for the
     * life of the process.
     */
    private static Map<String, DBOperation> m_lstDBOperation = new Hashtable<String, DBOperation>();
    /**
     * Opened once in the constructor and used by every question, chapter and style method; the
     * app-catalog methods use the emptyDBName connection instead.
     */
    private SQLiteDatabase m_SQLiteDatabase;
    private Context m_context;
    /**
     * Table name substituted into the getTestInfoTest query by MessageFormat.
     */
    private String TEST_TABLE = "TEST";
    private String SOURCE_TABLE = "SOURCE";
    private String CHAPTER_TABLE = "Chapter";

    /**
     * Private, so instances come only through the cache. getWritableDatabase here creates or opens
     * the file at once, and a new file runs onCreate, so every cached helper has its tables before
     * any query.
     */
    private DBOperation(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        m_context = context;
        m_SQLiteDatabase = getWritableDatabase();
    }

    /**
     * Returns the cached helper for name, creating it on first request. When name is empty, the
     * database chosen in preferences is used and its APPINFO row is published to GlobalDataCache;
     * callers passing an explicit name skip that step. Example: a first call with an empty name
     * and a stored DBName of exam1 opens exam1, caches it and sets the global AppInfo from its
     * APPINFO table.
     */
    public static DBOperation getSingleInstance(Context context, String name) {
        String strHint;
        String dbName = name;
        if (name.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("shared_filename",
                    context.MODE_PRIVATE);
            // Falls back to emptyDBName when no DBName was saved, the same database the
            // app-catalog methods open.
            dbName = sp.getString("DBName", "emptyDBName");
        }
        // The constructor opens the file here; a later call with the same name reuses this helper
        // and skips the open.
        if (!m_lstDBOperation.containsKey(dbName)) {
            m_lstDBOperation.put(dbName, new DBOperation(context, dbName, null, 1));
        }
        DBOperation aDBOperation = m_lstDBOperation.get(dbName);
        // Same condition as above: only the preference-selected database becomes the global app
        // info.
        if (name.equals("")) {
            GlobalDataCache.setAppInfo(aDBOperation.getAppInfo());

            strHint = String.format("dbName=%s geteName=%s  getcName=%s  getId=%d", dbName,
                    GlobalDataCache.getAppInfo().geteName(),
                    GlobalDataCache.getAppInfo().getcName(),
                    GlobalDataCache.getAppInfo().getId());
            TtLog.i(null, "aaaaaaaaaaaaaaaaaaaa", strHint);
        }

        return aDBOperation;
    }

    /**
     * Looks up or opens another database by name through the shared cache, reusing this instance's
     * context; the app-catalog methods call it with emptyDBName.
     */
    private SQLiteDatabase getSQLiteDatabase(String name) {
        if (!m_lstDBOperation.containsKey(name)) {
            m_lstDBOperation.put(name, new DBOperation(m_context, name, null, 1));
        }
        return m_lstDBOperation.get(name).m_SQLiteDatabase;
    }

    /**
     * Runs caller-built SQL with no bound arguments. The result must expose columns named JSONEX_1
     * and ISFAV_1, and only those two fields of each TestInfo are filled.
     */
    public List<TestInfo> getTestTopicBySql(String sql) {
        TtLog.i(this, "", "getTestTopicBySql_begin sql=" + sql);
        List<TestInfo> testInfoList = new ArrayList<TestInfo>();
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        TestInfo testInfo = null;
        while (cursor.moveToNext()) {
            testInfo = new TestInfo();
            testInfo.setJsonEx(cursor.getString(cursor.getColumnIndex("JSONEX_1")));
            testInfo.setIsFav(cursor.getInt(cursor.getColumnIndex("ISFAV_1")));
            testInfoList.add(testInfo);
        }
        TtLog.i(this, "", "getTestTopicBySql_begin" + testInfoList.size());
        TtLog.i(this, "", "getTestTopicBySql_End sql=" + sql);
        cursor.close();
        return testInfoList;
    }

    /**
     * Reads the first count rows of TEST in storage order, since no ORDER BY is given; the JSON
     * column is not selected. count is turned into a string first because MessageFormat would
     * format an Integer with locale grouping: 1000 would become "1,000", which SQLite reads as
     * LIMIT offset 1, count 0, returning nothing.
     */
    public List<TestInfo> getTestInfoTest(int count) {
        List<TestInfo> testInfoList = new ArrayList<TestInfo>();
        // Every column gets a _1 suffix, the same alias form getTestTopicBySql expects; the cursor
        // is handed whole to TestInfo.copyValue.
        String sql = MessageFormat.format("SELECT " +
                "ID AS ID_1 " +
                ",CPTID AS CPTID_1" +
                ",SRCID AS SRCID_1" +
                ",SBJID AS SBJID_1" +
                ",STYLEID AS STYLEID_1" +
                ",JSONEX AS JSONEX_1" +
                ",SORTID AS SORTID_1" +
                ",ENABLED AS ENABLED_1" +
                ",ISFAV AS ISFAV_1" +
                ",ASK_STATE AS ASK_STATE_1" +
                ",ISWRONG AS ISWRONG_1" +
                ",ISDOING AS ISDOING_1" +
                " FROM {0}  LIMIT {1}", TEST_TABLE, String.valueOf(count));
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        TestInfo testInfo = null;
        while (cursor.moveToNext()) {
            testInfo = new TestInfo();
            testInfo.copyValue(cursor);
            testInfoList.add(testInfo);
        }
        TtLog.i(this, "", "getTestInfoTest_End sql=" + sql);
        cursor.close();
        return testInfoList;
    }

    /**
     * Returns one row per chapter of the given source and subject that has at least one question,
     * because the join with TEST is an inner join; ALLCOUNT counts its questions. Within a group,
     * all B key columns equal the chapter's key, so ISOKC (ISWRONG 2), DOINGCOUNT and FAVCOUNT are
     * per-chapter counts. Example: a chapter with 10 questions, 3 with ISWRONG 2 and 1 favourite,
     * yields ALLCOUNT 10, ISOKC 3 and FAVCOUNT 1.
     */
    public List<ChapterExtInfo> getChapterExtInfo(int srcID, int sbjID) {
        List<ChapterExtInfo> lstChapterExtInfo = new ArrayList<ChapterExtInfo>();
        String sql = "SELECT " +
                "A.ISTESTUSE AS ISTESTUSE, " +
                "A.ID AS ID, " +
                "A.SRCID AS SRCID, " +
                "A.SBJID AS SBJID, " +
                "MAX(A.NAME) AS SHOWNAME ," +
                "COUNT(B.ID) AS ALLCOUNT, " +
                "(SELECT COUNT(1) FROM TEST C WHERE B.CPTID = C.CPTID AND B.SRCID = C.SRCID AND B.SBJID = C.SBJID AND C.ISWRONG =2 ) ISOKC, " +
                "(SELECT COUNT(1) FROM TEST C WHERE B.CPTID = C.CPTID AND B.SRCID = C.SRCID AND B.SBJID = C.SBJID AND C.ISDOING =1 ) DOINGCOUNT, " +
                "(SELECT COUNT(1) FROM TEST C WHERE B.CPTID = C.CPTID AND B.SRCID = C.SRCID AND B.SBJID = C.SBJID AND C.ISFAV =1 ) FAVCOUNT " +
                "FROM CHAPTER A, TEST B " +
                "WHERE A.ID = B.CPTID AND A.SRCID = B.SRCID AND A.SBJID = B.SBJID " +
                "AND A.SRCID=? AND A.SBJID=? GROUP BY A.ID, A.SRCID, A.SBJID ORDER BY A.SORTID";
        // Bound as strings in placeholder order, source first, then subject.
        String[] paramArray = new String[]{String.valueOf(srcID), String.valueOf(sbjID)};
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, paramArray);
        while (cursor.moveToNext()) {
            ChapterExtInfo chapterInfo = new ChapterExtInfo();
            chapterInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            chapterInfo.setSrcID(cursor.getInt(cursor.getColumnIndex("SRCID")));
            chapterInfo.setSbjID(cursor.getInt(cursor.getColumnIndex("SBJID")));
            chapterInfo.setName(cursor.getString(cursor.getColumnIndex("SHOWNAME")));
            chapterInfo.setRightCount(cursor.getInt(cursor.getColumnIndex("ISOKC")));
            chapterInfo.setAllCount(cursor.getInt(cursor.getColumnIndex("ALLCOUNT")));
            chapterInfo.setDoingCount(cursor.getInt(cursor.getColumnIndex("DOINGCOUNT")));
            chapterInfo.setFavCount(cursor.getInt(cursor.getColumnIndex("FAVCOUNT")));
            chapterInfo.setIsTestUse(cursor.getInt(cursor.getColumnIndex("ISTESTUSE")));
            lstChapterExtInfo.add(chapterInfo);
        }
        TtLog.i(this, "", "getChapterExtInfo_End sql=" + sql);

        cursor.close();
        return lstChapterExtInfo;
    }

    /**
     * Because of the inner join with TEST, only styles used by at least one question are listed,
     * each with a count of 1 or more, ordered by SORTID.
     */
    public List<StyleExtInfo> getAllStyleExtInfo() {
        List<StyleExtInfo> lstData = new ArrayList<StyleExtInfo>();
        String sql = "SELECT A.ID AS ID, A.NAME AS NAME, COUNT(1) AS TESTCOUNT FROM STYLE A, TEST B " +
                "WHERE A.ID = B.STYLEID GROUP BY A.ID,A.NAME ORDER BY A.SORTID";
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            StyleExtInfo aStyleInfo = new StyleExtInfo();
            aStyleInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            aStyleInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            aStyleInfo.setTestCount(cursor.getInt(cursor.getColumnIndex("TESTCOUNT")));
            lstData.add(aStyleInfo);
        }
        TtLog.i(this, "", "getAllStyleExtInfo_End sql=" + sql);

        cursor.close();
        return lstData;
    }

    /**
     * Returns the distinct source–subject pairs that occur together in TEST, ordered by source
     * SORTID and then subject SORTID; sources or subjects without questions are left out.
     */
    public List<SourceSubjectInfo> getSourceSubjectInfoList() {
        TtLog.i(this, "", "getSourceSubjectInfoList_begin");
        List<SourceSubjectInfo> lstSourceSubjectInfo = new ArrayList<SourceSubjectInfo>();
        String sql = "SELECT A.ID AS SRCID , A.NAME AS SRCNAME , B.ID AS SBJID, B.NAME AS SBJNAME " +
                "FROM SOURCE A, SUBJECT B, TEST C " +
                "WHERE A.ID = C.SRCID AND B.ID = C.SBJID " +
                "GROUP BY A.ID, A.NAME ,B.ID, B.NAME ORDER BY A.SORTID, B.SORTID";
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            SourceSubjectInfo aSourceSubjectInfo = new SourceSubjectInfo();

            SourceInfo aSourceInfo = new SourceInfo();
            aSourceInfo.setId(cursor.getInt(cursor.getColumnIndex("SRCID")));
            aSourceInfo.setName(cursor.getString(cursor.getColumnIndex("SRCNAME")));

            SubjectInfo aSubjectInfo = new SubjectInfo();
            aSubjectInfo.setId(cursor.getInt(cursor.getColumnIndex("SBJID")));
            aSubjectInfo.setName(cursor.getString(cursor.getColumnIndex("SBJNAME")));

            aSourceSubjectInfo.setSourceInfo(aSourceInfo);
            aSourceSubjectInfo.setSubjectInfo(aSubjectInfo);
            lstSourceSubjectInfo.add(aSourceSubjectInfo);
        }
        TtLog.i(this, "", "getSourceSubjectInfoList_end count=" + lstSourceSubjectInfo.size());
        TtLog.i(this, "", "getSourceSubjectInfoList_End sql=" + sql);

        cursor.close();
        return lstSourceSubjectInfo;
    }

    /**
     * Unlike getAllStyleExtInfo, the correlated subquery keeps every style, with TESTCOUNT 0 when
     * it has no favourites; no ORDER BY is given.
     */
    public List<StyleExtInfo> getFavStyleExtInfo() {
        List<StyleExtInfo> lstData = new ArrayList<StyleExtInfo>();
        String sql = "SELECT A.ID AS ID, A.NAME AS NAME, (SELECT COUNT(1) FROM TEST B " +
                "WHERE A.ID = B.STYLEID AND B.ISFAV= 1) AS TESTCOUNT FROM STYLE A";
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            StyleExtInfo aStyleInfo = new StyleExtInfo();
            aStyleInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            aStyleInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            aStyleInfo.setTestCount(cursor.getInt(cursor.getColumnIndex("TESTCOUNT")));
            lstData.add(aStyleInfo);
        }
        TtLog.i(this, "", "getFavStyleExtInfo_End sql=" + sql);

        cursor.close();
        return lstData;
    }

    /**
     * Same shape as getFavStyleExtInfo, but counts ISWRONG 1, the value getTestWrongAmount also
     * counts as wrong.
     */
    public List<StyleExtInfo> getWrongStyleExtInfo() {
        List<StyleExtInfo> lstData = new ArrayList<StyleExtInfo>();
        String sql = "SELECT A.ID AS ID, A.NAME AS NAME, (SELECT COUNT(1) FROM TEST B " +
                "WHERE A.ID = B.STYLEID AND B.ISWRONG= 1) AS TESTCOUNT FROM STYLE A";
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            StyleExtInfo aStyleInfo = new StyleExtInfo();
            aStyleInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            aStyleInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            aStyleInfo.setTestCount(cursor.getInt(cursor.getColumnIndex("TESTCOUNT")));
            lstData.add(aStyleInfo);
        }
        TtLog.i(this, "", "getWrongStyleExtInfo_End sql=" + sql);

        cursor.close();
        return lstData;
    }

    /**
     * Delegates to the String overload, which binds the id as text. SQLite applies the INTEGER
     * affinity of the ID column, so "5" still matches row 5.
     */
    public void updateFavState(int testId, boolean isFav) {
        updateFavState(String.valueOf(testId), isFav);
    }

    /**
     * Writes 1 for a favourite and 0 otherwise; 1 is the value that FAVCOUNT and
     * getFavStyleExtInfo test for. An id that matches no row changes nothing.
     */
    public void updateFavState(String testId, boolean isFav) {
        TtLog.i(this, "", "setFavState_Begin testId=" + testId + " isFav" + isFav);
        int ifavState = 0;
        if (isFav) {
            ifavState = 1;
        }
        String sql = "UPDATE TEST SET ISFAV = ? WHERE ID = ?";
        m_SQLiteDatabase.execSQL(sql, new Object[]{ifavState, testId});

        TtLog.i(this, "", "setFavState_End sql=" + sql);
    }

    /**
     * COUNT always yields exactly one row, so the 0 default applies only if the cursor
     * unexpectedly has no row; the same holds for the two counts below.
     */
    public int getTestWrongAmount() {
        String sql = "SELECT COUNT(1) WRONGCOUNT FROM TEST WHERE ISWRONG = 1";
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        TtLog.i(this, "", "getTestWrongAmount_End sql=" + sql);
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("WRONGCOUNT"));
        }
        cursor.close();
        return result;
    }

    /**
     * Counts every question regardless of flags, giving the total against which the wrong and
     * right amounts are read.
     */
    public int getTestAllAmount() {
        String sql = "SELECT COUNT(1) ALLCOUNT FROM TEST ";
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        TtLog.i(this, "", "getTestAllAmount_End sql=" + sql);
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("ALLCOUNT"));
        }
        cursor.close();
        return result;
    }

    /**
     * ISWRONG 2 is the right-answer value, matching ISOKC in getChapterExtInfo.
     */
    public int getTestRightAmount() {
        String sql = "SELECT COUNT(1) OKCOUNT FROM TEST WHERE ISWRONG = 2 ";
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        TtLog.i(this, "", "getTestRightAmount_End sql=" + sql);
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("OKCOUNT"));
        }
        cursor.close();
        return result;
    }

    /**
     * Builds "source-subject-chapter": source A, subject B and chapter C give "A-B-C". Returns an
     * empty string when no chapter matches; with SQLite's || operator, a NULL name makes the whole
     * value NULL.
     */
    public String getSourceSubjectChapterShowName(String srcID, String sbjID, String capID) {
        String sql = "SELECT B.NAME||'-'||C.NAME||'-'|| A.NAME AS SHOWNAME " +
                "FROM CHAPTER A, SOURCE B, SUBJECT C " +
                " WHERE A.SRCID = B.ID AND A.SBJID=C.ID AND A.ID = ? AND A.SRCID = ? AND A.SBJID = ?";
        // Arguments follow placeholder order: chapter id, then source, then subject.
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(capID),
                String.valueOf(srcID), String.valueOf(sbjID)});
        TtLog.i(this, "", "getSourceSubjectChapterShowName_End sql=" + sql);
        String strResult = "";
        if (cursor.moveToNext()) {
            strResult = cursor.getString(cursor.getColumnIndex("SHOWNAME"));
        }
        cursor.close();
        return strResult;
    }

    /**
     * Reads only the first APPINFO row; with an empty table, the AppInfo is returned as
     * constructed, with no fields set. count is only logged and is 0 or 1.
     */
    public AppInfo getAppInfo() {
        String sql = "SELECT ENAME AS ENAME , CNAME AS CNAME ,ID AS ID FROM APPINFO";
        AppInfo appInfo = new AppInfo();
        Cursor cursor = m_SQLiteDatabase.rawQuery(sql, new String[]{});
        int count = 0;
        if (cursor.moveToNext()) {
            appInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            appInfo.setcName(cursor.getString(cursor.getColumnIndex("CNAME")));
            appInfo.seteName(cursor.getString(cursor.getColumnIndex("ENAME")));
            count++;
        }
        TtLog.i(this, "", count + "_getAppInfo_End sql=" + sql);

        cursor.close();
        return appInfo;
    }

    /**
     * Registration columns start as 0 and empty strings. bindString rejects null, so both names
     * must be set.
     */
    private void insertAppInfo(AppInfo appInfo) {
        String sql = "INSERT INTO APPINFO (ID,ENAME,CNAME,ISREG,SERIAL,REGCODE ) VALUES(?,?,?,?,?,?)";
        SQLiteStatement stat = m_SQLiteDatabase.compileStatement(sql);
        stat.bindLong(1, appInfo.getId());
        stat.bindString(2, appInfo.geteName());
        stat.bindString(3, appInfo.getcName());
        stat.bindLong(4, 0);
        stat.bindString(5, "");
        stat.bindString(6, "");
        stat.executeInsert();
        stat.close();
    }

    /**
     * Compiled once and re-bound for each row; every placeholder is bound on each pass, so no
     * value carries over from the previous row. ENABLED is always written as 1. A duplicate ID
     * violates the primary key and throws, which insertIniData turns into its error message.
     */
    private void insertChapterInfo(List<ChapterInfo> lstChapterInfo) {
        String sql = "INSERT INTO CHAPTER(ID,SRCID,SBJID,SORTID,ENABLED,ISTESTUSE,NAME) VALUES(?,?,?,?,?,?,?)";
        SQLiteStatement stat = m_SQLiteDatabase.compileStatement(sql);
        for (ChapterInfo chapterInfo : lstChapterInfo) {
            stat.bindLong(1, chapterInfo.getId());
            stat.bindLong(2, chapterInfo.getSrcID());
            stat.bindLong(3, chapterInfo.getSbjID());
            stat.bindLong(4, chapterInfo.getSortID());
            stat.bindLong(5, 1);
            stat.bindLong(6, chapterInfo.getIsTestUse());
            stat.bindString(7, chapterInfo.getName());

            stat.executeInsert();
        }
        stat.close();
        TtLog.i(this, lstChapterInfo.size() + "insertChapterInfo sql=", sql);
    }

    /**
     * Same pattern as insertChapterInfo, with ENABLED 1 for every source.
     */
    private void insertSourceInfo(List<SourceInfo> lstSourceInfo) {
        String sql = "INSERT INTO SOURCE(ID,SORTID,ENABLED,NAME) VALUES(?,?,?,?)";
        SQLiteStatement stat = m_SQLiteDatabase.compileStatement(sql);
        for (SourceInfo sourceInfo : lstSourceInfo) {
            stat.bindLong(1, sourceInfo.getId());
            stat.bindLong(2, sourceInfo.getSortID());
            stat.bindLong(3, 1);
            stat.bindString(4, sourceInfo.getName());

            stat.executeInsert();
        }
        stat.close();
        TtLog.i(this, lstSourceInfo.size() + "insertSourceInfo sql=", sql);
    }

    private void insertSubjectInfo(List<SubjectInfo> lstSubjectInfo) {
        String sql = "INSERT INTO SUBJECT(ID,SORTID,ENABLED,NAME) VALUES(?,?,?,?)";
        SQLiteStatement stat = m_SQLiteDatabase.compileStatement(sql);
        for (SubjectInfo subjectInfo : lstSubjectInfo) {
            stat.bindLong(1, subjectInfo.getId());
            stat.bindLong(2, subjectInfo.getSortID());
            stat.bindLong(3, 1);
            stat.bindString(4, subjectInfo.getName());

            stat.executeInsert();
        }
        stat.close();
        TtLog.i(this, lstSubjectInfo.size() + "insertSubjectInfo sql=", sql);
    }

    /**
     * SCORE is not written, so it stays NULL for every style.
     */
    private void insertStyleInfo(List<StyleInfo> lstStyleInfo) {
        String sql = "INSERT INTO STYLE(ID,SORTID,ENABLED,NAME) VALUES(?,?,?,?)";
        SQLiteStatement stat = m_SQLiteDatabase.compileStatement(sql);
        for (StyleInfo styleInfo : lstStyleInfo) {
            stat.bindLong(1, styleInfo.getId());
            stat.bindLong(2, styleInfo.getSortID());
            stat.bindLong(3, 1);
            stat.bindString(4, styleInfo.getName());

            stat.executeInsert();
        }
        stat.close();
        TtLog.i(this, lstStyleInfo.size() + "insertStyleInfo sql=", sql);
    }

    /**
     * Replaces all reference data of this database in one transaction: five tables are emptied,
     * then refilled. TEST is not cleared, so existing questions keep their IDs and flags and
     * appear in the join queries only if their chapter, source, subject and style IDs exist in the
     * new data. If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
     * back, leaving the old rows in place.
     */
    public void insertIniData(Handler handlerUI, RequestData<String> requestData, AppInfo appInfo, List<ChapterInfo> lstChapterInfo,
                              List<SourceInfo> lstSourceInfo, List<SubjectInfo> lstSubjectInfo,
                              List<StyleInfo> lstStyleInfo) {
        m_SQLiteDatabase.beginTransaction();
        try {
            String sqlDel = "DELETE FROM APPINFO";
            String sqlChapter = "DELETE FROM CHAPTER";
            String sqlSource = "DELETE FROM SOURCE";
            String sqlStyle = "DELETE FROM STYLE";
            String sqlSubject = "DELETE FROM SUBJECT";

            m_SQLiteDatabase.execSQL(sqlDel);
            m_SQLiteDatabase.execSQL(sqlChapter);
            m_SQLiteDatabase.execSQL(sqlSource);
            m_SQLiteDatabase.execSQL(sqlStyle);
            m_SQLiteDatabase.execSQL(sqlSubject);
            insertAppInfo(appInfo);
            insertChapterInfo(lstChapterInfo);
            insertSourceInfo(lstSourceInfo);
            insertSubjectInfo(lstSubjectInfo);
            insertStyleInfo(lstStyleInfo);

            // Marked successful here, so the endTransaction in finally commits; the handler then
            // gets requestData's what with arg1 set to the OK code, or to the error code from the
            // catch.
            m_SQLiteDatabase.setTransactionSuccessful();
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniDataOK;
            handlerUI.sendMessage(msg);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniDataError;
            handlerUI.sendMessage(msg);
        } finally {
            m_SQLiteDatabase.endTransaction();
        }
    }

    /**
     * Sets ISWRONG to state and ISDOING to 1 for every listed id in one statement; the ids are
     * written into the SQL text, so each must be a number string. Example: ids 4 and 9 with state
     * 2 give "UPDATE TEST SET ISWRONG = 2, ISDOING= 1 WHERE (  ID IN (-1,4,9))".
     */
    public void updateTestWrongState(List<String> lstId, int state) {
        TtLog.i(this, "", "setFavState_Begin lstId.size=" + lstId.size() + " state" + state);
        String whereIn = getWhereInStr("ID", lstId);
        String sql = String.format("UPDATE TEST SET ISWRONG = %d, ISDOING= 1 WHERE  %s", state, whereIn);
        m_SQLiteDatabase.execSQL(sql);

        TtLog.i(this, "", "setFavState_End sql=" + sql);
    }

    // Splits the id list into several "field IN (...)" groups joined by OR; the leading " OR" is cut off at the end
    private String getWhereInStr(String fieldName, List<String> lstId) {
        // Each group starts with -1, so an empty list still yields the well-formed clause "(  ID
        // IN (-1))".
        StringBuffer sbInStr = new StringBuffer("-1");
        StringBuffer sbWhereStr = new StringBuffer();
        String tmp = "";
        for (int i = 0; i < lstId.size(); i++) {
            sbInStr.append(",").append(lstId.get(i));
            // A group is closed at index 700 and then every 800 ids (1500, 2300, ...), so the
            // first group holds 701 ids and later ones 800, each plus the -1.
            if (i % 800 == 700) {
                tmp = String.format(" OR %s IN (%s)", fieldName, sbInStr.toString());
                sbWhereStr.append(tmp);
                sbInStr = new StringBuffer("-1");
            }
        }
        // The final group is always appended, even when it holds only -1, so the result has at
        // least one IN clause.
        tmp = String.format(" OR %s IN (%s)", fieldName, sbInStr.toString());
        sbWhereStr.append(tmp);
        // Deletes the characters at positions 1 and 2, keeping the leading space: " OR ID IN
        // (-1,4)" becomes "  ID IN (-1,4)".
        sbWhereStr.delete(1, 3);
        return "(" + sbWhereStr.toString() + ")";
    }

    /**
     * SQLiteOpenHelper runs this only when the file is new, from getWritableDatabase in the
     * constructor. No foreign keys are declared, so links between tables exist only through the
     * join queries.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_APPClASS);
        db.execSQL(CREATE_TABLE_APPINFOLITE);
        db.execSQL(CREATE_TABLE_APPINFO);
        db.execSQL(CREATE_TABLE_CHAPTER);
        db.execSQL(CREATE_TABLE_IMAGE);
        db.execSQL(CREATE_TABLE_SOURCE);
        db.execSQL(CREATE_TABLE_STYLE);
        db.execSQL(CREATE_TABLE_SUBJECT);
        db.execSQL(CREATE_TABLE_TEST);
        db.execSQL(CREATE_TABLE_TESTIMAGE);
    }

    /**
     * Every helper is built with version 1, so an existing file never triggers this method and
     * keeps the schema it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Replaces the questions of one chapter in a single transaction: rows whose CPTID equals
     * requestData.getData() are deleted, then the list is inserted. Only the key columns, SORTID
     * and JSONEX are written, so reloaded questions lose their favourite and wrong flags. A
     * duplicate ID throws and rolls back both the delete and the inserts.
     */
    public void insertIniTestInfo(Handler handlerUI, RequestData<String> requestData, List<TestInfo> lstTestInfo) {
        m_SQLiteDatabase.beginTransaction();
        try {
            String sqlDel = "DELETE FROM TEST WHERE CPTID=?";
            m_SQLiteDatabase.execSQL(sqlDel, new Object[]{requestData.getData()});
            String sql = "INSERT INTO TEST(ID,CPTID,SRCID,SBJID,STYLEID,SORTID,JSONEX) VALUES(?,?,?,?,?,?,?)";

            SQLiteStatement stat = m_SQLiteDatabase.compileStatement(sql);
            for (int i = 0; i < lstTestInfo.size(); i++) {
                stat.bindLong(1, lstTestInfo.get(i).getId());
                stat.bindLong(2, lstTestInfo.get(i).getCptId());
                stat.bindLong(3, lstTestInfo.get(i).getSrcId());
                stat.bindLong(4, lstTestInfo.get(i).getSbjId());
                stat.bindLong(5, lstTestInfo.get(i).getStyleId());
                stat.bindLong(6, lstTestInfo.get(i).getSortid());

                stat.bindString(7, lstTestInfo.get(i).getJsonEx());
                stat.executeInsert();
            }
            stat.close();
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniTestInfo_OK;
            // arg2 echoes the request's arg2 on both outcomes, so the receiver can tell which
            // chapter load finished.
            msg.arg2 = requestData.getArg2();
            handlerUI.sendMessage(msg);

            m_SQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniTestInfo_Error;
            msg.arg2 = requestData.getArg2();
            handlerUI.sendMessage(msg);
        } finally {
            m_SQLiteDatabase.endTransaction();
        }
    }


    /**
     * Uses the emptyDBName database, not this instance's: the apps of the category in
     * requestData.getData() are replaced by the list in one transaction. STATE and the
     * registration columns are not written and start NULL. Any failure rolls back and sends the
     * error code with the request's what.
     */
    public void insertIniAppInfo(Handler handlerUI, RequestData<String> requestData, List<AppExtInfo> lstAppInfo) {
        SQLiteDatabase db = this.getSQLiteDatabase("emptyDBName");
        db.beginTransaction();
        try {
            String sqlDel = "DELETE FROM APPINFOLITE WHERE APPCLASSID=?";
            db.execSQL(sqlDel, new Object[]{requestData.getData()});
            String sql = "INSERT INTO APPINFOLITE(ID,ENAME,CNAME,APPCLASSID ) VALUES(?,?,?,?)";

            SQLiteStatement stat = db.compileStatement(sql);
            for (int i = 0; i < lstAppInfo.size(); i++) {
                stat.bindLong(1, lstAppInfo.get(i).getId());
                stat.bindString(2, lstAppInfo.get(i).geteName());
                stat.bindString(3, lstAppInfo.get(i).getcName());
                stat.bindLong(4, lstAppInfo.get(i).getAppClassID());

                stat.executeInsert();
            }
            stat.close();
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniAppInfo_OK;
            handlerUI.sendMessage(msg);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniAppInfo_Error;
            handlerUI.sendMessage(msg);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes STATE directly into the emptyDBName catalogue. Both values are ints, so %d writes
     * plain numbers: state 2 for id 15 gives "UPDATE APPINFOLITE SET STATE=2 WHERE ID =15".
     */
    public void updateAppInfoLiteState(int appInfoID, int state) {
        String sqlUpdate = String.format("UPDATE APPINFOLITE SET STATE=%d WHERE ID =%d", state, appInfoID);
        SQLiteDatabase db = this.getSQLiteDatabase("emptyDBName");
        db.execSQL(sqlUpdate);
    }

    /**
     * "-1" selects the whole catalogue; any other value filters by APPCLASSID, compared as bound
     * text.
     */
    public List<AppExtInfo> getAppExtInfo(String appClassID) {
        String sql = "SELECT  ENAME, CNAME, APPCLASSID, ID, STATE FROM APPINFOLITE";
        String[] paramArray = new String[]{};
        if (!"-1".equals(appClassID)) {
            sql = "SELECT ENAME ,CNAME, APPCLASSID, ID, STATE FROM APPINFOLITE WHERE APPCLASSID=?";
            paramArray = new String[]{String.valueOf(appClassID)};
        }
        TtLog.i(this, "", "getAppInfo_End sql=" + sql);
        List<AppExtInfo> lstAppInfo = new ArrayList<AppExtInfo>();

        Cursor cursor = this.getSQLiteDatabase("emptyDBName").rawQuery(sql, paramArray);
        while (cursor.moveToNext()) {
            AppExtInfo appInfo = new AppExtInfo();
            appInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            appInfo.setState(cursor.getInt(cursor.getColumnIndex("STATE")));
            appInfo.setcName(cursor.getString(cursor.getColumnIndex("CNAME")));
            appInfo.seteName(cursor.getString(cursor.getColumnIndex("ENAME")));
            appInfo.setAppClassID(cursor.getInt(cursor.getColumnIndex("APPCLASSID")));

            lstAppInfo.add(appInfo);
        }
        cursor.close();
        return lstAppInfo;
    }

    /**
     * Lists, from emptyDBName, only the categories that have at least one app in APPINFOLITE.
     * SQLite table names ignore case, so APPCLASSINFO here is the APPClASSINFO table that
     * insertIniAppClassInfo fills.
     */
    public List<AppClassInfo> getAppClassInfo() {
        String sql = "SELECT A.ID,A.CLASSNAME,A.MEMO,A.PARENTID " +
                " FROM APPCLASSINFO A " +
                " WHERE A.ID IN (SELECT APPCLASSID FROM APPINFOLITE)";

        TtLog.i(this, "", "getAppClassExtInfo_End sql=" + sql);
        List<AppClassInfo> lstAppClassInfo = new ArrayList<AppClassInfo>();

        Cursor cursor = this.getSQLiteDatabase("emptyDBName").rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            AppClassInfo appClassInfo = new AppClassInfo();
            appClassInfo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            appClassInfo.setClassName(cursor.getString(cursor.getColumnIndex("CLASSNAME")));
            appClassInfo.setMemo(cursor.getString(cursor.getColumnIndex("MEMO")));
            appClassInfo.setParentID(cursor.getInt(cursor.getColumnIndex("PARENTID")));
            lstAppClassInfo.add(appClassInfo);
        }
        cursor.close();
        return lstAppClassInfo;
    }

    /**
     * Empties and refills the category table of emptyDBName in one transaction, reporting with the
     * same arg1 codes as insertIniAppInfo and echoing the request's arg2. bindString rejects null,
     * so every category needs a name and a memo.
     */
    public void insertIniAppClassInfo(Handler handlerUI, RequestData<String> requestData, List<AppClassInfo> lstAppClassInfo) {
        SQLiteDatabase db = this.getSQLiteDatabase("emptyDBName");
        db.beginTransaction();
        try {
            String sqlDel = "DELETE FROM APPClASSINFO";
            db.execSQL(sqlDel);
            String sql = "INSERT INTO APPClASSINFO(ID,PARENTID,CLASSNAME,MEMO ) VALUES(?,?,?,?)";
            AppClassInfo aAppClassInfo;
            SQLiteStatement stat = db.compileStatement(sql);
            for (int i = 0; i < lstAppClassInfo.size(); i++) {
                aAppClassInfo = lstAppClassInfo.get(i);
                stat.bindLong(1, aAppClassInfo.getId());
                stat.bindLong(2, aAppClassInfo.getParentID());
                stat.bindString(3, aAppClassInfo.getClassName());
                stat.bindString(4, aAppClassInfo.getMemo());

                stat.executeInsert();
            }
            stat.close();
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniAppInfo_OK;
            msg.arg2 = requestData.getArg2();
            handlerUI.sendMessage(msg);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = requestData.getWhat();
            msg.arg1 = MessageResponseCode.insertIniAppInfo_Error;
            msg.arg2 = requestData.getArg2();
            handlerUI.sendMessage(msg);
        } finally {
            db.endTransaction();
        }
    }
}
