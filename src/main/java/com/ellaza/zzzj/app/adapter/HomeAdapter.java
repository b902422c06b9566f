/*
 * Builds the rows of a home-screen list: an ad carousel, an exclusive-category grid with a
 * collapsible second grid, an other-category grid, a recommendation header and grid, a hot-sale
 * header, and then one row per product. The first six positions are fixed sections and every later
 * position i shows product i-defCount. Category and ad lists are owned here and refilled in place
 * by updateFocusAds and updateCate, so the child grid adapters, which are handed these same list
 * objects, read the new content when the rows are rebuilt. All taps are forwarded to a single
 * OnHomeListener as section type and index.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CateBean;
import com.ellaza.zzzj.app.bean.FocusAdBean;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.imgrollview.ImgRollView;
import com.ellaza.zzzj.app.widget.noscrollgridview.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	private final int defCount=6;//热卖产品之前的固定行：广告、独家分类、其他分类、推荐标题、推荐分类、热卖标题
	private Context mContext;
	private List<FocusAdBean> adData;
	/**
	 * Created once in the constructor and never reassigned, because the child adapters keep
	 * references to these exact lists.
	 */
	private List<CateBean> dtCateData,xtCateData,tjCateData,zqCateData;
	private List<ProductBean> rmProData;
	/**
	 * Shared image settings: loading placeholder, exact scaling, RGB_565 bitmaps, memory and disk
	 * caching and a 300 ms fade-in.
	 */
	private DisplayImageOptions options;
	
	private HomeDtCateAdapter dtCateAdapter;
	private HomeZqCateAdapter zqCateAdapter;
	private HomeXtCateAdapter xtCateAdapter;
	private HomeTjCateAdapter tjCateAdapter;
	
	/**
	 * Set each time row 1 is built, so it is null until that row first appears, and toggleZqView
	 * does nothing before then.
	 */
	private View zqContanier;
	public View getZqContanier() {
		return zqContanier;
	}
	/**
	 * Starts false, and is applied again whenever row 1 is rebuilt, so the chosen visibility
	 * survives notifyDataSetChanged.
	 */
	private boolean isShowZq;
	
	/**
	 * Replaced by a new carousel every time row 0 is built.
	 */
	private ImgRollView mImgRollView;
	
	
	
	/**
	 * The product list is kept by reference, not copied, so the caller must call
	 * notifyDataSetChanged after changing it.
	 */
	public HomeAdapter(Context context,List<ProductBean> data){
		mContext = context;
		rmProData = data;
		adData = new ArrayList<FocusAdBean>();
		dtCateData = new ArrayList<CateBean>();
		xtCateData = new ArrayList<CateBean>();
		tjCateData = new ArrayList<CateBean>();
		zqCateData = new ArrayList<CateBean>();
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
		// Six fixed rows come before the products, so an empty product list still gives 6 rows.
		return rmProData.size()+defCount;
	}

	@Override
	public Object getItem(int i) {
		Object obj;
		// Rows 0, 1, 2 and 4 return the whole list behind that section; the else branch maps row i
		// to product i-defCount, e.g. row 6 to product 0.
		if(i==0){
			obj = adData;
		}else if(i==1){
			obj = dtCateData;
		}else if(i==2){
			obj = xtCateData;
		}else if(i==4){
			obj = tjCateData;
		}else{
			obj = rmProData.get(i-defCount);
		}
		return obj;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Builds a full-width divider one converted unit high in light grey, used to separate product
	 * rows.
	 */
	private View createLine(){
		View v = new View(mContext);
		int h = ScreenUtil.getPixel(mContext, 1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		v.setLayoutParams(lp );
		v.setBackgroundColor(Color.parseColor("#EAEAEA"));
		return v;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		View rowView;
		// Every call inflates or builds a fresh row and ignores the recycled view, so the fixed
		// sections always reflect the current lists and the isShowZq flag.
		if(i==0){
			mImgRollView = createFocusAdView();
			// The carousel is filled straight after it is created, with the current ad list.
			mImgRollView.updateData(adData);
			rowView = mImgRollView;
		}else if(i==1){
			rowView = createDtCateView();
		}else if(i==2){
			rowView = createXtCateView();
		}else if(i==3){
			rowView = LayoutInflater.from(mContext).inflate(R.layout.view_home_tj_indicator_item, null);
		}else if(i==4){
			rowView = createTjCateView();
		}else if(i==5){
			rowView = LayoutInflater.from(mContext).inflate(R.layout.view_home_rm_indicator_item, null);
		}else{
			rowView = LayoutInflater.from(mContext).inflate(R.layout.view_pro_item, null);
			ViewHolder vh = new ViewHolder();
			vh.tiTxt = (TextView) rowView.findViewById(R.id.TextView_item_title);
			vh.conTxt = (TextView) rowView.findViewById(R.id.TextView_item_con);
			vh.fpriTxt = (TextView) rowView.findViewById(R.id.TextView_item_fpri);
			vh.priTxt = (TextView) rowView.findViewById(R.id.TextView_item_pri);
			vh.img = (ImageView) rowView.findViewById(R.id.ImageView_item_img);
			vh.numTxt = (TextView) rowView.findViewById(R.id.TextView_item_num);
			vh.disTxt = (TextView) rowView.findViewById(R.id.TextView_item_dis);
			// Image width is two fifths of the screen width minus 30 converted units, and the
			// height is two thirds of that width. For example, with a width of 1080 and 90 for the
			// margin, (990)/5 = 198, so w = 396 and h = 264. Dividing first truncates before the
			// multiplication.
			int w = (ScreenUtil.getScreenWidth(mContext)- ScreenUtil.getPixel(mContext, 30))/5*2;
			int h = (w*4)/6;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h );
			vh.img.setLayoutParams(lp );
			ProductBean pro = rmProData.get(i-defCount);
			vh.tiTxt.setText(pro.getTi());
			// The first price gets a yuan prefix; the second price is shown with a strikethrough
			// across its whole text.
			String fpri = "￥"+pro.getFpri();
			vh.fpriTxt.setText(fpri);
			String pri = String.valueOf(pro.getPri());
			SpannableString sp = new SpannableString(pri);
			sp.setSpan(new StrikethroughSpan(), 0, pri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.priTxt.setText(sp);
			vh.conTxt.setText(pro.getCon());
			vh.numTxt.setText(pro.getPerson()+"人");
			String path = pro.getImg();
			// Relative image paths are turned into full URLs by adding the shop base prefix; paths
			// that already contain it are left as they are.
			if(!path.contains("https://shop.example/app")){
				path = "https://shop.example/app"+path;
			}
			ImageLoader.getInstance().displayImage(path,vh.img,options);
			// The distance text and its click handler are set only when the product has a seller
			// location.
			if(pro.getSellerLongAlt()!=null){
				vh.disTxt.setText(BaiduMapUtil.getDistance(pro.getSellerLongAlt(), null));
				vh.disTxt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mListener!=null){
							// The listener receives the product index, not the list row: i is
							// captured as final and shifted by defCount.
							mListener.clickDistance(i-defCount);
						}
					}
				});
			}
			rowView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onPro(i-defCount);
					}
				}
			});
			// Every product row except the last gets a bottom divider. The cast depends on
			// view_pro_item having a LinearLayout root.
			if(i!=getCount()-1){
				((LinearLayout)rowView).addView(createLine());
			}
		}
		return rowView;
	}
	class ViewHolder{
		TextView tiTxt,priTxt,fpriTxt,conTxt,disTxt,numTxt;
		ImageView img;
	}
	
	/**
	 * Refills the existing ad list in place and triggers a rebuild, which recreates row 0 and
	 * feeds it the new ads.
	 */
	public void updateFocusAds(List<FocusAdBean> ads){
		adData.clear();
		adData.addAll(ads);
		notifyDataSetChanged();
	}
	/**
	 * Each list is cleared and refilled rather than replaced, so adapters already holding these
	 * lists keep seeing the current data.
	 */
	public void updateCate(List<CateBean> dtCates,List<CateBean> xtCates,List<CateBean> tjCates,List<CateBean> zqCates){
		dtCateData.clear();
		dtCateData.addAll(dtCates);
		xtCateData.clear();
		xtCateData.addAll(xtCates);
		tjCateData.clear();
		tjCateData.addAll(tjCates);
		zqCateData.clear();
		zqCateData.addAll(zqCates);
		notifyDataSetChanged();
	}
	
	/************************广告************************/
	private ImgRollView createFocusAdView(){
		// The carousel height is half the screen width, e.g. 1080 gives 540.
		int h = ScreenUtil.getScreenWidth(mContext)*8/16;
		ImgRollView view = new ImgRollView(mContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
		view.setLayoutParams(lp );
		view.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
			
			@Override
			public void onItemClick(int position) {
				if(mListener!=null){
					mListener.onAd(position);
				}
			}
		});
		return view;
	}
	
	/************************独家分类************************/
	private View createDtCateView(){
		View v  =LayoutInflater.from(mContext).inflate(R.layout.view_dt_cate, null);
		NoScrollGridView gridView = (NoScrollGridView) v.findViewById(R.id.gridview);
		ImageView cursor = (ImageView)v.findViewById(R.id.ImageView_cursor);
		gridView.setNumColumns(4);
		gridView.setCacheColorHint(android.R.color.transparent);
		gridView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mListener!=null){
					mListener.onCate(0, position);
				}
			}
		});
		dtCateAdapter = new HomeDtCateAdapter(mContext, dtCateData);
		gridView.setAdapter(dtCateAdapter);
		
		NoScrollGridView zqGrid = (NoScrollGridView) v.findViewById(R.id.gridview_cate);
		zqCateAdapter = new HomeZqCateAdapter(mContext, zqCateData);
		zqGrid.setAdapter(zqCateAdapter);
		zqGrid.setNumColumns(2);
		zqContanier = v.findViewById(R.id.contanier_zq);
		// Restores the last toggled state, because this row is rebuilt on every data change.
		zqContanier.setVisibility(isShowZq ? View.VISIBLE : View.GONE);
		
		// The container's top margin and height are both a quarter of the screen width plus 18
		// converted units, e.g. 270 + pixel(18) on a 1080-wide screen. The cast assumes its parent
		// in view_dt_cate is a RelativeLayout.
		int w = ScreenUtil.getScreenWidth(mContext)/4;
		int h = w+ScreenUtil.getPixel(mContext, 18);
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) zqContanier.getLayoutParams();
		lp.topMargin = h;
		lp.height = h;
		zqContanier.setLayoutParams(lp );
		
		LinearLayout.LayoutParams clp = (android.widget.LinearLayout.LayoutParams)cursor.getLayoutParams();
		// The cursor sits at 19/32 of the screen width, e.g. 1080*19/32 = 641 after integer
		// division.
		clp.leftMargin = ScreenUtil.getScreenWidth(mContext)*19/32;
		cursor.setLayoutParams(clp );
		
		zqGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mListener!=null){
					mListener.onCate(3, position);
				}
			}
		});
		return v;
	}
	/************************其他分类************************/
	private GridView createXtCateView(){
		NoScrollGridView gridView = new NoScrollGridView(mContext);
		int padding = ScreenUtil.getPixel(mContext, 1);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp );
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setHorizontalSpacing(padding);
		gridView.setNumColumns(3);
		gridView.setBackgroundColor(Color.parseColor("#E9E9E9"));
		gridView.setCacheColorHint(android.R.color.transparent);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mListener!=null){
					mListener.onCate(1, position);
				}
			}
		});
		xtCateAdapter = new HomeXtCateAdapter(mContext, xtCateData);
		gridView.setAdapter(xtCateAdapter);
		return gridView;
	}
	/************************推荐主题分类************************/
	private GridView createTjCateView(){
		NoScrollGridView gridView = new NoScrollGridView(mContext);
		
		int space = ScreenUtil.getPixel(mContext, 5);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp );
		gridView.setNumColumns(1);
		gridView.setVerticalSpacing(space);
		gridView.setCacheColorHint(android.R.color.transparent);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mListener!=null){
					mListener.onCate(2, position);
				}
			}
		});
		tjCateAdapter = new HomeTjCateAdapter(mContext, tjCateData);
		gridView.setAdapter(tjCateAdapter);
		return gridView;
	}
	
	/**
	 * Fades the container in or out over 300 ms and flips isShowZq. On fade-out, GONE is set only
	 * when the animation ends, so the view stays visible while it fades.
	 */
	public void toggleZqView(){
		if(zqContanier!=null){
			if(!isShowZq){
				AlphaAnimation anim = new AlphaAnimation(0,1);
				zqContanier.setVisibility(View.VISIBLE);
				anim.setDuration(300);//设置动画持续时间
				zqContanier.startAnimation(anim);
			}else{
				AlphaAnimation anim = new AlphaAnimation(1,0);
				anim.setDuration(300);//设置动画持续时间
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						zqContanier.setVisibility(View.GONE);
					}
				});
				zqContanier.startAnimation(anim);
			}
			// Flips the flag; this runs only when the container exists, so calls made before row 1
			// is built leave the state unchanged.
			isShowZq=!isShowZq?true:false;
		}
		
	}
	
	/**
	 * Null until setOnHomeListener is called; every callback checks for null, so taps are dropped
	 * while it is unset.
	 */
	private OnHomeListener mListener;
	
	public void setOnHomeListener(OnHomeListener l) {
		this.mListener = l;
	}
	
	public interface OnHomeListener {
		// 焦点广告
		void onAd(int i);
		// 分类
		void onCate(int type,int i);
		// 热卖产品
		void onPro(int i);
		
		void onAllPro();
		
		/**
		 * Receives the product index of a tapped distance label.
		 */
		void clickDistance(int i);
	}


}
