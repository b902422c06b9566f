/*
 * Lists service items on top of ProListBaseActivity, using the SORTSNEW sort options and a service
 * adapter bound to the inherited proData. Row callbacks let the user call a seller after
 * confirming, or open the seller's location on a map. Tapping a row opens
 * Pro2ServiceDetailActivity with the item id and the shop-detail title.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2ServiceAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ServiceAdapter.OnPro2ServiceItemClickListener;
import com.ellaza.zzzj.app.adapter.SortAdapter;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.constants.AppConfig;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;

/**
 * 按领取服务商品列表
 */
public class Pro2ServiceListActivity extends ProListBaseActivity {

	private ConfirmDialog mConfirmDialog;
	
	@Override
	protected void initViews() {
		super.initViews();
		// The fixed message set here is overwritten by showIsCallDlg before the dialog is ever
		// shown.
		mConfirmDialog = new ConfirmDialog(this);
		mConfirmDialog.setBtns("拨打","取消");
		mConfirmDialog.setMsg("是否拨打该电话？");
	}
	
	@Override
	protected void setSortType() {
		sortAdapter = new SortAdapter(this,AppConfig.SORTSNEW);
	}
	
	@Override
	protected void setProListView() {
		mAdapter = new Pro2ServiceAdapter(this,proData);
		xlistview.setAdapter(mAdapter);
		((Pro2ServiceAdapter)mAdapter).setOnPro2ServiceItemClickListener(new OnPro2ServiceItemClickListener() {
			@Override
			public void onCall(String tel) {
				showIsCallDlg(tel);
			}
			@Override
			public void onOpenMap(int pos) {
				// pos comes from the adapter and indexes the same proData list it was built on, so
				// it must stay within that list.
				ProductBean p = proData.get(pos);
				Intent intent = AppIntent.getShopLoactionActivity(Pro2ServiceListActivity.this);
				intent.putExtra("KEY_BRAND", p.getSellerName() + "\n" + p.getSellerAddr());
				intent.putExtra("KEY_LOCATION", p.getSellerLongAlt());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The super call runs before the detail screen is opened, so any base-class handling of the
	 * click comes first.
	 */
	@Override
	protected void onItemClick(ProductBean p) {
		super.onItemClick(p);
		Intent intent = AppIntent.getPro2ServiceDetailActivity(this);
		intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
		intent.putExtra("KEY_PRO_ID", p.getId());
		startActivity(intent);
	}
	
	/**
	 * Rebinds the shared dialog's submit action to this tel each time, so confirming dials the
	 * number from the latest tap.
	 */
	private void showIsCallDlg(final String tel){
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
