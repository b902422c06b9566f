/*
 * Shows a betting page where the user picks either one digit from a grid or one of the two choices
 * on dBtn and sBtn, sets a count, and submits a bet. Each unit of the count costs ONE_SCORE
 * points. initViews wires the widgets and listeners, then initDatas seeds the count and fetches
 * the point balance through loadPoints. The fields selectNum, dsSel, num, payPoints and points are
 * shared by the listeners, bet() and the network callbacks. bet() sends the pick and either shows
 * LotteryDialog or a toast, then calls loadPoints again so the balance stays current.
 */
package com.ellaza.zzzj.app.view.enjoy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.activity.EnjoyDetailActivity;
import com.ellaza.zzzj.app.adapter.HYLAdapter;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.dialog.LotteryDialog;
import com.ellaza.zzzj.app.net.AsyncHttpClientUtil;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HYLFragment extends BaseFragment {

	/**
	 * Cost per unit of the count: payPoints = num * ONE_SCORE, so a count of 3 costs 30.
	 */
	private static final int ONE_SCORE = 10;

	private EditText numEt;
	private TextView payScoreTxt;
	private TextView allScoreTxt;
	private TextView intro1Txt;
	private TextView intro2Txt;
	private GridView gridView;
	private TextView dBtn;
	private TextView sBtn;

	private TextView submitBtn;

	private LoadingDialog mDialog;

	private HYLAdapter mAdapter;
	private int[] mData = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * -1 means no digit is picked. dsSel is 0 for neither button, 1 for dBtn and 2 for sBtn.
	 */
	private int selectNum = -1;
	private int dsSel = 0;
	private int num;
	/**
	 * payPoints is always derived from num. points is the balance from the last successful
	 * loadPoints response.
	 */
	private float payPoints;
	private float points;

	private LotteryDialog lotteryDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hyl, null);
	}

	/**
	 * initViews must run first, because initDatas writes into the widgets it looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initDatas();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		mDialog = new LoadingDialog(getActivity());
		numEt = (EditText) getView().findViewById(R.id.EditText_num);
		// The watcher is registered before payScoreTxt and allScoreTxt are assigned. It is safe
		// only because its first trigger is numEt.setText in initDatas, which runs after every
		// view has been found.
		numEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Clearing the field leaves num and payPoints at their previous values.
				if (str.length() > 0) {
					num = Integer.parseInt(str);
					payPoints = num * ONE_SCORE;
					payScoreTxt.setText(String.valueOf(payPoints));
					// The remaining balance is clamped at zero. For example, points 25 and num 3
					// give payPoints 30 and a display of 0.
					float canUserPoints = (points - payPoints);
					if (canUserPoints < 0) {
						canUserPoints = 0;
					}
					allScoreTxt.setText("可用积分：" + canUserPoints);
				}
			}
		});
		payScoreTxt = (TextView) getView().findViewById(
				R.id.TextView_pay_score);
		allScoreTxt = (TextView) getView().findViewById(
				R.id.TextView_all_score);

		intro1Txt = (TextView) getView().findViewById(R.id.TextView_intro1);
		String intro1Html = "<font color='red'>玩法一</font>：请从下面数字<font color='red'> 0-9 </font>中任选一个号";
		intro1Txt.setText(Html.fromHtml(intro1Html));

		String intro2Html = "<font color='red'>玩法二</font>：请从下面选择单和双";
		intro2Txt = (TextView) getView().findViewById(R.id.TextView_intro2);
		intro2Txt.setText(Html.fromHtml(intro2Html));

		dBtn = (TextView) getView().findViewById(R.id.Btn_d);
		sBtn = (TextView) getView().findViewById(R.id.Btn_s);
		dBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing dBtn clears any digit pick, so only one kind of pick is active at a
				// time. The adapter is refreshed only if a digit was actually selected.
				dsSel = 1;
				if (selectNum != -1) {
					selectNum = -1;
					mAdapter.setSelIndex(selectNum);
					mAdapter.notifyDataSetChanged();
				}
				dBtn.setBackgroundResource(R.drawable.hyl_ds_selected_bg);
				sBtn.setBackgroundResource(R.drawable.hyl_ds_normal_bg);
				dBtn.setTextColor(Color.parseColor("#FFFFFF"));
				sBtn.setTextColor(Color.parseColor("#494949"));
			}
		});
		sBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dsSel = 2;
				if (selectNum != -1) {
					selectNum = -1;
					mAdapter.setSelIndex(selectNum);
					mAdapter.notifyDataSetChanged();
				}
				dBtn.setBackgroundResource(R.drawable.hyl_ds_normal_bg);
				sBtn.setBackgroundResource(R.drawable.hyl_ds_selected_bg);
				dBtn.setTextColor(Color.parseColor("#494949"));
				sBtn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});

		gridView = (GridView) getView().findViewById(R.id.GridView_nums);
		mAdapter = new HYLAdapter(getActivity(), mData);
		mAdapter.setSelIndex(selectNum);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// mData holds 0 to 9 in order, so selectNum equals pos. dsSel keeps its old value
				// here, but bet() ignores it whenever selectNum is 0 or more.
				selectNum = mData[pos];
				mAdapter.setSelIndex(pos);
				mAdapter.notifyDataSetChanged();
				dBtn.setBackgroundResource(R.drawable.hyl_ds_normal_bg);
				sBtn.setBackgroundResource(R.drawable.hyl_ds_normal_bg);
				dBtn.setTextColor(Color.parseColor("#494949"));
				sBtn.setTextColor(Color.parseColor("#494949"));
			}
		});

		submitBtn = (TextView) getView().findViewById(R.id.Btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting requires either a digit or one of the two buttons to be chosen.
				if (selectNum < 0 && dsSel == 0) {
					Toast.makeText(getActivity(), "请选择要下注的号码！",
							Toast.LENGTH_SHORT).show();
				}else{
					bet();
				}
			}
		});

		lotteryDialog = new LotteryDialog(getActivity());
		lotteryDialog.setBtns("继续抽奖", "不玩了");
		// The submit button only closes the dialog so the user can bet again. The cancel button
		// closes the whole host activity.
		lotteryDialog.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lotteryDialog.dismiss();
			}
		});
		lotteryDialog.setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				lotteryDialog.dismiss();
			}
		});

	}

	private void initDatas() {
		// A starting count of 1 gives payPoints 10. numEt.setText then fires the watcher, which
		// recomputes the same values.
		num = 1;
		payPoints = num * ONE_SCORE;
		payScoreTxt.setText(String.valueOf(payPoints));
		numEt.setText(String.valueOf(num));
		loadPoints();
	}

	private void loadPoints() {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		String url = "https://app.example/zzzj/ndbGetData?action=uPoints";
		// parStrings[1] is the query after '?'. Rebuilding params means acode and uid travel only
		// inside the "__" value.
		String parStrings[] = url.split("\\?");
		url = parStrings[0];
		// 查询串与参数拼接后签名，只提交签名参数
		String sign = parStrings[1] + "&" + params.toString();
		params = new RequestParams();
		params.put("__", MyApp.modifyMD5(sign));
		AsyncHttpClientUtil.getInstance(getActivity()).get(url, params,
				new DefaultAsyncCallback(getActivity()) {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// Code 100 marks success. Here the shown balance is not clamped at
							// zero, unlike in the watcher.
							if (json.getInt("code") == 100) {
								points = (float) json.getDouble("points");
								allScoreTxt.setText("可用积分："
										+ String.valueOf(points - payPoints));
								// The null check covers a response that arrives after the fragment
								// has been detached. The cast requires the host to be an
								// EnjoyDetailActivity.
								if (getActivity() != null) ((EnjoyDetailActivity) HYLFragment.this.getActivity())
										.setScore(points);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void bet() {
		mDialog.setMessage("抽奖中...");
		mDialog.show();

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// For example, selectNum 7 sends "7". With selectNum -1, dsSel 1 sends the first of the
		// two words and dsSel 2 sends the second.
		String gb = String.valueOf(selectNum);
		if (selectNum < 0 && dsSel != 0) {
			if (dsSel == 1) {
				gb = "单";
			} else {
				gb = "双";
			}
		}
		String sc = null;
		try {
			// The pick is URL-encoded before it goes into params, so the signed string contains
			// the encoded form. If encoding throws, sc stays null.
			sc = URLEncoder.encode(gb, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("cjnum", sc);
		params.put("cjsub", String.valueOf(num));
		String url = "https://app.example/zzzj/ndbSetData?action=bet";
		String parStrings[] = url.split("\\?");
		url = parStrings[0];
		// 查询串与参数拼接后签名，只提交签名参数
		String sign = parStrings[1] + "&" + params.toString();
		params = new RequestParams();
		params.put("__", MyApp.modifyMD5(sign));
		AsyncHttpClientUtil.getInstance(getActivity()).get(url, params,
				new DefaultAsyncCallback(getActivity(), mDialog) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("code") == 100) {
							lotteryDialog.setMsg(json.getString("msg"));
							lotteryDialog.show();
						} else {
							Toast.makeText(HYLFragment.this.getActivity(),
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}

						// The balance is reloaded after any parsed response, whether or not the
						// bet succeeded. It is skipped if parsing throws first.
						loadPoints();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
}
