/*
 * Builds one labelled multi-line text box per expected answer of the topic and keeps each box's
 * text in the study-answer store under its 1-based blank number. loadSubItemView rebuilds the rows
 * from scratch, so it can be called again. checkAnswer and getTextAnswer read only m_topic's
 * result list and the stored answers, not the widgets.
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

public class ShortAnswerTestView extends TopicView  {
 
	public ShortAnswerTestView(Topic topic, Context context,
			AttributeSet attrs, SimpleAttributerTag attTag) {
		super(topic, context, attrs,attTag);
		 
	}

	public ShortAnswerTestView(Topic topic, Context context, AttributeSet attrs) {
		super(topic, context, attrs);
		 
	}

	public ShortAnswerTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
	}

	public ShortAnswerTestView(Context context) {
		super(context);
		 
	}
	@Override
	protected void loadSubItemView(){
		// subViewList holds the LinearLayout rows added below; only a TextView's text is logged.
		for(View view:subViewList){
			if (view instanceof TextView) {
				Log.i("Tt","removeView_textView.Title1:"+((TextView)view).getText().toString());
			}
			subLayout.removeView(view);
		}
		// Old rows are dropped from both lists before rebuilding, so each blank ends up with
		// exactly one row and one input entry.
		mapInput.clear();
		subViewList.clear();
		for(int i=0;i<m_topic.getResult().size();i++){
			final String answer = m_topic.getResult().get(i);
			LinearLayout ll = new LinearLayout(m_context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			ll.setLayoutParams(layoutParams);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvSub = new TextView(m_context);
			String hint = String.format("第%d个空：",i+1);
			tvSub.setText(hint);
			ll.addView(tvSub);
			final EditText subView = new EditText(m_context);	 
			subView.setLines(3);
			subView.setMaxLines(4);
			// Rows follow the title's visibility, so a hidden title also hides the blanks.
			ll.setVisibility(textViewTitle.getVisibility());
			 
			 
			ll.addView(subView);
			// The box width scales with the expected answer: a 5-character answer gives 10 ems.
			subView.setEms(answer.length() * 2);			 
			final String curIndex = String.valueOf(i+1);
			subView.setTag(curIndex);
			// The saved answer is restored before the watcher is attached, so restoring it does
			// not write it back.
			subView.setText(getStudyAnswer(curIndex));
			subView.addTextChangedListener(new TextWatcher(){	
			     public void onTextChanged(CharSequence s, int start, int before, int count){
			    	 // Every keystroke stores the full current text under this box's tag, such as
			    	 // key "2" for the second blank.
			    	 String strIndex = (String)subView.getTag();
	 			    
						String strA = s.toString();
						addStudyAnswer(strIndex,strA);
			     }	 
				 public void afterTextChanged(Editable s) {
				 }
	 
				 public void beforeTextChanged(CharSequence s, int start, int count, 
				  int after){
				 }
				 
				});	
			 
			 
			 
			 mapInput.add(subView);
			 subLayout.addView(ll,new LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
			 subViewList.add(ll);
			 
		}
	}
	@Override
	public CheckAnswerResutl checkAnswer(){
		CheckAnswerResutl result;
		
		if(m_topic!=null
				&& m_topic.getResult()!=null){
			// The result is Right only if every blank equals its expected text exactly, and one
			// mismatch gives Error. NUL replaces either when all blanks are empty. With expected
			// "a","b" and input "a","", the result is Error.
			boolean existData = false;
			result = CheckAnswerResutl.Right;
			for(int i=0;i<m_topic.getResult().size();i++){
				String strIndex = String.valueOf(i+1);
				String  strA =  this.getStudyAnswer(strIndex);
				if(!strA.equals(m_topic.getResult().get(i)))
					result = CheckAnswerResutl.Error;
				if(!strA.equals(""))
					existData = true;
			}
			if(!existData)
				result = CheckAnswerResutl.NUL;
		}else
			result = CheckAnswerResutl.NUL;
		return result;
	}

	@Override
	public String getTextAnswer() {
		StringBuffer sbAnswer = new StringBuffer("");
		// Several blanks are listed one per line with their number, one blank gives the bare
		// answer, and an empty list gives an empty string.
		if(m_topic.getResult().size()>1){
			for(int i=0;i<m_topic.getResult().size();i++){
				sbAnswer.append("\n第").append(i+1).append("个空:").append(m_topic.getResult().get(i));
			}
		}else
		if(m_topic.getResult().size()==1){
			sbAnswer.append(m_topic.getResult().get(0));
		}
		
		return sbAnswer.toString();
	}
}
