/*
 * Checks the local exam database through DBOperation. Before each test it stores one app, one
 * source, one subject, two question styles and a chapter holding three questions. It waits for
 * both insert replies and checks they arrived in call order. The tests then read the rows back,
 * mark answers and favourites, and check the counts that come out per chapter, per style and in
 * total.
 */
package com.ralretra.examasys.base;

import static org.junit.Assert.assertEquals;

import com.ralretra.examasys.AppTestBase;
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

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DBOperationTest extends AppTestBase {
    /**
     * Fetched again in each setup run by app name "nurse", so every test works on the rows that
     * setup stored.
     */
    private DBOperation db;

    @Before
    public void storeSubject() {
        db = DBOperation.getSingleInstance(RuntimeEnvironment.getApplication(), "nurse");
        AppInfo app = new AppInfo();
        app.setId(1);
        app.seteName("nurse");
        app.setcName("护士资格考试");
        SourceInfo source = new SourceInfo();
        source.setId(1);
        source.setName("历年真题");
        SubjectInfo subject = new SubjectInfo();
        subject.setId(2);
        subject.setName("基础护理");
        StyleInfo single = new StyleInfo();
        single.setId(1);
        single.setName("单选题");
        StyleInfo multi = new StyleInfo();
        multi.setId(2);
        multi.setName("多选题");
        ChapterInfo chapter = new ChapterInfo();
        chapter.setId(5);
        chapter.setSrcID(1);
        chapter.setSbjID(2);
        chapter.setName("第一章");
        chapter.setIsTestUse(1);
        Replies replies = new Replies();
        // Reports through replies; its message is expected first in replies.got, before the
        // question insert's.
        db.insertIniData(replies, new RequestData<String>(), app, Arrays.asList(chapter), Arrays.asList(source),
                Arrays.asList(subject), Arrays.asList(single, multi));
        RequestData<String> tests = new RequestData<>();
        // The data is chapter id 5 as a string, the same chapter every question built by test()
        // belongs to.
        tests.setData("5");
        // Two questions of style 1 and one of style 2, so the chapter counts 3 and the two styles
        // count 2 and 1 in the read-back test.
        db.insertIniTestInfo(replies, tests, Arrays.asList(test(11, 1), test(12, 1), test(13, 2)));
        // Lets the posted replies be delivered, so replies.got holds both messages before the
        // asserts read them.
        idle();
        assertEquals(MessageResponseCode.insertIniDataOK, replies.got.get(0).arg1);
        assertEquals(MessageResponseCode.insertIniTestInfo_OK, replies.got.get(1).arg1);
    }

    /**
     * Puts each question in chapter 5 under source 1 and subject 2, matching the stored chapter so
     * chapter queries count it. The jsonEx holds only the id.
     */
    private static TestInfo test(int id, int styleId) {
        TestInfo test = new TestInfo();
        test.setId(id);
        test.setCptId(5);
        test.setSrcId(1);
        test.setSbjId(2);
        test.setStyleId(styleId);
        test.setJsonEx("{\"ID\":" + id + "}");
        return test;
    }

    @Test
    public void storedSubjectReadsBack() {
        AppInfo app = db.getAppInfo();
        assertEquals(1, app.getId());
        assertEquals("nurse", app.geteName());
        assertEquals("护士资格考试", app.getcName());

        List<SourceSubjectInfo> pairs = db.getSourceSubjectInfoList();
        assertEquals(1, pairs.size());
        assertEquals("历年真题", pairs.get(0).getSourceInfo().getName());
        assertEquals("基础护理", pairs.get(0).getSubjectInfo().getName());

        // The arguments 1 and 2 match the chapter's source id and subject id set in setup.
        List<ChapterExtInfo> chapters = db.getChapterExtInfo(1, 2);
        assertEquals(1, chapters.size());
        assertEquals("第一章", chapters.get(0).getName());
        assertEquals(3, chapters.get(0).getAllCount());
        // isTestUse stored as 1 reads back as true.
        assertEquals(true, chapters.get(0).getTestUseState());

        List<StyleExtInfo> styles = db.getAllStyleExtInfo();
        assertEquals(2, styles.size());
        // Style 1 comes back first, so index 0 is the single-choice style with questions 11 and
        // 12.
        assertEquals("单选题", styles.get(0).getName());
        assertEquals(2, styles.get(0).getTestCount());
        assertEquals(1, styles.get(1).getTestCount());
    }

    @Test
    public void answersAndFavouritesChangeTheCounts() {
        // Question 11 gets state 2 and questions 12 and 13 get state 1. The later asserts read
        // that as 1 right and 2 wrong, with all 3 counted as done.
        db.updateTestWrongState(Arrays.asList("11"), 2);
        db.updateTestWrongState(Arrays.asList("12", "13"), 1);
        // Favourite state takes a string or an int id. Question 11 is set and then cleared, so
        // only question 13 (style 2) stays a favourite.
        db.updateFavState("13", true);
        db.updateFavState(11, true);
        db.updateFavState(11, false);

        ChapterExtInfo chapter = db.getChapterExtInfo(1, 2).get(0);
        assertEquals(1, chapter.getRightCount());
        assertEquals(3, chapter.getDoingCount());
        assertEquals(1, chapter.getFavCount());
        assertEquals(1, db.getTestRightAmount());
        assertEquals(2, db.getTestWrongAmount());
        // The wrong questions are 12 (style 1) and 13 (style 2), so each style counts one.
        assertEquals(1, db.getWrongStyleExtInfo().get(0).getTestCount());
        assertEquals(1, db.getWrongStyleExtInfo().get(1).getTestCount());
        // The only favourite, question 13, is style 2, so style index 0 counts 0 and index 1
        // counts 1.
        assertEquals(0, db.getFavStyleExtInfo().get(0).getTestCount());
        assertEquals(1, db.getFavStyleExtInfo().get(1).getTestCount());
    }
}
