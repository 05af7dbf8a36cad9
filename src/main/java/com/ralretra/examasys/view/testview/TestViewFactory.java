/*
 * Maps a topic's numeric type to the matching TopicView subclass, building it with a null
 * AttributeSet and the optional attribute tag.
 */
package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.Topic;

public class TestViewFactory {

	 
		
		/**
		 * Same as the three-argument form, with no attribute tag.
		 */
		public static TopicView createNewTopicView(Topic topic,Context context){
			return createNewTopicView(topic,context,null);
		}
	public static TopicView createNewTopicView(Topic topic,Context context,SimpleAttributerTag attTag){
		TopicView topicView = null;
		AttributeSet attrs = null;
		if(topic!=null){
			// Types 1 and 8 both give a single-choice view, and types 2 and 5 both give
			// MultiChangeTestView.
			switch(topic.getType()) {
				case 1:{	 
					topicView = new SingleTestView(topic, context, attrs,attTag);
				}
				break;
				case 2:{
					topicView = new MultiChangeTestView(topic, context, attrs,attTag);
				}
				break;	 
					case 3:{
						 topicView = new NotGIvenTestView(topic,context, attrs,attTag);
					}
					break;
				case 4:
				{
					topicView = new MainSubSingleChangeTestView(topic, context, attrs,attTag);
				}
				break;	
					case 5:
					{
						topicView = new MultiChangeTestView(topic, context, attrs,attTag);
					}
					break;	
				case 6:
				{
					topicView = new FillInTestView(topic,context, attrs,attTag);
					
				}
				break;
				case 7:
				{
				 
					topicView = new ShortAnswerTestView(topic,context, attrs,attTag);
					
				}
				break;
				case 8:{
					topicView = new SingleTestView(topic, context, attrs,attTag);
				}
				break;
			// An unknown type is only logged, so the method returns null, as it also does for a
			// null topic.
			default:
				Log.e("RalreTra","createNewTopicView,类型不对.类型："+topic.getType());
				break;
			}		
		}		 
		return topicView;
	}
	 
}
