/*
 * Shows pictures given as path strings, each loaded through Universal Image Loader with a close
 * image on top. Tapping a close image passes that row's position to the RemoveListener set with
 * setRemoveListenner. The adapter does not change its list itself, so the listener's owner must
 * update the list and refresh the adapter. The listener is called without a null check, so it must
 * be set before any close image is tapped.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.zzzj.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MyPubDetailAdapter extends BaseAdapter {
	private List<String> PicturePath;
	private Context context;
	private DisplayImageOptions options;
	private RemoveListener listener;
	
	public MyPubDetailAdapter(Context _context, List<String> PicturePath) {
		this.PicturePath = PicturePath;
		this.context = _context;
		// While loading, the launcher icon is shown. Pictures are scaled exactly to the view and
		// decoded as RGB_565, which uses 2 bytes per pixel. They are cached in memory and on disk.
		// With the flags given to FadeInBitmapDisplayer, the 300 ms fade runs only for images
		// loaded from the network.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();

	}

	@Override
	public int getCount() {
		return PicturePath.size();
	}

	@Override
	public Object getItem(int position) {
		return PicturePath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InlinedApi", "ShowToast" })
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pubdetaile_layout, null);
			hodler=new Hodler();
			hodler.PictureImg=(ImageView) convertView.findViewById(R.id.pub_detail_picture);
			hodler.CloseImg=(ImageView) convertView.findViewById(R.id.pub_detail_close);
			convertView.setTag(hodler);
		}else{
			hodler=(Hodler) convertView.getTag();
		}
		
		// Loading is asynchronous; the library keys the request to this ImageView, so a recycled
		// row shows the picture for its new position.
		ImageLoader.getInstance().displayImage(PicturePath.get(position), hodler.PictureImg, options);
		// The listener is set again on every bind, because a recycled close image must report its
		// current position, not the one it was first built for.
		SetListner(hodler.CloseImg,PicturePath,position);
		return convertView;
	}
	
	/**
	 * Each listener captures its own final position; the list parameter is not read inside the
	 * click.
	 */
	public void SetListner(View view,final List<String> PicturePath,final int position){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.Listener(position);
			}
		});
	}
	/**
	 * Child views kept as the row's tag; getView fills in only PictureImg and CloseImg.
	 */
	public class Hodler{
		public RelativeLayout OtherLayout;
		public ImageView PictureImg,YesImg,CloseImg;
	}
	
	public void setRemoveListenner(RemoveListener listener){
		this.listener=listener;
	}
	
	public interface RemoveListener{
		void Listener(int position);
	}
}
