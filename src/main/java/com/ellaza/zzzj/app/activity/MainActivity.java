/*
 * Hosts four bottom tabs whose fragments come from AppConfig.MAIN_TAB_FRAGMENTS. Each fragment is
 * created the first time its tab is chosen and is then switched by hide and show, so it keeps its
 * state. preBtnIndex and mPrevious follow the selected button and the visible fragment, and
 * mContent is saved and restored when the activity is recreated. At start the activity may forward
 * its launch intent to a detail activity chosen from MyApp.proDetailMap3, open a requested tab, or
 * ask the server for a newer version. An update is downloaded on a background thread, its package
 * and signatures are compared with the installed app, and only then is it handed to the system
 * installer.
 */
package com.ellaza.zzzj.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppConfig;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.DateTimeUtil;
import com.ellaza.zzzj.app.util.DownLoadManager;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.view.HomeFragment;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity {

	public final static String KEY_NEED_UPDATE = "KEY_NEED_UPDATE";
	public final static String KEY_TOGGLE_TO = "KEY_TOGGLE_TO";
	public static final String KEY_TYPE = "KEY_TYPE";
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final int ACTION_DETAIL = 1;
	private View[] btns;

	private Fragment mContent;
	/**
	 * One slot per tab, each null until that tab is first opened; indexes match btns and
	 * AppConfig.MAIN_TAB_FRAGMENTS.
	 */
	private Fragment[] mFragments = new Fragment[4];

	/**
	 * preBtnIndex is the highlighted button and mPrevious is the fragment currently shown; every
	 * completed switch sets both to the same index.
	 */
	private int preBtnIndex = 0;
	private int mPrevious = 0;// 之前选中的按钮
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 until then.
	 */
	private long exitTime;
	/**
	 * Set by doRes from the server's verFlag and read by downloadApk, so it must be set before a
	 * download starts.
	 */
	private Boolean isForceUpdate = false;// 是否强制更新
	/**
	 * Created on the main thread so the download thread can post here; what == -1 means the
	 * download failed or the file was rejected, and the Toast is shown on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(MainActivity.this, "抱歉，下载新版本失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btns = new View[4];
		initViews();
		// After recreation the fragment that was visible comes back under the key written by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}

		if (mContent == null) {
			mFragments[0] = mContent = new HomeFragment();
		} else {
			btns[preBtnIndex].setSelected(false);
			// The restored fragment's class is looked up in MAIN_TAB_FRAGMENTS to find which tab
			// it belongs to, and both indexes move to that tab.
			preBtnIndex = mPrevious = Arrays.asList(AppConfig.MAIN_TAB_FRAGMENTS).indexOf(mContent.getClass());
			btns[preBtnIndex].setSelected(true);
			mFragments[mPrevious] = mContent;
		}
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		// replace makes mContent the only fragment in the container; all later switches use hide,
		// add and show instead.
		fTransaction.replace(R.id.contanierMain, mContent).commit();

		initDatas();

		int action = getIntent().getIntExtra(KEY_ACTION, 0);

		// A nonzero KEY_ACTION forwards this same intent, extras included, to the detail class
		// registered for KEY_TYPE, and returns before any tab handling; with no registered class
		// it falls through to the tab code.
		if (action != 0) {
			Intent intent = getIntent();
			int type = intent.getIntExtra(KEY_TYPE, 0);

			Class<?> clazz = MyApp.proDetailMap3.get(type);
			if (clazz != null) {
				intent.setClass(this, clazz);
				intent.putExtra("KEY_NAV_TITLE", getResources()
						.getString(R.string.title_shop_detail));
				startActivity(intent);
				return;
			}
		}
		int keyTo = getIntent().getIntExtra(KEY_TOGGLE_TO, 0);
		// 0 is the home tab, which is already shown. For example, KEY_TOGGLE_TO = 3 selects
		// btns[3], creates fragment 3 if needed and hides fragment 0.
		if (keyTo != 0) {
			btns[preBtnIndex].setSelected(false);
			btns[keyTo].setSelected(true);

			try {
				if (mFragments[keyTo] == null) {
					// newInstance needs an accessible no-argument constructor; the two reflection
					// exceptions are only printed.
					mFragments[keyTo] = (Fragment) AppConfig.MAIN_TAB_FRAGMENTS[keyTo]
							.newInstance();
				}
				switchContent(mFragments[mPrevious], mFragments[keyTo]);
				mPrevious = keyTo;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			preBtnIndex = keyTo;
		}

	}

	private void initDatas() {
		boolean needUpdate = getIntent().getBooleanExtra(KEY_NEED_UPDATE, false);
		// The version check runs only when the launcher passed KEY_NEED_UPDATE as true.
		if (needUpdate) {
			// If getVersionCode throws, version stays 0, and any server version other than 0 then
			// counts as different.
			float version = 0;
			try {
				version = MyApp.instance.getVersionCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkVersion(version);

		}
	}

	private void initViews() {
		btns[0] = findViewById(R.id.Btn_tab_question);
		btns[1] = findViewById(R.id.Btn_tab_message);
		btns[2] = findViewById(R.id.Btn_tab_found);
		btns[3] = findViewById(R.id.Btn_tab_user);
		// preBtnIndex is still 0 here, so the home button starts selected.
		btns[preBtnIndex].setSelected(true);
		for (int i = 0; i < btns.length; i++) {
			// A final copy is needed so each listener keeps its own tab index.
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果在当前点击的是之前选中的按钮，不做切换
					if (index == preBtnIndex)
						return;
					// 按钮切换样式
					btns[preBtnIndex].setSelected(false);
					btns[index].setSelected(true);
					try {
						if (mFragments[index] == null) {
							mFragments[index] = (Fragment) AppConfig.MAIN_TAB_FRAGMENTS[index]
									.newInstance();
						}

						// The switch goes from the fragment currently shown (mPrevious) to the
						// tapped tab's fragment.
						switchContent(mFragments[mPrevious], mFragments[index]);
						mPrevious = index;
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					preBtnIndex = index;

				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the visible fragment so onCreate can restore it and reselect its tab.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(Fragment from, Fragment to) {
		// Nothing happens if the target is already the visible fragment.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// The first time, the fragment is added to the container; after that it is only shown,
			// which keeps its views and state.
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.contanierMain, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit. For example, a press at 10000 shows the toast
			// and a press at 11500 exits, but a press at 12500 would only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, System.exit also ends the process.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 刷新完成处理
	 * 
	 * @param listview
	 *            the list view
	 * @param state
	 *            the state
	 */
	public void onComplete(XListView listview, int state) {
		// State 1 (pull refresh) and state 0 (first load, which calls updateBack) both stamp the
		// refresh time; any other state, such as 2 for load more, only stops the footer.
		if (state == 1) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (state == 0) {
			listview.updateBack();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listview.stopLoadMore();
		}
	}

	/**
	 * 检测版本
	 * 
	 * @param version
	 *            the version
	 */
	private void checkVersion(final float version) {
		// The stored UID is sent along with acode, type "2" and the current version.
		String uid = SharedPreferencesUtil.read(this, "UID");

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", uid);
		params.put("type", String.valueOf(2));
		// String.valueOf(float) sends, for example, a version of 12 as "12.0".
		params.put("ver", String.valueOf(version));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.example/zzzj/reqData?action=version", params, new DefaultAsyncCallback(
				this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// doRes runs only after the base callback's onSuccess has finished.
				doRes(s, version);

			}

		});
	}

	/**
	 * 检查版本处理
	 * 
	 * @param s
	 *            the s
	 * @param version
	 *            the version
	 */
	private void doRes(String s, float version) {
		try {
			JSONObject json = new JSONObject(s);
			// Only code 100 is handled; newVer starts at the current version, so a reply without
			// "ver" never shows a prompt.
			if (json.getInt("code") == 100) {
				/** 版本 */
				double newVer = version;
				/** 是否强制更新 */
				if (json.has("verFlag")) {
					// verFlag 1 marks a forced update; any other value makes it optional.
					isForceUpdate = (json.getInt("verFlag") == 1);
				}
				if (json.has("ver")) {
					newVer = json.getDouble("ver");
				}
				/** 版本链接 */
				String link = null;
				if (json.has("lnk")) {
					link = json.getString("lnk");
				}
				// Any version that differs from the current one prompts, whether it is higher or
				// lower.
				if (newVer != version) {
					if (isForceUpdate) {
						// 请求用户升级
						popUpdateAppWindow2(link);
					} else {
						popUpdateAppWindow(link);
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 弹出升级窗口
	 */
	private void popUpdateAppWindow2(final String lnk) {
		// The forced prompt cannot be cancelled and has no negative button, so the only way out is
		// to start the download.
		new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage("检查到新版本!")
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								downloadApk(lnk);
							}
						}).setCancelable(false).show();
	}

	/**
	 * 弹出升级提醒
	 */
	private void popUpdateAppWindow(final String lnk) {

		// The optional prompt adds a cancel button, which just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage("检查到新版本!")
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								downloadApk(lnk);
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 下载Apk
	 * 
	 * @param lnk
	 *            the lnk
	 */
	private void downloadApk(final String lnk) {
		final ProgressDialog pd; // 进度条对话框
		// The dialog is passed to DownLoadManager.getFileFromServer together with the link.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if (isForceUpdate) {
			// A forced update also keeps the progress dialog from being dismissed by the user.
			pd.setCancelable(false);
		}
		pd.setMessage("正在下载更新");
		pd.show();
		// Network and file work run off the main thread, so failures reach the UI through handler
		// instead of a direct Toast.
		new Thread() {
			@Override
			public void run() {
				try {

					File file = DownLoadManager.getFileFromServer(lnk, pd);
					// Waits 3 seconds after the download before checking the file.
					sleep(3000);
					// The file is installed only if isSignedAsThisApp accepts it; otherwise -1 is
					// posted and the dialog is closed.
					if (isSignedAsThisApp(file)) {
						installApk(file);
					} else {
						Message msg = new Message();
						msg.what = -1;
						handler.sendMessage(msg);
					}
					pd.dismiss(); // 结束掉进度条对话框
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
	 * Returns false for a null file, an archive that cannot be read, a different package name, or
	 * no signatures. Otherwise the installed signatures are compared with the archive's, element
	 * by element and in order.
	 */
	private boolean isSignedAsThisApp(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk文件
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
}
