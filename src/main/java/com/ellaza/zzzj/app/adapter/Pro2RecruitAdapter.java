/*
 * Binds a list of ProductBean recruitment items to rows of view_pro_recruit_item, using the
 * ViewHolder pattern. getView inflates a row only when no recycled view is passed. It caches the
 * looked-up text views in a ViewHolder stored as the row's tag, then rebinds title, content, time,
 * salary and the optional state label from the item at that position.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;

import java.util.List;

public class Pro2RecruitAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductBean> proData;

	/**
	 * Corner radius for the state label background, taken from ScreenUtil.getPixel for 5 and
	 * computed once in the constructor.
	 */
	private int radius;

	public Pro2RecruitAdapter(Context mContext, List<ProductBean> proClassData) {
		super();
		this.mContext = mContext;
		this.proData = proClassData;

		this.radius = ScreenUtil.getPixel(mContext, 5);
	}

	@Override
	public int getCount() {
		return proData.size();
	}

	@Override
	public Object getItem(int position) {
		return proData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are only stable while the list order stays the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row is inflated and its views are looked up once; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_pro_recruit_item, null);
			vh = new ViewHolder();

			vh.tiTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_title);

			vh.numTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_num);

			vh.conTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_con);

			vh.timeTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_time);

			vh.stateTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_state);

			vh.fpriTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_fpri);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final ProductBean pro = proData.get(position);

		vh.tiTxt.setText(pro.getTi());

		vh.conTxt.setText(pro.getCon());

		String time = pro.getDt();
		vh.timeTxt.setText(time);

		// Appends a per-month suffix to the raw salary string, so a salary of "5000" shows as
		// "5000/月".
		vh.fpriTxt.setText(pro.getFpri() + "/月");

		String deduc = pro.getDeduc();
		// Rows are recycled, so both branches must set visibility explicitly. Without the GONE
		// branch, a label from an earlier item would remain on a row whose item has no deduc text.
		if (deduc != null && deduc.length() > 0) {
			vh.stateTxt.setVisibility(View.VISIBLE);
			vh.stateTxt.setText(deduc);
			// Builds a new rounded shape filled with the item's own color for each bind, so each
			// label takes its item's color.
			Drawable drawable = DrawableUtil.createShape(0,
					null, pro.getColor(), radius);
			vh.stateTxt.setBackgroundDrawable(drawable);
		} else {
			vh.stateTxt.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the row's views so that getView does not call findViewById again for a recycled row.
	 */
	class ViewHolder {
		TextView tiTxt;
		TextView numTxt;
		TextView timeTxt;
		TextView stateTxt;
		TextView conTxt;
		TextView fpriTxt;
	}
}
