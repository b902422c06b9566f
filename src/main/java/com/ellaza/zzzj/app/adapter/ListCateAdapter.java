/*
 * Lists categories as rows with an icon and a title that carries the item count, e.g. "Books(12)".
 * One category is highlighted by comparing each CateBean id with selectCateId. setCateId changes
 * the highlight and refreshes the list in one step.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CateBean;

import java.util.List;

public class ListCateAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CateBean> mData;
	/**
	 * Compared against CateBean ids. It starts at 0, so a category whose id is 0 is drawn as
	 * selected until setCateId picks another.
	 */
	private int selectCateId;
	public ListCateAdapter(Context context,List<CateBean> data)
	{
		this.mData=data;
		this.mContext=context;
	}
	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int i)
	{
		return mData.get(i);
	}
	

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ViewHolder vh=null;
		if(view==null)
		{
			view=LayoutInflater.from(mContext).inflate(R.layout.view_list_cate_item, null);
			vh=new ViewHolder();
			vh.img=(ImageView)view.findViewById(R.id.ImageView_item_img);
			vh.tiTxt=(TextView)view.findViewById(R.id.TextView_item_title);
			view.setTag(vh);
		}
		else
		{
			vh=(ViewHolder)view.getTag();
		}
		CateBean c=mData.get(i);
		
		vh.tiTxt.setText(c.getTi()+"("+c.getCount()+")");
		// Both branches set the background, the text colour and the icon, so a recycled row is
		// fully restyled for its own category.
		if(selectCateId!=c.getId())
		{
			view.setBackgroundColor(Color.parseColor("#424242"));
			vh.tiTxt.setTextColor(Color.parseColor("#FFFFFF"));
			vh.img.setBackgroundResource(R.drawable.cate_unselect_icon);
		}
		else
		{
			view.setBackgroundColor(Color.parseColor("#7F8282"));
			vh.tiTxt.setTextColor(Color.parseColor("#FFFFFF"));
			vh.img.setBackgroundResource(R.drawable.cate_select_icon);
		}
		return view;
	}
	
	public void setCateId(int cateId)
	{
		selectCateId=cateId;
		// Redraws the visible rows at once, so the highlight moves without any further call from
		// the caller.
		this.notifyDataSetChanged();
	}

	class ViewHolder
	{
		ImageView img;
		TextView tiTxt;
	}
}
