/*
 * Runs a zodiac guessing game that stakes the user's points: the user picks one or more zodiac
 * tiles in a grid and sets up to three stake tiers, and a wheel spin decides the drawn sign. The
 * submit handler checks the balance and the selection, fixes the landing angle, and
 * retrieveValidCode asks the server for a bet id and code. Only after that reply does the wheel
 * appear and spin. The spin listener maps the same angle back to a sign, shows a loss locally and
 * reports a win through bet. The balance is fetched by loadPoints on resume and after each server
 * step, and every request sends its whole query signed as one parameter.
 */
package com.ellaza.zzzj.app.view.enjoy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.activity.EnjoyDetailActivity;
import com.ellaza.zzzj.app.adapter.SXAdapter;
import com.ellaza.zzzj.app.bean.SXBean;
import com.ellaza.zzzj.app.constants.AppConfig;
import com.ellaza.zzzj.app.dialog.LotteryDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.ellaza.zzzj.app.widget.LotteryRotateView;
import com.ellaza.zzzj.app.widget.LotteryRotateView.LotteryListener;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SXFragment extends BaseFragment implements OnClickListener {
	
	private TextView payScoreTxt;
	private TextView allScoreTxt;
	private TextView introTxt;
	
	private ImageView oneAddBtn;
	private ImageView oneReduceBtn;
	private ImageView twoAddBtn;
	private ImageView twoReduceBtn;
	private ImageView threeAddBtn;
	private ImageView threeReduceBtn;
	
	private TextView oneEt;
	private TextView twoEt;
	private TextView threeEt;
	
	private SXAdapter mAdapter;
	private List<SXBean> mData;
	
	private GridView gridView;
	private TextView submitBtn;
	
	/**
	 * Stake amounts of the three tiers; tempNum2 and tempNum3 keep the last chosen amount so that
	 * switching a tier off and on again restores it instead of the 0 it holds while off.
	 */
	private int num1, tempNum2, num2, tempNum3, num3;
	/**
	 * Whether tiers two and three count toward the stake; both start false, so only tier one is
	 * paid until the user taps those amounts.
	 */
	private boolean isnum2, isnum3;
	/**
	 * Total stake rebuilt by setPayPoints; points is the balance from the server and stays 0 until
	 * the first loadPoints reply.
	 */
	private int payPoints;
	private float points;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sx, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run first, because initDatas writes into the text views it looks up, and
		// setPayPoints reads payScoreTxt.
		initViews();
		initDatas();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadPoints();
	}

	private void initViews() {
		payScoreTxt = (TextView) getView().findViewById(R.id.TextView_pay_score);
		allScoreTxt = (TextView) getView().findViewById(R.id.TextView_all_score);
		introTxt = (TextView) getView().findViewById(R.id.TextView_intro);
		
		String introHtml= "<font color='red'>玩法</font>："+"请从下面选择任意一个生肖";
		introTxt.setText(Html.fromHtml(introHtml));
		
		oneAddBtn = (ImageView) getView().findViewById(R.id.Btn_one_add);
		oneReduceBtn = (ImageView) getView().findViewById(R.id.Btn_one_reduce);
		
		twoAddBtn = (ImageView) getView().findViewById(R.id.Btn_two_add);
		twoReduceBtn = (ImageView) getView().findViewById(R.id.Btn_two_reduce);
		
		threeAddBtn = (ImageView) getView().findViewById(R.id.Btn_three_add);
		threeReduceBtn = (ImageView) getView().findViewById(R.id.Btn_three_reduce);
		
		oneAddBtn.setOnClickListener(this);
		oneReduceBtn.setOnClickListener(this);
		twoAddBtn.setOnClickListener(this);
		twoReduceBtn.setOnClickListener(this);
		threeAddBtn.setOnClickListener(this);
		threeReduceBtn.setOnClickListener(this);
		
		oneEt = (TextView) getView().findViewById(R.id.EditText_one);
		twoEt = (TextView) getView().findViewById(R.id.EditText_two);
		twoEt.setOnClickListener(this);
		threeEt = (TextView) getView().findViewById(R.id.EditText_three);
		threeEt.setOnClickListener(this);
		
		mData = new ArrayList<SXBean>();
		for(int i=0;i<AppConfig.KEY_SX2.length;i++){
			SXBean s = new SXBean();
			s.setTi(AppConfig.KEY_SX2[i]);
			s.setSelIcon(AppConfig.KEY_SX_ICONS[i][1]);
			s.setUnSelIcon(AppConfig.KEY_SX_ICONS[i][0]);
			mData.add(s);
		}
		gridView = (GridView) getView().findViewById(R.id.GridView_nums);
		mAdapter = new SXAdapter(getActivity(), mData);
		gridView.setAdapter(mAdapter);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				SXBean s = mData.get(pos);
				// Taps toggle a tile, so any number of signs can be chosen; submit only requires
				// at least one.
				s.setSel(!s.isSel());
				mAdapter.notifyDataSetChanged();
			}
		});
		
		submitBtn = (TextView) getView().findViewById(R.id.Btn_submit);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared against the last loaded balance; before any reply points is 0, so every
				// stake is refused.
				if (payPoints > points) {
					Toast.makeText(getActivity(), "抱歉，您的积分不足！", Toast.LENGTH_SHORT).show();
					return;
				}
				boolean isSel = false;
				for (SXBean s : mData) {
					if (s.isSel()) {
						isSel = true;
						break;
					}
				}
				if (!isSel) {
					Toast.makeText(getActivity(), "抱歉，请选择生肖！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Picks the landing angle before any request: (1..12 + 60) * 30 gives 1830 to 2160
				// degrees, that is 1800 (five whole circles) plus one of twelve 30-degree steps;
				// retrieveValidCode sends the sign it maps to, and the spin listener recomputes
				// it.
				openAngle = (new Random().nextInt(12)+1+5*12)*30;
				
				retrieveValidCode();
			}
		});
		
		lotteryView = (LotteryRotateView) getView().findViewById(R.id.lotteryView);
		lotteryView.setLotteryImg(R.drawable.sx_lottery_img);
		
		lotteryView.setLotteryListener(new LotteryListener() {
			@Override
			public void lottery(float totalAngle) {
				// The outcome comes from openAngle, not from the totalAngle the view reports, so
				// the shown sign always matches what was sent to the server.
				String value = calOpenNum(openAngle);
				String cjnum = "";
				for (SXBean s : mData) {
					if (s.isSel()) {
						cjnum += "," + s.getTi();
					}
				}
				if (cjnum.length()>0) {
					cjnum = cjnum.substring(1);
				}
				String cjend = "0";
				// A substring test on the comma-joined titles, not equality with each selected
				// title.
				if (value != null && cjnum != null && cjnum.contains(value)) {
					cjend = "1";
				}
				if (cjend !="1") {
					String m = "抱歉，您未中奖!";
					String html = "";
					soundPool.play(2, 1, 1, 0, 0, 1);
					html = "开奖属相为：<font color='#FF0000'>" + value + "</font>\n" + m;
					lotteryDialog.setMsg(html);
					lotteryDialog.show();
				}else {
					// Only a hit goes back to the server; a miss is shown locally and no bet
					// request is sent.
					bet(cjnum, String.valueOf(payPoints), value, cjend);
				}
			}
			@Override
			public void cursorClick() {}
		});
		
		ImageView topImg = (ImageView) getView().findViewById(R.id.ImageView_lottery_top);
		LayoutParams lp = (LayoutParams) topImg.getLayoutParams();
		// Sizes the top image to two thirds of the screen width; the cast requires its parent to
		// be a LinearLayout.
		lp.width = ScreenUtil.getScreenWidth(getActivity()) * 2/3;
		topImg.setLayoutParams(lp);
		
		containerLottery = getView().findViewById(R.id.containerLottery);
		// The wheel stays hidden until the server accepts the bet in retrieveValidCode.
		containerLottery.setVisibility(View.GONE);
		lotteryDialog = new LotteryDialog(getActivity());
		lotteryDialog.setBtns("继续抽奖", "不玩了");
		lotteryDialog.setOnSubmitClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continuing only hides the wheel, and the selection and stakes are left as they
				// were; the other button closes the hosting activity.
				containerLottery.setVisibility(View.GONE);
				lotteryDialog.dismiss();
			}
		});
		lotteryDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				lotteryDialog.dismiss();
			}
		});
	}
	
	@SuppressLint("UseSparseArrays")
	private void initDatas() {
		// Default stakes are 10, 100 and 1000, which are also the floors for tiers two and three
		// in onClick.
		num1 = 10;tempNum2 = num2 = 100;tempNum3 = num3 = 1000;
		oneEt.setText(String.valueOf(num1));
		twoEt.setText(String.valueOf(num2));
		threeEt.setText(String.valueOf(num3));
		setPayPoints();
		zjData = new HashMap<Integer, String>();
		int i = 0;
		// Keys run 0, 1, 2 … in array order; calOpenNum depends on this numbering.
		for (String sx : AppConfig.KEY_SX) {
			zjData.put(i++, sx);
		}
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// The play calls use sample ids 1 and 2, so these loads must stay first and in this order:
		// the win sound, then the loss sound.
		soundPool.load(getActivity(), R.raw.right, 1);
		soundPool.load(getActivity(), R.raw.fail, 2);
	}
	
	private void setPayPoints() {
		payPoints = 0;
		payPoints += num1;
		// With the defaults, tier one alone gives 10; switching on tier two gives 110, and tier
		// three as well gives 1110.
		if (isnum2) {
			payPoints += num2;
		}
		if (isnum3) {
			payPoints += num3;
		}
		payScoreTxt.setText(String.valueOf(payPoints));
		// The balance is a float, so this shows text such as "可用积分：-10.0" before the first balance
		// arrives.
		allScoreTxt.setText("可用积分："+String.valueOf(points-payPoints));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_one_reduce:
			// Tier one steps by 10 with floor 0, tier two by 100 with floor 100, and tier three by
			// 1000 with floor 1000; tiers two and three react only while they are switched on.
			num1 = cal(oneEt, -10, 0);
			setPayPoints();
			break;
		case R.id.Btn_one_add:
			num1 = cal(oneEt, 10, 0);
			setPayPoints();
			break;
		case R.id.Btn_two_reduce:
			if (isnum2) {
				num2 = cal(twoEt, -100, 100);
				tempNum2 = num2;
				setPayPoints();
			}
			break;
		case R.id.EditText_two:
			isnum2 = !isnum2;
			// Tapping the amount itself toggles the tier and greys its text while it is off; the
			// stored amount is not lost.
			num2 = isnum2? tempNum2 : 0;
			twoEt.setTextColor(Color.parseColor(isnum2? "#333333" : "#AAAAAA"));
			setPayPoints();
			break;
		case R.id.Btn_two_add:
			if(isnum2){
				num2 = cal(twoEt, 100, 100);
				tempNum2 = num2;
				setPayPoints();
			}
			break;
		case R.id.Btn_three_reduce:
			if(isnum3){
				num3 = cal(threeEt, -1000, 1000);
				tempNum3 = num3;
				setPayPoints();
			}
			break;
		case R.id.EditText_three:
			isnum3 = !isnum3;
			num3 = isnum3? tempNum3 : 0;
			threeEt.setTextColor(Color.parseColor(isnum3? "#333333" : "#AAAAAA"));
			setPayPoints();
			break;
		case R.id.Btn_three_add:
			if(isnum3){
				num3 = cal(threeEt, 1000, 1000);
				tempNum3 = num3;
				setPayPoints();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the shown number, and if adding delta keeps it at or above min, writes and returns the
	 * new value; otherwise it returns min. Example: "100" with delta -100 and min 100 gives 0 <
	 * 100, so the display stays and 100 is returned. The text must hold an integer, or valueOf
	 * throws.
	 */
	private int cal(TextView et, int delta, int min) {
		int num = Integer.valueOf(et.getText().toString());
		if (num+delta>=min) {
			num += delta;
			et.setText(String.valueOf(num));
			min = num;
		}
		return min;
	}
	
	private void loadPoints() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String[] urlParts = "https://zzzj.example/zzzj/ndbGetData?action=uPoints".split("\\?");
		String url = urlParts[0];
		// the whole query is sent only in its signed form
		String link = urlParts[1] + "&" + params.toString();
		RequestParams rps = new RequestParams();
		rps.put("__", MyApp.modifyMD5(link));
		AsyncHttpClientUtil.getInstance(getActivity()).get(url, rps, new DefaultAsyncCallback(getActivity()){
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// Only code 100 is handled; any other reply leaves the previous balance on
					// screen.
					int code = json.getInt("code");
					if (code == 100) {
						points = (float) json.getDouble("points");
						allScoreTxt.setText("可用积分："+String.valueOf(points-payPoints));
						// The host must be an EnjoyDetailActivity; the null check skips the update
						// when the reply arrives after the fragment is detached.
						if (getActivity() != null) ((EnjoyDetailActivity) getActivity()).setScore(points);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void bet(String cjnum, String cjsum, String cjopen, String cjend) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String sc = null;
		String so = null;
		try {
			// Values are URL-encoded here before being put; if encoding fails, the parameter stays
			// null.
			sc = URLEncoder.encode(cjnum, "utf-8");
			so = URLEncoder.encode(cjopen, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("cjnum", sc);
		params.put("cjsum", cjsum);
		params.put("cjopen", so);
		params.put("cjend", cjend);
		// betId and validCode come from the bet12Init reply, so bet must only follow a successful
		// retrieveValidCode.
		params.put("betId", String.valueOf(betId));
		params.put("vcode", validCode);
		String[] urlParts = "https://zzzj.example/zzzj/ndbSetData?action=bet12".split("\\?");
		String url = urlParts[0];
		String link = urlParts[1] + "&" + params.toString();
		RequestParams rps = new RequestParams();
		rps.put("__", MyApp.modifyMD5(link));
		AsyncHttpClientUtil.getInstance(getActivity()).get(url, rps, new DefaultAsyncCallback(getActivity()){
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					int code = json.getInt("code");
					if (code == 100) {
						// Refreshes the balance, while the dialog shows the points from this
						// reply.
						loadPoints();
						
						// This local variable shadows the balance field and holds the reply's
						// value, shown as the amount won.
						float points = (float) json.getDouble("points");
						String m = "抱歉，您未中奖!";
						String html = "";
						if ("1".equals(cjend)) {
							m = "恭喜您中奖了!";
							soundPool.play(1, 1, 1, 0, 0, 1);
						}else {
							soundPool.play(2, 1, 1, 0, 0, 1);
						}
						html = "开奖属相为：<font color='#FF0000'>" + cjopen + "</font>\n" + m;
						html += "1".equals(cjend)?"获得<font color='#FF0000'>"+ points +"</font>积分": "";
						lotteryDialog.setMsg(html);
						lotteryDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private LotteryDialog lotteryDialog;
	private View containerLottery;
	private LotteryRotateView lotteryView;
	
	private SoundPool soundPool;
	
	private Map<Integer, String> zjData;
	/**
	 * Landing angle chosen on submit; it feeds the sign sent to the server, the wheel's target and
	 * the final result.
	 */
	private float openAngle;
	private String validCode;
	private int betId;
	
	private void retrieveValidCode() {
		String cjnum = "";
		// Builds the same comma-joined selection as the spin listener, so both requests describe
		// one bet.
		for (SXBean s : mData) {
			if (s.isSel()) {
				cjnum += "," + s.getTi();
			}
		}
		if (cjnum.length()>0) {
			cjnum = cjnum.substring(1);
		}
		
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String sc = null;
		String so = null;
		
		try {
			sc = URLEncoder.encode(cjnum, "utf-8");
			so = URLEncoder.encode(calOpenNum(openAngle), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("cjopen", String.valueOf(so));
		params.put("cjnum", String.valueOf(sc));
		// The init request carries the selection, the stake and the already decided sign.
		params.put("cjsum", String.valueOf(payPoints));
		String[] urlParts = "https://zzzj.example/zzzj/ndbSetData?action=bet12Init".split("\\?");
		String url = urlParts[0];
		String link = urlParts[1] + "&" + params.toString();
		RequestParams rps = new RequestParams();
		rps.put("__", MyApp.modifyMD5(link));
		
		AsyncHttpClientUtil.getInstance(getActivity()).get(url, rps, new DefaultAsyncCallback(getActivity()){
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					int code = json.getInt("code");
					if (code == 100) {
						validCode = json.getString("vCode");
						betId = json.getInt("betId");
						// The balance is reloaded right away, before the spin, so the display
						// reflects the server's handling of the stake.
						loadPoints();
						// The wheel spins only on code 100; any other code just shows the server's
						// msg and nothing spins.
						succedAfterRetrieve();
					} else {
						Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int code, String t) {
				super.onFail(code, t);
			}
		});
	}
	
	private void succedAfterRetrieve() {
		containerLottery.setVisibility(View.VISIBLE);
		// The target angle must be set before start so the wheel stops on the precomputed sign.
		lotteryView.setAngle(openAngle);
		
		lotteryView.start();
	}
	
	private String calOpenNum(float totalAngle) {
		// Takes the angle modulo 360, cuts the fraction, then divides by 15 in integers. Example:
		// 1830 gives 30, 30 / 15 = 2, and the index is 21; 2160 gives 0 and the index is 23.
		// Angles from submit are multiples of 30, so only odd keys 1 to 23 are reached.
		int index = 23 - (int)(totalAngle%360) / 15;
		return zjData.get(index);
	}
	
}
