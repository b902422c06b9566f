/*
 * Fetches a page address from the server on open and shows it in a WebView titled with the
 * user_about string.
 */
package com.ellaza.zzzj.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact);
		initNav(getResources().getString(R.string.user_about), 0, 0);

		initViews();

		loadData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.WebView);
		// JavaScript is enabled before loadData so the page that is loaded can run scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/app/reqData?action=contact", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");

							// Only a code 100 reply loads data.weburl; any other code or a
							// malformed reply leaves the WebView without a page.
							if (code == 100) {
								JSONObject data = json.getJSONObject("data");
								String weburl = data.getString("weburl");
								mWebView.loadUrl(weburl);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
