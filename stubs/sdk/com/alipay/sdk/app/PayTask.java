// Stand-in for the Alipay SDK's PayTask: records the order (lastOrderInfo) and answers unpaid (6001, user cancelled) unless a test set setNextResult for this one call.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	public static String lastOrderInfo;
	private static String nextResult = UNPAID;

	/** For tests: the result string the next pay(...) answers (e.g. with resultStatus={9000}). */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * This returns at once with no payment screen. The Alipay SDK's pay blocks while the user
	 * pays, which is why that SDK is called off the main thread.
	 */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		String r = nextResult;
		nextResult = UNPAID;
		return r;
	}
}
