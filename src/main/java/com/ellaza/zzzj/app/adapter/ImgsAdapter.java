/*
 * Builds one ImageView per ImgBean in code and sizes it from w and h. It loads each picture
 * through Universal Image Loader, using one option set built in the constructor. Relative paths
 * are joined to a fixed base address before loading, and one placeholder drawable covers the
 * loading, empty-address and failed cases, with a 300 ms fade-in once a picture arrives.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Image grid of a detail row: one code-built ImageView per ImgBean, sized by setWH.
 */
public class ImgsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImgBean> mData;
	private DisplayImageOptions options;
	/**
	 * The defaults fill the column width and wrap the height until setWH is called.
	 */
	private int w = AbsListView.LayoutParams.MATCH_PARENT;
	private int h = AbsListView.LayoutParams.WRAP_CONTENT;

	public ImgsAdapter(Context context, List<ImgBean> data) {
		mContext = context;
		mData = data;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher_loding)
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.ic_launcher_loding)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	/** Cell size in px. */
	public void setWH(int w, int h) {
		// The new size applies at the next getView, because every bind resets the layout params;
		// cells already on screen change size only after notifyDataSetChanged.
		this.w = w;
		this.h = h;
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
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Layout params are set again on recycled views too, so a size from setWH reaches every
		// cell, not only new ones.
		img.setLayoutParams(new AbsListView.LayoutParams(w, h));
		String path = mData.get(position).getImg();
		// A path that contains "http:" is used as it is, and any other non-null path gets the base
		// prefix. A null path goes to the loader unchanged, which shows the empty-address
		// placeholder.
		if (path != null && !path.contains("http:")) {
			path = "https://api.example/app" + path;
		}
		ImageLoader.getInstance().displayImage(path, img, options);
		return img;
	}
}
