/*
 * Lets the user change the value in EditText_unm, while EditText_un shows un; both fields are
 * refilled from the SharedPreferences entries "UN" and "UNM" on every resume. The button sends
 * acode, uid and unm by GET to addProfile. On code 100 the new value is written back to "UNM" and
 * the screen closes.
 */
package com.ellaza.zzzj.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountActivity extends BaseActivity {

	private EditText unmEt,unEt;
	private LoadingDialog mLoadingDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initNav("个人设置", 0, 0);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running this on each resume rather than once means unsaved edits are overwritten
		// whenever the screen returns to the foreground.
		initDatas();
	}
	
	private void initViews(){
		unmEt = (EditText)findViewById(R.id.EditText_unm);
		unEt = (EditText)findViewById(R.id.EditText_un);
		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String unm = unmEt.getText().toString();
				// Only the trimmed length is tested, so input made only of spaces is rejected,
				// while the untrimmed text is what gets sent.
				if(unm.trim().length() == 0){
					Toast.makeText(UpdateAccountActivity.this, "抱歉，昵称格式不正确！",Toast.LENGTH_SHORT).show();
				}else{
					mLoadingDlg.setMessage("更新中...");
					mLoadingDlg.show();
					addProfile(unm);
				}
			}
		});
		// Created after the listener is set but before any click can run it, so the handler always
		// finds it.
		mLoadingDlg = new LoadingDialog(this);
	}
	
	private void initDatas(){
		String un = SharedPreferencesUtil.read(this,"UN");
		String unm = SharedPreferencesUtil.read(this,"UNM");
		unEt.setText(un);
		unmEt.setText(unm);
	}
	
	private void addProfile(final String unm){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("unm", unm);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(UpdateAccountActivity.this,"https://api.example/app/reqData?action=addProfile", params, new DefaultAsyncCallback(this,mLoadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// "UNM" is written before finish() so that any screen reading it next sees the
					// new value; the server msg is toasted on success and on failure alike.
					if(json.getInt("code") == 100){
						SharedPreferencesUtil.write(UpdateAccountActivity.this,"UNM", unm);
						finish();
					}
					Toast.makeText(UpdateAccountActivity.this,json.getString("msg") , Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
