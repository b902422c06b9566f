/*
 * Lists sort options and highlights at most one of them. select holds that row's position, and
 * getView paints that row in the highlight colour and every other row in a fixed colour.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.SortBean;

import java.util.List;

/**
 * 排序
 */
public class SortAdapter extends BaseAdapter {
	private List<SortBean> list;
	private Context context;
	/** Selected row, -1 for none. */
	private int select = -1;

	public SortAdapter(Context context, List<SortBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Marks (isSel true) or clears the row at position and redraws the list.
	 */
	public void seISS(boolean isSel, int position) {
		// Clearing ignores position: after seISS(true, 2), a call to seISS(false, 5) still removes
		// the mark from row 2, and seISS(true, 4) moves the mark from row 2 to row 4.
		select = isSel ? position : -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sort, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.sort_title);
		title.setText(list.get(position).getOptName());
		// The colour is set on every row, selected or not, because a recycled row would otherwise
		// keep the highlight of the row it last showed.
		title.setTextColor(position == select ? context.getResources().getColor(R.color.indent_purple) : Color.parseColor("#333333"));
		return convertView;
	}
}
