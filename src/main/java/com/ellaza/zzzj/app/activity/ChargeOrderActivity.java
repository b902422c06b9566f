/*
 * Lets the user set a quantity for one recharge package, shows the total and submits the order to
 * the server. The package id, name and unit price come from the intent extras set by
 * ChargeListActivity, and initDatas reads them on every onResume and resets the count to 1. The
 * plus and minus buttons keep num within 1 to 99 and call updateViews, which recomputes zpri;
 * addOrder sends those same fields, so the values on screen are the ones submitted. On a success
 * code the order details and the returned rid are passed on to the submit screen.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.NumUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值订单
 *
 */
public class ChargeOrderActivity extends BaseActivity {

	/**
	 * Extra keys filled by ChargeListActivity; they carry the package name, the unit price as a
	 * float and the package id as an int.
	 */
	public static final String KEY_NAME = "KEY_NAME";
	public static final String KEY_DPRI = "KEY_DPRI";
	public static final String KEY_ID = "KEY_ID";

	private TextView unTxt;
	private TextView nameTxt;
	private TextView dpriTxt;
	private TextView tpriTxt;
	private TextView submitBtn;
	private EditText numEt;

	private String uid;
	private String un;
	private int proId;
	/**
	 * Quantity, kept between 1 and 99 by the buttons and reset to 1 in initDatas.
	 */
	private int num;
	private float dpri;
	/**
	 * Total price, dpri times num, recomputed in updateViews before each display and sent as
	 * rzpri.
	 */
	private float zpri;
	private LoadingDialog mLoadingDlg;
	private AlertDialog mAlertDialog;
	private String ti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_order);
		initNav("提交订单", 0, 0);

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so coming back to this screen rereads the extras and sets the
		// quantity back to 1.
		initDatas();
	}

	private void initViews() {
		mLoadingDlg = new LoadingDialog(this);

		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		unTxt = (TextView) findViewById(R.id.TextView_phone);
		nameTxt = (TextView) findViewById(R.id.TextView_name);
		dpriTxt = (TextView) findViewById(R.id.TextView_dpri);
		tpriTxt = (TextView) findViewById(R.id.TextView_tpri);
		numEt = (EditText) findViewById(R.id.EditText_count);

		findViewById(R.id.Btn_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (num < 99) {
					num++;
					updateViews();
				}
			}
		});

		findViewById(R.id.Btn_reduce).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (num > 1) {
					num--;
					updateViews();
				}

			}
		});

		submitBtn = (TextView) findViewById(R.id.Btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mLoadingDlg.setMessage("提交订单....");
				// The request is sent only once a user id is known; otherwise the click does
				// nothing beyond setting the dialog text.
				if (uid != null) {
					addOrder();
				}
			}
		});

	}

	private void initDatas() {
		uid = MyApp.uid;
		un = SharedPreferencesUtil.read(this, "UN");
		proId = getIntent().getIntExtra(KEY_ID, 0);

		if (uid != null) {
			// Masks the stored phone number: keeps the first three characters, inserts four
			// asterisks and keeps everything from index 7 on, so an 11-digit number shows only its
			// last four digits.
			unTxt.setText(un.substring(0, 3) + "****" + un.substring(7));
		}

		dpri = getIntent().getFloatExtra(KEY_DPRI, 0);
		dpriTxt.setText("￥" + dpri);

		ti = getIntent().getStringExtra(KEY_NAME);

		nameTxt.setText(ti);

		num = 1;
		updateViews();

	}

	private void updateViews() {
		// Example: dpri 12.5 and num 3 give 37.5, which then goes through NumUtil.getFloat before
		// it is shown.
		zpri = dpri * num;
		zpri = NumUtil.getFloat(zpri);
		tpriTxt.setText("￥" + zpri);

		numEt.setText(String.valueOf(num));
	}

	private void addOrder() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("smId", String.valueOf(proId));
		params.put("rzpri", String.valueOf(zpri));
		params.put("rnum", String.valueOf(num));
		params.put("uid", uid);
		params.put("rtele", un);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The loading dialog is handed to DefaultAsyncCallback, and super.onSuccess runs first so
		// the base callback's own success handling comes before parsing.
		asyncHttpClient.get("https://shop.example/app/reqData?action=addRechargeOrd", params, new DefaultAsyncCallback(this, mLoadingDlg) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					int code = json.getInt("code");
					String msg;
					switch (code) {
					case 100:
						// rid is the server's new order id. The extras use literal keys, and
						// KEY_NUM, KEY_ORDER_ID and KEY_ZPRI are added to the three keys above.
						int rid = json.getInt("rid");
						Intent intent = AppIntent.getChargeSubmitOrderActivity(ChargeOrderActivity.this);
						intent.putExtra("KEY_NUM", num);
						intent.putExtra("KEY_NAME", ti);
						intent.putExtra("KEY_DPRI", dpri);
						intent.putExtra("KEY_ID", proId);
						intent.putExtra("KEY_ORDER_ID", rid);
						intent.putExtra("KEY_ZPRI", zpri);
						startActivity(intent);
						break;
					}
					// The server's msg is shown after the switch for every code, including 100
					// once the next screen has been started.
					msg = json.getString("msg");
					Toast.makeText(ChargeOrderActivity.this, msg, Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
