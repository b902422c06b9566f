/*
 * Lists saved addresses in swipeable rows whose hidden menu holds a delete action. The swipe base
 * adapter creates rows through generateView and binds them through fillValues. Clicks on the
 * delete menu, the edit button and the info area go out through the onAddressListener the owner
 * sets. After a delete, the owner calls updateAfterDel to remove the item and refresh.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.AddressBean;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class MyAddressAdapter extends BaseSwipeAdapter
{
	private Context mContext;

	private List<AddressBean> mData;
	
	private onAddressListener mlistener;

	public MyAddressAdapter(Context context, List<AddressBean> data)
	{
		mContext = context;
		mData = data;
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
	public int getSwipeLayoutResourceId(int position)
	{
		// Every position uses the same swipe layout id.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent)
	{
		return LayoutInflater.from(mContext).inflate(R.layout.view_address_item, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView)
	{
		TextView uname=(TextView)convertView.findViewById(R.id.Address_contactor);
		TextView uaddress=(TextView)convertView.findViewById(R.id.Address_contactor_address);
		TextView uphone=(TextView)convertView.findViewById(R.id.Address_contactor_phone);
		ImageView defaultIcon=(ImageView)convertView.findViewById(R.id.Address_defaulticon);
		
		// Each listener captures the position. fillValues runs on every bind and
		// setOnClickListener replaces the old listener, so a recycled row reports the position it
		// shows now.
		final int pos=position;
		convertView.findViewById(R.id.swipe_menu).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is checked when the click happens, so it can be set after rows
				// exist. With no listener set, clicks do nothing.
				if(mlistener!=null)
					mlistener.onDel(pos);
			}
		});
		convertView.findViewById(R.id.Address_edit).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mlistener!=null)
					mlistener.onEdit(pos);
			}
		});
		convertView.findViewById(R.id.Address_info).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				if(mlistener!=null)
					mlistener.onSelectItem(pos);
			}
		});
		AddressBean abean=mData.get(pos);
		//填充数据
		if(abean!=null)
		{
			uname.setText(abean.getName());
			uaddress.setText(abean.getAddress());
			uphone.setText(abean.getPhone());
			//如果是默认地址则显示默认图标
			if(Integer.parseInt( abean.getIsDefault())==1)
			{
				defaultIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				defaultIcon.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	//删除后更新适配器
	public void updateAfterDel(int position)
	{
		// Removes the item from the list passed to the constructor, so the caller's list changes
		// as well. The position must be in range.
		mData.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void setOnAddressListener(onAddressListener listener)
	{
		mlistener=listener;
	}
	
	public interface onAddressListener
	{
		void onEdit(int position); 
		void onDel(int position);
		void onSelectItem(int position);
	}
}
