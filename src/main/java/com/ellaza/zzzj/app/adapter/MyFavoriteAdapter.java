/*
 * Feeds a list view with favorite entries, or with one full-size placeholder row when empty. It
 * uses the same isEmpty rule as the other list adapters: the flag starts true, an empty list
 * forces it true, and only setEmpty(false) lets real rows through. A second flag, isShowDelSel,
 * switches each row's selection mark on or off, and the mark's image reflects the entry's isDel
 * state. Neither setter refreshes the list, so callers must notify the adapter after changing
 * them.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.PubProductBean;
import com.ellaza.zzzj.app.widget.EmptyView;

import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {
	private Context mContext;
	private List<PubProductBean> mData;
	private boolean isShowDelSel;
	private boolean isEmpty = true;

	public MyFavoriteAdapter(Context context, List<PubProductBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void setShowDelSel(boolean isShowDelSel) {
		this.isShowDelSel = isShowDelSel;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	@Override
	public int getCount() {
		if (mData.size() == 0) {
			isEmpty = true;
		}
		// While the flag is true this reports exactly one row, whatever the list size.
		return isEmpty ? 1 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns null for the placeholder row.
		return isEmpty ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// The placeholder branch creates a new EmptyView that matches the parent in both
		// directions, with its own image and a fixed message.
		if (isEmpty) {
			EmptyView emptyView = new EmptyView(mContext);
			itemView = emptyView;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(lp);
			emptyView.setImg(R.drawable.fav_null);
			emptyView.setEmpty("暂无数据");
		} else {
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.view_fav_item, null);
			ViewHolder vh = new ViewHolder();
			vh.tiTxt = (TextView) itemView
					.findViewById(R.id.TextView_item_title);
			vh.dtTxt = (TextView) itemView.findViewById(R.id.TextView_item_dt);

			vh.conTxt = (TextView) itemView
					.findViewById(R.id.TextView_item_con);

			vh.img = (ImageView) itemView.findViewById(R.id.ImageView_item_sel);

			PubProductBean pro = mData.get(position);
			vh.tiTxt.setText(pro.getTi());
			vh.conTxt.setText(pro.getCon());
			vh.dtTxt.setText(pro.getDt());
			// In selection mode the mark is shown as selected or unselected from pro.isDel().
			// Outside it, the mark is GONE, so it takes no space in the row.
			if (isShowDelSel) {
				vh.img.setVisibility(View.VISIBLE);
				if (pro.isDel()) {
					vh.img.setImageResource(R.drawable.select_icon_2);
				} else {
					vh.img.setImageResource(R.drawable.unselect_icon_2);
				}
			} else {
				vh.img.setVisibility(View.GONE);
			}
		}
		return itemView;
	}

	/**
	 * This holder is attached to nothing here; it only groups the looked-up views while the row is
	 * filled.
	 */
	class ViewHolder {
		ImageView img;
		TextView conTxt;
		TextView dtTxt;
		TextView tiTxt;
	}
}
