/*
 * Shows the signed-in user's account screen as a fragment. It lists menu rows that open other
 * screens, and handles logout, the shop check and app updates. Each resume rebuilds the rows and
 * reads login state from MyApp.uid and stored preferences, then refreshes the display name from
 * the server. The version row asks the server for a newer build. It shows an optional or a forced
 * update dialog, downloads the package on a worker thread and hands it to the system installer. A
 * Handler carries download failures back to the main thread.
 */
package com.ellaza.zzzj.app.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.DownLoadManager;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.KeyValueRow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the handler field is an anonymous Handler subclass, which
 * holds an implicit reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class UserFragment extends BaseFragment implements OnClickListener {

	/**
	 * Navigation bar button, visible only when MyApp.uid is set. Clicking it runs the logout
	 * sequence in onClick.
	 */
	private TextView rightBtn;
	private TextView userTxt;
	// 用户信息
	private KeyValueRow userView;

	// 我的小店
	private KeyValueRow myShop;
	private KeyValueRow addressView;

	// 我的好友
	private KeyValueRow friendView;

	private KeyValueRow orderView;

	// 发布
	private KeyValueRow pubView;

	// 购买
	private KeyValueRow buyView;

	private KeyValueRow aboutView;

	private KeyValueRow scoreView;

	// 版本
	private KeyValueRow versionView;

	/**
	 * Recreated on every resume. The same dialog is shown by the version row and passed to the
	 * profile and version callbacks.
	 */
	private LoadingDialog mLoadingDlg;

	/**
	 * Set from the shop response before the rest is parsed, so the catch path can still toast the
	 * server's message. If parsing fails before this assignment, it holds the value from an
	 * earlier request.
	 */
	private String msg;
	/**
	 * Starts at 1 and is replaced by MyApp.instance.getVersionCode() in initDatas. It is both
	 * displayed and sent to the version check.
	 */
	private float version = 1;
	/**
	 * Assigned only when a version response contains verFlag, so it keeps its last value between
	 * checks. downloadApk reads it to make the progress dialog non-cancelable.
	 */
	private Boolean isForce = false;

	/**
	 * Created during field initialisation on the main thread, so messages run there. The download
	 * thread sends what = -1 here because a Toast must be shown from the UI thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(getActivity(), "抱歉，下载新版本失败", Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Runs every time the fragment resumes, so a login or logout done on another screen shows up
	 * on return. The order matters: initDatas uses rightBtn, userTxt and versionView, which the
	 * two earlier calls look up.
	 */
	@Override
	public void onResume() {
		super.onResume();

		initNav();

		initViews();

		initDatas();
	}

	private void initNav() {
		TextView titleTxt = (TextView) getView().findViewById(R.id.Nav_title);
		titleTxt.setText(getResources().getString(R.string.user));

		rightBtn = (TextView) getView().findViewById(R.id.Nav_Btn_right);

	}

	/**
	 * Looks up each menu row, sets its label and routes its clicks to onClick. Because this runs
	 * on every resume, listeners and the loading dialog are replaced each time.
	 */
	private void initViews() {
		mLoadingDlg = new LoadingDialog(getActivity());

		userView = (KeyValueRow) getView().findViewById(R.id.View_user);
		userView.setKey(R.string.user_pri);
		userView.setOnClickListener(this);

		myShop = (KeyValueRow) getView().findViewById(R.id.View_myshop);
		myShop.setKey(R.string.user_myshop);
		myShop.setOnClickListener(this);

		friendView = (KeyValueRow) getView().findViewById(R.id.View_friend);
		friendView.setKey(R.string.user_friend);
		friendView.setOnClickListener(this);

		// 积分
		scoreView = (KeyValueRow) getView().findViewById(R.id.View_my_score);
		scoreView.setKey(R.string.user_score);
		scoreView.setOnClickListener(this);

		// 我的订单
		orderView = (KeyValueRow) getView().findViewById(R.id.View_my_order);
		orderView.setKey(R.string.user_order);
		orderView.setOnClickListener(this);

		pubView = (KeyValueRow) getView().findViewById(R.id.View_my_pub);
		pubView.setKey(R.string.user_pub);
		pubView.setOnClickListener(this);

		addressView = (KeyValueRow) getView().findViewById(
				R.id.View_my_address);
		addressView.setKey(R.string.user_address);
		addressView.setOnClickListener(this);

		buyView = (KeyValueRow) getView().findViewById(R.id.View_my_buy);
		buyView.setKey(R.string.user_buy);
		buyView.setOnClickListener(this);

		aboutView = (KeyValueRow) getView().findViewById(R.id.View_about);
		aboutView.setKey(R.string.user_about);
		aboutView.setOnClickListener(this);

		versionView = (KeyValueRow) getView().findViewById(R.id.View_version);
		versionView.setKey(R.string.user_version);
		versionView.setOnClickListener(this);

		userTxt = (TextView) getView().findViewById(R.id.TextView_username);
		// The username text always opens the login screen, whatever the current login state.
		userTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent);
			}
		});
	}

	/**
	 * A null MyApp.uid means logged out. The nav button is then hidden and no profile request is
	 * made.
	 */
	private void initDatas() {
		String uid = MyApp.uid;
		if (uid == null) {
			userTxt.setText(R.string.user_no_login);
			rightBtn.setVisibility(View.INVISIBLE);
		} else {
			String unm = SharedPreferencesUtil.read(getActivity(), "UNM");

			String un = SharedPreferencesUtil.read(getActivity(), "UN");
			// The stored "UNM" is preferred unless it is null or blank. For example, "  " trims to
			// length 0, so "UN" is shown instead.
			if (unm == null || unm.trim().length() == 0) {
				userTxt.setText(un);
			} else {
				userTxt.setText(unm);
			}

			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);

			getProfile();
		}

		// If getVersionCode throws, version keeps its previous value. Float concatenation always
		// prints a decimal, so a code of 3 displays as "当前版本 v3.0".
		try {
			version = MyApp.instance.getVersionCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionView.setValue("当前版本 v" + version);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// logout builds its request parameters before clearUserInfo runs, so the request carries
		// the acode present at tap time. CLEAR_TOP then returns to the main activity, removing
		// activities above it.
		case R.id.Nav_Btn_right:
			logout();
			SharedPreferencesUtil.clearUserInfo(getActivity());

			Intent intent = AppIntent.getMainActivity(getActivity());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		// This row and the ones below it, except about and version, redirect to login when
		// MyApp.uid is null.
		case R.id.View_user:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				Intent intent2 = AppIntent.getAccountActivity(getActivity());
				startActivity(intent2);
			}
			break;
		case R.id.View_myshop:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				// The shop screen is not opened directly: isInvokeShop first asks the server
				// whether a shop exists.
				isInvokeShop();
			}
			break;

		case R.id.View_friend:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				Intent intent2 = AppIntent
						.getInviteFriendActivity(getActivity());
				startActivity(intent2);
			}
			break;

		case R.id.View_my_score:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				Intent intent2 = AppIntent.getMyScoreActivity(getActivity());
				startActivity(intent2);
			}
			break;

		case R.id.View_my_order:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				Intent intent2 = AppIntent.getMyOrderActivity(getActivity());
				startActivity(intent2);
			}
			break;

		case R.id.View_my_address:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				Intent intent2 = AppIntent
						.getMyAddressActivity(getActivity());
				startActivity(intent2);
			}
			break;

		case R.id.View_my_pub:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				Intent intent2 = AppIntent.getMyPubActivity(getActivity());
				startActivity(intent2);
			}
			break;

		case R.id.View_my_buy:
			if (null == MyApp.uid) {
				Intent intent1 = AppIntent.getUserLoginActivity(getActivity());
				startActivity(intent1);
			} else {
				Intent intent2 = AppIntent.getMyBuyActivity(getActivity());
				startActivity(intent2);
			}
			break;

		// Opens the contact screen without any login check.
		case R.id.View_about:
			Intent intent3 = AppIntent.getContactActivity(getActivity());
			startActivity(intent3);
			break;

		case R.id.View_version:
			// The dialog is shown before the request starts and is handed to the callback inside
			// checkVersion.
			mLoadingDlg.setMessage("检查更新...");
			mLoadingDlg.show();

			checkVersion(version);
			break;

		}
	}

	/**
	 * Sends the stored "U" value and reads data.obj from the response. A state of 1 opens the shop
	 * screen, with the logo and title as extras. Any other state shows the server's msg.
	 */
	private void isInvokeShop() {
		String U = SharedPreferencesUtil.read(getActivity(), "U");

		RequestParams params = new RequestParams();
		params.put("u", U);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://zzzj.example/zzzj/storeData?action=me", params,
				new DefaultAsyncCallback(getActivity()) {
					public void onSuccess(String content) {
						try {
							JSONObject jobj = new JSONObject(content);

							msg = jobj.getString("msg");

							JSONObject data = jobj.getJSONObject("data");
							JSONObject obj = data.getJSONObject("obj");

							int state = obj.getInt("state");
							if (state == 1) {

								Intent intent = AppIntent
										.getMyShopActivity(getActivity());
								intent.putExtra("IMAGEURLKEY",
										obj.getString("logo"));
								intent.putExtra("NAMEKEY",
										obj.getString("title"));
								startActivity(intent);

							} else {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
						}

					}

					// Request failures show a generic message, not the server's.
					public void onFail(int code, String err) {
						Toast.makeText(getActivity(), "获取失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Fire-and-forget request. Its result is not awaited and failures are ignored, so local logout
	 * continues either way.
	 */
	private void logout() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://zzzj.example/zzzj/loginApp?action=logout", params,
				new DefaultAsyncCallback(getActivity()) {
					public void onSuccess(String content) {
						super.onSuccess(content);

					}

					public void onFail(int code, String err) {
					}
				});
	}

	/**
	 * Uses the "UID" preference, not MyApp.uid, together with MyApp.acode. The label changes only
	 * when code is 100 and data contains "unm".
	 */
	private void getProfile() {
		String uid = SharedPreferencesUtil.read(getActivity(), "UID");

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", uid);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getActivity(),
				"https://zzzj.example/zzzj/reqData?action=profile", params,
				new DefaultAsyncCallback(getActivity(), mLoadingDlg) {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							int code = json.getInt("code");
							if (code == 100) {
								JSONObject data = json.getJSONObject("data");
								if (data.has("unm")) {
									String unm = data.getString("unm");

									// Saves the new name so the next initDatas can show it before
									// the request returns. The same blank-name fallback to "UN"
									// follows.
									SharedPreferencesUtil.write(
											getActivity(),
											"UNM",
											unm);

									String un = SharedPreferencesUtil.read(
											getActivity(),
											"UN");

									if (unm == null || unm.trim().length() == 0) {
										userTxt.setText(un);
									} else {
										userTxt.setText(unm);
									}

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * type is always "2" and ver is the float as text, for example 3.0 becomes "3.0".
	 */
	private void checkVersion(float version) {
		String uid = SharedPreferencesUtil.read(getActivity(), "UID");

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", uid);
		params.put("type", String.valueOf(2));
		params.put("ver", String.valueOf(version));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getActivity(),
				"https://zzzj.example/zzzj/reqData?action=version", params,
				new DefaultAsyncCallback(getActivity(), mLoadingDlg) {
					public void onSuccess(String content) {
						super.onSuccess(content);
						doRes(content, version);

					}
				});
	}

	private void doRes(String res, float version) {
		try {
			JSONObject json = new JSONObject(res);
			int code = json.getInt("code");
			if (code == 100) {
				// Defaults to the current version, so a response without "ver" never triggers an
				// update dialog.
				double newVer = version;

				if (json.has("verFlag")) {
					int verFlag = json.getInt("verFlag");
					// Only a verFlag of exactly 1 makes the update forced.
					isForce = (verFlag == 1) ? true : false;
				}
				if (json.has("ver")) {
					newVer = json.getDouble("ver");
				}

				// Stays null when the response has no "lnk". It is passed unchanged to the dialog
				// and then to the download.
				String lnk = null;
				if (json.has("lnk")) {
					lnk = json.getString("lnk");
				}

				// Any difference counts, not only a higher number. For example, local 3.0 against
				// server 4 gives 4.0 != 3.0, so a dialog opens.
				if (newVer != version) {
					if (isForce) {
						popUpdateAppWindow2(lnk);
					} else
						popUpdateAppWindow(lnk);
				}
			}
			// Runs for every response code. If "msg" is missing, the JSONException is caught and
			// no toast appears, though a dialog may already be showing.
			Toast.makeText(getActivity(), json.getString("msg"),
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Optional update: "取消" just closes the dialog.
	 */
	private void popUpdateAppWindow(final String lnk) {
		new AlertDialog.Builder(getActivity())
				.setTitle("提醒")
				.setMessage("检查到新版本!")
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk(lnk);
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Forced update: there is no negative button and the dialog is not cancelable, so it closes
	 * only through the download path.
	 */
	private void popUpdateAppWindow2(final String lnk) {
		new AlertDialog.Builder(getActivity())
				.setTitle("提醒")
				.setMessage("检查到新版本!")
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk(lnk);
							}
						}).setCancelable(false).show();
	}

	/**
	 * The download runs off the main thread. After the file is fetched, the thread waits 3000 ms
	 * before starting installation. Any exception sends what = -1 to handler and closes the
	 * progress dialog.
	 */
	private void downloadApk(final String lnk) {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		if (isForce) {
			pd.setCancelable(false);
		}
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The progress dialog is passed along with lnk, so the download call gets
					// access to it.
					File file = DownLoadManager.getFileFromServer(lnk, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * ACTION_VIEW with the Android package-archive MIME type sends the file to the system's
	 * package installer.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Adds nothing beyond the default lifecycle behavior.
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		// Adds nothing beyond the default lifecycle behavior.
		super.onDestroyView();

	}

}
