/*
 * Hosts a five-page ViewPager of fragments: home, chapter exercise, practice test, wrong topics
 * and favorites. Five navigation TextViews sit in the same order. Tapping tab i selects page i;
 * each page change slides a cursor view from the old tab's left edge to the new one and refreshes
 * the home fragment when it becomes current. An ad view is added to a container whose visibility
 * callers can toggle. reIniView and onActivityResult are forwarded to every fragment.
 */
package com.ralretra.examasys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.NetBll;
import com.ralretra.examasys.view.BaseFragmentActivity;
import com.ralretra.examasys.view.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainSysActivity extends BaseFragmentActivity {

	private ViewPager mPager;// 页卡内容
	/**
	 * Index i here must match page i of the pager, because onPageSelected looks up tabs by page
	 * position.
	 */
	private List<View> lstTextNavigation;// 页卡导航TextField设置。

	MyHomepageFragment myHomepageFragment;
	AdView adView;
	LinearLayout linearLayoutAd;
	/**
	 * Page order for the adapter; it must stay aligned with lstTextNavigation.
	 */
	private ArrayList<FragmentBase> fragmentList;

	/**
	 * Needs fragmentList, which exists only after InitViewPager has run in onCreate.
	 */
	public void reIniView() {
		for (int i = 0; i < fragmentList.size(); i++) {
			fragmentList.get(i).reIniView();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_sys);
		m_NetBll = new NetBll(this);
		// The pager listener uses lstTextNavigation and viewStub, which are set in the next two
		// calls; they are ready before the user can change page.
		InitViewPager();
		InitTextView();
		iniCursorView();
		iniAdView();

	}

	private void iniAdView() {
		linearLayoutAd = (LinearLayout) findViewById(R.id.linearLayoutAd);
		AdSettings.setKey(new String[] { "baidu", "中国" });//百度广告设置
		// 创建广告View
		adView = new AdView(this, "Your_adPlaceId");
		// Every listener callback is empty, so ad events have no effect on this screen.
		adView.setListener(new AdViewListener() {

			@Override
			public void onAdSwitch() {
			}

			@Override
			public void onAdShow(JSONObject arg0) {
			}

			@Override
			public void onAdReady(AdView arg0) {
			}

			@Override
			public void onAdFailed(String arg0) {
			}

			@Override
			public void onAdClick(JSONObject arg0) {
			}
		});

		// 将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该控件能通过addView能添加广告视图即可)
		linearLayoutAd.addView(adView);

	}

	/**
	 * GONE also frees the container's layout space, unlike INVISIBLE.
	 */
	public void refreshLinearLayoutAdVisibility(boolean isShow) {
		if (isShow) {
			linearLayoutAd.setVisibility(View.VISIBLE);
		} else {
			linearLayoutAd.setVisibility(View.GONE);
		}
	}

	NetBll m_NetBll;

	/**
	 * 滑动游标
	 */
	View viewStub;

	private void iniCursorView() {
		viewStub = findViewById(R.id.viewStub);
	}

	/**
	 * 初始化ViewPager视图
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentList = new ArrayList<FragmentBase>();
		myHomepageFragment = MyHomepageFragment.newInstance("", "");
		FragmentBase chapterExerciseFragment = ChapterExerciseExpandableFragment.newInstance("", "");
		// The practice-test page starts from a new, empty Topic.
		FragmentBase practiceTestFragment = PracticeTestFragment.newInstance(new Topic(), "");
		FragmentBase wrongTopicFragment = WrongTopicFragment.newInstance("", "");
		FragmentBase myFavFragment = MyFavFragment.newInstance("", "");
		fragmentList.add(myHomepageFragment);
		fragmentList.add(chapterExerciseFragment);
		fragmentList.add(practiceTestFragment);
		fragmentList.add(wrongTopicFragment);
		fragmentList.add(myFavFragment);
		// The adapter uses the same list, so a page position equals a fragmentList index.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);// 设置当前页面

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化导航的TextView设置
	 */
	private void InitTextView() {
		TextView textViewFav = (TextView) findViewById(R.id.textViewFav);
		TextView textViewWrong = (TextView) findViewById(R.id.textViewWrong);
		TextView textViewExam = (TextView) findViewById(R.id.textViewExam);
		TextView textViewChapter = (TextView) findViewById(R.id.textViewChapter);
		TextView textViewHomepage = (TextView) findViewById(R.id.textViewHomepage);

		lstTextNavigation = new ArrayList<View>();
		lstTextNavigation.add(textViewHomepage);
		lstTextNavigation.add(textViewChapter);
		lstTextNavigation.add(textViewExam);
		lstTextNavigation.add(textViewWrong);
		lstTextNavigation.add(textViewFav);

		// 设置导航TextField的单击事件。
		for (int i = 0; i < lstTextNavigation.size(); i++) {
			// Each listener captures its own index; tapping tab 2 calls setCurrentItem(2), which
			// fires onPageSelected when the page changes.
			lstTextNavigation.get(i).setOnClickListener(new MyOnClickListener(i));
		}

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Example: moving from tab 0 to tab 2 animates the cursor from tab 0's left edge to
			// tab 2's over 300 ms. setFillAfter keeps it at the end point, and oldIndex is updated
			// so the next slide starts where this one ended. The offsets are relative to the
			// cursor's own layout position.
			int newX = lstTextNavigation.get(position).getLeft();
			int oldX = lstTextNavigation.get(oldIndex).getLeft();
			TranslateAnimation ta = new TranslateAnimation(oldX, newX, 0, 0);
			ta.setFillAfter(true);
			ta.setDuration(300);
			viewStub.startAnimation(ta);
			oldIndex = position;

			// Compares by reference to detect that the home page became current.
			if (myHomepageFragment == fragmentList.get(position)) {
				myHomepageFragment.refreshView();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}

	/**
	 * Starts at 0 to match setCurrentItem(0) in InitViewPager.
	 */
	int oldIndex = 0;

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;

		}

		@Override
		public void onClick(View v) {

			mPager.setCurrentItem(index);
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every fragment receives every result whatever the requestCode, so each fragment must
		// check the codes itself.
		for (int i = 0; i < fragmentList.size(); i++) {
			fragmentList.get(i).onActivityResult(requestCode, resultCode, data);
			
		}

	}


}
