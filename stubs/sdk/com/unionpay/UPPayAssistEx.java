// Stand-in for the UnionPay SDK's UPPayAssistEx: no payment plug-in is installed; startPayByJAR opens the given PayActivity, which answers pay_result "cancel" unless a test set setNextResult for this one call.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int REQUEST_CODE = 10;

	private static String nextResult = "cancel";

	/** For tests: the pay_result the next payment answers ("success", "fail" or "cancel"). */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	/**
	 * Always reports PLUGIN_NOT_FOUND, while the SDK launches the installed UnionPay plug-in.
	 */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode).putExtra("pay_result", nextResult);
		nextResult = "cancel";
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
