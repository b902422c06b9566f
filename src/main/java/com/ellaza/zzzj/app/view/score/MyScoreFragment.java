/*
 * Shows the user's points balance and opens the recharge screens. The balance is fetched in
 * onResume, so it refreshes on first display and on every return from ChargeListActivity or
 * ChargePwdActivity. The request is built by folding the query part of the balance URL and the
 * acode and uid into one "__" parameter, and a code-100 reply writes the balance into scoreTxt.
 */
package com.ellaza.zzzj.app.view.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.activity.ChargeListActivity;
import com.ellaza.zzzj.app.activity.ChargePwdActivity;
import com.ellaza.zzzj.app.constants.AppInterface;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分: the points balance, and the ways to recharge (packages bought online, recharge card).
 */
public class MyScoreFragment extends BaseFragment implements View.OnClickListener {

	/**积分余额*/
	private TextView scoreTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own root layout params are not applied.
		return inflater.inflate(R.layout.fragment_my_score, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here because getView() is only non-null once onCreateView has
		// returned.
		scoreTxt = (TextView) getView().findViewById(R.id.TextView_score);
		getView().findViewById(R.id.Btn_buy).setOnClickListener(this);
		getView().findViewById(R.id.Btn_pwd).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 充值后回到此页时刷新余额
		loadUserScore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_buy:
			// No result is awaited; onResume reloads the balance when the user comes back.
			startActivity(new Intent(getActivity(), ChargeListActivity.class));
			break;
		case R.id.Btn_pwd:
			startActivity(new Intent(getActivity(), ChargePwdActivity.class));
			break;
		}
	}

	/** 读取用户余额，参数经签名后放入"__" */
	private void loadUserScore() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// URBAL must contain a '?'; aa[0] is the address before it and aa[1] the query after it.
		// Without a '?', aa[1] throws ArrayIndexOutOfBoundsException.
		String[] aa = AppInterface.URBAL.split("\\?");
		RequestParams paramss = new RequestParams();
		// The fixed query and the encoded acode and uid are joined with '&', e.g. "a=1" and
		// "acode=x&uid=7" give "a=1&acode=x&uid=7", passed through MyApp.modifyMD5 and sent as the
		// only parameter.
		paramss.put("__", MyApp.modifyMD5(aa[1] + "&" + params.toString()));
		AsyncHttpClientUtil.getInstance(getActivity()).get(aa[0], paramss,
				new DefaultAsyncCallback(getActivity()) {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							// Only code 100 updates the text; any other code leaves the previous
							// balance shown without a message.
							if (json.getInt("code") == 100) {
								// getDouble formats as a double, so a balance of 12 shows as
								// "12.0".
								scoreTxt.setText(String.valueOf(json.getDouble("bal")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
