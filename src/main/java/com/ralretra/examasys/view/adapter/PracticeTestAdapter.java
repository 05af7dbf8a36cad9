/*
 * Backs a list of question types in which each row shows a type's name and a practice count that
 * four buttons step by 1 or 5. getView reuses recycled rows through the ViewHolder stored in the
 * row's tag, then setValue fills the row and rebinds the buttons to that row's current
 * StyleExtInfo. The count lives in the StyleExtInfo objects of the shared list, so the caller can
 * read the chosen counts back through getDataS after the user edits them.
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

public class PracticeTestAdapter extends BaseAdapter {
    Context m_context;
    private LayoutInflater inflater;
    List<StyleExtInfo> dataS;

    public PracticeTestAdapter(Context context, List<StyleExtInfo> dataS) {
        m_context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataS = dataS;
    }

    /**
     * Returns the same list the adapter edits in place, so each element carries the practice count
     * last set by the row buttons.
     */
    public List<StyleExtInfo> getDataS() {
        return dataS;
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
        // The row position is used as the id, so ids follow the list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StyleExtInfo styleExtInfo = getItem(position);
        //  视图对象，缓存该对象可以优化listview
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // widgets are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            //holder最大作用就是缓存，减少查询视图的时间
            holder = new ViewHolder();
            //使用布局加载器获取item布局所对应的view对象
            convertView = inflater.inflate(R.layout.item_practice_test, null);
            //获取控件对象。缓存到holder中
            holder.relativeLayoutRoot = convertView.findViewById(R.id.relativeLayoutRoot);
            holder.textViewTestType = (TextView) convertView.findViewById(R.id.textViewTestType);
            holder.textViewInput = (TextView) convertView.findViewById(R.id.textViewInput);
            holder.btnInc5 = (Button) convertView.findViewById(R.id.btnInc5);
            holder.btnInc1 = (Button) convertView.findViewById(R.id.btnInc1);
            holder.btnDec1 = (Button) convertView.findViewById(R.id.btnDec1);
            holder.btnDec5 = (Button) convertView.findViewById(R.id.btnDec5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // setValue runs for both fresh and recycled rows, so a recycled row is rebound to this
        // position's item instead of showing the previous one.
        setValue(holder, styleExtInfo);
        return convertView;
    }

    /**
     * Every click listener is replaced on each call and captures this item and holder, so a click
     * on a recycled row changes the item now shown rather than the one the row held before.
     */
    private void setValue(final ViewHolder holder, final StyleExtInfo styleExtInfo) {
        holder.textViewTestType.setText(styleExtInfo.getName());//类型
        // The count is clamped to 0..getTestCount() and kept, so a stored count of, say, 12 with a
        // test count of 10 becomes 10, the number shown and the one the buttons step from.
        int curCount = styleExtInfo.getPracticeCount();
        if(curCount > styleExtInfo.getTestCount()){
            curCount = styleExtInfo.getTestCount();
        }
        if(curCount < 0){
            curCount = 0;
        }
        styleExtInfo.setPracticeCount(curCount);
        holder.textViewInput.setText(String.valueOf(curCount));//本次数量
        holder.btnDec1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the stored count, which is the number shown.
                int curCount = styleExtInfo.getPracticeCount();
                // Only the floor of 0 is applied here; a count of 0 stays at 0 after the click.
                curCount--;
                if(curCount < 0){
                    curCount = 0;
                }
                styleExtInfo.setPracticeCount(curCount);
                holder.textViewInput.setText(String.valueOf(styleExtInfo.getPracticeCount()));//本次数量
            }
        });

        holder.btnDec5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curCount = styleExtInfo.getPracticeCount();
                // With a count of 3, subtracting 5 gives -2, which is floored to 0.
                curCount -= 5;
                if(curCount < 0){
                    curCount = 0;
                }
                styleExtInfo.setPracticeCount(curCount);
                holder.textViewInput.setText(String.valueOf(styleExtInfo.getPracticeCount()));//本次数量
            }
        });

        holder.btnInc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curCount = styleExtInfo.getPracticeCount();
                curCount++;
                // Only the upper bound applies here: with a test count of 10, a count of 10 stays
                // at 10.
                if(curCount > styleExtInfo.getTestCount()){
                    curCount = styleExtInfo.getTestCount();//设为最大值
                }
                styleExtInfo.setPracticeCount(curCount);
                holder.textViewInput.setText(String.valueOf(styleExtInfo.getPracticeCount()));//本次数量
            }
        });

        holder.btnInc5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curCount = styleExtInfo.getPracticeCount();
                // With a count of 8 and a test count of 10, adding 5 gives 13, cut back to 10; the
                // further cap of 999 acts only when the test count is above 999, so 997 + 5 = 1002
                // becomes 999.
                curCount += 5;
                if(curCount > styleExtInfo.getTestCount()){
                    curCount = styleExtInfo.getTestCount();//设为最大值
                }
                if(curCount > 999){
                    curCount = 999;
                }
                styleExtInfo.setPracticeCount(curCount);
                holder.textViewInput.setText(String.valueOf(styleExtInfo.getPracticeCount()));//本次数量
            }
        });
    }

    /**
     * viewholder静态类
     *
     */
    static class ViewHolder  {
        /**
         * Filled once per inflated row and kept in the row's tag.
         */
        public View relativeLayoutRoot;
        public TextView textViewTestType;
        public TextView textViewInput;
        public Button btnInc5;
        public Button btnInc1;
        public Button btnDec1;
        public Button btnDec5;
    }
}
