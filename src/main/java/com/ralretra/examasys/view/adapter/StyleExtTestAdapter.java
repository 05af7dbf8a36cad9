/*
 * Lists question types with their name and question count, each row with an exercise button whose
 * click is forwarded to the registered OnClickExerciseListener with that row's StyleExtInfo.
 * updateData swaps in a new list and asks the attached view to redraw, and rows are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.ralretra.examasys.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.StyleExtInfo;

import java.util.List;

public class StyleExtTestAdapter extends BaseAdapter {
    Context m_context;
    private LayoutInflater inflater;
    List<StyleExtInfo> dataS;

    public StyleExtTestAdapter(Context context, List<StyleExtInfo> dataS) {
        m_context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataS = dataS;
    }

    /**
     * The list reference is replaced, not copied into, and notifyDataSetChanged makes the view
     * call getCount and getView again for the new items.
     */
    public void updateData(List<StyleExtInfo> dataS){
        this.dataS = dataS;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return dataS.size();
    }

    @Override
    public StyleExtInfo getItem(int position) {
        return dataS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the row position, the id comes from the item itself, so it stays with an item
        // when the list order changes.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StyleExtInfo styleExtInfo = getItem(position);
        //  视图对象，缓存该对象可以优化listview
        ViewHolder holder = null;
        // A new row is inflated and its three widgets cached only when no recycled row is passed
        // in.
        if (convertView == null) {
            //holder最大作用就是缓存，减少查询视图的时间
            holder = new ViewHolder();
            //使用布局加载器获取item布局所对应的view对象
            convertView = inflater.inflate(R.layout.item_style_exercise, null);
            //获取控件对象。缓存到holder中
            holder.btnExercise = (Button) convertView.findViewById(R.id.btnExercise);
            holder.textViewCount = (TextView) convertView.findViewById(R.id.textViewCount);
            holder.textViewStyleName = (TextView) convertView.findViewById(R.id.textViewStyleName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setValue(holder, styleExtInfo);
        return convertView;
    }

    private void setValue(final ViewHolder holder, final StyleExtInfo styleExtInfo) {
        holder.textViewCount.setText(String.valueOf(styleExtInfo.getTestCount()));
        // String.valueOf turns a null name into the text "null" instead of throwing.
        holder.textViewStyleName.setText(String.valueOf(styleExtInfo.getName()));
        holder.btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so with no listener set the button does nothing.
                if(m_OnClickExerciseListener != null){
                    m_OnClickExerciseListener.onClick(styleExtInfo);
                }
            }
        });
    }

    private OnClickExerciseListener m_OnClickExerciseListener = null;
    public void setOnClickExerciseListener(OnClickExerciseListener l){
        m_OnClickExerciseListener = l;
    }

    public interface OnClickExerciseListener{
        public void  onClick(StyleExtInfo data);
    }
    /**
     * viewholder静态类
     *
     */
    static class ViewHolder  {
        public TextView textViewStyleName;
        public TextView textViewCount;
        public Button btnExercise;
    }
}
