/*
 * Inflates row_key_value2 into itself and sets its icon from a drawable resource and its label
 * from a string.
 */
package com.ellaza.zzzj.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * Row with an icon, a label and an arrow.
 */
public class KeyValueRow2 extends FrameLayout {
	private ImageView mImg;
	private TextView mKeyTxt;

	public KeyValueRow2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.row_key_value2, this);
		mImg = (ImageView) findViewById(R.id.ImageView_row_img);
		mKeyTxt = (TextView) findViewById(R.id.TextView_row_key);
	}

	public void setImg(int resId) {
		mImg.setImageResource(resId);
	}

	/**
	 * Unlike KeyValueRow.setKey, this one takes the text itself rather than a resource id.
	 */
	public void setKey(String key) {
		mKeyTxt.setText(key);
	}
}
