/*
 * Runs a test paper from the topic list that GlobalDataCache holds when the activity starts.
 * onCreate builds one TopicFragment per topic into m_fragmentList and hands that list to the pager
 * adapter. It then wires the navigation popup, the return button, the favourite toggle, the
 * explanation toggle and the time label, in an order where the pager and adapter exist before
 * anything reads the current page. The explanation switch lives here in isShowDetailed and is
 * pushed to each page as it is selected. Leaving through the confirm dialog writes each page's
 * right or wrong result through TopicBll and finishes.
 */
package com.ralretra.examasys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.examasys.base.TtLog;
import com.ralretra.examasys.base.TtTimer;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.TopicBll;
import com.ralretra.examasys.view.BaseFragmentActivity;
import com.ralretra.examasys.view.TopicNavigationPopWindow;
import com.ralretra.examasys.view.testview.TopicView;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷界面：分页显示题目，支持收藏、显示详解和题号跳转，退出时更新错题状态。
 */
public class TestPaperActivty extends BaseFragmentActivity {

    // === === === === === === === 成员变量 === === === === === === ===

    // === === === === === === topic内容显示viewpager === === === === === === ===
    ViewPager viewPagerTopic;
    // === === === === === === 当前题目的索引标识 === === === === === === ===
    private TextView textViewCurIndex;
    // === === === === === === 总题目的数量显示 === === === === === === ===
    private TextView textViewAllCount;
    // === === === === === === 题号跳转图标 === === === === === === ===
    private LinearLayout     linearLayoutTopicNavigation;
    /**
     * Created in iniTopicNavigation with the same fragment list the pager uses, so a tapped
     * TopicView can be matched back to a page index.
     */
    TopicNavigationPopWindow m_topicNavigationPopWindow;
    // === === === === === === 设置是否收藏的图标和文字描述 === === === === === ===
    private LinearLayout linearLayoutFav;
    private ImageView    imageViewFav;
    // === === === === === === 进入和取消解析的图片 === === === === === ===
    private LinearLayout linearLayoutDetailed;
    private TextView     textViewDetailed;
    private ImageView    imageViewDetailed;
    // === === === === === === 返回按钮 === === === === === === ===
    private ImageView imageViewReturn;
    // === === === === === === 剩余时间显示 === === === === === === ===
    private TextView  textViewTime;

    // == == == == == == == 数据库操作对象 == == == == == == ==
    TopicBll m_TopicBll;

    // === === === === === === 是否显示详解 === === === === === === ===
    private boolean isShowDetailed = false;

    /**
     * One fragment per topic, in the order of m_lstTopic; the adapter keeps this same list object,
     * so the replacements made in its instantiateItem show up here too.
     */
    List<TopicFragment> m_fragmentList;
    TopicFragmentPagerAdapter m_topicFragmentPagerAdapter;
    // === === === === === === 题目列表数据 === === === === === === ===
    List<Topic> m_lstTopic;

    // == == == == == == == 系统对话框相关 == == == == == == ==
    // DialogInterface.OnClickListener来监听按下了对话框中的哪个按钮。
    DialogInterface.OnClickListener listener = new
            DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                // which表示点了哪个按钮， 点击OK会使which=-1；CANCEL会使which=-2
                switch (which) {
                    // Only the confirm button saves and closes; the results are written before
                    // finish() is called.
                    case DialogInterface.BUTTON_POSITIVE:
                        updateTestWrongState();
                        finish();
                        break;
                    // Cancel lets the dialog close and keeps the test open.
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        };

    // == == == == == == == 页面滑动相关 == == == == == == ==
    ViewPager.OnPageChangeListener m_OnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages are zero-based and the label one-based: page 0 shows "1", page 4 shows "5".
            textViewCurIndex.setText(String.valueOf(position + 1));

            // setImageViewFav reads the pager's current item to choose the favourite icon.
            setImageViewFav();

            //需要根据对应的Fragment更新是否显示解析
            m_topicFragmentPagerAdapter.getItem(position).setLayoutDetailedShowState(isShowDetailed);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only when leaving, to store the right and wrong results.
        m_TopicBll = new TopicBll(this, GlobalDataCache.getDBName());

        // The layout must be set before the ini methods look up their views, and iniViewPagerTopic
        // must run first because the navigation, favourite and explanation setup all read the
        // fragment list or the adapter it creates.
        setContentView(R.layout.actvity_test_paper);

        //处理题目泛型列表
        m_lstTopic = GlobalDataCache.getTestPaperDataListTopic();

        // === === === === === === === === === 处理题目 === === === === === === === === ===
        //处理题目显示
        iniViewPagerTopic();

        //处理题目跳转
        iniTopicNavigation();

        //返回按钮
        iniReturnView();

        //收藏
        iniFavView();

        //解析
        iniDetailedView();

        //时间显示
        iniTimeView();
    }

    // === === === === === === === === === 初始化时间 === === === === === === === === ===
    private void iniTimeView() {
        // The label starts hidden; the timer's listener below only writes its text.
        textViewTime = (TextView) findViewById(R.id.textViewTime);
        textViewTime.setVisibility(View.INVISIBLE);
        TtTimer timer = new TtTimer(1 * 1000, 60 * 1000);
        timer.setOnTimerListener(new TtTimer.OnTimerListener() {
            @Override
            public void onDelayed(long timeRemaining) {
                // Splits milliseconds by integer division: 3,725,000 ms gives h = 1, m =
                // (3,725,000 − 3,600,000) / 60,000 = 2, s = (125,000 − 120,000) / 1,000 = 5, shown
                // as 01:02:05.
                long h = timeRemaining / (60 * 60 * 1000);// 1 个小时=3600000 毫秒
                long m = (timeRemaining - h * 60 * 60 * 1000) / (60 * 1000);// 1 分钟=60000 毫秒
                long s = (timeRemaining - h * 60 * 60 * 1000 - m * 60 * 1000) / (1 * 1000);// 1 秒=1000 毫秒
                // Java division truncates toward zero, so −500 ms already gives s = 0; from −1,000
                // ms s turns negative and is forced to 0 here, while h and m are left as computed.
                if (s < 0) {
                    s = 0;
                }
                String strTime = String.format("%02d:%02d:%02d", h, m, s);
                textViewTime.setText(strTime);
            }

            @Override
            public void onAllOver() {

            }
        });
    }

    // === === === === === === === === === 初始化为题时显示详解 === === === === === === === === ===
    private void iniDetailedView() {
        linearLayoutDetailed = (LinearLayout) findViewById(R.id.linearLayoutDetailed);
        textViewDetailed = (TextView) findViewById(R.id.textViewDetailed);
        imageViewDetailed = (ImageView) findViewById(R.id.imageViewDetailed);

        linearLayoutDetailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag belongs to the activity: it flips here, is applied to the current page
                // now, and reaches every other page when onPageSelected runs for it.
                isShowDetailed = !isShowDetailed;
                int index = viewPagerTopic.getCurrentItem();

                m_topicFragmentPagerAdapter.getItem(index).setLayoutDetailedShowState(isShowDetailed);
                setDetailedView();
            }
        });
        // Sets the first label and icon from isShowDetailed, which starts false.
        setDetailedView();
    }

    private void setDetailedView() {
        // Label and icon name the action the next tap performs: while the explanation is shown the
        // label offers to collapse it.
        if (isShowDetailed) {
            textViewDetailed.setText("收起详解");
            imageViewDetailed.setBackgroundResource(R.drawable.checklist2);
        } else {
            textViewDetailed.setText("显示详解");
            imageViewDetailed.setBackgroundResource(R.drawable.checklist);
        }
    }

    // === === === === === === === === === 初始设置为题目是否收藏 === === === === === === === === ===
    private void iniFavView() {
        linearLayoutFav = (LinearLayout) findViewById(R.id.linearLayoutFav);
        imageViewFav = (ImageView) findViewById(R.id.imageViewFav);

        // Initial icon for page 0; needs the adapter built in iniViewPagerTopic.
        setImageViewFav();

        linearLayoutFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = viewPagerTopic.getCurrentItem();
                // Toggles the current page: a topic not marked favourite is added and a marked one
                // cancelled, the fragment updating both its in-memory topic and the database
                // before the icon is redrawn.
                m_topicFragmentPagerAdapter.setFav(index, !m_topicFragmentPagerAdapter.getItem(index).getIsFav());
                setImageViewFav();
            }
        });
    }

    private void setImageViewFav() {
        int index = viewPagerTopic.getCurrentItem();
        boolean oldFav = m_topicFragmentPagerAdapter.getItem(index).getIsFav();
        // favorite2 marks a favourite topic, favorite1 one that is not.
        if (oldFav) {
            imageViewFav.setBackgroundResource(R.drawable.favorite2);
        } else {
            imageViewFav.setBackgroundResource(R.drawable.favorite1);
        }
    }

    // === === === === === === === === === 初始化返回键逻辑 === === === === === === === === ===
    private void iniReturnView() {
        imageViewReturn = (ImageView) findViewById(R.id.imageViewReturn);
        imageViewReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReturnAlertDialog();
            }
        });
    }

    /**
     * The return button and the back key both come here; only the dialog's positive button leaves
     * the page.
     */
    private void showReturnAlertDialog() {
        AlertDialog isExit = new AlertDialog.Builder(TestPaperActivty.this).create();
        // 设置对话框标题
        isExit.setTitle("系统提示");
        // 设置对话框消息
        isExit.setMessage("确定要退出吗");
        // 添加选择按钮并注册监听
        isExit.setButton("确定", listener);
        isExit.setButton2("取消", listener);
        // 显示对话框
        isExit.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the confirm dialog; the method returns false for every key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showReturnAlertDialog();
        }
        return false;
    }


    // === === === === === === === === === 题目跳转 === === === === === === === === ===
    private void iniTopicNavigation() {
        linearLayoutTopicNavigation = (LinearLayout) findViewById(R.id.linearLayoutTopicNavigation);
        textViewCurIndex = (TextView) findViewById(R.id.textViewCurIndex);
        textViewAllCount = (TextView) findViewById(R.id.textViewAllCount);

        // The pager starts on page 0, so the label starts at 1 and the total is the topic count.
        textViewCurIndex.setText("1");
        textViewAllCount.setText(String.valueOf(m_lstTopic.size()));

        // Built after iniViewPagerTopic has filled m_fragmentList; before that the popup would be
        // handed a null list.
        m_topicNavigationPopWindow = new TopicNavigationPopWindow(this, m_fragmentList);
        linearLayoutTopicNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_topicNavigationPopWindow.showMenu(linearLayoutTopicNavigation);

                // A fresh listener is set on each open. It finds the page whose TopicView is the
                // tapped one by reference, so the pages' views must stay alive, and a tap that
                // matches no page leaves the pager where it is.
                m_topicNavigationPopWindow.setOnClickTopicListener(new TopicNavigationPopWindow.OnClickTopicListener() {
                    @Override
                    public void onClick(TopicView aTopicView) {
                        for (int i = 0; i < m_fragmentList.size(); i++) {
                            if (m_fragmentList.get(i).getTopicView() == aTopicView) {
                                viewPagerTopic.setCurrentItem(i);
                                break;
                            }
                        }
                    }
                });
            }
        });

    }

    // === === === === === === === === === 题目显示 === === === === === === === === ===
    private void iniViewPagerTopic() {
        viewPagerTopic = (ViewPager) findViewById(R.id.viewPagerTopic);

        m_fragmentList = new ArrayList<>();
        try {
            for (int i = 0; i < m_lstTopic.size(); i++) {
                // Each topic goes into its fragment's arguments; the second argument is passed
                // empty.
                TopicFragment topicFragment = TopicFragment.newInstance(m_lstTopic.get(i), "");
                m_fragmentList.add(topicFragment);
            }

            m_topicFragmentPagerAdapter = new TopicFragmentPagerAdapter(getSupportFragmentManager(), m_fragmentList);
            viewPagerTopic.setAdapter(m_topicFragmentPagerAdapter);
            // Every page keeps its view, so the navigation grid can tell each page by its view.
            viewPagerTopic.setOffscreenPageLimit(m_lstTopic.size());
            viewPagerTopic.setOnPageChangeListener(m_OnPageChangeListener);
            viewPagerTopic.setCurrentItem(0);

        } catch (Exception e) {
            // A failure here is only printed; onCreate carries on with whatever was set up before
            // it.
            e.printStackTrace();
        }
    }

    /**
     * Sorts each page by its check result: ids of wrong answers go to one list, right answers to
     * the other, and pages with any other result go in neither. A page whose view was never
     * created returns a null TopicView and is only logged. Right ids are then written with state 2
     * and wrong ids with state 1, in that order.
     */
    private void updateTestWrongState(){
        List<String> lstErrorIDs = new ArrayList<>();
        List<String> lstRightIDs = new ArrayList<>();
        for(int i=0; i<m_fragmentList.size(); i++){
            TopicView topicView = m_fragmentList.get(i).getTopicView();
            if(topicView != null){
                if(topicView.checkAnswer() == TopicView.CheckAnswerResutl.Error){
                    lstErrorIDs.add(topicView.getTopic().getId());
                }else if (topicView.checkAnswer() == TopicView.CheckAnswerResutl.Right) {
                    lstRightIDs.add(topicView.getTopic().getId());
                }
            }else{
                TtLog.i(this, "", "Error");
            }
        }
        m_TopicBll.updateTestWrongState(lstRightIDs, 2);
        m_TopicBll.updateTestWrongState(lstErrorIDs, 1);
    }

    /**
     * Serves pages straight from the supplied list, one per topic; setFav and getFav reach the
     * page at an index through getItem.
     */
    public class TopicFragmentPagerAdapter extends FragmentPagerAdapter {
        List<TopicFragment> list;


        /**
         * Passes the wanted state down to the page, which updates its topic and the database.
         */
        public void setFav(int itemIndex, boolean isFav) {
            if (isFav) {
                getItem(itemIndex).addFav();
            } else {
                getItem(itemIndex).cancelFav();
            }
        }

        public boolean getFav(int itemIndex) {
            return getItem(itemIndex).getIsFav();
        }

        /**
         * Keeps a reference to the caller's list, not a copy, so the activity and the adapter see
         * the same entries.
         */
        public TopicFragmentPagerAdapter(FragmentManager fm, List<TopicFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TopicFragment getItem(int position) {
            return list.get(position);
        }

        // A page that the fragment manager restored, after a rotation, takes the place of the new
        // one in the list, so the list holds the pages shown.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            list.set(position, (TopicFragment) super.instantiateItem(container, position));
            return list.get(position);
        }
    }

}
