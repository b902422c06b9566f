/*
 * Binds a list of AdBean items to rows that each show an image and a line of text. The image fills
 * the screen width minus a margin, at a 16:9 height, and is loaded through Universal Image Loader.
 * URLs without a scheme are treated as relative and prefixed with the service base.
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
import com.ellaza.zzzj.app.bean.AdBean;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdAdapter extends BaseAdapter {
	private Context mContext;
	private List<AdBean> mData;

	public AdAdapter(Context context, List<AdBean> data) {
		mContext = context;
		mData = data;

		// Built once per adapter and shared by every row: a placeholder while loading, memory and
		// disk caching, RGB_565 bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)// 加载图片时会显示的图片
															.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false))
															.build();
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
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_item, null);
			vh.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
			vh.conTxt = (TextView) convertView.findViewById(R.id.TextView_item_con);

			// Example: if the screen is 1080 wide and getPixel(…, 20) returns 60, then w = 1020
			// and h = 1020 × 9 / 16 = 573 (integer division). The size is set only when a row is
			// inflated; recycled rows keep it.
			int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 20);
			int h = w * 9 / 16;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			vh.img.setLayoutParams(lp);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		AdBean ad = mData.get(position);
		String path = ad.getUrl();
		if (path != null) {
			// A URL containing "http:" or the base is used as it is; otherwise the base is
			// prepended, so "/img/a.jpg" becomes the base followed by "/img/a.jpg".
			if (path.contains("http:") || path.contains("http://service.example/app")) {

			} else {
				path = "http://service.example/app" + path;
			}
			ImageLoader.getInstance().displayImage(path, vh.img, options);
		}
		vh.conTxt.setText(ad.getCon());
		return convertView;
	}

	private DisplayImageOptions options;

	class ViewHolder {
		ImageView img;
		TextView conTxt;
	}
}
