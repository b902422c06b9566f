/*
 * Collects a job seeker's posting (position, category, name, sex, birth year, education, salary,
 * years worked, phone, self-evaluation, address) and sends it to the server as a new post or an
 * update. The action extra picks the mode: 0 publishes, 1 first loads the existing post by id and
 * fills the form. Category, sex, education, salary, years and self-evaluation come back from
 * picker screens through onActivityResult. Submitting validates every field, then geocodes the
 * address, and only the geocoder callback builds longAlt and fires pubInfo or modifyInfo. A
 * success reply opens the success screen and closes this one.
 */
package com.ellaza.zzzj.app.activity;

import android.app.Activity;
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
import com.ellaza.zzzj.app.bean.RecruitPubBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职发布
 */
public class EditJobActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_CATE_ID = "KEY_CATE_ID";// 大分类ID
	public static final String KEY_ACTION = "KEY_ACTION";
	private EditText positEt, nameEt, birthEt, teleEt, addrEt;
	private TextView cateTxt, sexTxt, eduTxt, salTxt, senyTxt, comTxt;
	/**
	 * subcateId stays 0 until the category picker or loadInfo sets it, which is what the submit
	 * check relies on; action 0 means publish and any other value means update.
	 */
	private int id, cateId, subcateId, action;
	private LoadingDialog mDialog;
	private AlertDialog mAlertDialog;
	private GeoCoder mSearch;
	/**
	 * Coordinates sent with the post as "longitude,latitude"; set only in onGetGeoCodeResult,
	 * right before the request that reads it.
	 */
	private String longAlt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_job);
		String title = getIntent().getStringExtra(KEY_NAV_TITLE);
		action = getIntent().getIntExtra(KEY_ACTION, 0);
		mSearch = GeoCoder.newInstance();
		// Must be registered before any submit, because the publish or update request is sent only
		// from the geocode callback.
		mSearch.setOnGetGeoCodeResultListener(this);
		initNav(title, 0, 0);
		initViews();
		initDatas();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mDialog = new LoadingDialog(this);
		mAlertDialog = new AlertDialog(this);
		// Single-button validation dialog; the button just dismisses it, so the user stays on the
		// form.
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		positEt = (EditText) findViewById(R.id.EditText_posit);
		positEt.setSingleLine();
		cateTxt = (TextView) findViewById(R.id.TextView_cate);
		nameEt = (EditText) findViewById(R.id.EditText_name);
		nameEt.setSingleLine();
		sexTxt = (TextView) findViewById(R.id.TextView_sex);
		birthEt = (EditText) findViewById(R.id.EditText_birth);
		birthEt.setSingleLine();
		eduTxt = (TextView) findViewById(R.id.TextView_edu);
		eduTxt.setSingleLine();
		salTxt = (TextView) findViewById(R.id.TextView_sal);
		senyTxt = (TextView) findViewById(R.id.TextView_seny);
		teleEt = (EditText) findViewById(R.id.EditText_tele);
		teleEt.setSingleLine();
		comTxt = (TextView) findViewById(R.id.TextView_com);
		addrEt = (EditText) findViewById(R.id.EditText_addr);
		// 发送按钮监听事件
		findViewById(R.id.Btn_pub).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String posit = positEt.getText().toString();
						// Checks run in form order and stop at the first empty field, so only one
						// message shows at a time.
						if (posit.length() == 0) {
							mAlertDialog.setMsg("请填写职位名称！");
							mAlertDialog.show();
							return;
						}
						// Category is checked by id, not by label text, since cateTxt can show a
						// name while subcateId is still 0.
						if (subcateId < 1) {
							mAlertDialog.setMsg("请选择分类！");
							mAlertDialog.show();
							return;
						}
						String name = nameEt.getText().toString();
						if (name.length() == 0) {
							mAlertDialog.setMsg("请填写姓名！");
							mAlertDialog.show();
							return;
						}
						String sex = sexTxt.getText().toString();
						if (sex.length() == 0) {
							mAlertDialog.setMsg("请选择性别！");
							mAlertDialog.show();
							return;
						}
						String birth = birthEt.getText().toString();
						if (birth.length() == 0) {
							mAlertDialog.setMsg("请填写出生年份！");
							mAlertDialog.show();
							return;
						}
						String edu = eduTxt.getText().toString();
						if (edu.length() == 0) {
							mAlertDialog.setMsg("请选择最高学历！");
							mAlertDialog.show();
							return;
						}
						String saly = salTxt.getText().toString();
						if (saly.length() == 0) {
							mAlertDialog.setMsg("请选择薪资水平！");
							mAlertDialog.show();
							return;
						}
						String seny = senyTxt.getText().toString();
						if (seny.length() == 0) {
							mAlertDialog.setMsg("请选择工作年限！");
							mAlertDialog.show();
							return;
						}
						String tele = teleEt.getText().toString();
						if (tele.length() == 0) {
							mAlertDialog.setMsg("请填写电话！");
							mAlertDialog.show();
							return;
						}
						String comment = comTxt.getText().toString();
						if (comment.length() == 0) {
							mAlertDialog.setMsg("请填写自我评价！");
							mAlertDialog.show();
							return;
						}
						String addr = addrEt.getText().toString();
						if (addr.length() == 0) {
							mAlertDialog.setMsg("请填写地址！");
							mAlertDialog.show();
							return;
						}

						if (action == 0) {
							mDialog.setMessage("发布中...");
						} else {
							mDialog.setMessage("更新中...");
						}
						// The loading dialog stays up across the geocode and the network call; it
						// is handed to the request callback rather than closed here.
						mDialog.show();
						// Nothing is sent yet: the request starts in onGetGeoCodeResult once the
						// address lookup answers.
						mSearch.geocode(new GeoCodeOption().city("").address(
								addrEt.getText().toString()));
					}
				});

		// 分类监听事件
		findViewById(R.id.Btn_row_subcate).setOnClickListener(this);
		// 性别监听事件
		findViewById(R.id.Btn_row_sex).setOnClickListener(this);
		// 学历监听事件
		findViewById(R.id.Btn_row_edu).setOnClickListener(this);
		// 薪水要求监听事件
		findViewById(R.id.Btn_row_saly).setOnClickListener(this);
		// 工作年限监听事件
		findViewById(R.id.Btn_row_seny).setOnClickListener(this);
		// 自我评价监听事件
		findViewById(R.id.Btn_row_com).setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		id = getIntent().getIntExtra(KEY_ID, 0);
		// Passing cateId as the default keeps its field value of 0 when the extra is absent.
		cateId = getIntent().getIntExtra(KEY_CATE_ID, cateId);
		// The phone field is prefilled from the "UN" preference; loadInfo overwrites it in update
		// mode.
		String tele = SharedPreferencesUtil.read(this, "UN");
		teleEt.setText(tele);
		// Only update mode fetches the saved post; publish mode starts from an empty form.
		if (action == 1) {
			loadInfo(id);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.Btn_row_subcate:
			// Reuses this activity's own intent, so the picker receives all of this screen's
			// extras and the putExtra below also changes the intent this activity holds.
			intent = getIntent();
			intent.setClass(EditJobActivity.this, EditSubCateActivity.class);
			intent.putExtra(KEY_CATE_ID, cateId);
			// Request codes 0 to 5 map to category, sex, education, salary, years and
			// self-evaluation, matching the branches in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.Btn_row_sex:
			intent = getIntent();
			intent.setClass(EditJobActivity.this, EditSexActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.Btn_row_edu:
			intent = getIntent();
			intent.setClass(EditJobActivity.this, EditEduActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.Btn_row_saly:
			intent = getIntent();
			intent.setClass(EditJobActivity.this, EditSalyActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.Btn_row_seny:
			intent = getIntent();
			intent.setClass(EditJobActivity.this, EditDateActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.Btn_row_com:
			intent = getIntent();
			intent.setClass(EditJobActivity.this, EditJobComActivity.class);
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK (e.g. the user backs out) leaves the field unchanged.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			cateTxt.setText(data
					.getStringExtra("KEY_SUBCATE_NAME"));
			// The category label and its id are updated together so the text shown matches what is
			// submitted as tyid.
			subcateId = data.getIntExtra("KEY_SUBCATE_ID", 0);
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			sexTxt.setText(data.getStringExtra("KEY_SEX"));
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			eduTxt.setText(data.getStringExtra("KEY_EDU"));
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			salTxt.setText(data.getStringExtra("KEY_SAL"));
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			senyTxt.setText(data.getStringExtra("KEY_DATE"));
		} else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			comTxt.setText(data.getStringExtra(EditJobComActivity.KEY_COM));
		}
	}

	private void loadInfo(int id) {
		mDialog.setMessage("加载中...");
		// DefaultAsyncCallback receives mDialog for this request, like the submit requests.
		mDialog.show();
		RequestParams args = new RequestParams();
		args.put("acode", MyApp.acode);
		args.put("uid", MyApp.uid);
		args.put("id", String.valueOf(id));
		AsyncHttpClientUtil.getInstance(this).get(
				"https://zzzj.example/zzzj/reqData?action=preRelease", args,
				new DefaultAsyncCallback(this, mDialog) {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							int code = json.getInt("code");
							// Code 100 is the success reply; any other code shows the server's msg
							// as a toast and leaves the form as it was.
							if (code == 100) {
								String data = json.getString("data");
								RecruitPubBean bean = new Gson().fromJson(data,
										RecruitPubBean.class);
								positEt.setText(bean.getPosit());
								cateTxt.setText(bean.getTyTitle());
								nameEt.setText(bean.getName());
								sexTxt.setText(bean.getGender());
								birthEt.setText(bean.getYear());
								eduTxt.setText(bean.getEducation());
								salTxt.setText(bean.getSaly());
								senyTxt.setText(bean.getSeny());
								teleEt.setText(bean.getTele());
								comTxt.setText(bean.getCon());
								addrEt.setText(bean.getAdre());
								// Restoring both ids lets the subcateId check pass on resubmit and
								// lets the category picker open on the saved top-level category.
								subcateId = bean.getSpid();
								cateId = bean.getTyid();
							} else {
								Toast.makeText(EditJobActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged, so the form stays empty or partly
							// filled with no message to the user.
							e.printStackTrace();
						}
					}

				});
	}

	private void pubInfo(String posit, String name, String sex, String year,
			String edu, String saly, String seny, String tele, String con,
			String adre) {
		RequestParams args = new RequestParams();
		args.put("acode", MyApp.acode);
		args.put("uid", MyApp.uid);
		// Sent the same way by modifyInfo, so both requests carry an identical type.
		args.put("type", "3");
		// tyid carries the sub-category id from subcateId, not cateId.
		args.put("tyid", String.valueOf(subcateId));
		args.put("posit", posit);
		args.put("name", name);
		args.put("gender", sex);
		args.put("year", year);
		args.put("education", edu);
		args.put("saly", saly);
		args.put("seny", seny);
		args.put("tele", tele);
		args.put("con", con);
		args.put("adre", adre);
		// Relies on onGetGeoCodeResult having set longAlt just before this call.
		args.put("longAlt", longAlt);
		AsyncHttpClientUtil.getInstance(this).get(
				"https://zzzj.example/zzzj/reqData?action=addRelease", args,
				new DefaultAsyncCallback(this, mDialog) {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							int code = json.getInt("code");
							if (code == 100) {
								Intent intent = AppIntent
										.getPubSuccessActivity(EditJobActivity.this);
								intent.putExtra(PubSuccessActivity.KEY_MSG,
										json.getString("msg"));
								intent.putExtra(PubSuccessActivity.KEY_NAV_TITLE,
										"发布信息");
								startActivity(intent);
								// Finishing removes the form from the back stack, so Back from the
								// success screen does not return to a submitted form.
								finish();
							} else {
								Toast.makeText(EditJobActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Same parameters and reply handling as pubInfo, plus the id of the post being changed and a
	 * different action in the request.
	 */
	private void modifyInfo(int id, String posit, String name, String sex,
			String year, String edu, String saly, String seny, String tele,
			String con, String adre) {
		RequestParams args = new RequestParams();
		args.put("acode", MyApp.acode);
		args.put("uid", MyApp.uid);
		args.put("type", "3");
		args.put("tyid", String.valueOf(subcateId));
		args.put("id", String.valueOf(id));
		args.put("posit", posit);
		args.put("name", name);
		args.put("gender", sex);
		args.put("year", year);
		args.put("education", edu);
		args.put("saly", saly);
		args.put("seny", seny);
		args.put("tele", tele);
		args.put("con", con);
		args.put("adre", adre);
		args.put("longAlt", longAlt);
		AsyncHttpClientUtil.getInstance(this).get(
				"https://zzzj.example/zzzj/reqData?action=modifyRelease", args,
				new DefaultAsyncCallback(this, mDialog) {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							int code = json.getInt("code");
							if (code == 100) {
								Intent intent = AppIntent
										.getPubSuccessActivity(EditJobActivity.this);
								intent.putExtra(PubSuccessActivity.KEY_MSG,
										json.getString("msg"));
								intent.putExtra(PubSuccessActivity.KEY_NAV_TITLE,
										"修改信息");
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(EditJobActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Fields are read again here rather than passed from the click handler, so they hold
		// whatever the form shows when the lookup returns.
		String posit = positEt.getText().toString();
		String name = nameEt.getText().toString();
		String sex = sexTxt.getText().toString();
		String birth = birthEt.getText().toString();
		String edu = eduTxt.getText().toString();
		String saly = salTxt.getText().toString();
		String seny = senyTxt.getText().toString();
		String tele = teleEt.getText().toString();
		String comment = comTxt.getText().toString();
		String addr = addrEt.getText().toString();

		// 地址解析失败时使用已保存的定位坐标
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			longAlt = result.getLocation().longitude + ","
					+ result.getLocation().latitude;
		} else {
			longAlt = SharedPreferencesUtil.read(this, "ADDR_LON")
					+ "," + SharedPreferencesUtil.read(this, "ADDR_LAT");
		}
		// Chooses the request by the mode read in onCreate, so id is sent only when updating.
		if (action == 0) {
			pubInfo(posit, name, sex, birth, edu, saly, seny, tele, comment,
					addr);
		} else {
			modifyInfo(id, posit, name, sex, birth, edu, saly, seny, tele,
					comment, addr);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only forward geocoding is requested on mSearch, so this callback has nothing to handle.
		return;
	}

}
