/*
 * Lists plain strings, with a check image that marks at most one selected row. selIndex starts at
 * -1, which matches no position, so nothing is marked until setSelIndex is called. The setter does
 * not refresh the list, so the owner must call notifyDataSetChanged for visible rows to redraw.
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

import java.util.List;

public class JobComAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mData;
	private int selIndex=-1;
	
	public void setSelIndex(int index)
	{
		selIndex=index;
	}
	
	public JobComAdapter(Context context,List<String> data)
	{
		this.mContext=context;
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_recruit_cate_item, null);
			vh=new ViewHolder();
			vh.nameTxt=(TextView)convertView.findViewById(R.id.TextView_item_name);
			vh.selImg=(ImageView)convertView.findViewById(R.id.ImageView_item_sel);
			convertView.setTag(vh);
		}
		else
		{
			vh=(ViewHolder)convertView.getTag();
		}
		
		vh.nameTxt.setText(mData.get(position));
		// Both branches set the image, so a recycled row never keeps a check mark from the
		// position it showed before.
		vh.selImg.setImageResource(position==selIndex?R.drawable.recruit_cate_select:R.drawable.recruit_cate_unselect);
		return convertView;
	}
	
	class ViewHolder
	{
		TextView nameTxt;
		ImageView selImg;
	}
}
