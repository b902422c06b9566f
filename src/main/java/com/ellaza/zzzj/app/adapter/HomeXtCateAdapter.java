/*
 * Supplies the cells of HomeAdapter's 3-column other-category grid, one per CateBean, showing an
 * image and a title. The cell width is a third of the screen width minus one converted unit, to
 * allow for the grid's 1-unit padding and spacing; on a 1080-wide screen that is 360 - pixel(1).
 * The height wraps the content. Inflated views are reused through a ViewHolder kept in the view's
 * tag, and relative image paths get the shop base prefix before loading.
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

public class HomeXtCateAdapter extends BaseAdapter {
	private Context mContext;
	private List<CateBean> mData;
	private int w;
	private DisplayImageOptions options;
	public HomeXtCateAdapter(Context context,List<CateBean> data){
		mData = data;
		mContext = context;
		// Subtracting one unit keeps three cells plus the grid's padding and spacing within the
		// screen width.
		w = ScreenUtil.getScreenWidth(mContext)/3-ScreenUtil.getPixel(context, 1);
		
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
			view = LayoutInflater.from(mContext).inflate(R.layout.view_home_xt_cate_item,null);
			vh = new ViewHolder();
			vh.img = (ImageView) view.findViewById(R.id.IV_item_img);
			vh.tiTxt = (TextView) view.findViewById(R.id.TV_item_name);
			// Only the width is fixed, so cells with longer titles can grow taller.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w,AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp );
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
