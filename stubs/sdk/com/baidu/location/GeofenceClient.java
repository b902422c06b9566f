// Stand-in for the Baidu location SDK's GeofenceClient: the app only creates and keeps one, no fence is set.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	private final Context context;

	public GeofenceClient(Context context) {
		this.context = context;
	}
}
