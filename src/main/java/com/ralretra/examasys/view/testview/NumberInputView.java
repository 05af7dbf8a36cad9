/*
 * Compound view that inflates view_number_input into itself and shows an integer in its
 * textViewInput. It notifies an optional listener when that value actually changes.
 */
package com.ralretra.examasys.view.testview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralretra.examasys.R;

public class NumberInputView extends FrameLayout {
	
	LayoutInflater mInflater = null;
	   Context m_Context;	   
		TextView textViewInput;
	public NumberInputView(Context context) {
		this(context, null);
	}

	public NumberInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Because attachToRoot is true, the layout's views become children of this FrameLayout,
		// which lets findViewById below locate textViewInput.
		mInflater.inflate(R.layout.view_number_input, this, true);
		textViewInput = (TextView) findViewById(R.id.textViewInput);	
		}
	/**
	 * The field starts at 0 and the text is not set here, so a first setValue(0) neither updates
	 * the text nor notifies the listener.
	 */
	private int value = 0; 
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		// When the value is unchanged, nothing happens. Otherwise the text is updated first, then
		// the field, and the listener receives the new value last.
		if(this.value!=value){
			textViewInput.setText(String.valueOf(value));
			this.value=value;
			if(m_OnValueChangeListener!=null){
				m_OnValueChangeListener.onValueChange(this.value);
			}
		}
		
	}
	
	private OnValueChangeListener m_OnValueChangeListener;
	/**
	 * Only one listener is held; passing null stops notifications.
	 */
	public void setOnValueChangeListener(OnValueChangeListener l) {
		m_OnValueChangeListener = l;
	}

	public interface OnValueChangeListener {
		/**
		 * 值改变
		 */
		public void onValueChange(int value);

	}


}
