/*
 * Shows the entertainment menu, where five buttons open game screens and the header shows the
 * user's balance. onCreate sets up the title, the back button, the header text view and the
 * buttons. onResume fetches the balance again on every return, so it shows points spent in the
 * game screens. A click with no uid opens the login screen instead. Three games share
 * EnjoyDetailActivity, chosen by an index extra, and two share EnjoyDetail4SQKActivity, chosen by
 * a type extra.
 */
package com.ellaza.zzzj.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 娱乐
 */
@SuppressLint("HandlerLeak")
public class EnjoyActivity extends BaseActivity implements View.OnClickListener {
	private TextView scoreTxt; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enjoy);
 		initNav();
		initViews();
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}
	
	private void initNav(){
		((TextView) findViewById(R.id.Nav_title)).setText(R.string.enjoy);
	    findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    // This must be found in onCreate, because the balance callback started from onResume
	    // writes into it.
	    scoreTxt = (TextView) findViewById(R.id.Nav_txt);
	}
	 
    private void initViews(){
    	findViewById(R.id.Btn_enjoySf).setOnClickListener(this);
    	findViewById(R.id.Btn_srsx).setOnClickListener(this);
    	findViewById(R.id.Btn_goodLuck).setOnClickListener(this);
    	findViewById(R.id.Btn_enjoySqk).setOnClickListener(this);
    	findViewById(R.id.Btn_enjoySgh).setOnClickListener(this);
    }
    
    private void initDatas(){
    	loadUserScore();
    }
    
	@Override
	public void onClick(View v) {
		if(null == MyApp.uid){
			Intent intent = AppIntent.getUserLoginActivity(this);
			startActivity(intent);
		}else{
			Intent intent = AppIntent.getEnjoyDetailActivity(this);
			// The index 0, 1 or 2 stored here picks the title, the tab labels and the fragment row
			// in EnjoyDetailActivity's arrays.
			switch (v.getId()) {	  
			case R.id.Btn_goodLuck:
				intent.putExtra(EnjoyDetailActivity.KEY_WITCH_ENJOY, 0);
				break;
			case R.id.Btn_srsx: 
				intent.putExtra(EnjoyDetailActivity.KEY_WITCH_ENJOY, 1);
				break;
			case R.id.Btn_enjoySf: 
				intent.putExtra(EnjoyDetailActivity.KEY_WITCH_ENJOY, 2);
				break;
			case R.id.Btn_enjoySqk: 
				// This replaces the detail intent built above, so this case and the next open the
				// spinner screen; KEY_TYPE 1 or 2 picks its plate and title.
				intent = AppIntent.getEnjoyDetail4SQKActivity(this);
			    intent.putExtra(EnjoyDetail4SQKActivity.KEY_TYPE, 1);
				break;
			case R.id.Btn_enjoySgh: 
				intent = AppIntent.getEnjoyDetail4SQKActivity(this);
			    intent.putExtra(EnjoyDetail4SQKActivity.KEY_TYPE, 2);
				break;
			}
			startActivity(intent);
		}
	}
	
	/**
	 * 加载用户积分余额,请求参数经MD5签名后以"__"参数提交
	 */
	private void loadUserScore() {
		RequestParams params = new RequestParams(); 
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		
		// Splitting on "?" gives the base address and the query "action=urbal". That query, an
		// "&", and the encoded acode and uid are passed through MyApp.modifyMD5. The result is
		// sent as the only "__" parameter, so acode and uid are never sent as plain parameters.
		String[] aa = "https://app.example/api/getData?action=urbal".split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		String s = paras+"&"+params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));
		
		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// Only code 100 updates the header; any other code leaves the old text, and a
					// reply that is not JSON is only logged.
					if(json.getInt("code") == 100){
						double bal = json.getDouble("bal");
						scoreTxt.setText(String.valueOf(bal));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
