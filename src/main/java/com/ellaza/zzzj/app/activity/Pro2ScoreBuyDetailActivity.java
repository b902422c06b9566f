/*
 * Shows a product detail page for buying with points, built on ProDetailBaseActivity's loaded
 * proDetailData and commentData. The adapter's callbacks open a seller map, an image gallery or a
 * call prompt. The buy button first asks the server whether the user may buy. Only on code 100
 * does it open the submit screen, passing the returned tgStat. A broadcast receiver paired with a
 * location service can push a distance string into the adapter. onStop unregisters the receiver
 * and stops the service whenever they are set.
 */
package com.ellaza.zzzj.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2ScoreBuyDetailAdapter;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.service.CityLocationScrvice;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Pro2ScoreBuyDetailActivity extends ProDetailBaseActivity{
	/**
	 * Null unless registered, so onStop unregisters it at most once and then clears it.
	 */
	private LatLonScoreReceiver msgReceiver;
	/**
	 * Kept so serviceStop can stop the same intent that serviceStart launched.
	 */
	private Intent locationService;
	/**
	 * Broadcast action the receiver filters on; the distance arrives in the KEY_DISTANCE extra.
	 */
	public static final String KEY_SHOP_LOCATION = "me.service.Broadcast.latlonScorereceiver";
	/**
	 * Sent to the location service as its startmode extra.
	 */
	public  static final int KEY_PRIMARY = 7;
	
	private ConfirmDialog mConfirmDialog;
	private LoadingDialog mLoadingDialog;
	
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
  }

@Override
protected void initContentView() {
	super.initContentView();
	setContentView(R.layout.activity_pro_score_buy_detail);
}

@Override
protected void initNavView() {
	super.initNavView();
}
	
@Override
protected void initAdapter() {
	super.initAdapter();
	
	// Replaces the base adapter with one over the same commentData; the casts to
	// Pro2ScoreBuyDetailAdapter here and in the receiver rely on this type.
	mAdapter = new Pro2ScoreBuyDetailAdapter(this,commentData);
	((Pro2ScoreBuyDetailAdapter)mAdapter).setOnPro2ScoreDetailListener(new Pro2ScoreBuyDetailAdapter.OnPro2ScoreDetailListener() {
		
		@Override
		public void onOpenMap() {
			// Callbacks can fire before the product has loaded, so the map and gallery actions
			// wait for proDetailData.
			if (proDetailData != null) {
				Intent intent = AppIntent.getShopLoactionActivity(Pro2ScoreBuyDetailActivity.this);
				intent.putExtra("KEY_NAV_TITLE", "地图定位");
				// The brand extra joins seller name and address with a newline, so the map screen
				// gets both on separate lines.
				intent.putExtra("KEY_BRAND", proDetailData.getSellerInfo().getSellerName()+"\n"+
						proDetailData.getSellerInfo().getSellerAddr());
				intent.putExtra("KEY_LOCATION", proDetailData.getSellerInfo().getLatLon());
				startActivity(intent);
			}
		}
		
		@Override
		public void onImgClick(int pos) {
			if (proDetailData != null) {
				Intent intent = AppIntent.getScrollImgActivity(Pro2ScoreBuyDetailActivity.this);
				intent.putExtra("KEY_IMG_POS", pos);
				// The item list is cast to Serializable so it can travel as an intent extra.
				intent.putExtra("KEY_IMG_ITEMS", (Serializable)proDetailData.getItems());
				intent.putExtra("KEY_IMG_TITLE", proDetailData.getTi());
				startActivity(intent);
			}
		}
		
		@Override
		public void onDialPhone() {
			if (proDetailData.getSellerInfo() !=null) {
				showIsCallDlg(proDetailData.getSellerInfo().getSellerPbone());
			}
		}
	});
}

@Override
protected void initViews() {
	super.initViews();
	
	// Clicks are ignored until product details exist, since judgePoints needs the product's id,
	// title, price and image.
	findViewById(R.id.Btn_mustBuy).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (proDetailData != null ) {
				judgePoints(proDetailData);
			}
		}
	});
	mLoadingDialog = new LoadingDialog(this);
	mLoadingDialog.setMessage("加载中...");
	 // One confirm dialog is reused for every call prompt; only its message and submit listener
	 // change.
	 mConfirmDialog = new ConfirmDialog(this);
	 mConfirmDialog.setBtns("拨打", "取消");
}

/**
 * Asks the server whether this product can be bought with points. The plain parameters are not
 * sent as they are: the endpoint's own query and them are joined by '&', passed through
 * MyApp.modifyMD5, and only that result is sent as the single '__' parameter.
 */
private void judgePoints(final ProductDetailBean p) {
	
	mLoadingDialog.show();
	
	AsyncHttpClient mClient = new AsyncHttpClient();
	RequestParams params = new RequestParams();
	params.put("acode", MyApp.acode);
	params.put("uid", MyApp.uid);
	params.put("id", String.valueOf(p.getId()));
	params.put("type", String.valueOf(1));
	
	// Splitting on the escaped '?' gives the path in aa[0] and its query in aa[1].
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
				// Code 100 means the purchase may go on, and data.tgStat is forwarded as
				// KEY_PRO_TG_TYPE. Any other code shows the server's msg. A missing field throws
				// JSONException, which is only logged, so nothing opens.
				if (json.getInt("code") == 100) {
					
					int tgStat = json.getJSONObject("data").getInt("tgStat");
					
					Intent intent = AppIntent.getSubmitScoreBuyActivity(Pro2ScoreBuyDetailActivity.this);
					intent.putExtra("KEY_PRO_ID", p.getId());
					intent.putExtra("KEY_PRO_TI", p.getTi());
					intent.putExtra("KEY_PRO_PRI", p.getFpri());
					intent.putExtra("KEY_PRO_IMGURL", p.getImg());
					intent.putExtra("KEY_PRO_TG_TYPE", tgStat);
					startActivity(intent);
					
				}else {
					Toast.makeText(Pro2ScoreBuyDetailActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
}
  @Override
  protected void loadProCallback(ProductDetailBean p) {
	  super.loadProCallback(p);
	  if (p !=null ){
		  p.getSellerInfo();
	  }
  }
  
@Override
protected void onStop() {
 super.onStop();
 // Clearing the field after unregistering keeps a second onStop from unregistering again.
 if(msgReceiver != null){
  unregisterReceiver(msgReceiver);
  msgReceiver = null;
 }
 serviceStop();
}

private void initRegister(){
  msgReceiver = new LatLonScoreReceiver();
  IntentFilter intentFilter = new IntentFilter();
  intentFilter.addAction(KEY_SHOP_LOCATION);
  registerReceiver(msgReceiver, intentFilter);
}

private void serviceStart(){
	locationService = new Intent(this,CityLocationScrvice.class);
	locationService.putExtra("startmode", KEY_PRIMARY);
	// Needs proDetailData and its seller info loaded, because the seller's coordinates go to the
	// service as latLonTo.
	locationService.putExtra("latLonTo", proDetailData.getSellerInfo().getLatLon());
	startService(locationService);
}

private void serviceStop(){
	// Skipped when serviceStart never ran, as locationService is then still null.
	if(locationService != null){
		stopService(locationService);
	}
}

/**
 * Puts the number into the prompt. On confirm, the dialog is dismissed before the dial intent from
 * AppIntent.toTel starts.
 */
protected void showIsCallDlg(final String tel) {
	mConfirmDialog.setMsg("是否拨打电话："+tel+"？");
	mConfirmDialog.show();
	// The listener is set again on each call, so the submit button always dials the latest number.
	mConfirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mConfirmDialog.dismiss();
			startActivity(AppIntent.toTel(tel));
		}
	  });
}

/**
 * An inner class, so it can reach mAdapter and serviceStop of the enclosing activity. Once a
 * distance arrives, the service is stopped, so each start yields one result.
 */
public class LatLonScoreReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			if(intent.getAction() == KEY_SHOP_LOCATION){
				String distance = intent.getStringExtra("KEY_DISTANCE");
				((Pro2ScoreBuyDetailAdapter)mAdapter).setDistance(distance);
				serviceStop(); //停止掉当前的服务
			}
		}
	}
}

}
