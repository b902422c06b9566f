/*
 * Base adapter for an order detail list, with the same layout as ProDetailBaseAdapter but reading
 * an OrderBean. defCount header rows that subclasses such as Pro2ShopOrderDetailAdapter render
 * come first, then one text-only comment row per comment. orderBean arrives through
 * setOrderBeanData, which triggers a redraw, and each builder leaves its views empty while it is
 * null.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.OrderBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.GradeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 订单详情  适配器
 */
public class ProOrderDetailBaseAdapter extends BaseAdapter{
	/**
	 * Null until setOrderBeanData is called; every builder checks it before reading.
	 */
	protected OrderBean orderBean;
	/**
	 * Must not be null, because getCount reads its size; it is held by reference, so callers
	 * notify after changing it.
	 */
	protected List<CommentBean> commentData;
	
	protected Context mContext;
	/**
	 * Pro2ShopOrderDetailAdapter sets this to 4, and it must match the header rows that getView
	 * renders.
	 */
	protected int defCount = 0;//默认item数
	protected int defCommentCount = 5;//默认显示评论数
	
	protected DisplayImageOptions options;
	protected int commentPers;//评论人数
	
	protected OnProDetailListener mListener;
	
	protected final int ACTION_CHECK_ALL_COMMENTS = 1;//拉取全部评论
	
	public ProOrderDetailBaseAdapter(Context context , List<CommentBean> data){
		commentData = data;
		mContext = context;
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher_loding)
		.showImageOnLoading(R.drawable.ic_launcher_loding)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.ic_launcher_loding)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false,false))
		.build();
	}

	
	@Override
	public int getCount() {
		// Header rows plus comments, e.g. 4 + 3 = 7 rows.
		return defCount + commentData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Replacing the order redraws every row, because each builder reads orderBean at build time.
	 */
	public void setOrderBeanData(OrderBean o){
		orderBean = o;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Subclasses override this; the base returns the recycled view unchanged.
		return view;
	}
	
	protected View createImgView(){//创建Imgview   
		ImageView img = new ImageView(mContext);
		// A 16:9 banner, e.g. a 720 px screen width gives 405 px.
		int h = ScreenUtil.getScreenWidth(mContext) * 9 / 16;
		img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT , h));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		if(orderBean != null){//设值
			String path = orderBean.getImg();
			// A null path goes to the loader unchanged, and the loader shows the empty-URI
			// placeholder.
			if(path != null && !path.contains("https://api.example/app")){
				path = "https://api.example/app" + path;
			}
			ImageLoader.getInstance().displayImage(path, img, options);
		}
		
		return img;
	}
	
	protected View createCommentIndicatorView(){
		//indicator
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_pdetail_checkcomment_item, null);
			TextView perTxt = (TextView) v.findViewById(R.id.TextView_item_person);//几人评价
			TextView scoreTxt = (TextView) v.findViewById(R.id.TextView_item_score);//几分
			GradeView gradeView = (GradeView) v.findViewById(R.id.GradeView_item_score);
			
			if(orderBean != null){
				perTxt.setText(orderBean.getPerson() + "人评价");
				scoreTxt.setText(orderBean.getScore()+"分");
				gradeView.setSelectCnt(orderBean.getScore());
			}
			// Opens the comments screen only after the order is loaded, passing orderBean's id
			// under KEY_PRO_ID.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(orderBean != null){
						Intent intent = AppIntent.getCommentActivity(mContext);
						intent.putExtra("KEY_PRO_ID", orderBean.getId());
						mContext.startActivity(intent);
					}
				}
			});
			
			return v;
	}
	
	protected View createCommentView(final int position){
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_pdetail_comment_item, null);
		TextView nameTxt = (TextView) v.findViewById(R.id.TextView_item_name);
		TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
		TextView dtTxt = (TextView) v.findViewById(R.id.TextView_item_dt);
		GradeView gradeView = (GradeView) v.findViewById(R.id.GradeView);
		
		//data
		int index = position - defCount ;
		CommentBean c = commentData.get(index);
		nameTxt.setText(c.getUnm());
		conTxt.setText(c.getCon());
		dtTxt.setText(c.getDt());
		gradeView.setSelectCnt(c.getStar());
		
		return v;
	}
	
	public void setOnProDetailListener(OnProDetailListener listener){
		mListener = listener;
	}
	
	
	/**
	 * Unlike the product-detail listener, this has no image-tap callback;
	 * Pro2ShopOrderDetailAdapter uses its own listener for image taps.
	 */
	public interface OnProDetailListener{
		/**
		 * type,点击的Button类型
		 * position,评论位置，根据position和commentData获取评论数据
		 * data，评论
		 */
		public void onClick(int type , int position , Object data);
	}
}
