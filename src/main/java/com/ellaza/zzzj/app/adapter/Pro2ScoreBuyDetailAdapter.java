/*
 * Shows the detail list for an item bought with points. Position 0 is an image view, position 1
 * the content view built here, position 2 a comment indicator, and each later position a comment
 * view, using builders inherited from ProDetailBaseAdapter. The content view shows price,
 * redemption count, title, content, the seller block and an image grid. Map, phone and grid image
 * taps go to an optional OnPro2ScoreDetailListener. The distance view is kept in a field so that
 * setDistance can update it after binding.
 */
package com.ellaza.zzzj.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class Pro2ScoreBuyDetailAdapter extends ProDetailBaseAdapter {
	public Pro2ScoreBuyDetailAdapter(Context context, List<CommentBean> data) {
		super(context, data);
		// Sets the inherited defCount to 3, matching the three fixed positions handled first in
		// getView.
		this.defCount = 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// Views are rebuilt on every call without using convertView. Positions 0 to 2 are fixed,
		// and any higher position is passed on unchanged to createCommentView.
		if (position == 0) {
			v = createImgView();
		} else if (position == 1) {
			v = createConView();
		} else if (position == 2) {
			v = createCommentIndicatorView();
		} else {
			v = createCommentView(position);
		}
		return v;
	}

	/**
	 * Refers to the distance view of the most recently built content view; it is null until
	 * createConView runs.
	 */
	private TextView TxtDistance;

	private View createConView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_p2score_buy_detail_con_item, null);

		TextView priTxt = (TextView) v.findViewById(R.id.TextView_item_pri);
		TextView titleTxt = (TextView) v.findViewById(R.id.TextView_item_title);
		TextView conTxt = (TextView) v.findViewById(R.id.TextView_item_con);
		TextView personTxt = (TextView) v
				.findViewById(R.id.TextView_item_person);

		TextView shopTxt = (TextView) v
				.findViewById(R.id.TextView_item_locationCon);
		TextView addrTxt = (TextView) v
				.findViewById(R.id.TextView_item_location);
		TxtDistance = (TextView) v.findViewById(R.id.TextView_item_distance);

		View wholeView = v.findViewById(R.id.TextView_item_company);
		v.findViewById(R.id.Btn_item_location).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onOpenMap();
						}
					}
				});
		v.findViewById(R.id.Btn_item_phone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onDialPhone();
						}
					}
				});

		// The grid adapter is attached to an empty list that is filled later, only when detail
		// data exists. If proDetailData is null, the grid stays visible but has no items.
		GridView gridView = (GridView) v.findViewById(R.id.GridView_item_imgs);
		List<ImgBean> imgs = new ArrayList<ImgBean>();
		ImgsAdapter adapter = new ImgsAdapter(mContext, imgs);
		// Each grid cell is sized square, at the screen width minus the pixel value that
		// ScreenUtil.getPixel returns for 40.
		int w = ScreenUtil.getScreenWidth(mContext)
				- ScreenUtil.getPixel(mContext, 40);
		adapter.setWH(w, w);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					// Passes the grid position, which is the index into the items list copied
					// below.
					mListener.onImgClick(position);
				}
			}
		});

		if (proDetailData != null) {
			// Only the numbers are colored; "积分兑换" and "人兑换" stay in the default text color.
			priTxt.setText(Html.fromHtml("<font color='#FF366B'>"
					+ proDetailData.getFpri() + "</font>积分兑换"));

			personTxt.setText(Html.fromHtml("<font color='#FF366B'>"
					+ proDetailData.getNum() + "</font> 人兑换"));
			conTxt.setText(proDetailData.getCon());

			titleTxt.setText(proDetailData.getTi());

			if (proDetailData.getSellerInfo() != null) {
				ProductDetailBean.SellerInfo info = proDetailData
						.getSellerInfo();
				shopTxt.setText(info.getSellerName());
				addrTxt.setText(info.getSellerAddr());
				TxtDistance.setText(BaiduMapUtil.getDistance(
						proDetailData.getSellerInfo().getLatLon(), null));
				// The phone button is hidden when the seller has no phone number.
				if (TextUtil.isEmpty(info.getSellerPbone())) {
					v.findViewById(R.id.Btn_item_phone).setVisibility(
							View.GONE);
				}
			} else {
				wholeView.setVisibility(View.GONE);
			}
			// The list already handed to the adapter is filled in place, so notifyDataSetChanged
			// is needed for the grid to show the new items.
			imgs.addAll(proDetailData.getItems());
			adapter.notifyDataSetChanged();
			// The grid is hidden when there are no images, so an empty grid takes no space.
			if (imgs.size() <= 0) {
				gridView.setVisibility(View.GONE);
			} else {
				gridView.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	/**
	 * Must only be called after position 1 has been built, since TxtDistance is assigned only in
	 * createConView.
	 */
	public void setDistance(String dis) {
		TxtDistance.setText(dis);
	}

	private OnPro2ScoreDetailListener mListener;

	public interface OnPro2ScoreDetailListener {
		void onOpenMap();

		void onDialPhone();

		void onImgClick(int position);
	}

	public void setOnPro2ScoreDetailListener(OnPro2ScoreDetailListener listener) {
		this.mListener = listener;
	}
}
