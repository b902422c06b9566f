/*
 * Feeds a list view with product rows and has no empty placeholder: the count is simply the list
 * size. Unlike the other adapters here, it reuses recycled row views, storing a ViewHolder in the
 * view's tag. The holder and the thumbnail size are set up only when a new view is inflated. Every
 * row then gets its text, its image load and its status badge on each call. The corner radius and
 * image options are computed once in the constructor and shared by all rows.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class Pro2AgentAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProductBean> proData;
	private DisplayImageOptions options;
	private int radius;

	public Pro2AgentAdapter(Context context, List<ProductBean> data) {
		mContext = context;
		this.proData = data;
		// The 5 dp badge corner radius is converted to pixels once, because it does not change
		// between rows.
		radius = ScreenUtil.getPixel(mContext, 5);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	@Override
	public int getCount() {
		return proData.size();
	}

	@Override
	public Object getItem(int position) {
		return proData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// A null convertView means the list has no view to recycle. The view is inflated and its
		// children are looked up once, then reused through the tag on later calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_pro_agent_item, null);
			vh = new ViewHolder();

			vh.tiTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_title);
			vh.fpriTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_fpri);

			vh.conTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_con);

			vh.img = (ImageView) convertView
					.findViewById(R.id.ImageView_item_img);
			vh.dtTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_time);

			vh.stateTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_state);
			// Three thumbnails fit across the screen width minus 20 dp, in a 5:3 box. For example,
			// width 1080 at density 3 gives (1080 - 60) / 3 = 340 by 204.
			int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
					.getPixel(mContext, 20)) / 3;
			int h = w * 3 / 5;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			vh.img.setLayoutParams(lp);

			convertView.setTag(vh);
		} else {
			// A recycled view still holds the previous row's content, so every field below must be
			// set on each call.
			vh = (ViewHolder) convertView.getTag();
		}

		ProductBean pro = proData.get(position);
		vh.tiTxt.setText(pro.getTi());
		// The unit suffix is appended to whatever getFpri() returns, so a null price would show as
		// the word null followed by the unit.
		vh.fpriTxt.setText(pro.getFpri() + "元");
		vh.conTxt.setText(pro.getCon());
		vh.dtTxt.setText(pro.getDt());
		String path = pro.getImg();
		// relative image paths are resolved against the server root
		if (path != null && !path.contains("http:")) {
			path = "https://api.example/app" + path;
		}
		ImageLoader.getInstance().displayImage(path, vh.img, options);

		String deduc = pro.getDeduc();
		// A null or empty getDeduc() hides the badge. The GONE branch matters because a recycled
		// view may still show the badge from an earlier row.
		if (deduc != null && deduc.length() > 0) {
			vh.stateTxt.setVisibility(View.VISIBLE);
			vh.stateTxt.setText(deduc);
			// The badge fill color comes from the product, and the shared pixel radius rounds its
			// corners.
			Drawable drawable = DrawableUtil.createShape(0, null,
					pro.getColor(), radius);
			vh.stateTxt.setBackgroundDrawable(drawable);
		} else {
			vh.stateTxt.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tiTxt;
		TextView fpriTxt;
		TextView conTxt;
		TextView dtTxt;
		ImageView img;
		TextView stateTxt;
	}
}
