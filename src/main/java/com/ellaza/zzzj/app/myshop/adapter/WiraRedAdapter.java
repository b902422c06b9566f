/*
 * Lists withdrawal records, one row per bean, showing its date, its amount after the yuan sign,
 * and its status text as given.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.WiraRedBean;

import java.util.List;

/**
 * 提现记录
 */
public class WiraRedAdapter extends BaseAdapter {
	private List<WiraRedBean> list;
	private Context context;

	public WiraRedAdapter(Context context, List<WiraRedBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Row views are found once at inflation and kept in the view's tag, and recycled rows
		// reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wirared_item, null);
			holder.dt = (TextView) convertView.findViewById(R.id.TextView_item_date);
			holder.pri = (TextView) convertView.findViewById(R.id.pri);
			holder.stat = (TextView) convertView.findViewById(R.id.stute);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WiraRedBean bean = list.get(position);
		holder.dt.setText(bean.getDt());
		// The amount is shown as text after the ￥ sign, so "12.50" gives "￥12.50"; it is never
		// parsed or formatted.
		holder.pri.setText("￥" + bean.getPri());
		// The status string is shown unchanged, with no mapping from codes to labels.
		holder.stat.setText(bean.getStat());
		return convertView;
	}

	private class ViewHolder {
		TextView dt, pri, stat;
	}
}
