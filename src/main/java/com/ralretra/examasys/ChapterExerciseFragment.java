/*
 * Shows a master–detail pair of lists: source and subject pairs on one side, and the chapters of
 * the tapped pair on the other. Both lists read from the database named by GlobalDataCache. A tap
 * on a pair loads that pair's chapters and replaces the data in the chapter adapter. Unlike the
 * expandable version, the layout is inflated again on each onCreateView.
 */
package com.ralretra.examasys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralretra.examasys.bean.ChapterExtInfo;
import com.ralretra.examasys.bean.molectron.SourceSubjectInfo;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.view.adapter.DetailChapterAdapter;
import com.ralretra.examasys.view.adapter.SourceSubjectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChapterExerciseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChapterExerciseFragment extends FragmentBase {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ViewPager viewPager;
    private RelativeLayout viewPagerContainer;

    //**********************滚动界面控件
    private ListView listViewSourceSubject;
    private ListView listViewChapter;
    /**
     * This adapter is shared between onCreateView and the source and subject click listener. The
     * listener is registered only inside onCreateView, after this field is set.
     */
    DetailChapterAdapter m_DetailChapterAdapter;

    public ChapterExerciseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChapterExerciseFragment.
     */
    public static ChapterExerciseFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle so they survive when the framework recreates
        // the fragment.
        ChapterExerciseFragment fragment = new ChapterExerciseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the empty constructor.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_chapter_exercise, container, false);
        // A new view is inflated on every call, so both adapters are rebuilt and any chapter list
        // shown earlier is cleared.
        listViewChapter = (ListView) view.findViewById(R.id.listViewChapter);
        listViewSourceSubject = (ListView) view.findViewById(R.id.listViewSourceSubject);
        // The list is returned directly, so it is loaded before the view is handed back.
        List<SourceSubjectInfo> lstSourceSubject = new DataStorageBll(getActivity(), GlobalDataCache.getDBName()).getSourceSubjectInfoList();
        SourceSubjectAdapter sourceSubjectAdapter = new SourceSubjectAdapter(getActivity(), lstSourceSubject);
        sourceSubjectAdapter.setOnClickSourceSubjectListener(m_onClickSourceSubjectListener);
        listViewSourceSubject.setAdapter(sourceSubjectAdapter);

        // The chapter list stays empty until a source and subject pair is tapped.
        List<ChapterExtInfo> lstChapterData = new ArrayList<ChapterExtInfo>();
        m_DetailChapterAdapter = new DetailChapterAdapter(getActivity(), lstChapterData);
        listViewChapter.setAdapter(m_DetailChapterAdapter);
        return view;
    }

    /**
     * Created along with the fragment, but getActivity is called only when a tap happens, once the
     * fragment is attached.
     */
    private SourceSubjectAdapter.OnClickSourceSubjectListener m_onClickSourceSubjectListener = new SourceSubjectAdapter.OnClickSourceSubjectListener() {
        @Override
        public void onClick(SourceSubjectInfo aSourceSubjectInfo) {
            //得到章节数据
            List<ChapterExtInfo> lstData = new DataStorageBll(getActivity(), GlobalDataCache.getDBName()).getChapterExtInfo(aSourceSubjectInfo.getSourceInfo().getId(), aSourceSubjectInfo.getSubjectInfo().getId());

            // The adapter's whole data set is replaced, not appended to.
            m_DetailChapterAdapter.setDataSourse(lstData);
        }
    };
}
