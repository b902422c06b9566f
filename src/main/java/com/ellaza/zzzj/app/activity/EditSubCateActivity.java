/*
 * Picks a subcategory of the category given in KEY_CATE_ID. loadCate fetches the list
 * asynchronously and replaces the adapter's data, which starts empty. A tap returns the item's id
 * and title under KEY_SUBCATE_ID and KEY_SUBCATE_NAME with RESULT_OK. Until the request succeeds
 * the list shows no rows.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * 选择招工（或招聘人员）分类
 *
 */
public class EditSubCateActivity extends BaseActivity {
	public static final String KEY_SUBCATE_NAME = "KEY_SUBCATE_NAME";
	public static final String KEY_SUBCATE_ID = "KEY_SUBCATE_ID";
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	
	private ListView listView;	//列表控件
	
	/**
	 * Parent category id from the launch intent, 0 if absent; sent as the "id" parameter.
	 */
	private int cateId;	//分类id
	
	private List<CateBean> mData;	//数据
	private AgentCateAdapter mAdapter;	//适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recruit_cate);
		initNav("分类", 0, 0);
		initViews();
		initDatas();
	}

	private void initViews(){
		listView = (ListView)findViewById(R.id.listview);
		mData = new ArrayList<CateBean>();
		mAdapter = new AgentCateAdapter(this, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// As in the salary picker, the row id is the index into mData, and negative ids
				// are skipped.
				int which = (int)id;
				if(which >= 0){
					mAdapter.setSelIndex(which);
					mAdapter.notifyDataSetChanged();
					
					CateBean bean = mData.get(which);
					Intent intent = getIntent();
					// The result is put on the launching intent, so the caller receives these keys
					// plus its own original extras.
					intent.putExtra(KEY_SUBCATE_ID, bean.getId());
					intent.putExtra(KEY_SUBCATE_NAME, bean.getTi());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	private void initDatas(){
		cateId = getIntent().getIntExtra(KEY_CATE_ID, 0);
		loadCate();
	}
	

	private void loadCate(){
		RequestParams params = new RequestParams();
		// acode is the fixed string "1" here, not the app-wide value the other requests send. type
		// is fixed at 3.
		params.put("acode", "1");
		params.put("type", String.valueOf(3));
		params.put("id", String.valueOf(cateId));
		params.put("cityId", MyApp.cid);
		
		AsyncHttpClientUtil.getInstance(this).get("https://app.example/zzzj/reqData?action=listCate", params, new DefaultAsyncCallback(this){
			@Override
			public void onSuccess(String t) {
				// Unlike the other screens' callbacks, this one does not call super.onSuccess.
				// Non-100 codes and JSON errors leave the list unchanged and show nothing.
				try {
					JSONObject response = new JSONObject(t);
					if(response.getInt("code") == 100){
						// "data" holds a JSON string whose "items" field is the array that Gson
						// parses into CateBean objects.
						JSONObject json = new JSONObject(response.getString("data"));
						String items = json.getString("items");
						
						Type typeOfT = new TypeToken<List<CateBean>>(){}.getType();
						List<CateBean> temp = new Gson().fromJson(items, typeOfT);
						
						// Clearing before adding replaces the list rather than appending to it,
						// and mData stays the same list object the adapter holds.
						mData.clear();
						mData.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					
				}
			}
		});
	}
	
	
	
}
