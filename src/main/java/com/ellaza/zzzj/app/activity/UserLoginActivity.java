/*
 * Login screen whose buttons are all routed through one onClick switch. Login POSTs acode, un and
 * pwd. On code 100 the reply's data fields uid, un, pwd, u and optional unm are saved to
 * SharedPreferences, MyApp.uid is set and the screen finishes; otherwise the server msg is
 * toasted. Both the nav back button and the system back key lead to MainActivity.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values for the KEY_ACTION extra, which defaults to ACTION_ORDER; after a successful login
	 * both values end in finish().
	 */
	public static final int ACTION_BACK = 1;
	public static final int ACTION_ORDER = 2;
	public static final String KEY_ACTION = "KEY_ACTION";
	private ImageView unDelBtn, pwdDelBtn;
	private TextView forgetPwdBtn, loginBtn, regBtn;
	private EditText unEt, pwdEt;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initNav(getResources().getString(R.string.user), 0, 0);
		initViews();
		initDatas();
	}

	private void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		mLoadingDlg.setMessage(R.string.loading);
		forgetPwdBtn = (TextView) findViewById(R.id.Btn_forget);
		forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdBtn.setOnClickListener(this);
		unEt = (EditText) findViewById(R.id.EditText_un);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		unDelBtn = (ImageView) findViewById(R.id.Btn_del_un);
		unDelBtn.setOnClickListener(this);
		pwdDelBtn = (ImageView) findViewById(R.id.Btn_del_pwd);
		pwdDelBtn.setOnClickListener(this);
		loginBtn = (TextView) findViewById(R.id.Btn_login);
		loginBtn.setOnClickListener(this);
		regBtn = (TextView) findViewById(R.id.Btn_reg);
		regBtn.setOnClickListener(this);
	}

	private void initDatas() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_del_un:
			unEt.setText(null);
			break;
		case R.id.Btn_del_pwd:
			pwdEt.setText(null);
			break;
		case R.id.Btn_login:
			String phone = unEt.getText().toString();
			String pwd = pwdEt.getText().toString();
			// Only the password is checked, so an empty username is still sent.
			if (pwd.length() <= 0) {
				Toast.makeText(this, "抱歉，密码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				mLoadingDlg.setMessage("登录中...");
				mLoadingDlg.show();
				login(phone, pwd);
			}
			break;
		case R.id.Btn_reg:
			Intent intent = AppIntent.getUserRegActivity(this);
			startActivity(intent);
			break;
		case R.id.Btn_forget:
			Intent find_intent = AppIntent.getFindPwd1Activity(this);
			startActivity(find_intent);
			break;
		}
	}

	private void login(String phone, final String pwd) {
		// The dialog was already shown by onClick; it is also handed to DefaultAsyncCallback with
		// the request.
		mLoadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		params.put("pwd", pwd);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(
				"https://api.example/app/loginApp?action=login",
				params, new DefaultAsyncCallback(this, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doLoginRes(s);
					}
				});
	}

	/**
	 * getString throws if uid, un, pwd or u is missing; "UNM" may already be written by then, but
	 * nothing after the throw is saved, and no toast is shown.
	 */
	private void doLoginRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			if (json.getInt("code") == 100) {
				JSONObject data = json.getJSONObject("data");
				String uid = data.getString("uid");
				String un = data.getString("un");
				String unm = null;
				// unm is optional; when it is absent, any earlier "UNM" value stays in
				// preferences.
				if(data.has("unm")){
					unm = data.getString("unm");
					SharedPreferencesUtil.write(this, "UNM",unm);
				}
				String pwd = data.getString("pwd");
				String U = data.getString("u");
				SharedPreferencesUtil.write(this, "UID", uid);
				SharedPreferencesUtil.write(this, "UN", un);
				SharedPreferencesUtil.write(this, "PWD", pwd);
				SharedPreferencesUtil.write(this, "U", U);
				int action = getIntent().getIntExtra(KEY_ACTION, ACTION_ORDER);
				if (action == ACTION_ORDER) {
					finish();
				} else {
					finish();
				}
				// Other screens read MyApp.uid directly for their requests, so it is set here as
				// well as in preferences.
				MyApp.uid = uid;
				finish();
			} else {
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void leftNavBtnBack() {
		Intent intent = new Intent(this,MainActivity.class);
		// With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity in the task is brought
		// forward, the activities above it are removed, and it receives the intent without being
		// recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first; leftNavBtnBack then starts
		// MainActivity and calls finish again.
		super.onBackPressed();
		leftNavBtnBack();
	}
}
