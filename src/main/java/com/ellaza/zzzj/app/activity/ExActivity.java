/*
 * Shows a list of promotion options loaded from the server and lets the user buy one for the
 * product whose id arrives in the intent. onCreate builds the list, dialogs and listeners in
 * initViews, then calls loadDeduc, which appends the parsed items to mData and refreshes the
 * adapter. Tapping an item whose color is "1" or "2" fills TopDialog with that item's day options,
 * text, label and badge color. Choosing a day option calls deducBalance, and a success reply shows
 * mAlertDialog, whose confirm button closes the screen. mData is shared by the adapter, the item
 * click listener and the load callback, all of which index it by list position.
 */
package com.ellaza.zzzj.app.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.DeducBean;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.dialog.TopDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.DrawableUtil;
import com.ellaza.zzzj.app.util.ScreenUtil;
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
 * 推广
 * 
 */
public class ExActivity extends BaseActivity {
	/**
	 * 发送intent携带的商品id参数key
	 */
	public static final String KEY_ID = "KEY_ID";

	/**
	 * Product id read from the KEY_ID extra, or 0 when the extra is absent; deducBalance sends it
	 * as "inid".
	 */
	private int proId;
	private DedusAdapter mAdapter;
	/**
	 * Backing list for the adapter, created empty in initViews and only appended to by loadDeduc.
	 */
	private List<DeducBean> mData;
	private AlertDialog mAlertDialog;
	private TopDialog mTopDialog;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex);
		// 获取商品id
		proId = getIntent().getIntExtra(KEY_ID, 0);
		initNav("推广", 0, 0);
		// initViews must run first because loadDeduc uses mLoadingDialog, mData and mAdapter,
		// which are all created there.
		initViews();
		loadDeduc();
	}

	private void initViews() {
		mData = new ArrayList<DeducBean>();
		mAdapter = new DedusAdapter();
		ListView lv = (ListView) findViewById(R.id.listview);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's count is mData.size(), so a row position is also a valid index
				// into mData.
				DeducBean bean = mData.get(position);
				// Only colors "1" and "2" open the dialog, with a different state label and badge
				// color for each; an item with any other color does nothing when tapped.
				if (bean.getColor().equals("1")) {
					List<DeducBean.DeducDayBean> temp = bean.getItemDays();
					// mTopDialog is assigned later in initViews, but this listener can only run on
					// a click after initViews has returned, so the dialog exists by then.
					mTopDialog.setData(temp);
					mTopDialog.setCon(bean.getCon());
					mTopDialog.setState("置顶");
					// The badge corner radius comes from ScreenUtil.getPixel applied to 5 and is
					// the same radius getView uses for the row title.
					int radius = ScreenUtil.getPixel(ExActivity.this, 5);
					Drawable drawable = DrawableUtil.createShape(0, null,
							"#F9A655", radius);
					mTopDialog.setStateBg(drawable);
					mTopDialog.show();
				} else if (bean.getColor().equals("2")) {
					List<DeducBean.DeducDayBean> temp = bean.getItemDays();
					mTopDialog.setData(temp);
					mTopDialog.setCon(bean.getCon());
					mTopDialog.setState("十万火急");
					int radius = ScreenUtil.getPixel(ExActivity.this, 5);
					Drawable drawable = DrawableUtil.createShape(0, null,
							"#d71217", radius);
					mTopDialog.setStateBg(drawable);
					mTopDialog.show();
				}
			}
		});
		// AlertDialog
		mAlertDialog = new AlertDialog(this);
		// One confirm button, which finishes the activity, so after a successful purchase the
		// message is followed by leaving the screen.
		mAlertDialog.setBtns("确定");
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// TopDialog
		mTopDialog = new TopDialog(this);
		// onBuy receives the chosen day option; the dialog is dismissed before the request so the
		// loading dialog is not hidden behind it.
		mTopDialog
				.setOnSubmitClickListener(new TopDialog.OnSubmitClickListener() {

					@Override
					public void onBuy(DeducBean.DeducDayBean data) {
						mTopDialog.dismiss();
						// The product id goes out as "inid" and the chosen option's id as "id".
						deducBalance(proId, data.getId());
					}
				});
		// LoadingDialog
		mLoadingDialog = new LoadingDialog(this);
	}

	/**
	 * Holds the row's views found once at inflation and stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView tiTxt;
		TextView conTxt;
		TextView buyBtn;
	}

	/**
	 * Reads mData directly; getItem and getItemId return placeholders, and the click listener
	 * looks items up in mData by position instead.
	 */
	class DedusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// cached holder is reused.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(ExActivity.this).inflate(
						R.layout.view_ex_item, null);
				vh.tiTxt = (TextView) convertView
						.findViewById(R.id.TextView_item_ti);
				vh.conTxt = (TextView) convertView
						.findViewById(R.id.TextView_item_con);
				vh.buyBtn = (TextView) convertView
						.findViewById(R.id.Btn_item_buy);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			DeducBean bean = mData.get(position);
			vh.tiTxt.setText(bean.getTi());
			vh.conTxt.setText(bean.getCon());
			// The title background follows the same color rule as the click listener.
			if (bean.getColor().equals("1")) {
				int radius = ScreenUtil.getPixel(ExActivity.this, 5);
				Drawable drawable = DrawableUtil.createShape(0, null,
						"#F9A655", radius);
				vh.tiTxt.setBackgroundDrawable(drawable);
			} else if (bean.getColor().equals("2")) {
				int radius = ScreenUtil.getPixel(ExActivity.this, 5);
				Drawable drawable = DrawableUtil.createShape(0, null,
						"#d71217", radius);
				vh.tiTxt.setBackgroundDrawable(drawable);
			}
			return convertView;
		}

	}

	/**
	 * Buys option id for product inid; the loading dialog is shown here and also handed to
	 * DefaultAsyncCallback.
	 */
	private void deducBalance(int inid, int id) {
		mLoadingDialog.setMessage("处理中...");
		mLoadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("inid", String.valueOf(inid));
		params.put("id", String.valueOf(id));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/zzzj/reqData?action=deducBalance", params,
				new DefaultAsyncCallback(this, mLoadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						JSONObject response;
						try {
							response = new JSONObject(s);
							// Code 100 shows the server message in mAlertDialog, whose confirm
							// closes the screen; any other code only toasts the message and the
							// screen stays open.
							if (response.getInt("code") == 100) {
								mAlertDialog.setMsg(response.getString("msg"));
								mAlertDialog.show();
							} else {
								Toast.makeText(ExActivity.this,
										response.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON, or lacks "code" or "msg", is only
							// printed and the user gets no message.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Requests the option list for the current account; runs once from onCreate.
	 */
	private void loadDeduc() {
		mLoadingDialog.setMessage("加载中...");
		mLoadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/zzzj/reqData?action=listDeduc", params,
				new DefaultAsyncCallback(this, mLoadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						JSONObject response;
						try {
							response = new JSONObject(s);
							int code = response.getInt("code");
							if (code == 100) {
								// getString also accepts a JSON array under "item" and returns its
								// JSON text, which Gson then parses as a list.
								String data = response.getJSONObject("data")
										.getString("item");
								// The anonymous TypeToken subclass keeps the generic type
								// List<DeducBean> that Gson needs.
								Type typeOfT = new TypeToken<List<DeducBean>>() {
								}.getType();
								List<DeducBean> temp = new Gson().fromJson(
										data, typeOfT);
								// Items are appended, so loading twice would list each option
								// twice; a code other than 100 leaves the list empty.
								mData.addAll(temp);
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
