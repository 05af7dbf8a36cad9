/*
 * Lists the question styles that have wrong topics and opens a test paper for the style tapped. A
 * tap builds one SQL query for that style's topics with ISWRONG = 1 and hands it to TopicBll
 * together with handlerUI and the code What_GetTestPaperDataListTopic. On a successful, non-empty
 * result the handler puts the topics in GlobalDataCache, starts TestPaperActivty and reloads the
 * style list. reIniView rebuilds the list when the view is created and again on every resume.
 */
package com.ralretra.examasys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.StyleExtInfo;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.TopicBll;
import com.ralretra.examasys.view.adapter.StyleExtTestAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题列表：按题型显示错题，点击题型后加载该题型下的错题并转入试卷界面。
 */
public class WrongTopicFragment extends FragmentBase {
    private static final String     ARG_PARAM1               = "param1";
    private static final String     ARG_PARAM2               = "param2";

    // === === === === === === 成员变量 === === === === === === === === === === ===
    private String mParam1;
    private String mParam2;

    // == == == == == == == 界面需要控制的成员变量 == == == == == == ==
    StyleExtTestAdapter              m_styleExtTestAdapter;
    View                             viewRoot;

    // == == == == == == == 点击进入结果试卷显示 == == == == == == ==
    StyleExtTestAdapter.OnClickExerciseListener m_OnClickExerciseListener          = new StyleExtTestAdapter.OnClickExerciseListener() {
        @Override
        public void onClick(StyleExtInfo aStyleExtInfo) {
            List<String> lstSql = new ArrayList<>();

            // Joins the test table with style, chapter, source and subject, keeps rows with
            // ISWRONG = 1 and the tapped style's id, and selects ISFAV and JSONEX under the
            // aliases ISFAV_1 and JSONEX_1; %d needs an integer id.
            String sql = String.format(" SELECT A.ISFAV AS ISFAV_1, A.JSONEX AS JSONEX_1 FROM TEST A, STYLE B, CHAPTER C, SOURCE D, SUBJECT E WHERE A.CPTID = C.ID AND A.SRCID=D.ID AND A.SBJID=E.ID AND A.STYLEID = B.ID AND A.ISWRONG=1 AND A.STYLEID=%d", aStyleExtInfo.getId());
            lstSql.add(sql);
            // The request carries an array of statements, here just one.
            String[] arrSql = lstSql.toArray(new String[lstSql.size()]);
            RequestData<String[]> requestData = new RequestData<>();
            requestData.setData(arrSql);
            // The what code lets handlerUI tell this reply apart from any other message.
            requestData.setWhat(What_GetTestPaperDataListTopic);

            // The result comes back to handlerUI as a message whose obj is a ResultList of topics,
            // not as a return value.
            new TopicBll(getContext(), GlobalDataCache.getDBName()).getTestTopicBySql(handlerUI, requestData);
        }
    };


    // == == == == == == == 页面通讯相关 == == == == == == ==
    static final int What_GetTestPaperDataListTopic = 10001;

    // === === === === === === 数据回调函数处理 === === === === === === === === === === ===
    private Handler handlerUI = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case What_GetTestPaperDataListTopic: {
                    ResultList<Topic> aResultTopic = (ResultList<Topic>) msg.obj;

                    // A failed or empty result does nothing: no paper opens and the list stays as
                    // it is.
                    if (ResultDataUitls.isSuccess(aResultTopic) && aResultTopic.getValue().size() > 0) {
                        //设置数据获取到全局变量中
                        GlobalDataCache.setTestPaperDataListTopic(aResultTopic.getValue());

                        // 进入结果显示
                        Intent intent = new Intent(getContext(), TestPaperActivty.class);
                        // TestPaperActivty reads its topics from the GlobalDataCache entry set
                        // just above, not from the intent.
                        startActivity(intent);

                        //更新错题列表
                        List<StyleExtInfo> lstStyleExtInfo = new DataStorageBll(getContext(), GlobalDataCache.getDBName()).getWrongStyleExtInfo();
                        // Refreshes the current adapter; onResume rebuilds it again when the user
                        // comes back from the paper.
                        m_styleExtTestAdapter.updateData(lstStyleExtInfo);
                    }
                    break;
                }
            }
        }
    };

    public WrongTopicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WrongTopicFragment.
     */
    public static WrongTopicFragment newInstance(String param1, String param2) {
        WrongTopicFragment fragment = new WrongTopicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    // === === === === === === 解析传递过来的数据 === === === === === === === === === === ===

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewRoot = inflater.inflate(R.layout.layout_wrong_topic, container, false);

        // On first display reIniView runs here and again in onResume, which follows onCreateView.
        reIniView();
        return viewRoot;
    }

    // Back from a test paper, the counts follow the answers given there.
    @Override
    public void onResume() {
        super.onResume();
        reIniView();
    }

    @Override
    public void reIniView(){
        // Before onCreateView has set viewRoot, a call is skipped.
        if (viewRoot != null) {
            ListView listViewStyleExtTest = (ListView) viewRoot.findViewById(R.id.listViewStyleExtTest);

            //初始化错题题型列表
            List<StyleExtInfo> lstStyleExtInfo = new DataStorageBll(getContext(), GlobalDataCache.getDBName()).getWrongStyleExtInfo();
            // A new adapter is made on each call and is given the click listener again.
            m_styleExtTestAdapter = new StyleExtTestAdapter(getContext(), lstStyleExtInfo);
            m_styleExtTestAdapter.setOnClickExerciseListener(m_OnClickExerciseListener);
            listViewStyleExtTest.setAdapter(m_styleExtTestAdapter);
        }
    }
}
