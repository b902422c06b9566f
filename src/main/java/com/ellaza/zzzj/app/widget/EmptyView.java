/*
 * Inflates view_empty into itself and exposes setters for its image and text. There is only a
 * Context constructor, so it is built in code rather than from XML.
 */
package com.ellaza.zzzj.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * Placeholder row of an empty list: an image and a text.
 */
public class EmptyView extends FrameLayout {
	private ImageView mImg;
	private TextView mTxt;

	public EmptyView(Context context) {
		super(context);
		// Passing this as root attaches the inflated layout as this view's child.
		LayoutInflater.from(context).inflate(R.layout.view_empty, this);
		mImg = (ImageView) findViewById(R.id.ImageView_empty);
		mTxt = (TextView) findViewById(R.id.TextView_empty);
	}

	public void setImg(int resId) {
		mImg.setImageResource(resId);
	}

	public void setEmpty(String text) {
		mTxt.setText(text);
	}
}
