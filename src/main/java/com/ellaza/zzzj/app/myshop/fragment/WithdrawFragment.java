/*
 * Fragment that shows a user's cash balance and sends a withdrawal request. Once the activity is
 * created, it finds its views, wires the apply image to the cash-out call, and requests account
 * data for the user key stored under "U". A reply with code 100 fills in the name and the two
 * amounts and saves queryDate in Time. Tapping apply sends the same user key with that saved Time
 * and shows the server's msg. Each request runs asynchronously on a new AsyncHttpClient.
 */
package com.ellaza.zzzj.app.myshop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: WithdrawFragment
 * @Description: TODO(提现FRAGMENT)
 */
public class WithdrawFragment extends BaseFragment {

	private Context context;
	private TextView withdrawal;
	private TextView welcom;
	private TextView can_carry;
	private ImageView ApplyImg;
	/**
	 * Set only by a successful loadCash reply. If apply is tapped before that reply arrives, the
	 * cash-out call runs with Time still null.
	 */
	private String Time ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so layout params from the container are not
		// applied to its root.
		return inflater.inflate(R.layout.fragment_wdr, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The context is taken here, after the fragment is attached to its activity; both requests
		// and their toasts use it.
		context = getActivity();

		//初始化View
		init();
		//取现金额
		loadCash();

	}

	private void init() {
		welcom = (TextView) getView().findViewById(R.id.welcom);
		can_carry = (TextView) getView().findViewById(R.id.can_carry);
		withdrawal = (TextView) getView().findViewById(R.id.withdrawal);
		ApplyImg = (ImageView) getView().findViewById(R.id.apply_img);

		//提现申请
		ApplyImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadCashout();
			}
		});
	}
	//加载提现信息
	private void loadCash(){
		RequestParams rp = new RequestParams();
		rp.put("u", SharedPreferencesUtil.read(context, "U"));

		AsyncHttpClient mHttpClient = new AsyncHttpClient();//创建请求对象
		mHttpClient.get("https://shop.example/app/cashData?action=query", rp, new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Only code 100 counts as success; any other code leaves the views unchanged
					// and shows a retry toast. A missing key throws JSONException, which is only
					// printed.
					if (json.getInt("code") == 100) {
						JSONObject data = json.getJSONObject("data");
						JSONObject obj = data.getJSONObject("obj");
						welcom.setText("欢迎您，  "+obj.getString("unm"));
						can_carry.setText(obj.getString("cpri"));
						withdrawal.setText(obj.getString("tpri"));
						// Saved so that the next cash-out request sends the same query date back
						// to the server.
						Time = obj.getString("queryDate");
					}else {
						Toast.makeText(context, "连接失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorNo, String strMsg) {
				super.onFail(errorNo, strMsg);
				Toast.makeText(context, "连接错误 ： " + strMsg, Toast.LENGTH_SHORT).show();
			}
		});

	}
	//申请提现
	private void LoadCashout(){
		RequestParams rp = new RequestParams();
		rp.put("u", SharedPreferencesUtil.read(context, "U"));
		rp.put("queryDate", Time);

		AsyncHttpClient mHttpClient = new AsyncHttpClient();//创建请求对象
		mHttpClient.get("https://shop.example/app/cashData?action=cashout", rp, new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject json = new JSONObject(content);
					// Shows the server's msg whatever the result code, so both success and refusal
					// are reported through that text alone.
					Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorNo, String strMsg) {
				super.onFail(errorNo, strMsg);
				Toast.makeText(context, "连接错误 ： " + strMsg, Toast.LENGTH_SHORT).show();
			}
		});

	}
}
