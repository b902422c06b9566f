/*
 * Loads an existing job posting by id, fills the edit form with it, lets the user change fields
 * through picker screens, validates the form and sends the whole record back to the server.
 * onCreate runs initViews before initDatas, so the form widgets exist before loadInfo's callback
 * fills them. The picker rows start child screens with request codes 0 to 3, and onActivityResult
 * writes each returned value into the matching field. The fields subcateId, cateId and id are
 * shared between the load callback, the pickers and updateInfo.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.RecruitPubBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招工信息修改界面
 *
 */
public class EditRecruitForUpdateActivity extends BaseActivity implements OnClickListener {
	/**
	 * Extra keys for the launching intent; initDatas reads KEY_CATE_ID and KEY_ID.
	 */
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	public static final String KEY_ID = "KEY_ID";
	
	/**
	 * Shown while the load and update requests run, and handed to each request's callback.
	 */
	private LoadingDialog mDialog;	//加载框
	/**
	 * One alert reused for every validation message; its single button only dismisses it.
	 */
	private AlertDialog mAlertDialog;	//警告框
	
	private EditText cmpNameEt;	//公司名称
	private EditText cmpAddrEt;	//公司地址
	private EditText cmpInfoEt;	//公司简介
	private EditText positEt;	//职位
	private TextView salyTxt;	//薪资
	private TextView cateTxt;	//分类名称
	private TextView senyTxt;	//所需工作年限
	private TextView reqTxt; //要求
	private EditText nameEt; //联系人
	private EditText teleEt; //联系电话
	
	/**
	 * Both start at 0. loadInfo replaces them with the record's tyid and spid, and the category
	 * picker replaces subcateId again. A subcateId below 1 blocks submission.
	 */
	private int cateId;	//分类id
	private int subcateId;	//子分类id
	
	/**
	 * Record id from KEY_ID, 0 if the extra is absent. The same value is used for both the load
	 * and the update request.
	 */
	private int id;	//招工信息的id
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recruit_for_update);
		initNav("修改招工信息",0,0);
		initViews();
		initDatas();
	}

	private void initViews(){
		mDialog = new LoadingDialog(this);
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new OnClickListener() {
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		
		cmpNameEt = (EditText)findViewById(R.id.EditText_cmp_name);
		cmpAddrEt = (EditText)findViewById(R.id.EditText_cmp_addr);
		cmpInfoEt = (EditText)findViewById(R.id.EditText_cmp_info);
		positEt = (EditText)findViewById(R.id.EditText_posit);
		salyTxt = (TextView)findViewById(R.id.TextView_saly);
		cateTxt = (TextView)findViewById(R.id.TextView_cate);
		senyTxt = (TextView)findViewById(R.id.TextView_seny);
		reqTxt = (TextView)findViewById(R.id.TextView_req);
		nameEt = (EditText)findViewById(R.id.EditText_name);
		teleEt = (EditText)findViewById(R.id.EditText_tele);
		
		// Checks run in a fixed order and stop at the first empty field, showing only that field's
		// message. For example, with the company name filled but the address empty, only the
		// address prompt appears and no request is sent. updateInfo runs only when all ten checks
		// pass.
		findViewById(R.id.Btn_pub).setOnClickListener(new OnClickListener() {	//发布
			public void onClick(View v) {
				String cmpName = cmpNameEt.getText().toString();
				String cmpAddr = cmpAddrEt.getText().toString();
				String cmpInfo = cmpInfoEt.getText().toString();
				
				if(cmpName.length() == 0){	//公司名称为空
					mAlertDialog.setMsg("请填写公司名称！");
					mAlertDialog.show();
				}else if(cmpAddr.length() == 0){	//公司地址为空
					mAlertDialog.setMsg("请填写公司地址！");
					mAlertDialog.show();
				}else if(cmpInfo.length() == 0){	//公司介绍为空
					mAlertDialog.setMsg("请填写公司简介！");
					mAlertDialog.show();
				}else{
					String posit = positEt.getText().toString();	//职位
					String saly = salyTxt.getText().toString();	//薪资水平
					String seny = senyTxt.getText().toString();	//工作年限
					String req = reqTxt.getText().toString(); //职位要求
					String name = nameEt.getText().toString();	//联系人
					String tele = teleEt.getText().toString();	//联系电话
					
					if(posit.length() == 0){
						mAlertDialog.setMsg("请填写职位名称！");
						mAlertDialog.show();
					}else if(saly.length() == 0){
						mAlertDialog.setMsg("请选择薪资水平！");
						mAlertDialog.show();
					}else if(subcateId < 1){
						mAlertDialog.setMsg("请选择分类！");
						mAlertDialog.show();
					}else if(seny.length() == 0){
						mAlertDialog.setMsg("请选择工作年限！");
						mAlertDialog.show();
					}else if(req.length() == 0){
						mAlertDialog.setMsg("请填写任职要求！");
						mAlertDialog.show();
					}else if(name.length() == 0){
						mAlertDialog.setMsg("请填写联系人！");
						mAlertDialog.show();
					}else if(tele.length() == 0){
						mAlertDialog.setMsg("请填写联系电话！");
						mAlertDialog.show();
					}else{
						updateInfo(id, cmpName, cmpAddr, cmpInfo, posit, name, tele, saly, seny, req);
					}
				}
			}
		});
		
		findViewById(R.id.Btn_row_saly).setOnClickListener(this);	//薪资
		findViewById(R.id.Btn_row_req).setOnClickListener(this);	//职位要求
		findViewById(R.id.Btn_row_seny).setOnClickListener(this);	//工作年限
		findViewById(R.id.Btn_row_subcate).setOnClickListener(this);	//分类
	}
	
	private void initDatas(){
		// The default is the field's current value, which is still 0 at this point.
		cateId = getIntent().getIntExtra(KEY_CATE_ID, cateId);
		id = getIntent().getIntExtra(KEY_ID, 0);
		
		// The form starts empty; its fields are filled only when this asynchronous request
		// succeeds.
		loadInfo(id);
	}

	/**
	 * Each row reuses this screen's own launch intent, retargeted with setClass, so its
	 * KEY_CATE_ID and KEY_ID extras travel to the child screen. Request codes 0 to 3 must match
	 * the branches in onActivityResult.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Btn_row_subcate:	//分类
			{
				Intent intent = getIntent();
				intent.setClass(this, EditSubCateActivity.class);
				// cateId comes from the loaded record's tyid when loading succeeded, otherwise
				// from the launch extra.
				intent.putExtra(EditSubCateActivity.KEY_CATE_ID, cateId);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.Btn_row_saly:	//薪资
			{
				Intent intent = getIntent();
				intent.setClass(this, EditSalyActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.Btn_row_seny:	//工作年限
			{
				Intent intent = getIntent();
				intent.setClass(this, EditDateActivity.class);
				startActivityForResult(intent, 3);
				
			}
			break;
		case R.id.Btn_row_req:	//职位要求
			{
				Intent intent = getIntent();
				intent.setClass(this, EditRecruitYqActivity.class);
				// The current requirement text is passed so that the editor opens with it.
				intent.putExtra(EditRecruitYqActivity.KEY_YQ, reqTxt.getText().toString());
				startActivityForResult(intent, 1);
			}
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are applied only on RESULT_OK; backing out of a picker leaves the field
		// unchanged.
		if(requestCode == 0 && resultCode== RESULT_OK){
			//选择薪资请求
			salyTxt.setText(data.getStringExtra(EditSalyActivity.KEY_SAL));
		}else if(requestCode == 1 && resultCode== RESULT_OK){
			//职位要求
			String con = data.getStringExtra(EditRecruitYqActivity.KEY_YQ);
			reqTxt.setText(con);
		}else if(requestCode == 2 && resultCode== RESULT_OK){
			//子分类
			String name = data.getStringExtra(EditSubCateActivity.KEY_SUBCATE_NAME);
			cateTxt.setText(name);
			// If the extra is missing this falls back to 0, which then fails the subcateId < 1
			// check.
			subcateId = data.getIntExtra(EditSubCateActivity.KEY_SUBCATE_ID, 0);
		}else if(requestCode == 3 && resultCode== RESULT_OK){
			//工作年限
			senyTxt.setText(data.getStringExtra("KEY_DATE"));
		}
	}
	
	/**
	 * 修改信息
	 * @param id
	 * @param cmpName
	 * @param cmpAddr
	 * @param cmpInfo
	 * @param posit
	 * @param name
	 * @param tele
	 * @param saly
	 * @param seny
	 * @param requ
	 */
	private void updateInfo(int id, String cmpName, String cmpAddr, String cmpInfo, String posit, String name, String tele, String saly, String seny,
			String requ){
		// The dialog is shown before the request is sent and is passed to the callback together
		// with the request.
		mDialog.setMessage("更新中...");
		mDialog.show();
		
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// "type" is fixed at "1", and "tyid" carries the subcateId field rather than a parameter.
		params.put("id", String.valueOf(id));
		params.put("type", "1");
		params.put("tyid", String.valueOf(subcateId));
		params.put("compName", cmpName);
		params.put("compAdre", cmpAddr);
		params.put("compCont", cmpInfo);
		params.put("posit", posit);
		params.put("saly", saly);
		params.put("con", requ);
		params.put("seny", seny);
		params.put("name", name);
		params.put("tele", tele);
		
		AsyncHttpClientUtil.getInstance(this).get("https://app.example/zzzj/reqData?action=modifyRelease", params, new DefaultAsyncCallback(this, mDialog){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					// Only a code of 100 opens the success screen with the server's msg, and
					// finish removes this form from the back stack. Any other code shows msg as a
					// toast and keeps the form open for another try.
					if(json.getInt("code") == 100){
						Intent intent = AppIntent.getPubSuccessActivity(EditRecruitForUpdateActivity.this);
						intent.putExtra(PubSuccessActivity.KEY_MSG, json.getString("msg"));
						intent.putExtra(PubSuccessActivity.KEY_NAV_TITLE, "修改信息");
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(EditRecruitForUpdateActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON, or lacks code or msg, is only printed;
					// the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 加载招工信息
	 * @param id
	 */
	private void loadInfo(int id){
		mDialog.setMessage("加载中...");
		mDialog.show();
		
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		
		AsyncHttpClientUtil.getInstance(this).get("https://app.example/zzzj/reqData?action=preRelease", params, new DefaultAsyncCallback(this, mDialog){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					// The fields are filled only for code 100, but the msg toast below is shown
					// for every code.
					if(json.getInt("code") == 100){
						String data = json.getString("data");
						RecruitPubBean bean = new Gson().fromJson(data, RecruitPubBean.class);
						
						cmpNameEt.setText(bean.getCompName());
						cmpAddrEt.setText(bean.getCompAdre());
						cmpInfoEt.setText(bean.getCompCont());
						positEt.setText(bean.getPosit());
						salyTxt.setText(bean.getSaly());
						cateTxt.setText(bean.getTyTitle());
						senyTxt.setText(bean.getSeny());
						reqTxt.setText(bean.getCon());
						nameEt.setText(bean.getName());
						teleEt.setText(bean.getTele());
						
						// spid goes to subcateId, which updateInfo sends as tyid. tyid goes to
						// cateId, which is passed to the category picker.
						subcateId = bean.getSpid();
						cateId = bean.getTyid();
					}
					Toast.makeText(EditRecruitForUpdateActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
		});
	}
}
