/*
 * Binds ProductBean items that are bought with points to recycled rows of view_pro_scorebuy_item.
 * Each row shows title, address, score with a GradeView, review count, point price, distance, an
 * image and a buy button. The row image size is fixed once per inflated row from the screen width.
 * Images load through Universal Image Loader with shared display options. Distance and buy taps
 * are forwarded to an optional OnPro2ScoreBuyItemClickListener.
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
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.GradeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class Pro2ScoreBuyAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductBean> proData;
	private DisplayImageOptions options;

	public Pro2ScoreBuyAdapter(final Context context,
			final List<ProductBean> proClassData) {
		super();
		this.mContext = context;
		this.proData = proClassData;

		// One options object is shared by all rows. It shows a loading placeholder, scales to the
		// exact view size, decodes as RGB_565, caches in memory and on disk, and fades in over 300
		// ms.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	@Override
	public int getCount() {
		return this.proData.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.proData.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.view_pro_scorebuy_item, null);
			vh = new ViewHolder();

			vh.tiTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_title);

			vh.numTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_num);
			vh.addrTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_addr);

			vh.scoreTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_score);
			vh.starTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_star);

			vh.img = (ImageView) convertView
					.findViewById(R.id.ImageView_item_img);
			vh.gradeView = (GradeView) convertView
					.findViewById(R.id.GradeView_item_star);

			vh.dtTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_time);

			vh.buyBtn = (TextView) convertView
					.findViewById(R.id.Btn_item_buy);

			// Integer division happens before the multiply, so the result is rounded down to a
			// multiple of 2. For example, with a 1080 screen width and getPixel returning 90: 990
			// / 7 = 141, times 2 = 282, and the height is 282 * 2 / 3 = 188.
			int width = (ScreenUtil.getScreenWidth(this.mContext) - ScreenUtil
					.getPixel(mContext, 30)) / 7 * 2;

			int height = width * 2 / 3;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

			// The layout params are set only when the row is inflated, because a recycled row
			// already has the same size.
			vh.img.setLayoutParams(lp);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final ProductBean pro = this.proData.get(position);

		vh.tiTxt.setText(pro.getTi());

		vh.addrTxt.setText("地址：" + pro.getCon());

		vh.starTxt.setText(pro.getScore() + "分");

		vh.numTxt.setText(pro.getPerson() + "人评价");

		// The same score value drives both the "分" text and the number of GradeView stars
		// selected.
		vh.gradeView.setSelectCnt(pro.getScore());

		vh.scoreTxt.setText(pro.getFpri() + "积分");

		// The distance text and its click handler are set only when seller coordinates exist, and
		// cleared otherwise. The handler reports this row's position.
		if (pro.getSellerLongAlt() != null) {
			vh.dtTxt.setText(BaiduMapUtil.getDistance(
					pro.getSellerLongAlt(), null));
			vh.dtTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (Pro2ScoreBuyAdapter.this.mListener != null) {
						Pro2ScoreBuyAdapter.this.mListener
								.clickDistance(position);
					}
				}
			});
		} else {
			// Recycled rows would otherwise keep the previous item's distance text and a handler
			// holding the previous position.
			vh.dtTxt.setText(null);
			vh.dtTxt.setOnClickListener(null);
		}

		// Relative image paths get the base URL prepended; a path that already contains it is used
		// unchanged.
		String path = pro.getImg();
		if (!path.contains("https://shop.example/app")) {
			path = "https://shop.example/app" + path;
		}

		ImageLoader.getInstance().displayImage(path, vh.img, this.options);

		// Rebound on every bind so that the handler captures this row's current item rather than
		// the item of a recycled row.
		vh.buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBuy(pro);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views; it is created once per inflated row and stored as the row's tag.
	 */
	class ViewHolder {
		TextView tiTxt;
		TextView numTxt;
		TextView addrTxt;
		TextView scoreTxt;
		TextView starTxt;
		TextView dtTxt;
		ImageView img;
		GradeView gradeView;
		TextView buyBtn;
	}

	/**
	 * Optional receiver for distance and buy taps; the handlers read it when tapped, so it can be
	 * set after binding.
	 */
	private OnPro2ScoreBuyItemClickListener mListener;

	public interface OnPro2ScoreBuyItemClickListener {
		void clickDistance(int position);

		void onBuy(ProductBean product);
	}

	public void setOnPro2ScoreBuyItemClickListener(
			OnPro2ScoreBuyItemClickListener listener) {
		this.mListener = listener;
	}
}
