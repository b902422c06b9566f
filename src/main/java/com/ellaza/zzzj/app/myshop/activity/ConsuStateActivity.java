/*
 * Shows one paged list of shop orders, with the order type taken from the launching intent, and
 * opens the order's detail screen when a row is tapped. The list's pull-to-refresh and load-more
 * callbacks, onRestart and the first load all set the pgnm page and the state mode before calling
 * LoadTaskOrder. The response callback then reads state to decide whether to replace or append
 * rows, whether more pages exist, and whether to roll back a failed page bump. Because the
 * callbacks share those two fields, each caller must set them before the request starts.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.myshop.adapter.ConsuStateAdapter;
import com.ellaza.zzzj.app.myshop.bean.TaskOrderBean;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 待消费/待发货/待兑换界面
 */
public class ConsuStateActivity extends BaseActivity {

	private Context context;
	private XListView xListView;

	private List<TaskOrderBean> mData;

	private ConsuStateAdapter stateAdapter;

	/**
	 * Page number sent to the server as pgnm; it starts at 1, is reset to 1 on refresh and goes up
	 * by one for each load-more.
	 */
	private int pgnm = 1;// 页标

	/**
	 * Chosen by the caller before each request and read again in the response callback, so it
	 * selects both the start delay and whether rows are replaced or appended.
	 */
	private int state = 0; // 1 : 下拉刷新 2：上拉加载 0：默认

	/**
	 * Sent unchanged as orderType, so it also picks which orders the server returns.
	 */
	private int type;// 1：待消费 2：待发货 3：待兑换

	public static final String CONSUSTATEKEY = "ConsuState";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_con_list);
		context = this;
		init();
		initData();
	}

	/**
	 * 说明:初始化数据
	 */
	private void initData() {
		state = 0;
		xListView.fisrtRefresh();
		LoadTaskOrder();
	}

	/**
	 * 说明:初始化
	 */
	private void init() {
		// The caller must put an Integer under CONSUSTATEKEY, because unboxing a missing extra
		// throws before the screen is built; any value other than 1, 2 or 3 leaves the title
		// unset.
		type = (Integer) getIntent().getSerializableExtra(CONSUSTATEKEY);
		if (type == 1) {
			initNav("待消费", 0, 0);
		} else if (type == 2) {
			initNav("待发货", 0, 0);
		} else if (type == 3) {
			initNav("待兑换", 0, 0);
		}
		xListView = (XListView) findViewById(R.id.xlistview);

		mData = new ArrayList<TaskOrderBean>();
		stateAdapter = new ConsuStateAdapter(context, mData);
		xListView.setAdapter(stateAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pgnm = 1;
				state = 1;
				LoadTaskOrder();
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// The page is bumped before the request, and both failure paths undo it when state
				// is 2, so a failed load-more retries the same page.
				pgnm++;
				LoadTaskOrder();
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getIndentDetailActivity(context);
				// Rows in mData sit one below the reported position, so the row at position 1 is
				// mData index 0.
				intent.putExtra(IndentDetailActivity.IDKEY, mData.get(position - 1).getOid());
				// The row's own order type is forwarded, not this screen's type, and it must be
				// numeric or parseInt throws.
				intent.putExtra(IndentDetailActivity.TYPEKEY, Integer.parseInt(mData.get(position - 1).getOrderType()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen, for example after the detail screen closes itself once an
		// order ships, reloads from page 1 in refresh mode so the list shows current statuses.
		xListView.fisrtRefresh();
		pgnm = 1;
		state = 1;
		LoadTaskOrder();
	}

	/**
	 * 说明:获取商家订单数据
	 */
	private void LoadTaskOrder() {
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("orderType", String.valueOf(type));
		params.put("pgnm", String.valueOf(pgnm));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/shop/orderData?action=taskOrder", params, new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == 100) {
						JSONObject json2 = json.getJSONObject("data");
						int tnum = json2.getInt("tnum");
						JSONArray Array = json2.getJSONArray("items");

						// This local Type shadows the int field type; it only tells Gson to build
						// a List of TaskOrderBean.
						Type type = new TypeToken<List<TaskOrderBean>>() {
						}.getType();
						List<TaskOrderBean> list = new Gson().fromJson(Array.toString(), type);

						// Only load-more keeps the existing rows; the first load and refresh start
						// from an empty list.
						if (state != 2) {
							mData.clear();
						}
						// tnum is the server's total count, so more pages remain while it exceeds
						// the rows held after this batch: with tnum 25, a first page of 10 enables
						// loading, and a third page of 5 brings the count to 20 + 5 = 25 and
						// disables it.
						if (tnum > mData.size() + list.size()) {
							xListView.setPullLoadEnable(true);
						} else {
							xListView.setPullLoadEnable(false);
						}
						mData.addAll(list);
						stateAdapter.notifyDataSetChanged();

					} else {
						if (state == 2) pgnm--;
						Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every success path, including a bad code or a parse error, so the
					// list always gets the current mode to close its refresh or load state.
					onComplete(xListView, state);
				}
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first load is held back by one second; refresh and load-more start at
				// once.
				if (state == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				super.onFail(errorCode, msg);
				if (state == 2) pgnm--;
				Toast.makeText(context, "连接失败:" + msg, Toast.LENGTH_SHORT).show();
				onComplete(xListView, state);
			}
		});
	}
}
