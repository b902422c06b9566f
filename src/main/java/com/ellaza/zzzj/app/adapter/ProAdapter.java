/*
 * A ListView adapter with one row per ProductBean in the list passed in. The list is held by
 * reference, so callers change it and then call notifyDataSetChanged. Rows are recycled through a
 * ViewHolder stored in the view tag, and the image container is sized only when a row is first
 * inflated. Product images load asynchronously through Universal Image Loader with one shared
 * options object.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商品列表适配器
 */
public class ProAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<ProductBean> proData;
	
	private DisplayImageOptions options;
	
	public ProAdapter(Context context, List<ProductBean> data){
		mContext = context;
		proData = data;
        // RGB_565 halves memory per pixel compared with ARGB_8888. Images are cached in memory and
        // on disk, and the 300 ms fade plays only when an image comes from the network, not from
        // disk or memory.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher_loding)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false,false))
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		// Views are inflated and measured only when no recycled row is offered.
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.view_pro_item, null);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) view.findViewById(R.id.TextView_item_title);
			vh.numTxt = (TextView) view.findViewById(R.id.TextView_item_num);
			vh.priTxt = (TextView) view.findViewById(R.id.TextView_item_pri);
			vh.fpriTxt = (TextView) view.findViewById(R.id.TextView_item_fpri);
			vh.conTxt = (TextView) view.findViewById(R.id.TextView_item_con);
			vh.img = (ImageView) view.findViewById(R.id.ImageView_item_img);
			vh.containerImg = view.findViewById(R.id.containerImg);
			vh.appointView = view.findViewById(R.id.ImageView_item_none);
			
			// Integer arithmetic: with a 1080 px screen and getPixel(30) returning 90, w =
			// (990/5)*2 = 396 and h = 396*10/16 = 247.
			int w = ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 5) * 2 ; //图片宽度 （全屏宽度-左右margin）/5*2
			int h = w * 10 / 16 ;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w , h);
			vh.containerImg.setLayoutParams(lp);
            
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		
		// Every field is rebound on each call, because a recycled row still shows the previous
		// product's values.
		ProductBean pro = proData.get(position);
		vh.tiTxt.setText(pro.getTi());
		vh.conTxt.setText(pro.getCon());
		vh.fpriTxt.setText("￥" + pro.getFpri());
		
		
		String pri = String.valueOf(pro.getPri());
		SpannableString sp = new SpannableString(pri);
        sp.setSpan(new StrikethroughSpan(), 0, pri.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		vh.priTxt.setText(sp);
		
		vh.numTxt.setText(pro.getNum() + "人");
		
		//图片处理
		String path = pro.getImg();
		// The base URL is prefixed unless the path already contains it. getImg must not return
		// null here.
		if(!path.contains("https://api.example/app")){
			path = "https://api.example/app" + path;
		}
		ImageLoader.getInstance().displayImage(path, vh.img, options);
		
		// Visibility is set in both branches, so a recycled row never keeps the previous product's
		// overlay.
		if(pro.getSta() == 1){
			vh.appointView.setVisibility(View.VISIBLE);
		}else{
			vh.appointView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		TextView tiTxt , numTxt , conTxt;
		TextView priTxt , fpriTxt;
		ImageView img;
		
		View containerImg;
		View appointView;
	}
}
