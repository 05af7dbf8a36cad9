/*
 * Shows pairs of a question bank and a subject, one per row, with the bank name and subject name
 * taken from each SourceSubjectInfo. Rows are recycled through a ViewHolder kept in the row's tag,
 * and a click anywhere on a row's root view is passed to the registered
 * OnClickSourceSubjectListener with that row's item.
 */
package com.ralretra.examasys.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.molectron.SourceSubjectInfo;

import java.util.List;

/**
 * 数据来源和科目 适配器
 */
public class SourceSubjectAdapter extends BaseAdapter {
    Context m_context;
    private LayoutInflater inflater;
    List<SourceSubjectInfo> dataS;

    public SourceSubjectAdapter(Context context, List<SourceSubjectInfo> dataS) {
        m_context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataS = dataS;
    }

    @Override
    public int getCount() {
        return dataS.size();
    }

    @Override
    public SourceSubjectInfo getItem(int position) {
        return dataS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, not values taken from the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SourceSubjectInfo sourceSubjectInfo = getItem(position);
        //  视图对象，缓存该对象可以优化listview
        ViewHolder holder = null;
        // Widgets are looked up only when a new row is inflated; a recycled row gives back its
        // holder through getTag.
        if (convertView == null) {
            //holder最大作用就是缓存，减少查询视图的时间
            holder = new ViewHolder();
            //使用布局加载器获取item布局所对应的view对象
            convertView = inflater.inflate(R.layout.item_source_subject, null);
            //获取控件对象。缓存到holder中
            holder.relativeLayoutRoot = convertView.findViewById(R.id.relativeLayoutRoot);
            holder.textViewSource = (TextView) convertView.findViewById(R.id.textViewSource);
            holder.textViewSubject = (TextView) convertView.findViewById(R.id.textViewSubject);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setValue(holder, sourceSubjectInfo);
        return convertView;
    }

    private void setValue(final ViewHolder holder, final SourceSubjectInfo sourceSubjectInfo) {
        // Both getSourceInfo and getSubjectInfo are dereferenced directly, so each item needs both
        // parts set before it is shown.
        holder.textViewSource.setText(sourceSubjectInfo.getSourceInfo().getName());//题库名称
        holder.textViewSubject.setText(sourceSubjectInfo.getSubjectInfo().getName());//科目

        // The listener is set again on every bind so that a recycled row reports its current item.
        holder.relativeLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the rows are
                // drawn still receives clicks, and with none set a click does nothing.
                if(m_OnSourceSubjectClickListener != null){
                    m_OnSourceSubjectClickListener.onClick(sourceSubjectInfo);
                }
            }
        });
    }

    private OnClickSourceSubjectListener m_OnSourceSubjectClickListener = null;
    public void setOnClickSourceSubjectListener(OnClickSourceSubjectListener l){
        m_OnSourceSubjectClickListener = l;
    }

    /**
     * Callback for a chosen row; it receives the item bound to the clicked row.
     */
    public interface OnClickSourceSubjectListener{
        public void  onClick(SourceSubjectInfo sourceSubjectInfo);
    }

    /**
     * viewholder静态类
     *
     */
    static class ViewHolder  {
        public View relativeLayoutRoot;
        public TextView textViewSource;
        public TextView textViewSubject;
    }
}
