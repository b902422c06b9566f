/*
 * Runs a background service that keeps a Baidu location client polling once a second. Each GPS or
 * network fix is copied into the shared MyApp.mLocationBean and saved to shared preferences. After
 * every non-null result, a broadcast is sent whose action depends on the startmode extra. onCreate
 * must run initBaiduMap before onStartCommand uses mLocationClient.
 */
package com.ellaza.zzzj.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.bean.LocationBean;
import com.ellaza.zzzj.app.util.NumUtil;
import com.ellaza.zzzj.app.util.ServiceUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.util.TextUtil;

public class CityLocationScrvice extends Service {

	private Context mContext;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private GeofenceClient mGeofenceClient;
	/**
	 * Set by the latest start intent: 1 and 2 select the broadcast action sent after each result,
	 * and any other value sends an intent with no action.
	 */
	private int startmode = 0;
	/**
	 * Stored from the latest start intent; if passed to getDistance, it must be in "lon,lat"
	 * order.
	 */
	private String latLonTo;

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = this;
		initBaiduMap();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Each start intent overwrites startmode and latLonTo, so the latest caller decides
			// the action of every later broadcast.
			startmode = intent.getIntExtra("startmode", 0);
			latLonTo = intent.getStringExtra("latLonTo");
			boolean isRun = ServiceUtil.isServiceRunning(
					getApplicationContext(), "com.baidu.location.f");
			// Starts the client only when it is not already running, so repeated startService
			// calls do not restart polling.
			if (!isRun || !mLocationClient.isStarted()) {
				mLocationClient.start();
			}

		}
		// If the process is killed, the system restarts the service with the last intent, which
		// restores startmode and latLonTo; the null check above still covers a restart without
		// one.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * Creates the client, attaches the listener and applies the options, but does not start
	 * polling; start() is left to onStartCommand.
	 */
	private void initBaiduMap() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();

		mLocationClient.registerLocationListener(mMyLocationListener);

		mGeofenceClient = new GeofenceClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		// Address lookup is needed because the listener reads the city, street and address string
		// from each fix.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

	}

	@Override
	public void onDestroy() {
		// Stops polling and detaches the listener only when the client was started.
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();

				if (mMyLocationListener != null) {
					mLocationClient
							.unRegisterLocationListener(mMyLocationListener);
				}
			}
		}

	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				int type = location.getLocType();
				// Only GPS and network fixes update the shared bean; other result types skip this
				// block but still reach the broadcast below.
				if (type == BDLocation.TypeGpsLocation
						|| type == BDLocation.TypeNetWorkLocation) {
					// Updates the application-wide bean in place, so the later reassignment stores
					// the same object.
					LocationBean l = MyApp.mLocationBean;
					l.setCityCode(location.getCityCode());
					l.setCity(location.getCity());
					l.setCityShort(location.getCity());
					l.setLongitude(location.getLongitude());
					l.setLatitude(location.getLatitude());
					l.setStreet(location.getStreet());
					l.setAddress(location.getAddrStr());
					// Coordinates are written as strings under ADDR_LAT and ADDR_LON, and the
					// address under ADDR_AREA_NAME, so the last fix outlives the process.
					SharedPreferencesUtil.write(getApplicationContext(),
							"ADDR_LAT",String.valueOf(l.getLatitude()));
					SharedPreferencesUtil.write(getApplicationContext(),
							"ADDR_LON",String.valueOf(l.getLongitude()));
					SharedPreferencesUtil.write(getApplicationContext(),
							"ADDR_AREA_NAME",l.getAddress());

					MyApp.mLocationBean = l;
				}
				Intent intent = new Intent();
				if (startmode == 1) {
					intent.setAction("me.service.Broadcast.receiver");
				} else if (startmode == 2) {
					intent.setAction("me.service.Broadcast.splashReceiver");
				}
				sendBroadcast(intent);

			}
		}

	}

	/**
	 * Returns "" for an empty target. latlon is "lon,lat", so index 1 is the latitude. Over 1000 m
	 * the result is in km with up to two decimals, so 2345.6 m gives "2.35km"; 850.9 m is
	 * truncated to "850m".
	 */
	private String getDistance(BDLocation mCurLocation, String latlon) {
		String s = "";
		if (TextUtil.isEmpty(latlon)) {
			return s;
		}
		LatLng pointA = new LatLng(mCurLocation.getLatitude(),
				mCurLocation.getLongitude());
		String[] ds = latlon.split(",");
		LatLng pointB = new LatLng(Double.parseDouble(ds[1]),
				Double.parseDouble(ds[0]));
		double distance = DistanceUtil.getDistance(pointA, pointB);
		if (distance > 1000) {
			distance = distance / 1000;
			s = NumUtil.BigFormatJud(distance) + "km";
		} else {
			s = (int) distance + "m";
		}
		return s;
	}

}
