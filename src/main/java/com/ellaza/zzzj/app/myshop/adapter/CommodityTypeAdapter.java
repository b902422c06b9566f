/*
 * Lists commodity types by title, one line per row. The adapter holds the caller's list, so
 * changes to that list appear only after notifyDataSetChanged.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.CommodityTypeBean;

import java.util.List;

/**
 * 商品类型
 */
public class CommodityTypeAdapter extends BaseAdapter {
	private List<CommodityTypeBean> list;
	private Context context;

	public CommodityTypeAdapter(Context context, List<CommodityTypeBean> list) {
		this.context = context;
		this.list = list;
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
		// The id is the row position, so it does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A recycled row keeps its inflated layout, and only the title text is bound again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_commoditytype, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getTitle());
		return convertView;
	}
}
