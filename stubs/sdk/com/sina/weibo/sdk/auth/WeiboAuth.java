// Stand-in for the Sina Weibo SDK's WeiboAuth: records each authorization request (last) with its listener, which only a test answers; no login page opens.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public static WeiboAuth last;
	public final String appKey;
	public final String redirectUrl;
	public final String scope;
	public WeiboAuthListener listener;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public void anthorize(WeiboAuthListener listener) {
		this.listener = listener;
		last = this;
	}
}
