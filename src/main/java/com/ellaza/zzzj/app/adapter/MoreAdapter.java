/*
 * Lists parent categories; each row holds a title and a GridView of that category's
 * sub-categories. A tap in a nested grid goes to the one OnAllCateClickListener as the row
 * position plus the grid position. The receiver can then look up
 * mData.get(g).getTypeItem().get(c).
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.AllCateBean;

import java.util.List;

/**
 * One row per parent category: its title and a grid of its sub-categories.
 */
public class MoreAdapter extends BaseAdapter {
	private Context mContext;
	private List<AllCateBean> mData;
	private OnAllCateClickListener mListener;

	public MoreAdapter(Context context, List<AllCateBean> data) {
		mContext = context;
		mData = data;
	}

	public void setOnAllCateClickListener(OnAllCateClickListener listener) {
		mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_more_item, null);
		}
		AllCateBean ac = mData.get(position);
		((TextView) convertView.findViewById(R.id.TextView_item_title)).setText(ac.getTi());
		GridView gridView = (GridView) convertView.findViewById(R.id.gridview);
		// A new sub-adapter and a new click listener are set on every bind. This way a recycled
		// row never keeps the previous category's grid, or the old row position captured by the
		// previous listener.
		gridView.setAdapter(new MoreSubcateAdapter(mContext, ac.getTypeItem()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int c, long id) {
				// Taps made before any listener is set are ignored.
				if (mListener != null) {
					mListener.onClick(position, c);
				}
			}
		});
		return convertView;
	}

	public interface OnAllCateClickListener {
		/** g: index of the parent category; c: index in its getTypeItem(). */
		void onClick(int g, int c);
	}
}
