/*
 * Feeds a list or grid of categories, each row showing a remotely loaded image with a title
 * beneath it. The constructor builds one set of image options, and every displayImage call shares
 * it. getView reuses rows through a ViewHolder kept in the view's tag, and each row is bound to
 * the CateBean at its position.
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
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CateBean;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeZqCateAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CateBean> mData;
	/**
	 * Built once in the constructor and shared by every row: a placeholder while loading, exact
	 * scaling, RGB_565 decoding, memory and disk caching, and a 300 ms fade-in.
	 */
	private DisplayImageOptions options; 
	public HomeZqCateAdapter(Context context,List<CateBean> data)
	{
		this.mData=data;
		this.mContext=context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher_loding)// 加载中显示的图片
		.imageScaleType(ImageScaleType.EXACTLY)	
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))// 淡入显示
		.build();
	}
	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int i)
	{
		return mData.get(i);
	}
	

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ViewHolder vh=null;
		if(view==null)
		{
			view=LayoutInflater.from(mContext).inflate(R.layout.view_home_zq_cate_item, null);
			vh=new ViewHolder();
			vh.img=(ImageView)view.findViewById(R.id.IV_item_img);
			vh.tiTxt=(TextView)view.findViewById(R.id.TV_item_name);
			// The row height is a quarter of the screen width and its width matches the parent, so
			// a 1080-pixel-wide screen gives 270-pixel rows. These params are set only on first
			// inflation, because recycled rows keep them.
			int iconSize = ScreenUtil.getScreenWidth(mContext) / 4;
			android.widget.AbsListView.LayoutParams lp=new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, iconSize);
			view.setLayoutParams(lp);
			view.setTag(vh);
		}
		else
		{
			vh=(ViewHolder)view.getTag();
		}
		CateBean c=mData.get(i);
		String path = c.getImg();
		if (path != null)
		{
			// A path without "http:" gets the fixed base URL put in front, so "/a.png" becomes the
			// base followed by "/a.png". A null path skips loading and leaves the ImageView as it
			// was.
			if (path != null && !path.contains("http:"))
			{
				path = "http://host.example/app" + path;
			}
			ImageLoader.getInstance().displayImage(path, vh.img,options);
		}
		
		vh.tiTxt.setText(c.getTi());
		
		return view;
	}

	class ViewHolder
	{
		ImageView img;
		TextView tiTxt;
	}
}
