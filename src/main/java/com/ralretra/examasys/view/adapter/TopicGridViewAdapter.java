/*
 * Fills a grid of numbered cells, one per TopicFragment, and colours each cell by the answer state
 * of that fragment's TopicView. Each bind in setValue also records the cell's number in an OK or
 * wrong list and reports both list sizes through onChangeCount, so the counts follow the cells as
 * they are drawn. A click on a cell's number passes its TopicView, which may be null, to the
 * registered OnClickTopicListener.
 */
package com.ralretra.examasys.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.TopicFragment;
import com.ralretra.examasys.view.testview.TopicView;

import java.util.ArrayList;
import java.util.List;

public class TopicGridViewAdapter extends BaseAdapter {
    Context m_context;
    List<TopicFragment> m_dataS;
    private LayoutInflater inflater;
    public TopicGridViewAdapter(Context context, List<TopicFragment> dataS) {
        m_context = context;
        m_dataS = dataS;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return m_dataS.size();
    }

    @Override
    public TopicView getItem(int position) {
        // The TopicView comes from the fragment and can be null; setValue handles that case.
        return m_dataS.get(position).getTopicView();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicView aTopicView = getItem(position);
        //  视图对象，缓存该对象可以优化listview
        ViewHolder holder = null;
        if (convertView == null) {
            //holder最大作用就是缓存，减少查询视图的时间
            holder = new ViewHolder();
            //使用布局加载器获取item布局所对应的view对象
            convertView = inflater.inflate(R.layout.item_topic, null);
            //获取控件对象。缓存到holder中
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setValue(holder, aTopicView, position);
        return convertView;
    }

    private void setValue(final ViewHolder holder, final TopicView aTopicView, int position) {
        // Cells are numbered from 1, so position 0 shows "1"; this text is also the key in the OK
        // and wrong lists.
        final String title = String.valueOf(position+1);
        holder.textViewTitle.setText(title);
        holder.textViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_OnClickTopicListener != null){
                    m_OnClickTopicListener.onClick(aTopicView);
                }
            }
        });
        // A null TopicView gets the same background and list removal as an unanswered topic.
        if(aTopicView != null) {
            TopicView.CheckAnswerResutl result = aTopicView.checkAnswer();
            // For example, if cell "1" checks Right, "1" is added to the OK list and dropped from
            // the wrong list, and with nothing else recorded the listener gets onChangeCount(1,
            // 0).
            if (result == TopicView.CheckAnswerResutl.Right) {
                holder.textViewTitle.setBackgroundResource(R.drawable.t_s_g1);
                addOKTopic(title);
            } else if (result == TopicView.CheckAnswerResutl.Error) {
                holder.textViewTitle.setBackgroundResource(R.drawable.t_s_g3);
                addWrongTopic(title);
            } else {
                holder.textViewTitle.setBackgroundResource(R.drawable.t_s_g4);
                delOkWrongTopic(title);
            }
        } else{
            holder.textViewTitle.setBackgroundResource(R.drawable.t_s_g4);
            delOkWrongTopic(title);
        }
    }

    private void addOKTopic(String title){
        // indexOf compares strings by equals, so the same number is never added twice; remove is
        // given the int index, which removes that entry rather than searching for an object.
        int iOk = m_lstOK.indexOf(title);
        int iWrong = m_lstWrong.indexOf(title);
        if(iOk < 0){
            m_lstOK.add(title);
        }
        if(iWrong >= 0){
            m_lstWrong.remove(iWrong);
        }
        // The counts are reported on every bind, even when neither list changed.
        if(m_OnClickTopicListener != null){
            m_OnClickTopicListener.onChangeCount(m_lstOK.size(), m_lstWrong.size());
        }
    }

    private void addWrongTopic(String title){
        int iOk = m_lstOK.indexOf(title);
        int iWrong = m_lstWrong.indexOf(title);
        if(iOk >= 0){
            m_lstOK.remove(iOk);
        }
        if(iWrong < 0){
            m_lstWrong.add(title);
        }
        if(m_OnClickTopicListener != null){
            m_OnClickTopicListener.onChangeCount(m_lstOK.size(), m_lstWrong.size());
        }
    }

    /**
     * Clears the cell from both lists, so a cell whose check is neither Right nor Error counts in
     * neither total.
     */
    private void delOkWrongTopic(String title){
        int iOk = m_lstOK.indexOf(title);
        int iWrong = m_lstWrong.indexOf(title);
        if(iOk >= 0){
            m_lstOK.remove(iOk);
        }
        if(iWrong >= 0){
            m_lstWrong.remove(iWrong);
        }
        if(m_OnClickTopicListener != null){
            m_OnClickTopicListener.onChangeCount(m_lstOK.size(), m_lstWrong.size());
        }
    }

    /**
     * Hold the cell numbers currently counted as right and as wrong; they change only as cells are
     * bound, so cells never drawn are not counted.
     */
    List<String> m_lstOK = new ArrayList<>();
    List<String> m_lstWrong = new ArrayList<>();

    private OnClickTopicListener m_OnClickTopicListener = null;
    public void setOnClickTopicListener(OnClickTopicListener l){
        m_OnClickTopicListener = l;
    }

    /**
     * onClick receives the clicked cell's TopicView; onChangeCount receives the sizes of the OK
     * and wrong lists after each bind.
     */
    public interface OnClickTopicListener{
        public void  onClick(TopicView data);
        public void  onChangeCount(int okCount, int wrongCount);
    }

    /**
     * viewholder静态类
     */
    static class ViewHolder  {
        public TextView textViewTitle;
    }
}
