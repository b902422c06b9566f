/*
 * Builds the single detail view for a job posting. It shows title, salary, company name and
 * description, publish time, view count and content, plus a seller block with name, address,
 * distance and map and phone buttons. The button taps are passed to an optional
 * OnPro2RecruitDetailListener. A fresh view is inflated on every getView call. The distance text
 * view is kept in a field so that setDistance can later replace the text computed at bind time.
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
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.TextUtil;

import java.util.List;

public class Pro2RecruitDetailAdapter extends ProDetailBaseAdapter {

	public Pro2RecruitDetailAdapter(final Context context,
			final List<CommentBean> data) {
		super(context, data);
		// Sets the inherited defCount to 1 for this adapter.
		this.defCount = 1;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// Position and convertView are ignored; every call inflates and binds a new detail view.
		return this.createConView();
	}

	/**
	 * Points at the distance view of the most recently built detail view; it is assigned only
	 * inside createConView.
	 */
	private TextView TxtDistance;

	/**
	 * Wires both buttons before any data check, so taps reach the listener even when proDetailData
	 * is null. Their handlers read mListener when tapped, so a listener set after binding still
	 * receives them.
	 */
	private View createConView() {
		final View v = LayoutInflater.from(this.mContext).inflate(
				R.layout.view_p2recruit_detail_con_item, null);
		final TextView titleTxt = (TextView) v
				.findViewById(R.id.TextView_item_title);
		final TextView fpriTxt = (TextView) v
				.findViewById(R.id.TextView_item_fpri);
		final TextView cnameTxt = (TextView) v
				.findViewById(R.id.TextView_item_cmpname);
		final TextView dtTxt = (TextView) v
				.findViewById(R.id.TextView_item_datetime);

		final TextView numTxt = (TextView) v
				.findViewById(R.id.TextView_item_num);
		final TextView cmpconTxt = (TextView) v
				.findViewById(R.id.TextView_item_cmpcon);
		final TextView conTxt = (TextView) v
				.findViewById(R.id.TextView_item_con);

		final TextView agentTxt = (TextView) v
				.findViewById(R.id.TextView_item_agent);

		String agentHtml = "符合基本条件的求职者请带好"
				+ "<font color='#666666'>身份证</font>" + "直接到我公司面试地点参加面试。";
		agentTxt.setText(Html.fromHtml(agentHtml));

		final TextView shopTxt = (TextView) v
				.findViewById(R.id.TextView_item_locationCon);
		final TextView addrTxt = (TextView) v
				.findViewById(R.id.TextView_item_location);
		// Stored in a field rather than a local, because setDistance writes to this view after the
		// view has been returned.
		this.TxtDistance = (TextView) v
				.findViewById(R.id.TextView_item_distance);

		final View wholeView = v.findViewById(R.id.TextView_item_company);
		v.findViewById(R.id.Btn_item_location).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (Pro2RecruitDetailAdapter.this.mListener != null) {
							Pro2RecruitDetailAdapter.this.mListener.onOpenMap();
						}
					}
				});
		v.findViewById(R.id.Btn_item_phone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (Pro2RecruitDetailAdapter.this.mListener != null) {
							Pro2RecruitDetailAdapter.this.mListener
							.onDialPhone();
						}
					}
				});

		if (this.proDetailData != null) {
			titleTxt.setText(this.proDetailData.getTi());

			// Only the salary value is colored, through a font tag converted by Html.fromHtml.
			fpriTxt.setText(Html.fromHtml("<font color='#FF5500'>"
					+ this.proDetailData.getFpri() + "</font>"));

			cnameTxt
			.setText(Html
					.fromHtml("<font color='#191919'>公司名称：</font>"
							+ this.proDetailData.getCompName()));

			dtTxt.setText("发布时间：" + this.proDetailData.getDt());
			numTxt.setText("已有" + this.proDetailData.getNumber() + "人浏览");
			conTxt.setText(this.proDetailData.getCon());
			// Without seller info, the whole company block is hidden, and the shop, address and
			// distance views stay unfilled.
			if (this.proDetailData.getSellerInfo() != null) {
				final ProductDetailBean.SellerInfo info = this.proDetailData
						.getSellerInfo();
				shopTxt.setText(info.getSellerName());
				addrTxt.setText(info.getSellerAddr());
				// Initial distance from the seller's coordinates, passing null as the second
				// argument; setDistance can overwrite it later.
				this.TxtDistance.setText(BaiduMapUtil.getDistance(
						this.proDetailData.getSellerInfo().getLatLon(), null));
				// The phone button is hidden when the seller phone is empty, so onDialPhone only
				// fires for sellers with a number.
				if (TextUtil.isEmpty(info.getSellerPbone())) {
					v.findViewById(R.id.Btn_item_phone)
					.setVisibility(View.GONE);
				}
			} else {
				wholeView.setVisibility(View.GONE);
			}
			cmpconTxt.setText(this.proDetailData.getCompCont());
		}
		return v;
	}

	/**
	 * Precondition: getView must have built a view first, since TxtDistance is only assigned in
	 * createConView.
	 */
	public void setDistance(final String dis) {
		this.TxtDistance.setText(dis);
	}

	/**
	 * Optional receiver for the map and phone taps; each handler checks it for null.
	 */
	private OnPro2RecruitDetailListener mListener;

	public interface OnPro2RecruitDetailListener {
		void onOpenMap();

		void onDialPhone();
	}

	public void setOnPro2RecruitDetailListener(
			final OnPro2RecruitDetailListener listener) {
		this.mListener = listener;
	}
}
