/*
 * Lazily creates one wrapper around an AsyncHttpClient and forwards GET and POST calls to it.
 * getInstance is synchronized, so two threads never build two clients.
 */
package com.ellaza.zzzj.app.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * One AsyncHttpClient (and so one thread pool and cookie store) shared by the whole app.
 */
public final class AsyncHttpClientUtil {
	private static AsyncHttpClientUtil instance;
	private AsyncHttpClient client;

	private AsyncHttpClientUtil() {
		client = new AsyncHttpClient();
	}

	public static synchronized AsyncHttpClientUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncHttpClientUtil();
		}
		return instance;
	}

	public void get(String url, RequestParams params, DefaultAsyncCallback callback) {
		client.get(url, params, callback);
	}

	/** The context tags the request so that cancelRequests(context) can stop it. */
	public void get(Context context, String url, RequestParams params, DefaultAsyncCallback callback) {
		client.get(context, url, params, callback);
	}

	/**
	 * POST passes no context, so these requests cannot be stopped with cancelRequests(context).
	 */
	public void post(String url, RequestParams params, DefaultAsyncCallback callback) {
		client.post(url, params, callback);
	}
}
