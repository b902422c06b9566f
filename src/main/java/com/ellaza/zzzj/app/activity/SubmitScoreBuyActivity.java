/*
 * Shows an item whose id, title, price and image URL arrive as intent extras, and sends a points
 * purchase request for it. When KEY_PRO_TG_TYPE is 1 (also the value when the extra is absent), a
 * recipient section with name, phone and address fields is shown and prefilled by an asynchronous
 * profile request. For any other value that section is hidden and the purchase is sent without
 * recipient details. onCreate builds the image options and runs initViews before initData, because
 * initData writes into the views and uses those options. Both requests fold the URL's query and
 * their parameters into one string and send only the MyApp.modifyMD5 result of it, under "__".
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitScoreBuyActivity extends BaseActivity {
	
	/**
	 * Intent extra keys that the caller fills in; initData and onCreate read them back.
	 */
	public static final String KEY_PRO_ID = "KEY_PRO_ID";
	public static final String KEY_PRO_IMGURL = "KEY_PRO_IMGURL";
	public static final String KEY_PRO_PRI = "KEY_PRO_PRI";
	public static final String KEY_PRO_TI = "KEY_PRO_TI";
	public static final String KEY_PRO_TG_TYPE = "KEY_PRO_TG_TYPE";
	private EditText recEt,phoneEt,addrEt;
	private ImageView img;
	private TextView scoreTxt,allScoreTxt,tiTxt;
	private String ti,pri,imgUrl;
	private int proId;
	private DisplayImageOptions options;
	private LoadingDialog mDialog;
	private AlertDialog mAlertDialog;
	/**
	 * A value of 1 means recipient details are required; every other value skips them in both the
	 * layout and the submit handler.
	 */
	private int tgState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_score_buy);
		tgState = getIntent().getIntExtra(KEY_PRO_TG_TYPE, 1);
		// A placeholder is shown while loading, the bitmap is cached in memory and on disk, and it
		// fades in over 300 ms.
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.ic_launcher_loding) // resource or drawable  
		
		.imageScaleType(ImageScaleType.EXACTLY)    
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.cacheInMemory(true)  
		.cacheOnDisk(true)  
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();  
		initNav("积分兑购", 0, 0);
		initViews();
		initData();
	}
	
	private void initViews() {
		mDialog = new LoadingDialog(this);
		mDialog.setMessage("加载中...");
		View containerRec = findViewById(R.id.contanier_rec);
		// The three EditText fields are bound only in this branch, and the submit handler reads
		// them only when tgState is 1.
		if(tgState == 1){
			recEt = (EditText) findViewById(R.id.Et_rec);
			phoneEt = (EditText) findViewById(R.id.Et_phone);
			addrEt = (EditText) findViewById(R.id.Et_addr);
			containerRec.setVisibility(View.VISIBLE);
			// Runs asynchronously, so the fields are filled only later, and only if the reply
			// carries code 100.
			loadProfile();
			
		}else{
			containerRec.setVisibility(View.GONE);
		}
		img = (ImageView)findViewById(R.id.Img_pro);
		scoreTxt = (TextView)findViewById(R.id.TextView_score);
		allScoreTxt = (TextView)findViewById(R.id.TextView_total_score);
		tiTxt = (TextView)findViewById(R.id.TextView_ti);
		findViewById(R.id.Btn_del_rec).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recEt.setText(null);
			}
		});
		findViewById(R.id.Btn_del_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneEt.setText(null);
			}
		});
		findViewById(R.id.Btn_del_addr).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addrEt.setText(null);
			}
		});
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tgState == 1){
					String per = recEt.getText().toString();
					String tel = phoneEt.getText().toString();
					String adre = addrEt.getText().toString();
					// Checks run in order and stop at the first failure; the phone must be 11
					// digits starting with 1, so "13800000000" passes while "1380000000" (10
					// digits) and "23800000000" fail.
					if(per.length() == 0){
						// mAlertDialog is created at the end of initViews, so it exists by the
						// time any click can reach this line.
						mAlertDialog.setMsg("请填写收件人！");
						mAlertDialog.show();
					}else if(!tel.matches("[1][0-9]{10}")){
						mAlertDialog.setMsg("请填写正确的手机号码！");
						mAlertDialog.show();
					}else if(adre.length() == 0){
						mAlertDialog.setMsg("请填写收货地址！");
						mAlertDialog.show();
					}else{
						submitBuy(String.valueOf(proId),per,tel,adre);
					}
				}else{
					submitBuy(String.valueOf(proId),null,null,null);
				}
			}
		});
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}
	
	private void initData() {
		// Defaults to 0 when the extra is missing; the value is sent as a string in submitBuy.
		proId = getIntent().getIntExtra(KEY_PRO_ID, 0);
		ti = getIntent().getStringExtra(KEY_PRO_TI);
		pri = getIntent().getStringExtra(KEY_PRO_PRI);
		imgUrl = getIntent().getStringExtra(KEY_PRO_IMGURL);
		scoreTxt.setText(pri+"积分");
		allScoreTxt.setText(pri+"积分");
		if(!imgUrl.contains("https://api.example/app")){
			imgUrl = "https://api.example/app" + imgUrl;
		}
		ImageLoader.getInstance().displayImage(imgUrl, img,options);
		tiTxt.setText(ti);
	}
	
	
	private void loadProfile(){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String apiUrl = "https://api.example/app/ndbGetData?action=uPoints";
		String[] aa = apiUrl.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		String s = paras+"&"+params.toString();
		// params is replaced, so the GET carries only "__"; acode and uid reach the server only
		// through the string hashed into it.
		params = new RequestParams();
		params.put("__", MyApp.modifyMD5(s));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(preLink, params, new DefaultAsyncCallback(this){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// Any parse failure or missing key is swallowed, and the fields keep whatever
					// they held.
					if(json.getInt("code") == 100){
						if(tgState == 1){
							recEt.setText(json.getString("name"));
							phoneEt.setText(json.getString("telephone"));
							addrEt.setText(json.getString("address"));
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}
	
	/**
	 * The loading dialog shown here is handed to DefaultAsyncCallback along with the request.
	 */
	private void submitBuy(String id,String per,String tel,String adre){
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		String encodedPer = null;
		String encodedAdre = null;
		// per and adre are percent-encoded before they go into params, so the hashed string holds
		// them in encoded form; with null inputs encode throws, the exception is caught here, and
		// both stay null.
		try {
			encodedPer = URLEncoder.encode(per,"utf-8");
			encodedAdre = URLEncoder.encode(adre, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("per", encodedPer);
		params.put("adre", encodedAdre);
		params.put("tel", tel);
		String apiUrl = "https://api.example/app/setData?action=gxSe";
		String[] aa = apiUrl.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		String s = paras+"&"+params.toString();
		params = new RequestParams();
		params.put("__", MyApp.modifyMD5(s));
		AsyncHttpClientUtil.getInstance(this).get(this,preLink, params, new DefaultAsyncCallback(this,mDialog){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					// The server's msg is toasted whatever the code; only code 100 opens the
					// screen built by AppIntent.getMyBuyActivity, and this activity stays open
					// beneath it.
					Toast.makeText(SubmitScoreBuyActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if(code == 100){
						Intent intent = AppIntent.getMyBuyActivity(SubmitScoreBuyActivity.this);
						SubmitScoreBuyActivity.this.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
