/*
 * Wraps a given content view in a transparent, focusable PopupWindow sized to its content and
 * passes clicks from it to one listener set by the caller. The constructor walks the content view
 * tree and makes this object the click handler of each ViewGroup in it; onClick then hands the
 * clicked view on. showMenu and showMenuOnCentre act as toggles: each one dismisses the window if
 * it is already open.
 */
package com.ralretra.examasys.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class SimplePopMenu implements OnClickListener {
	private Context m_context;
	private LayoutInflater inflater;
	private final PopupWindow popupWindow;
	
	private OnClickListener m_OnClickListener=null;
	
	public SimplePopMenu(Context context,View contentView) {
		super();
		this.m_context = context;
		inflater = (LayoutInflater) this.m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// 设置popupwindow透明
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击menu以外其他地方以及返回键时。popupwindow消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		bindingOnClick(contentView);
	}

	public void setOnClickListener(OnClickListener l){
		this.m_OnClickListener=l;
	}
	
	private void bindingOnClick(View v){
		// The walk is depth-first, and only ViewGroups (the root included) get this object as
		// their listener; leaf views keep whatever listener they already had.
		if( v instanceof ViewGroup){
			ViewGroup subV=(ViewGroup)v;
			for(int i=0;i<subV.getChildCount();i++){
				bindingOnClick(subV.getChildAt(i));
			}
			subV.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if(m_OnClickListener !=null){
			m_OnClickListener.onClick(v);
		}
	}

	public PopupWindow getMenu(){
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

				// This shifts the popup up from its default spot below the anchor: for an anchor
				// 100 px tall, an offset of -160 puts the popup's top 60 px above the anchor's
				// top.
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
			popupWindow.showAtLocation(v,
					Gravity.CENTER, 0, 0);
		}
	}
	
	
}
