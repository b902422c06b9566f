// Stand-in for the Baidu location SDK's LocationClient (a device): each start() delivers one fixed fix to the listeners on the main thread, read from system properties baidu.lat/lon/city/citycode/addr/street/loctype (default: a network fix in Hangzhou, Baidu city code 179).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Only needAddress is read from the option. The scan span is ignored, so the SDK's repeated
	 * fixes never come, and each start gives one fix.
	 */
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation l = getLastKnownLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(l);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	/**
	 * This builds a new fix from the properties on every call, whereas the SDK returns its cached
	 * last fix, which may be null.
	 */
	public BDLocation getLastKnownLocation() {
		BDLocation l = new BDLocation();
		l.locType = Integer.parseInt(System.getProperty("baidu.loctype", String.valueOf(BDLocation.TypeNetWorkLocation)));
		l.latitude = Double.parseDouble(System.getProperty("baidu.lat", "30.280114"));
		l.longitude = Double.parseDouble(System.getProperty("baidu.lon", "120.168425"));
		if (option.needAddress) {
			l.city = System.getProperty("baidu.city", "杭州市");
			l.cityCode = System.getProperty("baidu.citycode", "179");
			l.addrStr = System.getProperty("baidu.addr", "浙江省杭州市下城区延安路");
			l.street = System.getProperty("baidu.street", "延安路");
		}
		return l;
	}
}
