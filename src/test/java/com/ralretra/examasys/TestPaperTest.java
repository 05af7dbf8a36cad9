/*
 * Opens the test paper over every question of the downloaded nurse subject and checks how it
 * shows, keeps and records answers. The setup loads each row of the TEST table through TopicBll,
 * puts the list in GlobalDataCache and builds TestPaperActivty, which reads that list into one
 * page per topic held in m_fragmentList. choose clicks an option button inside a topic view.
 * Leaving through OK writes right and wrong answers to the subject's database singleton, which the
 * assertions then read. The last test builds the sample exam screen on its own.
 */
package com.ralretra.examasys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.TopicBll;
import com.ralretra.examasys.view.SubjectView;
import com.ralretra.examasys.view.testview.MainSubSingleChangeTestView;
import com.ralretra.examasys.view.testview.MultiChangeTestView;
import com.ralretra.examasys.view.testview.SingleTestView;
import com.ralretra.examasys.view.testview.TestViewFactory;
import com.ralretra.examasys.view.testview.TopicView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TestPaperTest extends AppTestBase {
    /**
     * Kept so a test can recreate the paper screen as after a rotation.
     */
    private ActivityController<TestPaperActivty> controller;
    private TestPaperActivty paper;
    private ViewPager pager;
    private List<Topic> topics;

    @Before
    public void openPaperOfTheWholeSubject() throws Exception {
        ActivityController<MainSysActivity> main = Robolectric.buildActivity(MainSysActivity.class).setup();
        downloadSubject(main, "护士资格考试");
        topics = new TopicBll(main.get(), GlobalDataCache.getDBName())
                .getTestTopicBySql("SELECT A.ISFAV AS ISFAV_1, A.JSONEX AS JSONEX_1 FROM TEST A");
        GlobalDataCache.setTestPaperDataListTopic(topics);
        controller = Robolectric.buildActivity(TestPaperActivty.class).setup();
        paper = controller.get();
        layout(paper);
        pager = (ViewPager) paper.findViewById(R.id.viewPagerTopic);
    }

    private TopicView page(int i) {
        return paper.m_fragmentList.get(i).getTopicView();
    }

    private void choose(int page, int option) {
        // Child 1 of a topic view holds a group whose child 0 holds the option buttons.
        ViewGroup group = (ViewGroup) page(page).getChildAt(1);
        ((RadioButton) ((ViewGroup) group.getChildAt(0)).getChildAt(option)).performClick();
    }

    private String text(int id) {
        return ((TextView) paper.findViewById(id)).getText().toString();
    }

    private DBOperation db() {
        return DBOperation.getSingleInstance(RuntimeEnvironment.getApplication(), "nurse");
    }

    @Test
    public void onePagePerTopicWithTheViewOfItsTypeAndACounter() {
        // Thirteen topics give thirteen pages. Each page holds the very Topic object from the list
        // and the view class the factory picks for it.
        assertEquals(13, pager.getAdapter().getCount());
        for (int i = 0; i < topics.size(); i++) {
            assertSame(topics.get(i), page(i).getTopic());
            assertEquals(TestViewFactory.createNewTopicView(topics.get(i), paper).getClass(), page(i).getClass());
        }
        // The counter is one-based: page 4 shows "5", out of 13.
        assertEquals("1", text(R.id.textViewCurIndex));
        assertEquals("13", text(R.id.textViewAllCount));
        pager.setCurrentItem(4);
        assertEquals("5", text(R.id.textViewCurIndex));
    }

    @Test
    public void imageNamedInAQuestionIsShownFittedToTheScreen() {
        // The image named in question 3 becomes one ImageSpan, scaled to the screen's width in
        // pixels and kept square.
        TextView title = (TextView) page(3).getChildAt(0);
        ImageSpan[] images = ((Spanned) title.getText()).getSpans(0, title.getText().length(), ImageSpan.class);
        assertEquals(1, images.length);
        Rect bounds = images[0].getDrawable().getBounds();
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, bounds.width());
        assertEquals(bounds.width(), bounds.height());
    }

    @Test
    public void answersStayWithTheirQuestionWhenSwipingAwayAndBack() {
        // Option 1 on page 0 is its right answer. After swiping to the last page and back the page
        // still checks as right, so the choice survived the page being rebuilt.
        choose(0, 1);
        pager.setCurrentItem(12);
        idle();
        pager.setCurrentItem(0);
        idle();
        assertEquals(TopicView.CheckAnswerResutl.Right, page(0).checkAnswer());
    }

    @Test
    public void explanationShowsAndHidesWithItsIcon() {
        // The explanation starts hidden as INVISIBLE, with the checklist icon. Tapping the label's
        // parent shows it, switches the icon, and the next page shows its explanation too. A
        // second tap restores the label.
        View detailed = paper.m_fragmentList.get(0).getView().findViewById(R.id.linearLayoutDetailed);
        View icon = paper.findViewById(R.id.imageViewDetailed);
        assertEquals("显示详解", text(R.id.textViewDetailed));
        assertEquals(View.INVISIBLE, detailed.getVisibility());
        assertEquals(R.drawable.checklist, shadowOf(icon.getBackground()).getCreatedFromResId());

        ((View) paper.findViewById(R.id.textViewDetailed).getParent()).performClick();
        assertEquals("收起详解", text(R.id.textViewDetailed));
        assertEquals(View.VISIBLE, detailed.getVisibility());
        assertEquals(R.drawable.checklist2, shadowOf(icon.getBackground()).getCreatedFromResId());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, paper.m_fragmentList.get(1).getView().findViewById(R.id.linearLayoutDetailed).getVisibility());

        ((View) paper.findViewById(R.id.textViewDetailed).getParent()).performClick();
        assertEquals("显示详解", text(R.id.textViewDetailed));
    }

    @Test
    public void favouriteIconTogglesAndWritesTheFavouriteFlag() {
        View icon = paper.findViewById(R.id.imageViewFav);
        pager.setCurrentItem(1);
        // Page 1 starts as not a favourite. A tap sets the flag, and the favourite count at index
        // 1 of the style info becomes 1; a second tap returns it to 0.
        assertEquals(R.drawable.favorite1, shadowOf(icon.getBackground()).getCreatedFromResId());
        paper.findViewById(R.id.linearLayoutFav).performClick();
        assertEquals(R.drawable.favorite2, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertEquals(1, db().getFavStyleExtInfo().get(1).getTestCount());

        paper.findViewById(R.id.linearLayoutFav).performClick();
        assertEquals(R.drawable.favorite1, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertEquals(0, db().getFavStyleExtInfo().get(1).getTestCount());
    }

    @Test
    public void navigationGridCountsAnswersAndJumpsToThePageTapped() {
        // One right answer on page 0 and one wrong on page 3 give one of each in the navigation
        // counts.
        choose(0, 1);
        choose(3, 2);
        paper.findViewById(R.id.linearLayoutTopicNavigation).performClick();
        View content = paper.m_topicNavigationPopWindow.getMenu().getContentView();
        // The popup content is not attached to a window, so it is measured and laid out by hand at
        // 480 wide; otherwise the grid would have no children.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 480, content.getMeasuredHeight());
        assertEquals("1", ((TextView) content.findViewById(R.id.textViewRightCount)).getText().toString());
        assertEquals("1", ((TextView) content.findViewById(R.id.textViewWrongCount)).getText().toString());

        GridView grid = (GridView) content.findViewById(R.id.gridViewTopic);
        // Tapping grid cell 10 moves the pager to page 10 and the counter to "11".
        grid.getChildAt(10).performClick();
        assertEquals(10, pager.getCurrentItem());
        assertEquals("11", text(R.id.textViewCurIndex));
    }

    @Test
    public void leavingThroughOkWritesRightAndWrongAnswersAndCancelStays() throws Exception {
        choose(0, 1);
        choose(3, 2);
        paper.findViewById(R.id.imageViewReturn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancel keeps the paper open and writes nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(paper.isFinishing());

        paper.findViewById(R.id.imageViewReturn).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // OK finishes the screen and stores one right and one wrong answer. The wrong one is
        // counted under the first entry of the wrong-style info.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(paper.isFinishing());
        waitFor("the answers stored", () -> db().getTestRightAmount() == 1 && db().getTestWrongAmount() == 1);
        assertEquals(1, db().getWrongStyleExtInfo().get(0).getTestCount());
    }

    @Test
    public void answersOnThePagesShownAfterARotationAreRecorded() throws Exception {
        // After recreate, the paper field points to the new activity, so choose reaches the
        // rebuilt pages. Their answers must still be stored when leaving through OK.
        paper = controller.recreate().get();
        layout(paper);
        choose(0, 1);
        paper.findViewById(R.id.imageViewReturn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor("the answer stored", () -> db().getTestRightAmount() == 1);
    }

    @Test
    public void sampleExamScreenDrawsItsThreeSections() {
        // The sample exam shows three sections in order. Each has a title, a question count of 2,
        // 1 and 1, and the view class of its first question.
        ExaminationActivity exam = Robolectric.buildActivity(ExaminationActivity.class).setup().get();
        LinearLayout sections = (LinearLayout) exam.findViewById(R.id.linearLayoutSubject);
        assertEquals(3, sections.getChildCount());
        String[] titles = {"单选题。", "多选题。", "主从题。"};
        Class<?>[] views = {SingleTestView.class, MultiChangeTestView.class, MainSubSingleChangeTestView.class};
        int[] counts = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            SubjectView section = (SubjectView) sections.getChildAt(i);
            assertEquals(titles[i], ((TextView) section.getChildAt(0)).getText().toString());
            ViewGroup questions = (ViewGroup) section.getChildAt(1);
            assertEquals(counts[i], questions.getChildCount());
            assertEquals(views[i], questions.getChildAt(0).getClass());
        }
        // The first question of the third section is a main-and-sub question; its stem is the
        // first child, and its text includes the answer option.
        TopicView mainSub = (TopicView) ((ViewGroup) ((SubjectView) sections.getChildAt(2)).getChildAt(1)).getChildAt(0);
        assertEquals("如果1=2.回答下面问题。", ((TextView) mainSub.getChildAt(0)).getText().toString());
        assertTrue(textOf(mainSub).contains("等于2."));
    }
}
