/*
 * Shows one topic on a pager page. newInstance stores the Topic as a serializable argument,
 * onCreate reads it back and opens a TopicBll, and onCreateView builds the topic's view through
 * TestViewFactory and fills in the answer and explanation beneath it. Methods that touch the view,
 * such as setLayoutDetailedShowState and checkAnswer, need onCreateView to have run first;
 * getTopicView returns null until then. The favourite flag is stored as 1 or 0 in the topic's base
 * test info and is written both there and in the database.
 */
package com.ralretra.examasys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.ExamImageGetter;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.ImageCache;
import com.ralretra.examasys.bll.TopicBll;
import com.ralretra.examasys.view.testview.TestViewFactory;
import com.ralretra.examasys.view.testview.TopicView;

/**
 * A simple {@link Fragment} subclass showing one topic with its answer and explanation.
 * Use the {@link TopicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TopicFragment extends FragmentBase {
    private static final String     ARG_PARAM1 = "param1";
    private static final String     ARG_PARAM2 = "param2";
    // === === === === === === 成员变量 === === === === === === === === === === ===
    private Topic mTopic;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    // == == == == == == == 数据库操作相关 == == == == == == ==
    private TopicBll m_TopicBll;
    ViewHolder viewHolder;

    // === === === === === === == 是否显示解析 === == === === === === === === === === ===
    private boolean visibleExplain    = false;

    public boolean isVisibleExplain() {
        return visibleExplain;
    }

    /**
     * Reaches into the view holder, so it needs onCreateView to have run.
     */
    public void setVisibleExplain(boolean visibleExplain) {
        this.visibleExplain = visibleExplain;
        if (this.visibleExplain) {
            viewHolder.linearLayoutDetailed.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linearLayoutDetailed.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the topic has no base test info only the database changes, and getIsFav still reports
     * false afterwards.
     */
    public void cancelFav() {
        //更新内存数据
        if (mTopic.getBaseTestInfo() != null) {
            mTopic.getBaseTestInfo().setIsFav(0);
        }
        //更新数据库
        m_TopicBll.updateFavState(mTopic.getId(), false);
    }

    public void addFav() {
        //更新内存数据
        if (mTopic.getBaseTestInfo() != null) {
            mTopic.getBaseTestInfo().setIsFav(1);
        }
        //更新数据库
        m_TopicBll.updateFavState(mTopic.getId(), true);
    }

    public boolean getIsFav() {
        boolean isFav = false;
        // False unless the base info exists and holds exactly 1; any other stored value counts as
        // not favourite.
        if(mTopic != null && mTopic.getBaseTestInfo() != null){
            if(mTopic.getBaseTestInfo().getIsFav() == 1){
                isFav = true;
            }else {
                isFav = false;
            }
        }
        return isFav;
    }

    public TopicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TopicFragment.
     */
    public static TopicFragment newInstance(Topic param1, String param2) {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        // The topic goes into the arguments Bundle, which the fragment manager keeps and hands
        // back if it recreates this fragment.
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mTopic stays null, and onCreateView would then fail when it reads the
        // topic.
        if (getArguments() != null) {
            mTopic = (Topic) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        m_TopicBll = new TopicBll(getContext(), GlobalDataCache.getDBName());
    }

    /**
     * INVISIBLE keeps the block's space, so the page does not reflow when the explanation is
     * toggled.
     */
    public void setLayoutDetailedShowState(boolean isShow) {
        if (isShow) {
            viewHolder.linearLayoutDetailed.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linearLayoutDetailed.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // == == == == == == == 基本流程：重载onCreateView方法，然后把view添加到Fragment中去 == == == == == == ==

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,//XML布局加载
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);

        // 保存管理页面
        viewHolder = new ViewHolder();
        viewHolder.linearLayoutTopic = (LinearLayout) view.findViewById(R.id.linearLayoutTopic);
        viewHolder.linearLayoutAnswer = (LinearLayout) view.findViewById(R.id.linearLayoutAnswer);
        viewHolder.linearLayoutDetailed = (LinearLayout) view.findViewById(R.id.linearLayoutDetailed);

        viewHolder.textViewAnswer = (TextView) view.findViewById(R.id.textViewAnswer);
        viewHolder.textViewExplain = (TextView) view.findViewById(R.id.textViewExplain);
        viewHolder.linearLayoutExplain = (LinearLayout) view.findViewById(R.id.linearLayoutExplain);

        // 加载TopicView，然后加入到页面中去
        viewHolder.topicView = TestViewFactory.createNewTopicView(mTopic, getContext());
        // The factory picks the view type for the topic; it is added to linearLayoutTopic, above
        // the answer and explanation blocks.
        viewHolder.linearLayoutTopic.addView(viewHolder.topicView);

        // 控制答案和详解的显示和填充
        String strExplain = ImageCache.ConvertStr(mTopic.getExplain());
        // The explanation goes through ImageCache.ConvertStr and is rendered as HTML, with its
        // images fetched by ExamImageGetter backed by ImageCache and sized from the text view's
        // width at this point.
        viewHolder.textViewExplain.setText(Html.fromHtml(strExplain,
                ExamImageGetter.getImageGetterInstance(ImageCache.getInstance(getContext()),
                        viewHolder.textViewExplain.getWidth(), 0), null));

        // The answer text comes from the topic view, so it follows however that view type states
        // its answer.
        viewHolder.textViewAnswer.setText(viewHolder.topicView.getTextAnswer());


        // An empty explanation hides its block but keeps its space; the text has already been set
        // above either way.
        if (mTopic.getExplain().equals("")) {
            viewHolder.linearLayoutExplain.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public TopicView getTopicView() {
        if(viewHolder != null){
            return viewHolder.topicView;
        }
        return null;
    }



    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Needs a created view; the activity goes through getTopicView instead, which returns null for
     * pages never created.
     */
    public TopicView.CheckAnswerResutl checkAnswer(){
        return viewHolder.topicView.checkAnswer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds the views found once in onCreateView, so later calls need no lookups.
     */
    static class ViewHolder {
        public TextView textViewExplain;
        public LinearLayout linearLayoutTopic;
        public LinearLayout linearLayoutAnswer;
        public LinearLayout linearLayoutDetailed;
        public LinearLayout linearLayoutExplain;
        public TopicView topicView;
        public TextView textViewAnswer;
    }
}
