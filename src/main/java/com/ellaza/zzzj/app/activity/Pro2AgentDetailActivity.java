/*
 * Shows the detail page for one agent listing and lets the viewer call the seller, or lets the
 * owner edit, delete or pay to promote it. The base class loads the product into proDetailData and
 * hands it to loadProCallback, which fills the header and picks which bottom bar to show.
 * Promotion takes three steps: loadDeduc fetches the price list, doDedusRes fills TopDialog with
 * the matching tier, and the chosen day option is charged through deducBalance. Every request
 * treats a response code of 100 as success and shows the server's msg text.
 */
package com.ellaza.zzzj.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2AgentDetailAdapter;
import com.ellaza.zzzj.app.bean.DeducBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.dialog.TopDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.service.CityLocationScrvice;
import com.ellaza.zzzj.app.util.BaiduMapUtil;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pro2AgentDetailActivity extends ProDetailBaseActivity{
	
	private TextView titleTxt;
	private TextView phoneTxt;
	/**
	 * Shared call-confirmation dialog, used by both the adapter's phone link and the header call
	 * button; showIsCallDlg rewrites its message and listener on each use.
	 */
	private ConfirmDialog mConfirmDialog;
	private TopDialog mTopDialog;
	private View contanierCall;
	private View contanierEdit;
	/**
	 * Separate from mConfirmDialog so the delete prompt keeps its own title, text and listener; it
	 * is built lazily in submitDel.
	 */
	private ConfirmDialog confirmDialog;
	private AlertDialog mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_pro_agent_detail);
	}
	
	@Override
	protected void initNavView() {
		super.initNavView();
	}
	
	@Override
	protected void initAdapter() {
		super.initAdapter();
		mAdapter = new Pro2AgentDetailAdapter(this, commentData);
		((Pro2AgentDetailAdapter)mAdapter).setOnPro2AgentDetailListener(new Pro2AgentDetailAdapter.OnPro2AgentDetailListener() {
			
			@Override
			public void onImgClick(int pos) {
				if(proDetailData != null){
				Intent intent = AppIntent.getScrollImgActivity(Pro2AgentDetailActivity.this);
				intent.putExtra("KEY_IMG_POS", pos);
				// Passes the whole item list plus the tapped index, so the image viewer can open
				// at pos and page through every image.
				intent.putExtra("KEY_IMG_ITEMS", (Serializable)proDetailData.getItems());
				intent.putExtra("KEY_IMG_TITLE", proDetailData.getTi());
				startActivity(intent);
				}
			}
			
			@Override
			public void onDialPhone() {
				if(proDetailData != null && proDetailData.getSellerInfo() != null){
					// Dials the seller's number from sellerInfo, not the listing's own tele field,
					// which the header call button uses instead.
					showIsCallDlg(proDetailData.getSellerInfo().getSellerPbone());
				}
			}

			@Override
			public void onOpenMap() {
				if(proDetailData != null){
					Intent intent = AppIntent.getShopLoactionActivity(Pro2AgentDetailActivity.this);
					intent.putExtra("KEY_NAV_TITLE", "地图定位");
					intent.putExtra("KEY_BRAND", proDetailData.getSellerInfo().getSellerName()+"\n"+proDetailData.getSellerInfo().getSellerAddr());
					intent.putExtra("KEY_LOCATION", proDetailData.getSellerInfo().getLatLon());
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleTxt = (TextView)findViewById(R.id.TextView_title);
		phoneTxt = (TextView)findViewById(R.id.TextView_phone);
		findViewById(R.id.Btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(proDetailData != null){
					showIsCallDlg(proDetailData.getTele());
				}
			}
		});
		mConfirmDialog = new ConfirmDialog(this);
		mConfirmDialog.setBtns("拨打", "取消");
		
		contanierCall = findViewById(R.id.contanier_call);
		contanierEdit = findViewById(R.id.contanier_edit);
		// Both bottom bars start hidden, and loadProCallback shows exactly one of them once the
		// user status is known.
		contanierCall.setVisibility(View.GONE);
		contanierEdit.setVisibility(View.GONE);
		
		findViewById(R.id.Btn_bottom_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getEditAgentActivity(mContext);
				intent.putExtra("KEY_ID", proDetailData.getId());
				// KEY_ACTION 1 together with KEY_ID opens the editor on this existing listing,
				// whereas the list screen opens it with only a category id.
				intent.putExtra("KEY_ACTION", 1);
				intent.putExtra("KEY_NAV_TITLE", "修改信息");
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
				// Both promotion buttons run the same flow and differ only in the colour code,
				// which doDedusRes matches against each tier: "1" for the top tier and "2" for the
				// urgent tier.
				loadDeduc("1");
			}
		});
		
		findViewById(R.id.Btn_bottom_must).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDeduc("2");
			}
		});
		
		mTopDialog = new TopDialog(this);
		mTopDialog.setOnSubmitClickListener(new TopDialog.OnSubmitClickListener() {
			@Override
			public void onBuy(DeducBean.DeducDayBean data) {
				mTopDialog.dismiss();
				deducBalance(proId, data.getId());
			}
		});
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns("确定");
		// Once a deduction succeeds, confirming the result alert closes this screen.
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Pro2AgentDetailActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void loadProCallback(ProductDetailBean p) {
		super.loadProCallback(p);
		titleTxt.setText(p.getTi());
		phoneTxt.setText(p.getTele());
		if(p != null){
			titleTxt.setText(p.getTi());
			phoneTxt.setText(p.getTele());
			// A user status of 2 shows the call bar; any other value shows the owner's edit,
			// delete and promote bar.
			if(p.getUserStatus() == 2){
				contanierCall.setVisibility(View.VISIBLE);
				contanierEdit.setVisibility(View.GONE);
			} else{
				contanierCall.setVisibility(View.GONE);
				contanierEdit.setVisibility(View.VISIBLE);
			}
			if(p.getSellerInfo() != null){
			((Pro2AgentDetailAdapter)mAdapter).setDistance(BaiduMapUtil.getDistance(p.getSellerInfo().getLatLon(), null));
			}
		}
	}
	
	
	/**
	 * The submit listener is replaced on every call, so the dialog always dials the number given
	 * in the latest call rather than an earlier one.
	 */
	protected void showIsCallDlg(final String tel) {
		mConfirmDialog.setMsg("是否拨打电话："+tel+"？");
		mConfirmDialog.show();
		mConfirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				Pro2AgentDetailActivity.this.startActivity(AppIntent.toTel(tel));
			}
		});
	}
	
	private void deducBalance(int inid, int id){
		loadingDlg.setMessage("处理中...");
		loadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// inid is the listing being promoted and id is the day option picked in TopDialog; both
		// are sent as strings.
		params.put("inid", String.valueOf(inid));
		params.put("id", String.valueOf(id));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://zzzj.example/zzzj/reqData?action=deducBalance", params, new DefaultAsyncCallback(this, loadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					// On code 100 the alert appears and its button finishes the activity; any
					// other code only shows a toast and keeps the screen open.
					if(response.getInt("code") == 100){
						mAlertDialog.setMsg(response.getString("msg"));
						mAlertDialog.show();
					} else{
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Caches the most recently fetched tier list so that doDedusRes can search it for the
	 * requested colour.
	 */
	private List<DeducBean> deducs;
	private void loadDeduc(final String color){
		loadingDlg.setMessage("加载中...");
		loadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://zzzj.example/zzzj/reqData?action=listDeduc", params, new DefaultAsyncCallback(this, loadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					// If the code is not 100, nothing is parsed and no tier dialog appears.
					if(response.getInt("code") == 100){
						// The tiers come as a JSON string under data.item, and Gson turns it into
						// DeducBean objects.
						String data = response.getJSONObject("data").getString("item");
						Type typeOfT = new TypeToken<List<DeducBean>>(){}.getType();
						deducs = new Gson().fromJson(data, typeOfT);
						doDedusRes(color);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Opens TopDialog for the first tier whose colour equals the request and shows nothing when
	 * none match. For example, color "2" skips the first branch, matches a tier with colour "2",
	 * and sets the label 十万火急 on a #d71217 background with a 5-pixel corner radius.
	 */
	private void doDedusRes(String color){
		for(DeducBean d : deducs){
			// The first branch handles only "1", so every other requested colour that finds a
			// match falls through to the urgent styling below.
			if("1".equals(color) && d.getColor().equals(color)){
				List<DeducBean.DeducDayBean> temp = d.getItemDays();
				mTopDialog.setData(temp);
				mTopDialog.setCon(d.getCon());
				mTopDialog.setState("置顶");
				int radius = ScreenUtil.getPixel(mContext, 5);
				Drawable drawable = DrawableUtil.createShape(0, null, "#F9A655", radius);
				mTopDialog.setStateBg(drawable);
				mTopDialog.show();
				break;
			} else if(d.getColor().equals(color)){
				List<DeducBean.DeducDayBean> temp = d.getItemDays();
				mTopDialog.setData(temp);
				mTopDialog.setCon(d.getCon());
				mTopDialog.setState("十万火急");
				int radius = ScreenUtil.getPixel(mContext, 5);
				Drawable drawable = DrawableUtil.createShape(0, null, "#d71217", radius);
				mTopDialog.setStateBg(drawable);
				mTopDialog.show();
				break;
			}
		}
	}
	
	private void delInfo(int id){
		loadingDlg.setMessage("删除中...");
		loadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://zzzj.example/zzzj/reqData?action=delMyRelease", params, new DefaultAsyncCallback(this, loadingDlg){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					// Code 100 closes the screen, but the server's msg is shown as a toast
					// whatever the code.
					if(response.getInt("code") == 100){
						Pro2AgentDetailActivity.this.finish();
					}
					Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	private void submitDel(){
		if(confirmDialog == null){
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.setTitle(R.string.tip);
			confirmDialog.setMsg("确定要删除吗？");
			confirmDialog.setBtns("确定", "取消");
			confirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the id when the user confirms, so the dialog, which is built once,
					// always deletes the listing currently loaded.
					delInfo(Pro2AgentDetailActivity.this.proDetailData.getId());
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.show();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Setting the field to null after unregistering keeps a second onStop from unregistering
		// the same receiver again.
		if(msgReceiver != null){
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		serviceStop();
	}
	
	//地理定位Service
	public static final String KEY_SHOP_LOCATION = "me.service.Broadcast.latlonagentreceiver";
	public static final int KEY_PRIMARY = 6;
	private Intent locationService;
	
	private LatLonAgentReceiver msgReceiver;
	
	public class LatLonAgentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles one update only: it pushes the distance text into the adapter and then stops
			// the location service.
			if(intent != null && KEY_SHOP_LOCATION.equals(intent.getAction())){
				String distance = intent.getStringExtra("KEY_DISTANCE");
				((Pro2AgentDetailAdapter)mAdapter).setDistance(distance);
				serviceStop();
			}
		} 
	}
	
	private void initRegister(){
		msgReceiver = new LatLonAgentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(KEY_SHOP_LOCATION);
		registerReceiver(msgReceiver, intentFilter);
	}
	
	private void serviceStart(){
		locationService = new Intent(this, CityLocationScrvice.class);
		// KEY_PRIMARY is sent as the startmode extra, and the seller's coordinates are sent as the
		// target for the distance calculation.
		locationService.putExtra("startmode", KEY_PRIMARY);
		locationService.putExtra("latLonTo", proDetailData.getSellerInfo().getLatLon());
		startService(locationService);
	}
	
	private void serviceStop(){
		// Stops the service only if serviceStart has created its intent; otherwise locationService
		// stays null and nothing happens.
		if(locationService != null){
			stopService(locationService);
		}
	}
	
}
