/*
 * Shows a paged list of ZjBean rows from the betList action. A pull refresh reloads page 1 and
 * replaces the list, while load-more requests the page after pgnum and appends it. pgnum advances
 * only when an appended page arrives. Load-more stays enabled while the server's reported total
 * exceeds the number of rows loaded. The state field (0 initial, 1 refresh, 2 load-more) decides
 * between clearing and appending, whether the request is delayed, and which indicator onComplete
 * ends.
 */
package com.ellaza.zzzj.app.view.enjoy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.HYLZjListAdapter;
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

public class HYLZjListFragment extends BaseFragment {

	private XListView xListView;

	private List<ZjBean> mData;
	private HYLZjListAdapter mAdapter;

	/**
	 * pgnum is the last page successfully shown.
	 */
	private int pgnum = 1;

	private int state = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hyl_zj_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		xListView.fisrtRefresh();
		loadZj(pgnum);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		xListView = (XListView) getView().findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<ZjBean>();
		mAdapter = new HYLZjListAdapter(getActivity(), mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 1;
				loadZj(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// pgnum is not advanced here, so a failed request is retried for the same page.
				loadZj(pgnum + 1);
			}
		});
	}

	private void loadZj(int page) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		// Page 1 sends no "pgnm", so the first page is requested without a page parameter.
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}
		params.put("uid", MyApp.uid);
		String url = "https://app.example/zzzj/ndbGetData?action=betList";
		String parStrings[] = url.split("\\?");
		url = parStrings[0];
		// 查询串与参数拼接后签名，只提交签名参数
		String sign = parStrings[1] + "&" + params.toString();
		params = new RequestParams();
		params.put("__", MyApp.modifyMD5(sign));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new DefaultAsyncCallback(getActivity()) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				doRes(result);
			}

			@Override
			public void onFail(int code, String message) {
				super.onFail(code, message);
				HYLZjListFragment.this.onComplete(xListView, state);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// 首次加载时延迟一秒再请求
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

	private void doRes(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("code") == 100) {
				JSONObject jsonObject = new JSONObject(json.getString("data"));
				String items = jsonObject.getString("items");
				int tnum = jsonObject.getInt("size");
				Type type = new TypeToken<List<ZjBean>>() {
				}.getType();
				List<ZjBean> data = new Gson().fromJson(items, type);
				// For example, with pgnum 1 a load-more requests page 2. On success pgnum becomes
				// 2 and the rows are appended. Any other state clears the list first.
				if (state != 2) {
					mData.clear();
				} else {
					pgnum++;
				}
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				// For example, a size of 45 with 20 rows loaded enables load-more. Once 45 rows
				// are loaded it is disabled.
				if (tnum > mData.size()) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(getActivity(), json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		} finally {
			// The list's loading indicator is always ended, even when the JSON fails to parse.
			onComplete(xListView, state);
		}
	}

}
