/*
 * Shows the detail of a service item on top of ProDetailBaseActivity and adds comment, call and
 * map actions. Asking the base to refresh in onResume lets the page reload when the user returns,
 * for example from posting a comment. The comment button sends users who are not logged in to the
 * login screen. The call button and the adapter's phone callback both go through showIsCallDlg,
 * which reuses one confirm dialog and rebinds its submit action to the number being dialled.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2ServiceDetailAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ServiceDetailAdapter.OnPro2ServiceDetailListener;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;

/**
 * 领取服务详情
 */
public class Pro2ServiceDetailActivity extends ProDetailBaseActivity {

	private ConfirmDialog mConfirmDialog;
	private TextView titleTxt,phoneTxt;

	/**
	 * Setting refreshInResume to true asks the base class to reload the detail each time the
	 * activity resumes.
	 */
	@Override
	protected void setRefreshInResume() {
		refreshInResume = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_pro_service_detail);
	}
	
	@Override
	protected void initNavView() {
		super.initNavView();
		findViewById(R.id.Btn_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null MyApp.uid is treated as logged out; the comment screen opens only after
				// the detail has loaded.
				if(MyApp.uid == null){
					Intent intent = AppIntent.getUserLoginActivity(mContext);
					startActivity(intent);
				}
				else if(proDetailData != null){
					Intent intent = AppIntent.getPubCommentActivity(mContext);
					intent.putExtra("KEY_PRO_ID", proId);
					intent.putExtra("KEY_PRO_TI", proDetailData.getTi());
					intent.putExtra("KEY_PRO_CON", proDetailData.getCon());
					intent.putExtra("KEY_PRO_PATH", proDetailData.getImg());
					startActivity(intent);
				}
			}
		});
		// This button dials the item's own tele number, while the adapter's onDialPhone uses the
		// seller's phone from getSellerInfo.
		findViewById(R.id.Btn_call).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(proDetailData != null){
					showIsCallDlg(proDetailData.getTele());
				}
			}
		});
	}
	
	@Override
	protected void initAdapter() {
		super.initAdapter();
		mAdapter = new Pro2ServiceDetailAdapter(this,commentData);
		((Pro2ServiceDetailAdapter)mAdapter).setOnPro2ServiceDetailListener(new OnPro2ServiceDetailListener() {
			@Override
			public void onOpenMap() {
				if(proDetailData != null){
					Intent intent = AppIntent.getShopLoactionActivity(Pro2ServiceDetailActivity.this);
					intent.putExtra("KEY_NAV_TITLE","地图定位");
					// The map screen gets the seller name and address joined by a newline, and the
					// seller's coordinates as KEY_LOCATION.
					intent.putExtra("KEY_BRAND", proDetailData.getSellerInfo().getSellerName() + "\n" + proDetailData.getSellerInfo().getSellerAddr());
					intent.putExtra("KEY_LOCATION", proDetailData.getSellerInfo().getLatLon());
					startActivity(intent);
				}
			}
			@Override
			public void onDialPhone() {
				if(proDetailData.getSellerInfo() != null)
					showIsCallDlg(proDetailData.getSellerInfo().getSellerPbone());
			}
		});
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		// The dialog is created in initViews, so it exists before any click or load callback can
		// call showIsCallDlg.
		mConfirmDialog = new ConfirmDialog(this);
		mConfirmDialog.setBtns("拨打","取消");
		
		titleTxt = (TextView) findViewById(R.id.TextView_title);
		phoneTxt = (TextView) findViewById(R.id.TextView_phone);
	}
	
	@Override
	protected void loadProCallback(ProductDetailBean p) {
		super.loadProCallback(p);
		titleTxt.setText(p.getTi());
		phoneTxt.setText(p.getTele());
	}
	
	/**
	 * The final tel is captured by the submit listener. Each call replaces the listener, so only
	 * the most recently requested number is dialled.
	 */
	protected void showIsCallDlg(final String tel){
		mConfirmDialog.setMsg("是否拨打电话：" + tel + "？");
		mConfirmDialog.show();
		mConfirmDialog.setOnSubmitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				startActivity(AppIntent.toTel(tel));
			}
		});
	}
}
