/*
 * Shows the user's saved addresses and reloads them on every onResume, so changes made in
 * EditAddressActivity appear on return. When started with KEY_ACTION = KEY_FROM_ORDER, tapping an
 * address returns its contact fields to the caller; otherwise a tap does nothing. Edit and new
 * open EditAddressActivity; delete asks for confirmation, calls addressDel, then removes the row
 * through the adapter. state (0 first load, 1 refresh, 2 load more) and pgnum control how a list
 * response is merged into mData and which onComplete branch runs.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.MyAddressAdapter;
import com.ellaza.zzzj.app.bean.AddressBean;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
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
 * 我的收货地址
 * 
 */
public class MyAddressActivity extends BaseActivity {
	private XListView xlistview;
	private List<AddressBean> mData;
	private MyAddressAdapter mAdapter;
	private int state;
	private int pgnum;
	public static final int KEY_FROM_ORDER = 1;
	public static final String KEY_ACTION = "KEY_ACTION";
	private int actionID;
	private ConfirmDialog confirmDialog;
	/**
	 * Remembers the row to delete, because the single confirm dialog's listener reads this field
	 * instead of a captured position.
	 */
	private int beDelPostion;
	private int beEditPostion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		actionID = getIntent().getIntExtra(KEY_ACTION, 0);
		initNav("我的地址", 0, 0);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume covers the first start and every return from EditAddressActivity.
		initDatas();
	}

	private void initViews() {
		mData = new ArrayList<AddressBean>();
		mAdapter = new MyAddressAdapter(this, mData);
		mAdapter.setOnAddressListener(new MyAddressAdapter.onAddressListener() {

			@Override
			public void onSelectItem(int pos) {
				if (actionID == KEY_FROM_ORDER) {
					AddressBean abea = mData.get(pos);
					// The launching intent is reused as the result, with the contact fields added
					// to it.
					Intent intent = getIntent();
					intent.putExtra("KEY_CONTATOR",
							abea.getName());
					intent.putExtra("KEY_CONTATOR_SEX",
							abea.getSex());
					intent.putExtra("KEY_CONTATOR_PHONE",
							abea.getPhone());
					intent.putExtra("KEY_CONTATOR_ADDRESS",
							abea.getAddress());
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onEdit(int pos) {
				AddressBean abea = mData.get(pos);
				Intent intent = new Intent(MyAddressActivity.this,
						EditAddressActivity.class);
				intent.putExtra("KEY_ACTION", EditAddressActivity.ACTION_EDIT);
				intent.putExtra("KEY_ADDRESS_ID",
						abea.getAid());
				startActivity(intent);
			}

			@Override
			public void onDel(int pos) {
				beDelPostion = pos;
				// The dialog is built once; later deletes only update beDelPostion before showing
				// it.
				if (confirmDialog == null) {
					confirmDialog = new ConfirmDialog(MyAddressActivity.this);
					confirmDialog.setMsg("确定删除此地址？");
					confirmDialog.setBtns(R.string.submit, R.string.cancel);
					confirmDialog
							.setOnSubmitClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									delAddress(beDelPostion);
									confirmDialog.dismiss();
								}
							});
				}
				confirmDialog.show();
			}
		});
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullRefreshEnable(true);
		// Load more is turned off, so onLoadMore runs only if it is enabled elsewhere.
		xlistview.setPullLoadEnable(false);

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 0;
				loadAddress(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// Asks for the next page; pgnum itself advances only when a state 2 response is
				// handled.
				loadAddress(pgnum + 1);
			}
		});
		xlistview.setAdapter(mAdapter);
		findViewById(R.id.address_new).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAddressActivity.this,
						EditAddressActivity.class);
				intent.putExtra("KEY_ACTION", EditAddressActivity.ACTION_NEW);
				startActivity(intent);
			}
		});

	}

	/**
	 * 删除地址
	 * 
	 * @param pos
	 */
	private void delAddress(int pos) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		// The address id is taken from mData, so pos must still be a valid index when the request
		// is built.
		params.put("aid",
				String.valueOf(mData.get(pos).getAid()));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/zzzj/reqData?action=addressDel", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 100) {
						// Removes the row at beDelPostion, which matches pos when the call comes
						// from the dialog.
						mAdapter.updateAfterDel(beDelPostion);
					} else {
						// On any code other than 100 the server's "msg" is shown and the list
						// stays as it is.
						Toast.makeText(MyAddressActivity.this,
								json.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
			}
		});
	}

	/**
	 * 获取地址列表
	 * 
	 * @param pg
	 */
	private void loadAddress(int pg) {

		RequestParams params = new RequestParams();
		// Only uid is sent with the list request.
		params.put("uid", MyApp.uid);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/zzzj/reqData?action=addressList", params, new DefaultAsyncCallback(
				this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);

				doAddressRes(s);
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				// On failure only the refresh header or footer is closed; mData is left unchanged.
				onComplete(xlistview, state);
			}
		});
	}

	private void initDatas() {
		state = 0;
		pgnum = 0;
		mData.clear();
		mAdapter.notifyDatasetChanged();
		// The first-refresh header is started before the request so onComplete's state 0 branch
		// has something to close.
		xlistview.fisrtRefresh();
		loadAddress(pgnum);
	}

	/**
	 * 解析地址列表信息
	 * 
	 * @param s
	 */
	private void doAddressRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			// For example, state 1 with 3 items clears mData and leaves 3 rows, while state 2 with
			// 2 items moves pgnum from 0 to 1 and appends the 2 rows.
			if (json.getInt("code") == 100) {
				JSONObject res = json.getJSONObject("data");
				if (res.has("items")) {
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<AddressBean>>() {
					}.getType();
					List<AddressBean> adr = new Gson().fromJson(items, typeOfT);
					if (state != 2) {
						mData.clear();
					} else {
						pgnum++;
					}
					mData.addAll(adr);
				} else {
					// A reply without "items" empties the list unless this was a load more, which
					// only advances pgnum.
					if (state != 2) {
						mData.clear();
					} else {
						pgnum++;
					}
				}
				mAdapter.notifyDatasetChanged();
			} else {
				// A code other than 100 shows the server's "msg" and leaves the list unchanged.
				Toast.makeText(MyAddressActivity.this,
						json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the header or footer stops even when parsing fails.
			onComplete(xlistview, state);
		}
	}
}
