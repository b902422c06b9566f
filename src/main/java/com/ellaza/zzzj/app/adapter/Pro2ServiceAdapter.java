/*
 * Binds a list of service products to recycled item views, showing title, address, score, rating
 * count, star grade and a distance to the seller. Taps on the distance text and on the call button
 * go to the OnPro2ServiceItemClickListener. That listener receives the row position or the
 * product's phone number. Without a listener the taps do nothing.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.widget.GradeView;

import java.util.List;

/**
 * 服务 列表
 * 
 * */
public class Pro2ServiceAdapter extends BaseAdapter {


	private Context mContext;
	/**
	 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged
	 * for the list view to follow.
	 */
	private List<ProductBean> proData;
	public Pro2ServiceAdapter(Context context, List<ProductBean> proData) {
		this.mContext = context;
		this.proData = proData;
	}
	
	@Override
	public int getCount() {
		return proData.size();
	}

	@Override
	public Object getItem(int positon) {
		return proData.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		// The row position doubles as the id, so ids shift whenever items are inserted or removed.
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are looked up once per inflated row and cached in a ViewHolder stored as the tag;
		// recycled rows reuse that holder.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_pro_service_item, null);
			holder=new ViewHolder();
			holder.tiTxt=(TextView) convertView.findViewById(R.id.TextView_item_title);
			holder.numTxt=(TextView) convertView.findViewById(R.id.TextView_item_num);
			holder.addrTxt=(TextView) convertView.findViewById(R.id.TextView_item_addr);
			holder.dtTxt=(TextView) convertView.findViewById(R.id.TextView_item_datetime);
			holder.scoreTxt=(TextView) convertView.findViewById(R.id.TextView_item_score);
			holder.gradeView=(GradeView) convertView.findViewById(R.id.GradeView_item_score);
			holder.callBtn= (ImageView) convertView.findViewById(R.id.Btn_item_call);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final ProductBean pro=proData.get(position);
		holder.tiTxt.setText(pro.getTi());
		holder.addrTxt.setText("地址: "+pro.getCon());
		holder.scoreTxt.setText(pro.getScore()+"分");
		holder.numTxt.setText(pro.getPerson()+"人评价");
		// The same score feeds both the score text and the number of selected grade marks.
		holder.gradeView.setSelectCnt(pro.getScore());
		// The distance text and the map click are set when seller coordinates exist, else cleared.
		if(pro.getSellerLongAlt()!=null){
			holder.dtTxt.setText(BaiduMapUtil.getDistance(pro.getSellerLongAlt(),null));
			holder.dtTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onOpenMap(position);
					}
				}
			});
		}else{
			// Clearing both text and listener matters because a recycled row may still carry the
			// previous product's distance and map click.
			holder.dtTxt.setText("");
			holder.dtTxt.setOnClickListener(null);
		}
		

		// A new listener is bound on each call so that it captures this row's product, not the one
		// a recycled view last showed.
		holder.callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onCall(pro.getTele());
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tiTxt,numTxt,addrTxt,dtTxt,scoreTxt;
		GradeView gradeView;
		ImageView callBtn;
	}
	
	private OnPro2ServiceItemClickListener mListener;
	public void setOnPro2ServiceItemClickListener(OnPro2ServiceItemClickListener listener){
		this.mListener=listener;
	}
	public interface OnPro2ServiceItemClickListener{
		void onCall(String tel);
		void onOpenMap(int position);
	}
	

}
