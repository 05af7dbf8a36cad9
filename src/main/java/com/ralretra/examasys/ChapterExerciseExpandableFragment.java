/*
 * Shows source and subject groups with their chapters in an expandable list and starts practice
 * for a tapped chapter. A tap first checks the trial gate. It then queries that chapter's test
 * topics through TopicBll and records the chapter as the last one practised in shared preferences.
 * When handlerUI gets a successful, non-empty topic list, it stores the list in GlobalDataCache
 * and opens TestPaperActivty. The inflated view is kept in viewRoot and reused, so reIniView
 * builds the list once unless it is called again.
 */
package com.ralretra.examasys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.base.SharedPreferencesConst;
import com.ralretra.examasys.bean.ChapterExtInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bean.molectron.SourceSubjectInfo;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.TopicBll;
import com.ralretra.examasys.view.adapter.ChapterExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChapterExerciseExpandableFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChapterExerciseExpandableFragment extends FragmentBase {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Once set, this stays non-null for the fragment's lifetime. Later onCreateView calls return
     * the same view without inflating it or rebuilding the adapter.
     */
    View viewRoot;
    private ViewPager viewPager;
    private RelativeLayout viewPagerContainer;

    //**********************滚动界面控件
    private ExpandableListView expandableListView;

    public ChapterExerciseExpandableFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChapterExerciseExpandableFragment.
     */
    public static ChapterExerciseExpandableFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle rather than fields, because the framework
        // restores arguments when it recreates the fragment.
        ChapterExerciseExpandableFragment fragment = new ChapterExerciseExpandableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (viewRoot == null) {
            // attachToRoot is false because the container adds the returned view itself.
            viewRoot = inflater.inflate(R.layout.layout_chapter_exercise_extend, container, false);
            // reIniView needs viewRoot to be set, so it must run after the inflate.
            reIniView();
        } else if (viewRoot.getParent() != null) {
            // A reused view is taken out of the frame it had before the page was detached.
            ((ViewGroup) viewRoot.getParent()).removeView(viewRoot);
        }
        return viewRoot;
    }

    @Override
    public void reIniView() {
        // reIniView is a public override and may be called before any view exists; in that case it
        // does nothing.
        if (viewRoot != null) {
            expandableListView = (ExpandableListView) viewRoot.findViewById(R.id.expandableListViewSourceSubjectChapter);
            // The database name is read from GlobalDataCache on each call, so calling reIniView
            // again rebuilds the list from whichever database is current.
            List<SourceSubjectInfo> lstSourceSubject = new DataStorageBll(getActivity(), GlobalDataCache.getDBName()).getSourceSubjectInfoList();
            ChapterExpandableListAdapter chapterExpandableListAdapter = new ChapterExpandableListAdapter(getActivity(), lstSourceSubject);
            expandableListView.setAdapter(chapterExpandableListAdapter);
            chapterExpandableListAdapter.setOnClickExerciseListener(new ChapterExpandableListAdapter.OnClickExerciseListener() {
                @Override
                public void onClick(ChapterExtInfo aChapterExtInfo) {
                    // Only a trial build combined with a chapter whose test-use state is false is
                    // blocked. For example, trial true and state false shows the toast, while
                    // trial false always proceeds.
                    if (GlobalDataCache.getIsTrial() && !aChapterExtInfo.getTestUseState()) {
                        Toast.makeText(getActivity(), "试用程序不能练习此章节．", Toast.LENGTH_SHORT).show();
                    } else {
                        List<String> lstSql = new ArrayList<String>();
                        // Example: chapter id 5, source 2 and subject 3 give "... WHERE A.CPTID=5
                        // AND A.SRCID =2 AND A.SBJID =3". The columns are aliased ISFAV_1 and
                        // JSONEX_1.
                        String sql = String.format(" SELECT A.ISFAV AS ISFAV_1, A.JSONEX AS JSONEX_1 FROM TEST A WHERE A.CPTID=%d AND A.SRCID =%d AND A.SBJID =%d", aChapterExtInfo.getId(), aChapterExtInfo.getSrcID(), aChapterExtInfo.getSbjID());
                        lstSql.add(sql);
                        // getTestTopicBySql takes an array of statements; here it holds exactly
                        // one.
                        String[] arrSql = lstSql.toArray(new String[lstSql.size()]);
                        RequestData<String[]> requestData = new RequestData<String[]>();
                        requestData.setData(arrSql);
                        requestData.setWhat(What_GetTestPaperDataListTopic);
                        // The query result arrives later on handlerUI under
                        // What_GetTestPaperDataListTopic.
                        new TopicBll(getActivity(), GlobalDataCache.getDBName()).getTestTopicBySql(handlerUI, requestData);

                        // These preferences are written right after the query is started, without
                        // waiting for its reply, so the chapter is recorded even if no topics come
                        // back.
                        SharedPreferences sp = getActivity().getSharedPreferences(SharedPreferencesConst.getSharedFileName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor e = sp.edit();// 获取编辑器
                        // LastTime is stored as milliseconds since the epoch.
                        e.putLong("LastTime", System.currentTimeMillis());
                        e.putInt("LastChapterID", aChapterExtInfo.getId());
                        e.putInt("LastSrcId", aChapterExtInfo.getSrcID());
                        e.putInt("LastSbjId", aChapterExtInfo.getSbjID());

                        e.commit();// 提交修改
                    }
                }
            });
        }
    }

    static final int What_GetTestPaperDataListTopic = 10001;
    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case What_GetTestPaperDataListTopic:
                    ResultList<Topic> aResultTopic = (ResultList<Topic>) msg.obj;
                    // If the result failed or is empty, nothing opens and the user gets no
                    // message.
                    if (ResultDataUitls.isSuccess(aResultTopic) && aResultTopic.getValue().size() > 0) {
                        // The topics reach TestPaperActivty through GlobalDataCache, not through
                        // intent extras, so the cache must be set before startActivity.
                        GlobalDataCache.setTestPaperDataListTopic(aResultTopic.getValue());
                        Intent intent = new Intent(getActivity(), TestPaperActivty.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

}
