/*
 * On any broadcast it receives, whatever the intent's action, this creates a WeChat API handle for
 * the given context and registers the app's WeChat app id with it.
 */
package com.ellaza.zzzj.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI MyWXAPi = WXAPIFactory.createWXAPI(context, null);
		MyWXAPi.registerApp("YOUR_WECHAT_APP_ID");
								
	}

}
