/*
 * Builds the single detail view for a recruitment entry from the inherited proDetailData and
 * mContext. getView ignores its position and recycled view and inflates a fresh layout through
 * createConView on every call. The title, expected salary, information, publish time, view count
 * and content are filled only when proDetailData is non-null. The fixed caller notice is set
 * either way.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;

import java.util.List;

/**
 * Sets defCount to 1 and supplies getView, on top of what ProDetailBaseAdapter provides.
 */
public class Pro2Recruit2DetailAdapter extends ProDetailBaseAdapter {

	public Pro2Recruit2DetailAdapter(final Context context,
			final List<CommentBean> data) {
		super(context, data);
		this.defCount = 1;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// A new view is inflated each time, so nothing from an earlier call is reused.
		return this.createConView();
	}

	private TextView TxtDistance;

	/**
	 * Looks up every text view first, then sets the notice, and then fills the data fields only if
	 * detail data is present.
	 */
	private View createConView() {
		final View v = LayoutInflater.from(this.mContext).inflate(
				R.layout.view_p2recruit2_detail_con_item, null);
		final TextView titleTxt = (TextView) v
				.findViewById(R.id.TextView_item_title);
		final TextView fpriTxt = (TextView) v
				.findViewById(R.id.TextView_item_fpri);
		final TextView dtTxt = (TextView) v
				.findViewById(R.id.TextView_item_datetime);
		final TextView numTxt = (TextView) v
				.findViewById(R.id.TextView_item_num);
		final TextView infoTxt = (TextView) v
				.findViewById(R.id.TextView_item_info);
		final TextView conTxt = (TextView) v
				.findViewById(R.id.TextView_item_con);
		final TextView agentTxt = (TextView) v
				.findViewById(R.id.TextView_item_agent);

		String agentHtml = "打电话给我时，请一定说明在"
				+ "<font color='#d71517'>掌中浙江</font>" + "上看到的，谢谢！";
		// Html.fromHtml turns the font tag into a colored span, so only the embedded name is drawn
		// in red.
		agentTxt.setText(Html.fromHtml(agentHtml));

		// With no detail data, the title, salary, info, time, count and content views keep
		// whatever the layout gives them.
		if (this.proDetailData != null) {
			titleTxt.setText(this.proDetailData.getTi());

			// The salary value is wrapped in a colored font tag and followed by a per-month
			// suffix, for example "期望薪资 <font…>5000</font>/月".
			String fpriHtml = "期望薪资 " + "<font color='#F2652D'>"
					+ this.proDetailData.getFpri() + "</font>" + "/月";

			fpriTxt.setText(Html.fromHtml(fpriHtml));
			infoTxt.setText(proDetailData.getInformation());
			// 发布时间
			dtTxt.setText("发布时间：" + this.proDetailData.getDt());
			// 人数
			numTxt.setText("已有" + this.proDetailData.getNumber() + "人浏览");
			// 详情
			conTxt.setText(proDetailData.getCon());
		}
		return v;
	}
}
