/*
 * Lists shop products through the base list activity, wrapping proData in a Pro2ShopAdapter shown
 * by xlistview. Tapping an item's distance opens the shop location screen for that seller; tapping
 * the item opens the shop detail screen with the product id.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;

import com.ellaza.zzzj.app.adapter.Pro2ShopAdapter;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.constants.AppIntent;

public class Pro2ShopListActivity extends ProListBaseActivity {
	
	@Override
	protected void setProListView() {
		mAdapter = new Pro2ShopAdapter(Pro2ShopListActivity.this,
				proData);
		((Pro2ShopAdapter) mAdapter)
		.setOnShopListener(new Pro2ShopAdapter.onShopListener() {
			
			@Override
			public void clickDistance(int which) {
				// which indexes proData directly, so it must be a position in the current list.
				ProductBean productBean = proData.get(which);
				
				Intent intent = AppIntent.getShopLoactionActivity(Pro2ShopListActivity.this);
				intent.putExtra("KEY_BRAND", productBean.getSellerName()+"\n"+productBean.getSellerAddr());
				// Only brand and location are sent here, with no KEY_NAV_TITLE unlike the detail
				// screen's map.
				intent.putExtra("KEY_LOCATION", productBean.getSellerLongAlt());
				startActivity(intent);
			}
		});
				
		xlistview.setAdapter(mAdapter);		
	}
	
	@Override
	protected void onItemClick(ProductBean productBean) {
		super.onItemClick(productBean);
		
		Intent intent = AppIntent.getPro2ShopDetailActivity(Pro2ShopListActivity.this);
		intent.putExtra("KEY_NAV_TITLE", "产品详情");
		intent.putExtra("KEY_PRO_ID", productBean.getId());
		startActivity(intent);
	}
}
