/*
 * Shows a web page in a WebView, with JavaScript enabled. The URL and the title come from the
 * KEY_LINK and KEY_TITLE intent extras. The Back key moves through the page history first and
 * closes the screen once there is nothing left to go back to.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;

/**
 * WebView
 * 
 * @KEY_LINK 字段--webView URl 链接
 * @KEY_TITLE 字段--WebView显示title
 */
public class MyBaseWebActivity extends BaseActivity{
	private WebView webView;
	private static String LINK;
	private static String Title;
	public static final String KEY_LINK = "KEY_LINK";
	public static final String KEY_TITLE = "KEY_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseweb);
		// Both extras are read before initNav and initViews, which use them.
		LINK = getIntent().getStringExtra(KEY_LINK);
		Title = getIntent().getStringExtra(KEY_TITLE);
		initNav(Title, 0, 0);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		// 允许web执行javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在当前webview中打开
		webView.setWebViewClient(new WebViewClient() {
		});
		webView.setWebChromeClient(new WebChromeClient() {
		});
		// 加载URL地址
		webView.loadUrl(LINK);
	}

	// 实现webView后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no page history left, Back closes the screen; the method still returns false for
		// every key it does not consume.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

}
