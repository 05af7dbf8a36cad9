/*
 * Builds one labelled single-line text field for each entry in the topic's result list, and grades
 * what the learner typed against those entries. loadSubItemView first removes the rows left by a
 * previous load. It then creates, for each expected answer, a horizontal row holding a "第N个空："
 * label and an EditText tagged with the 1-based index N. Each field is prefilled from
 * getStudyAnswer(N), and every edit writes back through addStudyAnswer(N, text). checkAnswer reads
 * the same numeric keys, so both methods depend on that numbering.
 */
package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.Topic;

public class FillInTestView extends TopicView {

	public FillInTestView(Topic a_topic, Context context, AttributeSet attrs,
			SimpleAttributerTag a_attTag) {
		super(a_topic, context, attrs, a_attTag);
	}

	public FillInTestView(Topic a_topic, Context context, AttributeSet attrs) {
		super(a_topic, context, attrs);
	}

	public FillInTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FillInTestView(Context context) {
		super(context);
	}

	@Override
	protected void loadSubItemView() {
		// Old rows are detached before the lists are cleared, so calling this again replaces the
		// blanks instead of stacking new ones under them.
		for (View childView : this.subViewList) {
			if (childView instanceof TextView) {
				Log.i("Tt", "removeView_textView.Title1:"
						+ ((TextView) childView).getText().toString());
			}
			this.subLayout.removeView(childView);
		}
		this.mapInput.clear();
		this.subViewList.clear();
		// The number of blanks equals the size of the result list, one per expected answer.
		for (int i = 0; i < this.m_topic.getResult().size(); i++) {
			String correctAnswer = this.m_topic.getResult().get(i);
			LinearLayout ll = new LinearLayout(this.m_context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setLayoutParams(layoutParams);
			 ll.setPadding(this.subTitlePaddingFinalLeft(), this.subTitlePaddingTop,
					this.subTitlePaddingRight, this.subTitlePaddingBottom);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView textViewSub = new TextView(this.m_context);
			String hint=String.format("第%d个空：",i+1);
			textViewSub.setText(hint);
			ll.addView(textViewSub);

			final EditText subView = new EditText(this.m_context);
			subView.setSingleLine(true);

			// The field width follows the expected answer: a 3-character answer gives 6 ems, and
			// an empty answer gives 0.
			subView.setEms(correctAnswer.length() * 2);
			
			// The tag carries the 1-based key, and the watcher reads it back from the tag, so the
			// key survives after the loop moves on.
			String curIndex=String.valueOf(i+1);
			subView.setTag(curIndex);
			// The text is restored before the watcher is attached, so this setText does not call
			// addStudyAnswer.
			subView.setText(this.getStudyAnswer(curIndex));

			subView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					 String strIndex = (String) subView.getTag();  
					 String strA = s.toString();
						// Every change is stored, so deleting all the text stores an empty answer.
						FillInTestView.this.addStudyAnswer(strIndex,strA);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			this.mapInput.add(subView);
			ll.addView(subView);
			this.subLayout.addView(ll, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			this.subViewList.add(ll);
		}
	}

	@Override
	public String getTextAnswer() {
		StringBuffer sbAnswer = new StringBuffer("");
		// With several answers, each goes on its own numbered line; for example, ["a","b"] gives
		// "\n第1个空:a\n第2个空:b". A single answer is returned bare, and an empty list gives "".
		if (this.m_topic.getResult().size() > 1) {
			for (int i = 0; i < this.m_topic.getResult().size(); i++) {
				sbAnswer.append("\n第").append((i + 1)).append("个空:").append(this.m_topic.getResult().get(i));
			}
		} else if (this.m_topic.getResult().size() == 1) {
			sbAnswer.append(this.m_topic.getResult().get(0));
		}
		return sbAnswer.toString();
	}

	@Override
	public CheckAnswerResutl checkAnswer() {
		CheckAnswerResutl result = CheckAnswerResutl.NUL;
		
		boolean existData=false;
		if (m_topic != null && this.m_topic.getResult() != null) {
			result = CheckAnswerResutl.Right;
			for (int i = 0; i < this.m_topic.getResult().size(); i++) {
				String strIndex=String.valueOf(i+1);
				String strA=this.getStudyAnswer(strIndex);
				// The comparison is exact and case-sensitive, and one mismatched blank makes the
				// whole topic Error.
				if(!strA.equals(this.m_topic.getResult().get(i))){
					result = CheckAnswerResutl.Error;
				}
				if(!strA.equals("")){
					existData=true;
				}
			}
			
			// If every blank is empty, or the result list is empty, the result is NUL even when
			// the blanks did not match.
			if(!existData)
				result=CheckAnswerResutl.NUL;
		} else {
			result = CheckAnswerResutl.NUL;
		}

		return result;
	}
}
