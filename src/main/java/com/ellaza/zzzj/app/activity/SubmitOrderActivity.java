/*
 * Shows an order's name, unit price, quantity and total from Intent extras, lets the user pick a
 * payment channel, and asks the server to start payment for that order. The chosen channel code
 * goes to submitOrder, whose reply either launches the Alipay, UnionPay or WeChat SDK or, for code
 * 3, goes straight to the order list. Results come back by three paths: the Alipay worker thread
 * through mHandler, UnionPay through onActivityResult, and WeChat through a local broadcast caught
 * by MsgReceiver. A success on any path, and an Alipay failure too, is sent to the server by
 * payOrderCallback. The fields isWXPay and isCallBack are shared by MsgReceiver and onResume, and
 * decide whether coming back from WeChat without a broadcast counts as a failure.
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

public class SubmitOrderActivity extends BaseActivity {

	/**
	 * Intent extra keys filled by the launching screen. initDatas reads them with these defaults:
	 * prices 0, quantity 1 and order id 0, and onCreate defaults the pay action to 1.
	 */
	public static final String KEY_DPRI = "KEY_DPRI";
	public static final String KEY_ZPRI = "KEY_ZPRI";
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_NAME = "KEY_NAME";
	public static final String KEY_NUM = "KEY_NUM";
	public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
	public static final String KEY_PAY_ACTION = "KEY_PAY_ACTION";
	public static final String KEY_REC_PEOPLE = "KEY_REC_PEOPLE";
	public static final String KEY_REC_PHONE = "KEY_REC_PHONE";
	public static final String KEY_REC_ADDR = "KEY_REC_ADDR";

	/**
	 * Pay action values. PAY_ACTION_TG turns on the receiver-info block. The value 3 has no
	 * constant but is checked in initViews and initDatas, where it preselects channel code 3.
	 */
	public static final int PAY_ACTION_SHOP = 1;
	public static final int PAY_ACTION_TG = 2;

	/**
	 * Action of the local broadcast that carries the WeChat result. MsgReceiver accepts only
	 * intents with this action and reads the int stored under KEY_RESULT, which defaults to 0.
	 */
	public static final String KEY_LOCATION = "me.SubmitOrderActivity.Broadcast.receiver";// 定义一个receiver
																							// action字符串
	public static final String KEY_RESULT = "KEY_RESULT";

	
	
	private TextView nameTxt;
	private TextView dpriTxt;
	private TextView tpriTxt;
	private TextView numTxt;
	private ImageView zfbImg;
	private ImageView ylImg;
	private ImageView olImg;
	private ImageView wxImg;
	
	/**
	 * Selected channel code: 1, 2, 3 or 5 as set by the buttons. 0 means nothing is chosen yet,
	 * and PaySelectTip then refuses to submit.
	 */
	private int type=0;
	private LoadingDialog mLoadingDlg;
	/**
	 * Kept across taps so that a repeated tap cancels the earlier prompt instead of queueing
	 * another toast.
	 */
	private Toast sample;
	private String uid;
	private float dpri;
	private float zpri;
	private String ti;
	private int num;
	private int orderId;
	private int payAction;
	private TextView recTxt;
	private TextView phoneTxt;
	private TextView addrTxt;

	/**
	 * Passed unchanged as the mode argument of UnionPay's startPayByJAR.
	 */
	private String mMode = "00";
    /**
     * isWXPay is set just before WeChat is launched, and isCallBack is set when its result
     * broadcast arrives. onResume compares the two to tell whether WeChat returned with a result.
     */
    private Boolean isCallBack=false;
    private Boolean isWXPay=false;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		initNav("确认支付", 0, 0);
		// Read before initViews and initDatas, because both branch on it.
		payAction = getIntent().getIntExtra(KEY_PAY_ACTION, 1);
		initViews();
		initDatas();
		// Registered last, so the receiver exists for the whole visible life of the screen.
		// onDestroy unregisters it.
		initRegister();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// msgReceiver is null only if onCreate never reached initRegister.
		if (msgReceiver!=null){
		 LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a return from WeChat with no broadcast received first, the payment is treated as
		// failed: the dialog is closed and a failure toast is shown. If the broadcast did arrive,
		// only isCallBack is cleared. Either way isWXPay is reset, so later resumes, like the
		// first one at start-up, do nothing.
		if(isWXPay)
		{
			if(!isCallBack){
				if(mLoadingDlg.isShowing())
				mLoadingDlg.dismiss();
				Toast.makeText(this , "支付失败！", Toast.LENGTH_LONG).show();
			}else
			isCallBack = false;
			isWXPay = false;
		}
	}
	
	private void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		mLoadingDlg.setCancelable(false);
		nameTxt=(TextView) findViewById(R.id.TextView_name);
		dpriTxt=(TextView) findViewById(R.id.TextView_dpri);
		tpriTxt=(TextView) findViewById(R.id.TextView_tpri);
		numTxt = (TextView) findViewById(R.id.TextView_num);
		zfbImg = (ImageView) findViewById(R.id.ImageView_zfb);
		ylImg = (ImageView) findViewById(R.id.ImageView_yl);
		olImg = (ImageView) findViewById(R.id.ImageView_ol);
		wxImg = (ImageView) findViewById(R.id.ImageView_wx);
		// Pay action 3 shows the code-3 row as selected. initDatas sets type to 3 to match, so
		// submit works without a tap.
		if(payAction==3)
		{
			ylImg.setImageResource(R.drawable.unselect_icon);
			zfbImg.setImageResource(R.drawable.unselect_icon);
			olImg.setImageResource(R.drawable.select_icon);
			wxImg.setImageResource(R.drawable.unselect_icon);
		}
		View containerRecInfo = findViewById(R.id.contanier_recInfo);
		// The receiver views are looked up only for PAY_ACTION_TG and stay null otherwise, so
		// initDatas must guard with the same condition before filling them.
		if (payAction == SubmitOrderActivity.PAY_ACTION_TG) {
			recTxt = (TextView) findViewById(R.id.TextView_rec);
			phoneTxt = (TextView) findViewById(R.id.TextView_phone);
			addrTxt = (TextView) findViewById(R.id.TextView_addr);
			containerRecInfo.setVisibility(View.VISIBLE);
		} else {
			containerRecInfo.setVisibility(View.GONE);
		}
		// Each channel button marks its own icon and clears the other three, then stores its code:
		// 1 here, 2 for Btn_yl, 3 for Btn_ol and 5 for Btn_wx. The code is later sent to the
		// server as "type".
		findViewById(R.id.Btn_zfb).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zfbImg.setImageResource(R.drawable.select_icon);
				ylImg.setImageResource(R.drawable.unselect_icon);
				olImg.setImageResource(R.drawable.unselect_icon);
				wxImg.setImageResource(R.drawable.unselect_icon);
				type = 1;
			}
		});
		
		findViewById(R.id.Btn_yl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ylImg.setImageResource(R.drawable.select_icon);
				zfbImg.setImageResource(R.drawable.unselect_icon);
				olImg.setImageResource(R.drawable.unselect_icon);
				wxImg.setImageResource(R.drawable.unselect_icon);
				type = 2;
			}
		});
		findViewById(R.id.Btn_ol).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ylImg.setImageResource(R.drawable.unselect_icon);
				zfbImg.setImageResource(R.drawable.unselect_icon);
				olImg.setImageResource(R.drawable.select_icon);
				wxImg.setImageResource(R.drawable.unselect_icon);
				type = 3;
			}
		});
		findViewById(R.id.Btn_wx).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ylImg.setImageResource(R.drawable.unselect_icon);
				zfbImg.setImageResource(R.drawable.unselect_icon);
				olImg.setImageResource(R.drawable.unselect_icon);
				wxImg.setImageResource(R.drawable.select_icon);
				type = 5;
			}
		});
		
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PaySelectTip(type);
			}
		});
	}
	
	/**
	 * With type 0 it shows a centred prompt. Otherwise it shows the loading dialog and submits the
	 * order id read by initDatas. Code 3 skips the dialog because it launches no payment SDK.
	 */
	public void PaySelectTip(int type){
		if(type==0){
			if (sample != null)
				sample.cancel();
			sample = Toast.makeText(SubmitOrderActivity.this, "请选择支付方式", Toast.LENGTH_LONG);
			sample.setGravity(Gravity.CENTER, 0, 0);
			sample.show();
		}else{
			if(type!=3){
			mLoadingDlg.setMessage("支付中...");
			mLoadingDlg.show();
			}
			submitOrder(type, orderId);
		}
	}

	private void initDatas() {
		uid = SharedPreferencesUtil.read(this, "UID");
		// Missing extras fall back to 0 for prices and the order id, and to 1 for the quantity.
		dpri = getIntent().getFloatExtra(KEY_DPRI, 0);
		dpriTxt.setText("￥" + dpri);
		ti=getIntent().getStringExtra(KEY_NAME);
		nameTxt.setText(ti);
		num=getIntent().getIntExtra(KEY_NUM, 1);
		numTxt.setText("x"+num);
		zpri = getIntent().getFloatExtra(KEY_ZPRI, 0);
		tpriTxt.setText("￥" + zpri);
		orderId=getIntent().getIntExtra(KEY_ORDER_ID, 0);
		if(payAction==3){
			type=3;
		}
		if (payAction == SubmitOrderActivity.PAY_ACTION_TG) {
			String recPeople = getIntent().getStringExtra(KEY_REC_PEOPLE);
			recTxt.setText(recPeople);
			String recPhone = getIntent().getStringExtra(KEY_REC_PHONE);
			phoneTxt.setText(recPhone);
			String addr = getIntent().getStringExtra(KEY_REC_ADDR);
			addrTxt.setText(addr);
		}
	}

	/**
	 * Sends the app code, channel, order id, user id and total, all as strings. A reply code of
	 * 100 means the server accepted the order, and "data" then holds the object for that channel.
	 */
	private void submitOrder(final int type, final int id) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("type", String.valueOf(type));
		params.put("id", String.valueOf(id));
		params.put("uid", uid);
		params.put("moy", String.valueOf(zpri));

		AsyncHttpClient client = new AsyncHttpClient();
		// The callback is built without the dialog, so every branch below closes it itself once no
		// SDK screen is pending.
		client.get("https://api.example/shop/reqData?action=payOrd", params, new DefaultAsyncCallback(this) {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					int code=json.getInt("code");
					if(code==100){
						JSONObject data=json.getJSONObject("data");
						if(type!=3){
							if (type == 1) {
								if (data.has("alipayObj")) {
									JSONObject alipayObj = data.getJSONObject("alipayObj");
									String pid = alipayObj.getString("partner");
									String notifyUrl = alipayObj.getString("notify_url");
									float tfee = Float.parseFloat(alipayObj.getString("total_fee"));
									String tradeId = alipayObj.getString("out_trade_no");
									String ti = alipayObj.getString("subject");
									String des = alipayObj.getString("body");
									String codeprivate = alipayObj.getString("rsa_private");
									String acount = alipayObj.getString("seller_id");
									// The show URL is passed as null. The dialog stays open until
									// the Alipay result reaches mHandler and payOrderCallback
									// closes it.
									startZfbClient(pid, notifyUrl, tfee, tradeId, ti, des, null, codeprivate, acount);
								}
							}else if(type==2){
								if (data.has("unionpayObj")) {
									JSONObject unObj = data.getJSONObject("unionpayObj");
									String tn = unObj.getString("tn");
									unObj.getString("txnTime");
							        // UnionPay reports back through onActivityResult, so the
							        // dialog is closed as soon as its screen is launched.
							        UPPayAssistEx.startPayByJAR(SubmitOrderActivity.this, PayActivity.class,
											null, null, tn, mMode);
							        mLoadingDlg.dismiss();
								}
							}else if(type==5){
								if (data.has("weixinObj")) {
									JSONObject wxObj = data.getJSONObject("weixinObj");
									String partner = wxObj.getString("partnerid");
									String prepayId = wxObj.getString("prepayid");
									String nonceStr = wxObj.getString("noncestr");
									String timeStamp = wxObj.getString("timestamp");
									String packageValue = wxObj.getString("package");
									String sign = wxObj.getString("sign");
									// Set before launching so that the onResume after WeChat
									// returns knows to check isCallBack. The dialog stays open
									// until the broadcast or that onResume closes it.
									isWXPay = true;
									startWXPay(partner, prepayId, nonceStr, timeStamp, packageValue, sign);
									}
								}
							// Closes the dialog when the expected channel object is missing,
							// because then no SDK was started. For example, type 5 checks
							// "weixinObj"; if it is absent, the dialog is closed. The server's msg
							// is shown in every case.
							if (!data.has(type == 1 ? "alipayObj" : type == 2 ? "unionpayObj" : "weixinObj")) {
								mLoadingDlg.dismiss();
							}
							Toast.makeText(SubmitOrderActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
						}else
						{
							// Code 3 needs no SDK step, so it opens the order list, clearing
							// screens above it, and finishes.
							Intent intent = AppIntent.getMyOrderActivity(SubmitOrderActivity.this);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} else {
						// Any code other than 100 ends the attempt: the dialog is closed and the
						// server's message is shown.
						mLoadingDlg.dismiss();
						Toast.makeText(SubmitOrderActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing key or a wrongly typed value in the reply lands here, and the user
					// sees the generic failure text.
					e.printStackTrace();
					mLoadingDlg.dismiss();
					Toast.makeText(SubmitOrderActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(int code, String content) {
				super.onFail(code, content);
				mLoadingDlg.dismiss();
			}
		});
	}
	
	private void startYlClient(String tn) {
		String[] strs = tn.split("@@");
		int ret = UPPayAssistEx.startPay(this, null, null, strs[0], strs[1]);
        // -1: the UnionPay plugin is not installed
        if (ret == -1) {
           UPPayAssistEx.installUPPayPlugin(this);
        }
	}
	
	/**
	 * Checks that WeChat is installed and supports the payment API, and closes the dialog with a
	 * centred toast if either check fails. The same app id string is used to create the API,
	 * register it and fill the request.
	 */
	private void startWXPay(String partner, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {

		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
		if (!wxApi.isWXAppInstalled()) {
			Toast toast = Toast.makeText(this, "没有安装微信", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mLoadingDlg.dismiss();
		} else if (!wxApi.isWXAppSupportAPI()) {
			Toast toast = Toast.makeText(this, "当前版本不支持支付功能", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mLoadingDlg.dismiss();
		} else {
			// All fields except appId come signed from the server's weixinObj. The outcome later
			// arrives as a KEY_LOCATION broadcast.
			PayReq req = new PayReq();
			req.appId ="YOUR_WX_APP_ID";
			req.partnerId = partner;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.sign = sign;
			wxApi.sendReq(req);
		}
	}

	
	/**
	 * Reports a payment outcome to the server. Callers pass stat 1 for success and 0 for failure.
	 * With code 100 and stat 1 it opens the order list with KEY_WHERE set to 1 and finishes; with
	 * stat 0 the screen stays. Any other code shows the server's message. The dialog is handed to
	 * DefaultAsyncCallback and is also closed here if it is still showing.
	 */
	public void payOrderCallback(final int id,final int stat,float zpri){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("id", String.valueOf(id));
		params.put("uid", uid);
		params.put("stat", String.valueOf(stat));
		params.put("zpri", String.valueOf(zpri));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/shop/reqData?action=payOrdCallback", params, new DefaultAsyncCallback(
				this, mLoadingDlg) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					int code=json.getInt("code");
					if(code==100){
						if(stat==1){
						Intent intent = AppIntent
								.getMyOrderActivity(SubmitOrderActivity.this);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("KEY_WHERE", 1);
						startActivity(intent);
						finish();
					}
					}else{
						Toast.makeText(SubmitOrderActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					if(mLoadingDlg.isShowing())
					mLoadingDlg.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int code, String content) {
				super.onFail(code, content);
				mLoadingDlg.dismiss();
			}
		});
		
	}
	
	/**
	 * Builds the order string through ZfbPayUtil, then runs PayTask.pay on a new thread because
	 * that call blocks until Alipay returns. The raw result is posted to mHandler with what set to
	 * RQF_PAY, so it is handled on the main thread.
	 */
	private void startZfbClient(String pid, String notifyUrl, float tpri, String orderNo, String proName, String con, String showUrl, String sign, String account) {
		final String orderInfo = ZfbPayUtil.getOrderInfo(pid, notifyUrl, tpri, orderNo, proName, con, showUrl, sign, account);
		Thread thread = new Thread() {
			public void run() {
				PayTask alipay = new PayTask(SubmitOrderActivity.this);
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
    
	private final int RQF_PAY =1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
				Result resultObj = new Result((String) msg.obj);
				resultObj.parseResult();
				if ("9000".equals(resultObj.resultCode)) {
					payOrderCallback(orderId, 1, zpri);
				} else {
					payOrderCallback(orderId, 0, zpri);
				}
				Toast.makeText(SubmitOrderActivity.this, resultObj.resultStatus, Toast.LENGTH_SHORT).show();
			}
			
		

	};

	public Handler pHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

 
	/**
	 * Handles the UnionPay result from the "pay_result" extra and ignores a null Intent. Only
	 * "success" is reported to the server. "fail" and "cancel" just show a toast, and any other
	 * value shows an empty one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		String msg = "";
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			payOrderCallback(orderId, 1, zpri);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}
	
	private MsgReceiver msgReceiver;

	/**
	 * 动态注册接收广播
	 */

	private void initRegister() {

		msgReceiver = new MsgReceiver();

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(KEY_LOCATION);

		LocalBroadcastManager.getInstance(this).registerReceiver(msgReceiver, intentFilter);
		// Sets the app-wide static AppConfig.KEY_ACTION_FROM to 1. Because it is shared, any other
		// screen that writes it later overrides this value.
		AppConfig.KEY_ACTION_FROM=1;
	}

	/**
	 * 动态注册广播的实现类
	 */

	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Sets isCallBack so that the onResume after WeChat returns does not report a failure.
			// A result of 0 is sent as success, and payOrderCallback then closes the dialog. -2
			// and -1 get cancel and failure messages. Any other non-zero value closes the dialog
			// and shows an empty message. The raw number is always shown and logged first.
			if (intent != null&&KEY_LOCATION.equals(intent.getAction())) {
				int result = intent.getIntExtra(SubmitOrderActivity.KEY_RESULT, 0);
				Toast.makeText(SubmitOrderActivity.this, String.valueOf(result), Toast.LENGTH_SHORT).show();
				Log.v("onReceive", "The Result is "+result);
				isCallBack = true;
				if (result == 0) {
					payOrderCallback(orderId, 1, zpri);
				}else{
					String Msg = "";
					if (result == -2) {
						Msg = "用户取消了支付";
					} else if (result == -1) {
						Msg = "支付失败！";
					}
					mLoadingDlg.dismiss();
					Log.v("onReceive2222", "The Result is "+result);
					Toast.makeText(SubmitOrderActivity.this, Msg,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
		

	}
}
