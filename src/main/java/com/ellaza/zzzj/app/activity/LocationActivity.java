/*
 * Lets the user choose a city from a server-supplied list grouped by letter, and records it as the
 * app's current city. The list is loaded into mData, which the adapter shares, and all groups are
 * then expanded; pull-to-refresh reloads it the same way. A letter side bar jumps to the matching
 * group and fades a large tip in and out. While the activity is started, a location service runs,
 * and a broadcast receiver shows the located city and stops the service on its first broadcast.
 * Picking a city either returns a result or saves it to preferences and opens the main screen,
 * depending on the launch extra.
 */
package com.ellaza.zzzj.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.CityAdpater;
import com.ellaza.zzzj.app.bean.CityGroupBean;
import com.ellaza.zzzj.app.bean.LocationBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.service.CityLocationScrvice;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.util.TextUtil;
import com.ellaza.zzzj.app.widget.LetterListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity {

	/**
	 * Used both as the receiver's filter action and in its check, so broadcasts from the location
	 * service must use this exact action string.
	 */
	public static final String KEY_LOCATION = "me.service.Broadcast.receiver";

	public static final int ACTION_TO_MAIN = 1;
	public static final int ACTION_TO_FINISH = 0;

	public static final String KEY_ACTION = "KEY_ACTION";
	/**
	 * Tracks whether the letter tip is shown, so repeated touch events do not restart the fade
	 * animation.
	 */
	private boolean isShow;

	/**
	 * Default for KEY_ACTION. It equals ACTION_TO_MAIN, so a launch without the extra takes the
	 * save-and-open-main path.
	 */
	public static final int KEY_PRIMARY = 1;

	private AlertDialog mAlertDialog;

	private List<CityGroupBean> mData;

	private PullToRefreshExpandableListView mListView;

	private ExpandableListView actualListView;

	private CityAdpater mAdpater;

	private LetterListView mLetterListView;

	private TextView containerTip;

	private TextView locationTxt;

	private LoadingDialog mLoadingDialog;

	private MsgReceiver msgReceiver;

	private Intent locationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initNav("选择城市", 0, 0);
		initViews();
		initDatas();
	}

	@Override
	protected void leftNavBtnBack() {
		// A null MyApp.cid means no city has been chosen yet. The located city is accepted only if
		// its code is non-empty and appears in the loaded list, otherwise the user is told to pick
		// one.
		if (MyApp.cid == null) {
			String cID = MyApp.mLocationBean.getCityCode();
			if (!TextUtil.isEmpty(cID) && checkIsExist(cID)) {
				MyApp.cid = MyApp.mLocationBean.getCityCode();

				SharedPreferencesUtil.write(getApplicationContext(),
						"CITY_CODE", String.valueOf(MyApp.mLocationBean
								.getCityCode()));
				SharedPreferencesUtil.write(getApplicationContext(),
						"CITY_NAME", String.valueOf(MyApp.mLocationBean
								.getCity()));
				SharedPreferencesUtil.write(getApplicationContext(),
						"CITY_NAME_SHORT", String.valueOf(MyApp.mLocationBean
								.getCityShort()));

				Intent intent = AppIntent.getMainActivity(LocationActivity.this);
				// FLAG_ACTIVITY_CLEAR_TOP brings the main screen forward and removes activities
				// above it, including this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				mAlertDialog.setMsg("请选择所在城市！");
				mAlertDialog.show();
			}
		} else {
			// When a city is already set, the shared location bean is reset from the saved
			// preferences. Any city held only in memory is replaced by the persisted one before
			// leaving.
			String citynameshort = SharedPreferencesUtil.read(this,
					"CITY_NAME_SHORT");
			String cityname = SharedPreferencesUtil.read(this, "CITY_NAME");
			String cityid = SharedPreferencesUtil.read(this, "CITY_CODE");

			MyApp.mLocationBean.setCityCode(cityid);
			MyApp.mLocationBean.setCity(cityname);
			MyApp.mLocationBean.setCityShort(citynameshort);
			finish();
		}
	}

	private boolean checkIsExist(String cityId) {
		boolean isExist = false;
		// Returns false while mData is empty, e.g. before the first load completes. The break
		// leaves only the inner loop, but once isExist is true it stays true.
		if (mData != null && mData.size() > 0) {
			for (CityGroupBean cgb : mData) {
				List<CityGroupBean.CityBean> cb = cgb.getItemsCity();
				for (CityGroupBean.CityBean cbean : cb) {
					if (cityId.equals(cbean.getCityId())) {
						isExist = true;
						break;
					}
				}
			}
			return isExist;
		} else {
			return isExist;
		}
	}

	private void serviceStart() {
		locationService = new Intent(this, CityLocationScrvice.class);
		// Adds a "startmode" extra of 1 to the start request for the location service.
		locationService.putExtra("startmode", 1);
		startService(locationService);
	}

	private void serviceSop() {
		if (locationService != null) {
			stopService(locationService);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered before the service starts so the first location broadcast
		// cannot be missed. onStop unregisters it, so each start/stop pair keeps one receiver
		// registered.
		initRegister();
		// 启动定位服务
		serviceStart();
	};

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(msgReceiver);
		// 停止定位服务
		serviceSop();
	};

	private void initRegister() {
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(KEY_LOCATION);
		this.registerReceiver(msgReceiver, intentFilter);
	}

	private void initViews() {
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setMessage("加载中...");
		// The loading dialog is shown here and again in initDatas. DefaultAsyncCallback receives
		// it for the city request.
		mLoadingDialog.show();
		mListView = (PullToRefreshExpandableListView) findViewById(R.id.ExListView);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						loadCities();
					}
				});
		mData = new ArrayList<CityGroupBean>();
		// The adapter holds the same list instance as mData, so doLoadCities must refill this list
		// rather than replace it.
		mAdpater = new CityAdpater(this, mData);
		actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(mAdpater);
		actualListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group and child positions index mData directly, which matches the adapter
				// because both use the same list.
				CityGroupBean.CityBean city = mData.get(groupPosition).getItemsCity()
						.get(childPosition);
				int action = getIntent().getIntExtra(KEY_ACTION, KEY_PRIMARY);
				// ACTION_TO_FINISH updates only the in-memory city and returns RESULT_OK with an
				// empty intent. Every other action value also persists the city and opens the main
				// screen.
				if (action == ACTION_TO_FINISH) {
					Intent data = new Intent();

					MyApp.cid = city.getCityId();
					LocationBean location = MyApp.mLocationBean;
					location.setCityCode(city.getCityId());
					location.setCity(city.getCityName());
					location.setCityShort(city.getCityShort());
					setResult(RESULT_OK, data);
					finish();
				} else {
					MyApp.cid = city.getCityId();
					LocationBean location = MyApp.mLocationBean;
					location.setCityCode(city.getCityId());
					location.setCity(city.getCityName());
					location.setCityShort(city.getCityShort());
					
					SharedPreferencesUtil.write(getApplicationContext(),
							"CITY_CODE", String.valueOf(location.getCityCode()));
					SharedPreferencesUtil.write(getApplicationContext(),
							"CITY_NAME", String.valueOf(location.getCity()));
					SharedPreferencesUtil.write(getApplicationContext(),
							"CITY_NAME_SHORT", String.valueOf(location.getCityShort()));

					Intent intent = AppIntent.getMainActivity(LocationActivity.this);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
		mLetterListView = (LetterListView) findViewById(R.id.LetterListView);
		mLetterListView
				.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(int state, String s) {
						// state 1: a letter is being touched
						if (state == 1) {
							containerTip.setText(s);

							if (!isShow) {
								isShow = true;
								toggleView(containerTip, true);
							}

							// Selects the first group whose letter matches ignoring case, e.g.
							// touching "b" jumps to group "B". If no group matches, the list does
							// not move.
							for (int i = 0; i < mData.size(); i++) {
								CityGroupBean group = mData.get(i);
								if (group.getLetter().equalsIgnoreCase(s)) {
									actualListView.setSelectedGroup(i);
									break;
								}
							}
						} else {
							containerTip.setText(null);
							if (isShow) {
								isShow = false;
								toggleView(containerTip, false);
							}
						}
					}
				});
		// containerTip is assigned after the letter listener is set up, which works because that
		// listener only runs on later touch events.
		containerTip = (TextView) findViewById(R.id.ContainerTip);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerTip
				.getLayoutParams();
		// The tip is a square one fifth of the screen width, e.g. 216 px on a 1080 px wide screen.
		// It starts hidden.
		lp.height = lp.width = ScreenUtil.getScreenWidth(this) / 5;
		containerTip.setLayoutParams(lp);
		containerTip.setVisibility(View.GONE);
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit2);
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		locationTxt = (TextView) findViewById(R.id.TextView_currentCity);
	}

	private void toggleView(final View view, boolean isShow) {
		// When fading in, the view is made visible before the 300 ms animation so the fade can be
		// seen. When fading out, GONE is set only when the animation ends, otherwise the view
		// would vanish at once.
		if (isShow) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			view.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			view.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(anim);
		}
	}

	private void initDatas() {
		mLoadingDialog.show();
		loadCities();
		// Shows the located city if one is already known, otherwise a failure label. MsgReceiver
		// updates the label later.
		String cityName = MyApp.mLocationBean.getCity();
		if (TextUtil.isEmpty(cityName)) {
			cityName = "定位失败";
		}
		locationTxt.setText(cityName);
	}

	private void loadCities() {
		RequestParams params = new RequestParams();
		// Serves both the first load and pull-to-refresh. The request carries no parameters.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get("https://app.example/zzzj/reqData?action=listCity", params,
				new DefaultAsyncCallback(this, mLoadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doLoadCities(s);
					}
				});
	}

	private void doLoadCities(String s) {
		try {
			JSONObject response = new JSONObject(s);
			if (response.getInt("code") == 100) {
				// "data" is read as a string and parsed again, and its "items" array is mapped to
				// CityGroupBean objects with Gson.
				JSONObject map = new JSONObject(response.getString("data"));
				String items = map.getString("items");
				Type typeOfT = new TypeToken<List<CityGroupBean>>() {
				}.getType();
				List<CityGroupBean> temp = new Gson().fromJson(items, typeOfT);
				// clear plus addAll keeps the adapter's list instance, and notifyDataSetChanged
				// then redraws it. A code other than 100 leaves the previous list untouched.
				mData.clear();
				mData.addAll(temp);
				mAdpater.notifyDataSetChanged();
				expandListViews();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every outcome, so the pull-to-refresh indicator stops even when the code is
			// not 100 or the JSON is malformed.
			mListView.onRefreshComplete();
		}
	}

	private void expandListViews() {
		// Expands every group so all cities are visible and letter jumps land on open groups.
		for (int i = 0; i < mAdpater.getGroupCount(); i++) {
			actualListView.expandGroup(i);
		}
	}

	/**
	 * Being an inner class, it reaches the activity's views and its serviceSop method directly.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && KEY_LOCATION.equals(intent.getAction())) {
				// The city shown is read from MyApp.mLocationBean, not from the broadcast intent.
				// An empty value shows the failure label.
				String cityName = MyApp.mLocationBean.getCity();
				if (TextUtil.isEmpty(cityName)) {
					cityName = "定位失败";
				}
				((TextView) findViewById(R.id.TextView_currentCity))
						.setText(cityName);
				// The service is stopped after the first matching broadcast, so the label is
				// updated once per start of the activity.
				serviceSop();
			}
		}

	}
}
