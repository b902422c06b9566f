/*
 * Shows the user's 我的兑购 list as a pull-to-refresh, paged XListView and opens an order's detail
 * screen when a row is tapped. The first load, pull-down refresh and load-more all go through
 * loadOrder, which sends a signed request; doRes then parses the reply into mData. The fields
 * state and pgnum are shared between the list listener, the network callbacks and doRes: set state
 * before every loadOrder call, because doRes uses it to decide whether to replace or append the
 * rows.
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
import com.ellaza.zzzj.app.adapter.MyBuyAdapter;
import com.ellaza.zzzj.app.bean.OrderBean;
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
 * 我的兑购
 */
public class MyBuyActivity extends BaseActivity {

	private MyBuyAdapter mAdapter;
	private List<OrderBean> mData;
	private XListView xListView;
	/**
	 * Highest page merged into mData. It is reset to 1 on the first load and on refresh, and doRes
	 * raises it only after a load-more succeeds.
	 */
	private int pgnum;
	/*** 0，第一次加载 1，刷新 2，加载更多 */
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initNav("我的兑购", 0, 0);
		initViews();
		initDatas();
	}

	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		// Load-more stays off until doRes learns that the server has more pages.
		xListView.setPullLoadEnable(false);

		mData = new ArrayList<OrderBean>();

		mAdapter = new MyBuyAdapter(this, mData);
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
				// Asks for the page after the last one loaded; pgnum itself moves only when that
				// page arrives. For example, with pgnum at 1 this requests page 2, a successful
				// reply makes pgnum 2, and the next pull requests page 3. A failed pull asks for
				// page 2 again.
				loadOrder(pgnum + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the raw position, is used to index mData, and ids outside the
				// list are ignored.
				int pos = (int) id;
				if (pos >= 0 && pos < mData.size()) {
					OrderBean order = mData.get(pos);
					if (order != null) {
						Intent intent = new Intent(MyBuyActivity.this,
								Pro2ScoreBuyOrderDetailActivity.class);
						intent.putExtra("KEY_ORDER_ID", order.getId());
						intent.putExtra("KEY_ORDER_PRO_ID", order.getInid());
						intent.putExtra("KEY_NAV_TITLE", "详情");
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
		// Shows the refreshing header before the request starts, so the first load looks like a
		// pull-down refresh.
		xListView.fisrtRefresh();
		pgnum = 1;
		loadOrder(pgnum);
	}

	private void loadOrder(final int page) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		if (page > 1) {
			// pgnm is sent only for pages after the first, so page 1 relies on the server's
			// default.
			params.put("pgnm", String.valueOf(page));
		}
		params.put("uid", MyApp.uid);
		params.put("type", String.valueOf(1));
		// Splits the action URL into its base and its action=myList query. The action is then
		// joined with the encoded parameters, passed through MyApp.modifyMD5, and sent as the only
		// query parameter.
		String[] paramurl = "https://app.example/zzzj/getData?action=myList".split("\\?");
		String link = paramurl[0];
		String paramStr = paramurl[1] + "&" + params.toString();
		// the query is sent signed in the single "__" parameter
		RequestParams signedParams = new RequestParams();
		signedParams.put("__", MyApp.modifyMD5(paramStr));
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(link, signedParams, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doRes(content, page);
			}

			@Override
			public void onFail(int failCode, String msg) {
				super.onFail(failCode, msg);
				// On failure the list is left unchanged, and only the refresh or load-more
				// indicator matching state is finished.
				MyBuyActivity.this.onComplete(xListView, state);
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

	private void doRes(String s, int page) {
		try {
			JSONObject res = new JSONObject(s);
			int code = res.getInt("code");
			// Here page.all is compared with the requested page number. For example, all = 3 with
			// page 2 keeps load-more on, and page 3 turns it off. A missing page object throws
			// JSONException, which skips the list update.
			int tnum = res.getJSONObject("page").getInt("all");
			if (code == 100) {
				String items = res.getString("data");
				Type listType = new TypeToken<List<OrderBean>>() {
				}.getType();
				List<OrderBean> pros = new Gson().fromJson(items, listType);
				// A first load or refresh replaces all rows, and a load-more appends them and
				// records the new page.
				if (state != 2) {// 刷新
					mData.clear();
				} else {// 增加
					pgnum += 1;
				}
				mData.addAll(pros);
				if (mData.size() > 0) {
					mAdapter.setEmpty(false);
					xListView.setDividerHeight(2);
				} else {
					mAdapter.setEmpty(true);
				}
				mAdapter.notifyDataSetChanged();
				if (tnum > page) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(MyBuyActivity.this, res.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// malformed response: only finish the list refresh
		} finally {
			// Runs on success, on a non-100 code and on malformed JSON alike, so the pull
			// indicator never stays spinning.
			onComplete(xListView, state);
		}
	}
}
