/*
 * Shows a paged list of comments for one item whose id comes from the intent, with pull-to-refresh
 * and load-more on an XListView. firstLoad, onRefresh and onLoadMore each set state (0, 1 or 2)
 * before calling loadComment. When the reply arrives, doCommentRes reads that shared state to
 * decide whether to replace the list or to append to it and advance pgnum. Tapping a comment image
 * opens a scrolling image viewer over that comment's images.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.CommentAdapter;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.CommentImageBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

	public static final String KEY_PRO_ID = "KEY_PRO_ID";

	private XListView xListView;

	private List<CommentBean> mData;
	private CommentAdapter mAdapter;

	/**
	 * state selects how the next reply is merged; pgnum is the last page loaded, and a load-more
	 * advances it only after its reply carries items.
	 */
	private int state, pgnum, proId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment);
		initNav("评论", 0, 0);

		initViews();
		initDatas();
	}

	private void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		// Load-more starts off; doCommentRes enables it only when the server's total exceeds what
		// is loaded.
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<CommentBean>();
		mAdapter = new CommentAdapter(this, mData);
		mAdapter.setOnCommenDetailListener(new CommentAdapter.onCommenDetailListener() {
			@Override
			public void onImageClick(int which, int pos) {
				// Ignores taps while the list is empty, for example after a refresh has cleared
				// it.
				if (mData == null || mData.size() <= 0)
					return;
				List<ImgBean> ibean = new ArrayList<ImgBean>();
				for (CommentImageBean bean : mData.get(pos).getImgItems()) {
					ImgBean img = new ImgBean();
					img.setImg(bean.getImg());
					ibean.add(img);
				}
				Intent intent = AppIntent.getScrollImgActivity(CommentActivity.this);
				intent.putExtra("KEY_IMG_POS", which);
				// ArrayList is Serializable, so the whole list travels as one extra; which is the
				// tapped image's index within that comment.
				intent.putExtra("KEY_IMG_ITEMS", (Serializable)ibean);
				intent.putExtra("KEY_IMG_TITLE", "");
				startActivity(intent);
			}
		});
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 1;
				loadComment(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// The next page is requested without advancing pgnum, so a failed load-more asks
				// for the same page again next time.
				loadComment(pgnum + 1);
			}
		});
	}

	private void initDatas() {
		proId = getIntent().getIntExtra(KEY_PRO_ID, 0);

		firstLoad();
	}

	private void firstLoad() {
		state = 0;
		xListView.fisrtRefresh();
		pgnum = 1;
		loadComment(pgnum);
	}

	private void loadComment(int pgnum) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// Page 1 is requested by leaving out pgnm.
		if (pgnum > 1) {
			params.put("pgnm", String.valueOf(pgnum));
		}
		params.put("type", "2");
		params.put("id", String.valueOf(proId));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(CommentActivity.this, "https://api.example/app/reqData?action=listComment",
				params, new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// onComplete runs before parsing, on success and on failure alike, so the
						// list's pull state for the current state ends either way.
						onComplete(xListView, state);
						doCommentRes(response);
					}

					@Override
					public void onFail(int code, String response) {
						super.onFail(code, response);
						onComplete(xListView, state);
					}
				});
	}

	// 处理评论返回数据
	private void doCommentRes(String response) {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			// tnum is read before code is checked, so a reply without it throws and leaves the
			// list untouched.
			int tnum = json.getInt("tnum");
			if (code == 100) {
				JSONObject data = json.getJSONObject("data");
				if (data.has("items")) {
					String items = data.getString("items");
					Type typeOfT = new TypeToken<List<CommentBean>>() {
					}.getType();
					List<CommentBean> comments = new Gson().fromJson(
							items, typeOfT);
					// First load and refresh replace the list; a load-more appends and advances
					// pgnum.
					if (state != 2) {
						mData.clear(); // 清空
					} else {
						pgnum++;
					}
					mData.addAll(comments);
					if (mData.size() > 0) {
						mAdapter.setEmpty(false);
						xListView.setDividerHeight(2);
					} else {
						mAdapter.setEmpty(true);
						xListView.setDividerHeight(0);
					}
					// For example, tnum 25 with 20 loaded keeps load-more on; once 25 are loaded
					// it turns off.
					if (tnum > mData.size()) {
						xListView.setPullLoadEnable(true);
					} else {
						xListView.setPullLoadEnable(false);
					}

				} else if (state != 2) {
					// A reply without items clears the list unless it answers a load-more, which
					// keeps the pages already loaded.
					mData.clear();
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
