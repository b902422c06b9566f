// Stand-in for the JPush SDK's JPushInterface: push and usage statistics are not served, every call does nothing.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
