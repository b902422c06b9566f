/*
 * Runs the first step of password recovery. It checks that the entered phone number is 11 digits
 * starting with 1 and asks the server to send an SMS code. On code 100 it opens step two with the
 * phone number in the KEY_PHONE extra and finishes. The server's message is toasted whether or not
 * the request succeeded.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一步
 * 
 */
public class FindPwd1Activity extends BaseActivity {

	private LoadingDialog mLoadingDlg;
	private EditText phoneEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd1);
		initNav(getResources().getString(R.string.user), 0, 0);
		initViews();
	}

	private void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		findViewById(R.id.Btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						String phone = phoneEt.getText().toString();
						// matches() must cover the whole string, so "13800000000" passes while a
						// 10-digit number, a 12-digit number or one starting with 2 is rejected
						// with a toast.
						if (!phone.matches("[1][0-9]{10}")) {
							Toast.makeText(FindPwd1Activity.this,
									"抱歉，手机号格式不正确！",
									Toast.LENGTH_SHORT).show();
						} else {
							// The loading dialog is shown only for valid input and is handed to
							// the callback in loadAcode.
							mLoadingDlg.setMessage("获取中...");
							mLoadingDlg.show();
							loadAcode(phone);
						}
					}
				});
		findViewById(R.id.Btn_del_un).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the phone field.
				phoneEt.setText(null);
			}
		});
	}

	/**
	 * Sends the app code, the phone number as "un" and the fixed type "6" to the sendCode action.
	 */
	private void loadAcode(final String phone) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		params.put("type", "6");
		AsyncHttpClientUtil.getInstance(FindPwd1Activity.this).get(
				"https://api.example/zzzj/smsApp?action=sendCode", params,
				new DefaultAsyncCallback(FindPwd1Activity.this, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						JSONObject json;
						try {
							json = new JSONObject(s);
							// Finishing here means Back from step two does not return to this
							// screen.
							if (json.getInt("code") == 100) {
								Intent intent = AppIntent
										.getFindPwd2Activity(FindPwd1Activity.this);
								intent.putExtra(FindPwd2Activity.KEY_PHONE,
										phone);
								startActivity(intent);
								FindPwd1Activity.this.finish();
							}
							// Runs for both success and failure, so the user always sees the
							// server's "msg".
							Toast.makeText(FindPwd1Activity.this,
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
