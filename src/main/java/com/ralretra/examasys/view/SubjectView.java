/*
 * Builds a vertical block for one question type: a title TextView followed by a nested vertical
 * layout that holds one TopicView per topic, each made by TestViewFactory. The main constructor
 * reads styled attributes, adds both children and settles the title from the TypeDescridedInfo. It
 * then applies reflective overrides from a SimpleAttributerTag, and only after that styles the
 * title and builds the topics. The shorter constructors pass null for whichever of the info,
 * attributes or tag they lack. Left padding is handed down to the topics as the sum of the main
 * and sub title paddings.
 */
package com.ralretra.examasys.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bean.bo.TypeDescridedInfo;
import com.ralretra.examasys.view.testview.TestViewFactory;
import com.ralretra.examasys.view.testview.TopicView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubjectView extends LinearLayout {

	protected Context m_context;

	protected LinearLayout.LayoutParams m_params;

	protected int mainTitleTextColor = 0xFFFFFFFF;
	protected TypedArray m_typedArray;
	protected int mainTitlePaddingLeft = 0;
	protected int mainTitlePaddingTop = 0;
	protected int mainTitlePaddingRight = 0;
	protected int mainTitlePaddingBottom = 0;
	protected int mainBackgroundColor = 0xFF000000;

	/**
	 * These defaults hold only when no XML attributes are given; with attributes, each padding
	 * falls back to 0 instead, so subTitlePaddingLeft drops from 20 to 0 when its attribute is
	 * absent.
	 */
	protected int subTitlePaddingLeft = 20;
	protected int subTitlePaddingTop = 0;
	protected int subTitlePaddingRight = 0;
	protected int subTitlePaddingBottom = 0;

	/**
	 * This is the left indent given to each TopicView: for example, a main padding of 10 plus a
	 * sub padding of 20 gives 30.
	 */
	protected int subTitlePaddingFinalLeft() {
		return mainTitlePaddingLeft + subTitlePaddingLeft;
	}

	protected String mainTitleText = "mainTitleText";
	protected float mainTitleTextSize = 12;

	public float getMainTitleTextSize() {
		return mainTitleTextSize;
	}

	public void setMainTitleTextSize(float mainTitleTextSize) {
		this.mainTitleTextSize = mainTitleTextSize;
		// Sizes are clamped to at least 2, so a value of 1.5 is stored as 2.0.
		if (this.mainTitleTextSize < 2.0f) {
			this.mainTitleTextSize = 2.0f;
		}
	}

	TextView textViewTitle;
	LinearLayout subLayout;

	public SubjectView(TypeDescridedInfo typeDescridedInfo, Context context, AttributeSet attrs,
			SimpleAttributerTag attTag) {
		super(context, attrs);

		m_context = context;
		this.setOrientation(LinearLayout.VERTICAL);

		if (attrs != null) {
			// Reads the TopicView styleable set; the array is recycled once every value has been
			// copied into a field.
			TypedArray m_typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicView);
			String tmpText = m_typedArray.getString(R.styleable.TopicView_mainTitleText);
			if (tmpText != null) {
				mainTitleText = tmpText;
			}
			// Defaults to 25 when the attribute is missing, not to the field's initial 12. The
			// dimension comes in pixels and is kept in sp, the unit setTextSize takes.
			float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			setMainTitleTextSize(m_typedArray.getDimension(R.styleable.TopicView_mainTitleTextSize, 25.0f * scaledDensity) / scaledDensity);
			mainTitleTextColor = m_typedArray.getColor(R.styleable.TopicView_mainTitleTextColor, mainTitleTextColor);
			mainTitlePaddingLeft = m_typedArray.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingLeft, 0);
			mainTitlePaddingTop = m_typedArray.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingTop, 0);
			mainTitlePaddingRight = m_typedArray.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingRight, 0);
			mainTitlePaddingBottom = m_typedArray
					.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingBottom, 0);
			mainBackgroundColor = m_typedArray.getColor(R.styleable.TopicView_mainBackgroundColor, mainBackgroundColor);

			subTitlePaddingLeft = m_typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingLeft, 0);
			subTitlePaddingTop = m_typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingTop, 0);
			subTitlePaddingRight = m_typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingRight, 0);
			subTitlePaddingBottom = m_typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingBottom, 0);

			m_typedArray.recycle();
		}
		textViewTitle = new TextView(context);
		super.addView(textViewTitle);

		subLayout = new LinearLayout(context);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		super.addView(subLayout);

		// Without an info object, a fresh one carries the XML or default title; when one is given,
		// its title replaces any XML mainTitleText.
		if (typeDescridedInfo == null) {
			typeDescridedInfo = new TypeDescridedInfo();
			typeDescridedInfo.setTitle(mainTitleText);
		}
		mainTitleText = typeDescridedInfo.getTitle();

		// This runs after the XML attributes and the title are set, so tag entries override both,
		// and before loading, so the overridden values are the ones shown.
		updateAttr(attTag);

		loadMainTitle();
		loadTest(typeDescridedInfo.getTest(), attTag);
	}

	public SubjectView(TypeDescridedInfo typeDescridedInfo, Context context, AttributeSet attrs) {
		this(typeDescridedInfo, context, attrs, null);
	}

	public SubjectView(Context context, AttributeSet attrs) {
		this(null, context, attrs, null);
	}

	public SubjectView(Context context) {
		this(null, context, null, null);
	}

	// Sets fields of this view by name from the tag dictionary via reflection
	private void updateAttr(SimpleAttributerTag attTag) {
		// Keys must name fields declared on the runtime class itself; for a subclass, fields
		// inherited from SubjectView are not found. getDeclaredField throws rather than returning
		// null, so the first unknown key or wrongly typed value ends the loop, and entries already
		// set stay set. Boxed values unbox into primitive fields, for example an Integer into an
		// int padding.
		if (attTag != null && attTag.getTagDictiionary() != null) {
			Class c = this.getClass();
			try {
				Iterator<Map.Entry<String, Object>> iter = attTag.getTagDictiionary().entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> entry = iter.next();
					String key = entry.getKey();
					Object val = entry.getValue();
					Field f = c.getDeclaredField(key);
					if (f != null) {
						f.set(this, val);
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	protected void loadMainTitle() {
		textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		textViewTitle.setText(mainTitleText);
		textViewTitle.setTextColor(mainTitleTextColor);
		textViewTitle.setTextSize(getMainTitleTextSize());
		textViewTitle.setBackgroundColor(mainBackgroundColor);

		// The padding goes on this whole layout rather than the title TextView, so it also indents
		// the topic list.
		setPadding(mainTitlePaddingLeft, mainTitlePaddingTop, mainTitlePaddingRight, mainTitlePaddingBottom);

	}

	private void loadTest(List<Topic> listTopic, SimpleAttributerTag attTag) {
		subLayout.removeAllViews();
		// Only subPaddingLeft is passed down, renamed to mainTitlePaddingLeft for each topic view;
		// all other tag keys stay with this view.
		SimpleAttributerTag subAttTag = new SimpleAttributerTag();
		if (attTag != null && attTag.getTagDictiionary() != null
				&& attTag.getTagDictiionary().containsKey("subPaddingLeft")) {
			subAttTag.setTagDictiionary(new HashMap<String, Object>());
			subAttTag.getTagDictiionary().put("mainTitlePaddingLeft", attTag.getTagDictiionary().get("subPaddingLeft"));
		}

		for (int i = 0; i < listTopic.size(); i++) {
			TopicView topicView = TestViewFactory.createNewTopicView(listTopic.get(i), m_context, subAttTag);
			// This is set after the factory builds the view, so it replaces whatever value the
			// TopicView had after construction.
			topicView.subTitlePaddingLeft = subTitlePaddingFinalLeft();
			subLayout.addView(topicView);
		}
	}
}
