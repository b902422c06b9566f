/*
 * Loads and shows the details of one order, whose id and order type come from the launching
 * intent, and lets the user mark it as shipped. At startup init binds the views, and loadDetail
 * fetches the order's detail object and any code list, then passes them to setData. setData maps
 * the numeric status and pay type to labels and shows or hides sections by the type field. The
 * ship button opens a note dialog; Send posts the order id and an optional note and closes the
 * screen on success.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.adapter.ActivateDetailAdapter2;
import com.ellaza.zzzj.app.myshop.bean.CcodesBean;
import com.ellaza.zzzj.app.myshop.bean.DetailBean;
import com.ellaza.zzzj.app.myshop.dialog.EditDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *订单详情界面
 */
public class IndentDetailActivity extends BaseActivity {

	private Context context;

	private TextView indentCode, buyPersion, time, number, payType, payTime, indentPersion, indentPersionType,
			indentPersionAdress;

	private TextView indent, conState, shopTitle;// 发货

	private LinearLayout scrolayout;
	private LinearLayout payLayout, exchange_layout;// 线上支付 兑换码

	private TextView excodem, checkTime;

	private ListView ListView;
	private ActivateDetailAdapter2 adapter;
	private List<CcodesBean> AllList2;
	/**
	 * Id defaults to 0 and type to -1 when the intent lacks them; with -1, setData uses the second
	 * status table and hides both the code list and the exchange section.
	 */
	private int Id, type;

	public static final String IDKEY = "IDKEY";
	public static final String TYPEKEY = "TYPEKEY";
	/**
	 * Optional extra carrying a serializable list of codes for the adapter; without it the adapter
	 * starts on an empty list, and loadDetail never changes that list.
	 */
	public static final String LIST = "LIST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indent_detail);

		Id = getIntent().getIntExtra(IDKEY, 0);
		type = getIntent().getIntExtra(TYPEKEY, -1);

		context = this;

		initNav("订单详情", 0, 0);
		init();
		loadDetail();
	}

	/***
	 * 说明:初始化布置
	 */
	private void init() {
		indentCode = (TextView) findViewById(R.id.indent_code);
		conState = (TextView) findViewById(R.id.constate);
		shopTitle = (TextView) findViewById(R.id.shop_title);
		buyPersion = (TextView) findViewById(R.id.buypersion);
		time = (TextView) findViewById(R.id.time);
		number = (TextView) findViewById(R.id.number);
		payType = (TextView) findViewById(R.id.pay_type);
		payTime = (TextView) findViewById(R.id.pay_time);
		indentPersion = (TextView) findViewById(R.id.indent_persion);
		indentPersionType = (TextView) findViewById(R.id.indentpersiontype);
		indentPersionAdress = (TextView) findViewById(R.id.indentpersionadress);
		checkTime = (TextView) findViewById(R.id.checkTime);
		excodem = (TextView) findViewById(R.id.excode);
		indent = (TextView) findViewById(R.id.indent);
		indent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendIndent();
			}
		});

		ListView = (ListView) findViewById(R.id.detail_listview);
		AllList2 = new ArrayList<CcodesBean>();
		if (getIntent().hasExtra(LIST))
			AllList2 = (List<CcodesBean>) getIntent().getSerializableExtra(LIST);
		adapter = new ActivateDetailAdapter2(context, AllList2);
		ListView.setAdapter(adapter);
		payLayout = (LinearLayout) findViewById(R.id.pay_layout);
		scrolayout = (LinearLayout) findViewById(R.id.scro);
		exchange_layout = (LinearLayout) findViewById(R.id.exchange_layout);
	}

	/**
	 * 说明:发货
	 */
	private void SendIndent() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
		final EditDialog editDialog = new EditDialog(context, view);// 新建一个自定义按钮的布局
		editDialog.setContentView(view);// 初始化自定义样式dialog
		final EditText editText = (EditText) view.findViewById(R.id.edit_dialog_edit);// 文本
		TextView Submit = (TextView) view.findViewById(R.id.submit);// 确定按钮
		TextView cancel = (TextView) view.findViewById(R.id.cancel);// 取消按钮
		// The dialog is built fresh on each call just above, so this shows it.
		if (editDialog.isShowing()) {
			editDialog.dismiss();
		} else {
			editDialog.show();
		}

		Submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editDialog.dismiss();
				// The note is trimmed first, so text of only spaces counts as empty and Send
				// leaves oDesc out of the request.
				Send(editText.getText().toString().trim());
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
	}

	/**
	 * 说明:发货
	 * 
	 * @param edit
	 *            :备注信息
	 */
	private void Send(String edit) {
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("oid", String.valueOf(Id));
		if (edit.length() != 0) {
			params.put("oDesc", edit);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/shop/orderData?action=send", params, new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == 100) {
						Toast.makeText(context, "发货成功 ！", Toast.LENGTH_SHORT).show();
						// Closing the screen on success returns to the previous one;
						// ConsuStateActivity reloads its list in onRestart.
						finish();
					} else {
						Toast.makeText(context, "发货失败 ！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println(e.toString());
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				super.onFail(errorCode, msg);
				Toast.makeText(context, "连接服务器失败 ：" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 说明:获取详情
	 */
	private void loadDetail() {
		RequestParams params = new RequestParams();
		params.put("u", SharedPreferencesUtil.read(context, "U"));
		params.put("oid", String.valueOf(Id));
		params.put("orderType", String.valueOf(type));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/shop/orderData?action=detail", params, new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == 100) {
						// The order sits under data.obj, and its optional ccodes array is read
						// from the same object.
						JSONObject json2 = json.getJSONObject("data").getJSONObject("obj");
						Type type = new TypeToken<DetailBean>() {
						}.getType();
						System.out.println("-------------开始");
						DetailBean bean = new Gson().fromJson(json2.toString(), type);
						System.out.println("------------bean :" + bean.getStatus());
						System.out.println("------------bean.Oid :" + bean.getOid());
						System.out.println("------------bean.orderType :" + bean.getOrderType());
						List<CcodesBean> list = new ArrayList<CcodesBean>();
						// When the array is absent, the list stays empty and the code section
						// shows no rows.
						if (json2.has("ccodes")) {
							Type types = new TypeToken<List<CcodesBean>>() {
							}.getType();
							list = new Gson().fromJson(json2.getJSONArray("ccodes").toString(), types);
						}
						// setData runs inside the try, so any exception it throws is caught below
						// and printed, and the views filled before the throw keep their values.
						setData(bean, list);
					} else {
						Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				super.onFail(errorCode, msg);
				Toast.makeText(context, "获取数据失败 ：" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 说明:填充数据 根据状态判断
	 * 
	 * @param bean
	 * @param list
	 */
	private void setData(DetailBean bean, List<CcodesBean> list) {
		indentCode.setText(bean.getOrderNum());// 订单号
		String State = "";// 状态
		System.out.println("------------aaa  type" + type);
		// The status table depends on the order type passed in: with type 2, status "6" reads as
		// awaiting consumption, while with type 3 status "1" reads as awaiting collection; an
		// unmatched status leaves the label empty.
		if (type == 1 || type == 2) {
			if (bean.getStatus().equals("0")) {
				State = "未付款";
			} else if (bean.getStatus().equals("1")) {
				State = "待发货";
			} else if (bean.getStatus().equals("2")) {
				State = "已取消";
			} else if (bean.getStatus().equals("3")) {
				State = "已发货";
			} else if (bean.getStatus().equals("4")) {
				State = "待发货";
			} else if (bean.getStatus().equals("6")) {
				State = "待消费";
			} else if (bean.getStatus().equals("7")) {
				State = "已消费";
			} else if (bean.getStatus().equals("8")) {
				State = "待兑换";
			} else if (bean.getStatus().equals("9")) {
				State = "已领取";
			}
		} else {
			if (bean.getStatus().equals("0")) {
				State = "待审核";
			} else if (bean.getStatus().equals("1")) {
				State = "待领取 ";
			} else if (bean.getStatus().equals("2")) {
				State = "已取消";
			} else if (bean.getStatus().equals("3")) {
				State = "已发货";
			} else if (bean.getStatus().equals("4")) {
				State = "已完成";
			} else if (bean.getStatus().equals("5")) {
				State = "已领取";
			}
		}
		// bean.getOrderType() must be numeric or parseInt throws; when type is 3 the payment
		// section is hidden again further down, whatever this line set.
		if (Integer.parseInt(bean.getOrderType()) == 2) {
			payLayout.setVisibility(View.VISIBLE);
		}
		
		// Pay type codes "1" to "5" map to labels; any other code shows an empty label.
		String PayType = "";//支付类型 
		if(bean.getPayType().equals("1")){
			PayType = "支付宝支付";
		}else if(bean.getPayType().equals("2")){
			PayType = "银联支付";
		}else if(bean.getPayType().equals("3")){
			PayType = "线下支付";
		}else if(bean.getPayType().equals("4")){
			PayType = "积分支付";
		}else if(bean.getPayType().equals("5")){
			PayType = "微信支付";
		}
		payType.setText(PayType);
		indentPersionType.setText(bean.getCellPhone());// 联系方式
		indentPersionAdress.setText(bean.getAddress());// 地址
		payTime.setText(bean.getPayTime());
		indentPersion.setText(bean.getReceiver());// 姓名
		System.out.println("-----------state :" + State);
		conState.setText(State);
		shopTitle.setText(bean.getTitle());// 标题
		buyPersion.setText(bean.getUserName());// 订购人
		time.setText(bean.getOrderDate());// 时间
		number.setText(bean.getOrderTotal() + "");// 数量

		// 显示消费码列表
		if (type == 2) {
			LinearLayout scroLayoutItem = (LinearLayout) findViewById(R.id.scro_layout_item);
			scrolayout.setVisibility(View.VISIBLE);
			for (CcodesBean ccodesBean : list) {
				View view = LayoutInflater.from(context).inflate(R.layout.group_item, null);
				// This local shadows the indentCode field, so the order-number view is not touched
				// in this loop.
				TextView indentCode = (TextView) view.findViewById(R.id.indent_code_item);
				TextView indentState = (TextView) view.findViewById(R.id.indent_state_item);
				String typeStatus = "";
				if(ccodesBean.getcStatus().equals("0")){
					typeStatus = "未消费";
				}else if(ccodesBean.getcStatus().equals("1")){
					typeStatus = "已消费";
				}
				indentState.setText(typeStatus);
				indentCode.setText(ccodesBean.getCcode());
				// Rows are appended to what is already in the container; it is filled only once,
				// since loadDetail runs once from onCreate.
				scroLayoutItem.addView(view);
			}
		} else {
			scrolayout.setVisibility(View.GONE);
		}

		// 判断 订单类型 //
		if (type == 3) { // 如果是待兑换状态
			payLayout.setVisibility(View.GONE);
			exchange_layout.setVisibility(View.VISIBLE);
			checkTime.setText(bean.getCheckTime());
			excodem.setText(bean.getExcode());
		} else {
			exchange_layout.setVisibility(View.GONE);
		}

		// The ship button appears when either flag equals 1, so the server decides whether this
		// order can be acted on from here.
		if (bean.getReleaseSend() == 1 || bean.getReleaseExchage() == 1) {
			indent.setVisibility(View.VISIBLE);
		} else {
			indent.setVisibility(View.GONE);
		}
	}
}
