/*
 * Collects a job posting and publishes it. The company name, address and description arrive as
 * launch extras. The address is geocoded in the background into longAlt. Salary, category,
 * seniority and requirements are picked in child activities, and each result fills its matching
 * row. The publish button checks the fields in a fixed order, and when all are filled it sends one
 * request with the company values, form fields, subcategory id and coordinates. A reply code of
 * 100 opens the success screen and finishes this activity.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRecruitActivity extends BaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener {
	
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_CATE_ID   = "KEY_CATE_ID";
	public static final String KEY_CMP_NAME  = "KEY_CMP_NAME";
	public static final String KEY_CMP_ADDR  = "KEY_CMP_ADDR";
	public static final String KEY_CMP_CONT  = "KEY_CMP_CONT";
	
	private int cateId;
	/**
	 * Stays 0 until a subcategory comes back under request code 2. The publish check rejects any
	 * value below 1.
	 */
	private int subcateId;
	/**
	 * Only onGetGeoCodeResult writes longAlt, as "longitude,latitude". cmpName, cmpAddr and cmpCon
	 * come from the launch intent and are sent unchanged.
	 */
	private String cmpName,cmpAddr,cmpCon,longAlt;
	private GeoCoder mSearch;
	private LoadingDialog mDialog;
	private AlertDialog   mAlertDialog;
	
	private TextView cmpNameTxt,salyTxt,cateTxt,senyTxt,reqTxt;
	private EditText nameEt,teleEt,addrEt,positEt;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recruit);
		
		// The geocoder is created and this activity is registered as its listener before initDatas
		// runs, because initDatas issues the first geocode request.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		initNav("发布信息",0,0);
		
		initViews();
		initDatas();
	}

	private void initViews(){
		mDialog = new LoadingDialog(this);
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		// This alert only reports validation failures, so its button just closes it.
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		
		
		cmpNameTxt = (TextView) findViewById(R.id.TextView_compName);
		positEt    = (EditText) findViewById(R.id.EditText_posit);
		salyTxt    = (TextView) findViewById(R.id.TextView_saly);
		cateTxt    = (TextView) findViewById(R.id.TextView_cate);
		addrEt     = (EditText) findViewById(R.id.EditText_addr);
		senyTxt    = (TextView) findViewById(R.id.TextView_seny);
		reqTxt     = (TextView) findViewById(R.id.TextView_req);
		nameEt     = (EditText) findViewById(R.id.EditText_name);
		teleEt     = (EditText) findViewById(R.id.EditText_tele);
		
		findViewById(R.id.Btn_pub).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String posit = positEt.getText().toString(); 
				String saly  = salyTxt.getText().toString();
				String addr  = addrEt.getText().toString();
				String seny  = senyTxt.getText().toString();
				String req   = reqTxt.getText().toString();
				String name  = nameEt.getText().toString();
				String tele  = teleEt.getText().toString();
				
				// Only the first empty field is reported. For example, with both position and
				// salary empty, only the position prompt shows. Category is judged by subcateId,
				// not by the text in cateTxt.
				if(posit.length()==0){
					mAlertDialog.setMsg("请填写职位名称！");
					mAlertDialog.show();
				}else if(saly.length()==0){
					mAlertDialog.setMsg("请选择薪资水平！");
					mAlertDialog.show();
				}else if(addr.length()==0){
					mAlertDialog.setMsg("请填写详细地址！");
					mAlertDialog.show();
				}else if(subcateId<1){
					mAlertDialog.setMsg("请选择分类！");
					mAlertDialog.show();
				}else if(seny.length()==0){
					mAlertDialog.setMsg("请选择工作年限！");
					mAlertDialog.show();
				}else if(req.length()==0){
					mAlertDialog.setMsg("请填写任职要求！");
					mAlertDialog.show();
				}else if(name.length()==0){
					mAlertDialog.setMsg("请填写联系人！");
					mAlertDialog.show();
				}else if(tele.length()==0){
					mAlertDialog.setMsg("请填写联系电话！");
					mAlertDialog.show();
				}else{
					// The company values come from the intent, not the form. The address typed in
					// the form is sent separately as adre.
					pubInfo(cmpName,cmpAddr,cmpCon,
							posit,addr,saly,seny,
							req, name,tele);
				}
			}
		});
		
		findViewById(R.id.Btn_row_saly).setOnClickListener(this);
		findViewById(R.id.Btn_row_req).setOnClickListener(this);
		findViewById(R.id.Btn_row_seny).setOnClickListener(this);
		findViewById(R.id.Btn_row_subcate).setOnClickListener(this);
	}
	
	private void initDatas(){
		// The default is the field's current value, which is still 0 at this point.
		cateId = getIntent().getIntExtra(KEY_CATE_ID, cateId);
		
		cmpName = getIntent().getStringExtra(KEY_CMP_NAME);
		cmpAddr = getIntent().getStringExtra(KEY_CMP_ADDR);
		cmpCon  = getIntent().getStringExtra(KEY_CMP_CONT);
		
		cmpNameTxt.setText(cmpName);
		addrEt.setText(cmpAddr);
		
		// Geocodes the company address. The answer arrives asynchronously in onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption()
	    .city("")
	    .address(cmpAddr));
		
		// Prefills the phone field with the value stored under "UN".
		String phone = SharedPreferencesUtil.read(this, "UN");
		teleEt.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_row_subcate:
			// Each row reuses this activity's own intent, so the launch extras travel with it to
			// the picker. Request codes 0 to 3 tell onActivityResult which row to fill.
			Intent intent = getIntent();
			intent.setClass(this, EditSubCateActivity.class);
			intent.putExtra("KEY_CATE_ID", cateId);
			startActivityForResult(intent, 2);
			break;
			
		case R.id.Btn_row_saly:
			intent = getIntent();
			intent.setClass(this, EditSalyActivity.class);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.Btn_row_seny:
			intent = getIntent();
			intent.setClass(this, EditDateActivity.class);
			startActivityForResult(intent, 3); 
			break;
		case R.id.Btn_row_req:
			intent = getIntent();
			intent.setClass(this, EditRecruitYqActivity.class);
			// Passes the current requirement text so the editor starts from it.
			intent.putExtra("KEY_YQ", reqTxt.getText().toString());
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK leave the rows unchanged. If KEY_SUBCATE_ID is missing, the
		// result is 0, which the publish check then rejects.
		if(requestCode == 0 && resultCode == RESULT_OK){
			salyTxt.setText(data.getStringExtra("KEY_SAL"));
		}else if(requestCode == 1 && resultCode == RESULT_OK){
			reqTxt.setText(data.getStringExtra("KEY_YQ"));
		}else if(requestCode == 2 && resultCode == RESULT_OK){
			cateTxt.setText(data.getStringExtra("KEY_SUBCATE_NAME"));
			subcateId = data.getIntExtra("KEY_SUBCATE_ID",0);
		}else if(requestCode == 3 && resultCode == RESULT_OK){
			senyTxt.setText(data.getStringExtra("KEY_DATE"));
		}
	}
	
	private void pubInfo(String compName,String compAdre,String compCont,
						String posit,String adre,String saly,
						String seny, String con, String name,String tele){
		
		mDialog.setMessage("发布中...");
		// The same loading dialog is handed to DefaultAsyncCallback below.
		mDialog.show();
		
		RequestParams params = new RequestParams();
		params.put("acode",  MyApp.acode);
		params.put("uid",    MyApp.uid);
		params.put("type",   "1");
		params.put("tyid",   subcateId+"");
		params.put("compName",compName);
		params.put("compAdre",compAdre);
		params.put("compCont",compCont);
		
		params.put("posit",posit);
		params.put("adre", adre);
		params.put("saly", saly);
		params.put("seny", seny);
		params.put("con",  con);  //required content
		params.put("name", name);
		params.put("tele", tele);
		// Sends whatever the geocoder last produced, for example "116.40,39.91".
		params.put("longAlt",longAlt);
		
		
		AsyncHttpClientUtil.getInstance(this).get("https://recruit.example/zzzj/reqData?action=addRelease", params, new DefaultAsyncCallback(this,mDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				try {
					JSONObject json = new JSONObject(t);
					// Only code 100 counts as success. Any other code shows the server's msg as a
					// toast and keeps the form open. A body that is not JSON is only logged.
					if(json.getInt("code") == 100){
						Intent intent = AppIntent.getPubSuccessActivity(EditRecruitActivity.this);
						intent.putExtra(PubSuccessActivity.KEY_MSG, json.getString("msg"));
						intent.putExtra(PubSuccessActivity.KEY_NAV_TITLE, "发布信息");
						startActivity(intent);
						
						finish();
					}else{
						Toast.makeText(EditRecruitActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On an error or a missing result, falls back to the coordinates stored under ADDR_LON and
		// ADDR_LAT, joined the same way as a live result.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			longAlt = SharedPreferencesUtil.read(this, "ADDR_LON") + "," + SharedPreferencesUtil.read(this, "ADDR_LAT");
		} else {
			longAlt = result.getLocation().longitude + "," + result.getLocation().latitude;
		}
	}

	/**
	 * Only forward geocoding is requested, so this callback has nothing to do.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}
	
}
