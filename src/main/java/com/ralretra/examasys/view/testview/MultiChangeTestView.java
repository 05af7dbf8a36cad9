/*
 * Shows the topic's sub-items as lettered check boxes and grades the set of checked boxes against
 * the result list of correct option numbers. Each box is tagged with its 1-based position. Its
 * state is restored from getStudyAnswer and saved through addStudyAnswer as CheckBox_OK or
 * CheckBox_NOT under that key. checkAnswer walks the same keys from 1 to n, and getTextAnswer
 * turns the result numbers back into letters. Both therefore expect the result list to hold
 * 1-based option numbers as decimal strings.
 */
package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.ExamImageGetter;
import com.ralretra.examasys.bll.ImageCache;

public class MultiChangeTestView extends TopicView {

	public MultiChangeTestView(Topic a_topic, Context context,
			AttributeSet attrs, SimpleAttributerTag a_attTag) {
		super(a_topic, context, attrs, a_attTag);
	}

	public MultiChangeTestView(Topic a_topic, Context context, AttributeSet attrs) {
		super(a_topic, context, attrs);
	}

	public MultiChangeTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiChangeTestView(Context context) {
		super(context);
	}

	@Override
	protected void loadSubItemView() {
		for (View childView : this.subViewList)
			this.subLayout.removeView(childView);
		this.mapInput.clear();
		this.subViewList.clear();
		// 子选项缩进

		subLayout.setPadding(this.subTitlePaddingLeft, this.subTitlePaddingTop,
				this.subTitlePaddingRight, this.subTitlePaddingBottom);
		// The letter advances once per option, so the third option is labelled 'C'.
		char letter = 'A';

		for (int i = 0; i < this.m_topic.getSubItemTitle().size(); i++) {

			Topic subTopic = this.m_topic.getSubItemTitle().get(i);
			String value = subTopic.getTitleData();

			final CheckBox subView = new CheckBox(this.m_context);

			String curIndex = String.valueOf(i + 1);
			subView.setTag(curIndex);
			// The checked state is restored before the listener is attached, so restoring does not
			// write an answer back.
			subView.setChecked(this.getStudyAnswer(curIndex).equals(CheckBox_OK));

			subView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Each toggle stores an explicit "1" or "0" under the option's tag key.
					String strIndex = (String) buttonView.getTag();
					String strValue = CheckBox_NOT;
					if (isChecked)
						strValue = CheckBox_OK;

					MultiChangeTestView.this.addStudyAnswer(strIndex, strValue);
				}

			});

			String strTitle = String.valueOf(letter) + "  "
					+ ImageCache.ConvertStr(value);
			letter++;

			subView.setText(Html.fromHtml(
					strTitle,
					ExamImageGetter.getImageGetterInstance(
							ImageCache.getInstance(this.m_context),
							subView.getWidth(), 0), null));
			// Options take the same visibility as the topic title.
			subView.setVisibility(this.textViewTitle.getVisibility());
			subView.setTextColor(this.subTitleTextColor);
			subView.setTextSize(this.getPracticalSubTitleTextSize());

			this.mapInput.add(subView);
			this.subViewList.add(subView);
			this.subLayout
					.addView(subView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

		}

	}

	static final String CheckBox_OK = "1";
	static final String CheckBox_NOT = "0";

	@Override
	public String getTextAnswer() {
		StringBuffer sbAnswer = new StringBuffer("");
		for (int i = 0; i < this.m_topic.getResult().size(); i++) {
			if (i != 0)
				sbAnswer.append(",");

			String  strIndex= this.m_topic.getResult().get(i);
			int index= Integer.parseInt(strIndex);
			// Option numbers map to letters, so 1 gives 'A' (1+65-1=65) and 3 gives 'C'; for
			// example, ["1","3"] yields "A,C".
			char letter = (char) (index + 65 - 1);
			sbAnswer.append(letter);
		}

		return sbAnswer.toString();

	}

	@Override
	public CheckAnswerResutl checkAnswer() {
		CheckAnswerResutl result =CheckAnswerResutl.NUL;
		if (m_topic != null && this.m_topic.getResult() != null) {
			result = CheckAnswerResutl.Right;
			int i = 0;
			// Every option is compared, so a correct choice left unchecked, toggled or not, is
			// an error.
			for (int k = 1; k <= this.m_topic.getSubItemTitle().size(); k++) {
				String key = String.valueOf(k);
				// For example, with result ["1","3"] and four options, checking exactly 1 and 3
				// gives Right, checking 1 and 2 gives Error, and checking nothing gives NUL.
				// indexOf matches whole strings, so a result entry must equal the key exactly.
				if (this.getStudyAnswer(key).equals(CheckBox_OK)) {
					if (this.m_topic.getResult().indexOf(key) < 0) {
						result = CheckAnswerResutl.Error;
					}
				} else {
					// i counts the unchecked options for the all-empty test below.
					i++;
					if (this.m_topic.getResult().indexOf(key) >= 0) {
						result = CheckAnswerResutl.Error;
					}
				}
			}
			// When no option is checked, the result is NUL rather than Error.
			if (i == this.m_topic.getSubItemTitle().size())
				result = CheckAnswerResutl.NUL;
		} else {
			result = CheckAnswerResutl.NUL;
		}

		return result;
	}

}
