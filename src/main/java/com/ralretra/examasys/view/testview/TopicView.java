package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.ExamImageGetter;
import com.ralretra.examasys.bll.ImageCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the question views: a vertical layout with the topic's title above subLayout, where
 * loadSubItemView() puts the options. The learner's answers are kept as strings by key.
 */
public abstract class TopicView extends LinearLayout {

	public enum CheckAnswerResutl {
		Right, Error, NUL
	}

	protected Topic m_topic;
	protected Context m_context;

	/**
	 * Colours are ARGB: opaque black text on a fully transparent background.
	 */
	protected int mainTitleTextColor = 0xFF000000;
	protected int mainTitlePaddingLeft = 0;
	protected int mainTitlePaddingTop = 0;
	protected int mainTitlePaddingRight = 0;
	protected int mainTitlePaddingBottom = 0;
	protected int mainBackgroundColor = 0x00000000;
	protected String mainTitleText = "";
	protected float mainTitleTextSize = 18;

	protected int subTitleTextColor = 0xFF000000;
	/**
	 * The 20 holds only without attributes; with attributes, an unset value becomes 0.
	 */
	public int subTitlePaddingLeft = 20;
	protected int subTitlePaddingTop = 0;
	protected int subTitlePaddingRight = 0;
	protected int subTitlePaddingBottom = 0;

	protected TextView textViewTitle;
	protected LinearLayout subLayout;
	// the views that loadSubItemView() added, and the ones among them that take input
	protected List<View> subViewList = new ArrayList<View>();
	protected List<View> mapInput = new ArrayList<View>();

	private Map<String, String> m_studyAnswers = new HashMap<String, String>();

	/**
	 * Example: title padding 10 and sub padding 20 put the options at 30.
	 */
	protected int subTitlePaddingFinalLeft() {
		return mainTitlePaddingLeft + subTitlePaddingLeft;
	}

	/**
	 * Options are drawn a little smaller than the title, never below 2.
	 */
	protected float getPracticalSubTitleTextSize() {
		// Example: a title of 18 gives options of 16; a title of 3 gives 2, not 1.
		return Math.max(mainTitleTextSize - 2, 2.0f);
	}

	public TopicView(Topic topic, Context context, AttributeSet attrs, SimpleAttributerTag attTag) {
		super(context, attrs);
		m_context = context;
		setOrientation(LinearLayout.VERTICAL);

		if (attrs != null) {
			// Indexes are positions in R.styleable.TopicView, as SubjectView reads them.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicView);
			// A missing text attribute leaves the empty default title.
			String tmpText = typedArray.getString(R.styleable.TopicView_mainTitleText);
			if (tmpText != null) {
				mainTitleText = tmpText;
			}
			// The dimension comes in pixels and is kept in sp, the unit setTextSize takes.
			float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			// Example: 27 px at scaledDensity 1.5 becomes 18 sp. The default 18 is turned into
			// pixels first, so it comes back unchanged.
			mainTitleTextSize = Math.max(typedArray.getDimension(R.styleable.TopicView_mainTitleTextSize, mainTitleTextSize * scaledDensity) / scaledDensity, 2.0f);
			mainTitleTextColor = typedArray.getColor(R.styleable.TopicView_mainTitleTextColor, mainTitleTextColor);
			mainTitlePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingLeft, 0);
			mainTitlePaddingTop = typedArray.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingTop, 0);
			mainTitlePaddingRight = typedArray.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingRight, 0);
			mainTitlePaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TopicView_mainTitlePaddingBottom, 0);
			mainBackgroundColor = typedArray.getColor(R.styleable.TopicView_mainBackgroundColor, mainBackgroundColor);

			subTitlePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingLeft, 0);
			subTitlePaddingTop = typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingTop, 0);
			subTitlePaddingRight = typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingRight, 0);
			subTitlePaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TopicView_subTitlePaddingBottom, 0);
			// The TypedArray must not be read after recycle().
			typedArray.recycle();
		}
		textViewTitle = new TextView(context);
		// The title is added first, so it sits above subLayout.
		super.addView(textViewTitle);

		subLayout = new LinearLayout(context);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		super.addView(subLayout);

		// Without a topic, the title from the attributes is shown with no options.
		if (topic == null) {
			topic = new Topic();
			topic.setTitleData(mainTitleText);
		}
		m_topic = topic;

		// Tag values are applied after the XML ones, so they win, and before the title and options
		// are built, so both see them.
		updateAttr(attTag);

		loadMainTitle();
		// This runs inside the constructor, before a subclass's field initialisers and constructor
		// body. It may use only state set up here.
		loadSubItemView();
	}

	public TopicView(Topic topic, Context context, AttributeSet attrs) {
		this(topic, context, attrs, null);
	}

	public TopicView(Context context, AttributeSet attrs) {
		this(null, context, attrs, null);
	}

	public TopicView(Context context) {
		this(null, context, null, null);
	}

	// Sets fields by name from the tag dictionary; a field may be declared by this class or by
	// the subclass.
	private void updateAttr(SimpleAttributerTag attTag) {
		// Without a tag or dictionary, every field keeps its current value.
		if (attTag == null || attTag.getTagDictiionary() == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : attTag.getTagDictiionary().entrySet()) {
			// The search climbs from the runtime class, so a subclass field hides a TopicView
			// field of the same name. A key that matches no field is skipped.
			for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(entry.getKey());
					f.setAccessible(true);
					// The value must fit the field's type; a boxed Integer may set an int. A
					// mismatch throws IllegalArgumentException, which is not caught here.
					f.set(this, entry.getValue());
					break;
				} catch (NoSuchFieldException e) {
					// look in the superclass
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	protected void loadMainTitle() {
		textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Newlines become <br/> because Html.fromHtml would treat them as spaces.
		String strTitle = ImageCache.ConvertStr(m_topic.getTitleData()).replace("\n", "<br/>");
		// Called from the constructor, the view has not been laid out, so getWidth() is 0 then.
		textViewTitle.setText(Html.fromHtml(strTitle, ExamImageGetter.getImageGetterInstance(
				ImageCache.getInstance(m_context), textViewTitle.getWidth(), 0), null));
		textViewTitle.setTextColor(mainTitleTextColor);
		textViewTitle.setTextSize(mainTitleTextSize);
		textViewTitle.setBackgroundColor(mainBackgroundColor);

		// The padding goes on the whole view, so it moves the options as well as the title.
		setPadding(mainTitlePaddingLeft, mainTitlePaddingTop, mainTitlePaddingRight, mainTitlePaddingBottom);
	}

	public Topic getTopic() {
		return m_topic;
	}

	public void addStudyAnswer(String key, String value) {
		// A later answer under the same key replaces the earlier one.
		m_studyAnswers.put(key, value);
	}

	/**
	 * The answer stored under key, or "" when there is none.
	 */
	public String getStudyAnswer(String key) {
		String value = m_studyAnswers.get(key);
		return value == null ? "" : value;
	}

	/**
	 * The live map is returned, so changes made by the caller show in getStudyAnswer.
	 */
	public Map<String, String> getStudyAnswers() {
		return m_studyAnswers;
	}

	/**
	 * Puts the options, or the inputs, into subLayout.
	 */
	protected abstract void loadSubItemView();

	/**
	 * The right answer as text.
	 */
	public abstract String getTextAnswer();

	public abstract CheckAnswerResutl checkAnswer();
}
