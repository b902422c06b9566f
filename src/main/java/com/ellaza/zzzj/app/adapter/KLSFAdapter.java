/*
 * Shows an int array as square, bold text cells for picking numbers. Two pieces of state drive the
 * styling: selIndex gives one cell the main selected background, and hasSelIndexs lists positions
 * drawn with a second background. setHasSelIndexs needs an array before the first getView, because
 * the unselected branch loops over it.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.util.ScreenUtil;

public class KLSFAdapter extends BaseAdapter
{
	private Context mContext;
	private int[] mData;
	private int selIndex=-1;
	private int[] hasSelIndexs;
	public void setHasSelIndexs(int[] indexs)
	{
		hasSelIndexs=indexs;
	}
	public void setSelIndex(int index)
	{
		selIndex=index;
	}
	
	public KLSFAdapter(Context context,int[] data)
	{
		mContext=context;
		mData=data;
	}

	@Override
	public int getCount()
	{
		return mData.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mData[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view=null;
		if(convertView==null)
		{
			view=getItemView();
			// The TextView is stored as its own tag, so a recycled convertView is read back as
			// that same view.
			view.setTag(view);
		}
		else
		{
			view=(View)convertView.getTag();
		}
		TextView tv = (TextView)view;
		tv.setText(String.valueOf(mData[position]));
		// The current selection wins: a position that is also in hasSelIndexs still gets the main
		// selected background, because the loop runs only in the else branch.
		if(position==selIndex)
		{
			tv.setBackgroundResource(R.drawable.klsf_num_selected_bg);
			tv.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else
		{
			tv.setBackgroundResource(R.drawable.klsf_num_normal_bg);
			tv.setTextColor(Color.parseColor("#494949"));
			for(int i=0;i<hasSelIndexs.length;i++)
			{
				if(hasSelIndexs[i]==position)
				{
					tv.setBackgroundResource(R.drawable.klsf_num_selected_bg2);
					tv.setTextColor(Color.parseColor("#494949"));
					break;
				}
			}
		}
		 
		return view;
	}
	
	private TextView getItemView()
	{  
		TextView v=new TextView(mContext);
		int padding=100;
		// Five cells share the screen width minus getPixel(100). On a 1080-pixel screen where that
		// call gives 300, each cell is (1080-300)/5 = 156 pixels square.
		int wh=(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, padding))/5;
		
		AbsListView.LayoutParams lp=new android.widget.AbsListView.LayoutParams(wh, wh);
		v.setLayoutParams(lp);
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.parseColor("#494949"));
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		v.setBackgroundResource(R.drawable.hyl_num_normal_bg);
		v.getPaint().setFakeBoldText(true);
		return v;
	}
}
