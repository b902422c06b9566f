/*
 * Runs the last step of password recovery. On submit it reads the phone number from the KEY_PHONE
 * extra, rejects passwords shorter than 6 characters, and posts the phone and new password to the
 * rePwd action. On code 100 it brings up the login screen with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes. Back and the navigation back button ask for confirmation first, as in step two.
 */
package com.ellaza.zzzj.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第三步
 * 
 */
public class FindPwd3Activity extends BaseActivity {

	private LoadingDialog mLoadingDlg;
	private EditText pwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd3);
		initNav(getResources().getString(R.string.user), 0, 0);
		initViews();
	}

	private void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		findViewById(R.id.Btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The phone number comes from the intent forwarded by step two and is read
						// again on every click.
						String phone = getIntent().getStringExtra(
								FindPwd2Activity.KEY_PHONE);
						String pwd = pwdEt.getText().toString();
						// Length is counted in characters: "12345" is rejected and "123456" is
						// accepted.
						if (pwd.length() < 6) {
							Toast.makeText(FindPwd3Activity.this,
									"抱歉，密码不应小于6位！", Toast.LENGTH_SHORT)
									.show();
						} else {
							mLoadingDlg.setMessage("修改中...");
							rePwd(phone, pwd);
						}

					}
				});
		// Clears the password field.
		findViewById(R.id.Btn_del_un).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwdEt.setText(null);
			}
		});
	}
	
	/**
	 * Routes the navigation bar's back action to the confirmation dialog.
	 */
	@Override
	protected void leftNavBtnBack() {
		isFinish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the key-down of Back is consumed, so the default Back handling never closes the
		// screen directly.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			isFinish();
			ret = true;
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * "放弃" finishes this step; "取消" dismisses the dialog and keeps the user here.
	 */
	private void isFinish() {
		new AlertDialog.Builder(FindPwd3Activity.this)
		.setTitle("提醒")
		.setMessage("您确定要放弃操作吗？")
		.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				FindPwd3Activity.this.finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		})
		.show();
	}
	
	private void rePwd(String phone, String pwd) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		params.put("pwd", pwd);
		AsyncHttpClient client = new AsyncHttpClient();
		// Unlike the other steps this is a POST, so the parameters, including the new password, go
		// in the request body instead of the query string.
		client.post("https://api.example/zzzj/loginApp?action=rePwd", params,
				new DefaultAsyncCallback(FindPwd3Activity.this, mLoadingDlg){
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						JSONObject json;
						try {
							json = new JSONObject(s);
							if(json.getInt("code") == 100) {
								Intent intent = AppIntent.getUserLoginActivity(FindPwd3Activity.this);
								// With CLEAR_TOP, if a login activity is already in the back
								// stack, every activity above it is removed and that instance is
								// brought to the front.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								FindPwd3Activity.this.finish();
							}
							// Toasted whether the change succeeded or not, so a failure leaves the
							// user on this screen with the server's message.
							Toast.makeText(FindPwd3Activity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
