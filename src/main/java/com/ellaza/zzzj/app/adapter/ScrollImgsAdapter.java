/*
 * Pages through ImgBean pictures in a ViewPager. Each page is inflated on demand, its image is
 * loaded by Universal Image Loader, and the page view itself serves as the pager's key object.
 * Relative paths get a fixed base prefix, and one placeholder covers the loading, empty and failed
 * loads.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Full-screen image pages, one per ImgBean.
 */
public class ScrollImgsAdapter extends PagerAdapter {
	private Context mContext;
	private List<ImgBean> mData;
	private DisplayImageOptions options;

	public ScrollImgsAdapter(Context context, List<ImgBean> data) {
		mContext = context;
		mData = data;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher_loding)
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.ic_launcher_loding)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the inflated page view as its key, so the key
		// and the view are one object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false, so the view can be added explicitly below and then
		// returned as the key.
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_scroll_img_item, container, false);
		String path = mData.get(position).getImg();
		if (path != null && !path.contains("http:")) {
			path = "https://api.example/app" + path;
		}
		ImageLoader.getInstance().displayImage(path, (ImageView) v.findViewById(R.id.iv_img), options);
		// The page must be in the container before instantiateItem returns; destroyItem removes
		// this same view later.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not kept; a page scrolled back into range is inflated and loaded again, and
		// only the memory and disk caches spare the reload.
		container.removeView((View) object);
	}
}
