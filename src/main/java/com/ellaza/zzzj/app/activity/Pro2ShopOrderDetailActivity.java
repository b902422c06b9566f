/*
 * Shows the detail page of a shop order and turns two text views into action buttons that depend
 * on the order's type and status. The overridden init hooks set the layout, build a one-button
 * alert, attach an adapter whose image clicks open an image viewer, and look up the two state
 * views. Each time loadOrderCallback receives an order, the buttons are restyled and given
 * listeners for paying, cancelling, confirming receipt or commenting. Cancel and confirm share one
 * ConfirmDialog, send a GET request, and on code 100 reload the order through loadOrderDetail, so
 * this callback runs again and rebuilds the buttons.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2ShopOrderDetailAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ShopOrderDetailAdapter.OnPro2ShopDetailListener;
import com.ellaza.zzzj.app.bean.OrderBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Pro2ShopOrderDetailActivity extends ProOrderDetailBaseActivity {

	/**
	 * stateTxt1 starts with the order's status text and may become the first action; stateTxt2 is
	 * the second action and is hidden in some states.
	 */
	private TextView stateTxt1, stateTxt2;
	/**
	 * 取消订单/确认收货的确认框
	 */
	private ConfirmDialog confirmDialog;
	/**
	 * Single-button notice created in initNavView; its only button just dismisses it, and it is
	 * shown only when a paid order of type 2 waits for shipping.
	 */
	private AlertDialog mAlertDialog;

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_pro_shop_order_detail);
	}

	@Override
	protected void initNavView() {
		super.initNavView();
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns("确定");
		mAlertDialog.setOnSubmitClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		// The cast is needed because the listener setter exists only on
		// Pro2ShopOrderDetailAdapter, not on the declared type of mAdapter.
		mAdapter = new Pro2ShopOrderDetailAdapter(this, commentData);
		((Pro2ShopOrderDetailAdapter) mAdapter)
				.setOnPro2ShopDetailListener(new OnPro2ShopDetailListener() {

					@Override
					public void onImgClick(int pos) {
						// orderBean is null until an order has loaded, so image clicks before then
						// do nothing.
						if (orderBean != null) {
							Intent intent = AppIntent
									.getScrollImgActivity(Pro2ShopOrderDetailActivity.this);
							intent.putExtra("KEY_IMG_POS", pos);
							// The cast makes putExtra store the item list as a Serializable extra.
							intent.putExtra("KEY_IMG_ITEMS",
									(Serializable) orderBean.getItems());
							intent.putExtra("KEY_IMG_TITLE",
									orderBean.getTi());
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void initViews() {
		super.initViews();
		stateTxt1 = (TextView) findViewById(R.id.TextView_state1);
		stateTxt2 = (TextView) findViewById(R.id.TextView_state2);
	}

	/**
	 * 根据订单类型(tgStat)和订单状态(ordSta)设置两个状态按钮
	 */
	@Override
	protected void loadOrderCallback(OrderBean p) {
		super.loadOrderCallback(p);
		// Converts 1 and 5 into pixels for the outline width and corner radius of the red outlined
		// shape used in the non-actionable states.
		int border = ScreenUtil.getPixel(this, 1);
		int round = ScreenUtil.getPixel(this, 5);
		if (p != null) {
			// The status text is the default label; only the unpaid branches replace it with a pay
			// prompt.
			stateTxt1.setText(p.getOrdStaZh());
			// Both listeners are cleared first because the same views are reused on every reload,
			// so a click from an earlier state would otherwise survive into states that set no
			// listener.
			stateTxt1.setOnClickListener(null);
			stateTxt2.setOnClickListener(null);
			// Type 2 handles statuses 0 to 4 and every other type handles 0, 2, 6 and 7; any other
			// status keeps the status text with no click action.
			if (p.getTgStat() == 2) {
				// 待付款
				if (p.getOrdSta() == 0) {
					stateTxt1
							.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					stateTxt1.setText("立即付款");
					stateTxt1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startSubmitOrderActivity();
						}
					});
					stateTxt2.setText("取消订单");
					stateTxt2.setBackgroundResource(R.drawable.order_canel_btn_bg);
					stateTxt2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							submitCalOrder();
						}
					});
				}
				// 已付款,待发货
				else if (p.getOrdSta() == 1) {
					stateTxt1
							.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					// stateTxt1 keeps the status text here and only shows a notice that the order
					// awaits shipping.
					stateTxt1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mAlertDialog.setMsg("您已付款，请等待发货!");
							mAlertDialog.show();
						}
					});
					stateTxt2.setVisibility(View.GONE);
				}
				else if (p.getOrdSta() == 2) {
					// Status 2 gets an outlined red label with red text and no click action, and
					// the second button is hidden.
					Drawable drawable = DrawableUtil.createShape(border, "#d71217", null,
							round);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));
					stateTxt1.setBackgroundDrawable(drawable);
					stateTxt2.setVisibility(View.GONE);
				}
				// 待确认收货
				else if (p.getOrdSta() == 3) {
					Drawable drawable = DrawableUtil.createShape(border, "#d71217", null,
							round);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));
					stateTxt1.setBackgroundDrawable(drawable);
					stateTxt2.setText("确认收货");
					stateTxt2
							.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					stateTxt2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							submitConfirmOrder();
						}
					});
				}
				// 您已经确认收货
				else if (p.getOrdSta() == 4) {
					Drawable drawable = DrawableUtil.createShape(border, "#d71217", null,
							round);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));
					stateTxt1.setBackgroundDrawable(drawable);
					// 待评论
					if (p.getIsComment() == 0) {
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("立即评价");
						stateTxt2
								.setBackgroundResource(R.drawable.common_red_round_btn_bg);
						stateTxt2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = AppIntent
										.getPubCommentActivity(Pro2ShopOrderDetailActivity.this);
								intent.putExtra("KEY_PRO_ID",
										orderProId);
								intent.putExtra("KEY_PRO_TI",
										orderBean.getTi());
								intent.putExtra("KEY_PRO_CON",
										orderBean.getCon());
								intent.putExtra("KEY_PRO_PATH",
										orderBean.getImg());
								// Only the type 2 branch sends KEY_COMMEN_WHERE; the comment
								// button of the other branch omits it.
								intent.putExtra("KEY_COMMEN_WHERE", 1);
								startActivity(intent);
							}
						});
					}
					// 您已经评价
					else {
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("已经评价");
						stateTxt2
								.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					}
				}

			}
			else {
				// 待付款
				if (p.getOrdSta() == 0) {
					stateTxt1
							.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					stateTxt1.setText("立即付款");
					stateTxt1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startSubmitOrderActivity();
						}
					});
					stateTxt2.setText("取消订单");
					stateTxt2.setBackgroundResource(R.drawable.order_canel_btn_bg);
					stateTxt2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							submitCalOrder();
						}
					});
				}
				else if (p.getOrdSta() == 2) {
					Drawable drawable = DrawableUtil.createShape(border, "#d71217", null,
							round);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));
					stateTxt1.setBackgroundDrawable(drawable);
					stateTxt2.setVisibility(View.GONE);
				}
				else if (p.getOrdSta() == 6) {
					// Status 6 shows a filled red label with no click action, and the second
					// button is hidden.
					stateTxt1
							.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					stateTxt2.setVisibility(View.GONE);
				}
				else if (p.getOrdSta() == 7) {
					Drawable drawable = DrawableUtil.createShape(border, "#d71217", null,
							round);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));
					stateTxt1.setBackgroundDrawable(drawable);
					// 待评论
					if (p.getIsComment() == 0) {
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("立即评价");
						stateTxt2
								.setBackgroundResource(R.drawable.common_red_round_btn_bg);
						stateTxt2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = AppIntent
										.getPubCommentActivity(Pro2ShopOrderDetailActivity.this);
								intent.putExtra("KEY_PRO_ID",
										orderProId);
								intent.putExtra("KEY_PRO_TI",
										orderBean.getTi());
								intent.putExtra("KEY_PRO_CON",
										orderBean.getCon());
								intent.putExtra("KEY_PRO_PATH",
										orderBean.getImg());
								startActivity(intent);
							}
						});
					}
					// 您已经评价
					else {
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("已经评价");
						stateTxt2
								.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					}
				}
			}

		}
	}

	private void startSubmitOrderActivity() {
		Intent intent = AppIntent.getSubmitOrderActivity(this);
		// payNum arrives as a string; Integer.parseInt throws NumberFormatException if it is not a
		// plain integer, which would stop the pay screen from opening.
		intent.putExtra("KEY_NUM", Integer.parseInt(orderBean.getPayNum()));
		intent.putExtra("KEY_NAME", orderBean.getTi());
		intent.putExtra("KEY_DPRI", orderBean.getFpri());
		intent.putExtra("KEY_ID", orderBean.getInid());
		intent.putExtra("KEY_ORDER_ID", orderId);
		intent.putExtra("KEY_ZPRI", orderBean.getMoney());
		// The order type is passed on as the pay action so the submit screen can tell the two
		// order types apart.
		intent.putExtra("KEY_PAY_ACTION", orderBean.getTgStat());
		// Recipient name, phone and address are sent only for type 2 orders, matching the type 2
		// branch of loadOrderCallback.
		if (orderBean.getTgStat() == 2) {
			intent.putExtra("KEY_REC_PEOPLE", orderBean.getName());
			intent.putExtra("KEY_REC_PHONE", orderBean.getTelephone());
			intent.putExtra("KEY_REC_ADDR", orderBean.getAdress());
		}
		startActivity(intent);
	}

	
	
	/**
	 * Confirms receipt of order id by a GET to the confirmOrd action, authenticated with the
	 * app-wide acode and uid, while the loading dialog is shown.
	 */
	private void submitOrder(int id) {
		loadingDlg.setMessage("收货中...");
		loadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		// A new client is created for every request, and the loading dialog is passed to the
		// callback together with this activity.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/app/reqData?action=confirmOrd", params,
				new DefaultAsyncCallback(Pro2ShopOrderDetailActivity.this,
						loadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject obj = new JSONObject(s);
							int code = obj.getInt("code");
							// Code 100 means success and reloads the order so the buttons reflect
							// the new status; the message is toasted whatever the code is.
							if (code == 100) {
								loadOrderDetail(orderId);
							}
							Toast.makeText(Pro2ShopOrderDetailActivity.this,
									obj.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Cancels order id with the same request and reply handling as submitOrder, but against the
	 * calOrd action.
	 */
	private void cancelOrder(int id) {
		loadingDlg.setMessage("取消中...");
		loadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/app/reqData?action=calOrd", params,
				new DefaultAsyncCallback(Pro2ShopOrderDetailActivity.this,
						loadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject obj = new JSONObject(s);
							int code = obj.getInt("code");
							if (code == 100) {
								loadOrderDetail(orderId);
							}
							Toast.makeText(Pro2ShopOrderDetailActivity.this,
									obj.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * 取消订单
	 */
	private void submitCalOrder() {
		// The dialog is created once and shared with submitConfirmOrder; each call resets title,
		// message and submit listener, so the dialog always performs the action that opened it.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		confirmDialog.setTitle(R.string.tip);
		confirmDialog.setMsg("确定要取消订单吗？");
		confirmDialog.setBtns("确定", "取消");
		confirmDialog.setOnSubmitClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels by the activity's orderId, not a value from orderBean, then closes the
				// dialog while the request runs.
				cancelOrder(orderId);
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	/*
	 * 确认收货
	 */
	private void submitConfirmOrder() {
		// Reuses the shared dialog and overwrites whatever cancel listener it held.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		confirmDialog.setTitle(R.string.tip);
		confirmDialog.setMsg("确定要收货吗？");
		confirmDialog.setBtns("确定", "取消");
		confirmDialog.setOnSubmitClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the receipt confirmation for orderId and closes the dialog right away; the
				// result arrives later in submitOrder's callback.
				submitOrder(orderId);
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

}
