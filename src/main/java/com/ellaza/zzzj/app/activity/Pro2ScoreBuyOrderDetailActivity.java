/*
 * Shows the detail of a points-exchange order and turns its state into the two status views under
 * the comment list. The base class loads the order, and loadOrderCallback then picks styling, text
 * and click actions from the pair tgStat and ordSta. Three tgStat groups are handled: tgStat 1 and
 * tgStat 2 depend on ordSta, and tgStat 3 has a claim action. A confirmed "receive" or "claim"
 * calls convert, which posts to the server and, on success, reloads the same order so the callback
 * restyles the views. Both dialogs are created once in initNavView and reused for every message.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2ScoreBuyOrderDetailAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ScoreBuyOrderDetailAdapter.OnPro2ScoreDetailListener;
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

/**
 * 积分兑换订单详情
 */
public class Pro2ScoreBuyOrderDetailActivity extends ProOrderDetailBaseActivity {
	
	/**
	 * stateTxt1 always shows the order state text, and its click action depends on the state;
	 * stateTxt2 is an optional action button that is hidden, made visible, or given a label and
	 * listener per state.
	 */
	private TextView stateTxt1,stateTxt2;
	/**
	 * Single-button dialog used only to show information; its only button just dismisses it.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Shared two-button dialog; its message and submit listener are replaced each time an action
	 * opens it, so the last assignment decides what "确定" does.
	 */
	private ConfirmDialog mConfirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_pro_score_order_detail);
	}
	
	/**
	 * Both dialogs are built here, so any click path in loadOrderCallback that uses them relies on
	 * this having run first.
	 */
	@Override
	protected void initNavView() {
		super.initNavView();
		// 确定弹层
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns("确定");
		mAlertDialog.setOnSubmitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		
		// 确定取消弹层
		mConfirmDialog = new ConfirmDialog(this);
		mConfirmDialog.setTitle("提示");
		mConfirmDialog.setBtns("确定", "取消");
	}
	
	/**
	 * Replaces whatever url the base class set, so the inherited loading code requests the
	 * exchange-order view action.
	 */
	@Override
	protected void initServerUrl() {
		super.initServerUrl();
		url = "https://api.example/zzzj/reqData?action=viewConvert";
	}
	
	/**
	 * The adapter shares the inherited commentData list, and its image callback opens a
	 * full-screen image viewer at the tapped position.
	 */
	@Override
	protected void initAdapter() {
		super.initAdapter();
		mAdapter = new Pro2ScoreBuyOrderDetailAdapter(this,commentData);
		((Pro2ScoreBuyOrderDetailAdapter)mAdapter).setOnPro2ScoreDetailListener(new OnPro2ScoreDetailListener() {
			@Override
			public void onImgClick(int pos) {
				// Image taps are ignored while orderBean is null, because the item list and title
				// come from it.
				if(orderBean != null){
					Intent intent = AppIntent.getScrollImgActivity(Pro2ScoreBuyOrderDetailActivity.this);
					intent.putExtra("KEY_IMG_POS", pos);
					// The cast is needed because putExtra has no overload for a List; the viewer
					// reads the list back under KEY_IMG_ITEMS.
					intent.putExtra("KEY_IMG_ITEMS",(Serializable)orderBean.getItems());
					intent.putExtra("KEY_IMG_TITLE", orderBean.getTi());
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
	 * Runs after the base class has handled the loaded order; a null order leaves both status
	 * views untouched.
	 */
	@Override
	protected void loadOrderCallback(OrderBean p) {
		super.loadOrderCallback(p);
		
		// A 1-unit stroke and 5-unit corner radius are converted to pixels once and shared by
		// every outlined-shape branch below.
		int stroke = ScreenUtil.getPixel(this,1);
		int radius = ScreenUtil.getPixel(this,5);
		
		if(p != null){
			
			// tgSta selects the kind of exchange (1 merchant voucher, 2 goods, 3 service), and
			// ordSta is read within that group. The same number can mean different states in
			// different groups; for example, 6 is "expired" under tgSta 1 but "not collected"
			// under tgSta 2.
			int tgSta = p.getTgStat();
			int ordSta = p.getOrdSta();
			
			stateTxt1.setText(p.getOrdStaZh());	
			// Both listeners are cleared first, so a reload never keeps an action from the
			// previous state. Colours, backgrounds and visibility are not reset, so a state pair
			// with no branch below keeps those from the last load.
			stateTxt1.setOnClickListener(null);
			stateTxt2.setOnClickListener(null);
			
			// 积分兑换商家奖券
			if(tgSta == 1){
				
				// 已申请待审核
				if(ordSta == 1){
					Drawable drawable = DrawableUtil.createShape(stroke, "#d71217", null, radius);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));	
					stateTxt1.setBackgroundDrawable(drawable);
					
					// 文本
					stateTxt2.setVisibility(View.GONE);
				}
				// 未领取
				else if(ordSta == 3){
					
					Drawable drawable = DrawableUtil.createShape(stroke, "#d71217", null, radius);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));	
					stateTxt1.setBackgroundDrawable(drawable);
					
					// 文本
					stateTxt2.setVisibility(View.VISIBLE);
					stateTxt2.setText("确认收货");
					stateTxt2.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					// Confirm-receipt flow: the shared dialog is given its message and submit
					// action at click time. Confirming dismisses it and calls convert with the
					// inherited orderId.
					stateTxt2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.setMsg("您是否确认收货？");
							mConfirmDialog.setOnSubmitClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mConfirmDialog.dismiss();
									convert(orderId);
								}
							});
							mConfirmDialog.show();
						}
					});
				}
				// 已领取
				else if(ordSta == 4){
					Drawable drawable = DrawableUtil.createShape(stroke, "#d71217", null, radius);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));	
					stateTxt1.setBackgroundDrawable(drawable);
					
					
					// getIsComment 0 offers a comment button. Any other value shows "已评价" with the
					// same red background and no listener, which relies on the reset above.
					if(p.getIsComment() == 0){
						// 文本
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("立即评价");
						stateTxt2.setBackgroundResource(R.drawable.common_red_round_btn_bg);
						stateTxt2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = AppIntent.getPubCommentActivity(Pro2ScoreBuyOrderDetailActivity.this);
								intent.putExtra("KEY_PRO_ID", orderBean.getId());
								intent.putExtra("KEY_PRO_TI", orderBean.getTi());
								intent.putExtra("KEY_PRO_CON", orderBean.getCon());
								intent.putExtra("KEY_PRO_PATH", orderBean.getImg());
								// Only this voucher path adds KEY_COMMEN_WHERE (1); the goods and
								// service comment intents omit it.
								intent.putExtra("KEY_COMMEN_WHERE", 1);
								startActivity(intent);
							}
						});
					}
					else{
						// 文本
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("已评价");
						stateTxt2.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					}
				}
				// 过期
				else if(ordSta == 6){
					stateTxt1.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					
					// 文本
					stateTxt2.setVisibility(View.GONE);
				}
			}
			// 积分兑换商品
			else if(tgSta == 2){
				
				// 申请中
				if(ordSta == 0){
					Drawable drawable = DrawableUtil.createShape(stroke, "#d71217", null, radius);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));	
					stateTxt1.setBackgroundDrawable(drawable);
					
					// 点击事件
					stateTxt1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.setMsg("您的订单正在审核中，请耐心等待！");
							mAlertDialog.show();
						}
					});
					
					// 文本
					stateTxt2.setVisibility(View.GONE);
				}
				// 已申请待发货
				else if(ordSta == 1){
					Drawable drawable = DrawableUtil.createShape(stroke, "#d71217", null, radius);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));	
					stateTxt1.setBackgroundDrawable(drawable);
					
					// 点击事件
					stateTxt1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.setMsg("您已兑购成功，请等待发货！");
							mAlertDialog.show();
						}
					});
					
					
					// 文本
					stateTxt2.setVisibility(View.GONE);
				}
				// 未领取
				else if(ordSta == 6){
					// This state uses the filled button background but keeps whatever text colour
					// the view already had.
					stateTxt1.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					
					
					// 文本
					stateTxt2.setVisibility(View.GONE);
				}
				// 已领取
				else if(ordSta == 7){
					Drawable drawable = DrawableUtil.createShape(stroke, "#d71217", null, radius);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));	
					stateTxt1.setBackgroundDrawable(drawable);
					
					if(p.getIsComment() == 0){
						// 文本
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("立即评价");
						stateTxt2.setBackgroundResource(R.drawable.common_red_round_btn_bg);
						stateTxt2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = AppIntent.getPubCommentActivity(Pro2ScoreBuyOrderDetailActivity.this);
								intent.putExtra("KEY_PRO_ID", orderBean.getId());
								intent.putExtra("KEY_PRO_TI", orderBean.getTi());
								intent.putExtra("KEY_PRO_CON", orderBean.getCon());
								intent.putExtra("KEY_PRO_PATH", orderBean.getImg());
								startActivity(intent);
							}
						});
					}
					else{
						// 文本
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("已评价");
						stateTxt2.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					}
				}
			}
			// 领取服务
			else if(tgSta == 3){
				
				
				// 已领取
				if(ordSta == 9){
					Drawable drawable = DrawableUtil.createShape(stroke, "#d71217", null, radius);
					stateTxt1.setTextColor(Color.parseColor("#d71217"));	
					stateTxt1.setBackgroundDrawable(drawable);
					
					if(p.getIsComment() == 0){
						// 文本
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("立即评价");
						stateTxt2.setBackgroundResource(R.drawable.common_red_round_btn_bg);
						stateTxt2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = AppIntent.getPubCommentActivity(Pro2ScoreBuyOrderDetailActivity.this);
								intent.putExtra("KEY_PRO_ID", orderBean.getId());
								intent.putExtra("KEY_PRO_TI", orderBean.getTi());
								intent.putExtra("KEY_PRO_CON", orderBean.getCon());
								intent.putExtra("KEY_PRO_PATH", orderBean.getImg());
								startActivity(intent);
							}
						});
					}
					else{
						// 文本
						stateTxt2.setVisibility(View.VISIBLE);
						stateTxt2.setText("已评价");
						stateTxt2.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					}
				}
				// 未领取
				else if(ordSta == 10){
					// Replaces the server's state text set above with a claim prompt, making
					// stateTxt1 itself the action button.
					stateTxt1.setText("点击领取");
					stateTxt1.setBackgroundResource(R.drawable.common_red_round_btn_bg);
					
					// 文本
					stateTxt2.setVisibility(View.GONE);
					
					// 点击事件
					stateTxt1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.setMsg("请在商家确认下领取该商品");
							// Claiming reuses convert, the same request as confirm-receipt, and
							// the message asks the user to claim in front of the merchant.
							mConfirmDialog.setOnSubmitClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mConfirmDialog.dismiss();
									convert(orderId);
								}
							});
							mConfirmDialog.show();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Sends the confirmConvert request for the given order id, with the app-wide acode and uid,
	 * and shows the loading dialog before it starts. The loading dialog is handed to
	 * DefaultAsyncCallback together with this activity.
	 */
	private void convert(int id){
		loadingDlg.setMessage("领取中...");
		loadingDlg.show();
		
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/zzzj/reqData?action=confirmConvert", params, new DefaultAsyncCallback(this,loadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					// Code 100 counts as success and triggers a reload of orderId. The reload
					// refreshes the view through loadOrderCallback, so, for example, a confirmed
					// receipt becomes the collected state with a comment button.
					if(response.getInt("code") == 100){
						// 刷新
						loadOrderDetail(orderId);
					}
					// The server's msg is shown whether or not the code was 100; a body that is
					// not JSON, or lacks code or msg, skips the toast and only prints the stack
					// trace.
					Toast.makeText(Pro2ScoreBuyOrderDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
