// Stand-in for the Baidu map SDK's SDKInitializer: starts nothing, only keeps the application context BitmapDescriptorFactory loads resources from.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
