/*
 * Lists the subcategories of one category and returns the one the user taps to the screen that
 * started it. The parent id arrives under TIDKEY and is sent as tid to the same category endpoint
 * that CommodityTypeActivity calls without it. The list starts empty and is filled when the reply
 * arrives. A tap hands back the whole CommodityTypeBean with RESULTCODE.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.adapter.CommodityTypeAdapter;
import com.ellaza.zzzj.app.myshop.bean.CommodityTypeBean;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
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

public class CommodityType2Activity extends BaseActivity{
	private CommodityTypeAdapter adapter;
	private ListView listView; 
	private List<CommodityTypeBean> mData;
	private Context context;
	/**
	 * CommodityTypeActivity puts the parent id under the literal "TIDKEY", which must stay equal
	 * to this value because extra keys are case-sensitive.
	 */
	public static final String TIDKEY="TIDKEY";
	private String tid;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditytype);
		context=this;
		initNav("商品类别", 0, 0);
		tid=getIntent().getStringExtra(TIDKEY);
		listView=(ListView)findViewById(R.id.ListView);
		mData=new ArrayList<CommodityTypeBean>();
		adapter =new CommodityTypeAdapter(context, mData);
		listView.setAdapter(adapter);
		LoadCategory();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent =getIntent();
			// The key "TiDKEY" matches CommodityTypeActivity.TIDKEY, which is where the caller
			// reads the chosen bean back. The launching intent is reused, so its extras, including
			// the parent tid, are returned with it.
			intent.putExtra("TiDKEY",mData.get(position));
			setResult(CommodityTypeActivity.RESULTCODE, intent);
			finish();
			}
		});
		
	}
	
	private void LoadCategory() {
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("tid", tid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/app/productData?action=category", params, new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.getInt("code");
					if (code == 100) {
						JSONArray json = jsonObject.getJSONObject("data").getJSONArray("items");
						Type type = new TypeToken<List<CommodityTypeBean>>() {
						}.getType();
						List<CommodityTypeBean> list = new Gson().fromJson(json.toString(), type);
						// On success the list is replaced, and on any other code it is emptied;
						// either way the adapter is refreshed once afterwards.
						mData.clear();
						mData.addAll(list);
					} else {
						mData.clear();
						Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
                }
			}

			@Override
			public void onFail(int failCode, String error) {
				super.onFail(failCode, error);
				Toast.makeText(context, "连接错误 ： " + error, Toast.LENGTH_SHORT).show();
			}

		});
	}
	
}
