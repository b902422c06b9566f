/*
 * Lists products that can be bought with points, on top of ProListBaseActivity's proData and
 * xlistview. Tapping a row opens the detail activity with only the product id. The adapter's buy
 * callback runs the same server check as the detail screen and, on code 100, opens the submit
 * screen. Its distance callback opens the seller map for that row.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2ScoreBuyAdapter;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Pro2ScoreBuyListActivity extends ProListBaseActivity{
	private LoadingDialog mLoadingDialog;
	
  	@Override
  	protected void setProListView() {
  		// The adapter shares proData, so indexes from clickDistance point into the same list.
  		mAdapter = new Pro2ScoreBuyAdapter(this,proData);
		xlistview.setAdapter(mAdapter);
		
		((Pro2ScoreBuyAdapter)mAdapter).setOnPro2ScoreBuyItemClickListener(
				new Pro2ScoreBuyAdapter.OnPro2ScoreBuyItemClickListener() {
					
					@Override
					public void onBuy(ProductBean p) {
						judgePoints(p);
					}

					@Override
					public void clickDistance(int which) {
						// which is an index into proData and must lie within its size.
						ProductBean p = proData.get(which);
						Intent intent = AppIntent.getShopLoactionActivity(Pro2ScoreBuyListActivity.this);
						intent.putExtra("KEY_BRAND", p.getSellerName()+"\n"+p.getSellerAddr());
						// The seller's coordinates from getSellerLongAlt go in the KEY_LOCATION
						// extra, and the brand extra joins name and address with a newline.
						intent.putExtra("KEY_LOCATION", p.getSellerLongAlt());
						startActivity(intent);
					}
				});
  	}
  	
  	@Override
  	protected void onItemClick(ProductBean p) {
  		super.onItemClick(p);
  		
  		Intent intent =  AppIntent.getPro2ScoreBuyDetailActivity(this);
  		// Only the id and a resource title are passed, not the product object.
  		intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
  		intent.putExtra("KEY_PRO_ID", p.getId());
  		startActivity(intent);
  	}
  	
	@Override
	protected void initViews() {
		super.initViews();
		
		// Must exist before any buy click, since judgePoints shows it at once.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setMessage("加载中...");
	}

	/**
	 * Builds the same request as the detail screen: the action query, '&' and the form parameters
	 * are passed through MyApp.modifyMD5 and sent as the one '__' parameter to the path before
	 * '?'.
	 */
	private void judgePoints(final ProductBean p) {
		
		mLoadingDialog.show();
		
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(p.getId()));
		params.put("type", String.valueOf(1));
		
		String[] aa = "https://shop.example/zzzj/setData?action=jsSe".split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		paras = paras+"&"+params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(paras));
		
		
		mClient.get(preLink, paramss,new DefaultAsyncCallback(this,mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try  {
					JSONObject json = new JSONObject(s);
					// Only code 100 forwards the row's id, title, price, image and tgStat. Other
					// codes show the server's msg, and parse errors are only logged.
					if (json.getInt("code") == 100) {
						
						int tgStat = json.getJSONObject("data").getInt("tgStat");
						
						Intent intent = AppIntent.getSubmitScoreBuyActivity(Pro2ScoreBuyListActivity.this);
						intent.putExtra("KEY_PRO_ID", p.getId());
						intent.putExtra("KEY_PRO_TI", p.getTi());
						intent.putExtra("KEY_PRO_PRI", p.getFpri());
						intent.putExtra("KEY_PRO_IMGURL", p.getImg());
						intent.putExtra("KEY_PRO_TG_TYPE", tgStat);
						startActivity(intent);
						
					}else {
						Toast.makeText(Pro2ScoreBuyListActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
