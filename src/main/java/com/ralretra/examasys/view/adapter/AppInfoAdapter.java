/*
 * Shows AppExtInfo items as a single-choice list on the item_appinfo row. Each row shows the
 * item's name, with a marker added when its state is 1, and a tick image. Tapping a row records
 * that item's id and object as the selection and calls notifyDataSetChanged, so every visible row
 * is rebound and ticked only where its id matches. getSelectData returns the last tapped item, or
 * null before any tap. A single OnClickSourceSubjectListener can also be stored through its
 * setter.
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
import com.ralretra.examasys.bean.AppExtInfo;
import com.ralretra.examasys.bean.molectron.SourceSubjectInfo;

import java.util.List;

public class AppInfoAdapter extends BaseAdapter {
	Context m_context;
	List<AppExtInfo> dataS;

	// 数据整理
	public void setDataS(List<AppExtInfo> data) {
		// Swapping the list keeps the selected id, so a same-id item in the new data stays ticked.
		this.dataS = data;
		this.notifyDataSetChanged();
	}

	// 构造方法
	public AppInfoAdapter(Context context, List<AppExtInfo> data) {
		m_context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataS = data;
	}

	// 界面处理
	private LayoutInflater inflater;

	// 监听 科目
	private OnClickSourceSubjectListener m_OnSourceSubjectClickListener = null;

	public void setOnClickSourceSubjectListener(
			OnClickSourceSubjectListener l) {
		m_OnSourceSubjectClickListener = l;
	}

	// 选择项的编号
	private int m_CheckedID = -1;
	// 选择项的对象
	AppExtInfo m_appInfo = null;

	/**
	 * 获得选择项
	 * 
	 * @return 选择项的对象
	 */
	public AppExtInfo getSelectData() {
		return m_appInfo;
	}

	// 下面是 普通加载内容的方式
	// 数目
	@Override
	public int getCount() {
		// A null list from the constructor or setDataS makes this throw.
		return dataS.size();
	}

	@Override
	public AppExtInfo getItem(int position) {
		return dataS.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppExtInfo appInfo = getItem(position);
		ViewHolder holder = null;
		// Inflation happens only for a new row; a recycled one reuses the holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so layout parameters on the XML root are not applied.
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
	private void setValue(final ViewHolder holder, final AppExtInfo appInfo) {
		String name = appInfo.getcName();
		// 下载完成的提示
		if (appInfo.getState() == 1) {
			// Only state 1 adds the marker, e.g. a name "A" is shown as "A【已下载】"; any other state
			// shows the bare name.
			name = name + "【已下载】";
		}
		holder.textViewName.setText(name);
		// 设置选择
		holder.imageViewChecked.setBackgroundResource(R.drawable.no_tick);
		// The tick is cleared first so a recycled row does not keep an earlier item's tick.
		if (appInfo.getId() == m_CheckedID) {
			holder.imageViewChecked.setBackgroundResource(R.drawable.tick);
		}

		// 设置选择
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the item bound when this listener was set; each bind sets a new listener,
				// so the tapped row's current item is chosen.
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
		public View rootView;
		public ImageView imageViewChecked;
		public TextView textViewName;
	}

	 /**
	  * Callback that receives a SourceSubjectInfo; the adapter keeps at most one, replaced by each
	  * call to setOnClickSourceSubjectListener.
	  */
	 public  interface OnClickSourceSubjectListener{
		 void onClick(SourceSubjectInfo ssInfo);
	 }
}
