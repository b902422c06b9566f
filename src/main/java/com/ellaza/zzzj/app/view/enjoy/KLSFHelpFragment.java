/*
 * Shows the help page for this game. Once the view exists, it asks the help action, with cate zym,
 * for a page address and loads the returned url into the WebView.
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

public class KLSFHelpFragment extends BaseFragment {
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
	
	private void initViews(){
		mWebView= (WebView) getView().findViewById(R.id.webview);
		// Setting a WebViewClient, even an empty one, keeps link navigation inside this WebView
		// instead of handing it to another app.
		mWebView.setWebViewClient(new WebViewClient(){

		});
		
        WebChromeClient mWebChromeClient = new WebChromeClient(){
        	
        };
        mWebView.setWebChromeClient(mWebChromeClient);
	}
	
	private void loadHelp(){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("cate", "zym");
		// Uses the same signing scheme as the game: only '__' is sent, built from the action query
		// and the serialized params.
		String[] temps = "https://lottery.example/api/ndbGetData?action=help".split("\\?");
		String preLink = temps[0];
		String paras = temps[1];
		String signSource = (paras + "&" + params.toString());
		RequestParams __params = new RequestParams();
		__params.put("__",MyApp.modifyMD5(signSource));
		AsyncHttpClientUtil.getInstance(getActivity()).get(preLink, __params, new DefaultAsyncCallback(getActivity()){
			@Override
	        public void onSuccess(String content) {
	            try {
					JSONObject jo = new JSONObject(content);
					int code = jo.getInt("code");
					// Any other code or unparsable JSON leaves the WebView blank.
					if(100==code){
						mWebView.loadUrl(jo.getString("url"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    });
	}
}
