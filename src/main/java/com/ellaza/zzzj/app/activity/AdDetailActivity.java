/*
 * Runs the question quiz for one ad: it shows the ad image and a set of multiple-choice questions
 * from the server, and requests points once every question in the set has been answered. onCreate
 * loads the first set through loadKtPre when a uid exists. The first button tap only reveals the
 * panel. Each correct tap advances through loadQuestion. After the last question the panel hides,
 * setScore runs, and the next button tap fetches a new set through loadKtNext. A wrong tap locks
 * answering for a countdown driven by mHandler. Every request joins its action and params, passes
 * the result through MyApp.modifyMD5, and sends it as the single "__" parameter.
 */
package com.ellaza.zzzj.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.AdQuestionAdapter;
import com.ellaza.zzzj.app.bean.QuestionBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDetailActivity extends BaseActivity {

	public static final String KEY_AD_ID = "KEY_AD_ID";

	/**
	 * It stays true until the first button tap. That tap only reveals the panel because initData
	 * has already loaded the first set.
	 */
	private boolean isStart = true;// 是否刚开始
	private TextView nextBtn;
	/**
	 * Holds the index of the next question, not the shown one. For example, after the first of
	 * five questions is shown, cIndex is 1 and the counter reads "1/5".
	 */
	private int cIndex;
	private View containerQuestion;
	/**
	 * Chooses whether troggleQuestionPanel fades the panel in or out.
	 */
	private boolean isShowQuestion;
	private TextView timeTxt;
	private TextView scoreTxt;
	private ImageView img;
	private TextView titleTxt;
	private TextView countTxt;

	private List<QuestionBean> mData;
	private List<String> questionData;
	private ListView listView;
	private AdQuestionAdapter mAdapter;

	/**
	 * Starts as the intent's ad id and is replaced by the "id" of each successful response. Later
	 * requests therefore send the server's value.
	 */
	private String id;
	private LoadingDialog mDialog;
	private DisplayImageOptions options;

	private int time;// 答题间隔时间
	private boolean canAnswer;
	/**
	 * The question on screen. Its key is compared with the tapped option's 1-based position.
	 */
	private QuestionBean cQuestionBean;

	/**
	 * Runs the lockout countdown. Each message shows time, reposts itself after 1000 ms and then
	 * decrements. With time = 8 the text shows 8 down to 1, and the next message sees 0,
	 * re-enables answering and hides the text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (time > 0) {
				timeTxt.setText(new StringBuilder(String.valueOf(time))
						.append("秒").toString());
				mHandler.sendEmptyMessageDelayed(0, 1000);
				time--;
			} else {
				canAnswer = true;
				timeTxt.setVisibility(View.GONE);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_content);
		// Shows a placeholder while loading and caches in memory and on disk. RGB_565 uses 2 bytes
		// per pixel instead of 4. The 300 ms fade applies only to images loaded from the network.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				// 在ImageView加载过程中显示图片
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		initNav();
		initView();
		// Without a uid no quiz data is requested here; onResume sends the user to the login
		// screen instead.
		if (MyApp.uid != null) {
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, including coming back from login, so the
		// balance is refreshed each time.
		if (MyApp.uid == null) {
			Intent intent = AppIntent.getUserLoginActivity(this);
			intent.putExtra("KEY_ACTION", UserLoginActivity.ACTION_BACK);
			startActivity(intent);
		} else {
			loadUserScore();
		}
	}

	private void initNav() {
		((TextView) findViewById(R.id.Nav_title)).setText(R.string.ad_list_title);
		findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The nav bar's text view is used as the balance display that loadUserScore fills.
		scoreTxt = (TextView) findViewById(R.id.Nav_txt);
	}

	private void initView() {
		mDialog = new LoadingDialog(this);
		mDialog.setMessage("加载中...");
		timeTxt = (TextView) findViewById(R.id.TextView_time);
		img = (ImageView) findViewById(R.id.ImageView_img);
		titleTxt = (TextView) findViewById(R.id.TextView_title);
		countTxt = (TextView) findViewById(R.id.TextView_count);
		containerQuestion = findViewById(R.id.container_Question);
		containerQuestion.setVisibility(View.GONE);
		nextBtn = (TextView) findViewById(R.id.Btn_next);
		nextBtn.setVisibility(View.VISIBLE);
		nextBtn.setText("开始答题");
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isStart) {// 刚开始
					isStart = false;
					isShowQuestion = true;
					troggleQuestionPanel();
				} else {

					isShowQuestion = true;
					troggleQuestionPanel();
					loadKtNext();
					loadUserScore();// 刷新用户积分

				}

			}
		});

		listView = (ListView) findViewById(R.id.listview);
		questionData = new ArrayList<String>();
		mAdapter = new AdQuestionAdapter(this, questionData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int postition, long id) {
				if (canAnswer) {
					mAdapter.setSelectIndex(postition);
					mAdapter.notifyDataSetChanged();
					// Keys are 1-based strings, so tapping the third option (position 2) matches
					// the key "3".
					if (String.valueOf(postition + 1).equals(cQuestionBean.getKey())) {

						// cIndex already points past the shown question. With five questions,
						// after the fifth is shown cIndex is 5, so the set is complete.
						if (cIndex < mData.size()) {
							cQuestionBean = mData.get(cIndex);
							loadQuestion(cQuestionBean);
						} else {
							// Reset so that doRes shows the first question of the next set.
							cIndex = 0;
							
							isShowQuestion = false;
							troggleQuestionPanel();
							setScore();
							nextBtn.setText("下一组题");
							isStart=false;
						}
						// Clears the highlight so the next question starts with nothing selected.
						mAdapter.setSelectIndex(-1);
					} else {
						// A wrong answer keeps the selection highlighted and blocks taps until the
						// eight-step countdown ends.
						time = 8;
						canAnswer = false;
						timeTxt.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(0);
					}
				}

			}
		});

	}

	private void initData() {
		id = getIntent().getStringExtra(KEY_AD_ID);
		mData = new ArrayList<QuestionBean>();

		// Answering is open for the first set because no lockout has started yet.
		canAnswer = true;
		loadKtPre();
	}

	private void troggleQuestionPanel() {
		// Fading in shows the panel immediately. Fading out keeps it visible until the 300 ms
		// animation ends and then sets it GONE. The button is always switched at once.
		if (isShowQuestion) {
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(300);
			containerQuestion.setVisibility(View.VISIBLE);
			containerQuestion.startAnimation(anim);
			nextBtn.setVisibility(View.GONE);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					containerQuestion.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}
			});
			containerQuestion.startAnimation(anim);
			nextBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开始初次答题请求数据
	 */
	private void loadKtPre() {
		// The dialog is passed to DefaultAsyncCallback together with this activity.
		mDialog.show();

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", id);
		params.put("cityId", MyApp.cid);

		// Splitting on '?' separates the base address from "action=ktPre". Only the modifyMD5
		// output goes out, as "__"; the original params are never sent themselves.
		String[] aa = "https://app.example/zzzj/getData?action=ktPre"
				.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];

		String s = paras + "&" + params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));

		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss,
				new DefaultAsyncCallback(this, mDialog) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						doRes(t);
					}
				});
	}

	/**
	 * 继续答题请求数据
	 */
	private void loadKtNext() {
		// Identical to loadKtPre except for the "next" action. The id it sends is the one the last
		// response returned.
		mDialog.show();

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", id);
		params.put("cityId", MyApp.cid);

		String[] aa = "https://app.example/zzzj/getData?action=next"
				.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];

		String s = paras + "&" + params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));

		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss,
				new DefaultAsyncCallback(this, mDialog) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						doRes(t);
					}
				});
	}

	private void doRes(String t) {
		try {
			JSONObject response = new JSONObject(t);
			// Code 100 marks success. Any other code, or JSON that cannot be parsed, leaves the
			// screen unchanged.
			if (response.getInt("code") == 100) {
				if (response.has("id")) {
					id = response.getString("id");
				}
				if (response.has("urlRm")) {
					String urlRm = response.getString("urlRm");
					ImageLoader.getInstance().displayImage(urlRm, img, options);
				}
				if (response.has("ques")) {
					String items = response.getString("ques");
					Type typeOfT = new TypeToken<List<QuestionBean>>() {
					}.getType();
					// Gson needs the TypeToken to keep the generic List<QuestionBean> type. The
					// parsed list replaces mData completely.
					List<QuestionBean> qs = new Gson().fromJson(items, typeOfT);
					mData.clear();
					mData.addAll(qs);
					// An empty "ques" list loads no question, so the previous options stay on
					// screen.
					if (!mData.isEmpty()) {
						cQuestionBean = mData.get(cIndex);
						loadQuestion(cQuestionBean);
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	private void loadQuestion(QuestionBean q) {
		System.out.println(cIndex);
		// Replaces the adapter's options in place, because the adapter holds this same list.
		questionData.clear();
		questionData.addAll(q.getOpts());
		mAdapter.notifyDataSetChanged();

		countTxt.setText(new StringBuilder(String.valueOf(cIndex + 1))
				.append("/").append(mData.size()).toString());
		titleTxt.setText(q.getTle());
		// The increment comes after the counter is drawn, so the counter shows a 1-based position,
		// such as "2/5" for index 1.
		cIndex++;
	}

	private void loadUserScore() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String[] aa = "https://app.example/zzzj/getData?action=urbal"
				.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];

		String s = paras + "&" + params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));
		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss,
				new DefaultAsyncCallback(this) {
					// Unlike the other callbacks, this one does not call super.onSuccess. On code
					// 100 the "bal" double is shown as text, so 12 appears as "12.0".
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							if (json.getInt("code") == 100) {
								double bal = json.getDouble("bal");
								scoreTxt.setText(String.valueOf(bal));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}

	/**
	 * 获取积分
	 */
	private void setScore() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", id);
		params.put("cityId", MyApp.cid);
		String[] aa = "https://app.example/zzzj/setData?action=ktSe"
				.split("\\?");
		String preLink = aa[0];
		String paras = aa[1];

		String s = paras + "&" + params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));
		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss,
				new DefaultAsyncCallback(this) {
					public void onSuccess(String t) {
						try {
							// The server's "msg" is shown whatever the response code is.
							JSONObject json = new JSONObject(t);
							Toast.makeText(AdDetailActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}
}
