/*
 * Shows a flat list of ChapterExtInfo rows on the item_detail_chapter layout, with name,
 * completion rate, question count, accuracy and favourite count. getView inflates or reuses a row,
 * caches its views in a ViewHolder tag and lets setValue fill them. The exercise button is
 * coloured red or grey by the chapter's test-use state. A separate click listener field shows, in
 * a long toast, the name of a ChapterInfo stored as a clicked view's tag.
 */
package com.ralretra.examasys.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.ChapterExtInfo;
import com.ralretra.examasys.bean.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailChapterAdapter extends BaseAdapter {
	Context m_context;
	/**
	 * The empty starting list is replaced by the constructor argument at once.
	 */
	List<ChapterExtInfo> mapDataS = new ArrayList<ChapterExtInfo>();

	// 数据整理
	public void setDataSourse(List<ChapterExtInfo> dataS) {
		// Replaces the list reference and redraws; a null list would make getCount throw.
		this.mapDataS = dataS;
		this.notifyDataSetChanged();
	}

	// 构造方法
	public DetailChapterAdapter(Context context, List<ChapterExtInfo> dataS) {
		m_context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mapDataS = dataS;
	}

	// 界面处理
	private LayoutInflater inflater;

	// 下面是 普通加载内容的方式
	// 数目
	@Override
	public int getCount() {
		return mapDataS.size();
	}

	@Override
	public ChapterExtInfo getItem(int position) {
		return mapDataS.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChapterExtInfo chapterInfo = getItem(position);
		ViewHolder holder = null;
		// A recycled row keeps its holder in the tag; inflation happens only for a new row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_detail_chapter, null);
			holder.textViewChapterName = (TextView) convertView
					.findViewById(R.id.textViewChapterName);
			holder.textViewFinishingRate = (TextView) convertView
					.findViewById(R.id.textViewFinishingRate);
			holder.textViewAllCount = (TextView) convertView
					.findViewById(R.id.textViewAllCount);
			holder.textViewAccuracy = (TextView) convertView
					.findViewById(R.id.textViewAccuracy);
			holder.textViewFavCount = (TextView) convertView
					.findViewById(R.id.textViewFavCount);
			holder.btnExercise = (Button) convertView
					.findViewById(R.id.btnExercise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setValue(holder, chapterInfo);
		return convertView;
	}

	/**
	 * 具体显示内容
	 * 
	 * @param holder
	 * @param chapterInfo
	 */
	private void setValue(final ViewHolder holder,
			final ChapterExtInfo chapterInfo) {
		// 正确率
		float accuracy = (float) (chapterInfo.getRightCount() * 100) / chapterInfo.getAllCount();
		// 完成进度
		float finishingRate = (float) (chapterInfo.getDoingCount() * 100)
				/ chapterInfo.getAllCount();
		// Both rates are count * 100 / all count as floats, e.g. 30 done of 120 gives "25.00%",
		// and 90 right of 120 gives "75.00%". An all count of 0 gives NaN or Infinity, since the
		// division is in float.
		String strAccuracy = String.format("%2.2f%%", accuracy);
		String strFinishingRate = String.format("%2.2f%%", finishingRate);

		holder.textViewChapterName.setText(chapterInfo.getName());
		holder.textViewFinishingRate.setText(strFinishingRate);
		holder.textViewAllCount.setText(String.valueOf(chapterInfo
				.getAllCount()));
		holder.textViewAccuracy.setText(strAccuracy);
		holder.textViewFavCount.setText(String.valueOf(chapterInfo
				.getFavCount()));
		// 判断是否可以使用
		if(chapterInfo.getTestUseState())
		{
			// Colour depends only on the test-use state here: red when true, grey when false;
			// trial mode is not consulted.
			holder.btnExercise.setBackgroundResource(R.drawable.btn_s_red);
		}
		else{
			holder.btnExercise.setBackgroundResource(R.drawable.btn_s_grey);
		}
	}

	/**
	 * 数据保存类
	 * 
	 */
	static class ViewHolder {
		public TextView textViewChapterName;
		public TextView textViewFinishingRate;
		public TextView textViewAllCount;
		public TextView textViewAccuracy;
		public TextView textViewFavCount;
		public Button btnExercise;
	}

	// 数据显示结束
	// =================================点击事件开始=================================
	View.OnClickListener m_OnClickListenerChapter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views without a tag are ignored; a tag is cast to ChapterInfo, so a tag of another
			// type would throw.
			if (v.getTag() != null) {
				ChapterInfo cptInfo = (ChapterInfo) v.getTag();
				Toast.makeText(m_context, cptInfo.getName(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	// =================================点击事件结束=================================
}
