/*
 * Inflates row_key_value into itself and sets its label from a string resource and its value from
 * a string.
 */
package com.ellaza.zzzj.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * Settings row: a label on the left, a value and an arrow on the right.
 */
public class KeyValueRow extends FrameLayout {
	private TextView mKeyTxt, mValueTxt;

	public KeyValueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout becomes this FrameLayout's child.
		LayoutInflater.from(context).inflate(R.layout.row_key_value, this);
		mKeyTxt = (TextView) findViewById(R.id.TextView_row_key);
		mValueTxt = (TextView) findViewById(R.id.TextView_row_value);
	}

	public void setKey(int resId) {
		mKeyTxt.setText(resId);
	}

	public void setValue(String value) {
		mValueTxt.setText(value);
	}
}
