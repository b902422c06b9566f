/*
 * Shows category names in a list and marks at most one row, at selIndex, with a selected image;
 * every other row gets the unselected image.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CateBean;

import java.util.List;

public class AgentCateAdapter extends BaseAdapter {
	private Context mContext;
	private List<CateBean> mData;

	/**
	 * -1 matches no position, so every row starts unselected.
	 */
	private int selIndex = -1;

	public AgentCateAdapter(Context context, List<CateBean> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Only stores the index; visible rows show the change once the adapter is notified and getView
	 * runs again.
	 */
	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recruit_cate_item, null);
			vh = new ViewHolder();
			vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
			vh.selImg = (ImageView) convertView.findViewById(R.id.ImageView_item_sel);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CateBean c = mData.get(position);
		vh.nameTxt.setText(c.getTi());

		// Both branches set an image, so a recycled row never keeps the previous row's selection
		// mark.
		vh.selImg.setImageResource(position == selIndex ? R.drawable.recruit_cate_select : R.drawable.recruit_cate_unselect);
		return convertView;
	}

	// ==================== 数据结构Start ======================
	class ViewHolder {
		TextView nameTxt;
		ImageView selImg;
	}
	// ==================== 数据结构End ======================
}
