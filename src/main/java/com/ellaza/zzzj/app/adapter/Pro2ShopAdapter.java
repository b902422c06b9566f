/*
 * Binds a list of shop products to recycled item views. Each row shows title, description, current
 * price, struck-through original price, buyer count, seller distance and a thumbnail loaded
 * through Universal Image Loader. Display options are built once in the constructor and shared by
 * every row. Taps on the distance text go to the onShopListener with the row position.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商品 列表
 * 
 * */
public class Pro2ShopAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProductBean> proData;
	private DisplayImageOptions options;

	public Pro2ShopAdapter(Context context, List<ProductBean> proData) {
		this.mContext = context;
		this.proData = proData;

		// Images show a loading placeholder while fetched and are scaled exactly to the view. They
		// are decoded as RGB_565, which uses two bytes per pixel instead of four, and cached in
		// memory and on disk. They fade in over 300 ms only when they arrive from the network.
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
	public Object getItem(int positon) {
		return proData.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_pro_shop_item, null);
			holder = new ViewHolder();
			holder.tiTxt = (TextView) convertView.findViewById(R.id.TextView_item_title);
			holder.numTxt = (TextView) convertView.findViewById(R.id.TextView_item_num);
			holder.priTxt = (TextView) convertView.findViewById(R.id.TextView_item_pri);
			holder.fpriTxt = (TextView) convertView.findViewById(R.id.TextView_item_fpri);
			holder.conTxt = (TextView) convertView.findViewById(R.id.TextView_item_con);
			holder.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
			holder.timTxt=(TextView) convertView.findViewById(R.id.TextView_item_time);

			// Thumbnail width is two fifths of the screen width left after removing getPixel(30),
			// at a 16:10 ratio; e.g. 1080 and 90 give 990/5*2 = 396 wide and 396*10/16 = 247 high,
			// with integer division truncating.
			int w = (ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 10*3)) / 5 * 2;
			int h = w * 10 / 16;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					w, h);
			// The size is set only when the row is inflated, since recycled views keep these
			// layout params.
			holder.img.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductBean pro = proData.get(position);
		holder.tiTxt.setText(pro.getTi());
		holder.conTxt.setText(pro.getCon());
		holder.fpriTxt.setText("￥" + pro.getFpri());
		// The original price is drawn with a strikethrough over its whole text, while the final
		// price gets a currency sign in front.
		String pri = String.valueOf(pro.getPri());
		SpannableString sp = new SpannableString(pri);
		sp.setSpan(new StrikethroughSpan(), 0, pri.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.priTxt.setText(sp);
		holder.numTxt.setText(pro.getPerson() + "人");
		
		// The distance text and click are set when seller coordinates exist, else cleared.
		if(pro.getSellerLongAlt()!=null){
			holder.timTxt.setText(BaiduMapUtil.getDistance(pro.getSellerLongAlt(),null));
			holder.timTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.clickDistance(position);
					}
				}
			});
		}else{
			// Clearing is needed because a recycled row may still hold the prior product's
			// distance text and click.
			holder.timTxt.setText("");
			holder.timTxt.setOnClickListener(null);
		}
		
		
		// relative image paths get the server prefix
		String path = pro.getImg();
		// A path that already contains the prefix anywhere is left unchanged; otherwise the prefix
		// is prepended, so "/a.jpg" becomes the prefix followed by "/a.jpg".
		if (!path.contains("https://shop.example/app")) {
			path = "https://shop.example/app" + path;
		}
		ImageLoader.getInstance().displayImage(path, holder.img, options);
		return convertView;
	}

	class ViewHolder {
		TextView tiTxt, conTxt, priTxt, fpriTxt, numTxt,timTxt;
		ImageView img;
	}
	
	private onShopListener mListener;
	public void setOnShopListener(onShopListener listener){
		this.mListener=listener;
	}
	
	public interface onShopListener{
		void clickDistance(int position);
	}
	

}
