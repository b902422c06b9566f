/*
 * Builds the rows of a shop product detail list: row 0 images, row 1 prices and buyer count, row 2
 * product content with a seller block and image grid, and row 3 a comment indicator. Each later
 * row is a comment with its star grade and a single-row strip of comment images. Rows 0 and 3 come
 * from the ProDetailBaseAdapter base, and all rows read the shared proDetailData or commentData.
 * Button and image taps go to OnPro2ShopDetailListener, and setDistance updates the distance view
 * kept from the content row.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.CommentImageBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.TextUtil;
import com.ellaza.zzzj.app.widget.GradeView;
import com.ellaza.zzzj.app.widget.noscrollgridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品 详情
 * 
 * */
public class Pro2ShopDetailAdapter extends ProDetailBaseAdapter {
	public Pro2ShopDetailAdapter(Context context, List<CommentBean> commentData) {
		super(context, commentData);
		// Four fixed rows precede the comments, so row 4 shows commentData entry 0.
		defCount = 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated anew on every call; convertView is ignored.
		if (position == 0) {
			return createImgView();
		} else if (position == 1) {
			return createBuyView();
		} else if(position ==2 ){
			return createConView();
		}else if(position ==3 ){
			return createCommentIndicatorView();
		}else{
			return createCommentView(position);
		}
		
	}
	
	private View createBuyView() {
		View viewItemContentTmp = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_detail_buy_item, null);
		TextView fpriTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_fpri);
		TextView priTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_pri);
		TextView personTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_person);
		if (proDetailData != null) {
			fpriTxt.setText("￥"+proDetailData.getFpri());
			// The original price text is struck through across its full length, while the final
			// price gets a currency sign in front.
			String pri=String.valueOf(proDetailData.getPri());
			SpannableString sp = new SpannableString(pri);
			sp.setSpan(new StrikethroughSpan(), 0, pri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priTxt.setText(sp);
			String pHtml="<font color='#FF366B'>"+proDetailData.getNum()+"</font> 人购买";
			personTxt.setText(Html.fromHtml(pHtml));
		}
		return viewItemContentTmp;
	}
	
	@Override
	protected View createCommentView(final int position) {
		View viewTmp = LayoutInflater.from(mContext).inflate(R.layout.view_pdetail_comment_item, null);
		TextView nameTxt = (TextView) viewTmp.findViewById(R.id.TextView_item_name);
		TextView conTxt = (TextView) viewTmp.findViewById(R.id.TextView_item_con);
		TextView dtTxt = (TextView) viewTmp.findViewById(R.id.TextView_item_dt);
		GradeView gradeView = (GradeView) viewTmp.findViewById(R.id.GradeView);
		
		//画廊控件
		GridView gridview =(GridView) viewTmp.findViewById(R.id.gridview);
        // Each column is a quarter of the screen width minus getPixel(10).
        final int w=ScreenUtil.getScreenWidth(mContext)/4;
        int px=ScreenUtil.getPixel(mContext, 10);
        gridview.setColumnWidth(w-px); // 设置列表项宽

        final List<CommentImageBean> mData=new ArrayList<CommentImageBean>();
		final CommenImageAdapter mAdapter=new CommenImageAdapter(mContext,mData);
		mAdapter.setClickListener(new CommenImageAdapter.onClickImageListener() {
			@Override
			public void onClickImage(int which) {
				if(mListener!=null){
					// The captured row position is turned back into a comment index, so the
					// listener gets both the tapped image index and the comment index.
					mListener.onImageClick(which,position-defCount);
				}
			}
		});
		gridview.setAdapter(mAdapter);
		
		int index=position-defCount;
		CommentBean c = commentData.get(index);
		nameTxt.setText(c.getUnm());
		conTxt.setText(c.getCon());
		dtTxt.setText(c.getDt());
		gradeView.setSelectCnt(c.getStar());
		
		if(c.getImgItems()!=null){
			mData.clear();
			mData.addAll(c.getImgItems());
			// The grid adapter was attached to an empty list, so it is notified once the images
			// are added.
			mAdapter.notifyDataSetChanged();
			
			android.view.ViewGroup.LayoutParams params=gridview.getLayoutParams();
			params.width=ScreenUtil.getPixel(mContext, 103)*mData.size();
			// Height is fixed at getPixel(90) whatever the image count.
			params.height=ScreenUtil.getPixel(mContext, 90);
            // The grid is sized to hold every image in one row, with the width equal to image
            // count times column width and the column count equal to the image count; e.g. a 1080
            // screen with getPixel returning 30 gives w 270, columns 240, and three images a grid
            // 720 wide.
            params.width=mData.size()*(w-px);
			gridview.setLayoutParams(params);
			gridview.setNumColumns(mData.size());
		}else{
			// Comments with a null image list hide the whole image container; an empty but
			// non-null list keeps it visible with a zero-width, zero-column grid.
			viewTmp.findViewById(R.id.commen_image_con).setVisibility(View.GONE);
		}
		return viewTmp;
	}

	private View createConView() {
		View viewItemContentTmp = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_detail_con_item, null);
		TextView tiTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_title);
		TextView conTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_con);
		TextView shopTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_locationCon);
		TextView addrTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_location);
		// Kept in a field so setDistance can update it later; every rebuild of this row replaces
		// the reference.
		TxtDistance = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_distance);
		View wholeView = viewItemContentTmp.findViewById(R.id.TextView_item_company);
		viewItemContentTmp.findViewById(R.id.Btn_item_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onOpenMap();
				}
			}
		});
		viewItemContentTmp.findViewById(R.id.Btn_item_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onDialPhone();
				}
			}
		});
		NoScrollGridView gridView = (NoScrollGridView) viewItemContentTmp.findViewById(R.id.gridview_imgs);
		final List<ImgBean> imgs=new ArrayList<ImgBean>();
		ImgsAdapter adapter = new ImgsAdapter(mContext, imgs);
		int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 40);
		adapter.setWH(w, w);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (mListener != null) {
					mListener.onImgClick(position);
				}
			}
		});


		if (proDetailData != null) {
			tiTxt.setText(proDetailData.getTi());
			conTxt.setText(proDetailData.getCon());

			if(proDetailData.getSellerInfo() != null){
				ProductDetailBean.SellerInfo info = proDetailData.getSellerInfo();
				shopTxt.setText(info.getSellerName());
				addrTxt.setText(info.getSellerAddr());
				TxtDistance.setText(BaiduMapUtil.getDistance(proDetailData.getSellerInfo().getLatLon(),null));
				// The phone button is hidden only when the seller phone is empty; without any
				// seller info the whole seller block is hidden instead.
				if(TextUtil.isEmpty(info.getSellerPbone())){
					viewItemContentTmp.findViewById(R.id.Btn_item_phone).setVisibility(View.GONE);
				}
			}else{
				wholeView.setVisibility(View.GONE);
			}
			imgs.addAll(proDetailData.getItems());
			// The grid adapter was attached while empty, so it is invalidated after the product
			// images are added.
			adapter.notifyDataSetInvalidated();
		}
		return viewItemContentTmp;
	}

	private TextView TxtDistance;
	/**
	 * Works only once createConView has run, since TxtDistance is assigned there.
	 */
	public void setDistance(String dis){
		TxtDistance.setText(dis);
	}
	
	private OnPro2ShopDetailListener mListener;

	public void setOnPro2ShopDetailListener(OnPro2ShopDetailListener listener) {
		this.mListener = listener;
	}

	public interface OnPro2ShopDetailListener {
		void onOpenMap();
		void onDialPhone();
		void onImgClick(int position);
		void onImageClick(int which,int position);
	}
}
