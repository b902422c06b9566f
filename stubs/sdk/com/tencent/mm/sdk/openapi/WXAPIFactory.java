// Stand-in for the WeChat SDK's WXAPIFactory: an installed WeChat that records every request (sent) and answers a PayReq, unpaid (-2) unless a test set setNextPayResult, by opening the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final int TYPE_PAY = 5;
	private static final String EXTRA_TYPE = "wx_resp_type";
	private static final String EXTRA_ERR_CODE = "wx_resp_err_code";

	public static final List<BaseReq> sent = new ArrayList<BaseReq>();
	private static int nextPayResult = -2;

	/** For tests: the errCode WeChat answers the next PayReq with (0 = paid). */
	public static void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				// True for any non-null id, while the SDK registers the id with the installed
				// WeChat.
				return id != null;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				// Always true here, while the SDK checks that the installed WeChat's version
				// supports the API.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				if (req instanceof PayReq) {
					Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					intent.putExtra(EXTRA_TYPE, TYPE_PAY).putExtra(EXTRA_ERR_CODE, nextPayResult);
					nextPayResult = -2;
					context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, -2)));
				return true;
			}
		};
	}
}
