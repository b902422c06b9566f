/*
 * Reports whether a service with the given class name appears among the system's running services.
 */
package com.ellaza.zzzj.app.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry, and the class name must match exactly, package
		// included.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
