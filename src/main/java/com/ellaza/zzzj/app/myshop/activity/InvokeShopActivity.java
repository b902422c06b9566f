/*
 * Activates the user's shop with a code. The main button sends the trimmed code together with the
 * stored user token. When the server answers with code 100, the user is taken to the shop screen
 * and this one closes; any other answer shows an error toast. A second button opens the web screen
 * with a fixed link and title.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活我的店
 * 
 */

public class InvokeShopActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText invokeshop_edit;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invokeshop);
		context=InvokeShopActivity.this;
		initNav("我的店铺", 0, 0);
		findViewById(R.id.shopweb).setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		invokeshop_edit=(EditText) findViewById(R.id.invokeshop_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopweb:
			Intent intent = AppIntent.getMyBaseWeb(context);
			// The link and title are passed through the keys that MyBaseWebActivity reads in its
			// onCreate.
			intent.putExtra(MyBaseWebActivity.KEY_LINK, "http://www.shop-portal.example");
			intent.putExtra(MyBaseWebActivity.KEY_TITLE, "示例商城官方网站");
			startActivity(intent);
			break;
		case R.id.btn:
			// The code is trimmed first; an empty code is still sent as it is.
			loadData(invokeshop_edit.getText().toString().trim());
			break;
		default:
			break;
		}
	}
	//激活请求
	private void loadData(String code) {
		String U=SharedPreferencesUtil.read(InvokeShopActivity.this, "U");
		RequestParams params=new RequestParams();
		params.put("scode",code);
		params.put("u", U);
		AsyncHttpClient client=new AsyncHttpClient();
		client.get("https://shop-api.example/app/storeData?action=active", params, new DefaultAsyncCallback(context){
			@Override
			public void onSuccess(String date) {
				super.onSuccess(date);
				try {
					JSONObject jsonObject=new JSONObject(date);
					// Only code 100 counts as a successful activation.
					if(jsonObject.getInt("code")==100){//激活成功 跳转到我的店铺
						Intent intent=AppIntent.getMyShopActivity(context);
						startActivity(intent);
						// Finishing means Back from the shop screen does not return to the code
						// entry screen.
						finish();
					}else{
						Toast.makeText(context, "对不起，您填写的激活码有误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only logged, and the user gets no
					// toast.
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFail(int statusCode, String error) {
				super.onFail(statusCode, error);
				Toast.makeText(context, "对不起提交失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	
}
