/*
 * Lets the user enter a company's name, address and description, prefilled from the server, and
 * saves them before moving on to the job form. onCreate builds the views and then requests the
 * stored company data. Any fields present in that reply overwrite the text boxes. Saving sends the
 * three values, and the reply message is shown in an alert. On success, the alert's button
 * forwards the values to EditRecruitActivity and closes this screen.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRecruitCompanyActivity extends BaseActivity {
	private LoadingDialog mDialog;
	private AlertDialog   mAlertDialog;
	private EditText nameEt,addrEt,introEt;
	private String longAlt;
	
	private GeoCoder mSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_recruit_company);
		initNav("填写企业资料", 0, 0);
		
		
		initViews();
		loadCompInfo();
	}

	private void initViews(){
		mDialog = new LoadingDialog(this);
		
		nameEt  = (EditText) findViewById(R.id.EditText_name);
		addrEt  = (EditText) findViewById(R.id.EditText_addr);
		introEt = (EditText) findViewById(R.id.EditText_intro);
		findViewById(R.id.Btn_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String name = nameEt.getText().toString();
				final String addr = addrEt.getText().toString();
				final String con  = introEt.getText().toString();
				
				// Fields are sent exactly as typed; nothing here checks for empty input.
				saveCompInfo(name,addr,con);
			}
		});
		
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
	}
	
	private void saveCompInfo(final String name,final String addr,final String con){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid",   MyApp.uid);
		params.put("compName", name);
		params.put("compAdre", addr);
		params.put("compCont", con);
		
		// The loading dialog goes to DefaultAsyncCallback. The alert is configured separately for
		// each reply below.
		AsyncHttpClientUtil.getInstance(this).get("https://recruit.example/zzzj/reqData?action=addComp", params, new DefaultAsyncCallback(this,mDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				try {
					JSONObject json = new JSONObject(t);
					if(json.getInt("code") == 100){
						// The alert's button listener is replaced on every reply, so it always
						// matches the latest result.
						mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mAlertDialog.dismiss();
								
								// Reusing this activity's intent carries its own launch extras
								// forward along with the three company values.
								Intent intent = getIntent();
								intent.setClass(EditRecruitCompanyActivity.this, EditRecruitActivity.class);
								intent.putExtra(EditRecruitActivity.KEY_CMP_NAME, name);
								intent.putExtra(EditRecruitActivity.KEY_CMP_ADDR, addr);
								intent.putExtra(EditRecruitActivity.KEY_CMP_CONT, con);
								startActivity(intent); 
								// Finishing here means going back from the job form skips this
								// screen.
								finish();
							}
						});
					}else{
						mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mAlertDialog.dismiss();
							}
						});
					}
					
					mAlertDialog.setMsg(json.getString("msg"));
					mAlertDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	private void loadCompInfo(){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid",   MyApp.uid);
		
		String preLink = "https://recruit.example/zzzj/getData?action=urbal";
		// Splitting at "?" puts the base address in aa[0] and "action=urbal" in aa[1]. The acode
		// and uid pairs are then appended after "&", so paras reads "action=urbal&" followed by
		// the encoded pairs.
		String[] aa = preLink.split("\\?");
		preLink = aa[0];
		String paras = aa[1];
		
		paras = paras + "&" + params.toString();
		
		// the query is sent only as a signed "__" parameter
		params = new RequestParams();
		params.put("__", MyApp.modifyMD5(paras));
		
		AsyncHttpClientUtil.getInstance(this).get(preLink, params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// Each field is filled only on code 100 and only if its key is present, so
					// absent keys leave the boxes as they are.
					if(json.getInt("code") == 100){
						if(json.has("compName")){
							String compName = json.getString("compName");
							nameEt.setText(compName);
						}
						if(json.has("compAdre")){
							String compAdre = json.getString("compAdre");
							addrEt.setText(compAdre);
						}
						if(json.has("compCont")){
							String compCont = json.getString("compCont");
							introEt.setText(compCont);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
