/*
 * Redeems a recharge password for the current user. The submit button rejects an empty field with
 * a toast and otherwise calls recharge, which shows the loading dialog and posts the password,
 * acode and MyApp.uid through the shared AsyncHttpClientUtil client. The reply's msg is shown as a
 * toast whatever its code.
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
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargePwdActivity extends BaseActivity {

	private EditText pwdEt;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_pwd);
		initNav("充值密码", 0, 0);

		initViews();
	}

	private void initViews() {
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = pwdEt.getText().toString();
				if (pwd == null || pwd.length() == 0) {
					Toast.makeText(ChargePwdActivity.this, "抱歉，请填写充值密码！", Toast.LENGTH_SHORT).show();
				} else {
					recharge(pwd);
				}
			}
		});
		
		// Created once here and reused for every submit; the same dialog is handed to the
		// callback.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setMessage("充值中...");
	}

	private void recharge(String pwd) {
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("recode", pwd);
		params.put("uid", MyApp.uid);
		AsyncHttpClientUtil.getInstance(this).post("https://shop.example/app/reqData?action=Recharge", params, new DefaultAsyncCallback(this, mLoadingDialog) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject json = new JSONObject(t);
					// Read only to require the field: a reply without code throws, which skips the
					// toast and logs the exception instead.
					json.getInt("code");

					Toast.makeText(ChargePwdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT ).show();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
}
