/*
 * Supplies the cells of the exclusive-category grid in HomeAdapter's row 1, one per CateBean,
 * showing an image and a title. Cells are a quarter of the screen width wide and 5 converted units
 * taller than wide, with a square image 40 units smaller than the cell width; on a 1080-wide
 * screen that is 270 by 270 + pixel(5), with a 270 - pixel(40) image. Inflated views are reused
 * through a ViewHolder kept in the view's tag. Relative image paths get the shop base prefix
 * before loading, and a null path skips loading.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CateBean;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeDtCateAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The same list object passed in by the caller, so in-place changes show after a refresh.
	 */
	private List<CateBean> mData;
	private int w,h,imgWh;
	private DisplayImageOptions options;
	public HomeDtCateAdapter(Context context,List<CateBean> data){
		mData = data;
		mContext = context;
		w = ScreenUtil.getScreenWidth(mContext)/4;
		h = w+ScreenUtil.getPixel(mContext, 5);
		imgWh = w-ScreenUtil.getPixel(mContext, 40);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher_loding)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();
		
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder vh;
		// Sizes are applied only when a cell is first inflated, because recycled cells already
		// carry them.
		if(view==null){
			view = LayoutInflater.from(mContext).inflate(R.layout.view_home_dt_cate_item,null);
			vh = new ViewHolder();
			vh.img = (ImageView) view.findViewById(R.id.IV_item_img);
			vh.tiTxt = (TextView) view.findViewById(R.id.TV_item_name);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w,h);
			view.setLayoutParams(lp );
			LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(imgWh, imgWh);
			vh.img.setLayoutParams(imgLp );
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		CateBean c = mData.get(i);
		String path = c.getImg();
		if(path!=null){
			if(!path.contains("https://shop.example/app")){
				path = "https://shop.example/app"+path;
			}
			ImageLoader.getInstance().displayImage(path, vh.img, options);
		}
		vh.tiTxt.setText(c.getTi());
		return view;
	}
	
	class ViewHolder{
		TextView tiTxt;
		ImageView img;
	}

}
