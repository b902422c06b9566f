/*
 * Reads and writes values in one private SharedPreferences file, and clears the stored login.
 */
package com.ellaza.zzzj.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.zzzj.app.MyApp;

/**
 * Session, location and share-token values, all in one preferences file.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "zzzj_config";
	/** What a login stores: user id, user name (phone), nickname, password, merchant user. */
	private static final String[] USER_KEYS = {"UID", "UN", "UNM", "PWD", "U"};

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Returns null when the key was never written. */
	public static String read(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}

	public static void write(Context context, String key, String value) {
		// commit writes synchronously on the calling thread; its success flag is ignored.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static long readLong(Context context, String key, int defValue) {
		// The int default is widened to long. A key stored as a string here would make getLong
		// throw ClassCastException.
		return getPrefs(context).getLong(key, defValue);
	}

	public static void writeLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	/** Logout: forgets the stored login. */
	public static void clearUserInfo(Context context) {
		// All removals go through one editor, so they are saved together by a single commit.
		SharedPreferences.Editor editor = getPrefs(context).edit();
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.commit();
		// The in-memory uid is cleared too, so code reading MyApp.uid sees the logout without
		// re-reading the file.
		MyApp.uid = null;
	}
}
