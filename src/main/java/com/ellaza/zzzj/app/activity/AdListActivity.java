/*
 * Lists the ads from the "ktList" action in a pull-to-refresh XListView with loading more turned
 * off. Tapping an ad opens AdDetailActivity with that ad's id. The nav bar shows the user's
 * balance, refreshed on every resume. state records whether the current load is the first one (0)
 * or a pull refresh (1), and is passed to onComplete to end the matching indicator.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.AdAdapter;
import com.ellaza.zzzj.app.bean.AdBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdListActivity extends BaseActivity {

	private XListView xlistview;
	private int state;// listview刷新或加载状态
	private List<AdBean> mData;
	private AdAdapter mAdapter;
	private TextView scoreTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_list);
		initNav();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApp.uid == null) {
			Intent intent = AppIntent.getUserLoginActivity(this);
			intent.putExtra("KEY_ACTION", UserLoginActivity.ACTION_BACK);
			startActivity(intent);
		} else {
			loadUserScore();
		}
	}

	private void initNav() {
		((TextView) findViewById(R.id.Nav_title))
				.setText(R.string.ad_list_title);
		findViewById(R.id.Nav_Btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		scoreTxt = (TextView) findViewById(R.id.Nav_txt);
	}

	private void initView() {
		xlistview = (XListView) findViewById(R.id.xlistview);
		// Only pull-to-refresh is active, so onLoadMore is never needed.
		xlistview.setPullLoadEnable(false);
		mData = new ArrayList<AdBean>();
		mAdapter = new AdAdapter(this, mData);
		xlistview.setAdapter(mAdapter);

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;// 下拉刷新
				loadAds();

			}

			@Override
			public void onLoadMore() {

			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				// The item id is used as an index into mData. Negative ids, which ListView reports
				// for header and footer rows, are ignored.
				int which = (int) itemId;
				if (which >= 0) {
					Intent intent = AppIntent.getAdContentActivity(AdListActivity.this);
					intent.putExtra(AdDetailActivity.KEY_AD_ID,
							mData.get(which).getId());
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		state = 0;// 首次加载
		// fisrtRefresh runs before loadAds with state 0, so onComplete later ends a first-load
		// refresh.
		xlistview.fisrtRefresh();
		loadAds();
	}

	private void loadAds() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("cityId", MyApp.cid);

		String[] aa = "https://app.example/zzzj/getData?action=ktList"
				.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];

		String s = paras + "&" + params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));

		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String t) {
						doRes(t);
					};

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// Only the first load is held back, by one second in the thread that sends
						// the start message; pull refreshes are not delayed.
						if (state == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFail(int code, String t) {
						// A failed request still calls onComplete, so the refresh indicator does
						// not stay visible.
						onComplete(xlistview, state);
					}
				});
	}

	private void doRes(String t) {
		try {
			JSONObject response = new JSONObject(t);
			// On code 100 the list is replaced with "udata", or emptied when the key is missing.
			// Any other code shows the server's "msg" instead.
			if (response.getInt("code") == 100) {
				if (response.has("udata")) {
					String items = response.getString("udata");
					Type typeOfT = new TypeToken<List<AdBean>>() {
					}.getType();
					List<AdBean> ads = new Gson().fromJson(items, typeOfT);
					mData.clear();
					mData.addAll(ads);
				} else {
					mData.clear();
				}
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(AdListActivity.this, response.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {

		} finally {
			// The finally block ends the refresh even when the JSON cannot be parsed.
			onComplete(xlistview, state);
		}
	}

	private void loadUserScore() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String[] aa = "https://app.example/zzzj/getData?action=urbal"
				.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];

		String s = paras + "&" + params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));
		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss,
				new DefaultAsyncCallback(this) {
					// Same balance request as in AdDetailActivity; on code 100 "bal" is shown in
					// the nav bar.
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							if (json.getInt("code") == 100) {
								double bal = json.getDouble("bal");
								scoreTxt.setText(String.valueOf(bal));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}

}
