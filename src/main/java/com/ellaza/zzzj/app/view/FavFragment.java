/*
 * Lists the user's favourites page by page in an XListView and lets them select several for
 * deletion. The state field records why the current request started: 0 for first load, 1 for pull
 * refresh, 2 for load more. It must be set before loadCollect, because doRes reads it to replace
 * or append mData and onComplete reads it to choose which indicator to stop. The nav button
 * toggles isDel, which makes item taps flip each bean's delete flag instead of opening details,
 * and fades in a bottom panel with select-all and delete. Delete asks for confirmation, sends the
 * selected ids, then drops those beans from mData on success.
 */
package com.ellaza.zzzj.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.MyFavoriteAdapter;
import com.ellaza.zzzj.app.bean.PubProductBean;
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

public class FavFragment extends BaseFragment {
	
	/**
	 * 状态 1:下拉时；2：加载更多时；0其他情况
	 */
	private int state;
	/**当前页码*/
	private int pgnum;
	/**数据*/
	private List<PubProductBean> mData;
	/**Adapter*/
	private MyFavoriteAdapter mAdapter;
	/**XListView*/
	private XListView xListView;
	/**右按钮*/
	private TextView rightBtn;
	
	/**是否编辑状态*/
	private boolean isDel;
	/**底部删除按钮容器*/
	private View containerDel;
	/**全选按钮*/
	private TextView allSelBtn;
	/**是否全选*/
	private boolean isAll;
	
	private LoadingDialog mLoadingDlg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fav, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化导航
		initNav();
		// 初始化视图
		initViews();
		// 初始化数据
		initDatas();
	}

	private void initNav() {
		TextView titleTxt = (TextView) getView().findViewById(R.id.Nav_title);
		titleTxt.setText(getResources().getString(R.string.fav));
		rightBtn = (TextView) getView().findViewById(R.id.Nav_Btn_right);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDel = !isDel;
				rightBtn.setText(isDel ? "完成" : "编辑");
				mAdapter.setShowDelSel(isDel);
				mAdapter.notifyDataSetChanged();
				troggleBtnPanel();//底部 出现/消失
				//复位
				if (!isDel) {
					// Leaving edit mode resets isAll, and troggleSelAll then clears every bean's
					// delete flag, so the next edit session starts with nothing selected.
					isAll = false;
					troggleSelAll();
				}
			}
		});

	}

	private void initViews() {
		containerDel = getView().findViewById(R.id.container_btn);
		mLoadingDlg = new LoadingDialog(getActivity());
		xListView = (XListView) getView().findViewById(R.id.xlistview);
		// Pull-to-refresh is on from the start, while load-more stays off until doRes finds that
		// the server reports more items than are shown.
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<PubProductBean>();
		mAdapter = new MyFavoriteAdapter(getActivity(), mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				state = 1;
				pgnum = 1;
				// A refresh restarts from page 1, and because state is 1, doRes clears mData
				// before adding the new page.
				loadCollect(pgnum);
			}
			
			@Override
			public void onLoadMore() {
				state = 2;
				// pgnum is not advanced here; doRes increments it only when the page arrives, so a
				// failed load-more retries the same page. For example, with pgnum 1 this asks for
				// page 2, and pgnum becomes 2 only on success.
				loadCollect(pgnum + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, is used as the index into mData, and it is
				// bounds-checked first, so an id outside the list does nothing.
				int which = (int) id;
				if (which >= 0 && which < mData.size()) {
					PubProductBean f = mData.get(which);
					// In edit mode a tap only flips the bean's delete flag. Outside it,
					// proDetailMap chooses the detail activity by info type, and a type with no
					// entry is ignored.
					if (isDel) {
						f.setDel(!f.isDel());
						mAdapter.notifyDataSetChanged();
					} else {
						if (f != null) {
							Class<?> clazz = MyApp.proDetailMap.get(f.getInfoType());
							if (clazz!=null) {
								Intent intent = new Intent(getActivity(), clazz);
								intent.putExtra("KEY_PRO_ID", f.getInid());
								intent.putExtra("KEY_NAV_TITLE", "详情");
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		allSelBtn = (TextView) getView().findViewById(R.id.Btn_all_sel);
		allSelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isAll = !isAll;
				troggleSelAll();
			}
		});
		//删除
		getView().findViewById(R.id.Btn_del).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitDelCollect();
			}
		});
	}
	
	/** 全选/全取消 */
	private void troggleSelAll() {
		allSelBtn.setText(isAll ? "取消全选" : "全选");
		for (PubProductBean f : mData) {
			f.setDel(isAll);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/** 显隐删除按钮区*/
	private void troggleBtnPanel() {
		if (isDel) {
			// For the fade-in, the panel is made visible before the 300 ms animation starts so the
			// fade can be seen.
			AlphaAnimation anim = new AlphaAnimation(0, 1.0f);
			containerDel.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			containerDel.startAnimation(anim);
			
		} else {
			// For the fade-out, GONE is set only in onAnimationEnd, so the panel stays on screen
			// while it fades over 300 ms.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0);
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
	
	/** 首次加载*/
	private void firstLoad() {
		state = 0;
		// state is set to 0 before the request so that onComplete later calls updateBack to end
		// this first-load display.
		xListView.fisrtRefresh();
		pgnum = 1;
		loadCollect(pgnum);
	}
	
	/** 读取收藏信息 */
	private void loadCollect(int page) {
		xListView.setDividerHeight(0);
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		// Page 1 is requested by leaving pgnm out; only later pages send it, for example pgnm=2.
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}
		String uid = MyApp.uid;
		// Without a uid the list is still requested with uid "0"; doRes then shows no error toast
		// for that case.
		if (uid == null) {
			uid = "0";
		}
		params.put("uid", uid);
		new AsyncHttpClient().get(
				"https://app.example/api/reqData?action=listCollect", params,
				new DefaultAsyncCallback(getActivity()) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doRes(s);
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
						onComplete(xListView, state);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// This holds only the first load (state 0) for one second before
						// continuing; refresh and load-more go ahead at once.
						if (state == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					};
				});
	}
	
	private void doRes(String s) {
		try {
			JSONObject response = new JSONObject(s);
			int code = response.getInt("code");
			int tnum = 0;
			// tnum is compared with the loaded count below. When it is absent it defaults to 0,
			// which disables load-more.
			if (response.has("tnum")) {
				tnum = response.getInt("tnum");
			}
			if (code == 100) {
				
				// The data field is itself a JSON string, and its items field holds the array that
				// Gson maps onto PubProductBean.
				String items = new JSONObject(response.getString("data"))
						.getString("items");
				Type typeOfT = new TypeToken<List<PubProductBean>>() {
				}.getType();
				List<PubProductBean> pros = new Gson().fromJson(items, typeOfT);
				// First load and refresh replace the list, while load-more appends to it. This is
				// the only place pgnum advances, after a page has been received successfully.
				if (state != 2) {
					mData.clear();
				} else {
					pgnum++;
				}
				
				mData.addAll(pros);
				if (mData.size() > 0) {
					mAdapter.setEmpty(false);
					// The divider set to 0 at the start of loadCollect is restored to 2 only when
					// there are rows, so the empty state shows without a divider.
					xListView.setDividerHeight(2);
				} else {
					mAdapter.setEmpty(true);
				}
				mAdapter.notifyDataSetChanged();
				
				// For example, tnum 25 with 20 loaded enables load-more, while 25 of 25 disables
				// it.
				if (tnum > mData.size()) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				// Error messages are toasted only when uid is set, so a request made with uid "0"
				// shows no error.
				if (MyApp.uid != null) {
					
					Toast.makeText(getActivity(), response.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
		} finally {
			// This runs whether parsing succeeded or failed, so the list's refresh or load-more
			// indicator is always stopped.
			onComplete(xListView, state);
		}

	}
	
	private ConfirmDialog confirmDialog;
	
	/** 删除收藏 */
	private void delFavs(String ids) {
		mLoadingDlg.setMessage("删除中...");
		mLoadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("type", "1");
		params.put("ids", ids);
		new AsyncHttpClient().get(
				"https://app.example/api/reqData?action=delBatch", params, new DefaultAsyncCallback(
						getActivity(), mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							if (response.getInt("code") == 100) {
								// remove list
								List<PubProductBean> dels = new ArrayList<PubProductBean>();
								// Selected beans are gathered first and removed afterwards,
								// because removing from mData inside its own for-each loop would
								// throw ConcurrentModificationException.
								for (PubProductBean p : mData) {
									if (p.isDel()) {
										dels.add(p);
									}
								}
								for (PubProductBean dp : dels) {
									mData.remove(dp);
								}
								mAdapter.notifyDataSetChanged();
							}
							// The server's msg is toasted for success and failure codes alike; on
							// a failure code the list is left unchanged.
							Toast.makeText(getActivity(),
									response.getString("msg"),
									Toast.LENGTH_SHORT).show();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void submitDelCollect() {
		// The dialog is built once and reused. Its listener reads mData at click time, so it
		// always sees the current selection.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(getActivity());
			confirmDialog.setTitle(R.string.tip);
			confirmDialog
					.setMsg("确定要删除吗？");
			confirmDialog.setBtns("确定", "取消");
			confirmDialog.setOnSubmitClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ids = "";
					for (PubProductBean p : mData) {
						if (p.isDel()) {
							// Ids are joined with a leading comma, and the first character is cut
							// off afterwards. For example, ids 3 and 7 give ",3,7", then "3,7"; an
							// empty string means nothing was selected.
							ids += "," + p.getId();
						}
					}
					if (ids.length() > 1) {
						ids = ids.substring(1);
						// 提交删除请求
						delFavs(ids);
					} else {
						Toast.makeText(getActivity(), "请选择要删除的信息！",
								Toast.LENGTH_SHORT).show();
					}
					// The dialog closes in both branches, whether or not a delete request was
					// sent.
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.show();
	}
	
}
