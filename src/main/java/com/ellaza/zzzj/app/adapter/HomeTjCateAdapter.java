/*
 * Supplies the recommendation banners in HomeAdapter's row 4 as image-only cells, one per
 * CateBean. Each cell and its image are the full screen width wide and two fifths of it tall, e.g.
 * 1080 by 432, with sizes computed once in the constructor. Inflated views are reused through a
 * ViewHolder kept in the view's tag. Relative image paths get the shop base prefix before loading,
 * and a null path skips loading.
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

public class HomeTjCateAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list object, read on every count and bind.
	 */
	private List<CateBean> mData;
	private int w,h;
	private DisplayImageOptions options;
	public HomeTjCateAdapter(Context context,List<CateBean> data){
		mData = data;
		mContext = context;
		w = ScreenUtil.getScreenWidth(mContext);
		h = w*2/5;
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
		if(view==null){
			view = LayoutInflater.from(mContext).inflate(R.layout.view_home_tj_cate_item,null);
			vh = new ViewHolder();
			vh.img = (ImageView) view.findViewById(R.id.IV_item_img);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w,h);
			view.setLayoutParams(lp );
			// The image is given the same size as the cell, so the banner fills it completely.
			LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(w,h );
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
		return view;
	}
	
	class ViewHolder{
		TextView tiTxt;
		ImageView img;
	}

}
