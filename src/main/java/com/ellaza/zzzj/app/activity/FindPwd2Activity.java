/*
 * Runs the second step of password recovery. It takes the phone number from the KEY_PHONE extra,
 * sends it with the typed SMS code to the reg action with an empty password, and on code 100
 * forwards its own intent to FindPwd3Activity. Both the navigation back button and the hardware
 * Back key open a confirmation dialog instead of closing at once.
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
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第二步
 * 
 */
public class FindPwd2Activity extends BaseActivity {
	/**
	 * 发送intent携带的手机号key
	 */
	public static final String KEY_PHONE = "KEY_PHONE";
	/**
	 * 发送intent携带的手机验证码key
	 */
	public static final String KEY_ACODE = "KEY_ACODE";

	/**
	 * Phone number from the KEY_PHONE extra; null if the activity was started without it.
	 */
	private String phone;
	private EditText acodeEt;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd2);
		initNav(getResources().getString(R.string.user), 0, 0);
		initViews();
	}

	private void initViews() {
		// 获取手机号
		phone = getIntent().getStringExtra(KEY_PHONE);
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		findViewById(R.id.Btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						String mcode = acodeEt.getText().toString();
						// No format check is done on the code here; the password is empty and
						// incode is null.
						reg(phone, mcode, "", null);
					}
				});
		findViewById(R.id.Btn_del_un).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				acodeEt.setText(null);
			}
		});
	}
	
	/**
	 * Sends the navigation bar's back action to the same confirmation as the Back key.
	 */
	@Override
	protected void leftNavBtnBack() {
		isFinish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the key-down of Back is consumed; returning true stops the default handling, which
		// would close the activity without asking.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			isFinish();
			ret = true;
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * "放弃" finishes the activity and "取消" only dismisses the dialog, leaving the user on this
	 * step.
	 */
	private void isFinish() {
		new AlertDialog.Builder(FindPwd2Activity.this)
		.setTitle("提醒")
		.setMessage("您确定要放弃操作吗？")
		.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				FindPwd2Activity.this.finish();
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

	private void reg(final String phone, String acode, String pwd,
			String incode) {

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		params.put("mcode", acode);
		params.put("pwd", pwd);
		// incode is sent only when non-null; the single caller passes null, so it is left out.
		if (incode != null) {
			params.put("incode", incode);
		}
		AsyncHttpClientUtil.getInstance(this).get(
				"https://api.example/zzzj/loginApp?action=reg", params,
				new DefaultAsyncCallback(this, mLoadingDlg) {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRegRes(s);
			}
		});
	}
	
	private void doRegRes(String s) {
		JSONObject json;
		try {
			json = new JSONObject(s);
			if (json.getInt("code") == 100) {
				// Reusing the incoming intent carries the KEY_PHONE extra to step three; setClass
				// only changes its target.
				Intent intent = getIntent();
				intent.setClass(this, FindPwd3Activity.class);
				startActivity(intent);
				finish();
			}
			// The server message is toasted on both success and failure.
			Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
