/*
 * Shows a list of CcodesBean codes, one row per bean, with the code text and an activation label
 * derived from the bean's cStatus. getView reuses row views through a ViewHolder kept in the
 * view's tag, parses the status as an integer, and picks the label and text color from it. Unlike
 * the selectable adapter, it hides the selection image on every row. A caller can register an
 * OnClick through setOnClick.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.CcodesBean;

import java.util.List;

public class ActivateDetailAdapter2 extends BaseAdapter {
	private List<CcodesBean> list;
	private Context context;
	public OnClick onClick;
	int location;
	public ActivateDetailAdapter2(Context context, List<CcodesBean> listccodes) {
		this.list = listccodes;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		 final CcodesBean bean = list.get(position);
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.view_activatedetail_item2, null);
			holder.activate_img=(ImageView) convertView.findViewById(R.id.activate_img);
			holder.indent_code=(TextView) convertView.findViewById(R.id.indent_code_item);
			holder.indent_state=(TextView) convertView.findViewById(R.id.indent_state_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, including recycled rows, so the selection image stays hidden for all
		// rows.
		holder.activate_img.setVisibility(View.INVISIBLE);
		// parseInt throws NumberFormatException if cStatus is null or not an integer string; 0
		// shows the not-activated label, and any other number shows the activated one.
		final int statu=Integer.parseInt(bean.getcStatus());
		location=statu;
		holder.indent_code.setText(bean.getCcode());
		if(statu==0){
			holder.indent_state.setText("未激活");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			holder.indent_state.setText("已激活");
		}
		setImage(holder, statu);
		return convertView;
	}
	
	/**
	 * Acts only for a nonzero status, which gets the image hidden and the state text turned green.
	 */
	private void setImage(ViewHolder holder, int statu) {
		if(statu!=0){
			holder.activate_img.setVisibility(View.INVISIBLE);
			holder.indent_state.setTextColor(Color.GREEN);
		}
	}
	
	 private void setStateImage(ImageView imageView, String status) {
		if(status.equals("0")){
			imageView.setImageResource(R.drawable.choose_no);
		}else {
			imageView.setImageResource(R.drawable.chose_yes1);
		}
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		ImageView activate_img;
		TextView indent_code, indent_state;
	}
	
	   public void setOnClick(OnClick onClick) {
	        this.onClick = onClick;
	    }

	    public interface OnClick {
	        public void OnClickOfActive(String status);
	    }
}
