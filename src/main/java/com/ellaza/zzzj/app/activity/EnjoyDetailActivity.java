/*
 * Hosts one of three games as three swipeable fragment pages, with a row of tab buttons and a
 * sliding underline. The KEY_WITCH_ENJOY index picks a row of TITLES, INDICATORS and FRAGMENTS, so
 * it must be 0, 1 or 2. Tab clicks and page swipes both move the underline and update preBtnIndex,
 * which tracks the current page. The header balance is fetched on every resume, and setScore can
 * overwrite it.
 */
package com.ellaza.zzzj.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.EnjoyDetailAdapter;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.view.enjoy.HYLFragment;
import com.ellaza.zzzj.app.view.enjoy.HYLKjListFragment;
import com.ellaza.zzzj.app.view.enjoy.HYLZjListFragment;
import com.ellaza.zzzj.app.view.enjoy.KLSFCjListFragment;
import com.ellaza.zzzj.app.view.enjoy.KLSFFragment;
import com.ellaza.zzzj.app.view.enjoy.KLSFHelpFragment;
import com.ellaza.zzzj.app.view.enjoy.SXCjListFragment;
import com.ellaza.zzzj.app.view.enjoy.SXFHelpFragment;
import com.ellaza.zzzj.app.view.enjoy.SXFragment;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 开心快乐的细节活动  
 */
public class EnjoyDetailActivity extends FragmentActivity { 
	public static final String KEY_WITCH_ENJOY = "KEY_WITCH_ENJOY"; // 0:好运来 1:十二生肖 2:快乐四方
	
	private static String[] TITLES = { "好运来", "十二生肖", "快乐四方"};
	private static String[][] INDICATORS = {
			{"我要抽奖", "开奖信息", "中奖情况"}, 
			{"我要抽奖", "抽奖记录", "玩法说明"},
			{"我要抽奖", "抽奖记录", "玩法说明"}};	 
	/**
	 * Each class here is created through newInstance in initFragments, so each needs an accessible
	 * no-argument constructor.
	 */
	private static Class<?>[][] FRAGMENTS = {
		{HYLFragment.class, HYLKjListFragment.class, HYLZjListFragment.class},	
		{SXFragment.class, SXCjListFragment.class, SXFHelpFragment.class},	
		{KLSFFragment.class, KLSFCjListFragment.class, KLSFHelpFragment.class}};	
	
	private int type; 
	private String[] indicators;
	private Class<?>[] fragments;
	private TextView[] btns ;
	/**
	 * Index of the tab and page last shown. It starts at 0, the page the pager opens on.
	 */
	private int preBtnIndex; 
	private View indicatorView;
	private ViewPager viewPager;
	private EnjoyDetailAdapter mAdapter;
	private TextView scoreTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enjoy_detail);
		type = getIntent().getIntExtra(KEY_WITCH_ENJOY, 0);
		initIndicatorBtns();
		initIndicatorView();
		initNav();
		try {
			// If any fragment cannot be created, the exception is only logged and the pager is
			// left without an adapter.
			initFragments();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		loadUserScore();
	}
	
	private void initNav(){
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title) ;
		titleTxt.setText(TITLES[type]);
		findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scoreTxt = (TextView) findViewById(R.id.Nav_txt);
	}
	
	private void initIndicatorBtns(){
		btns = new TextView[3];
		btns[0] = (TextView) findViewById(R.id.Btn_tab_1);
		btns[1] = (TextView) findViewById(R.id.Btn_tab_2);
		btns[2] = (TextView) findViewById(R.id.Btn_tab_3); 

		indicators = INDICATORS[type];
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setText(indicators[i]);
			btns[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clicking the current tab does nothing; otherwise the selection
							// moves, the pager turns and the underline slides from the old index.
							if (index != preBtnIndex) {
								btns[preBtnIndex].setSelected(false);
								btns[index].setSelected(true);
								viewPager.setCurrentItem(index); // 滑动结合
								startIndicatorAnim(preBtnIndex, index);
								preBtnIndex = index;
							}
						}
					});
		}

	}

	private void initFragments() throws InstantiationException, IllegalAccessException {
		fragments = FRAGMENTS[type];
		// One instance per class, in row order, so page i matches tab label i.
		Fragment[] mData = new Fragment[fragments.length];
		for (int i = 0; i < fragments.length; i++) {
			mData[i] = (Fragment) fragments[i].newInstance();
		}
		mAdapter = new EnjoyDetailAdapter(mData, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) { 
				// Swipes reach this path as well as tab clicks. It moves the underline and updates
				// preBtnIndex but does not change which button is selected.
				startIndicatorAnim(preBtnIndex, pos);
				preBtnIndex = pos;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initIndicatorView() {
		int p = ScreenUtil.getPixel(this, 6);
		// The underline is a third of the screen minus getPixel(12) wide, with a left margin of
		// getPixel(6). On a 1080 screen where getPixel gives 18 and 36, w is 324 and the margin is
		// 18.
		int w = ScreenUtil.getScreenWidth(this) / 3 - ScreenUtil.getPixel(this, 12);
		indicatorView = findViewById(R.id.indicator);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		lp.width = w;
		lp.leftMargin = p;
		indicatorView.setLayoutParams(lp);
	}

	private void startIndicatorAnim(int from, int to) {
		int p = ScreenUtil.getPixel(this, 6);
		int w = ScreenUtil.getScreenWidth(this) / 3 - ScreenUtil.getPixel(this, 12);
		// The animation takes 100 ms per tab crossed, so 0 to 2 takes 200 ms and from == to takes
		// 0 ms.
		long delay = Math.abs(from - to) * 100;
		// The offset for tab i is i*w + (i+1)*p; with w 324 and p 18, tabs 0, 1 and 2 map to 18,
		// 360 and 702.
		TranslateAnimation anim = new TranslateAnimation(from * w + (from + 1) * p, to * w + (to + 1) * p, 0, 0);
		anim.setDuration(delay);
		// A TranslateAnimation does not move the view's layout, so fillAfter keeps it drawn at the
		// end offset. Each new animation starts from the offset worked out again for from.
		anim.setFillAfter(true);
		indicatorView.startAnimation(anim);
	}

	private void loadUserScore() {
		RequestParams params = new RequestParams(); 
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		
		// This is the same signed request as the menu screen's: only "__" is sent, carrying the
		// query and the encoded acode and uid after MyApp.modifyMD5.
		String[] aa = "https://app.example/api/getData?action=urbal".split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		String s = paras+"&"+params.toString();
		RequestParams paramss = new RequestParams();
		paramss.put("__", MyApp.modifyMD5(s));
		
		AsyncHttpClientUtil.getInstance(this).get(preLink, paramss, new DefaultAsyncCallback(this) {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					if(json.getInt("code") == 100){
						double bal = json.getDouble("bal");
						scoreTxt.setText(String.valueOf(bal));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Writes a value straight into the header without a request; the next onResume replaces it
	 * with the server balance.
	 */
	public void setScore(float points) {
		scoreTxt.setText(String.valueOf(points));
	}
}
