/*
 * Lays chapters out as a grid, four per row. The constructor groups the flat ChapterInfo list into
 * sublists of at most four. getView binds one sublist to a row of four buttons, and setValue fills
 * the buttons in order and hides the spare ones. Each shown button carries its chapter as its tag,
 * and a tap shows that chapter's name in a long toast.
 */
package com.ralretra.examasys.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiColChapterAdapter extends BaseAdapter {
	Context m_context;
	List<List<ChapterInfo>> mapDataS = new ArrayList<List<ChapterInfo>>();

	// 构造方法
	public MultiColChapterAdapter(Context context, List<ChapterInfo> dataS) {
		m_context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mapDataS = convertData(dataS);
	}

	/**
	 * 整理数据
	 * 
	 * @param dataS
	 * @return 每行四个章节的分组
	 */
	private List<List<ChapterInfo>> convertData(List<ChapterInfo> dataS) {
		// Starts a new sublist every fourth index, e.g. 10 chapters give rows of 4, 4 and 2; an
		// empty input gives no rows.
		List<List<ChapterInfo>> mapData = new ArrayList<List<ChapterInfo>>();
		List<ChapterInfo> sub = new ArrayList<ChapterInfo>();
		for (int i = 0; i < dataS.size(); i++) {
			int currid = i % 4;
			if (currid == 0) {
				sub = new ArrayList<ChapterInfo>();
				mapData.add(sub);
			}
			sub.add(dataS.get(i));
		}
		return mapData;
	}

	// 界面处理
	private LayoutInflater inflater;

	// 下面是 普通加载内容的方式
	// 数目
	@Override
	public int getCount() {
		// The count is the number of rows, not chapters.
		return mapDataS.size();
	}

	@Override
	public List<ChapterInfo> getItem(int position) {
		return mapDataS.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the rows change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ChapterInfo> lstData = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_multicol_chapter,
					null);
			holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
			holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
			holder.btn3 = (Button) convertView.findViewById(R.id.btn3);
			holder.btn4 = (Button) convertView.findViewById(R.id.btn4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setValue(holder, lstData);
		return convertView;
	}

	/**
	 * 具体显示内容
	 * 
	 * @param holder
	 * @param lstData
	 */
	private void setValue(final ViewHolder holder,
			final List<ChapterInfo> lstData) {
		// 循环设置每个按钮
		List<Button> lstBtn = new ArrayList<Button>();
		lstBtn.add(holder.btn1);
		lstBtn.add(holder.btn2);
		lstBtn.add(holder.btn3);
		lstBtn.add(holder.btn4);
		int i = 0;
		// Stops at the shorter of the row data and the four buttons, so a short last row fills
		// only its first buttons.
		for (; i < lstData.size() && i < lstBtn.size(); i++) {
			// The tag carries the chapter that the shared click listener reads back.
			lstBtn.get(i).setTag(lstData.get(i));
			lstBtn.get(i).setVisibility(View.VISIBLE);
			lstBtn.get(i).setText(lstData.get(i).getName());
			lstBtn.get(i).setOnClickListener(m_OnClickListenerChapter);
		}

		// 不显示的
		for (int j = i; j < lstBtn.size(); j++) {
			// INVISIBLE keeps each button's space so the columns stay aligned; rows are set
			// visible again on rebind, so recycled rows recover.
			lstBtn.get(j).setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 数据保存类
	 * 
	 */
	static class ViewHolder {
		public Button btn1;
		public Button btn2;
		public Button btn3;
		public Button btn4;
	}

	// 数据显示结束
	// =================================点击事件开始=================================
	View.OnClickListener m_OnClickListenerChapter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A button without a tag does nothing on tap.
			if (v.getTag() != null) {
				ChapterInfo cptInfo = (ChapterInfo) v.getTag();
				Toast.makeText(m_context, cptInfo.getName(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	// =================================点击事件结束=================================
}
