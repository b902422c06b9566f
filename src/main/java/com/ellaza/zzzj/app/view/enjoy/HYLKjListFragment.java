/*
 * Shows the countdown to the next draw, the previous winning number, and a list of KjBean rows
 * fetched from the betInit action. loadKj fetches the data and doRes fills the views. When a
 * previous result exists, doRes also starts mHandler, which ticks once per second. When the
 * countdown reaches zero the handler calls loadKj again, so the page keeps reloading itself. The
 * state field tells an automatic load (0) from a pull refresh (1). It decides whether the request
 * is delayed and is passed to onComplete to end the list's refresh indicator.
 */
package com.ellaza.zzzj.app.view.enjoy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.HYLKjListAdapter;
import com.ellaza.zzzj.app.bean.KjBean;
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

@SuppressLint("HandlerLeak")
public class HYLKjListFragment extends BaseFragment {

	private TextView kjNumTxt;
	private TextView kjTimeTxt;

	private XListView xListView;

	private List<KjBean> mData;
	private HYLKjListAdapter mAdapter;

	private int state = 0;
	/**
	 * times is the number of seconds left and is decremented by mHandler. thisNo is the draw
	 * number shown beside it.
	 */
	private int times;
	private int thisNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hyl_kj_list, null);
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
		kjNumTxt = (TextView) getView().findViewById(R.id.TextView_zj_num);
		kjTimeTxt = (TextView) getView().findViewById(R.id.TextView_kj_time);
		xListView = (XListView) getView().findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		// Paging is off and onLoadMore does nothing, so every load replaces the whole list.
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<KjBean>();
		mAdapter = new HYLKjListAdapter(getActivity(), mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				loadKj();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void initDatas() {
		xListView.fisrtRefresh();
		loadKj();
	}

	private void loadKj() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String url = "https://app.example/zzzj/ndbGetData?action=betInit";
		String parStrings[] = url.split("\\?");
		url = parStrings[0];
		// 查询串与参数拼接后签名，只提交签名参数
		String sign = parStrings[1] + "&" + params.toString();
		params = new RequestParams();
		params.put("__", MyApp.modifyMD5(sign));
		// Each load uses a new AsyncHttpClient rather than the shared AsyncHttpClientUtil
		// instance.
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
				HYLKjListFragment.this.onComplete(xListView, state);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// 自动刷新时延迟一秒再请求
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
				// Without "lastdata" only the countdown to the start is shown and no tick is
				// scheduled.
				if (json.has("lastdata")) {
					JSONObject jObject = json.getJSONObject("lastdata");
					int no = jObject.getInt("no");
					int num = jObject.getInt("num");
					String kjHtml = "<font color='red'>" + no
							+ "</font>期中奖号<font color='red'>: " + num
							+ " </font>";
					// 显示上期中奖号

					kjNumTxt.setText(Html.fromHtml(kjHtml));

					JSONObject jsonObject = new JSONObject(
							json.getString("data"));
					thisNo = jsonObject.getInt("no");
					times = jsonObject.getInt("times");
					kjHtml = "距<font color='red'>" + thisNo
							+ "</font>期开奖还有<font color='red'>" + times
							+ "秒</font>";
					kjTimeTxt.setText(Html.fromHtml(kjHtml));
					String items = jsonObject.getString("items");
					// Clearing pending ticks before scheduling a new one keeps repeated loads from
					// stacking several ticks, which would make the countdown run faster than one
					// second per second.
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessageDelayed(0, 1000);
					Type type = new TypeToken<List<KjBean>>() {
					}.getType();
					List<KjBean> data = new Gson().fromJson(items, type);
					mData.clear();
					mData.addAll(data);
					mAdapter.notifyDataSetChanged();
				} else {
					JSONObject jsonObject = new JSONObject(
							json.getString("data"));
					times = jsonObject.getInt("times");
					String kjHtml = "距离开始抽奖还剩<font color='red'>"
							+ times + "秒</font>";
					kjTimeTxt.setText(Html.fromHtml(kjHtml));
				}
			} else {
				Toast.makeText(getActivity(), json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		} finally {
			// The refresh indicator is ended whether the response parsed or not; JSON errors are
			// swallowed by the empty catch.
			onComplete(xListView, state);
		}
	}

	/**
	 * Trace with times 3 from doRes: three ticks show 2, 1 and 0, one second apart. The fourth
	 * tick finds 0 and reloads, so the reload happens about four seconds after the response.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// the countdown ends with the page it shows on
			if (getView() == null) {
				return;
			}
			if (times > 0) {
				times--;
				// 每秒更新倒计时
				mHandler.sendEmptyMessageDelayed(0, 1000);
				String kjHtml = "距<font color='red'>" + thisNo
						+ "</font>期开奖还有<font color='red'>" + times
						+ "秒</font>";
				kjTimeTxt.setText(Html.fromHtml(kjHtml));
			} else {
				xListView.fisrtRefresh();
				// Resetting state to 0 makes the reload take the automatic path, including its
				// one-second delay.
				state = 0;
				loadKj();
			}
		}
	};

}
