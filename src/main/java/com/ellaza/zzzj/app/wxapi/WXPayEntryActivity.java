/*
 * Relays the WeChat pay result inside the app: every intent that reaches this screen, whether at
 * creation or on reuse, goes to the WeChat API, and its callback broadcasts the result code
 * locally and closes the screen.
 */
package com.ellaza.zzzj.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ellaza.zzzj.app.activity.ChargeSubmitOrderActivity;
import com.ellaza.zzzj.app.activity.SubmitOrderActivity;
import com.ellaza.zzzj.app.constants.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the pay result; it is broadcast to the order screen that started
 * the payment (AppConfig.KEY_ACTION_FROM) as KEY_RESULT: 0 paid, -1 failed, -2 cancelled.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent being handled when the existing screen is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// A KEY_ACTION_FROM of 2 targets the charge order screen's action; any other value targets
		// the general order screen's.
		String action = AppConfig.KEY_ACTION_FROM == 2 ? ChargeSubmitOrderActivity.KEY_LOCATION : SubmitOrderActivity.KEY_LOCATION;
		Intent intent = new Intent(action);
		intent.putExtra(SubmitOrderActivity.KEY_RESULT, resp.errCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}
}
