/*
 * Shows the account screen, with two rows that open the profile-edit and password-change screens
 * and a logout button. Logout sends a server logout request without waiting for the reply, clears
 * the stored user info, returns to the main activity with CLEAR_TOP and finishes this screen.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.KeyValueRow2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initNav("账号管理", 0, 0);
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		KeyValueRow2 view;
		// 个人设置
		view = (KeyValueRow2) findViewById(R.id.View_userSet);
		view.setImg(R.drawable.person2_icon);
		view.setKey("个人设置");
		view.setOnClickListener(this);

		// 修改密码
		view = (KeyValueRow2) findViewById(R.id.View_pwdEdit);
		view.setImg(R.drawable.password_icon);
		view.setKey("修改密码");
		view.setOnClickListener(this);

		// The logout request is asynchronous, so user info is cleared and this activity finishes
		// at once. Nothing waits for the server's answer.
		findViewById(R.id.Btn_logout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				logout();
				SharedPreferencesUtil.clearUserInfo(AccountActivity.this);
				Intent intent = AppIntent.getMainActivity(AccountActivity.this);
				// CLEAR_TOP closes any activities above an existing main activity in this task, so
				// Back does not return to account screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The two setting rows share this listener and are told apart by view id. The logout button
	 * has its own anonymous listener.
	 */
	@Override
	public void onClick(View view) {

		Intent intent;
		switch (view.getId()) {
		// 个人设置
		case R.id.View_userSet:
			intent = AppIntent.getUpdateAccountActivity(this);
			startActivity(intent);
			break;
		// 修改密码
		case R.id.View_pwdEdit:
			intent = AppIntent.getUpdatePwdActivity(this);
			startActivity(intent);
			break;
		}
	}

	private void logout() {
		RequestParams params = new RequestParams();
		// The params are built when logout() runs, which is before the click handler clears the
		// stored user info.
		params.put("acode", MyApp.acode);
		AsyncHttpClient client = new AsyncHttpClient();
		String preLink = "https://app.example/zzzj/loginApp";
		preLink += "?action=logout";
		client.get(preLink, params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
			}

			// This empty override replaces DefaultAsyncCallback's failure handling, so a failed
			// logout has no visible effect.
			@Override
			public void onFail(int code, String t) {
			}
		});
	}
}
