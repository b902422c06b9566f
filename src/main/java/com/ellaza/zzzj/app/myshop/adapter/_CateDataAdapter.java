/*
 * Lists the second-level categories of one first-level category, showing each one's ti in the
 * adaprer_subcate row layout.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean._CateDataBean;

import java.util.List;

/**
 * 二级项目类型
 */
public class _CateDataAdapter extends BaseAdapter {
	private List<_CateDataBean> list;
	private Context context;

	public _CateDataAdapter(Context context, List<_CateDataBean> list) {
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
		// The id is only the position; the category's own id must be read from the bean that
		// getItem returns.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Only the title is bound again on recycled rows, so no view holder is needed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adaprer_subcate, null);
		}
		((TextView) convertView.findViewById(R.id.Cate_Title)).setText(list.get(position).getTi());
		return convertView;
	}
}
