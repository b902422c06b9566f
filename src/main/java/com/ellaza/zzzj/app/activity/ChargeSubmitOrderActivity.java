/*
 * Shows a confirmed order's name, unit price, quantity and total from the launching intent, lets
 * the user pick one of three payment channels, and on submit asks the server to prepare a payment
 * for that channel. The server reply drives the matching SDK: Alipay runs on a worker thread and
 * reports through mHandler, UnionPay returns through onActivityResult, and WeChat is followed
 * through a local broadcast to MsgScoreReceiver plus onResume. Each success path ends in
 * payOrderCallback, which reports the outcome to the server and, on a confirmed success, moves to
 * the score screen. The fields type, orderId, zpri and uid are set during onCreate and read by
 * every later step, while isWXPay and isCallBack let onResume tell a returned WeChat payment from
 * an abandoned one.
 */
package com.ellaza.zzzj.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppConfig;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.pay.Result;
import com.ellaza.zzzj.app.pay.ZfbPayUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeSubmitOrderActivity extends BaseActivity {
	/**
	 * Extra keys read in initDatas; a missing extra falls back to 0 for the prices and the order
	 * id and to 1 for the quantity.
	 */
	public static final String KEY_NAME = "KEY_NAME";
	public static final String KEY_DPRI = "KEY_DPRI";
	public static final String KEY_NUM = "KEY_NUM";
	public static final String KEY_ZPRI = "KEY_ZPRI";
	public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
	public static final String KEY_ID = "KEY_ID";

	private TextView nameTxt, dpriTxt, tpriTxt, numTxt;
	private ImageView zfbImg, ylImg,wxImg;
	private LoadingDialog mLoadingDlg;
	/**
	 * Selected channel, written by the three option buttons and read by submitOrder; initViews
	 * starts it at 1.
	 */
	private int type;
	private int orderId;
	private String ti;
	private int num;
	private float dpri, zpri;
	private String uid;

	// 判断后台的银联访问地址: 00 - 启用生产环境, 01 - 启用测试环境
	private String mMode = "00";

	/**
	 * Tag placed on the Alipay result message; handleMessage does not check it, so every message
	 * sent to mHandler is treated as an Alipay result.
	 */
	private final int RQF_PAY = 1;

	// 处理支付宝支付结果
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is the raw string returned by PayTask.pay, and Result parses resultCode and
			// resultStatus out of it.
			Result result = new Result((String) msg.obj);
			result.parseResult();
			// Only resultCode 9000 reports status 1 to the server; every other code reports 0, so
			// the server hears about the attempt either way.
			if ("9000".equals(result.resultCode)) {
				payOrderCallback(orderId, 1, zpri);
			} else {
				payOrderCallback(orderId, 0, zpri);
			}

			Toast.makeText(ChargeSubmitOrderActivity.this,
					result.resultStatus, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge_submit_order);
		initNav("确认支付", 0, 0);

		// initViews must run before initDatas because initDatas writes into the text views it
		// looks up, and initRegister comes last because the receiver dismisses the mLoadingDlg
		// created in initViews.
		initViews();
		initDatas();
		initRegister();
	}

	private void initViews() {

		mLoadingDlg = new LoadingDialog(this);
		// Not cancelable, so the user cannot close it while a payment is in flight; each payment
		// branch dismisses it itself.
		mLoadingDlg.setCancelable(false);

		nameTxt = (TextView) findViewById(R.id.TextView_name);
		dpriTxt = (TextView) findViewById(R.id.TextView_dpri);
		tpriTxt = (TextView) findViewById(R.id.TextView_tpri);
		numTxt = (TextView) findViewById(R.id.TextView_num);
		zfbImg = (ImageView) findViewById(R.id.ImageView_zfb);
		ylImg = (ImageView) findViewById(R.id.ImageView_yl);
		wxImg = (ImageView)findViewById(R.id.ImageView_wx);

		findViewById(R.id.Btn_zfb).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each option button marks its own icon selected and the other two
						// unselected, then records its channel code in type.
						zfbImg.setImageResource(R.drawable.select_icon);
						ylImg.setImageResource(R.drawable.unselect_icon);
						wxImg.setImageResource(R.drawable.unselect_icon);
						type = 1;

					}

				});

		findViewById(R.id.Btn_yl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ylImg.setImageResource(R.drawable.select_icon);
						zfbImg.setImageResource(R.drawable.unselect_icon);
						wxImg.setImageResource(R.drawable.unselect_icon);
						type = 2;

					}

				});
		
		findViewById(R.id.Btn_wx).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ylImg.setImageResource(R.drawable.unselect_icon);
						zfbImg.setImageResource(R.drawable.unselect_icon);
						wxImg.setImageResource(R.drawable.select_icon);
						type = 5;

					}

				});

		findViewById(R.id.Btn_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is shown before the request is sent; submitOrder and the
						// payment flows decide when it is dismissed.
						mLoadingDlg.setMessage("支付中...");
						mLoadingDlg.show();
						submitOrder(type, orderId);
					}

				});

		// 默认选择支付宝
		type = 1;
	}
	
	private void initDatas() {
		uid = SharedPreferencesUtil.read(this, "UID");
		dpri = getIntent().getFloatExtra(KEY_DPRI, 0);
		// Prices are shown by appending the float to the currency sign, so 12.5f displays as ￥12.5
		// and 10f as ￥10.0.
		dpriTxt.setText("￥" + dpri);
		ti = getIntent().getStringExtra(KEY_NAME);
		nameTxt.setText(ti);
		num = getIntent().getIntExtra(KEY_NUM, 1);
		numTxt.setText("x" + num);
		zpri = getIntent().getFloatExtra(KEY_ZPRI, 0);
		tpriTxt.setText("￥" + zpri);
		// orderId falls back to 0 when the extra is missing; it is sent as rid in every request
		// from this screen.
		orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
	}

	// rtype:1-支付宝 2-银联 5-微信 rid：订单id
	private void submitOrder(int type, int id) {

		// Sends the channel, order id, user and total to the server; rmoy is the float's string
		// form, so 10f becomes "10.0".
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("rtype", String.valueOf(type));
		params.put("rid", String.valueOf(id));
		params.put("uid", uid);
		params.put("rmoy", String.valueOf(zpri));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/app/reqData?action=payOnlineBuy", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							// Only a code 100 reply can start a payment, and its data object must
							// also carry the object named for the chosen channel, otherwise
							// nothing is launched.
							if (code == 100) {
								JSONObject data = json.getJSONObject("data");
								if (type == 1) {
									if (data.has("alipayObj")) {
										JSONObject alipayObj = data
												.getJSONObject("alipayObj");
										String pid = alipayObj
												.getString("partner");
										String notifyUrl = alipayObj
												.getString("notify_url");
										// total_fee arrives as a string and is parsed to a float
										// for ZfbPayUtil.getOrderInfo.
										float tfee = Float
												.parseFloat(alipayObj
														.getString("total_fee"));
										String tradeId = alipayObj
												.getString("out_trade_no");
										String ti = alipayObj
												.getString("subject");
										String des = alipayObj
												.getString("body");
										String codeprivate = alipayObj
												.getString("rsa_private");
										String acount = alipayObj.getString("seller_id");
										// showUrl is passed as null; the dialog is not dismissed
										// here and stays up while the Alipay flow runs.
										startZfbClient(pid, notifyUrl, tfee,
												tradeId, ti, des, null,
												codeprivate, acount);
									}

								} else if (type == 2) {
									if (data.has("unionpayObj")) {
										JSONObject unObj = data.getJSONObject("unionpayObj");
										String tn = unObj.getString("tn");
										unObj.getString("txnTime");
										// Starts UnionPay with the server's transaction number tn
										// and mMode; its result comes back through
										// onActivityResult, so the dialog is dismissed straight
										// away.
										UPPayAssistEx.startPayByJAR(ChargeSubmitOrderActivity.this,
												PayActivity.class, null, null, tn, mMode);
										
										mLoadingDlg.dismiss();
									}

								}else if(type==5){
									if(data.has("weixinObj")){
										JSONObject wxObj = data.getJSONObject("weixinObj");
										String partner = wxObj.getString("partnerid");
										String prepayId = wxObj.getString("prepayid");
										String nonceStr = wxObj.getString("noncestr");
										String timeStamp = wxObj.getString("timestamp");
										String packageValue = wxObj.getString("package");
										String sign = wxObj.getString("sign");
										// Set before launching so that onResume, on return from
										// WeChat, knows a WeChat payment was attempted.
										isWXPay = true;
										startWXPay(partner,prepayId,nonceStr,timeStamp,packageValue,sign);
									}
									
								}
							}
							// Dismisses the dialog when no payment was launched: a non-100 code
							// (the data lookup is skipped by short-circuit) or a 100 reply missing
							// the channel's object. For example, type 5 with weixinObj present
							// keeps the dialog open for the WeChat flow; any type other than 1 or
							// 2 is checked against weixinObj.
							if (code != 100 || !json.getJSONObject("data").has(type == 1 ? "alipayObj" : type == 2 ? "unionpayObj" : "weixinObj")) {
								mLoadingDlg.dismiss();
							}
							// The server's msg is toasted for every parsed reply, alongside any
							// payment that was launched.
							Toast.makeText(ChargeSubmitOrderActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();

						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply or a missing field ends the attempt here with a
							// failure toast.
							mLoadingDlg.dismiss();
							Toast.makeText(ChargeSubmitOrderActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFail(int code, String response) {
						super.onFail(code, response);
						// On a failed request, DefaultAsyncCallback's own handling runs first
						// through super, and then only the dialog is dismissed.
						mLoadingDlg.dismiss();
					}
				});
	}
	//启动微信支付
	private void startWXPay(String partner,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign) {
		 // The WeChat API object is created and registered with the app id on every payment; if
		 // WeChat is missing or cannot pay, a centred toast is shown and the dialog dismissed
		 // instead of sending.
		 final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
		 msgApi.registerApp("YOUR_WECHAT_APP_ID");
		 if(!msgApi.isWXAppInstalled()){
			 Toast toast = Toast.makeText(this, "没有安装微信",Toast.LENGTH_LONG);
	         toast.setGravity(Gravity.CENTER, 0, 0);
	         toast.show();
	         mLoadingDlg.dismiss();
		 }else if (!msgApi.isWXAppSupportAPI()) {
	            Toast toast = Toast.makeText(this, "当前版本不支持支付功能",Toast.LENGTH_LONG);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	            mLoadingDlg.dismiss();
	        } else {
	        	// Copies the server's signed prepay fields into the request unchanged; this class
	        	// then learns the outcome only through the KEY_LOCATION broadcast and onResume.
	        	PayReq req = new PayReq();
	        	req.appId = "YOUR_WECHAT_APP_ID";
				req.partnerId = partner;
				req.prepayId = prepayId;
				req.packageValue = packageValue;
				req.nonceStr = nonceStr;
				req.timeStamp = timeStamp;
				req.sign = sign;
				msgApi.sendReq(req);
	        }
	    }

	// 启动银联客户端
	private void startYlClient(String tn) {
		// tn must hold two parts joined by @@, passed as the last two arguments of startPay; when
		// the plugin is reported missing, its installer is offered.
		String[] strs = tn.split("@@");
		int ret = UPPayAssistEx.startPay(ChargeSubmitOrderActivity.this, null,
				null, strs[0], strs[1]);
		if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
			UPPayAssistEx.installUPPayPlugin(this);
		}
	}

	// 回调到服务器
	private void payOrderCallback(int id, final int stat, float zpri) {

		// stat is 1 for success and 0 for failure; rzpri carries the total as the float's string
		// form.
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("rid", String.valueOf(id));
		params.put("uid", uid);
		params.put("rstat", String.valueOf(stat));
		params.put("rzpri", String.valueOf(zpri));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/app/reqData?action=payOnBuyCallBack", params,
				new DefaultAsyncCallback(this, mLoadingDlg) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							// Only a code 100 reply to a success report leaves this screen: the
							// score activity opens with CLEAR_TOP and KEY_INDEX 1, and this
							// activity finishes. A failure report or any other code only shows the
							// server's msg.
							if (code == 100) {
								if (stat == 1) {
									Intent intent = AppIntent
											.getMyScoreActivity(ChargeSubmitOrderActivity.this);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("KEY_INDEX", 1);
									startActivity(intent);
									finish();
								}

							}
							Toast.makeText(ChargeSubmitOrderActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 启动支付宝客户端
	private void startZfbClient(String pid, String notifyUrl, float tpri,
			String orderNo, String proName, String con, String showUrl,
			String sign, String account) {
		// The order string is built before the thread starts; PayTask.pay blocks until the Alipay
		// flow ends, so it runs off the main thread and hands its result string to mHandler.
		final String orderInfo = ZfbPayUtil.getOrderInfo(pid, notifyUrl, tpri,
				orderNo, proName, con, showUrl, sign, account);

		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ChargeSubmitOrderActivity.this);
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/*************************** revver动态注册接收消息Receiver 开始 *****************************/

	private MsgScoreReceiver msgReceiver;
	/**
	 * Set by MsgScoreReceiver when a WeChat result broadcast arrives, and cleared by onResume once
	 * it has seen it.
	 */
	private Boolean isCallBack = false;
	public static final String KEY_LOCATION = "me.ChargeSubmitOrderActivity.Broadcast.receiver";
	public static final String KEY_RESULT = "KEY_RESULT";
	
	/* 
	 * 是否已发起微信支付
	 */
	private Boolean isWXPay = false;
	
	public class MsgScoreReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Result 0 counts as a successful WeChat payment and is reported to the server with
			// status 1; any other value only dismisses the dialog, without notifying the server.
			if (null != intent
					&& KEY_LOCATION.equals(intent.getAction())) {
				int result = intent.getIntExtra(KEY_RESULT, 0);
				Log.v("onReceive", "The Result is " + result);
				isCallBack = true;
				if (result == 0) {
					payOrderCallback(orderId, 1, zpri);
				}else {
					mLoadingDlg.dismiss();
					Log.v("onReceive2222", "The Result is " + result);
				}
			}
		}
	}

	/*************************** revver动态注册接收消息Receiver 结束 *****************************/
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters the receiver added in initRegister so it does not outlive the activity.
		if (msgReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// On return from WeChat, a result broadcast must have arrived before onResume; if none
		// did, the payment counts as failed, the dialog closes and a failure toast shows. If one
		// did, isCallBack is reset for the next attempt. isWXPay is always cleared, so this runs
		// once per launch.
		if(isWXPay){
			if(!isCallBack){
				if(mLoadingDlg.isShowing()){
					mLoadingDlg.dismiss();
				}
				Toast.makeText(ChargeSubmitOrderActivity.this, "支付失败！", Toast.LENGTH_LONG).show();
			}else{
				isCallBack = false;
			}
			isWXPay = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 此处的@param data 为控件返回的交互数据，请在if语句中接着对data参数进行解析处理。
		if (null != data) {
			String msg = "";
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				payOrderCallback(orderId, 1, zpri);
			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			Toast.makeText(ChargeSubmitOrderActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initRegister() {
		msgReceiver = new MsgScoreReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(KEY_LOCATION);
		// Registered through LocalBroadcastManager, so only broadcasts sent inside this app
		// through the same manager reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(msgReceiver, intentFilter);
		
		AppConfig.KEY_ACTION_FROM = 2;
	}
}
