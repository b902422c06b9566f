/*
 * Feeds a list view with order rows, or with one placeholder row when there is nothing to show.
 * getCount, getItem and getView all branch on the isEmpty flag. While it is true, the list reports
 * one item, and getView builds an EmptyView that fills the list. Otherwise each row is inflated
 * fresh and filled from the OrderBean at its position, and its thumbnail is loaded through the
 * shared ImageLoader using options built once in the constructor. The flag starts true, so callers
 * must call setEmpty(false) after filling the list before any rows appear.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.OrderBean;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.EmptyView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MyBuyAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderBean> mData;
	private DisplayImageOptions options;
	/**
	 * Starts true, so the placeholder shows until setEmpty(false) is called; getCount also forces
	 * it back to true whenever the list is empty.
	 */
	private boolean isEmpty = true;

	public MyBuyAdapter(Context context, List<OrderBean> data) {
		mContext = context;
		mData = data;
		// The options set a loading drawable, exact scaling, RGB_565 bitmaps (half the memory of
		// ARGB_8888) and memory plus disk caching. They also set a 300 ms fade-in that only plays
		// for images fetched from the network.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();

	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	@Override
	public int getCount() {
		// A zero-size list yields one placeholder row rather than zero rows. The flag then stays
		// true until setEmpty(false) is called again, even if data is added later.
		if (mData.size() == 0) {
			isEmpty = true;
		}
		return isEmpty ? 1 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// The placeholder row has no backing item, so this returns null for it.
		return isEmpty ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		if (isEmpty) {
			EmptyView emptyView = new EmptyView(mContext);
			itemView = emptyView;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(lp);
			emptyView.setImg(R.drawable.order_null);
			emptyView.setEmpty("暂无数据");
		} else {
			ViewHolder vh = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.view_my_buy_item, null);

			vh.tiTxt = (TextView) itemView
					.findViewById(R.id.TextView_item_title);

			vh.dateTxt = (TextView) itemView
					.findViewById(R.id.TextView_item_date);

			vh.scoreTxt = (TextView) itemView
					.findViewById(R.id.TextView_item_score);

			vh.stateTxt = (TextView) itemView
					.findViewById(R.id.TextView_item_state);

			vh.img = (ImageView) itemView.findViewById(R.id.ImageView_item_img);

			// The thumbnail is a quarter of the screen width in a 4:3 box, e.g. width 1080 gives
			// 270 by 202 after integer division.
			int w = ScreenUtil.getScreenWidth(mContext) / 4;
			int h = w * 3 / 4;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			vh.img.setLayoutParams(lp);

			itemView.setTag(vh);

			OrderBean pro = mData.get(position);
			vh.tiTxt.setText(pro.getTi());
			vh.dateTxt.setText("兑购时间: " + pro.getApTime());
			// Wraps the score in a colored font tag so Html.fromHtml renders the number colored
			// and the unit text plain.
			String scoreHtml = "<font color='#FF5500'>" + pro.getPre()
					+ "</font>积分";
			vh.scoreTxt.setText(Html.fromHtml(scoreHtml));
			// A null path skips the prefixing and goes to ImageLoader as is.
			String path = pro.getUrl();
			// relative image paths are resolved against the server root
			if (path != null && !path.contains("http:")) {
				path = "https://api.example/app" + path;
			}
			ImageLoader.getInstance().displayImage(path, vh.img, options);
			ImageLoader.getInstance().displayImage(path, vh.img, options);
			// The 6 dp corner radius is converted to pixels for the status badge, whose fill color
			// comes from the order itself.
			int radius = ScreenUtil.getPixel(mContext, 6);
			Drawable bg = DrawableUtil.createShape(0, null, pro.getOrdColor(),
					radius);
			vh.stateTxt.setBackgroundDrawable(bg);
			vh.stateTxt.setText(pro.getOrdStaZh());
		}
		return itemView;
	}

	class ViewHolder {
		TextView tiTxt;
		TextView dateTxt;
		TextView scoreTxt;
		TextView stateTxt;
		ImageView img;
	}

}
