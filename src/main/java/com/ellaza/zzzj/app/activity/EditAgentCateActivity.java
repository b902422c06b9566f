/*
 * Lets the user pick a subcategory from a list fetched from the server for the category passed in,
 * and returns the choice to the caller. initViews must run before initDatas, because the network
 * callback fills the shared mData list and sets the adapter's selection. The incoming
 * KEY_SUBCATE_ID preselects its row once items arrive, and a tap sends back the row's id and
 * title.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.AgentCateAdapter;
import com.ellaza.zzzj.app.bean.CateBean;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 编辑当前类别
 */
public class EditAgentCateActivity extends BaseActivity {
	private ListView listView;
	private List<CateBean> mData;
	private AgentCateAdapter mAdapter;
	private int cateId;
	private int subcateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_agent_cate);
		initNav("类别", 0, 0);
		initViews();
		initDatas();
	}

	/**
	 * Description: 初始化控件
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		mData = new ArrayList<CateBean>();
		mAdapter = new AgentCateAdapter(this, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The row id, not the position, is the index into mData; negative ids are skipped.
				int index = (int) id;
				if (index >= 0) {
					mAdapter.setSelIndex(index);
					mAdapter.notifyDataSetChanged();
					// The launching intent is reused as the result, so the caller's own extras
					// travel back with the new ones.
					Intent it = getIntent();
					it.putExtra("KEY_SUBCATE_ID", mData.get(index).getId());
					it.putExtra("KEY_SUBCATE_NAME", mData.get(index).getTi());
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}

	/**
	 * Description: 初始化数据源
	 */
	private void initDatas() {
		// Missing extras default to 0, and a subcateId of 0 means no row is preselected.
		cateId = getIntent().getIntExtra("KEY_CATE_ID", 0);
		subcateId = getIntent().getIntExtra("KEY_SUBCATE_ID", 0);
		loadCate();
	}

	/**
	 * Description: 加载类别表
	 */
	private void loadCate() {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("type", String.valueOf(3));
		params.put("id", String.valueOf(cateId));
		params.put("cityId", MyApp.cid);
		String url = "https://server.example/app/reqData?action=listCate";
		AsyncHttpClientUtil.getInstance(this).get(url, params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					int code = json.getInt("code");
					// Only code 100 fills the list; any other code, or a JSONException swallowed
					// below, leaves it as it was.
					if (code == 100) {
						JSONObject dataObj = new JSONObject(json.getString("data"));
						String data = dataObj.getString("items");
						Type type = new TypeToken<List<CateBean>>() {
						}.getType();
						List<CateBean> items = new Gson().fromJson(data, type);
						// The selection is the position of the first item whose id equals
						// subcateId: for ids 5, 8, 12 and subcateId 8 the index is 1; with no
						// match the selection is left unchanged.
						if (subcateId > 0) {
							int index = 0;
							for (CateBean bean : items) {
								if (bean.getId() == subcateId) {
									mAdapter.setSelIndex(index);
									break;
								}
								index++;
							}
						}
						// The list is refilled in place because the adapter was built on this same
						// mData instance.
						mData.clear();
						mData.addAll(items);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
}
