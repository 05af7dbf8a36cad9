/*
 * Drives an expandable list whose groups are SourceSubjectInfo pairs and whose children are the
 * ChapterExtInfo rows of each pair. Child lists are loaded lazily from DataStorageBll, using the
 * database name from GlobalDataCache, and cached in dataSubS under a "sourceId-subjectId" key.
 * getChildrenCount, getChild and the handler each check that cache before querying, so each key is
 * queried at most once. downList records a per-group load state that the handler uses to preload
 * groups one after another, and getChildrenCount also updates it. Each child row shows chapter
 * statistics and an exercise button that forwards its chapter to the stored
 * OnClickExerciseListener.
 */
package com.ralretra.examasys.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.bean.ChapterExtInfo;
import com.ralretra.examasys.bean.molectron.SourceSubjectInfo;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ChapterExpandableListAdapter extends BaseExpandableListAdapter {
	Context m_context;
	// 目录章节
	List<SourceSubjectInfo> dataGS;
	/**
	 * Keyed "sourceId-subjectId", e.g. source 3 and subject 7 give "3-7"; groups with the same
	 * pair share one entry. Hashtable rejects null values, so a null list from the query would
	 * throw at put.
	 */
	Map<String, List<ChapterExtInfo>> dataSubS = new Hashtable<String, List<ChapterExtInfo>>();

	public ChapterExpandableListAdapter(Context context,
			List<SourceSubjectInfo> data) {
		m_context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataGS = data;

		// Sized from the group list given here; the handler checks indexes against both this
		// length and dataGS.size().
		downList = new int[data.size()];

		// 默认是 没有下载
		for (int i = 0; i < dataGS.size(); i++) {
			downList[i] = DOWN_STATE_NOT;
		}
	}

	// 界面处理
	private LayoutInflater inflater;

	@Override
	public int getGroupCount() {
		return dataGS.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 通过数据库获得
		SourceSubjectInfo sourceSubjectInfo = getGroup(groupPosition);
		String subKey = sourceSubjectInfo.getSourceInfo().getId() + "-"
				+ sourceSubjectInfo.getSubjectInfo().getId();
		// The first call for a group queries the database on the calling thread and caches the
		// list; later calls read the cache. The state goes to loading and then, through finally,
		// to done even if the query throws, so the handler never retries that group.
		if (!dataSubS.containsKey(subKey)) {
			// 首次加载的状态
			downList[groupPosition] = DOWN_STATE_ING;
			try {
				// 查询 数据
				DataStorageBll dsBll = new DataStorageBll(m_context,
						GlobalDataCache.getDBName());
				List<ChapterExtInfo> lstData = dsBll.getChapterExtInfo(
						sourceSubjectInfo.getSourceInfo().getId(),
						sourceSubjectInfo.getSubjectInfo().getId());
				// 保存加载的数据
				dataSubS.put(subKey, lstData);
			} finally {
				downList[groupPosition] = DOWN_STATE_ED;
			}
		}
		// The cached list itself decides the count; a group with no chapters gives 0.
		return dataSubS.get(subKey).size();
	}

	@Override
	public SourceSubjectInfo getGroup(int groupPosition) {
		return dataGS.get(groupPosition);
	}

	@Override
	public ChapterExtInfo getChild(int groupPosition, int childPosition) {
		// 通过数据库获得
		SourceSubjectInfo sourceSubjectInfo = getGroup(groupPosition);
		String subKey = sourceSubjectInfo.getSourceInfo().getId() + "-"
				+ sourceSubjectInfo.getSubjectInfo().getId();
		// Loads the same way as getChildrenCount but leaves downList untouched.
		if (!dataSubS.containsKey(subKey)) {
			// 查询 数据
			DataStorageBll dsBll = new DataStorageBll(m_context,
					GlobalDataCache.getDBName());
			List<ChapterExtInfo> lstData = dsBll.getChapterExtInfo(
					sourceSubjectInfo.getSourceInfo().getId(),
					sourceSubjectInfo.getSubjectInfo().getId());
			// 保存加载的数据
			dataSubS.put(subKey, lstData);
		}
		List<ChapterExtInfo> lstChapterExtInfo = dataSubS.get(subKey);
		// A childPosition outside the cached list makes List.get throw.
		return lstChapterExtInfo.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child's position; hasStableIds reports false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 得到对象
		final SourceSubjectInfo sourceSubjectInfo = getGroup(groupPosition);
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_group_detail_chapter,
					null);
			holder.textViewSource = (TextView) convertView
					.findViewById(R.id.textViewSource);
			holder.textViewSubject = (TextView) convertView
					.findViewById(R.id.textViewSubject);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		setGroupValue(holder, sourceSubjectInfo, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChapterExtInfo chapterInfo = getChild(groupPosition,
				childPosition);
		ViewHolder holder = null;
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
		setChildView(holder, chapterInfo);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means rows are not selectable; taps are handled by the exercise button's
		// own listener.
		return false;
	}

	/**
	 * 设置组的显示内容
	 * 
	 * @param holder
	 * @param sourceSubjectInfo
	 * @param isExpanded
	 */
	private void setGroupValue(GroupViewHolder holder,
			SourceSubjectInfo sourceSubjectInfo, boolean isExpanded) {
		holder.textViewSubject.setText(sourceSubjectInfo.getSubjectInfo()
				.getName());
		holder.textViewSource.setText(sourceSubjectInfo.getSourceInfo()
				.getName());
		// The arrow image follows the expanded flag passed in by the list on each bind.
		if (isExpanded) {
			holder.imageView1.setBackgroundResource(R.drawable.group_up);
		} else {
			holder.imageView1.setBackgroundResource(R.drawable.group_down);
		}
	}

	/**
	 * 设置子节点的显示信息
	 * 
	 * @param holder
	 * @param chapterInfo
	 */
	private void setChildView(ViewHolder holder,
			final ChapterExtInfo chapterInfo) {
		// 正确率
		float accuracy = (float) (chapterInfo.getRightCount() * 100)
				/ chapterInfo.getAllCount();
		// 完成进度
		float finishingRate = (float) (chapterInfo.getDoingCount() * 100)
				/ chapterInfo.getAllCount();
		// Both rates are count * 100 / all count as floats, e.g. 45 right of 60 gives "75.00%",
		// and 30 done of 60 gives "50.00%". With an all count of 0 the float division yields NaN
		// or Infinity rather than throwing.
		String strAccuracy = String.format("%2.2f%%", accuracy);
		String strFinishingRate = String.format("%2.2f%%", finishingRate);

		holder.textViewChapterName.setText(chapterInfo.getName());
		holder.textViewFinishingRate.setText(strFinishingRate);
		holder.textViewAllCount.setText(String.valueOf(chapterInfo
				.getAllCount()));
		holder.textViewAccuracy.setText(strAccuracy);
		holder.textViewFavCount.setText(String.valueOf(chapterInfo
				.getFavCount()));

		// 体验版本需要判断
		if (GlobalDataCache.getIsTrial()) {
			// 判断是否可以使用
			if (!chapterInfo.getTestUseState()) {
				// In trial mode a chapter whose test-use state is false gets the grey button,
				// otherwise red; outside trial mode every chapter gets red. The click listener
				// below is set in all cases, so grey buttons still reach the listener.
				holder.btnExercise.setBackgroundResource(R.drawable.btn_s_grey);
			} else {
				holder.btnExercise.setBackgroundResource(R.drawable.btn_s_red);
			}
		}
		else{
			holder.btnExercise.setBackgroundResource(R.drawable.btn_s_red);
		}
		// 设置点击按钮的方式
		holder.btnExercise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after rows were bound still
				// applies; with none set the tap does nothing.
				if (m_OnClickExerciseListener != null) {
					m_OnClickExerciseListener.onClick(chapterInfo);
				}
			}
		});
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

	/**
	 * 组数据
	 * 
	 */
	static class GroupViewHolder {
		TextView textViewSource;
		TextView textViewSubject;
		ImageView imageView1;
	}

	// 事件监听 （点击练习）
	private OnClickExerciseListener m_OnClickExerciseListener = null;

	public void setOnClickExerciseListener(OnClickExerciseListener l) {
		m_OnClickExerciseListener = l;
	}

	/**
	 * Receives the chapter of the tapped exercise button; at most one is held, replaced by each
	 * call to setOnClickExerciseListener.
	 */
	public interface OnClickExerciseListener {
		void onClick(ChapterExtInfo cptInfo);
	}

	// 数据的下载状态
	private final int DOWN_STATE_NOT = 1;// 未下载
	private final int DOWN_STATE_ING = 2;// 下载中
	private final int DOWN_STATE_ED = 3;// 下载完成

	/**
	 * Message code the handler reacts to; arg1 carries the group index.
	 */
	private final int What_GetChildrenData = 10001;// 获取数据
	// 每个节点的 数据的下载状态
	int[] downList;

	/**
	 * Bound to the looper of the thread that builds the adapter. A What_GetChildrenData message
	 * loads group arg1 if its state is still not-loaded, then queues the same message for arg1 +
	 * 1, so a chain started at 0 visits every group in turn.
	 */
	private Handler handlerOKUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case What_GetChildrenData:
				// 开始获取数据
				int groupPosition = msg.arg1;
				// This bounds check is what ends the chain: once the index reaches the group
				// count, no further message is sent.
				if (groupPosition < dataGS.size()
						&& groupPosition < downList.length) {
					// 如果数据未加载
					if (downList[groupPosition] == DOWN_STATE_NOT) {
						// 准备加载
						downList[groupPosition] = DOWN_STATE_ING;
						try {
							// 获得组信息
							// 通过数据库获得
							SourceSubjectInfo sourceSubjectInfo = getGroup(groupPosition);
							String subKey = sourceSubjectInfo.getSourceInfo().getId()
									+ "-" + sourceSubjectInfo.getSubjectInfo().getId();
							if (!dataSubS.containsKey(subKey)) {
								// 查询 数据
								DataStorageBll dsBll = new DataStorageBll(
										m_context, GlobalDataCache.getDBName());
								List<ChapterExtInfo> lstData = dsBll
										.getChapterExtInfo(
												sourceSubjectInfo.getSourceInfo()
														.getId(), sourceSubjectInfo
														.getSubjectInfo().getId());
								// 保存加载的数据
								dataSubS.put(subKey, lstData);
							}
						} finally {
							// Set to done even when the query throws, so the chain still moves on.
							downList[groupPosition] = DOWN_STATE_ED;
						}
					}

					// 继续发送消息
					Message msgSub = new Message();
					msgSub.what = What_GetChildrenData;
					msgSub.arg1 = msg.arg1 + 1;
					// Queuing instead of recursing lets each group load in its own handler turn,
					// with other queued UI work able to run between them.
					handlerOKUI.sendMessage(msgSub);
				}
				break;
			}
		}
	};
}
