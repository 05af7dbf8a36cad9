/*
 * Shows a main-sub question: the main title comes from TopicView, and under it each sub-question
 * gets its own SingleTestView. Both the answer text and the grading are built by asking those
 * child views in order. The child list is rebuilt each time loadSubItemView runs.
 */
package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.Topic;

/**
 * Main-sub question: the main title, then each question of getSubItemTitle() as a single-choice
 * question with its own options, graded from those.
 */
public class MainSubSingleChangeTestView extends TopicView {

	public MainSubSingleChangeTestView(Topic topic, Context context, AttributeSet attrs,
			SimpleAttributerTag attTag) {
		super(topic, context, attrs, attTag);
	}

	public MainSubSingleChangeTestView(Topic topic, Context context, AttributeSet attrs) {
		super(topic, context, attrs);
	}

	public MainSubSingleChangeTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainSubSingleChangeTestView(Context context) {
		super(context);
	}

	@Override
	protected void loadSubItemView() {
		// All three are cleared first so that a repeated load does not stack copies of the
		// sub-questions.
		subLayout.removeAllViews();
		mapInput.clear();
		subViewList.clear();
		for (Topic subTopic : m_topic.getSubItemTitle()) {
			// A null AttributeSet means each sub-question view takes TopicView's default colours,
			// sizes and paddings.
			SingleTestView subView = new SingleTestView(subTopic, m_context, null);
			mapInput.add(subView);
			subViewList.add(subView);
			subLayout.addView(subView);
		}
	}

	@Override
	public String getTextAnswer() {
		StringBuffer sbAnswer = new StringBuffer("");
		for (int i = 0; i < subViewList.size(); i++) {
			// Puts each sub-answer on its own line, numbered from 1. Two sub-questions give
			// "\n第1题:" plus the first answer, then "\n第2题:" plus the second.
			sbAnswer.append("\n第").append(i + 1).append("题:")
					.append(((SingleTestView) subViewList.get(i)).getTextAnswer());
		}
		return sbAnswer.toString();
	}

	/**
	 * Right when every sub-question is right, Error when one is wrong, else NUL.
	 */
	@Override
	public CheckAnswerResutl checkAnswer() {
		// With no sub-questions the result is NUL, never Right.
		CheckAnswerResutl result = subViewList.isEmpty() ? CheckAnswerResutl.NUL : CheckAnswerResutl.Right;
		for (int i = 0; i < subViewList.size(); i++) {
			CheckAnswerResutl subResult = ((SingleTestView) subViewList.get(i)).checkAnswer();
			// The first wrong sub-answer decides the result at once. Right, NUL, Error gives
			// Error, while Right, NUL, Right gives NUL.
			if (subResult == CheckAnswerResutl.Error) {
				return CheckAnswerResutl.Error;
			}
			if (subResult == CheckAnswerResutl.NUL) {
				result = CheckAnswerResutl.NUL;
			}
		}
		return result;
	}
}
