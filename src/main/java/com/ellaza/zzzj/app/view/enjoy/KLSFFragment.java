/*
 * Runs a points bet on the numbers 1 to 4. The player sets a stake from three tiers and picks a
 * single number or a pair from the grid, and caluRewardNum makes the draw on the device.
 * Submitting first calls the betymInit action to get a vCode and a betId, then spins lotteryView.
 * When the spin ends, its listener grades the pick against the drawn number and, for a win or a
 * draw, reports it through the betym action with that code and id. The pick, the draw and the
 * stake are shared fields written on submit and read by the spin callback.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.activity.EnjoyDetailActivity;
import com.ellaza.zzzj.app.adapter.KLSFAdapter;
import com.ellaza.zzzj.app.dialog.LotteryDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.ellaza.zzzj.app.widget.LotteryRotateView;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快乐十分 
 */
public class KLSFFragment extends BaseFragment implements View.OnClickListener{
	// 每注积分
	private TextView payScoreTxt;
	// 当前总积分	
	private TextView allScoreTxt;
	
	// 说明文字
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
	private GridView gridView;
	/**
	 * Grid values: 1 to 4 are single picks, and the two-digit values are pairs that caluRewardNum
	 * and the spin listener read as a tens digit and a units digit.
	 */
	private int[] mData = {1,2,3,4,13,12,23,34,14,24};
	private KLSFAdapter mAdapter;
	/**
	 * Grid positions handed to the adapter; positions 4 and 9 hold 13 and 24.
	 */
	private int[] hasSelIndexs = {4,9};
	private TextView submitBtn;
	
	/**
	 * Stakes of the three tiers: num1 always counts, while num2 and num3 count only while isnum2
	 * and isnum3 are on. tempNum2 and tempNum3 keep the last tier value, so switching a tier off
	 * (which zeroes num2/num3) and on again restores it.
	 */
	private int num1,num2,num3;
	private int tempNum2,tempNum3;
	private boolean isnum2,isnum3;
	
	/**
	 * 积分
	 */
	private float points;
	
	private LotteryRotateView lotteryView;
	
	private LotteryDialog lotteryDialog;

	private View containerLottery;
	
	/**
	 * -1 means nothing is chosen; otherwise it is a grid position used as an index into mData.
	 */
	private int selectNum=-1;
	/**
	 * 投下积分
	 */
	private int payPoints;
	/**
	 * 所选号码
	 */
	private int cjnum;
	/**
	 * 开奖几号 
	 */
	private int currentReward;
	private Map<Integer,Integer> zjData;
	
	/**
	 * Returned by betymInit and sent back to betym as vcode and betId.
	 */
	private String validCode;
	private int betId;
	
	private SoundPool soundPool;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_klsf, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run before initDatas, which writes into the text views that initViews
		// looks up.
		initViews();
		initDatas();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes the balance each time the fragment is shown; the views exist by now because
		// onActivityCreated runs before onResume.
		loadPoints();
	}
	
	private void initViews(){
		payScoreTxt = (TextView)getView().findViewById(R.id.TextView_pay_score);
		allScoreTxt = (TextView)getView().findViewById(R.id.TextView_all_score);
		
		introTxt = (TextView)getView().findViewById(R.id.TextView_intro);
		String introHtml = "<font color='red'>玩法</font>：请从下面选择任意一组数字";
		introTxt.setText(Html.fromHtml(introHtml));
		
		oneAddBtn = (ImageView)getView().findViewById(R.id.Btn_one_add);
		oneReduceBtn = (ImageView)getView().findViewById(R.id.Btn_one_reduce);
		twoAddBtn = (ImageView)getView().findViewById(R.id.Btn_two_add);
		twoReduceBtn = (ImageView)getView().findViewById(R.id.Btn_two_reduce);
		threeAddBtn = (ImageView)getView().findViewById(R.id.Btn_three_add);
		threeReduceBtn = (ImageView)getView().findViewById(R.id.Btn_three_reduce);
		
		oneAddBtn.setOnClickListener(this);
		oneReduceBtn.setOnClickListener(this);
		twoAddBtn.setOnClickListener(this);
		twoReduceBtn.setOnClickListener(this);
		threeAddBtn.setOnClickListener(this);
		threeReduceBtn.setOnClickListener(this);
		oneEt = (TextView)getView().findViewById(R.id.EditText_one);
		twoEt = (TextView)getView().findViewById(R.id.EditText_two);
		twoEt.setOnClickListener(this);
		threeEt = (TextView)getView().findViewById(R.id.EditText_three);
		threeEt.setOnClickListener(this);
		
		gridView = (GridView)getView().findViewById(R.id.GridView_nums);
		mAdapter = new KLSFAdapter(getActivity(), mData);
		mAdapter.setHasSelIndexs(hasSelIndexs);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				selectNum = pos;
				mAdapter.setSelIndex(pos);
				mAdapter.notifyDataSetChanged();
			}});
		
		submitBtn = (TextView)getView().findViewById(R.id.Btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The balance check comes before the selection check. payPoints is the total from
				// setPayPoints, and points is the last balance from loadPoints, which stays 0
				// until that request answers.
				if(payPoints>points){
					Toast.makeText(getActivity(), "抱歉，您的积分不足！", Toast.LENGTH_SHORT).show();
				}else if(selectNum==-1){
					Toast.makeText(getActivity(), "抱歉，请选择一个号码！", Toast.LENGTH_SHORT).show();
				}else{
					cjnum = mData[selectNum];
					// The draw is made here, before the server is contacted; the value goes to
					// betymInit as cjopen and later drives the spin angle and the grading.
					currentReward = caluRewardNum();
					System.out.println("currentReward: " + String.valueOf(currentReward));
					retrieveValidCode();
				}
			}});
		
		
		lotteryView = (LotteryRotateView)getView().findViewById(R.id.lotteryView);
		lotteryView.setLotteryImg(R.drawable.klsf_lottery_img);
		lotteryView.setLotteryListener(new LotteryRotateView.LotteryListener(){

			@Override
			public void lottery(float totalAngle) {
				// 1代表中奖 2代表打平 0代表未中奖
				int cjend = 0;
				// Grades the pick against the draw on a ring 1-2-3-4-1. An exact single, or a pair
				// containing the drawn number, is a win (1); a single next to the drawn number on
				// the ring is a draw (2); anything else is 0. For example, with draw 3, picks 3 or
				// 13 win, 2 or 4 draw, and 1 or 12 lose.
				switch(currentReward){
				case 1:
					if(cjnum==1||cjnum==12||cjnum==13||cjnum==14){
						cjend = 1;
					}
					if(cjnum==2||cjnum==4){
						cjend = 2;
					}
					break;
				case 2:
					if(cjnum==2||cjnum==12||cjnum==23||cjnum==24){
						cjend = 1;
					}
					if(cjnum==1||cjnum==3){
						cjend = 2;
					}
					break;
				case 3:
					if(cjnum==3||cjnum==13||cjnum==23||cjnum==34){
						cjend = 1;
					}
					if(cjnum==2||cjnum==4){
						cjend = 2;
					}
					break;
				case 4:
					if(cjnum==4||cjnum==14||cjnum==24||cjnum==34){
						cjend = 1;
					}
					if(cjnum==3||cjnum==1){
						cjend = 2;
					}
					break;
				}
				
				// A loss is shown locally without calling bet.
				if(cjend==0){
					String m = "抱歉，您未中奖!";
					soundPool.play(2, 1, 1, 0, 0, 1);
					String html = "开奖号码为：<font color='#FF0000'>" + currentReward + "</font>\n" + m ;
					lotteryDialog.setMsg(html);
					lotteryDialog.show();
				}else{
					bet(String.valueOf(cjnum), String.valueOf(payPoints), String.valueOf(currentReward), String.valueOf(cjend));
				}
			}

			@Override
			public void cursorClick() {
				
			}});
		
		
		ImageView topImg = (ImageView)getView().findViewById(R.id.ImageView_lottery_top);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)topImg.getLayoutParams();
		// Top image set to two thirds of the screen width, e.g. 720 px on a 1080 px screen.
		lp.width = ScreenUtil.getScreenWidth(getActivity())*2/3;
		topImg.setLayoutParams(lp);
		
		
		containerLottery = getView().findViewById(R.id.containerLottery);
		// Hidden until betymInit succeeds; the dialog's continue button hides it again.
		containerLottery.setVisibility(View.GONE);
		
		lotteryDialog = new LotteryDialog(getActivity());
		lotteryDialog.setBtns("继续抽奖", "不玩了");
		lotteryDialog.setOnSubmitClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				containerLottery.setVisibility(View.GONE);
				lotteryDialog.dismiss();
			}});
		lotteryDialog.setOnCancelClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().finish();
				lotteryDialog.dismiss();
			}});
		
	}
	
	@SuppressLint("UseSparseArrays")
	private void initDatas(){
		// Tier one starts at 10. Tiers two and three are preset to 100 and 1000 but are off
		// (isnum2 and isnum3 are false), so the first total is 10.
		num1 = 10;
		tempNum2 = 100;
		num2 = 100;
		tempNum3 = 1000;
		num3 = 1000;
		oneEt.setText(String.valueOf(num1));
		twoEt.setText(String.valueOf(num2));
		threeEt.setText(String.valueOf(num3));
		setPayPoints();
		
		// 各位置对应的号码
		zjData = new HashMap<Integer, Integer>();
		zjData.put(21, 1);
		zjData.put(22, 1);
		zjData.put(23, 1);
		
		zjData.put(0, 1);
		zjData.put(1, 1);
		zjData.put(2, 1);
		
		zjData.put(3, 4);
		zjData.put(4, 4);
		zjData.put(5, 4);
		zjData.put(6, 4);
		zjData.put(7, 4);
		zjData.put(8, 4);
		
		zjData.put(9, 3);
		zjData.put(10, 3);
		zjData.put(11, 3);
		zjData.put(12, 3);
		zjData.put(13, 3);
		zjData.put(14, 3);
		
		zjData.put(15, 2);
		zjData.put(16, 2);
		zjData.put(17, 2);
		zjData.put(18, 2);
		zjData.put(19, 2);
		zjData.put(20, 2);
		
		// Allows up to 10 simultaneous streams; the play calls use ids 1 and 2 for the right and
		// fail samples, matching this load order.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(getActivity(), R.raw.right, 1);
		soundPool.load(getActivity(), R.raw.fail, 2);
	}
	
	private void setPayPoints(){
		// Recomputes the total from scratch, e.g. num1 30, tier two on at 200 and tier three off
		// gives 230. The available label shows points minus that total.
		payPoints = 0;
		payPoints += num1;
		if(isnum2)payPoints += num2;
		if(isnum3)payPoints += num3;
		payScoreTxt.setText(String.valueOf(payPoints));
		allScoreTxt.setText("可用积分：" + String.valueOf(points-payPoints));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Btn_one_reduce:
			// Tier one moves in steps of 10 and never goes below 0.
			num1 = cal(oneEt, -10, 0);
			setPayPoints();
			break;
		case R.id.Btn_one_add:
			num1 = cal(oneEt, 10, 0);
			setPayPoints();
			break;
		case R.id.Btn_two_reduce:
			// Adjustments are ignored while the tier is off; tempNum2 records the new value for
			// re-enabling.
			if(isnum2){
				num2 = cal(twoEt, -100, 100);
				tempNum2 = num2;
				setPayPoints();
			}
			break;
		case R.id.EditText_two:
			// Tapping the number toggles the tier. The greyed text keeps showing the remembered
			// value while num2 is 0.
			isnum2 = isnum2?false:true;
			if(isnum2){
				num2 = tempNum2;
			}else{
				num2 = 0;
			}
			twoEt.setTextColor(Color.parseColor(isnum2?"#333333":"#AAAAAA"));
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
			isnum3 = isnum3?false:true;
			if(isnum3){
				num3 = tempNum3;
			}else{
				num3 = 0;
			}
			threeEt.setTextColor(Color.parseColor(isnum3?"#333333":"#AAAAAA"));
			setPayPoints();
			break;
		case R.id.Btn_three_add:
			if(isnum3){
				num3 = cal(threeEt, 1000, 1000);
				tempNum3 = num3;
				setPayPoints();
			}
			break;
		}
	}
	
	/**
	 * Reads the current value from the TextView, so the displayed text is what counts. If the step
	 * would drop below minV, the text stays and minV is returned, e.g. text 100 with step -100 and
	 * minimum 100 returns 100. Integer.valueOf throws on non-numeric text.
	 */
	private int cal(TextView et,int v,int minV){
		int num = Integer.valueOf(et.getText().toString());
		if((num+v)>=minV){
			num += v;
			et.setText(String.valueOf(num));
			return num;
		}
		return minV;
	}
	
	private void loadPoints(){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// The URL is split at '?'. The base is requested, and the action query is joined with the
		// serialized params as input to MyApp.modifyMD5; only that result is sent, as parameter
		// '__'.
		String[] temps = "https://lottery.example/api/ndbGetData?action=uPoints".split("\\?");
		String preLink = temps[0];
		String paras = temps[1];
		String signSource = (paras + "&" + params.toString());
		RequestParams __params = new RequestParams();
		__params.put("__",MyApp.modifyMD5(signSource));
		AsyncHttpClientUtil.getInstance(getActivity()).get(preLink, __params, new DefaultAsyncCallback(getActivity()){
			@Override
	        public void onSuccess(String content) {
	            try {
					JSONObject jo = new JSONObject(content);
					int code = jo.getInt("code");
					if(100==code){
						// Only code 100 updates the balance; other codes and JSON errors leave the
						// old balance shown.
						points = (float)jo.getDouble("points");
						allScoreTxt.setText("可用：" + String.valueOf(points-payPoints));
						// The null check covers an answer arriving after the fragment is detached;
						// the cast expects the host to be EnjoyDetailActivity.
						if(getActivity()!=null) ((EnjoyDetailActivity)getActivity()).setScore(points);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    });
	}
	
	private void bet(final String cjnum,final String cjsum,final String cjopen,final String cjend){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("cjnum", cjnum);
		params.put("cjsum", cjsum);
		params.put("cjopen", cjopen);
		params.put("cjend", cjend);
		// betId and validCode come from the last betymInit answer.
		params.put("betId", String.valueOf(betId));
		params.put("vcode", validCode);
		String[] temps = "https://lottery.example/api/ndbSetData?action=betym".split("\\?");
		String preLink = temps[0];
		String paras = temps[1];
		String signSource = (paras + "&" + params.toString());
		RequestParams __params = new RequestParams();
		__params.put("__",MyApp.modifyMD5(signSource));
		AsyncHttpClientUtil.getInstance(getActivity()).get(preLink, __params, new DefaultAsyncCallback(getActivity()){
			@Override
	        public void onSuccess(String content) {
	            try {
					JSONObject jo = new JSONObject(content);
					int code = jo.getInt("code");
					if(100==code){
						// This local points shadows the field: it is the amount the server reports
						// for this bet and is shown in the message, not the balance.
						float points = (float)jo.getDouble("points");
						String m = "抱歉，您未中奖!";
						if("1".equals(cjend)){
							m = "恭喜您中奖了!";
							soundPool.play(1, 1, 1, 0, 0, 1);
						}else if("2".equals(cjend)){
							m = "恭喜您打平了!";
							soundPool.play(1, 1, 1, 0, 0, 1);
						}else{
							soundPool.play(2, 1, 1, 0, 0, 1);
						}
						String html = "开奖号码为：<font color='#FF0000'>" + cjopen + "</font>\n" + m 
								+"获得<font color='#FF0000'>" + points + "</font>积分";
						// cjend is never 0 when bet is called from the spin listener, so the full
						// message with the drawn number is shown then.
						lotteryDialog.setMsg("0".equals(cjend)?m:html);
						lotteryDialog.show();
						
						// The balance is reloaded after settlement.
						loadPoints();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    });
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	private void retrieveValidCode(){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// The draw and stake computed on the device are sent here, before the spin.
		params.put("cjopen", String.valueOf(currentReward));
		params.put("cjnum", String.valueOf(cjnum));
		params.put("cjsum", String.valueOf(payPoints));
		String[] temps = "https://lottery.example/api/ndbSetData?action=betymInit".split("\\?");
		String preLink = temps[0];
		String paras = temps[1];
		String signSource = (paras + "&" + params.toString());
		RequestParams __params = new RequestParams();
		__params.put("__",MyApp.modifyMD5(signSource));
		AsyncHttpClientUtil.getInstance(getActivity()).get(preLink, __params, new DefaultAsyncCallback(getActivity()){
			@Override
	        public void onSuccess(String content) {
	            try {
					JSONObject jo = new JSONObject(content);
					int code = jo.getInt("code");
					if(100==code){
						validCode = jo.getString("vCode");
						betId = jo.getInt("betId");
						// The spin starts only after a successful init; any other code shows the
						// server message and nothing spins.
						loadPoints();
						succAfterRetrieve();
					}else{
						Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    });
	}
	
	private void succAfterRetrieve(){
		containerLottery.setVisibility(View.VISIBLE);
		
		// 20 full turns (80 quarter turns = 7200°) plus one quarter turn per step above 1, e.g.
		// draw 3 gives (2+80)*90 = 7380°.
		float angle = ( ((currentReward-1)+4*20)*90 );
		lotteryView.setAngle( angle);
		lotteryView.start();
	}
	
	/**
	 * 按所选号码构造号码池，洗牌后随机抽取开奖号码
	 * @return 开奖号码
	 */
	private int caluRewardNum(){
		// Keys 0 to n-1 make the map act as an indexed pool.
		Map<Integer,Integer> rewardData = new HashMap<Integer, Integer>();
		int index = 0;
		int[] temp = {1,2,3,4};
		// Pair pick: each chosen digit appears once and the others four times, for 10 entries. For
		// example, 13 gives 4,4,4,4,3,2,2,2,2,1, so a pair hits with chance 2/10.
		if(cjnum>10){
			int c1 = cjnum/10;
			int c2 = cjnum%10;
			for (int i = temp.length-1; i>=0; i--){
				if(c1==temp[i]||c2==temp[i]){
					rewardData.put(index, temp[i]);
					index++;
				}else{
					for (int c=0;c<4;c++){
						rewardData.put(index, temp[i]);
						index++;
					}
				}
			}
		}else{
			// Single pick: the chosen number appears once and the others three times, for 10
			// entries. For example, 2 gives 4,4,4,3,3,3,2,1,1,1, so a single hits 1/10 and lands
			// on a ring neighbour 6/10.
			for (int i = temp.length-1; i>=0; i--){
				if(cjnum==temp[i]){
					rewardData.put(index, temp[i]);
					index++;
				}else{
					for (int c=0;c<3;c++){
						rewardData.put(index, temp[i]);
						index++;
					}
				}
			}
		}
		
		// 集体洗牌
		Random random = new Random();
		// Swaps each slot with a random slot; because the index below is drawn uniformly, the odds
		// depend only on the counts above.
		for (int i = 0; i < rewardData.size(); i++) {
			int number = random.nextInt(rewardData.size());
			int temp1 = rewardData.get(i);
			rewardData.put(i, rewardData.get(number));
			rewardData.put(number, temp1);
		}
		
		int rewardNum = new Random().nextInt(rewardData.size()); 
		return rewardData.get(rewardNum);
	}
}
