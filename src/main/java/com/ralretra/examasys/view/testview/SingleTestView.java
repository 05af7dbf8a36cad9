/*
 * Shows a single-choice topic as a radio group with one lettered button per sub-item and stores
 * the chosen option's 1-based number under the fixed key StudyAnswerTag. The same key is read back
 * to restore the check on reload, and checkAnswer compares it with the topic's expected number.
 * getTextAnswer turns the expected numbers into letters.
 */
package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.text.Html;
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
import com.ralretra.examasys.bll.ExamImageGetter;
import com.ralretra.examasys.bll.ImageCache;

public class SingleTestView extends TopicView {
	
	/**
	 * Key under which the selected option number is kept; one key serves the whole topic because
	 * only one option can be chosen.
	 */
	static final String StudyAnswerTag = "SelectIndex";
	public SingleTestView(Topic topic, Context context, AttributeSet attrs,
			SimpleAttributerTag attTag) {
		super(topic, context, attrs, attTag);
	}

	public SingleTestView(Topic topic, Context context, AttributeSet attrs) {
		super(topic, context, attrs);
	}

	public SingleTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleTestView(Context context) {
		super(context);		 
	}

	@Override
	protected void loadSubItemView() {
		// subViewList holds the RadioButtons; the RadioGroup that holds them is itself in
		// subLayout, so subLayout is emptied as well.
		for(View view:subViewList){
			Log.i("Tt","removeView_textView.Title1:"+((TextView)view).getText().toString());
			subLayout.removeView(view);
		}
		subLayout.removeAllViews();
		subViewList.clear();
		mapInput.clear();
		RadioGroup rg=new RadioGroup(m_context);
		rg.setLayoutParams( new LayoutParams( 
				LayoutParams.MATCH_PARENT
				, LayoutParams.WRAP_CONTENT));
		
		subLayout.addView(rg);
		rg.setPadding(subTitlePaddingFinalLeft(),subTitlePaddingTop,subTitlePaddingRight,subTitlePaddingBottom);
		// Labels run A, B, C in sub-item order, while tags run "1", "2", "3", so option B carries
		// tag "2".
		char chari='A';
		for(int i=0;i<m_topic.getSubItemTitle().size();i++){
			Topic t = m_topic.getSubItemTitle().get(i);
			RadioButton subView = new RadioButton(m_context);
			String strTitle = String.valueOf(chari)+"  "+ ImageCache.ConvertStr(t.getTitleData());
			{
				// Sub-item titles are rendered as HTML, with images loaded through the shared
				// image cache.
				subView.setText(Html.fromHtml(strTitle,ExamImageGetter.getImageGetterInstance(ImageCache.getInstance(m_context),subView.getWidth(),0), null));	
			}
			subView.setVisibility(textViewTitle.getVisibility());
			subView.setTextColor(subTitleTextColor);
			subView.setTextSize(getPracticalSubTitleTextSize());
			chari++;
			mapInput.add(subView);
			subViewList.add(subView);
			rg.addView(subView ,new LayoutParams( 
					LayoutParams.MATCH_PARENT
					, LayoutParams.WRAP_CONTENT));	
			String curStrIndex = String.valueOf(i+1);
			subView.setTag(curStrIndex);
			String strIndex = this.getStudyAnswer(StudyAnswerTag);
			 
			// Restores the previous choice by checking only the button whose tag matches the
			// stored number.
			subView.setChecked(strIndex.equals(curStrIndex));
		}
		// The listener is attached after the buttons are checked, so restoring the choice does not
		// store the answer again.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View selectView = group.findViewById(checkedId);
				String strIndex = (String) selectView.getTag();
				addStudyAnswer(StudyAnswerTag,strIndex);
			}
		});
	}
	@Override
	public String getTextAnswer(){
		StringBuffer sbAnswer = new StringBuffer("");
		for(int i=0;i<m_topic.getResult().size();i++){
			if(i!=0)
				sbAnswer.append(",");
			String strIndex = m_topic.getResult().get(i);
			int index = 0;
			try{
				index = Integer.parseInt(strIndex);
			}catch(Exception ex){
				TtLog.i(this, "strIndex=",strIndex);
			}
			
			// Maps the 1-based number to a letter, so "1" gives 'A' and "3" gives 'C'. Several
			// numbers are joined by commas, as in "A,C".
			char letter = (char) (index + 65-1);
			sbAnswer.append(letter);
		}
		return sbAnswer.toString();
	}
	@Override
	public CheckAnswerResutl checkAnswer(){
		CheckAnswerResutl result;
		
		if(m_topic!=null
				&& m_topic.getResult()!=null){
			result = CheckAnswerResutl.NUL;			
			String strIndex = this.getStudyAnswer(StudyAnswerTag);
			// The result is NUL when nothing is chosen. Otherwise it is Right or Error only when
			// exactly one expected number exists; any other count is logged and left as NUL.
			if(strIndex.equals(""))
				result = CheckAnswerResutl.NUL;
			else if(m_topic.getResult().size()==1){
				if(m_topic.getResult().get(0).equals(strIndex)){
					result = CheckAnswerResutl.Right;
				}else{
					result = CheckAnswerResutl.Error;
				}
			}else{
					TtLog.i(this,"","checkAnswer() m_topic.getResult().size()="+m_topic.getResult().size());
			}
		}else
			result = CheckAnswerResutl.NUL;
		return result;
	}
}
