/*
 * Lists the user's points history in an XListView, page by page. The first load and each pull-down
 * refresh replace the list with page 1, and load-more asks for the next page and appends it. Both
 * go through loadScore and doRes. The state field records which of the three started the request,
 * so doRes knows whether to clear or append and onComplete knows what to close. pgnum is the last
 * page successfully shown.
 */
package com.ellaza.zzzj.app.view.score;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.ScoreBean;
import com.ellaza.zzzj.app.constants.AppInterface;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.view.BaseFragment;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细: the user's points history, paged.
 */
public class ScoreListFragment extends BaseFragment {

	/**
	 * 状态 1:下拉时；2：加载更多时；0首次加载
	 */
	private int state;
	/**当前页码*/
	private int pgnum;
	/**
	 * Shared with the adapter by reference, so clearing or adding here followed by
	 * notifyDataSetChanged updates the list.
	 */
	private List<ScoreBean> mData;
	private ScoreAdapter mAdapter;
	private XListView xListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_score_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		xListView = (XListView) getView().findViewById(R.id.xlistview);
		// The footer stays hidden until a response shows that more rows exist.
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<ScoreBean>();
		mAdapter = new ScoreAdapter(getActivity(), mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 1;
				loadScore(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// pgnum itself only advances in doRes after the page arrives, so a failed
				// load-more asks for the same page again next time.
				loadScore(pgnum + 1);
			}
		});
		// Shows the header spinner by hand, because this load is not started by a pull.
		state = 0;
		xListView.fisrtRefresh();
		pgnum = 1;
		loadScore(pgnum);
	}

	/** 读取积分明细 */
	private void loadScore(int page) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// Page 1 is requested without pgnm.
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}
		// A new client is created for each request.
		new AsyncHttpClient().get(AppInterface.LISTINTEGRAL, params,
				new DefaultAsyncCallback(getActivity()) {
					@Override
					public void onSuccess(String s) {
						doRes(s);
					}

					@Override
					public void onFail(int code, String s) {
						// Failure ends the loading indicators through the same onComplete call as
						// success, but leaves mData and pgnum unchanged.
						onComplete(xListView, state);
					}
				});
	}

	private void doRes(String s) {
		try {
			JSONObject response = new JSONObject(s);
			if (response.getInt("code") == 100) {
				// tnum is the total number of rows; if it is missing, optInt gives 0 and load-more
				// stays off.
				int tnum = response.optInt("tnum");
				// getString yields the JSON text whether data is a nested object or a string
				// holding JSON, so both parse here.
				String items = new JSONObject(response.getString("data")).getString("items");
				Type typeOfT = new TypeToken<List<ScoreBean>>() {
				}.getType();
				List<ScoreBean> list = new Gson().fromJson(items, typeOfT);
				// State 0 or 1 replaces the rows with page 1; state 2 appends and records the next
				// page as loaded.
				if (state != 2) {
					mData.clear();
				} else {
					pgnum++;
				}
				mData.addAll(list);
				mAdapter.notifyDataSetChanged();
				// For example, tnum 25 with 20 rows loaded keeps load-more on; after 25 rows it
				// turns off.
				xListView.setPullLoadEnable(tnum > mData.size());
			} else {
				Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		} finally {
			// Runs on every outcome, including a non-100 code and a JSON error, so the header or
			// footer never stays in its loading state.
			onComplete(xListView, state);
		}
	}

	/** 积分明细行: 描述、时间、积分 */
	private static class ScoreAdapter extends BaseAdapter {
		/**
		 * Binds ScoreBean entries to view_score_item rows, reusing a recycled row view when one is
		 * passed in.
		 */
		private Context mContext;
		private List<ScoreBean> mData;

		ScoreAdapter(Context context, List<ScoreBean> data) {
			mContext = context;
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the beans carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_score_item, null);
			}
			ScoreBean b = mData.get(position);
			((TextView) convertView.findViewById(R.id.TextView_item_title)).setText(b.getTi());
			((TextView) convertView.findViewById(R.id.TextView_item_date)).setText(b.getDt());
			((TextView) convertView.findViewById(R.id.TextView_item_score)).setText(b.getScore());
			// Every field is set on each call, so a reused row never shows stale text.
			return convertView;
		}
	}
}
