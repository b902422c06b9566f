/*
 * Shows a food shop's detail page on top of ProDetailBaseActivity. When the base class delivers
 * product data, it fills the title and phone views. It also routes the comment, call, gallery and
 * map actions to other screens through AppIntent. Each call action goes through one ConfirmDialog,
 * which dials only when confirmed. FoodLatLonReceiver passes a KEY_DISTANCE value to the adapter
 * and stops CityLocationScrvice, and onStop unregisters the receiver and stops the service as
 * well.
 */
package com.ellaza.zzzj.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2FoodDetailAdapter;
import com.ellaza.zzzj.app.adapter.ProDetailBaseAdapter;
import com.ellaza.zzzj.app.bean.CommentImageBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.service.CityLocationScrvice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pro2FoodDetailActivity extends ProDetailBaseActivity{

	/**
	 * Created in initViews, so showIsCallDlg only works after initViews has run.
	 */
	private ConfirmDialog mConfirmDialog;
	/**
	 * Broadcast action that initRegister filters on and onReceive checks again before reading the
	 * distance.
	 */
	public static final String KEY_SHOP_LOCATION="me.service.Broadcast.foodlatlonreceiver";
	/**
	 * Non-null only while registered; onStop nulls it after unregistering, so a second onStop
	 * skips unregisterReceiver, which would otherwise throw for a receiver that is no longer
	 * registered.
	 */
	private FoodLatLonReceiver msgReceiver;
	private TextView titleTxt;
	private TextView phoneTxt;
	
	/**
	 * Sent to the location service as the "startmode" extra.
	 */
	public static final int KEY_PRIMARY = 4;
	/**
	 * Kept so serviceStop can stop the same service that serviceStart launched; stays null until
	 * serviceStart runs.
	 */
	private Intent locationService;
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so a comment posted on another screen appears on return; pgnum
		// goes back to 0 so the list restarts from the first page.
		if(proId>0){
			loadProDetail(proId);
			pgnum = 0;
			loadComment(pgnum);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_pro_food_detail);
	}
	
	@Override
	protected void initNavView() {
		super.initNavView();
		findViewById(R.id.Btn_comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null uid sends the user to the login screen. Otherwise the comment screen
				// opens only once the detail has loaded, so a tap before loading finishes does
				// nothing.
				if(MyApp.uid == null){
					Intent intent = AppIntent.getUserLoginActivity(mContext);
					startActivity(intent);
				}else if(proDetailData != null){
					Intent intent = AppIntent.getPubCommentActivity(mContext);
					intent.putExtra("KEY_PRO_ID", proId);
					intent.putExtra("KEY_PRO_TI",proDetailData.getTi());
					intent.putExtra("KEY_PRO_CON",proDetailData.getCon());
					intent.putExtra("KEY_PRO_PATH",proDetailData.getImg());
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.Btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(proDetailData != null) showIsCallDlg(proDetailData.getTele());
			}
		});
	}
	
	
	
	@Override
	protected void initAdapter() {
		super.initAdapter();
		mAdapter = new Pro2FoodDetailAdapter(this, commentData);
		mAdapter.setOnProDetailListener(new ProDetailBaseAdapter.OnProDetailListener() {
			
			@Override
			public void onClick(int  action, int which, Object obj) {
				
			}

			@Override
			public void onImageClick(int which,int pos) {
				// Builds a new ImgBean list from the image items of the comment at pos, because
				// the gallery screen takes ImgBean items; which is the image the gallery opens on.
				if(commentData != null  && commentData.size() > 0){
					List<ImgBean> ibean = new ArrayList<ImgBean>();
					for(CommentImageBean bean : commentData.get(pos).getImgItems()){
						ImgBean img = new ImgBean();
						img.setImg(bean.getImg());
						ibean.add(img);
					}
					Intent intent = AppIntent.getScrollImgActivity(Pro2FoodDetailActivity.this);
					intent.putExtra("KEY_IMG_POS", which);
					intent.putExtra("KEY_IMG_ITEMS", (Serializable)ibean);
					intent.putExtra("KEY_IMG_TITLE", proDetailData != null ? proDetailData.getTi() : "");
					startActivity(intent);
				}
				
			}
		});
		
		((Pro2FoodDetailAdapter)mAdapter).setOnPro2FoodDetailListener(new Pro2FoodDetailAdapter.OnPro2FoodDetailListener() {
			
			@Override
			public void onImgClick(int pos) {
				if(proDetailData != null){
					Intent intent = AppIntent.getScrollImgActivity(Pro2FoodDetailActivity.this);
					intent.putExtra("KEY_IMG_POS", pos);
					intent.putExtra("KEY_IMG_ITEMS", (Serializable)proDetailData.getItems());
					intent.putExtra("KEY_IMG_TITLE", proDetailData.getTi());
					startActivity(intent);
				}
			}
			
			@Override
			public void onDialPhone() {
				if(proDetailData != null){
					// Dials the seller's phone from the seller info, not the product phone that
					// the Btn_call button uses.
					showIsCallDlg(proDetailData.getSellerInfo().getSellerPbone());
				}
			}
			
			@Override
			public void onOpenMap() {
				if(proDetailData != null){
					Intent intent = AppIntent.getShopLoactionActivity(Pro2FoodDetailActivity.this);
					intent.putExtra("KEY_NAV_TITLE", "地图定位");
					// The map screen shows the seller name and address on two lines above the
					// seller's coordinates.
					intent.putExtra("KEY_BRAND", proDetailData.getSellerInfo().getSellerName()+"\n"+proDetailData.getSellerInfo().getSellerAddr());
					intent.putExtra("KEY_LOCATION", proDetailData.getSellerInfo().getLatLon());
					startActivity(intent);
				}
			}
		});
		
		
	}
	
	
	@Override
	protected void initViews() {
		super.initViews();
		titleTxt = ((TextView)findViewById(R.id.TextView_title));
		phoneTxt = ((TextView)findViewById(R.id.TextView_phone));
		mConfirmDialog = new ConfirmDialog(this);
		mConfirmDialog.setBtns("拨打", "取消");
	}
	
	@Override
	protected void loadProCallback(ProductDetailBean p) {
		super.loadProCallback(p);
		// Fills the header once the base class has loaded the product.
		titleTxt.setText(p.getTi());
		phoneTxt.setText(p.getTele());
		p.getSellerInfo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (msgReceiver != null) {
        	unregisterReceiver(msgReceiver);	
        	msgReceiver = null;
        }
		// Stops the location service only if serviceStart created an intent for it.
		serviceStop();
	}
	
	/**
	 * The message is rebuilt and the submit listener replaced on every call, so confirming dials
	 * the number from the latest tap, not an earlier one.
	 */
	private void showIsCallDlg(final String tel){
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
	
	public class FoodLatLonReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			 if (intent != null){
				 if (KEY_SHOP_LOCATION.equals(intent.getAction())) {
	                    String distance = intent.getStringExtra("KEY_DISTANCE");
	                    ((Pro2FoodDetailAdapter)mAdapter).setDistance(distance);
	                    // Stops the location service as soon as a distance arrives, so it does not
	                    // keep running.
	                    serviceStop();
	                }
			 }
		}
	}
	
	
	private void initRegister(){
		msgReceiver = new FoodLatLonReceiver();
       IntentFilter intentFilter = new IntentFilter();
       intentFilter.addAction(KEY_SHOP_LOCATION);
       registerReceiver(msgReceiver, intentFilter);
	}
	
	
	private void serviceStart(){
		locationService = new Intent(this, CityLocationScrvice.class);
		locationService.putExtra("startmode", KEY_PRIMARY);
		// Reads proDetailData, so this needs the detail to be loaded first; the seller coordinates
		// are sent as the "latLonTo" extra.
		locationService.putExtra("latLonTo", proDetailData.getSellerInfo().getLatLon());
		startService(locationService);
	}
	
	private void serviceStop(){
		if(locationService != null) stopService(locationService);
	}
	
	
}
