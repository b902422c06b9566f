/*
 * Packs a flat SubCatBean list into rows of COLS cells. The list view sees one item per row, and
 * getView fills cell k of a row from index position*COLS+k. Each visible cell shows a title and an
 * image loaded by Universal Image Loader. A tap reports the row and the flat index to the one
 * OnSubCateListListener.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.SubCatBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Sub-categories in rows of four cells (icon + title). The caller pads the list to a multiple of
 * four with id -1 cells, which stay blank.
 */
public class SubCateListAdapter extends BaseAdapter {
	private static final int COLS = 4;
	private Context mContext;
	private List<SubCatBean> mData;
	private DisplayImageOptions options;
	private OnSubCateListListener mListener;

	public SubCateListAdapter(Context context, List<SubCatBean> data) {
		mContext = context;
		mData = data;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void setOnSubCateListListener(OnSubCateListListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// This is ceiling division: 9 beans give (9+3)/4 = 3 rows, 8 beans give 2, and an empty
		// list gives 0.
		return (mData.size() + COLS - 1) / COLS;
	}

	@Override
	public Object getItem(int position) {
		// Returns the first bean of the row, not the whole row.
		return mData.get(position * COLS);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// A row is built once with COLS equal-weight cells and then reused as it is, so
			// getChildAt(k) always finds cell k.
			row = new LinearLayout(mContext);
			for (int k = 0; k < COLS; k++) {
				View cell = LayoutInflater.from(mContext).inflate(R.layout.view_subcat_item, row, false);
				row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		for (int k = 0; k < COLS; k++) {
			View cell = row.getChildAt(k);
			// For row 2, k = 1 gives i = 2*4+1 = 9.
			final int i = position * COLS + k;
			// Cells past the end of the list, or with id -1, become invisible rather than gone.
			// They still take their quarter of the width, so the row stays aligned.
			if (i >= mData.size() || mData.get(i).getId() == -1) {
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			SubCatBean c = mData.get(i);
			cell.setVisibility(View.VISIBLE);
			((TextView) cell.findViewById(R.id.TextView_item_title)).setText(c.getTi());
			String path = c.getImg();
			// A path containing "http:" loads as it is, other non-null paths get a base prefix,
			// and null goes to the loader unchanged.
			if (path != null && !path.contains("http:")) {
				path = "https://server.example/app" + path;
			}
			ImageLoader.getInstance().displayImage(path, (ImageView) cell.findViewById(R.id.ImageView_item_img), options);
			// The listener is set anew on each bind because it captures i and position; a recycled
			// cell must not report its old index. Invisible cells keep their old listener, but
			// invisible views receive no taps.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onCate(position, i);
					}
				}
			});
		}
		return row;
	}

	public interface OnSubCateListListener {
		/** which: row; i: index of the tapped cell in the list. */
		void onCate(int which, int i);
	}
}
