/*
 * Shows a job-seeking post and lets its owner manage it. After the base class loads the post,
 * loadProCallback fills the title and phone and picks a bottom bar from userStatus. A status of 2
 * shows the call bar; any other status shows the edit bar with edit, delete, pin-to-top and urgent
 * buttons. Promotion runs loadDeduc, then doDedusRes, which fills mTopDialog, and then
 * deducBalance once an option is bought; a successful purchase ends in mAlertDialog, whose button
 * closes the screen. Deletion runs submitDel's confirm dialog, then delInfo, which closes the
 * screen when the server returns code 100.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2Recruit2DetailAdapter;
import com.ellaza.zzzj.app.bean.DeducBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.dialog.TopDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pro2Recruit2DetailActivity extends ProDetailBaseActivity{

	private TextView titleTxt;
	private TextView phoneTxt;
	private ConfirmDialog mConfirmDialog;
	private TopDialog mTopDialog;
	private AlertDialog mAlertDialog;
	/**
	 * Replaced on each successful listDeduc response and read only by doDedusRes.
	 */
	private List<DeducBean> deducs;
	
	private View contanierCall,contanierEdit;
	/**
	 * Separate from mConfirmDialog: this one confirms deletion, while mConfirmDialog confirms
	 * calls. It is built on first use in submitDel.
	 */
	private ConfirmDialog confirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_pro_recruit2_detail);
	}

	@Override
	protected void initNavView() {
		super.initNavView();
		findViewById(R.id.Btn_call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (proDetailData != null)
					showIsCallDlg(proDetailData.getTele());
			}
		});
	}

	
	
	@Override
	protected void initAdapter() {
		super.initAdapter();
		mAdapter = new Pro2Recruit2DetailAdapter(this, commentData);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleTxt = ((TextView) findViewById(R.id.TextView_title));
		phoneTxt = ((TextView) findViewById(R.id.TextView_phone));
		mConfirmDialog = new ConfirmDialog(this);
		mConfirmDialog.setBtns("拨打", "取消");
		
		contanierCall = findViewById(R.id.contanier_call);
		contanierEdit = findViewById(R.id.contanier_edit);
		// Both bars stay hidden until loadProCallback knows the user status, so neither flashes
		// before the data arrives.
		contanierCall.setVisibility(View.GONE);
		contanierEdit.setVisibility(View.GONE);
		
		findViewById(R.id.Btn_bottom_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getEditJobActivity(Pro2Recruit2DetailActivity.this);
				intent.putExtra("KEY_NAV_TITLE", "修改求职信息");
				// The edit screen gets this post's id as KEY_ID and 1 as KEY_ACTION.
				intent.putExtra("KEY_ID", proId);
				intent.putExtra("KEY_ACTION", 1);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.Btn_bottom_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitDel();
			}
		});
		findViewById(R.id.Btn_bottom_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDeduc("1");
			}
		});
		findViewById(R.id.Btn_bottom_must).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDeduc("2");
			}
		});
		mTopDialog= new TopDialog(this);
		mTopDialog.setOnSubmitClickListener(new TopDialog.OnSubmitClickListener() {
			@Override
			public void onBuy(DeducBean.DeducDayBean data) {
				mTopDialog.dismiss();
				// Charges for the chosen duration: the post id is sent as inid and the chosen day
				// option's id as id.
				deducBalance(proId, data.getId());
			}
		});
		
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns("确定");
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the alert shown after a successful deduction uses this dialog, so
				// confirming it closes the detail screen.
				finish();
			}
		});
		
		
	}

	@Override
	protected void loadProCallback(ProductDetailBean p) {
		super.loadProCallback(p);
		titleTxt.setText(p.getTi());
		phoneTxt.setText(p.getTele());
		if (p != null) {
			titleTxt.setText(p.getTi());
			phoneTxt.setText(p.getTele());
			
			// Status 2 gets the call bar; every other status gets the owner's edit bar.
			if(p.getUserStatus()==2){
				contanierCall.setVisibility(View.VISIBLE);
				contanierEdit.setVisibility(View.GONE);
			}else{
				contanierCall.setVisibility(View.GONE);
				contanierEdit.setVisibility(View.VISIBLE);
			}
			
		}
	}

	
	
	protected void showIsCallDlg(final String tel) {
		mConfirmDialog.setMsg("是否拨打电话：" + tel + "？");
		mConfirmDialog.show();
		mConfirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				startActivity(AppIntent.toTel(tel));
			}
		});
	}
	
	/**
	 * Sends acode, uid, the post id and the option id. Code 100 shows the server message in
	 * mAlertDialog, and closing that alert finishes the activity; any other code shows the message
	 * as a toast. A malformed response is only logged.
	 */
	private void deducBalance(int inid,int id){
		loadingDlg.setMessage("处理中...");
		loadingDlg.show();
		RequestParams params = new RequestParams();
    	params.put("acode", MyApp.acode);
    	params.put("uid", MyApp.uid);
    	params.put("inid", String.valueOf(inid));
    	params.put("id", String.valueOf(id));
		new AsyncHttpClient().get("https://api.example/app/reqData?action=deducBalance", params,
				new DefaultAsyncCallback(this, loadingDlg) {
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							if(response.getInt("code") == 100){
								mAlertDialog.setMsg(response.getString("msg"));
								mAlertDialog.show();
							}else{
								Toast.makeText(Pro2Recruit2DetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}
	
	/**
	 * color is carried through the request to doDedusRes unchanged. A response code other than 100
	 * leaves deducs as it was and shows nothing.
	 */
	private void loadDeduc(final String color){
		loadingDlg.setMessage("加载中...");
		loadingDlg.show();
		RequestParams params = new RequestParams();
    	params.put("acode", MyApp.acode);
    	params.put("uid", MyApp.uid);
		new AsyncHttpClient().get("https://api.example/app/reqData?action=listDeduc", params,
				new DefaultAsyncCallback(this, loadingDlg) {
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							if (response.getInt("code") == 100) {
								String data = response.getJSONObject("data").getString("item");
								Type typeOfT = new TypeToken<List<DeducBean>>(){}.getType();
								// The "item" field holds a JSON array string that Gson turns into
								// the DeducBean list.
								deducs = new Gson().fromJson(data, typeOfT);
								doDedusRes(color);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
		
	}
	
	/**
	 * Uses the first entry whose color equals the requested one, then stops. The two branches
	 * differ only in the state label and its background color, and if no entry matches, no dialog
	 * appears.
	 */
	private void doDedusRes(String color){
		
		for(DeducBean d : deducs){
			// "1" is the pinned-to-top option, "2" the urgent one
			if(d.getColor().equals(color) && "1".equals(color)){
				List<DeducBean.DeducDayBean> temp = d.getItemDays();
				mTopDialog.setData(temp);
				mTopDialog.setCon(d.getCon());
				mTopDialog.setState("置顶");
				int radius = ScreenUtil.getPixel(this, 5);
				Drawable drawable = DrawableUtil.createShape(0, null, "#F9A655", radius);
				mTopDialog.setStateBg(drawable);
				mTopDialog.show();
				break;
			}else if(d.getColor().equals(color)){
				List<DeducBean.DeducDayBean> temp = d.getItemDays();
				mTopDialog.setData(temp);
				mTopDialog.setCon(d.getCon());
				mTopDialog.setState("十万火急");
				int radius = ScreenUtil.getPixel(this, 5);
				Drawable drawable = DrawableUtil.createShape(0, null, "#d71217", radius);
				mTopDialog.setStateBg(drawable);
				mTopDialog.show();
				break;
				
			}
		}
		
	}
	
	
/**
 * Deletes the post by id. Code 100 finishes the screen, and the server message is shown as a toast
 * whatever the code.
 */
private void delInfo(int id){
	loadingDlg.setMessage("删除中...");
	loadingDlg.show();
	RequestParams params = new RequestParams();
	params.put("acode", MyApp.acode);
	params.put("uid", MyApp.uid);
	params.put("id", String.valueOf(id));
	new AsyncHttpClient().get("https://api.example/app/reqData?action=delMyRelease", params,
			new DefaultAsyncCallback(this, loadingDlg) {
				public void onSuccess(String s) {
					super.onSuccess(s);
					try {
						JSONObject response = new JSONObject(s);
						if(response.getInt("code") == 100) finish();
						Toast.makeText(Pro2Recruit2DetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
			});
	
}
	
	
	/**
	 * The dialog is built once and reused. Its listener reads proDetailData when the user
	 * confirms, so it uses the loaded post's id at that moment.
	 */
	private void submitDel() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.setTitle(R.string.tip);
			confirmDialog.setMsg("确定要删除吗？");
			confirmDialog.setBtns("确定", "取消");
			confirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delInfo(proDetailData.getId());
					confirmDialog.dismiss();		
				}
			});
		}
		confirmDialog.show();
		
	}

	
	
}
