/*
 * Shows sub-category titles as centred, single-line TextViews built in code, with no layout
 * inflation. Every row is the same kind of TextView from createTv, so a convertView is reused as
 * it is and only its size, text and background are reset.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.AllCateBean;
import com.ellaza.zzzj.app.util.ScreenUtil;

import java.util.List;

public class MoreSubcateAdapter extends BaseAdapter
{
	private Context mContext;
	private List<AllCateBean.SubCateBean> mData;
	public MoreSubcateAdapter(Context context,List<AllCateBean.SubCateBean> data)
	{
		this.mContext=context;
		this.mData=data;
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
		if(convertView==null)
		{
			convertView=createTv();
		}
		TextView tv=(TextView)convertView;
		AllCateBean.SubCateBean d=mData.get(position);
		String ti=d.getTi();
		// Titles longer than five characters drop to 12sp so they fit on one line: a six-character
		// title gets 12sp, a five-character title 15sp.
		if(ti.length()>5)
		{
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
		}
		else
		{
			// recycled views may still carry the smaller size
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP ,15);
		}
		tv.setText(d.getTi());
		tv.setBackgroundResource(R.drawable.list_more_item_bg);
		return convertView;
	}
	private TextView createTv()
	{  
		// Each cell gets top and bottom padding of getPixel(8) and a height of getPixel(38). The
		// single-line setting stops long titles from wrapping.
		int padding=ScreenUtil.getPixel(mContext, 8);
		TextView tv=new TextView(mContext);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP ,15);
		tv.setSingleLine();
		tv.setPadding(0, padding, 0, padding);
		tv.setHeight(ScreenUtil.getPixel(mContext, 38)) ;
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
