/*
 * Builds question topics in memory, makes their views through TestViewFactory and grades them. The
 * tests drive each view through mapInput, its inputs keyed from 0: they click the compound buttons
 * for choices and set text in the edit fields for written answers. checkAnswer must then return
 * NUL, Right or Error. Choice answers are stored as option numbers counted from 1 and shown by
 * getTextAnswer as letters. A main question holds child views in mapInput and is graded from them.
 */
package com.ralretra.examasys.view.testview;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretra.examasys.R;

import com.ralretra.examasys.bean.bo.FillInTest;
import com.ralretra.examasys.bean.bo.MainSubSingleChangeTest;
import com.ralretra.examasys.bean.bo.MultiChangeTest;
import com.ralretra.examasys.bean.bo.NotGIvenTest;
import com.ralretra.examasys.bean.bo.ShortAnswerTest;
import com.ralretra.examasys.bean.bo.SingleTest;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.view.SubjectView;
import com.ralretra.examasys.view.testview.TopicView.CheckAnswerResutl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The grading rules of each question view: right, wrong and not answered. */
@RunWith(RobolectricTestRunner.class)
public class TopicViewsTest {

    /**
     * Adds options titled "选项1" up to "选项n" and appends the answers. A stored answer "2" means the
     * option at input index 1.
     */
    private static <T extends Topic> T topic(T topic, String title, int options, String... answers) {
        topic.setTitleData(title);
        for (int i = 0; i < options; i++) {
            Topic option = new Topic();
            option.setTitleData("选项" + (i + 1));
            topic.getSubItemTitle().add(option);
        }
        topic.getResult().addAll(Arrays.asList(answers));
        return topic;
    }

    private static TopicView view(Topic topic) {
        return TestViewFactory.createNewTopicView(topic, RuntimeEnvironment.getApplication());
    }

    /**
     * Each click toggles the button, so clicking the same input twice leaves it unselected.
     */
    private static void click(TopicView view, int... inputs) {
        for (int input : inputs) {
            ((CompoundButton) view.mapInput.get(input)).performClick();
        }
    }

    private static void type(TopicView view, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            ((EditText) view.mapInput.get(i)).setText(texts[i]);
        }
    }

    @Test
    public void singleChoice() {
        Topic topic = topic(new SingleTest(), "脉搏", 4, "2");
        // A fresh view with nothing chosen is not yet answered.
        assertEquals(CheckAnswerResutl.NUL, view(topic).checkAnswer());
        TopicView right = view(topic);
        click(right, 1);
        assertEquals(CheckAnswerResutl.Right, right.checkAnswer());
        TopicView wrong = view(topic);
        // Inputs 1 then 3 are clicked, and the result is Error. getTextAnswer still gives the
        // correct answer "2" as the letter "B".
        click(wrong, 1, 3);
        assertEquals(CheckAnswerResutl.Error, wrong.checkAnswer());
        assertEquals("B", wrong.getTextAnswer());
    }

    @Test
    public void multipleChoice() {
        Topic topic = topic(new MultiChangeTest(), "血压", 4, "1", "3");
        TopicView none = view(topic);
        // Input 0 is checked then unchecked, so nothing is chosen and the result is NUL.
        click(none, 0, 0);
        assertEquals(CheckAnswerResutl.NUL, none.checkAnswer());
        TopicView right = view(topic);
        click(right, 0, 2);
        assertEquals(CheckAnswerResutl.Right, right.checkAnswer());
        TopicView wrong = view(topic);
        // An extra option makes the answer wrong, and so does one left out: the chosen set must
        // match the answer exactly. The text answer "A,C" is the correct set 1 and 3 in letters.
        click(wrong, 0, 1, 2);
        assertEquals(CheckAnswerResutl.Error, wrong.checkAnswer());
        assertEquals("A,C", wrong.getTextAnswer());
        TopicView missing = view(topic);
        click(missing, 0);
        assertEquals(CheckAnswerResutl.Error, missing.checkAnswer());
    }

    @Test
    public void trueOrFalse() {
        // True or false has no options. Input 0 matches the answer "对" and input 1 is graded
        // wrong.
        Topic topic = topic(new NotGIvenTest(), "体温过低", 0, "对");
        assertEquals(CheckAnswerResutl.NUL, view(topic).checkAnswer());
        TopicView right = view(topic);
        click(right, 0);
        assertEquals(CheckAnswerResutl.Right, right.checkAnswer());
        TopicView wrong = view(topic);
        click(wrong, 1);
        assertEquals(CheckAnswerResutl.Error, wrong.checkAnswer());
    }

    @Test
    public void fillInAndShortAnswer() {
        for (Topic topic : new Topic[]{topic(new FillInTest(), "三查", 0, "操作中", "操作后"),
                topic(new ShortAnswerTest(), "五准确", 0, "药物", "剂量")}) {
            TopicView none = view(topic);
            // Fields left as empty strings count as not answered.
            type(none, "", "");
            assertEquals(CheckAnswerResutl.NUL, none.checkAnswer());
            TopicView right = view(topic);
            type(right, topic.getResult().get(0), topic.getResult().get(1));
            assertEquals(CheckAnswerResutl.Right, right.checkAnswer());
            TopicView wrong = view(topic);
            // Filling only the first of two fields is graded Error, not NUL.
            type(wrong, topic.getResult().get(0));
            assertEquals(CheckAnswerResutl.Error, wrong.checkAnswer());
        }
    }

    @Test
    public void mainSubQuestionIsGradedFromItsSubQuestions() {
        // Each sub-question is a plain Topic with three options. Its view appears in the main
        // view's mapInput at its position.
        Topic topic = new MainSubSingleChangeTest();
        topic.setTitleData("病例");
        topic.getSubItemTitle().add(topic(new Topic(), "首先测量", 3, "1"));
        topic.getSubItemTitle().add(topic(new Topic(), "测量多久", 3, "2"));

        TopicView partly = view(topic);
        click((TopicView) partly.mapInput.get(0), 0);
        // With only the first sub-question answered, the whole question stays NUL.
        assertEquals(CheckAnswerResutl.NUL, partly.checkAnswer());
        TopicView right = view(topic);
        click((TopicView) right.mapInput.get(0), 0);
        click((TopicView) right.mapInput.get(1), 1);
        assertEquals(CheckAnswerResutl.Right, right.checkAnswer());
        TopicView wrong = view(topic);
        click((TopicView) wrong.mapInput.get(0), 0);
        click((TopicView) wrong.mapInput.get(1), 2);
        assertEquals(CheckAnswerResutl.Error, wrong.checkAnswer());
        // Lists the correct answer of each sub-question, "1" as A and "2" as B, each on its own
        // line after a newline.
        assertEquals("\n第1题:A\n第2题:B", wrong.getTextAnswer());
    }

    @Test
    public void loadingTheOptionsAgainLeavesOneSetOfThem() {
        for (Topic topic : new Topic[]{topic(new SingleTest(), "脉搏", 4, "2"), topic(new NotGIvenTest(), "体温过低", 0, "对"),
                topic(new ShortAnswerTest(), "五准确", 0, "药物", "剂量")}) {
            TopicView view = view(topic);
            int children = view.subLayout.getChildCount();
            int inputs = view.mapInput.size();
            // Loading the options a second time must replace the views and inputs, not add to
            // them, so both counts stay the same.
            view.loadSubItemView();
            assertEquals(children, view.subLayout.getChildCount());
            assertEquals(inputs, view.mapInput.size());
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void titleSizeFromTheLayoutIsShownAtThatSize() {
        // At xhdpi the density is 2, so a 20sp title size becomes 40 pixels, the value both
        // asserts expect.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mainTitleTextSize, "20sp").build();
        SubjectView subject = new SubjectView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(40f, ((TextView) subject.getChildAt(0)).getTextSize(), 0.01f);
        // Built directly with the same attributes, the single-choice view's first child is its
        // title text, at the same 40 pixels.
        TopicView single = new SingleTestView(topic(new SingleTest(), "脉搏", 2, "1"), RuntimeEnvironment.getApplication(), attrs);
        assertEquals(40f, ((TextView) single.getChildAt(0)).getTextSize(), 0.01f);
    }
}
