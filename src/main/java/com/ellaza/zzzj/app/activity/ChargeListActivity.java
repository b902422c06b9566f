/*
 * Shows the recharge packages fetched from the server in a pull-to-refresh list and opens the
 * order screen for a tapped package. onCreate builds the list, sets state to 0 and starts a first
 * refresh, then loadCharge sends a GET whose reply doRes parses; a pull sets state 1 and repeats
 * the same request. mData is the list shared with the adapter, so doRes refills it in place and
 * notifies the adapter rather than swapping the list. Every outcome, whether success, error code,
 * parse failure or network failure, ends with onComplete(xListView, state).
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.ChargeListAdapter;
import com.ellaza.zzzj.app.bean.ChargeBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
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
 * 套餐列表
 *
 */
public class ChargeListActivity extends BaseActivity {

	private XListView xListView;
	private ChargeListAdapter mAdapter;
	private List<ChargeBean> mData;
	/**
	 * 0 for the first load from onCreate, 1 for a pull refresh; passed to onComplete so it knows
	 * which kind of load finished.
	 */
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_list);
		initNav("在线购买", 0, 0);

		initViews();
		state = 0;
		this.xListView.fisrtRefresh();
		loadCharge();

	}

	// 绑定视图
	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		// Only pull-down refresh is enabled and onLoadMore is empty, so the list is never paged.
		xListView.setPullLoadEnable(false);

		mData = new ArrayList<ChargeBean>();
		mAdapter = new ChargeListAdapter(this, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				loadCharge();
			}

			@Override
			public void onLoadMore() {

			}
		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Uses the row id, not the position, as the index into mData, and skips rows whose
				// id is negative. The package name sent on is built from that index, so index 0
				// becomes "套餐1".
				int pos = (int) id;
				if (pos >= 0) {
					ChargeBean bean = mData.get(pos);
					Intent intent = AppIntent.getChargeOrderActivity(ChargeListActivity.this);
					intent.putExtra(ChargeOrderActivity.KEY_NAME, "套餐" + (pos + 1));
					intent.putExtra(ChargeOrderActivity.KEY_ID, bean.getSmId());
					intent.putExtra(ChargeOrderActivity.KEY_DPRI, bean.getSmMoney());

					startActivity(intent);
				}
			}

		});

	}

	// 得到充值列表
	private void loadCharge() {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get("https://shop.example/app/reqData?action=listRechargeSetMeal", params, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String t) {

				doRes(t);
			}

			@Override
			public void sendStartMessage() {
				// Holds the callback's start step for one second after the base start handling has
				// run.
				super.sendStartMessage();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorNo, String strMsg) {
				onComplete(xListView, state);
			}

		});
	}

	private void doRes(String t) {
		try {
			JSONObject json = new JSONObject(t);
			int code = json.getInt("code");
			String msg;
			switch (code) {
			case 100:
				// Code 100 means success: data is itself a JSON string whose items field is a JSON
				// array that Gson turns into ChargeBean objects. When items is absent the old rows
				// stay, but the adapter is still notified.
				JSONObject res = new JSONObject(json.getString("data"));
				if (res.has("items")) {
					String items = res.getString("items");
					Type type = new TypeToken<List<ChargeBean>>() {
					}.getType();
					List<ChargeBean> pros = new Gson().fromJson(items, type);

					// Cleared and refilled in place because the adapter holds this same list
					// instance.
					mData.clear();
					mData.addAll(pros);

				}
				mAdapter.notifyDataSetChanged();
				break;
			// Any other code shows the server's msg as a toast and leaves the rows unchanged.
			default:
				msg = json.getString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				break;
			}

		} catch (JSONException e) {

		} finally {
			// Runs even when parsing throws, so the list's refresh state always ends.
			onComplete(xListView, state);
		}
	}

}
