/*
 * Builds the rows of a redemption order detail list. Row 0 is the header image, row 1 the price
 * and buyer count, row 2 the order contents, row 3 the rating summary, and every later row one
 * comment. Every row reads the orderBean held by ProOrderDetailBaseAdapter, so rows show empty
 * views until setOrderBeanData supplies it and triggers a redraw. Taps on images in the content
 * grid go to the listener given to setOnPro2ShopDetailListener.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.OrderBean;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.noscrollgridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换订单
 */
public class Pro2ShopOrderDetailAdapter extends ProOrderDetailBaseAdapter{
	
	/**
	 * Kept apart from the inherited mListener, and only this listener receives content-grid image
	 * taps. While it is null, taps are ignored.
	 */
	private OnPro2ShopDetailListener mListener ;
	
	public Pro2ShopOrderDetailAdapter(Context context, List<CommentBean> data) {
		super(context, data);
		// Four fixed rows come before the comments, so getCount is 4 plus the comment count, and
		// position 4 maps to comment index 0.
		defCount = 4;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The recycled view is ignored and each row is built fresh, so a recycled row of one
		// layout is never reused for a different row type.
		if(position == 0){
			return createImgView();
		}
		else if(position == 1){
			return createBuyView();
		}
		else if(position == 2){
			return createConView();
		}else if(position == 3){
			return createCommentIndicatorView();
		}else{
			// Position 5, for example, becomes commentData index 1 inside createCommentView.
			return createCommentView(position);
		}
	}
	
	private View createBuyView(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_detail_buy_item, null);
		TextView fpriTxt = (TextView) v.findViewById(R.id.TextView_item_fpri);//兑换价
		TextView priTxt = (TextView) v.findViewById(R.id.TextView_item_pri);//原价
		TextView personTxt = (TextView) v.findViewById(R.id.TextView_item_person);
		
		if(orderBean != null){
			fpriTxt.setText("￥" +orderBean.getFpri());
			
			String pri = String.valueOf(orderBean.getPri());
			SpannableString sp = new SpannableString(pri);
	        // The strike covers the whole original-price string, e.g. "99.0" gets a span from 0 to
	        // 4.
	        sp.setSpan(new StrikethroughSpan(), 0, pri.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			priTxt.setText(sp);
			
			// Only the count is coloured, e.g. a num of 12 renders as "12人购买" with "12" in the
			// colour.
			String pHtml = "<font color='#FF366B'>" +orderBean.getNum() + "</font>人购买";
			personTxt.setText(Html.fromHtml(pHtml));
		}
		return v;
	}

	private View createConView(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_p2shop_order_detail_con_item, null);
		TextView tiTxt = (TextView) v.findViewById(R.id.TextView_item_title);
		TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
		TextView orderConTxt = (TextView) v.findViewById(R.id.TextView_item_order_con);
		TextView recConTxt = (TextView) v.findViewById(R.id.TextView_item_rec_con);
		NoScrollGridView gridView = (NoScrollGridView) v.findViewById(R.id.gridview_imgs);
		
		// The list starts empty and is filled from orderBean below; the grid adapter holds this
		// same list, so addAll plus a notify updates the grid.
		List<ImgBean> imgs = new ArrayList<ImgBean>();
		ImgsAdapter adapter = new ImgsAdapter(mContext, imgs);
		// Each cell is a square whose side is the screen width less getPixel(40).
		int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 40) ;
		adapter.setWH(w, w);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if(mListener != null){
					mListener.onImgClick(position);
				}
			}
		});
		
		LinearLayout tgView = (LinearLayout) v.findViewById(R.id.contanier_tg);
		if(orderBean != null){
			// A tgStat of 1 or 3 shows the voucher block, and 3 relabels it as payment vouchers. A
			// tgStat of 2 shows the receiver block further down instead.
			if(orderBean.getTgStat() == 1 || orderBean.getTgStat() == 3){
				tgView.setVisibility(View.VISIBLE);
				TextView cate = (TextView) tgView.findViewById(R.id.catequan);
				if(orderBean.getTgStat() == 3){
					cate.setText("支付劵");
				}
				
				//团购券items
				List<OrderBean.ConsuBean> consuItems = orderBean.getConsuItems();
				if(consuItems != null){
					for (OrderBean.ConsuBean c : consuItems) {
						View tgqItemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_tgq, null);
						TextView tgqTxt = (TextView) tgqItemView.findViewById(R.id.TextView_item_tgq);
						TextView tgqStateTxt = (TextView) tgqItemView.findViewById(R.id.TextView_item_tgq_state);
						
						tgqTxt.setText(c.getCon());
						// For tgStat 3 with ordSta 0, each voucher shows the order's status text.
						// Otherwise it shows the voucher's own flag, where sta 1 means consumed.
						if(orderBean.getTgStat() == 3 && orderBean.getOrdSta() == 0){
							tgqStateTxt.setText(orderBean.getOrdStaZh());
						}else{
							tgqStateTxt.setText(c.getSta() == 1 ? "已消费" : "未消费" );
						}
						
						// Entries do not pile up across redraws because tgView belongs to a
						// freshly inflated view on every call.
						tgView.addView(tgqItemView);
					}
				}

			}else{
				tgView.setVisibility(View.GONE);
			}
			
			//填值
			tiTxt.setText(orderBean.getTi());
			conTxt.setText(orderBean.getCon());
			// getItems must return a non-null list here, since addAll rejects null.
			imgs.addAll(orderBean.getItems());
			adapter.notifyDataSetInvalidated();
			
			// The payment-amount line is left out when ordSta is 0 or 2.
			String con = "订单号：" + orderBean.getNumb() + "\n"
					+"下单时间：" + orderBean.getJt()+ "\n"
					+"下单数量："+orderBean.getPayNum() + "\n"
					+"订单金额：" + orderBean.getMoney() + (orderBean.getOrdSta()==0||orderBean.getOrdSta() == 2? "" : ("\n支付金额：" + orderBean.getPayMoney() ));
			orderConTxt.setText(con);
			
			View recView = v.findViewById(R.id.contanier_rec);
			if(orderBean.getTgStat() == 2){
				recView.setVisibility(View.VISIBLE);
				con = "收货人：" + orderBean.getName() + "\n联系电话："
						+ orderBean.getTelephone() + "\n收货地址：" + orderBean.getAdress();
				recConTxt.setText(con);
			}else{
				recView.setVisibility(View.GONE);
			}
		}

		return v;
	}


	public void setOnPro2ShopDetailListener(OnPro2ShopDetailListener listener) {
		mListener = listener;
	}



	/**
	 * Implemented by the screen hosting the list; the position is the tapped image's index in the
	 * content grid.
	 */
	public interface OnPro2ShopDetailListener {
		public void onImgClick(int position);
	}
}
