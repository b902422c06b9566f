/*
 * Builds one full-size image page per ad entry for a ViewPager-based rolling banner, loading each
 * image through the Universal Image Loader singleton. The constructor creates all page views up
 * front in data order, so positions in the view list and the data list line up. instantiateItem
 * then reattaches the stored view and reloads its image. Clicks on a page report its index to
 * whatever listener the owning roll view holds at click time.
 */
package com.ellaza.zzzj.app.widget.imgrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.FocusAdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImgRollAdapter extends PagerAdapter {
	/**
	 * Page views are created once in the constructor and are index-aligned with mData.
	 */
	private List<ImageView> mViews;
	private Context mContext;
	private List<FocusAdBean> mData;
	private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
	private ImgRollView mView;
	
	public ImgRollAdapter(ImgRollView view,Context context, List<FocusAdBean> data) {
		mView = view;
		mContext = context;
		mData = data;
		mViews = new ArrayList<ImageView>();
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher_loding)
		.showImageOnLoading(R.drawable.ic_launcher_loding)
		.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
        .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.ic_launcher_loding)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300,true,false,false))
		.build();

		int i = 0;
		for (FocusAdBean d : data) {
			String path = d.getImg();
			ImageView iv = getImgView(i);
			
			// Relative image paths get the shop image prefix. Paths that already contain it pass
			// unchanged. Null paths also pass unchanged and show the placeholder set for empty
			// URIs.
			if(path!=null && !path.contains("http://images.example/shop"))
				path = "http://images.example/shop"+path;
			ImageLoader.getInstance().displayImage(path, iv, options);
			mViews.add(iv);
			
			i++;
		}

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * 来判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 原先的
	 * 那个关联。
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// destroyItem leaves views in the container, so a revisited page may still be attached.
		// Adding it again would throw, because a view can have only one parent.
		if (container.indexOfChild(view) == -1) {
			container.addView(view);
		}
		
		String path = mData.get(position).getImg();
		
		if(path!=null && !path.contains("http://images.example/shop"))
			path = "http://images.example/shop"+path;
		ImageLoader.getInstance().displayImage(path, (ImageView) view, options);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
		return POSITION_NONE;
	}

	
	private ImageView getImgView(int i){
		ImageView iv = new ImageView(mContext);
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = ViewPager.LayoutParams.FILL_PARENT;
		lp.height = ViewPager.LayoutParams.FILL_PARENT;
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read on each click, so one set after construction still applies.
				ImgRollView.OnItemClickLisener mListener = mView.getOnItemClickLisener();
				if(null!=mListener){
					mListener.onItemClick(i);
				}
				
			}
		});
		return iv;

	}
}
