/*
 * Shows the user's 我的订单 list as a pull-to-refresh, paged XListView and opens an order's detail
 * screen when a row is tapped. The first load, refresh and load-more all call loadOrder, and the
 * reply flows into doRes, which fills mData. The shared fields state and pgnum tell doRes whether
 * to replace or append and which page is current. When the screen was opened with a non-zero
 * KEY_WHERE extra, going back also relaunches the main activity.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.MyAllOrderAdapter;
import com.ellaza.zzzj.app.bean.OrderBean;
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
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	private MyAllOrderAdapter mAdapter;
	private List<OrderBean> mData;
	private XListView xListView;
	/**
	 * Last page successfully merged. A load-more requests pgnum + 1, and pgnum changes only when
	 * that page arrives.
	 */
	private int pgnum;
	/*** 0，第一次加载 1，刷新 2，加载更多 */
	private int state;
	public static final String KEY_WHERE = "KEY_WHERE";
	public static final int KEY_ORDER = 1;
	// non-zero: going back returns to the main activity
	private int whereID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initNav("我的订单", 0, 0);
		initViews();
		initDatas();
	}

	@Override
	protected void leftNavBtnBack() {
		// The extra is read when back is pressed, not in onCreate, so whereID is only valid from
		// this point on.
		whereID = getIntent().getIntExtra(KEY_WHERE, 0);
		if (whereID != 0) {
			Intent i = AppIntent.getMainActivity(MyOrderActivity.this);
			// Main is restarted in a fresh task with tab index 3, clearing the existing task,
			// before the normal back handling runs.
			i.putExtra("KEY_TOGGLE_TO", 3);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		super.leftNavBtnBack();
	}

	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);

		mData = new ArrayList<OrderBean>();

		mAdapter = new MyAllOrderAdapter(this, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 1;
				loadOrder(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// A failed load-more leaves pgnum unchanged, so the next pull retries the same
				// page.
				loadOrder(pgnum + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes mData by the row id, with a bounds check so ids outside the list do
				// nothing.
				int pos = (int) id;
				if (pos >= 0 && pos < mData.size()) {
					OrderBean order = mData.get(pos);
					if (order != null) {
						Intent intent = new Intent(MyOrderActivity.this,
								Pro2ShopOrderDetailActivity.class);
						intent.putExtra("KEY_ORDER_ID", order.getId());
						intent.putExtra("KEY_ORDER_PRO_ID", order.getInid());
						intent.putExtra("KEY_NAV_TITLE", "订单详情");
						startActivity(intent);
					}
				}
			}
		});
		xListView.setDividerHeight(0);
	}

	private void initDatas() {
		firstLoad();
	}

	private void firstLoad() {
		state = 0;
		// The refresh header is shown up front so the first load looks like a pull-down refresh.
		xListView.fisrtRefresh();
		pgnum = 1;
		loadOrder(pgnum);
	}

	private void loadOrder(final int page) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		if (page > 1) {
			// Page 1 is requested without pgnm, so it uses the server's default page.
			params.put("pgnm", String.valueOf(page));
		}
		params.put("uid", MyApp.uid);
		params.put("type", String.valueOf(1));
		AsyncHttpClient client = new AsyncHttpClient();

		client.get("https://app.example/zzzj/reqData?action=listOrd", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doRes(content);
			}

			@Override
			public void onFail(int failCode, String msg) {
				super.onFail(failCode, msg);
				// A failure keeps the current rows and only ends the pull animation for the
				// current state.
				MyOrderActivity.this.onComplete(xListView, state);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first load waits one second after the start message.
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

	private void doRes(String s) {
		try {
			JSONObject res = new JSONObject(s);
			int code = res.getInt("code");
			// Here tnum is the total item count at the top level of the reply. It is read before
			// code is checked, so a reply without it throws and skips the update even when code is
			// 100.
			int tnum = res.getInt("tnum");
			if (code == 100) {
				// The data field holds a JSON string, which is parsed again to reach the items
				// array.
				JSONObject data = new JSONObject(res.getString("data"));
				String items = data.getString("items");
				Type listType = new TypeToken<List<OrderBean>>() {
				}.getType();
				List<OrderBean> temp = new Gson().fromJson(items, listType);

				// State 0 or 1 replaces the rows, and state 2 appends them and advances pgnum.
				if (state != 2) {// 刷新
					mData.clear();
				} else {// 增加
					pgnum += 1;
				}
				mData.addAll(temp);
				if (mData.size() > 0) {
					mAdapter.setEmpty(false);
					xListView.setDividerHeight(2);
				} else {
					mAdapter.setEmpty(true);
					// An empty result also removes the dividers again.
					xListView.setDividerHeight(0);
				}
				mAdapter.notifyDataSetChanged();
				// Load-more stays enabled while fewer items are held than the total. For example,
				// tnum 25 with 20 rows enables it, and after 25 rows it is disabled.
				if (tnum > mData.size()) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(MyOrderActivity.this, res.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// malformed response: only finish the list refresh
		} finally {
			// Finishes the pull indicator whatever happened above, including a parse failure.
			onComplete(xListView, state);
		}
	}
}
