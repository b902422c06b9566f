/*
 * Shows the page given by KEY_LINK under the navigation title KEY_NAV_TITLE, in a WebView built in
 * code and added to a layout container.
 */
package com.ellaza.zzzj.app.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;

public class MainWebDetailActivity extends BaseActivity {
	public final static String KEY_LINK = "KEY_LINK";
	public final static String KEY_NAV_TITLE = "KEY_NAV_TITLE";

	private WebView webview;
	private LinearLayout con_web;
	private String links, navTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webdetail);
		navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
		links = getIntent().getStringExtra(KEY_LINK);
		initNav(navTitle, 0, 0);
		initViews();
		initDatas();
	}

	private void initViews() {
		con_web = (LinearLayout) findViewById(R.id.webview_con);
		// Built with the application context and added in code, so onDestroy can detach it and
		// destroy it.
		webview = new WebView(getApplicationContext());
		con_web.addView(webview);

		webview.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps clicked links inside this WebView.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
	}

	private void initDatas() {
		webview.loadUrl(links);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from its container before destroy is called.
		con_web.removeView(webview);
		webview.removeAllViews();
		webview.destroy();
	}
}
