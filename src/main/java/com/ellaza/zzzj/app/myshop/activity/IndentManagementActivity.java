/*
 * Shows a paged list of the user's orders from the shop server, with tabs that pick a payment
 * filter and a filter panel built from options the server supplies. A tab click sets type and
 * calls initData. For most tabs that reloads the list through LoadTaskOrder. For type 3 it opens
 * the panel and calls LoadQueryDic, which fills QuerydicList and has initScreen build one widget
 * per option. Each widget writes its value into its own map inside screenList. The confirm button
 * then sets screenId and reloads, so LoadTaskOrder copies matching values into the request. The
 * state field tells whether results replace or extend mData; when the ORDERKEY extra is present,
 * orderType goes with every list request.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.myshop.adapter.ConsuStateAdapter;
import com.ellaza.zzzj.app.myshop.bean.QueryOptionDicBean;
import com.ellaza.zzzj.app.myshop.bean.TaskOrderBean;
import com.ellaza.zzzj.app.myshop.bean._QueryOptionDicBean;
import com.ellaza.zzzj.app.myshop.util.NowDateUtil;
import com.ellaza.zzzj.app.myshop.widget.MyRadioGroup;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 * 
 */

public class IndentManagementActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Sent as payType. It is 0 for the all tab, 1 for the pay tab and 2 for the noPay tab; 3 makes
	 * initData open the filter panel instead of loading the list.
	 */
	private int type = 0;// 请求的类型
	private LinearLayout all, noPay, pay, screen;
	private XListView xListView;
	/**
	 * One-based page number sent with each list request; load-more increments it before
	 * requesting, and a failed load-more decrements it again.
	 */
	private int pgnm = 1;
	private ConsuStateAdapter stateAdapter;
	/**
	 * 0 for a tab or initial load, 1 for pull-to-refresh, 2 for load-more; only 2 keeps the
	 * existing rows, and the value is passed to onComplete to end the matching list animation.
	 */
	private int state;

	private Context context;
	/**
	 * Filter panel; while it is visible, tapping a list row only hides it instead of opening the
	 * detail screen.
	 */
	private View contanierScreen;
	//筛选的内容
	private List<QueryOptionDicBean> QuerydicList;
	
	/**
	 * Stays -1 until the confirm button sets it to 0; LoadTaskOrder adds filter values only once
	 * it differs from -1.
	 */
	private int screenId = -1;//判断筛选的哪一个item
	/**
	 * One map per filter widget, each keyed by that option's parName; every tab click sets this to
	 * null so old filter values are dropped.
	 */
	private List<Map<String, String>> screenList;//存储筛选条件

	private List<TaskOrderBean> mData;
	/**
	 * Intent extra key; any value other than -1 switches the screen to exchange mode.
	 */
	public static String ORDERKEY="ORDERKEY";
	/**
	 * Sent as orderType when not -1; -1 means no extra was given.
	 */
	private int orderType=-1;//兑换类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indentmanagement);
		context = IndentManagementActivity.this;
		//订单 和 兑换  不同默认页面
		orderType=getIntent().getIntExtra(ORDERKEY, -1);
		// The title depends on whether the ORDERKEY extra was given.
		if(orderType!=-1){
			initNav("兑换管理", 0, 0);
		}else{
			initNav("订单管理", 0, 0);
		}
		
		// init must run first, because initData uses xListView, contanierScreen and QuerydicList,
		// which init assigns.
		init();
		initData();
	}

	/**
	 * 正常显示列表
	 * if 筛选 ： 显示筛选选项
	 */
	private void initData() {
		if(type!=3){
			// Restarts at page 1 with state 0, so the response replaces whatever mData holds.
			pgnm = 1;
			state = 0;
			xListView.fisrtRefresh();// 马上刷新待定
			LoadTaskOrder();
			contanierScreen.setVisibility(View.GONE);
		}else{
			// A null list is replaced with an empty one so the filter widgets have somewhere to
			// store their values.
			if (screenList == null)
				screenList = new ArrayList<Map<String, String>>();
			// The panel height is 40% of the screen height, e.g. 768 px on a 1920 px screen.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					(int) (ScreenUtil.getScreenHeight(context) * 0.4));
			contanierScreen.setLayoutParams(lp);
			contanierScreen.setVisibility(View.VISIBLE);
			// The panel rows are rebuilt only when this asynchronous response arrives.
			LoadQueryDic(2);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		all = (LinearLayout) findViewById(R.id.all_item);
		noPay = (LinearLayout) findViewById(R.id.noPay);
		pay = (LinearLayout) findViewById(R.id.pay);
		screen = (LinearLayout) findViewById(R.id.screen);
		xListView = (XListView) findViewById(R.id.xlistview);
		contanierScreen = findViewById(R.id.contanierScreen);
		// Created empty here because LoadTaskOrder walks this list on every load; while it is
		// empty, no filter parameters are sent.
		QuerydicList=new ArrayList<QueryOptionDicBean>();
		all.setOnClickListener(this);
		noPay.setOnClickListener(this);
		pay.setOnClickListener(this);
		screen.setOnClickListener(this);
		
		findViewById(R.id.screenItem_btn).setOnClickListener(this);
		//全部 默认被选中
		all.setBackgroundResource(R.color.blue);
		
		mData = new ArrayList<TaskOrderBean>();
		// The adapter holds mData itself, so LoadTaskOrder changes that same list in place and
		// then notifies; assigning a new list to mData would leave the adapter showing the old
		// one.
		stateAdapter = new ConsuStateAdapter(context, mData);
		xListView.setAdapter(stateAdapter);
		
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull refresh goes back to page 1 with state 1, so the response replaces the
				// rows.
				pgnm = 1;
				state = 1;
				LoadTaskOrder();
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for the next page with state 2, so the response is appended.
				state = 2;
				pgnm = pgnm + 1;
				LoadTaskOrder();
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if(contanierScreen.getVisibility()==View.VISIBLE){
					contanierScreen.setVisibility(View.GONE);
				}else{
					Intent intent = AppIntent.getIndentDetailActivity(context);
					// The list position is one ahead of the mData index, e.g. position 1 opens
					// mData element 0.
					intent.putExtra("IDKEY", mData.get(pos-1).getOid());
					// The order type comes as a string; a value that is not numeric makes parseInt
					// throw NumberFormatException.
					intent.putExtra("TYPEKEY", Integer.parseInt(mData.get(pos-1).getOrderType()));
					startActivity(intent);
				}
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab highlights itself, greys the other three, sets type, drops the filters and
		// reloads.
		case R.id.all_item://全部
			all.setBackgroundResource(R.color.blue);
			noPay.setBackgroundResource(R.color.btnColor);
			pay.setBackgroundResource(R.color.btnColor);
			screen.setBackgroundResource(R.color.btnColor);
			type = 0;
			screenList = null;
			initData();
			break;
		case R.id.screen:
			screen.setBackgroundResource(R.color.blue);
			all.setBackgroundResource(R.color.btnColor);
			noPay.setBackgroundResource(R.color.btnColor);
			pay.setBackgroundResource(R.color.btnColor);
			type = 3;
			screenList = null;
			initData();
			break;
		// Confirm in the filter panel: keeps screenList, turns on filter sending through screenId,
		// hides the panel and reloads with payType 0.
		case R.id.screenItem_btn:
			type = 0;
			screenId = 0;
			contanierScreen.setVisibility(View.GONE);
			initData();
			break;
		case R.id.noPay:
			noPay.setBackgroundResource(R.color.blue);
			all.setBackgroundResource(R.color.btnColor);
			pay.setBackgroundResource(R.color.btnColor);
			screen.setBackgroundResource(R.color.btnColor);
			type = 2;
			screenList = null;
			initData();
			break;
		case R.id.pay:
			pay.setBackgroundResource(R.color.blue);
			all.setBackgroundResource(R.color.btnColor);
			noPay.setBackgroundResource(R.color.btnColor);
			screen.setBackgroundResource(R.color.btnColor);
			type = 1;
			screenList = null;
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests one page of orders using the current type, pgnm, orderType and filters, then merges
	 * the result into mData according to state.
	 */
	private void LoadTaskOrder() {
		RequestParams params = new RequestParams();
		// The user token is read from shared preferences under the key U.
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("payType", String.valueOf(type));
		params.put("pgnm", String.valueOf(pgnm));
		if(orderType!=-1){//如果是兑换活动
			params.put("orderType", String.valueOf(orderType));
		}
		
		// For each option from the last filter fetch, any map holding that option's parName
		// supplies the value. For example, an option P with a map holding P to V adds P=V. A key
		// that no current option names is never sent.
		for (int i = 0; i < QuerydicList.size(); i++) {
			QueryOptionDicBean dicBean=QuerydicList.get(i);
			if(screenList!=null&&screenId!=-1){
				for (int j = 0; j < screenList.size(); j++) {
					Map<String, String> map=screenList.get(j);
					if(map.containsKey(dicBean.getParName())){
						params.put(dicBean.getParName(), map.get(dicBean.getParName()));
					}
				}
			}
		}
		
		
		AsyncHttpClient client = new AsyncHttpClient();// 异步网络请求
		client.get("https://shop-api.example/app/orderData?action=list", params,
				new DefaultAsyncCallback(context) {

					@Override
					public void onSuccess(String date) {
						super.onSuccess(date);
						try {
							JSONObject jsonObject = new JSONObject(date);
							int code = jsonObject.getInt("code");
							// Only code 100 counts as success; any other code is treated like a
							// failure.
							if (code == 100) {// 连接成功
								JSONObject object = jsonObject
										.getJSONObject("data");
								// tnum is the server's total row count; it decides whether more
								// pages remain.
								int tnum = object.getInt("tnum");
								JSONArray Array = object.getJSONArray("items");
								// This local type shadows the field of the same name inside this
								// block.
								Type type = new TypeToken<List<TaskOrderBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<TaskOrderBean> list = gson.fromJson(
										Array.toString(), type);
								// Only load-more keeps the rows already shown; a first load or
								// refresh starts from empty.
								if (state != 2)
									mData.clear();
								// More pages remain while the total exceeds the rows held after
								// this batch. With tnum 25, 10 rows shown and 10 new, 25 > 20
								// keeps load-more on. When the next 5 arrive, 25 > 25 is false and
								// it turns off.
								if (tnum > mData.size() + list.size()) {
									xListView.setPullLoadEnable(true);
								} else
									xListView.setPullLoadEnable(false);
								mData.addAll(list);
								stateAdapter.notifyDataSetChanged();
							} else {
								// A rejected load-more takes back the page increment so the next
								// attempt asks for the same page.
								if (state == 2) pgnm--;
								Toast.makeText(context, "连接失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// 数据加载完毕
							onComplete(xListView, state);
						}

					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// Only for the first load (state 0), the start notification waits one
						// second before going on.
						if (state == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail(int statusCode, String error) {
						super.onFail(statusCode, error);
						// A failed load-more takes back the page increment, then ends the list's
						// loading animation in the same way a success does.
						if (state == 2) pgnm--;
						Toast.makeText(context, "连接失败:" + error,
								Toast.LENGTH_SHORT).show();
						onComplete(xListView, state);

					}
				});
	}

	/**
	 * 查询筛选条件
	 * @param queryType 模块类型
	 */
	private void LoadQueryDic(int queryType) {
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("queryType", String.valueOf(queryType));
		// Cleared before the request, so until the response arrives, list loads send no filter
		// parameters.
		QuerydicList.clear();
		AsyncHttpClient client = new AsyncHttpClient();// 异步网络请求
		client.get("https://shop-api.example/app/orderData?action=queryOptionDic", params,
				new DefaultAsyncCallback(context) {

					@Override
					public void onSuccess(String date) {
						super.onSuccess(date);
						try {
							JSONObject jsonObject = new JSONObject(date);
							int code = jsonObject.getInt("code");
							if (code == 100) {// 连接成功
								JSONObject object = jsonObject
										.getJSONObject("data");

								JSONArray Array = object.getJSONArray("items");
								// Each item becomes one option bean; optItems is optional, and
								// without it the bean's choice list is not set.
								for (int i = 0; i < Array.length(); i++) {
									JSONObject object1 = Array
											.getJSONObject(i);
									QueryOptionDicBean bean = new QueryOptionDicBean();
									bean.setOptName(object1
											.getString("optName"));
									bean.setOptType(object1
											.getString("optType"));
									bean.setParName(object1
											.getString("parName"));
									if (object1.has("optItems")) {
										Type type = new TypeToken<List<_QueryOptionDicBean>>() {
										}.getType();
										Gson gson = new Gson();
										List<_QueryOptionDicBean> list = gson
												.fromJson(
														object1.getJSONArray(
																"optItems")
																.toString(),
														type);
										bean.setDicList(list);
									}
									QuerydicList.add(bean);
								}
							} else {
								// On a rejected response the options stay empty, so initScreen
								// below leaves the panel with no rows.
								QuerydicList.clear();
								Toast.makeText(context, "获取失败，请重试",
										Toast.LENGTH_SHORT).show();
							}
							// Runs after success or rejection; a JSONException skips it, so the
							// panel keeps its previous rows.
							initScreen();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int statusCode, String error) {
						super.onFail(statusCode, error);
						Toast.makeText(context, "连接错误，请重试  ：" + error,
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	/**
	 * 选择栏
	 */
	private void initScreen() {
		// Rebuilds the panel from QuerydicList, one inflated row per option.
		LinearLayout screen_layout = (LinearLayout) findViewById(R.id.screen_layout);
		screen_layout.removeAllViews();
		for (int i = 0; i < QuerydicList.size(); i++) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.adapter_qopdic_, null);
			TextView Title = (TextView) view.findViewById(R.id.qopdic_title);
			LinearLayout layoutItem = (LinearLayout) view
					.findViewById(R.id.qopdic_layout_item);

			Title.setText(QuerydicList.get(i).getOptName());
			// optType 1 gets radio buttons, 2 gets a text box and 3 gets a date picker field; any
			// other type shows only its title.
			if (QuerydicList.get(i).getOptType().equals("1")) {
				getChexcBox(context, layoutItem, QuerydicList.get(i), i);
			}
			if (QuerydicList.get(i).getOptType().equals("2")) {
				getEditText(context, layoutItem, QuerydicList.get(i));
			}
			if (QuerydicList.get(i).getOptType().equals("3")) {
				getTextView(context, layoutItem, QuerydicList.get(i));
			}
			screen_layout.addView(view);
		}
	}
	
	/**
	 * 单选
	 */
	@SuppressLint("NewApi")
	private void getChexcBox(Context context, LinearLayout layoutItem,
			final QueryOptionDicBean  dicBeanbean, int position) {
		layoutItem.removeAllViews();
		// One map serves the whole option, so each new choice replaces the last value under the
		// same parName.
		final Map<String, String> map=new HashMap<String, String>();
		MyRadioGroup mMyRadioGroup = new MyRadioGroup(context);
		mMyRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		mMyRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < dicBeanbean.getDicList().size(); i++) {
			RadioButton item = new RadioButton(context);// 单选框
			// The button id equals its index in the choice list, so the listener can find the
			// chosen item from checkedId.
			item.setId(i);// 设置ID
			// 设置按钮上显示的文本
			item.setText(dicBeanbean.getDicList().get(i).getSubOptName());
			item.setTextSize(10);
			item.setBackground(null);
			Drawable drawableleft = context.getResources().getDrawable(
					R.drawable.radiobutton_left);
			item.setButtonDrawable(drawableleft);// 去除前面的小圆圈
			item.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// This runs on every loop pass, and each pass replaces the listener with an identical
			// one, so only the last remains.
			mMyRadioGroup
					.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(MyRadioGroup group,
								int checkedId) {
							// Stores the chosen item's subOptValue under the option's parName.
							map.put(dicBeanbean.getParName(), dicBeanbean.getDicList().get(checkedId).getSubOptValue());
							if(screenList==null)
								screenList=new ArrayList<Map<String,String>>();
							// Adds the map on its first change; later changes update it in place,
							// since contains then finds the same map.
							if(!screenList.contains(map)){
								screenList.add(map);
							}
						}
					});
			mMyRadioGroup.addView(item);
		}
		layoutItem.addView(mMyRadioGroup);
	}
	/**
	 * 文本
	 * @param context
	 * @param layoutItem
	 * @param dicBeanbean
	 */
	private void getEditText(Context context, LinearLayout layoutItem,
			final QueryOptionDicBean  dicBeanbean) {
		final Map<String, String> map=new HashMap<String, String>();
		layoutItem.removeAllViews();
		final EditText editText = new EditText(context);
		editText.setBackgroundResource(R.drawable.code_edit);
		editText.setPadding(10, 0, 10, 0);
		// The box is 90% of the screen width.
		editText.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (ScreenUtil.getScreenWidth(context) * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutItem.addView(editText);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Stores the trimmed text on every edit; clearing the box stores an empty string,
				// which is still sent with the list request.
				map.put(dicBeanbean.getParName(), s.toString().trim());
				if(screenList==null)
					screenList=new ArrayList<Map<String,String>>();
				if(!screenList.contains(map)){
					screenList.add(map);
				}
			}
		});
		
	}
	/**
	 * 日期框  
	 * @param context
	 * @param layoutItem
	 * @param dicBeanbean
	 */
	@SuppressLint("ResourceAsColor")
	private void getTextView(Context context, LinearLayout layoutItem,
			final QueryOptionDicBean  dicBeanbean) {
		layoutItem.removeAllViews();
		final Map<String, String> map=new HashMap<String, String>();
		final TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.code_edit);
		textView.setPadding(10, 0, 10, 0);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (ScreenUtil.getScreenWidth(context) * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setTextColor(R.color.TextColorBlack);
		layoutItem.addView(textView);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens at the current date given by NowDateUtil.
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						context, R.style.TimeDialog,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								// monthOfYear counts from 0, hence the +1; month 0 with day 5
								// gives year-1-5, without zero padding.
								textView.setText(new StringBuilder()
										.append(year).append("-")
										.append(monthOfYear + 1)
										.append("-").append(dayOfMonth).toString());
								// The same unpadded year-month-day string is stored under the
								// option's parName.
								map.put(dicBeanbean.getParName(),(new StringBuilder()
								.append(year).append("-")
								.append(monthOfYear + 1)
								.append("-").append(dayOfMonth)).toString());
								if(screenList==null)
									screenList=new ArrayList<Map<String,String>>();
								if(!screenList.contains(map)){
									screenList.add(map);
								}
							}
						}, NowDateUtil.getYear(), NowDateUtil.getMonth(),
						NowDateUtil.getDay());
				datePickerDialog.show();

			}
		});
		
	}
}
