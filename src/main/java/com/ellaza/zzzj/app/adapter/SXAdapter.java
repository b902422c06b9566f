/*
 * Draws a grid of zodiac icons, one plain ImageView per SXBean, picking the selected or unselected
 * drawable from the bean's isSel flag. A change to that flag shows only once the adapter redraws.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.zzzj.app.bean.SXBean;

import java.util.List;

/**
 * Zodiac grid: each cell shows the sign's selected or unselected icon.
 */
public class SXAdapter extends BaseAdapter {
	private Context mContext;
	private List<SXBean> mData;

	public SXAdapter(Context context, List<SXBean> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			// Full column width with adjustViewBounds lets the height follow the width, so each
			// icon keeps its proportions.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setAdjustViewBounds(true);
		}
		SXBean s = mData.get(position);
		iv.setImageResource(s.isSel() ? s.getSelIcon() : s.getUnSelIcon());
		return iv;
	}
}
