/*
 * Shows a pull-to-refresh list of ZjBean records fetched from a remote action. Once the activity
 * is created, initViews wires the list and adapter, and then initDatas starts the first load. Each
 * load, whether the first one or a pull refresh, goes through loadZj. Its callback parses the JSON
 * reply in doRes and replaces the contents of the list that the adapter shares. The state field
 * marks a first load (0) or a refresh (1), and it is handed to onComplete to end the list's
 * loading display.
 */
package com.ellaza.zzzj.app.view.enjoy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.SXCjListAdapter;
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

/**
 * 中奖列表
 */
public class SXCjListFragment extends BaseFragment {

	private XListView xListView;
	/**
	 * This is the same list instance the adapter holds, so doRes changes it in place and then
	 * notifies the adapter.
	 */
	private List<ZjBean> mData;
	private SXCjListAdapter mAdapter;
	/**
	 * Holds 0 for the initial load and 1 for a pull refresh; sendStartMessage and onComplete read
	 * it.
	 */
	private int state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sx_cj_list, null);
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
		// Only pull refresh is active, and onLoadMore is left empty, so there is no paging.
		xListView.setPullLoadEnable(false);

		mData = new ArrayList<ZjBean>();
		mAdapter = new SXCjListAdapter(getActivity(), mData);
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
		String url = "https://api.example/app/ndbGetData?action=betList12";
		// Splits at the "?": aa[0] is the base link and aa[1] is the action query, to which the
		// encoded acode and uid pairs are appended.
		String[] aa = url.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		paras = paras + "&" + params.toString();

		RequestParams paramss = new RequestParams();
		// The whole query goes out as a single "__" parameter after passing through
		// MyApp.modifyMD5.
		paramss.put("__", MyApp.modifyMD5(paras));

		new AsyncHttpClient().get(getActivity(), preLink, paramss,
				new DefaultAsyncCallback(getActivity()) {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						doRes(t);
					}

					@Override
					public void onFail(int errorNo, String strMsg) {
						super.onFail(errorNo, strMsg);
						// Failure still calls onComplete, so the list leaves its loading display.
						onComplete(xListView, state);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// Pauses one second only on the initial load (state 0); refreshes start at
						// once.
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

	private void doRes(String t) {
		try {
			JSONObject json = new JSONObject(t);
			// Code 100 is treated as success; for any other code the server's msg is shown as a
			// toast.
			if (json.getInt("code") == 100) {
				// "data" is read as a string and parsed again, and "items" is handed to Gson as a
				// List of ZjBean.
				JSONObject jsonData = new JSONObject(json.getString("data"));
				String jsonItems = jsonData.getString("items");

				Type type = new TypeToken<List<ZjBean>>() {
				}.getType();
				List<ZjBean> list = new Gson().fromJson(jsonItems, type);

				// Replaces the rows rather than appending them, so each refresh shows only the
				// latest reply.
				mData.clear();
				mData.addAll(list);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		} finally {
			// Runs whether the reply succeeded, carried another code, or failed to parse.
			onComplete(xListView, state);
		}
	}
}
