/*
 * A centered dialog at 90% of the screen width. It shows two text lines, a grid of day-length
 * options and the score of the selected option. setData replaces the options and resets the
 * selection to the first one. Tapping a cell moves the selection, redraws the grid and updates the
 * score. The buy button passes the selected option to the registered listener.
 */
package com.ellaza.zzzj.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.DeducBean;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TopDialog extends Dialog {
	private TextView conTxt;
	private TextView stateTxt;
	private TextView scoreText;
	private GridView gridView;
	private TopAdapter mAdapter;
	/**
	 * Index into mData of the highlighted option. setData resets it to 0, and it changes only on a
	 * grid tap.
	 */
	private int selIndex;
	private List<DeducBean.DeducDayBean> mData;
	
	public TopDialog(Context context) {
		super(context,R.style.TopDialog);
		initViews();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_top, null);
		setContentView(v);
		setCancelable(true);
		
		Window dlgWin= this.getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// For example, a 1080 px wide screen gives a 972 px dialog.
		int w = (int) (ScreenUtil.getScreenWidth(getContext())*0.9);
		lp.width= w;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		
		conTxt = (TextView) findViewById(R.id.TextView_con);
		stateTxt = (TextView) findViewById(R.id.TextView_state);
		scoreText = (TextView) findViewById(R.id.TextView_score);
		findViewById(R.id.Btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mData = new ArrayList<DeducBean.DeducDayBean>();
		gridView = (GridView) findViewById(R.id.Gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selIndex = position;
				// Redrawing the grid is what moves the highlight, because getView styles each cell
				// by comparing its position with selIndex.
				mAdapter.notifyDataSetChanged();
				setScore(mData.get(position).getScore());
			}
		});
		mAdapter = new TopAdapter();
		gridView.setAdapter(mAdapter); 
		
		/** 立即购买 */
		findViewById(R.id.Btn_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check keeps mData.get(selIndex) from running on an empty list; with no
				// listener, the tap does nothing.
				if(mListener != null && mData.size()>0) {
					mListener.onBuy(mData.get(selIndex));
				}
			}
		});
	}
	
	private void setScore(String score) {
		// Only the score value sits inside the font tag, so only the number is coloured and the
		// label stays in the default colour.
		String html = "积分：<font color='#F26A18'>"+score+"</font>";
		scoreText.setText(Html.fromHtml(html));
	}
	
	public void setCon(int resId) {
		conTxt.setText(resId);
	}
	
	public void setCon(String con) {
		conTxt.setText(con);
	}
	
	public void setState(int resId) {
		stateTxt.setText(resId);
	}
	
	public void setStateBg(Drawable drawable) {
		stateTxt.setBackgroundDrawable(drawable);
	}
	
	public void setState(String state) {
		stateTxt.setText(state);
	}
	
	/**
	 * The dialog's own list is cleared and refilled, so the caller keeps its list. The score is
	 * shown only when at least one option exists, and an empty list leaves the previous score text
	 * in place.
	 */
	public void setData(List<DeducBean.DeducDayBean> data) {
		mData.clear();
		selIndex = 0;
		mData.addAll(data);
		if(mData.size() > 0) {
			setScore(mData.get(selIndex).getScore());
		}
		mAdapter.notifyDataSetChanged();
	}
	
	class TopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = createTextItem();
				// The width is set only when a cell is created, and recycled cells keep it. For
				// example, with a 972 px dialog and getPixel(50) returning 150, w is (972 - 150) /
				// 3 = 274 px.
				int w = (int) ((ScreenUtil.getScreenWidth(getContext())*0.9 - ScreenUtil.getPixel(getContext(), 50))/3);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(lp);
			}
			DeducBean.DeducDayBean d = mData.get(position);
			TextView v = (TextView)convertView;
			v.setText(d.getDays()+"天");
			// Text and style are applied on every call, including for recycled cells. The selected
			// cell gets white text, and the others get orange text. The two shapes differ only in
			// their third argument.
			if(position == selIndex) {
				v.setTextColor(Color.parseColor("#FFFFFF"));
				int radius = ScreenUtil.getPixel(getContext(), 5);
				Drawable drawable = DrawableUtil.createShape(2, "#F26A18", "#F9A655", radius);
				v.setBackgroundDrawable(drawable);
			} else {
				int radius = ScreenUtil.getPixel(getContext(), 5);
				Drawable drawable = DrawableUtil.createShape(2, "#F26A18", "#FFFFFF", radius);
				v.setTextColor(Color.parseColor("#F26A18"));
				v.setBackgroundDrawable(drawable);
			}
			return convertView;
		}
		
		private TextView createTextItem() {
			TextView v = new TextView(getContext());
			int padding = ScreenUtil.getPixel(getContext(), 5);
			v.setPadding(0, padding, 0, padding);
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			v.setGravity(Gravity.CENTER);
			return v;
		}
	}

	/**
	 * Set through setOnSubmitClickListener and checked for null before the buy button uses it.
	 */
	private OnSubmitClickListener mListener;
	
	/**
	 * 立即购买监听回调接口
	 * 
	 */
	public interface OnSubmitClickListener {
		void onBuy(DeducBean.DeducDayBean deducDay);
	}
	
	public void setOnSubmitClickListener(OnSubmitClickListener listener) {
		this.mListener = listener;
	}
}
