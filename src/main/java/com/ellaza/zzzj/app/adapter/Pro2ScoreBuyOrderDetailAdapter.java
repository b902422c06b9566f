/*
 * Builds the rows of a points-redemption order detail list: row 0 is images, row 1 the order
 * content, row 2 a comment indicator and each later row a comment. Rows 0, 2 and later are built
 * by the ProOrderDetailBaseAdapter base. Row 1 is filled from the shared orderBean. Taps on its
 * image grid go to the OnPro2ScoreDetailListener given to setOnPro2ScoreDetailListener.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换 订单详情
 * 
 * */
public class Pro2ScoreBuyOrderDetailAdapter extends
		ProOrderDetailBaseAdapter {
	public Pro2ScoreBuyOrderDetailAdapter(Context context, List<CommentBean> commentData) {
		super(context, commentData);
		// Three fixed rows precede the comments, so defCount marks where comment rows begin.
		defCount = 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh on every call and convertView is ignored, so no recycled view
		// carries old content into a row.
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
		View viewItemContentTmp = LayoutInflater.from(mContext).inflate(R.layout.view_p2score_buy_order_detail_con_item, null);
		TextView tiTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_title);
		TextView conTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_con);
		TextView recConTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_rec_con);
		TextView personTxt = (TextView) viewItemContentTmp.findViewById(R.id.TextView_item_person);
		GridView gridView=(GridView) viewItemContentTmp.findViewById(R.id.gridview_imgs);
		final List<ImgBean> imgs=new ArrayList<ImgBean>();
		ImgsAdapter adapter=new ImgsAdapter(mContext,imgs);
		// Each image cell is square, with a side equal to the screen width minus
		// getPixel(mContext, 40); e.g. a 1080 wide screen with getPixel returning 120 gives cells
		// 960 by 960.
		int w=ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 40);
		adapter.setWH(w, w);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(mListener!=null){
					mListener.onImgClick(position);
				}
			}
		});
		LinearLayout tgView = (LinearLayout)viewItemContentTmp.findViewById(R.id.contanier_tg);
		// With no orderBean the inflated layout is returned with its default texts and visibility.
		if(orderBean!=null){
			String pHtml="<font color='#FF366B'>"+orderBean.getNum()+"</font>人兑换";
			personTxt.setText(Html.fromHtml(pHtml));
			// The tg status picks one of two panels: any value other than 1 shows the code panel,
			// and exactly 1 shows the recipient panel below, so one of the two is always hidden.
			if(orderBean.getTgStat()!=1){
				tgView.setVisibility(View.VISIBLE);
				TextView codeTxt = (TextView)viewItemContentTmp.findViewById(R.id.TextView_item_code);
				codeTxt.setText(orderBean.getCode());
			}else{
				tgView.setVisibility(View.GONE);
			}
			
			tiTxt.setText(orderBean.getTi());
			conTxt.setText(orderBean.getCon());
			imgs.addAll(orderBean.getItems());
			// The grid adapter was attached while the list was empty, so it must be told the data
			// changed after addAll.
			adapter.notifyDataSetInvalidated();
			View recView = viewItemContentTmp.findViewById(R.id.contanier_rec);
			if(orderBean.getTgStat()==1){
				recView.setVisibility(View.VISIBLE);
				String con="收货人："+orderBean.getName()+
						"\n联系电话："+orderBean.getTelephone()+
						"\n收货地址："+orderBean.getAdress();
				recConTxt.setText(con);
			}else{
				recView.setVisibility(View.GONE);
			}
		}
		
		return viewItemContentTmp;
	}
	
	private OnPro2ScoreDetailListener mListener;

	public void setOnPro2ScoreDetailListener(OnPro2ScoreDetailListener listener) {
		this.mListener = listener;
	}

	public interface OnPro2ScoreDetailListener {
		void onImgClick(int position);
	}


}
