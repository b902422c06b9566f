/*
 * Shows a paged list of products that match a search string and category passed in the starting
 * intent, fetched from a remote search endpoint. initDatas reads the extras, picks a list adapter
 * by type and requests page 1. The list's refresh and load-more callbacks call search again, and
 * every response goes through doRes, which fills the shared mData list behind the adapter. The
 * state field records which kind of request is in flight, so doRes knows whether to replace or
 * append and which completion to report. Tapping a row opens a detail screen chosen by the same
 * type value.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2AgentAdapter;
import com.ellaza.zzzj.app.adapter.Pro2FoodAdapter;
import com.ellaza.zzzj.app.adapter.Pro2Recruit2Adapter;
import com.ellaza.zzzj.app.adapter.Pro2RecruitAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ScoreBuyAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ServiceAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ShopAdapter;
import com.ellaza.zzzj.app.bean.ProductBean;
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
 * 搜索界面
 * 
 */
public class SearchActivity extends BaseActivity {
	/**
	 * Intent extra keys for the search text and for the product type, which picks both the list
	 * adapter and the detail screen.
	 */
	public final static String KEY_CON = "KEY_CON";
	public final static String KEY_TYPE = "KEY_TYPE";
	private XListView xListView;
	private TextView conTxt;
	private int type;
	private int cateId;
	private String con;
	private List<ProductBean> mData;
	private BaseAdapter mAdapter;
	/**
	 * Last page loaded successfully. It moves forward only when a load-more response is parsed, so
	 * a failed load-more retries the same next page.
	 */
	private int pgnm;
	/**
	 * 0 for the first load, 1 for a pull refresh and 2 for load more. It is set before each
	 * request and read by doRes and onComplete.
	 */
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		initNav("搜索", 0, 0);
		initViews();
		initDatas();
	}

	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		// Load more stays off until doRes learns that the server holds more rows than are shown.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pgnm = 1;
				state = 1;
				search(pgnm);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				search(pgnm + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's item id is used as the index into mData, and a negative id opens
				// nothing.
				int which = (int) id;
				if (which >= 0) {
					ProductBean p = mData.get(which);
					Intent intent = null;
					// This must stay in step with the adapter switch in initDatas: type 3 splits
					// on cateId 167, and unknown types fall back to the shop detail screen.
					switch (type) {
					case 1:
						intent = AppIntent.getPro2ShopDetailActivity(SearchActivity.this);
						break;
					case 2:
						intent = AppIntent.getPro2FoodDetailActivity(SearchActivity.this);
						break;
					case 3:
						if (cateId != 167) {
							intent = AppIntent.getPro2RecruitDetailActivity(SearchActivity.this);
						} else {
							intent = AppIntent.getPro2Recruit2DetailActivity(SearchActivity.this);
						}
						break;
					case 5:
						intent = AppIntent.getPro2AgentDetailActivity(SearchActivity.this);
						break;
					case 7:
						intent = AppIntent.getPro2ScoreBuyDetailActivity(SearchActivity.this);
						break;
					case 8:
						intent = AppIntent.getPro2ServiceDetailActivity(SearchActivity.this);
						break;
					default:
						intent = AppIntent.getPro2ShopDetailActivity(SearchActivity.this);
						break;
					}
					// Every detail screen gets the same shop-detail title plus the product id.
					intent.putExtra("KEY_NAV_TITLE", getResources()
							.getString(R.string.title_shop_detail));
					intent.putExtra("KEY_PRO_ID", p.getId());
					startActivity(intent);
				}
			}
		});
		conTxt = (TextView) findViewById(R.id.TextView_con);
	}

	private void initDatas() {
		// Category id defaults to 0 and type to 1 when the extras are absent. con is shown as
		// given, so a missing extra shows as "null".
		cateId = getIntent().getIntExtra("KEY_CATE_ID", 0);
		type = getIntent().getIntExtra(KEY_TYPE, 1);
		con=getIntent().getStringExtra(KEY_CON);
		conTxt.setText("当前搜索: "+con);
		// mData is handed to the adapter and after that only changed in place, never reassigned,
		// so notifyDataSetChanged in doRes reflects it.
		mData = new ArrayList<ProductBean>();
		// Example: type 3 with cateId 167 uses Pro2Recruit2Adapter, and any other cateId uses
		// Pro2RecruitAdapter. Types such as 4 or 6 get the shop adapter.
		switch (type) {
		case 1:
			mAdapter = new Pro2ShopAdapter(SearchActivity.this, mData);
			break;
		case 2:
			mAdapter = new Pro2FoodAdapter(SearchActivity.this, mData);
			break;
		case 3:
			if (cateId != 167) {
				mAdapter = new Pro2RecruitAdapter(SearchActivity.this, mData);
			} else {
				mAdapter = new Pro2Recruit2Adapter(SearchActivity.this, mData);
			}
			break;
		case 5:
			mAdapter = new Pro2AgentAdapter(SearchActivity.this, mData);
			break;
		case 7:
			mAdapter = new Pro2ScoreBuyAdapter(SearchActivity.this, mData);
			break;
		case 8:
			mAdapter = new Pro2ServiceAdapter(SearchActivity.this, mData);
			break;
		default:
			mAdapter = new Pro2ShopAdapter(SearchActivity.this, mData);
			break;
		}
		xListView.setAdapter(mAdapter);
		xListView.fisrtRefresh();
		pgnm = 1;
		state = 0;
		search(pgnm);
	}

	/**
	 * Requests one page. The parameter shadows the pgnm field, so a load-more call asks for page
	 * pgnm + 1 without touching the field. The category id is sent as the "type" parameter, and
	 * the type field is not sent.
	 */
	private void search(int pgnm) {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("type", String.valueOf(cateId));
		params.put("con", con);
		params.put("pgnm", String.valueOf(pgnm));
		params.put("cityId", MyApp.cid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://zzzj.example/zzzj/reqData?action=search", params,
				new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String t) {
						doRes(t);
					}

					@Override
					public void sendStartMessage() {
						// After the base start handling, the callback sleeps for 1000 ms. An
						// interruption is only printed.
						super.sendStartMessage();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String s) {
						// A failed request changes no data or page number; it only ends the
						// indicator for the current state.
						onComplete(xListView, state);
					}

				});
	}

	/**
	 * Parses a response holding code, tnum and a data string, which in turn holds an object with
	 * an optional items array.
	 */
	private void doRes(String t) {
		try {
			JSONObject response = new JSONObject(t);
			int code = response.getInt("code");
			int tnum = response.getInt("tnum");
			// Only code 100 updates the list. Any other code shows the response's msg as a toast.
			if (code == 100) {
				JSONObject res = new JSONObject(response.getString("data"));
				if (res.has("items")) {
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<ProductBean>>() {
					}.getType();
					List<ProductBean> pros = new Gson()
							.fromJson(items, typeOfT);
					// First load and refresh replace the list. Load more appends and advances
					// pgnm, for example from 2 to 3 once page 3 is added.
					if (state != 2) {
						mData.clear();
					} else {
						pgnm++;
					}
					mData.addAll(pros);
				} else {
					if (state != 2) {
						mData.clear();
					} else {
						pgnm++;
					}
				}
				mAdapter.notifyDataSetChanged();
				// tnum is compared with the rows held: tnum 25 with 20 rows keeps load more on,
				// while 20 of 20 turns it off.
				if (tnum > mData.size()) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(this, response.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
		} finally {
			// A parse error is swallowed, but this block still ends the loading indicator after
			// every successful response.
			onComplete(xListView, state);
		}
	}
}
