/*
 * Shows the detail page of a product sold by a shop, plugging a Pro2ShopDetailAdapter over the
 * base activity's commentData and routing its callbacks to the image viewer, the shop map and a
 * call prompt. The buy button asks for confirmation, then opens the order screen with the
 * product's title, id, display price and tgStat value. proDetailData and commentData are shared
 * with the base class, and the image and map callbacks do nothing until proDetailData is set. A
 * location receiver and service pair pass a distance string to the adapter, and onStop tears both
 * down.
 */
package com.ellaza.zzzj.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2ShopDetailAdapter;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.CommentImageBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.service.CityLocationScrvice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pro2ShopDetailActivity extends ProDetailBaseActivity {
	/**
	 * Sent as the "startmode" extra when the location service is started.
	 */
	public static final int KEY_PRIMARY = 3;
	/**
	 * Broadcast action the receiver is registered for, checked again in onReceive.
	 */
	public static final String  KEY_SHOP_LOCATION = "me.service.Broadcast.latlonreceiver";

	private LatLonReceiver msgReceiver;
	/**
	 * Buy confirmation, built on the first tap and reused; mConfirmDialog below is the call
	 * prompt, created in initViews.
	 */
	private ConfirmDialog confirmDialog;
	

	private Intent locationService;
	private ConfirmDialog mConfirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		super.initContentView();

		setContentView(R.layout.activity_pro_shop_detail);
	}

	@Override
	protected void initNavView() {
		super.initNavView();

	}

	@Override
	protected void initAdapter() {
		super.initAdapter();

		// mAdapter must stay a Pro2ShopDetailAdapter, since this listener setup and LatLonReceiver
		// cast it back to that type.
		mAdapter = new Pro2ShopDetailAdapter(Pro2ShopDetailActivity.this,
				commentData);
		((Pro2ShopDetailAdapter) mAdapter)
				.setOnPro2ShopDetailListener(new Pro2ShopDetailAdapter.OnPro2ShopDetailListener() {

					@Override
					public void onDialPhone() {
						// No call prompt when the product has no seller info.
						if (proDetailData.getSellerInfo() != null) {
							showIsCallDlg(proDetailData.getSellerInfo().getSellerPbone());
						}
					}

					@Override
					public void onImgClick(int pos) {
						if (proDetailData != null) {
							Intent intent = AppIntent
									.getScrollImgActivity(Pro2ShopDetailActivity.this);
							intent.putExtra("KEY_IMG_POS", pos);
							// The cast means getItems must return a Serializable list, or this
							// throws ClassCastException.
							intent.putExtra("KEY_IMG_ITEMS",
									(Serializable) proDetailData.getItems());
							intent.putExtra("KEY_IMG_TITLE",
									proDetailData.getTi());

							startActivity(intent);
						}
					}

					@Override
					public void onOpenMap() {
						if (proDetailData != null) {
							Intent intent = AppIntent
									.getShopLoactionActivity(Pro2ShopDetailActivity.this);
							intent.putExtra("KEY_NAV_TITLE", "地图定位");
							// The map screen gets seller name and address on two lines, plus the
							// seller's getLatLon value unchanged.
							intent.putExtra("KEY_BRAND",proDetailData.getSellerInfo().getSellerName()
									+ "\n"
									+ proDetailData.getSellerInfo()
											.getSellerAddr());
							intent.putExtra("KEY_LOCATION", proDetailData.getSellerInfo().getLatLon());

							startActivity(intent);
						}
					}

					@Override
					public void onImageClick(int pos,int index) {
						// index picks the comment and pos the image inside it: index 2 with pos 0
						// opens the first image of the third comment. Its images are copied into
						// ImgBean so the same viewer used for product items can show them, with an
						// empty title.
						if(commentData.size()>0){
							CommentBean mCommentBean = commentData.get(index);
							List<ImgBean> imgBean = new ArrayList<ImgBean>();
							for(CommentImageBean img:mCommentBean.getImgItems())
							{
								ImgBean bean = new ImgBean();
								bean.setImg(img.getImg());
								imgBean.add(bean);
							}
							Intent intent = AppIntent
									.getScrollImgActivity(Pro2ShopDetailActivity.this);
							intent.putExtra("KEY_IMG_POS", pos);
							intent.putExtra("KEY_IMG_ITEMS",(Serializable) imgBean);
							intent.putExtra("KEY_IMG_TITLE","");
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void initViews() {
		super.initViews();

		findViewById(R.id.Btn_buy).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog and its submit listener are created only once, so later taps
						// reuse the same instance.
						if(confirmDialog==null)
						{
							confirmDialog = new ConfirmDialog(Pro2ShopDetailActivity.this);
							confirmDialog.setMsg("确定购买此商品？");
							confirmDialog.setBtns(R.string.submit,R.string.cancel);
							confirmDialog
							.setOnSubmitClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {//跳转到订单
									if(proDetailData!=null)
									{
										Intent intent =  AppIntent.getOrderActivity(Pro2ShopDetailActivity.this);								

										intent.putExtra("KEY_NAME", proDetailData.getTi());// 标题
										intent.putExtra("KEY_ID", proDetailData.getId());// 商品ID
										intent.putExtra("KEY_DPRI", Float.valueOf(proDetailData.getFpri()));// 显示在客户端的商品价格											
										intent.putExtra("KEY_PAY_ACTION", proDetailData.getTgStat());
										startActivity(intent);
									}
									// Dismissed whether or not the order screen was opened.
									confirmDialog.dismiss();
								}
							});
						}
						confirmDialog.show();
					}
				});
		mConfirmDialog = new ConfirmDialog(this);
		// Only the buttons are set here; showIsCallDlg sets the message on each call.
		mConfirmDialog.setBtns("拨打","取消");
	}

	@Override
	protected void loadProCallback(ProductDetailBean productDetail) {
		super.loadProCallback(productDetail);
		
		proDetailData.getSellerInfo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reset to null so a second onStop does not unregister again, which would throw
		// IllegalArgumentException.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		serviceStop();
	}

	/**
	 * Pairs with the unregister in onStop.
	 */
	private void initRegister() {
		msgReceiver = new LatLonReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(KEY_SHOP_LOCATION);
		registerReceiver(msgReceiver, intentFilter);
	}

	public class LatLonReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After passing KEY_DISTANCE to the adapter it stops the location service, so the
			// service ends after the first matching broadcast.
			if (intent != null
					&& KEY_SHOP_LOCATION.equals(intent.getAction())) {
				String distance =intent
						.getStringExtra("KEY_DISTANCE");
				((Pro2ShopDetailAdapter) mAdapter)
						.setDistance(distance);
				serviceStop();
			}
		}
	}

	/**
	 * Needs proDetailData with seller info; the Intent is kept so serviceStop can stop the same
	 * service.
	 */
	private void serviceStart() {
		locationService = new Intent(this, CityLocationScrvice.class);
		locationService.putExtra("startmode", KEY_PRIMARY);
		locationService.putExtra("latLonTo", proDetailData.getSellerInfo().getLatLon());
		startService(locationService);
	}

	private void serviceStop() {
		// Null until serviceStart runs, so stopping before any start does nothing.
		if (locationService != null) {
			stopService(locationService);
		}
	}
	
	/**
	 * One dialog is reused: the message and submit listener are replaced on every call, so Call
	 * always dials the latest tel.
	 */
	protected void showIsCallDlg(final String tel) {
		mConfirmDialog.setMsg("是否拨打电话："+tel+"？");
		mConfirmDialog.show();
		mConfirmDialog.setOnSubmitClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();						
						startActivity(AppIntent.toTel(tel));
					}
				});
	}
	
}
