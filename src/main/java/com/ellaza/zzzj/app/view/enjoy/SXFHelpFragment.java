/*
 * Shows a rules page in a WebView. Once the activity is created, initViews finds the WebView and
 * sets its clients. Then loadHelp requests help data and loads the returned url into the WebView.
 * initViews must run first because the callback uses mWebView.
 */
package com.ellaza.zzzj.app.view.enjoy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规则
 */
public class SXFHelpFragment extends BaseFragment {

	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_klsf_help, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		loadHelp();
	}

	private void initViews() {
		mWebView = (WebView) getView().findViewById(R.id.webview);

		// Setting a WebViewClient keeps page navigation inside this WebView instead of handing it
		// to an outside browser.
		mWebView.setWebViewClient(new WebViewClient() {
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
		});
	}

	/**
	 * 加载规则
	 */
	private void loadHelp() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("cate", "12");
		String url = "https://api.example/app/ndbGetData?action=help";
		String[] aa = url.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		// Uses the same scheme as the list fragment: the action query joined with the encoded
		// acode, uid and cate pairs.
		paras = paras + "&" + params.toString();

		RequestParams paramss = new RequestParams();
		// The server receives only this one "__" value, built by MyApp.modifyMD5 from the joined
		// query.
		paramss.put("__", MyApp.modifyMD5(paras));

		AsyncHttpClientUtil.getInstance(getActivity()).get(preLink, paramss,
				new DefaultAsyncCallback(getActivity()) {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							// Only code 100 loads a page; any other code leaves the WebView empty
							// with no message.
							if (json.getInt("code") == 100) {
								mWebView.loadUrl(json.getString("url"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
