/*
 * A password change form that requires the two fields to be non-empty and equal before it POSTs
 * them. It sends uid, read from the SharedPreferences entry "UID" that login writes, together with
 * acode, pwd and repwd. The loading dialog is passed to DefaultAsyncCallback. Code 100 closes the
 * screen, and the server msg is toasted in every case.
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

public class UpdatePwdActivity extends BaseActivity {

	private LoadingDialog mLoadingDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initNav("修改密码", 0, 0);
		initViews();
	}
	
	private void initViews(){
		mLoadingDlg = new LoadingDialog(this);
		final EditText oldEt = (EditText)findViewById(R.id.EditText_oldPwd);
		final EditText newEt = (EditText)findViewById(R.id.EditText_newPwd);
		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String pwd1 = oldEt.getText().toString();
				String pwd2 = newEt.getText().toString();
				// Non-empty and equal input passes, e.g. "abc" and "abc"; "" or "abc" with "abd"
				// gets this message.
				if(pwd1.length() == 0 || !pwd1.equals(pwd2)){
					Toast.makeText(UpdatePwdActivity.this, "抱歉，密码格式不正确！",Toast.LENGTH_SHORT).show();
				}else{
					if(!pwd1.equals(pwd2)){
						Toast.makeText(UpdatePwdActivity.this, "抱歉，两次密码不一致！",Toast.LENGTH_SHORT).show();
					}else{
						mLoadingDlg.setMessage("更新中...");
						mLoadingDlg.show();
						updatePwd(pwd1,pwd2);
					}
				}
			}
		});
	}
	
	private void updatePwd(final String pwd,final String repwd){
		// Read from preferences rather than from MyApp.uid; both are set by a successful login.
		String uid = SharedPreferencesUtil.read(this, "UID");
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", uid);
		params.put("pwd", pwd);
		params.put("repwd", repwd);
		AsyncHttpClient client = new AsyncHttpClient();
		// The action stays in the URL query, while the credentials travel in the POST body.
		client.post("https://api.example/app/loginApp?action=pwd", params, new DefaultAsyncCallback(this,mLoadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if(json.getInt("code") == 100){
						UpdatePwdActivity.this.finish();
					}
					Toast.makeText(UpdatePwdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
