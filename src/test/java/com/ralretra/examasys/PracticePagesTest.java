/*
 * Checks that each practice page of the main screen starts the test paper with the right questions
 * once the nurse subject is downloaded. The pages sit in the main pager: chapter practice on 1,
 * the practice test on 2, wrong answers on 3, favourites on 4 and the home page on 0. A page fills
 * GlobalDataCache's test-paper list and then starts TestPaperActivty; paperIds reads that list
 * back in order. answerPaper builds the paper screen straight from the same cache and leaves
 * through OK, so answers reach the per-subject database that the wrong-answer page and the counts
 * then read. Trial mode blocks some chapters and the practice test until the cache flag is
 * cleared.
 */
package com.ralretra.examasys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.GlobalDataCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The practice pages open the test paper with the right questions. */
public class PracticePagesTest extends AppTestBase {
    private ActivityController<MainSysActivity> main;
    /**
     * The main screen's pager, read once after the download; every page is looked up through its
     * adapter.
     */
    private ViewPager pager;

    @Before
    public void downloadNurse() throws Exception {
        main = Robolectric.buildActivity(MainSysActivity.class).setup();
        downloadSubject(main, "护士资格考试");
        pager = (ViewPager) main.get().findViewById(R.id.vPager);
    }

    /**
     * Switches the pager, idles and lays out, then returns the root view of the fragment the
     * adapter gives for that page.
     */
    private View showPage(int page) {
        pager.setCurrentItem(page);
        idle();
        layout(main.get());
        return ((FragmentBase) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page)).getView();
    }

    /**
     * Taps a tab and lets the pager's scroll settle, as on a device, so pages far from it are
     * detached: the pager moves its scroll when it is drawn, and ends it on the next frame.
     */
    private void tapTab(int tabId) {
        main.get().findViewById(tabId).performClick();
        // One 480 by 800 canvas is reused for both frames. Each frame idles the main looper for a
        // second, lays out, and draws the whole window so the pager can advance and then finish
        // its scroll.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            layout(main.get());
            main.get().getWindow().getDecorView().draw(screen);
        }
    }

    /**
     * Takes the started intent off the queue, so each start is checked once. It returns the topic
     * ids in paper order, keeping duplicates.
     */
    private List<String> paperIds() {
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TestPaperActivty.class.getName(), started.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        for (Topic topic : GlobalDataCache.getTestPaperDataListTopic()) {
            ids.add(topic.getId());
        }
        return ids;
    }

    /**
     * Only rows currently attached to the list are searched. The last row whose text contains the
     * name wins. If none matches, row stays null and the click throws.
     */
    private void clickChapter(ExpandableListView list, String name) {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(name)) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.btnExercise).performClick();
    }

    /** Opens the paper the page asked for, chooses option o of page p for each pair (p, o), leaves through OK. */
    private void answerPaper(int... pagesAndOptions) {
        // The paper screen reads its questions from the cache the page just filled. Pairs are read
        // two at a time, so an odd-length argument runs past the end of the array.
        TestPaperActivty paper = Robolectric.buildActivity(TestPaperActivty.class).setup().get();
        for (int i = 0; i < pagesAndOptions.length; i += 2) {
            View topicView = paper.m_fragmentList.get(pagesAndOptions[i]).getTopicView();
            // In a topic view, child 1 holds a group whose child 0 holds the option buttons; the
            // option index picks one of those buttons.
            ViewGroup group = (ViewGroup) ((ViewGroup) ((ViewGroup) topicView).getChildAt(1)).getChildAt(0);
            ((RadioButton) group.getChildAt(pagesAndOptions[i + 1])).performClick();
        }
        paper.findViewById(R.id.imageViewReturn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The same database singleton the app uses for the nurse subject, so reads see what the paper
     * screen wrote.
     */
    private DBOperation db() {
        return DBOperation.getSingleInstance(main.get(), "nurse");
    }

    @Test
    public void chapterPracticeOpensTheChapterAndTheTrialOnlyItsTestChapters() throws Exception {
        ExpandableListView chapters = (ExpandableListView) showPage(1).findViewById(R.id.expandableListViewSourceSubjectChapter);
        // After expanding group 0, child 0 of the list is the group header and child 1 its first
        // chapter, with five questions.
        chapters.expandGroup(0);
        layout(main.get());
        View row = chapters.getChildAt(1);
        assertEquals("第一章 生命体征", ((TextView) row.findViewById(R.id.textViewChapterName)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.textViewAllCount)).getText().toString());

        // The second chapter is closed to trial users. The toast shows, and after the idle no
        // screen has been started.
        clickChapter(chapters, "第二章 给药护理");
        idleFor(300);
        assertEquals("试用程序不能练习此章节．", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        clickChapter(chapters, "第一章 生命体征");
        waitFor("the paper", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The chapter's paper holds question 105 twice; the list is compared in order.
        assertEquals(java.util.Arrays.asList("101", "102", "103", "104", "105", "105"), paperIds());

        // Tapping through distant tabs detaches the chapter page. Coming back, the group is still
        // expanded and the rows are rebuilt, and the same chapter opens the same paper again.
        tapTab(R.id.textViewWrong);
        tapTab(R.id.textViewExam);
        tapTab(R.id.textViewChapter);
        chapters = (ExpandableListView) main.get().findViewById(R.id.expandableListViewSourceSubjectChapter);
        assertTrue(chapters.isGroupExpanded(0));
        assertEquals("第一章 生命体征", ((TextView) chapters.getChildAt(1).findViewById(R.id.textViewChapterName)).getText().toString());
        clickChapter(chapters, "第一章 生命体征");
        waitFor("the paper again", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(java.util.Arrays.asList("101", "102", "103", "104", "105", "105"), paperIds());
        // The home page then names the chapter just practised as the last one.
        showPage(0);
        waitFor("the last chapter", () -> ((TextView) main.get().findViewById(R.id.textViewLastTitle)).getText()
                .toString().equals("历年真题-基础护理-第一章 生命体征"));
    }

    @Test
    public void flatChapterPageListsTheSameChaptersWhenHosted() {
        // Hosted in a plain FragmentActivity instead of the main screen; newInstance with two
        // empty arguments still lists both sources.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChapterExerciseFragment.newInstance("", "")).commit();
        idle();
        layout(host);
        ListView sources = (ListView) host.findViewById(R.id.listViewSourceSubject);
        assertEquals(2, sources.getAdapter().getCount());
        // Tapping a source's root row fills the chapter list with that source's chapters, here
        // one.
        rowWithText(sources, "模拟题").findViewById(R.id.relativeLayoutRoot).performClick();
        layout(host);
        ListView chapters = (ListView) host.findViewById(R.id.listViewChapter);
        assertEquals(1, chapters.getAdapter().getCount());
        assertTrue(textOf(chapters.getChildAt(0)).contains("第一章 呼吸系统"));
    }

    @Test
    public void practiceTestSetsCountsAndTimeAndOpensRandomQuestionsBehindTheTrial() throws Exception {
        View page = showPage(2);
        // A 1600-pixel layout height lets every style row be laid out, so rowWithText can reach
        // each of them.
        layout(main.get(), 1600);
        ListView styles = (ListView) page.findViewById(R.id.listViewTestType);
        View single = rowWithText(styles, "单选题");
        TextView singleCount = (TextView) single.findViewById(R.id.textViewInput);
        // Single-choice starts at 3. One step down gives 2, five down stops at 0 rather than going
        // negative, and five up stops at 3. That leaves it at 2 after the last step down.
        assertEquals("3", singleCount.getText().toString());
        single.findViewById(R.id.btnDec1).performClick();
        assertEquals("2", singleCount.getText().toString());
        single.findViewById(R.id.btnDec5).performClick();
        assertEquals("0", singleCount.getText().toString());
        single.findViewById(R.id.btnInc5).performClick();
        assertEquals("3", singleCount.getText().toString());
        single.findViewById(R.id.btnDec1).performClick();

        // The time field starts at 60, so five down gives 55. Forty steps of five would reach 255,
        // but the value stops at 240.
        TextView time = (TextView) page.findViewById(R.id.textViewInput);
        page.findViewById(R.id.btnDec5).performClick();
        assertEquals("55", time.getText().toString());
        for (int i = 0; i < 40; i++) {
            page.findViewById(R.id.btnInc5).performClick();
        }
        assertEquals("240", time.getText().toString());

        // In trial the start button only shows the toast; the idle confirms no paper was started
        // late.
        page.findViewById(R.id.btnBegin).performClick();
        assertEquals("试用程序不能使用此功能．", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        layout(main.get(), 1600);
        // Each other style is stepped down by five before trial is switched off, so the paper
        // holds only what is left.
        for (String other : new String[]{"多选题", "不定项选择题", "填空题", "简答题", "共用题干题", "共用选项题"}) {
            rowWithText(styles, other).findViewById(R.id.btnDec5).performClick();
        }
        GlobalDataCache.setIsTrial(false);
        page.findViewById(R.id.btnBegin).performClick();
        waitFor("the paper", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // Worked result: four questions, the first two from the single-choice pool 101, 104 and
        // 302, the last two from 103 and 303. Order follows style, while which questions are
        // picked may vary, so only membership is checked.
        List<String> ids = paperIds();
        assertEquals(4, ids.size());
        assertTrue(ids.toString(), java.util.Arrays.asList("101", "104", "302").containsAll(ids.subList(0, 2)));
        assertTrue(ids.toString(), java.util.Arrays.asList("103", "303").containsAll(ids.subList(2, 4)));

        // questions that come after the screen was left open nothing; the database is held so
        // that they come after it
        SQLiteDatabase held = db().getWritableDatabase();
        held.beginTransaction();
        page.findViewById(R.id.btnBegin).performClick();
        main.pause().stop().destroy();
        held.endTransaction();
        idleFor(300);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void wrongAnswersPageOpensExactlyThoseAndFollowsNewAnswers() throws Exception {
        ExpandableListView chapters = (ExpandableListView) showPage(1).findViewById(R.id.expandableListViewSourceSubjectChapter);
        chapters.expandGroup(0);
        layout(main.get());
        clickChapter(chapters, "第一章 生命体征");
        waitFor("the paper", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The chapter paper's start is cleared from the queue. The main screen is paused while the
        // paper screen runs, as it would be behind it.
        shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        // Wrong options on pages 0 and 3 leave exactly two wrong answers in the database.
        answerPaper(0, 0, 3, 2);
        waitFor("the wrong answers stored", () -> db().getTestWrongAmount() == 2);
        main.resume();

        // The wrong-answer page counts those two under single-choice and opens a paper of exactly
        // 101 and 104.
        ListView wrong = (ListView) showPage(3).findViewById(R.id.listViewStyleExtTest);
        View single = rowWithText(wrong, "单选题");
        assertEquals("2", ((TextView) single.findViewById(R.id.textViewCount)).getText().toString());
        single.findViewById(R.id.btnExercise).performClick();
        waitFor("the paper", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(java.util.Arrays.asList("101", "104"), paperIds());

        main.pause();
        // Right options on both pages clear the wrong answers. After resume the row is looked up
        // again and shows 0, so the page follows the new answers.
        answerPaper(0, 1, 1, 0);
        waitFor("the right answers stored", () -> db().getTestWrongAmount() == 0);
        main.resume();
        layout(main.get());
        single = rowWithText(wrong, "单选题");
        assertEquals("0", ((TextView) single.findViewById(R.id.textViewCount)).getText().toString());
    }

    @Test
    public void favouritesPageOpensExactlyTheFavourites() throws Exception {
        // Every question of the subject is loaded into the cache so the paper screen can mark
        // favourites on pages 1, 8 and 10.
        GlobalDataCache.setTestPaperDataListTopic(new com.ralretra.examasys.bll.TopicBll(main.get(), "nurse")
                .getTestTopicBySql("SELECT A.ISFAV AS ISFAV_1, A.JSONEX AS JSONEX_1 FROM TEST A"));
        TestPaperActivty paper = Robolectric.buildActivity(TestPaperActivty.class).setup().get();
        ViewPager paperPager = (ViewPager) paper.findViewById(R.id.viewPagerTopic);
        for (int page : new int[]{1, 8, 10}) {
            paperPager.setCurrentItem(page);
            paper.findViewById(R.id.linearLayoutFav).performClick();
        }

        // The favourites page counts one multiple-choice and one short-answer question, and none
        // for single-choice.
        ListView favs = (ListView) showPage(4).findViewById(R.id.listViewStyleExtTest);
        View multi = rowWithText(favs, "多选题");
        assertEquals("1", ((TextView) multi.findViewById(R.id.textViewCount)).getText().toString());
        assertEquals("1", ((TextView) rowWithText(favs, "简答题").findViewById(R.id.textViewCount)).getText().toString());
        assertEquals("0", ((TextView) rowWithText(favs, "单选题").findViewById(R.id.textViewCount)).getText().toString());
        // The shared-option favourite opens as question 301 twice, in order.
        rowWithText(favs, "共用选项题").findViewById(R.id.btnExercise).performClick();
        waitFor("the paper", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(java.util.Arrays.asList("301", "301"), paperIds());
    }
}
