/*
 * This splash screen waits a fixed delay and then opens either the location screen or the main
 * screen, depending on whether a city code was loaded at startup. When MyApp.cid is null, it also
 * starts a location service and listens for that service's broadcast. Whichever comes first, the
 * broadcast or the timer, opens the location screen, and the hasChangeActivity flag stops the
 * other from opening it again. The receiver and service are released in onStop, and pending timer
 * callbacks are removed in onDestroy.
 */
package com.ellaza.zzzj.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.service.CityLocationScrvice;

public class SplashActivity extends BaseActivity {
	
	/**
	 * This is the upper bound, 4000 ms, before the timer routes on its own.
	 */
	private final int START_MAX_DELAY = 4000;
	
	public static final String KEY_LOCATION = "me.service.Broadcast.splashReceiver";
	
	private Intent locationSplashService;
	private boolean hasChangeActivity;//防止定位成功后再次调用执行跳转
	
 	/**
 	 * This value is sent to the location service as its startmode extra.
 	 */
 	public static final int KEY_PRIMARY = 2;
 	
 	private locationMsgReceiver msgReceiver;
 	
 	private Handler mHandler;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		if(MyApp.cid == null){
			//异步初始化定位
			initService();
			//注册广播接收器
			initRegister();
		}
		startForNextActivity();
	}
	
	private void initService(){
		
		locationSplashService = new Intent(SplashActivity.this,
				CityLocationScrvice.class);
		locationSplashService.putExtra("startmode", KEY_PRIMARY);
		startService(locationSplashService);
	}
	
	private void initRegister(){
		
		msgReceiver = new locationMsgReceiver();
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(KEY_LOCATION);
		registerReceiver(msgReceiver, intentFilter);
	}
	
	private void serviceSop(){
		if (locationSplashService != null) {			
		
			stopService(locationSplashService);
		}
	}
	
	
	
	/** BroadcastReceiver 客户端接收来自 service 的广播 */
	public class locationMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The receiver is registered only when cid was null, so this path always leads to the
			// location screen, never the main screen.
			if (intent != null && KEY_LOCATION.equals(intent.getAction())) {
				if (!hasChangeActivity) {
					Intent newIntent = AppIntent.getLoactionActivity(SplashActivity.this);
					startActivity(newIntent);
					hasChangeActivity = true;
					SplashActivity.this.finish();
				}
			}
		}
	}
	
	/**
	 * 延时后Activity跳转
	 */
	private void startForNextActivity(){
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When cid is set, the main screen is launched with KEY_NEED_UPDATE true, and
				// hasChangeActivity is left unset because finish follows immediately. finish is
				// called on every path.
				if(!hasChangeActivity){
					if (MyApp.cid == null)
					{
						Intent intent = AppIntent.getLoactionActivity(SplashActivity.this);
						startActivity(intent);
						hasChangeActivity = true;

					} else
					{
						Intent intent = AppIntent.getMainActivity(SplashActivity.this);
						intent.putExtra("KEY_NEED_UPDATE", true);
						startActivity(intent);
					}
				}
				finish();
			}
		}, START_MAX_DELAY);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(SplashActivity.this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(SplashActivity.this); // 统计时长
	}
	
	@Override
 	protected void onStop() {
		// Because the receiver is unregistered and the service stopped here, a location result
		// cannot arrive while the splash is hidden. The still-pending timer then decides where to
		// go.
		super.onStop();
	
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		serviceSop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHandler is always created in onCreate, so it is non-null here. Removing its callbacks
		// stops the delayed jump from firing after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
}
