/*
 * Shows a pull-to-refresh list of ZjBean records loaded from a server. Once the activity exists,
 * the list view and adapter are wired to the shared mData list, then loadZj sends a signed GET
 * request whose response doRes parses into mData. The state field records whether a load is the
 * first one or a user refresh, and is passed to onComplete when a request ends. Loading more pages
 * is switched off, so each load replaces the whole list.
 */
package com.ellaza.zzzj.app.view.enjoy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.KLSFCjListAdapter;
import com.ellaza.zzzj.app.bean.ZjBean;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KLSFCjListFragment extends BaseFragment {

	private XListView xListView;
	private KLSFCjListAdapter mAdapter;
	private List<ZjBean> mData;

	/**
	 * 0 for the initial load, 1 for a pull refresh; read by sendStartMessage and handed to
	 * onComplete.
	 */
	private int state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_klsf_cj_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();

		initDatas();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	private void initViews() {
		xListView = (XListView) getView().findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);

		// The adapter keeps this same list instance, so doRes changes it in place and then
		// notifies the adapter.
		mData = new ArrayList<ZjBean>();
		mAdapter = new KLSFCjListAdapter(getActivity(), mData);

		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				loadZj();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	private void initDatas() {
		state = 0;
		xListView.fisrtRefresh();
		loadZj();
	}

	private void loadZj() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		
		// Splitting on "?" puts the base URL in aa[0] and the action query in aa[1].
		String[] aa = "https://zzzj.example/zzzj/ndbGetData?action=betListym"
				.split("\\?");
		String preLink = aa[0];

		String paras = aa[1];

		// The action query plus the encoded acode and uid go through MyApp.modifyMD5 and are sent
		// as one "__" parameter.
		paras = paras + "&" + params.toString();
		paras = MyApp.modifyMD5(paras);

		RequestParams ParamsMD5 = new RequestParams();
		ParamsMD5.put("__", paras);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getActivity(), preLink, ParamsMD5,
				new DefaultAsyncCallback(getActivity()) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						doRes(content);
					}

					@Override
					public void onFail(int errorNo, String data) {
						super.onFail(errorNo, data);
						onComplete(xListView, state);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();

						// Only the first load waits one second here; refreshes start at once.
						if (state == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void doRes(String content) {
		try {
			JSONObject json = new JSONObject(content);

			// Code 100 means success; any other code shows the server's msg as a toast and leaves
			// the list unchanged.
			if (json.getInt("code") == 100) {
				JSONObject dataJson = new JSONObject(json.getString("data"));
	                
				String items = dataJson.getString("items");
				
				Type type = new TypeToken<List<ZjBean>>() {}.getType();
				
				List<ZjBean> res = new Gson().fromJson(items, type);
				mData.clear();
				mData.addAll(res);
				mAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			// malformed response: keep the current list
		} finally {
			// Runs after success, a non-100 code or unparsable JSON, while onFail covers request
			// failures.
			onComplete(xListView, state);
		}
	}
}
