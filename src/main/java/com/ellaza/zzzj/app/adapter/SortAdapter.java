/*
 * Lists sort labels from a string array and colours the current one. setCurrentIndex stores the
 * index and redraws, and getView compares each position with it. currentIndex starts at 0, so the
 * first label is highlighted until it is changed.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * Sort options of a product list, the current one highlighted.
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;
	private int currentIndex;

	public SortAdapter(Context context, String[] data) {
		mContext = context;
		mData = data;
	}

	/** Highlights the option at index and redraws the list. */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sort_list_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.TextView_item_title);
		tv.setText(mData[position]);
		// Every row resets its colour, so a recycled row that was highlighted goes back to the
		// default dark text. An index outside the array, such as -1, highlights no row.
		tv.setTextColor(Color.parseColor(position == currentIndex ? "#2A8AE6" : "#333333"));
		return convertView;
	}
}
