/*
 * Lists orders with a thumbnail, title, quantity, deadline and a coloured status badge, or shows
 * one placeholder row when there is nothing to show. The isEmpty flag picks between these two
 * modes in getCount, getItem and getView. It starts as true, and getCount sets it back to true
 * whenever the list is empty. Nothing here sets it to false, so the owner must call
 * setEmpty(false) once data arrives, or the orders never appear.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class MyAllOrderAdapter extends BaseAdapter
{
	private List<OrderBean> mData;

	private Context mContext;
	private boolean isEmpty = true;
	private DisplayImageOptions options; 
	public MyAllOrderAdapter(Context context, List<OrderBean> data)
	{
		mContext = context;
		mData = data;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher_loding)// 加载中显示的图片
		.imageScaleType(ImageScaleType.EXACTLY)	
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))// 淡入显示
		.build();
	}
	
	public void setEmpty(boolean state)
	{
		this.isEmpty=state;
	}

	@Override
	public int getCount()
	{
		if(mData.size()==0)
		{
			isEmpty=true;
		}
		// Empty mode reports exactly one row for the placeholder. With three orders loaded and
		// isEmpty still true, only the placeholder is shown.
		return isEmpty?1:mData.size();
	}

	@Override
	public Object getItem(int i)
	{
		// The placeholder row has no backing item, so null is returned.
		return isEmpty?null:mData.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		
		if(isEmpty)
		{
			// The placeholder fills the whole list area with the order_null image and the no-data
			// text.
			EmptyView emptyView = new EmptyView(mContext);
			view=emptyView;
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(lp);
			emptyView.setImg(R.drawable.order_null);
			emptyView.setEmpty("暂无数据");
		}
		else
		{
			// Each call inflates a new row and ignores the convertView, so the holder only groups
			// views for this one bind.
			ViewHolder vh=new ViewHolder();
			view=LayoutInflater.from(mContext).inflate(R.layout.view_all_order_item, null);
			vh.img=(ImageView)view.findViewById(R.id.ImageView_item_img);
			int width=ScreenUtil.getScreenWidth(mContext)/4;
			// The thumbnail is a quarter of the screen width, at a 4:3 ratio. A 1080-pixel screen
			// gives a width of 270 and a height of 270*3/4 = 202, after integer division.
			int height=width*3/4;
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,height);
			vh.img.setLayoutParams(lp);
			vh.titleTxt=(TextView)view.findViewById(R.id.TextView_item_title);
			vh.stateTxt=(TextView)view.findViewById(R.id.TextView_item_state);
			vh.dtTxt=(TextView)view.findViewById(R.id.TextView_item_dt);
			vh.numTxt=(TextView)view.findViewById(R.id.TextView_item_num);
			OrderBean d=mData.get(i);
			vh.titleTxt.setText(d.getTi());
			int num=d.getNum();
			vh.numTxt.setText("数量: "+num);
			vh.dtTxt.setText("截止时间: "+d.getDt());
			String path = d.getImg();
			// The same base-URL rule as the category grid applies: paths without "http:" get the
			// prefix, and a null path is passed straight to displayImage.
			if (path != null && !path.contains("http:"))
			{
				path = "http://host.example/app" + path;
			}
			ImageLoader.getInstance().displayImage(path, vh.img,options);
			int radius=ScreenUtil.getPixel(mContext, 6);
			// The status badge is a borderless shape with rounded corners filled with the order's
			// colour. Its radius is ScreenUtil.getPixel(6).
			Drawable bg=DrawableUtil.createShape(0,	null, d.getOrdColor(), radius);
			vh.stateTxt.setBackgroundDrawable(bg);
			vh.stateTxt.setText(d.getOrdStaZh());
		}
		return view;
	}

	class ViewHolder
	{
		ImageView img;
		TextView titleTxt;
		TextView stateTxt;
		TextView dtTxt;
		TextView numTxt;
	}
}
