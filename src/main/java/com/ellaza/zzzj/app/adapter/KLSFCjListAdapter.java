/*
 * Lists ZjBean draw records, one per row, showing the draw number, date, chosen numbers, points
 * used and the result. Rows are recycled through a ViewHolder in the view tag, and every field is
 * rewritten on each bind, so no text carries over from a recycled row.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ZjBean;

import java.util.List;

public class KLSFCjListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<ZjBean> mData;
	
	public KLSFCjListAdapter(Context context,List<ZjBean> data)
	{
		mContext=context;
		mData=data;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh=null;
		if(convertView==null)
		{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_klsf_zj_item, null);
			vh=new ViewHolder();
			vh.numTxt=(TextView)convertView.findViewById(R.id.TextView_item_num);
			vh.dateTxt=(TextView)convertView.findViewById(R.id.TextView_item_date);
			vh.kjNumTxt=(TextView)convertView.findViewById(R.id.TextView_item_kjnum);
			vh.ponitsTxt=(TextView)convertView.findViewById(R.id.TextView_item_kjpoints);
			vh.stateTxt=(TextView)convertView.findViewById(R.id.TextView_item_state);
			convertView.setTag(vh);
		}
		else
		{
			vh=(ViewHolder)convertView.getTag();
		}
		ZjBean d=mData.get(position);
		vh.numTxt.setText("开奖: "+d.getCjno());
		vh.dateTxt.setText(d.getDt());
		vh.kjNumTxt.setText("选: "+d.getCjnum());
		// A bflg of 0 shows the no-win text in grey. Any other value, not only 1, shows the won
		// points in red. Both branches set the text and the colour, so a recycled row keeps
		// neither from its old state.
		if(d.getBflg()==0)
		{
			vh.stateTxt.setText("未中奖");
			vh.stateTxt.setTextColor(Color.parseColor("#5C5C5C"));
		}
		else
		{
			vh.stateTxt.setText("中奖: "+d.getPoints());
			vh.stateTxt.setTextColor(Color.parseColor("#FF0000"));
		}
		vh.ponitsTxt.setText("使用: "+d.getBpoints());
		return convertView;
	}
	
	class ViewHolder
	{
		TextView numTxt;
		TextView dateTxt;
		TextView kjNumTxt;
		TextView ponitsTxt;
		TextView stateTxt;
	}
}
