/*
 * Shows a popup with a grid of topics, backed by a TopicGridViewAdapter over the given fragment
 * list, plus right and wrong counters that start at 0. The adapter reports two events: a tapped
 * topic is passed to the caller's listener and the popup then closes, and a count change rewrites
 * both counters. showMenu and showMenuOnCentre toggle the window, closing it if it is already
 * open.
 */
package com.ralretra.examasys.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretra.examasys.R;
import com.ralretra.examasys.TopicFragment;
import com.ralretra.examasys.view.adapter.TopicGridViewAdapter;
import com.ralretra.examasys.view.testview.TopicView;

import java.util.List;

public class TopicNavigationPopWindow {
	public interface OnClickTopicListener {
		public void onClick(TopicView aTopicView);

	}

	private Context m_context;
	private LayoutInflater inflater;
	private final PopupWindow popupWindow;
	private OnClickTopicListener m_OnClickTopicListener = null;
	private GridView gridViewTopic;

	TopicGridViewAdapter m_TopicGridViewAdapter;

	private TextView textViewRightCount;
	private TextView textViewWrongCount;

	public TopicNavigationPopWindow(Context context, List<TopicFragment> lstData) {
		super();
		this.m_context = context;
		// 引入menu的布局文件
		inflater = (LayoutInflater) this.m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.view_topic_navigation, null);

		gridViewTopic = (GridView) convertView.findViewById(R.id.gridViewTopic);
		textViewRightCount=(TextView) convertView.findViewById(R.id.textViewRightCount);
		textViewWrongCount=(TextView) convertView.findViewById(R.id.textViewWrongCount);
		textViewRightCount.setText("0");
		textViewWrongCount.setText("0");

		m_TopicGridViewAdapter = new TopicGridViewAdapter(m_context, lstData);
		gridViewTopic.setAdapter(m_TopicGridViewAdapter);

		// The callback reads popupWindow only when a topic is tapped, and by then the constructor
		// below has already assigned it.
		m_TopicGridViewAdapter.setOnClickTopicListener(new TopicGridViewAdapter.OnClickTopicListener() {

			@Override
			public void onClick(TopicView aTopicView) {
				// The listener is optional; the popup is dismissed whether or not one is set.
				if (m_OnClickTopicListener != null) {
					m_OnClickTopicListener.onClick(aTopicView);
				}
				popupWindow.dismiss();
			}

			@Override
			public void onChangeCount(int okCount,int wrongCount) {
				textViewRightCount.setText(String.valueOf(okCount));
				textViewWrongCount.setText(String.valueOf(wrongCount));
			}
		});

		popupWindow = new PopupWindow(convertView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

		// 设置popupwindow透明
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击menu以外其他地方以及返回键时。popupwindow消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void setOnClickTopicListener(OnClickTopicListener l) {
		this.m_OnClickTopicListener = l;
	}

	public PopupWindow getMenu() {
		return popupWindow;
	}

	/**
	 * 关闭menu
	 */
	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void showMenu(View v) {
		// 如果当前状态为显示
		if (popupWindow.isShowing()) {
			// 隐藏menu

			popupWindow.dismiss();
		}
		// 显示menu
		else {
			int[] location = new int[2];
			v.getLocationOnScreen(location);

			// This uses the same placement as SimplePopMenu: with an anchor 80 px tall, an offset
			// of -140 lifts the popup's top to 60 px above the anchor's top.
			int offsetY = -v.getHeight() - 60;
			popupWindow.showAsDropDown(v, 0, offsetY);
		}
	}

	public void showMenuOnCentre(View v) {
		// 如果当前状态为显示
		if (popupWindow.isShowing()) {
			// 隐藏menu

			popupWindow.dismiss();
		}
		// 显示menu
		else {
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
}
