/*
 * Shows a menu of entertainment buttons with the user's balance in the nav bar. On every resume
 * the balance is fetched again by a signed GET request and written into the nav text view. A
 * button click opens login when no uid is set; otherwise it opens a detail activity with an extra
 * naming the chosen item. Views are bound in onActivityCreated, which runs before onResume, so
 * scoreTxt exists before the first balance request.
 */
package com.ellaza.zzzj.app.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class EnjoyFragment extends BaseFragment implements View.OnClickListener {
	
	/**分数*/
	private TextView scoreTxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_enjoy, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化导航
		initNav();
		// 初始化视图
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化数据
		initDatas();
	}

	private void initNav() {
		((TextView)getView().findViewById(R.id.Nav_title)).setText(R.string.enjoy);
		getView().findViewById(R.id.Nav_Btn_left).setVisibility(View.INVISIBLE);
		scoreTxt = (TextView) getView().findViewById(R.id.Nav_txt);
	}
	
	private void initViews() {
		getView().findViewById(R.id.Btn_enjoySf).setOnClickListener(this);
		getView().findViewById(R.id.Btn_srsx).setOnClickListener(this);
		getView().findViewById(R.id.Btn_goodLuck).setOnClickListener(this);
		getView().findViewById(R.id.Btn_enjoySqk).setOnClickListener(this);
		getView().findViewById(R.id.Btn_enjoySgh).setOnClickListener(this);
	}

	private void initDatas() {
		loadUserScore();
	}

	@Override
	public void onClick(View v) {
		// A null uid counts as logged out, so the click only opens login and the chosen button is
		// dropped.
		if (MyApp.uid == null) {
			Intent intent = AppIntent.getUserLoginActivity(getActivity());
			startActivity(intent);
		} else {
			Intent intent = AppIntent.getEnjoyDetailActivity(getActivity());
			switch (v.getId()) {
			case R.id.Btn_goodLuck:
				// The first three buttons share one detail activity and differ only by
				// KEY_WITCH_ENJOY: goodLuck 0, srsx 1, enjoySf 2.
				intent.putExtra("KEY_WITCH_ENJOY", 0);
				break;
			case R.id.Btn_srsx:
				intent.putExtra("KEY_WITCH_ENJOY", 1);
				break;
			case R.id.Btn_enjoySf:
				intent.putExtra("KEY_WITCH_ENJOY", 2);
				break;
			case R.id.Btn_enjoySqk:
				// The last two buttons replace the intent with a different activity and pass
				// KEY_TYPE 1 or 2 instead.
				intent = AppIntent.getEnjoyDetail4SQKActivity(getActivity());
				intent.putExtra("KEY_TYPE", 1);
				break;
			case R.id.Btn_enjoySgh:
				intent = AppIntent.getEnjoyDetail4SQKActivity(getActivity());
				intent.putExtra("KEY_TYPE", 2);
				break;
			}
			startActivity(intent);
		}
	}
	
	/** 读取用户余额，参数经签名后放入"__" */
	private void loadUserScore() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String url = "https://app.example/api/getData";
		String act = "?action=urbal";
		// Splitting on a literal "?" separates the base address in aa[0] from the query
		// "action=urbal" in aa[1]. The query and the text form of params are then joined with "&"
		// into one string.
		String[] aa = (url + act).split("\\?");
		String preLink = aa[0];
		String paras = aa[1];
		String s = paras + "&" + params.toString();
		RequestParams paramss = new RequestParams();
		// Only the result of modifyMD5 on that string is sent, as the single parameter "__". The
		// acode and uid are not sent as separate parameters.
		paramss.put("__", MyApp.modifyMD5(s));
		AsyncHttpClientUtil.getInstance(getActivity()).get(preLink, paramss,
				new DefaultAsyncCallback(getActivity()) {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							// Only code 100 updates the label; any other code or unparsable JSON
							// leaves the previous balance on screen.
							if (json.getInt("code") == 100) {
								final double bal = json.getDouble("bal");
								scoreTxt.setText(String.valueOf(bal));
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
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
