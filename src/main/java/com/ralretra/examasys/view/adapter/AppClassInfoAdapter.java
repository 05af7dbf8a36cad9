/*
 * Shows AppClassInfo items as a single-choice list. getView inflates or reuses an item_appinfo
 * row, keeps its views in a ViewHolder stored as the row's tag, and hands the row to setValue,
 * which sets the class name and the tick image. Tapping a row records that item's id and object as
 * the selection and calls notifyDataSetChanged, so every visible row is rebound and ticked only
 * where its id matches. getSelectData returns the last tapped item, or null before any tap.
 */
package com.ralretra.examasys.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.AppClassInfo;

import java.util.List;

public class AppClassInfoAdapter extends BaseAdapter {
	Context m_context;
	List<AppClassInfo> dataS;

	// 数据整理
	public void setDataS(List<AppClassInfo> data) {
		// Only the list reference is replaced; the selected id and object are kept, so a row in
		// the new list with the same id still shows the tick.
		this.dataS = data;
		this.notifyDataSetChanged();
	}

	// 构造方法
	public AppClassInfoAdapter(Context context, List<AppClassInfo> data) {
		m_context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataS = data;
	}

	// 界面处理
	private LayoutInflater inflater;

	// 选择项的编号
	private int m_CheckedID = -1;
	// 选择项的对象
	AppClassInfo m_appInfo = null;

	/**
	 * 获得选择项
	 * 
	 * @return 选择项的对象
	 */
	public AppClassInfo getSelectData() {
		return m_appInfo;
	}

	// 下面是 普通加载内容的方式
	// 数目
	@Override
	public int getCount() {
		// The list is read directly, so a null list passed in makes this throw.
		return dataS.size();
	}

	@Override
	public AppClassInfo getItem(int position) {
		return dataS.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppClassInfo appInfo = getItem(position);
		ViewHolder holder = null;
		// A recycled row brings its holder in the tag; a new row is inflated only when none is
		// offered.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_appinfo, null);
			holder.rootView = convertView;
			holder.imageViewChecked = (ImageView) convertView
					.findViewById(R.id.imageViewChecked);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textViewName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setValue(holder, appInfo);
		return convertView;
	}

	/**
	 * 具体显示内容
	 * 
	 * @param holder
	 * @param appInfo
	 */
	private void setValue(final ViewHolder holder, final AppClassInfo appInfo) {
		holder.textViewName.setText(appInfo.getClassName());
		// 设置选择
		holder.imageViewChecked.setBackgroundResource(R.drawable.no_tick);
		// The tick is cleared just above before this test, because a recycled row would otherwise
		// keep the tick of the item it last showed.
		if (appInfo.getId() == m_CheckedID) {
			holder.imageViewChecked.setBackgroundResource(R.drawable.tick);
		}

		// 设置选择
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row always reports the
				// item it currently shows.
				m_CheckedID = appInfo.getId();
				m_appInfo = appInfo;
				// 更新数据,刷新
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 数据保存类
	 * 
	 */
	static class ViewHolder {
		/**
		 * The whole row, which receives the selection tap.
		 */
		public View rootView;
		public ImageView imageViewChecked;
		public TextView textViewName;
	}
}
