/*
 * Offers a true/false choice as two radio buttons, "对" and "错", inside a new RadioGroup, and
 * grades the label of the chosen button against the topic's single expected answer. A selection is
 * saved under two fixed keys. One is the 1-based button index, used to restore the checked button
 * on reload. The other is the button's text, which checkAnswer compares. getTextAnswer phrases the
 * expected answer or answers as an instruction to pick that option.
 */
package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralretra.examasys.base.TtLog;
import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.Topic;

public class NotGIvenTestView extends TopicView {

	public NotGIvenTestView(Topic a_topic, Context context, AttributeSet attrs,
			SimpleAttributerTag a_attTag) {
		super(a_topic, context, attrs, a_attTag);
	}

	public NotGIvenTestView(Topic a_topic, Context context, AttributeSet attrs) {
		super(a_topic, context, attrs);
	}

	public NotGIvenTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotGIvenTestView(Context context) {
		super(context);
	}

	/**
	 * These keys are shared by loadSubItemView, the group listener and checkAnswer.
	 */
	static final String StudyAnswerIndexTag="SelectIndex";
	static final String StudyAnswerTextTag="SelectText";
	@Override
	protected void loadSubItemView() {
		// The old radio buttons are removed from subLayout, and with them the group added by an
		// earlier load, which is not among them.
		for (View childView : this.subViewList) {
			Log.i("Tt", "removeView_textView.Title1:"
					+ ((TextView) childView).getText().toString());
			this.subLayout.removeView(childView);
		}
		this.subLayout.removeAllViews();
		this.subViewList.clear();
		RadioGroup rg = new RadioGroup(this.m_context);
		rg.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.subLayout.addView(rg);

		// 子选项缩进
		rg.setPadding(this.subTitlePaddingFinalLeft(), this.subTitlePaddingTop,
				this.subTitlePaddingRight, this.subTitlePaddingBottom);

		this.mapInput.clear();

		// Button index 1 is "对" and index 2 is "错"; these indices are the values stored under
		// StudyAnswerIndexTag.
		String[] items = new String[] { "对", "错" };
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			final RadioButton subView = new RadioButton(this.m_context);
			subView.setText(item);
			subView.setVisibility(this.textViewTitle.getVisibility());
			subView.setTextColor(this.subTitleTextColor);
			subView.setTextSize(this.getPracticalSubTitleTextSize());
			this.mapInput.add(subView);
			this.subViewList.add(subView);
			rg.addView(subView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			String curStrIndex = String.valueOf(i + 1);
			subView.setTag(curStrIndex);

			// If the stored index matches neither "1" nor "2", no button starts checked. Buttons
			// are checked before the group listener is set, so restoring does not write an answer
			// back.
			String strIndex = this.getStudyAnswer(StudyAnswerIndexTag);
			subView.setChecked(strIndex.equals(curStrIndex));
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is resolved back to the button so that both its tag index and its
				// label can be stored.
				RadioButton selectView = (RadioButton) group
						.findViewById(checkedId);
				String strIndex = (String) selectView.getTag();

				NotGIvenTestView.this.addStudyAnswer(StudyAnswerIndexTag, strIndex);
				NotGIvenTestView.this.addStudyAnswer(StudyAnswerTextTag, selectView.getText().toString());
			}
		});

	}

	@Override
	public String getTextAnswer() {
		StringBuffer sbAnswer = new StringBuffer("");
		if (this.m_topic.getResult().size() > 1) {
			for (int i = 0; i < this.m_topic.getResult().size(); i++) {
				// Multiple entries are numbered from 1, like the labels in the fill-in view.
				sbAnswer.append("\n第").append(i + 1).append("个选择“").append(this.m_topic.getResult().get(i)).append("”选项。");
			}
		} else if (this.m_topic.getResult().size() == 1) {
			// For example, ["对"] gives "选择“对”选项。".
			sbAnswer.append("选择“").append(this.m_topic.getResult().get(0)).append("”选项。");
		}
		return sbAnswer.toString();
	}

	@Override
	public CheckAnswerResutl checkAnswer() {
		CheckAnswerResutl result = CheckAnswerResutl.NUL;
		if (m_topic != null && this.m_topic.getResult() != null) {
			result=CheckAnswerResutl.NUL;
			String strAnswerText = this.getStudyAnswer(StudyAnswerTextTag);
			// An empty stored label means nothing has been chosen yet.
			if (strAnswerText.equals("")) {
				result=CheckAnswerResutl.NUL;
			} else if (this.m_topic.getResult().size() == 1) {
				// For example, with result ["对"], choosing "对" gives Right and choosing "错" gives
				// Error.
				if (this.m_topic.getResult().get(0).equals(strAnswerText))
					result=CheckAnswerResutl.Right;
				else
					result=CheckAnswerResutl.Error;
			} else {
				// With any result size other than one, the choice is only logged and the result
				// stays NUL.
				TtLog.i(this , "", "checkAnswer() m_topic.getResult().size()="+m_topic.getResult().size());
			}
		} else {
			result = CheckAnswerResutl.NUL;
		}

		return result;
	}
}
