/*
 * Runs a spinning-plate game that picks who treats (type 1) or who works (type 2). onCreate reads
 * the type, sets the plate image and title, loads a sound and requests a message for that type to
 * show under the plate. Tapping the pointer sets a random target angle and starts the spin. When
 * the spin ends, the sound plays and a deduction request is sent, and its reply triggers a balance
 * refresh. onResume also refreshes the balance.
 */
package com.ellaza.zzzj.app.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.LotteryRotateView;
import com.loopj.android.http.RequestParams;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 谁请客谁干活
 */
public class EnjoyDetail4SQKActivity extends BaseActivity {
	public static final String KEY_TYPE = "KEY_TYPE";			// 1-请客 2-干活
	 
	private LotteryRotateView lotteryView; 
	private int type;
	private TextView msgTxt;
	private TextView scoreTxt;
	private SoundPool soundPool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sqk);
		// A missing extra defaults to 1, the treat plate; any value other than 1 gets the work
		// plate, the work title and an arc of 90.
		type = getIntent().getIntExtra(KEY_TYPE,1);
		initNav();
        initViews();
        
        // The pool allows up to 10 streams on the system stream, though only one sound is loaded
        // into it.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); 
        soundPool.load(this, R.raw.right, 1);
        loadMsg(type);
	}
	
    private void initViews(){
    	lotteryView = (LotteryRotateView) findViewById(R.id.lotteryView);
    	
    	lotteryView.setLotteryImg((type==1)?R.drawable.plate_who_treat:R.drawable.plate_who_do); 
		lotteryView.setCursorImg(R.drawable.pointer2);
		lotteryView.setLotteryListener(new LotteryRotateView.LotteryListener() {

			@Override
			public void lottery(float totalAngle) {
				// The arguments are sound ID 1, full left and right volume, priority 0, no loop
				// and normal rate; the balance is then reduced through the server.
				soundPool.play(1, 1, 1, 0, 0, 1); 
				reduceScore(type);
			}

			@Override
			public void cursorClick() {  
				// nextInt(12) gives 0 to 11, so n runs from 61 to 72. With type 1 the arc is 60,
				// so n = 61 gives 3660. With type 2 the arc is 90, so n = 72 gives 6480. The angle
				// is always a whole multiple of the arc.
				int n = new Random().nextInt(12)+1+5*12;
				int arc = (type==1)?60:90; 
				float angle = arc*n;
				lotteryView.setAngle(angle);
				lotteryView.start();
			}
		});
		
		// 顶部图片宽度设为屏幕宽度的2/3
		ImageView topImg = (ImageView) findViewById(R.id.ImageView_lottery_top);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topImg.getLayoutParams();
		// The multiply happens before the integer division, so a 1080-pixel screen gives 720.
		lp.width = ScreenUtil.getScreenWidth(this)*2/3;
		topImg.setLayoutParams(lp);
		
		msgTxt = (TextView) findViewById(R.id.TextView_lottery_txt);
    }
    
    @Override
	protected void onResume(){
    	super.onResume();
    	loadUserScore();
    }
    
	private void initNav(){
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title) ;	
		titleTxt.setText((type==1)?"谁喝酒":"谁干活");
	    findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    scoreTxt = (TextView) findViewById(R.id.Nav_txt);
	}
	
	/**
	 * Fetches the text shown under the plate for this type; only a code 100 reply sets it.
	 */
	private void loadMsg(int type){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);  
		params.put("ztype", String.valueOf(type)); 
		AsyncHttpClientUtil.getInstance(EnjoyDetail4SQKActivity.this)
		.get("https://app.example/api/reqData?action=reduceScore", params, new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							if(json.getInt("code") == 100){
								String msg = json.getString("msg");
								msgTxt.setText(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void reduceScore(int type){
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);  
		params.put("ztype", String.valueOf(type)); 
		params.put("uid", MyApp.uid);
		AsyncHttpClientUtil.getInstance(EnjoyDetail4SQKActivity.this)
		.get("https://app.example/api/reqData?action=toReduceScore", params, new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							// The code is read but not compared, so any parseable reply that has a
							// "code" field reloads the balance. A reply with no code throws, which
							// skips the reload.
							json.getInt("code");
							loadUserScore();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * Builds the same signed balance request as the menu screen. It runs on every resume and after
	 * every deduction reply.
	 */
	private void loadUserScore() {
		RequestParams params = new RequestParams(); 
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		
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
}
