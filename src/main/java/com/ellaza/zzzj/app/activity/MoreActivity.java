/*
 * Lists all categories returned by the allCate request in a pull-to-refresh list. Tapping a
 * subcategory opens the list activity that MyApp.cateListMap registers for the parent's type.
 * state tells onComplete which kind of refresh finished: 0 for the first load, 1 for a pull
 * refresh.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.MoreAdapter;
import com.ellaza.zzzj.app.bean.AllCateBean;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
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
 * 查看更多Activity
 * 
 */
public class MoreActivity extends BaseActivity {
	private XListView mListView;
	private List<AllCateBean> mData;
	private MoreAdapter mAdapter;
	private LoadingDialog mDialog;
	private int pgnum;
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_list);
		initNav("更多", 0, 0);
		initViews();
		initVals();
		loadCate();
	}

	/**
	 * Empties the list and starts the first-refresh header before loadCate runs in onCreate.
	 */
	private void initVals() {
		state = 0;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mListView.fisrtRefresh();
	}

	private void initViews() {

		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullRefreshEnable(true);
		// Load more is turned off, and onLoadMore does nothing.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				// pgnum is reset, but loadCate does not send it.
				pgnum = 0;
				loadCate();
			}

			@Override
			public void onLoadMore() {

			}
		});

		mData = new ArrayList<AllCateBean>();
		mAdapter = new MoreAdapter(this, mData);
		mListView.setAdapter(mAdapter);

		mDialog = new LoadingDialog(this);
		mDialog.setMessage("加载中...");

		mAdapter.setOnAllCateClickListener(new MoreAdapter.OnAllCateClickListener() {

			@Override
			public void onClick(int g, int c) {
				// g indexes the parent category in mData and c indexes its subcategory in
				// getTypeItem.
				AllCateBean ac = mData.get(g);
				AllCateBean.SubCateBean sc = ac.getTypeItem().get(c);

				// getType must be a numeric string; parseInt throws on anything else.
				Class<?> clazz = MyApp.cateListMap.get(Integer.parseInt(ac
						.getType()));
				if (clazz != null) {
					Intent intent = new Intent(MoreActivity.this, clazz);
					intent.putExtra("KEY_CATE_ID", ac.getId());
					intent.putExtra("KEY_NAV_TITLE", sc.getTi());
					intent.putExtra("KEY_CATE_INIT", sc.getId());
					// Only category id 167 gets the extra KEY_INDEX = 1.
					if (ac.getId() == 167) {
						intent.putExtra("KEY_INDEX", 1);
					}
					intent.putExtra("KEY_TYPE", Integer.parseInt(ac.getType()));
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * 分类表
	 */
	private void loadCate() {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("uid", MyApp.uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/zzzj/reqData?action=allCate", params, new DefaultAsyncCallback(
				this) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject response = new JSONObject(t);
					int flag = response.getInt("code");
					if (flag == 100) {
						// "data" is read as text and parsed again, and the "parentItem" JSON text
						// is turned into the bean list by Gson.
						JSONObject order = new JSONObject(response.getString("data"));
						String items=order.getString( "parentItem");

						Type typeOfT = new TypeToken<List<AllCateBean>>() {
						}.getType();
						List<AllCateBean>temp= new Gson().fromJson(
								items, typeOfT);
								// Each response replaces the whole list rather than adding to it.
								mData.clear();
								mData.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {

				} finally {
					// Runs in finally, so the refresh header stops even after a JSON error or a
					// code other than 100.
					onComplete(mListView, state);
				}
			}

		});
	}

}
