/*
 * Lists food shops using ProListBaseActivity's list, data and sorting machinery. It plugs in
 * Pro2FoodAdapter and a SortAdapter built from AppConfig.SORTSNEW. The adapter's call callback
 * opens a confirm-before-dial dialog, and its map callback opens the shop location screen. Tapping
 * an item opens Pro2FoodDetailActivity with the product id and the shop-detail title.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.view.View;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2FoodAdapter;
import com.ellaza.zzzj.app.adapter.SortAdapter;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.constants.AppConfig;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;

public class Pro2FoodListActivity extends ProListBaseActivity{

	private ConfirmDialog mConfirmDialog;
	
	@Override
	protected void initViews() {
		super.initViews();
		mConfirmDialog = new ConfirmDialog(this);
		mConfirmDialog.setBtns("拨打", "取消");
		// Placeholder text only; showIsCallDlg sets a message with the tapped number before each
		// show.
		mConfirmDialog.setMsg("是否拨打该电话？");
	}
	
	protected void setSortType() {
		sortAdapter = new SortAdapter(this,AppConfig.SORTSNEW);
	};
	
	@Override
	protected void setProListView() {
		mAdapter = new Pro2FoodAdapter(this, proData);
		xlistview.setAdapter(mAdapter);
		((Pro2FoodAdapter)mAdapter).setOnPro2FoodItemClickListener(new Pro2FoodAdapter.OnPro2FoodItemClickListener() {
			@Override
			public void onCall(String tel) {
				showIsCallDlg(tel);
			}
			@Override
			public void onOpenMap(int which) {
				// which is an index into proData; the map screen gets name and address joined by a
				// newline, plus the shop's coordinates.
				ProductBean p = proData.get(which);
				Intent intent = AppIntent.getShopLoactionActivity(Pro2FoodListActivity.this);
				intent.putExtra("KEY_BRAND", p.getSellerName()+"\n"+p.getSellerAddr());
				intent.putExtra("KEY_LOCATION", p.getSellerLongAlt());
				startActivity(intent);
			}
		});
	}
	
	
	private void showIsCallDlg(final String tel){
		mConfirmDialog.setMsg("是否拨打电话："+tel+"？");
		mConfirmDialog.show();
		// The listener is replaced on each call, so confirming dials the number from the most
		// recent tap.
		mConfirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				startActivity(AppIntent.toTel(tel));	
			}
		});
	}
	
	
	@Override
	protected void onItemClick(ProductBean p) {
		super.onItemClick(p);
		Intent intent = AppIntent.getPro2FoodDetailActivity(this);
		intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
		// The detail screen gets the product id under KEY_PRO_ID.
		intent.putExtra("KEY_PRO_ID", p.getId());
		startActivity(intent);
	}
	
	
}
