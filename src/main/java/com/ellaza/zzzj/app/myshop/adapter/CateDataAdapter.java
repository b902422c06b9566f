/*
 * Lists category beans, each row showing its title and, when the bean has an item list, that
 * list's size in parentheses. Select stores a category id and redraws the list. getView compares
 * each row's getId with that id, drawing the match in purple on white and every other row in white
 * on dark grey. Rows whose item list is null hide the count layout and get no color or background
 * change.
 */
package com.ellaza.zzzj.app.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.bean.CateDataBean;

import java.util.List;

/**
 * 项目类型
 */
public class CateDataAdapter extends BaseAdapter {
	private List<CateDataBean> list;
	private Context context;
	/**
	 * Id of the highlighted category. It starts at 0 until Select is called, so a bean whose id is
	 * 0 is highlighted from the start.
	 */
	private int select;
	public CateDataAdapter(Context context,List<CateDataBean> list){
		this.context=context;
		this.list=list;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_catedata, null);
			holder.Title=(TextView) convertView.findViewById(R.id.Cate_Title);
			holder.Number=(TextView) convertView.findViewById(R.id.Cate_number);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.number_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// A null item list takes this branch only; here the count layout is hidden and the colors
		// are left as they are.
		if(list.get(position).getItemsCate()==null){
			holder.layout.setVisibility(View.GONE);
		}else{
			holder.layout.setVisibility(View.VISIBLE);
			// A bean with 3 items shows "(3)".
			holder.Number.setText("("+String.valueOf(list.get(position).getItemsCate().size())+")");
			// The stored value is compared with the bean id, not with the row position.
			if(select==list.get(position).getId()){
				int purple=context.getResources().getColor(R.color.indent_purple);
				holder.Number.setTextColor(purple);
				holder.Title.setTextColor(purple);
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}else{
				holder.Number.setTextColor(Color.parseColor("#FFFFFF"));
				holder.Title.setTextColor(Color.parseColor("#FFFFFF"));
				convertView.setBackgroundColor(Color.parseColor("#424242"));
			}
		}
		holder.Title.setText(list.get(position).getTi());
		
		return convertView;
	}

	private class ViewHolder{
		TextView Title,Number;
		LinearLayout layout;
	}
	
	/**
	 * notifyDataSetChanged rebinds the visible rows, so the highlight moves to the new id at once.
	 */
	public void Select(int select){
		this.select=select;
		this.notifyDataSetChanged();
	}
}
