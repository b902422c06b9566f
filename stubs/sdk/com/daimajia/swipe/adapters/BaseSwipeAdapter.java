// Stand-in for the AndroidSwipeLayout library's BaseSwipeAdapter: builds a row with generateView once, refills it with fillValues, and notifyDatasetChanged closes every open row before refreshing.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	private final List<SwipeLayout> rows = new ArrayList<SwipeLayout>();

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
			rows.add((SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position)));
		}
		fillValues(position, convertView);
		return convertView;
	}

	public void notifyDatasetChanged() {
		for (SwipeLayout row : rows) {
			row.close();
		}
		notifyDataSetChanged();
	}
}
