/*
 * Builds a fixed, in-code exam and shows it on screen. The exam has three question groups:
 * single-choice, multiple-choice and a main question with sub-questions. onCreate inflates the
 * layout, finds the container, builds the data with loadDataTypeDescridedInfo and passes it to
 * loadTypeDescridedInfo. That method appends one SubjectView per group to the container. The
 * nested TestPaperActivity only inflates its own layout and looks up a ViewPager.
 */
package com.ralretra.examasys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.LinearLayout;

import com.ralretra.examasys.bean.bo.MainSubSingleChangeTest;
import com.ralretra.examasys.bean.bo.MultiChangeTest;
import com.ralretra.examasys.bean.bo.SimpleAttributerTag;
import com.ralretra.examasys.bean.bo.SingleTest;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bean.bo.TypeDescridedInfo;
import com.ralretra.examasys.view.BaseActivity;
import com.ralretra.examasys.view.SubjectView;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ExaminationActivity extends BaseActivity
{
	/**
	 * Receives one SubjectView per question group; it must be assigned before
	 * loadTypeDescridedInfo runs, because that method calls addView on it.
	 */
	LinearLayout linearLayoutSubject;
	/**
	 * The empty Vector is only an initial value; onCreate replaces it with the three-group list
	 * built in code.
	 */
	List<TypeDescridedInfo> m_listTypeDescridedInfo = new Vector<TypeDescridedInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.examination_layout);

		// Must come after setContentView, since findViewById searches the layout inflated there.
		linearLayoutSubject = (LinearLayout) findViewById(R.id.linearLayoutSubject);

		m_listTypeDescridedInfo = loadDataTypeDescridedInfo();

		loadTypeDescridedInfo(m_listTypeDescridedInfo, this);
	}

	/**
	 * Returns three groups in fixed order: single-choice, multiple-choice, main-sub. Each group
	 * holds a list of test Topics, and each test holds its answer options as child Topics set
	 * through setSubItemTitle.
	 */
	private List<TypeDescridedInfo> loadDataTypeDescridedInfo()
	{
		List<TypeDescridedInfo> listTypeDescridedInfo = new Vector<TypeDescridedInfo>();
		// 加载单选题
		TypeDescridedInfo typeDescridedInfoSingle = new TypeDescridedInfo();

		typeDescridedInfoSingle.setTitle("单选题。");

		List<Topic> listSingleTest = new Vector<Topic>();

		// First single-choice test with four option Topics, added in display order.
		SingleTest singleTest1 = new SingleTest();
		singleTest1.setTitleData("下面哪个描述是正确的？");
		List<Topic> listSub1 = new Vector<Topic>();
		Topic subTopic = new Topic();
		subTopic.setTitleData("1+1=2");
		listSub1.add(subTopic);
		Topic subTopic1 = new Topic();
		subTopic1.setTitleData("1+2=2");
		listSub1.add(subTopic1);
		Topic subTopic2 = new Topic();
		subTopic2.setTitleData("1+3=2");
		listSub1.add(subTopic2);
		Topic subTopic3 = new Topic();
		subTopic3.setTitleData("1+4=2");
		listSub1.add(subTopic3);
		singleTest1.setSubItemTitle(listSub1);
		// The first log reports 4, the number of options just added; the second reports what the
		// test returns after setSubItemTitle.
		Log.i("Tt", "fdafda_singleTest1_listSub1=" + listSub1.size());
		Log.i("Tt", "fdafda_singleTest1=" + singleTest1.getSubItemTitle().size());
		listSingleTest.add(singleTest1);

		// The second test repeats the same four option texts, using new Topic objects rather than
		// reusing those of the first test.
		SingleTest singleTest2 = new SingleTest();
		singleTest2.setTitleData("下面哪个描述是正确的？");
		List<Topic> listSub2 = new Vector<Topic>();
		Topic subTopic21 = new Topic();
		subTopic21.setTitleData("1+1=2");
		listSub2.add(subTopic21);
		Topic subTopic22 = new Topic();
		subTopic22.setTitleData("1+2=2");
		listSub2.add(subTopic22);
		Topic subTopic23 = new Topic();
		subTopic23.setTitleData("1+3=2");
		listSub2.add(subTopic23);
		Topic subTopic24 = new Topic();
		subTopic24.setTitleData("1+4=2");
		listSub2.add(subTopic24);

		singleTest2.setSubItemTitle(listSub2);
		listSingleTest.add(singleTest2);

		// The single-choice group now holds two tests.
		typeDescridedInfoSingle.setTest(listSingleTest);

		listTypeDescridedInfo.add(typeDescridedInfoSingle);
		// 加载多选题
		TypeDescridedInfo typeDescridedInfoMulitChange = new TypeDescridedInfo();
		// The multiple-choice group holds one test with four options.
		List<Topic> listMulitChangeTest = new Vector<Topic>();
		MultiChangeTest multiChangeTest1 = new MultiChangeTest();
		multiChangeTest1.setTitleData("下面哪个描述是正确的？");
		List<Topic> listSubMultiChangeTest1 = new Vector<Topic>();
		Topic subMultiChangeTest1 = new Topic();
		subMultiChangeTest1.setTitleData("1+1=2");
		listSubMultiChangeTest1.add(subMultiChangeTest1);
		Topic subMultiChangeTest11 = new Topic();
		subMultiChangeTest11.setTitleData("2+2=4");
		listSubMultiChangeTest1.add(subMultiChangeTest11);
		Topic subMultiChangeTest12 = new Topic();
		subMultiChangeTest12.setTitleData("3+2=4");
		listSubMultiChangeTest1.add(subMultiChangeTest12);
		Topic subMultiChangeTest13 = new Topic();
		subMultiChangeTest13.setTitleData("4+2=4");
		listSubMultiChangeTest1.add(subMultiChangeTest13);
		multiChangeTest1.setSubItemTitle(listSubMultiChangeTest1);
		listMulitChangeTest.add(multiChangeTest1);
		typeDescridedInfoMulitChange.setTitle("多选题。");
		typeDescridedInfoMulitChange.setTest(listMulitChangeTest);
		listTypeDescridedInfo.add(typeDescridedInfoMulitChange);
		/* ----------主从试题-------------- */
		TypeDescridedInfo typeDescridedInfoMainSub = new TypeDescridedInfo();
		typeDescridedInfoMainSub.setTitle("主从题。");
		// This list is given to the group while it is still empty and is filled at the end, so the
		// main-sub test shows up only if setTest keeps this same list object.
		List<Topic> listMainSubTest = new Vector<Topic>();
		typeDescridedInfoMainSub.setTest(listMainSubTest);
		List<Topic> subItemTitle=new Vector<Topic>();	
		// Nested two levels deep: a stem, one sub-question Topic, and three option Topics under
		// that sub-question.
		MainSubSingleChangeTest mainSubSingleChangeTest1 = new MainSubSingleChangeTest();
		mainSubSingleChangeTest1.setTitleData("如果1=2.回答下面问题。");
		mainSubSingleChangeTest1.getResult().add("fdasfa");
		Topic subTopic11 = new Topic();
		subTopic11.setTitleData("1+1=?");
		List<Topic> subItemTitleSub1=new Vector<Topic>();
		Topic t4=new Topic();
		t4.setTitleData("等于2.");
		subItemTitleSub1.add(t4);
		Topic t41=new Topic();
		t41.setTitleData("等于3.");
		subItemTitleSub1.add(t41);
		Topic t42=new Topic();
		t42.setTitleData("等于4.");
		subItemTitleSub1.add(t42);
		subTopic11.setSubItemTitle(subItemTitleSub1);
		subItemTitle.add(subTopic11);
		mainSubSingleChangeTest1.setSubItemTitle(subItemTitle);
		listMainSubTest.add(mainSubSingleChangeTest1);
		// Added last, so the final list order is single, multi, main-sub.
		listTypeDescridedInfo.add(typeDescridedInfoMainSub);

		return listTypeDescridedInfo;
	}

	/**
	 * Renders the groups in list order; an empty list adds nothing. The one attTag built here is
	 * passed to every SubjectView, so all of them share the same dictionary.
	 */
	private void loadTypeDescridedInfo(List<TypeDescridedInfo> listTypeDescridedInfo, Context context)
	{

		SimpleAttributerTag attTag = new SimpleAttributerTag();
		attTag.setTagDictiionary(new HashMap<String, Object>());
		// Stores 20 under the key "subPaddingLeft" in the shared tag dictionary.
		attTag.getTagDictiionary().put("subPaddingLeft", 20);
		for (int i = 0; i < listTypeDescridedInfo.size(); i++)
		{
			TypeDescridedInfo typeDescridedInfo = listTypeDescridedInfo.get(i);
			SubjectView subjectView = new SubjectView(typeDescridedInfo, context, null, attTag);
			linearLayoutSubject.addView(subjectView);
		}

	}

	/**
	 * 试卷活动
	 * 
	 */
	public static class TestPaperActivity extends Activity
	{

		private ViewPager viewPagerTopic;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Inflates the test-paper layout, then stores the ViewPager found in it.
			setContentView(R.layout.actvity_test_paper);
			iniviewPagerTopic();
		}

		private void iniviewPagerTopic()
		{
			viewPagerTopic = (ViewPager) findViewById(R.id.viewPagerTopic);

		}

	}

}
