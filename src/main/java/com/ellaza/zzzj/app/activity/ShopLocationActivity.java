/*
 * Shows one shop's location as a marker on a Baidu map, using a "longitude,latitude" string from
 * the KEY_LOCATION extra. It offers two ways out to external maps: a generic geo: view intent from
 * the map-open button, and a Baidu Map app intent through the right nav button hook. Tapping the
 * marker shows a single info window with the KEY_BRAND text, which hides again when the window
 * itself is tapped. The map view's pause, resume and destroy calls follow the activity lifecycle,
 * and the marker bitmap is recycled on destroy.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;

import java.net.URISyntaxException;

public class ShopLocationActivity extends BaseActivity {
	public final static String KEY_LOCATION = "KEY_LOCATION";
	public final static String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public final static String KEY_BRAND="KEY_BRAND";
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor  bitmap;
	private TextView button;
	/**
	 * True while the brand info window is shown. It keeps repeated marker taps from showing new
	 * windows.
	 */
	private boolean isShowOverflow=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_location);
		initNave();
		initDatas();
	}

	/**
	 * Wires the back button to finish the activity and the map-open button to a geo: intent.
	 */
	private void initNave(){
		//返回
		ImageView backBtn=(ImageView)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopLocationActivity.this.finish();
			}
		});
		ImageView newMapBtn=(ImageView)findViewById(R.id.map_open);
		newMapBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//百度地图坐标:经度纬度
				String[] ls=getIntent().getStringExtra(KEY_LOCATION).split(",");
				// The extra puts longitude first, while geo: wants latitude first, so the halves
				// are swapped: "120.1,30.2" becomes geo:30.2,120.1. The extra must contain a
				// comma, or indexing ls[1] throws.
				String endStr=ls[1]+","+ls[0];
				Uri uri = Uri.parse("geo:"+endStr);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}
	
	/**
	 * Handles right nav button 0. It builds an intent: URI for the bdapp scheme and the Baidu Map
	 * package, passing the location string unchanged and the brand as both title and content.
	 */
	@Override
	protected void rightNavBtnBack(int which) {
		switch (which) {
		case 0:
			try {
				Intent intent = Intent
					.getIntent("intent://map/marker?location="
							+getIntent().getStringExtra(KEY_LOCATION)
							+ "&title="+getIntent().getStringExtra(KEY_BRAND)
							+ "&content="+getIntent().getStringExtra(KEY_BRAND)
							+ "&src=掌中浙江#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			// The intent starts only when the package is installed; otherwise a toast is
			// shown.
			if(isInstallByread("com.baidu.BaiduMap")){
				startActivity(intent);
			}else{
				Toast.makeText(this, "没有安装百度地图客户端", Toast.LENGTH_LONG).show();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
			break;
		}
	}

	private void initDatas(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Uses the same extra as the geo: button, reading ls[1] as latitude and ls[0] as
		// longitude. A part that is not a number throws NumberFormatException.
		String[] ls=getIntent().getStringExtra(KEY_LOCATION).split(",");
		// 定义Maker坐标点
		LatLng point = new LatLng(Double.parseDouble(ls[1]), Double.parseDouble(ls[0]));
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_big);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
		    .position(point)
		    .icon(bitmap);
		
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(!isShowOverflow){
					isShowOverflow=true;
					// A fresh TextView is built each time the window is shown. Its click hides the
					// window and clears the flag, so the next marker tap can show it again.
					TextView button = new TextView(getApplicationContext());
					button.setBackgroundResource(R.drawable.overlay);
					button.setPadding(10, 10, 10, 20);
					button.setText(getIntent().getStringExtra(KEY_BRAND));
					button.setGravity(Gravity.CENTER_HORIZONTAL);
					button.setTextColor(Color.BLACK);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();// 隐藏气泡
							isShowOverflow = false;
						}
					});

					// 定义用于显示该InfoWindow的坐标点
					LatLng ll = marker.getPosition();
					// 创建InfoWindow ， 传入 view， 地理坐标， y 轴偏移量
					InfoWindow mInfoWindow = new InfoWindow(button, ll, -67);
					// 显示InfoWindow
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return false;
			}
		});
		//改变地图状态
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
		// The map first animates to the marker; the zoom is then set to level 20 as a separate
		// status update.
		mBaiduMap.animateMapStatus(msu);
		//改变地图显示级别
		MapStatusUpdate msuzoom = MapStatusUpdateFactory.zoomTo(20);
		mBaiduMap.setMapStatus(msuzoom);
	}
	
	@Override
	protected void onPause() {
		// The map view is paused and resumed before the matching base-class calls.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Clearing the field after destroy drops the activity's reference to the view. The marker
		// bitmap is recycled next.
		mMapView = null;
		// 回收 bitmap 资源
		bitmap.recycle();
		super.onDestroy();
	}
	
	// 判断是否安装了指定包名的应用
    private boolean isInstallByread(String packageName) { 
    // A package counts as installed only when it has a launch intent, so an installed app with no
    // launchable activity reads as absent.
    return getPackageManager().getLaunchIntentForPackage(packageName) != null; 
    }
}
