/*
 * Builds the rows of a service detail list: row 0 images, row 1 the service content, row 2 a
 * comment indicator and later rows comments. Rows 0, 2 and later are built by the
 * ProDetailBaseAdapter base. Row 1 reads the shared proDetailData and shows the seller name,
 * address and distance. It forwards map and phone button taps to OnPro2ServiceDetailListener. The
 * distance view is kept so setDistance can update it later.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.TextUtil;

import java.util.List;

/**
 * 服务 详情
 * 
 * */
public class Pro2ServiceDetailAdapter extends ProDetailBaseAdapter {
	public Pro2ServiceDetailAdapter(Context context, List<CommentBean> commentData) {
		super(context, commentData);
		// Three fixed rows come before the comment rows.
		defCount = 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated fresh on every call; convertView is not reused.
		if (position == 0) {
			return createImgView();
		} else if (position == 1) {
			return createConView();
		} else if(position ==2 ){
			return createCommentIndicatorView();
		}else{
			return createCommentView(position);
		}
		
	}

	private View createConView() {
		View viewItemContentTmp = LayoutInflater.from(mContext).inflate(R.layout.view_p2service_detail_con_item, null);
		TextView titleTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_title);
		TextView conTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_con);
		TextView shopTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_locationCon);
		TextView addrTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_location);
		// Stored in a field so setDistance can rewrite the text after the row is built; each new
		// build of the row replaces the reference.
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
		if (proDetailData != null) {
			conTxt.setText(proDetailData.getCon());
			titleTxt.setText(proDetailData.getTi());
			// Without seller info the whole seller block is hidden; with it, the phone button
			// stays only when a phone number is present.
			if(proDetailData.getSellerInfo() != null){
				ProductDetailBean.SellerInfo info = proDetailData.getSellerInfo();
				shopTxt.setText(info.getSellerName());
				addrTxt.setText(info.getSellerAddr());
				TxtDistance.setText(BaiduMapUtil.getDistance(proDetailData.getSellerInfo().getLatLon(),null));
				if(TextUtil.isEmpty(info.getSellerPbone())){
					viewItemContentTmp.findViewById(R.id.Btn_item_phone).setVisibility(View.GONE);
				}
			}else{
				wholeView.setVisibility(View.GONE);
			}
			
		}
		return viewItemContentTmp;
	}

	
	private TextView TxtDistance;
	/**
	 * Must only be called after createConView has run at least once, since TxtDistance is assigned
	 * only there.
	 */
	public void setDistance(String dis){
		TxtDistance.setText(dis);
	}
	
	private OnPro2ServiceDetailListener mListener;

	public void setOnPro2ServiceDetailListener(OnPro2ServiceDetailListener listener) {
		this.mListener = listener;
	}

	public interface OnPro2ServiceDetailListener {
		void onOpenMap();
		void onDialPhone();
	}
}
