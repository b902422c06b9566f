/*
 * Lists the user's own published entries in a paged XListView that refreshes from page 1 on every
 * resume. The right nav button switches an edit mode. In edit mode, tapping a row marks it, a
 * select-all button marks every row, and a fading panel offers batch deletion behind a
 * confirmation dialog. Outside edit mode, the adapter callbacks open a detail screen, an ex screen
 * or an editor chosen by the entry's info type. isDel and isAll are the shared flags linking the
 * nav button, the adapter and the delete flow, while state and pgnum drive paging exactly as in
 * the load and doRes pair.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.MyPubAdapter;
import com.ellaza.zzzj.app.bean.PubProductBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.ConfirmDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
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
 * 我的发布
 */
public class MyPubActivity extends BaseActivity {

	private TextView rightBtn;
	private TextView allSelBtn;
	/**
	 * True while edit (delete-select) mode is on. It decides whether a row tap marks the row or
	 * opens it.
	 */
	private boolean isDel;
	/**
	 * Select-all flag. troggleSelAll copies it onto every loaded row.
	 */
	private boolean isAll;
	private View containerDel;
	private XListView xListView;
	private List<PubProductBean> mData;
	private MyPubAdapter mAdapter;
	private LoadingDialog mLoadingDlg;
	private ConfirmDialog confirmDialog;

	/**
	 * Last page merged into mData. It advances only when a load-more succeeds.
	 */
	private int pgnum;
	/*** 0，第一次加载 1，刷新 2，加载更多 */
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pub);
		initNav();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first after onCreate, reloads from page 1 and discards any
		// marks made earlier.
		initDatas();
	}

	private void initNav() {
		TextView title = (TextView) findViewById(R.id.Nav_title);
		title.setText("我的发布");
		findViewById(R.id.Nav_Btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		rightBtn = (TextView) findViewById(R.id.Nav_Btn_right);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDel = !isDel;
				// The adapter shows or hides its selection marks, and the button panel fades to
				// match.
				rightBtn.setText(isDel ? "完成" : "编辑");
				mAdapter.setShowDelSel(isDel);
				mAdapter.notifyDataSetChanged();
				troggleBtnPanel();
				if (!isDel) {
					// Leaving edit mode resets select-all, which also clears every row's mark.
					isAll = false;
					troggleSelAll();
				}
			}
		});
	}

	private void initViews() {
		containerDel = findViewById(R.id.container_btn);
		mLoadingDlg = new LoadingDialog(this);
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<PubProductBean>();
		mAdapter = new MyPubAdapter(this, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 1;
				loadData(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// The request is for the page after pgnum; pgnum is updated in doRes only when the
				// page arrives.
				loadData(pgnum + 1);
			}
		});
		allSelBtn = (TextView) findViewById(R.id.Btn_all_sel);
		allSelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAll = !isAll;
				troggleSelAll();
			}
		});
		findViewById(R.id.Btn_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitDelCollect();
			}
		});

		mAdapter.setOnPubItemClickLinstener(new MyPubAdapter.OnPubItemClickLinstener() {
			@Override
			public void onItemClick(int position) {
				// In edit mode a tap flips the row's mark. Otherwise the detail screen class is
				// looked up in MyApp.proDetailMap2 by info type, and an unmapped type does
				// nothing.
				PubProductBean pro = mData.get(position);
				if (isDel) {
					pro.setDel(!pro.isDel());
					mAdapter.notifyDataSetChanged();
				} else {
					if (pro != null) {
						Class<?> clazz = MyApp.proDetailMap2.get(pro.getInfoType());
						if (clazz != null) {
							Intent intent = new Intent(MyPubActivity.this, clazz);
							intent.putExtra("KEY_PRO_ID", pro.getId());
							intent.putExtra("KEY_NAV_TITLE", "详情");
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onEx(int position) {
				PubProductBean pro = mData.get(position);
				Intent intent = AppIntent.getExActivity(MyPubActivity.this);
				intent.putExtra("KEY_ID", pro.getId());
				startActivity(intent);
			}

			@Override
			public void onEdit(int position) {
				PubProductBean pro = mData.get(position);
				// Info type 2 opens the recruit editor. Type 3 opens the agent editor in action 1,
				// and any other type opens the job editor in action 1.
				if (pro.getInfoType() == 2) {
					Intent intent = AppIntent.getEditRecruitForUpdateActivity(MyPubActivity.this);
					intent.putExtra("KEY_ID", pro.getId());
					startActivity(intent);
				} else if (pro.getInfoType() == 3) {
					Intent intent = AppIntent.getEditAgentActivity(MyPubActivity.this);
					intent.putExtra("KEY_ID", pro.getId());
					intent.putExtra("KEY_ACTION", 1);
					intent.putExtra("KEY_NAV_TITLE", "修改信息");
					startActivity(intent);
				} else {
					Intent intent = AppIntent.getEditJobActivity(MyPubActivity.this);
					intent.putExtra("KEY_NAV_TITLE", "修改求职信息");
					intent.putExtra("KEY_ID", pro.getId());
					intent.putExtra("KEY_ACTION", 1);
					startActivity(intent);
				}
			}
		});
	}

	private void troggleSelAll() {
		allSelBtn.setText(isAll ? "取消全选" : "全选");
		// Marks are stored on the beans themselves, so they survive adapter redraws until the next
		// reload replaces the beans.
		for (PubProductBean pro : mData) {
			pro.setDel(isAll);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void troggleBtnPanel() {
		// Fade-in makes the panel visible at once. Fade-out hides it with GONE only when the 300
		// ms animation ends, so it stays visible while fading.
		if (isDel) {
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			containerDel.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			containerDel.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					containerDel.setVisibility(View.GONE);
				}
			});
			containerDel.startAnimation(anim);
		}
	}

	private void initDatas() {
		firstLoad();
	}

	private void firstLoad() {
		state = 0;
		xListView.fisrtRefresh();
		pgnum = 1;
		loadData(pgnum);
	}

	private void loadData(final int page) {
		// Dividers are removed before every request and restored in doRes only when rows exist.
		xListView.setDividerHeight(0);
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		if (page > 1) {
			// Page 1 omits pgnm and relies on the server default.
			params.put("pgnm", String.valueOf(page));
		}
		params.put("uid", MyApp.uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://app.example/zzzj/reqData?action=listMyRelease", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doRes(content);
			}

			@Override
			public void onFail(int failCode, String msg) {
				super.onFail(failCode, msg);
				MyPubActivity.this.onComplete(xListView, state);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first load waits one second after the start message.
				if (state == 0) {// 第一次加载
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void doRes(String s) {
		try {
			JSONObject res = new JSONObject(s);
			int code = res.getInt("code");
			int tnum = 0;
			// tnum is optional here. Without it, tnum stays 0 and load-more is turned off.
			if (res.has("tnum")) {
				tnum = res.getInt("tnum");
			}
			if (code == 100) {
				JSONObject data = new JSONObject(res.getString("data"));
				String items = data.getString("items");
				Type listType = new TypeToken<List<PubProductBean>>() {
				}.getType();
				List<PubProductBean> pros = new Gson().fromJson(items, listType);
				// A first load or refresh replaces the rows, and a load-more appends them and
				// advances pgnum.
				if (state != 2) {// 刷新
					mData.clear();
				} else {// 增加
					pgnum += 1;
				}
				mData.addAll(pros);
				if (mData.size() > 0) {
					mAdapter.setEmpty(false);
					xListView.setDividerHeight(2);
				} else {
					mAdapter.setEmpty(true);
				}
				mAdapter.notifyDataSetChanged();
				// Load-more stays on while the total exceeds the rows held. For example, tnum 30
				// with 20 rows keeps it on.
				if (tnum > mData.size()) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				Toast.makeText(MyPubActivity.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// malformed response: only finish the list refresh
		} finally {
			// Ends the pull indicator for success, server error and malformed JSON alike.
			onComplete(xListView, state);
		}
	}

	/** 删除发布 */
	private void del(String ids) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// type 2 and the comma-separated ids are sent together. The call goes through a callback
		// built with mLoadingDlg.
		params.put("type", "2");
		params.put("ids", ids);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://app.example/zzzj/reqData?action=delBatch", params, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject res = new JSONObject(content);
					int code = res.getInt("code");
					if (code == 100) {
						// Marked rows are gathered first and removed afterwards. Removing them
						// inside the for-each over mData would throw
						// ConcurrentModificationException.
						List<PubProductBean> dels = new ArrayList<PubProductBean>();
						for (PubProductBean pro : mData) {
							if (pro.isDel()) {
								dels.add(pro);
							}
						}
						for (PubProductBean dp : dels) {
							mData.remove(dp);
						}
						mAdapter.notifyDataSetChanged();
					}
					// The server message is shown whether or not the delete succeeded. Rows are
					// removed locally only on code 100.
					Toast.makeText(MyPubActivity.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void submitDelCollect() {
		// The dialog is built once and reused. Its submit handler reads mData when it is clicked,
		// so it always sees the current marks.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.setTitle(R.string.tip);
			confirmDialog.setMsg("确定要删除吗？");
			confirmDialog.setBtns("确定", "取消");
			confirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ids = "";
					for (PubProductBean pro : mData) {
						if (pro.isDel()) {
							// Each marked id is prefixed with a comma. For example, ids 3 and 7
							// give ",3,7", which the substring below turns into "3,7".
							ids += "," + pro.getId();
						}
					}
					// drop the leading comma of the id list
					if (ids.length() > 1) {
						ids = ids.substring(1);
						del(ids);
					} else {
						Toast.makeText(MyPubActivity.this, "请选择要删除的信息！", Toast.LENGTH_SHORT).show();
					}
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.show();
	}
}
