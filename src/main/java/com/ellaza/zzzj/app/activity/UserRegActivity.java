/*
 * Registers a new user by phone number, then logs that user straight in. Tapping the code button
 * checks the phone number, starts a 60-second countdown on the button and asks the server to send
 * a verification code. Tapping register checks all fields, then posts the registration. On server
 * code 100, doRegRes calls login with the current field text. doLoginRes stores the returned
 * account fields in shared preferences, sets MyApp.uid and opens the main activity. acodeIndex is
 * the state shared between startAcodeAnim and acodeHandler.
 */
package com.ellaza.zzzj.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
@SuppressLint("HandlerLeak")
public class UserRegActivity extends BaseActivity implements View.OnClickListener {
	private EditText unEt, acodeEt, pwdEt, codeEt;
	private ImageView unDelBtn, pwdDelBtn, codeDelBtn;
	private TextView acodeBtn;
	private TextView regBtn;

	private AsyncHttpClient mHttpClient;
	private LoadingDialog mLoadingDlg;

	private AlertDialog mAlertDialog;

	/**
	 * Seconds left in the code countdown. startAcodeAnim sets it to 60, and acodeHandler counts it
	 * down once per second; the button is enabled again when it reaches 0.
	 */
	private int acodeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		initNav(getResources().getString(R.string.user), 0, 0);
		initViews();
		initDatas();
	}

	private void initViews() {
		mHttpClient = new AsyncHttpClient();
		mLoadingDlg = new LoadingDialog(this);

		unEt = (EditText) findViewById(R.id.EditText_un);
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		codeEt = (EditText) findViewById(R.id.EditText_code);

		unDelBtn = (ImageView) findViewById(R.id.Btn_del_un);
		unDelBtn.setOnClickListener(this);
		pwdDelBtn = (ImageView) findViewById(R.id.Btn_del_pwd);
		pwdDelBtn.setOnClickListener(this);
		codeDelBtn = (ImageView) findViewById(R.id.Btn_del_code);
		codeDelBtn.setOnClickListener(this);

		acodeBtn = (TextView) findViewById(R.id.Btn_acode);
		acodeBtn.setOnClickListener(this);

		regBtn = (TextView) findViewById(R.id.Btn_reg);
		regBtn.setOnClickListener(this);

		// One dialog is reused for every validation message. Its only button just dismisses it, so
		// the user stays on the form to correct the input.
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns("确定");
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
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
		case R.id.Btn_reg: {
			// 注册
			String phone = unEt.getText().toString();
			String pwd = pwdEt.getText().toString();
			String acode = acodeEt.getText().toString();
			// The phone number must be exactly 11 digits, the first being 1. For example
			// "13800000000" passes and "1380000000" (10 digits) fails. Each failed check breaks
			// out of the switch, so no request is sent.
			if (phone.matches("[1][0-9]{10}") == false) {
				mAlertDialog.setMsg("抱歉，手机号格式不正确！");
				mAlertDialog.show();
				break;
			}
			// The verification code must be exactly six digits; "12345" or "12a456" is rejected.
			if (acode.matches("[0-9]{6}") == false) {
				mAlertDialog.setMsg("抱歉，验证码格式不正确！");
				mAlertDialog.show();
				break;
			}
			// Only the length is checked, so any six characters pass.
			if (pwd.length() < 6) {
				mAlertDialog.setMsg("抱歉，密码不应小于6位！");
				mAlertDialog.show();
				break;
			}
			// Shown before reg is called, and the same dialog is handed to the reg and login
			// callbacks.
			mLoadingDlg.setMessage("注册中...");
			mLoadingDlg.show();

			String incode = codeEt.getText().toString();// 邀请码可为空
			// An empty invite code becomes null, so reg leaves the incode parameter out entirely
			// instead of sending an empty value.
			if (codeEt.length() < 1) {
				incode = null;
			}
			reg(phone, acode, pwd, incode);
			collapseSoftInputMethod(unEt);
			collapseSoftInputMethod(pwdEt);
			collapseSoftInputMethod(acodeEt);
		}
			break;
		case R.id.Btn_acode: {
			// 获取验证码
			String phone = unEt.getText().toString();
			String pwd = pwdEt.getText().toString();
			// Only the phone number is needed to request a code, so the code and password fields
			// are not checked here.
			if (phone.matches("[1][0-9]{10}") == false) {
				Toast.makeText(this, "抱歉，手机号格式不正确！", Toast.LENGTH_SHORT).show();
				break;
			}

			// The countdown starts before the request is sent and runs whatever the request
			// returns.
			startAcodeAnim();
			loadAcode(phone);
			collapseSoftInputMethod(unEt);
			collapseSoftInputMethod(pwdEt);
			collapseSoftInputMethod(acodeEt);
		}
			break;
		case R.id.Btn_del_code:
			codeEt.setText(null);
			break;
		default:
			break;
		}
	}

	// 获取验证码
	private void loadAcode(String phone) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		params.put("type", "5");
		mHttpClient.get("https://service.example/app/smsApp?action=sendCode", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// The numeric code is not compared. The server's msg is toasted whatever the
					// code is, but a missing or non-numeric code throws JSONException and skips
					// the toast.
					json.getInt("code");
					Toast.makeText(UserRegActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	// 注册
	private void reg(String phone, String acode, String pwd, String incode) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		params.put("mcode", acode);
		params.put("pwd", pwd);
		params.put("cityId", MyApp.cid);
		// Sent only when the user typed an invite code.
		if (incode != null) {
			params.put("incode", incode);
		}

		mHttpClient.post("https://service.example/app/loginApp?action=reg", params, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRegRes(s);
			}
		});
	}

	private void doRegRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			// 100 is the only code treated as success. Login then uses the text now in the phone
			// and password fields. The server msg is toasted in both cases.
			if (json.getInt("code") == 100) {
				mLoadingDlg.setMessage("跳转中...");
				login(unEt.getText().toString(), pwdEt.getText().toString());
			}
			Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 开始验证码倒计时
	private void startAcodeAnim() {
		// Trace: after 1 s the button shows 60 and the index becomes 59. At 59 s it shows 2. At 60
		// s it shows 1, the index drops to 0 and the label is reset straight away, so the button
		// is enabled again after 60 seconds.
		acodeIndex = 60;
		acodeBtn.setEnabled(false);
		acodeHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and may touch acodeBtn.
	 */
	private Handler acodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			acodeBtn.setText("正在获取（" + (acodeIndex) + "）");
			acodeIndex--;
			if (acodeIndex > 0) {
				acodeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				acodeBtn.setText("获取验证码");
				acodeBtn.setEnabled(true);
			}
		}
	};

	private void login(String phone, String pwd) {
		// The dialog may still be showing from registration; doRegRes has already changed its text
		// to "跳转中...".
		mLoadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("un", phone);
		params.put("pwd", pwd);
		// A new local client shadows the mHttpClient field for this request.
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		mHttpClient.post("https://service.example/app/loginApp?action=login", params, new DefaultAsyncCallback(this, mLoadingDlg) {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doLoginRes(s);
			}
		});
	}

	private void doLoginRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			if (json.getInt("code") == 100) {
				// data must hold uid, un, pwd and u, and unm is optional. Reading a missing
				// required key throws, and the exception is caught below, so no further
				// preferences are written and no navigation happens.
				JSONObject data = json.getJSONObject("data");
				String uid = data.getString("uid");
				String un = data.getString("un");
				if (data.has("unm")) {
					String unm = data.getString("unm");
					SharedPreferencesUtil.write(this, "UNM", unm);
				}
				String pwd = data.getString("pwd");
				SharedPreferencesUtil.write(this, "UID", uid);
				SharedPreferencesUtil.write(this, "UN", un);
				SharedPreferencesUtil.write(this, "PWD", pwd);
				SharedPreferencesUtil.write(this, "U", data.getString("u"));

				MyApp.uid = uid;

				Intent intent = AppIntent.getMainActivity(this);
				// CLEAR_TOP removes any activities above an existing main activity in the task.
				// finish() also closes this screen, so Back does not return to registration.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			} else {
				// Any other code shows the server's message and leaves the user on this screen.
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
