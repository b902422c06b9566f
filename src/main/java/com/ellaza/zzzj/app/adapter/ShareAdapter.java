/*
 * Shows a grid of icons in which each item is a drawable resource id. A view_share_item layout is
 * inflated per cell, and cells can be forced square through setWh.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.zzzj.app.R;

import java.util.List;

/**
 * Grid of share targets; each item is a drawable id shown as an icon.
 */
public class ShareAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mData;
	/** Cell size in px; 0 keeps the layout's own size. */
	private int wh;

	public ShareAdapter(Context context, List<Integer> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * This affects only cells inflated afterwards, because the size is applied when a view is
	 * first created, not when it is recycled.
	 */
	public void setWh(int wh) {
		this.wh = wh;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_share_item, null);
			if (wh > 0) {
				// Makes the cell a square of wh by wh px; a recycled view keeps the size it was
				// given when created.
				convertView.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
			}
		}
		((ImageView) convertView.findViewById(R.id.ImageView_item_icon)).setImageResource(mData.get(position));
		return convertView;
	}
}
