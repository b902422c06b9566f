/*
 * Shows a paged, pull-to-refresh product list for one category, with fading panels for choosing a
 * subcategory, choosing a sort order and typing a search keyword. onCreate wires the views and
 * adapters, then initDatas starts the first load, or onResume does so when refreshInResume is set.
 * loadPro sends the category, subcategory, sort and page to the list endpoint. doRes parses the
 * reply into proData, either replacing the list or appending a page depending on state, and keeps
 * load-more enabled while the server's total exceeds the items held. The isShowCate, isShowSort
 * and isShowSearch flags are shared by the click handlers, the back key and the nav button, and
 * each caller sets a flag before calling the toggle method that reads it.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.ListCateAdapter;
import com.ellaza.zzzj.app.adapter.ProAdapter;
import com.ellaza.zzzj.app.adapter.SortAdapter;
import com.ellaza.zzzj.app.bean.CateBean;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.constants.AppConfig;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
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

public class ProListBaseActivity extends BaseActivity {
	public static final String KEY_CATE_ID = "KEY_CATE_ID";// 类别id
	public static final String KEY_CATE_INIT = "KEY_CATE_INIT";
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";// 标题
	private AsyncHttpClient mHttpClient;
	private TextView cateTxt;
	private TextView sortTxt;
	protected XListView xlistview;// 产品显示
	private View contanierSearch;
	private View contanierCate;// 分类
	private View contanierSort;// 排序

	private boolean isShowCate = false;// 是否显示类别
	private boolean isShowSort = false;// 是否显示排序
	private boolean isShowSearch = false;// 是否显示搜索栏

	/**
	 * Page number of the last page that arrived; load-more asks for pgnm + 1, and only doRes
	 * advances it, so a failed load-more retries the same page.
	 */
	private int pgnm;// 当前分页号
	/**
	 * firstLoad sets 0, onRefresh sets 1 and onLoadMore sets 2; doRes appends only in state 2 and
	 * replaces the list otherwise.
	 */
	private int state;// 当前列表刷新状态(0:无效； 1：下拉刷新； 2：上滑加载)

	protected int cateId;// 类别id
	protected int subcateId;// 二级菜单id
	protected int sortType = 0;// 排序方式

	protected List<ProductBean> proData;// 产品数据
	protected BaseAdapter mAdapter;

	protected SortAdapter sortAdapter;

	private List<CateBean> subcateData;
	private ListCateAdapter subcateAdapter;
	private EditText searchEt;
	/**
	 * Set in every onCreate from resources and used as the title of the synthetic first entry that
	 * loadCate builds.
	 */
	private static String ALL_TXT;
	protected String navTitle;// 标题

	/**
	 * When true, onResume makes the first load instead of initDatas, so page 1 is fetched again
	 * each time the screen comes back.
	 */
	protected boolean refreshInResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_list);
		navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
		ALL_TXT = getResources().getString(R.string.all);
		// Defaults to 0, and loadPro then sends no inid parameter.
		subcateId = getIntent().getIntExtra(KEY_CATE_INIT, 0);

		// Order matters: initDatas reads the flag set here, initViews creates proData and finds
		// xlistview before setProListView builds mAdapter on them, and both adapters must exist
		// before initDatas calls firstLoad.
		setRefreshInResume();
		initNav();
		initViews();
		setProListView();
		initSubcateListView();
		initSortListView();
		initDatas();

	}

	// 设置是否在界面显示时刷新数据
	protected void setRefreshInResume() {
		refreshInResume = false;
	}

	protected void initNav() {
		initNav(navTitle, R.drawable.search_icon, 0);
	}

	protected void initViews() {
		contanierSearch = findViewById(R.id.contanierSearch);
		contanierSearch.setVisibility(View.GONE);
		contanierCate = findViewById(R.id.contanierCate);
		contanierCate.setVisibility(View.GONE);

		// The category panel is half the screen wide and 60% of it tall, e.g. 540 x 1152 on a 1080
		// x 1920 screen.
		int w = ScreenUtil.getScreenWidth(this) / 2;
		int h = (int) (ScreenUtil.getScreenHeight(this) * 0.6);
		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				w, h);
		contanierCate.setLayoutParams(lp);
		contanierCate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the panel's container closes it; the flag is cleared first so toggleCate
				// takes the fade-out branch.
				if (isShowCate) {
					isShowCate = false;
					toggleCate();
				}
			}
		});

		contanierSort = findViewById(R.id.contanierSort);
		contanierSort.setVisibility(View.GONE);
		contanierSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isShowSort) {
					isShowSort = false;
					toggleSort();
				}
			}
		});

		cateTxt = (TextView) findViewById(R.id.TextView_cate);
		sortTxt = (TextView) findViewById(R.id.TextView_sort);

		cateTxt.setText(navTitle);

		xlistview = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until doRes sees that the server holds more records than proData.
		xlistview.setPullLoadEnable(false);
		proData = new ArrayList<ProductBean>();
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down restarts at page 1, and state 1 makes doRes replace the list rather
				// than append.
				pgnm = 1;
				state = 1;
				loadPro(pgnm, sortType);
			}

			@Override
			public void onLoadMore() {
				// pgnm is not advanced here; doRes increments it only when the next page arrives.
				state = 2;
				loadPro(pgnm + 1, sortType);
			}
		});

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The row id, not the position, indexes proData, and rows reporting a negative id
				// are skipped.
				int which = (int) id;
				if (which >= 0) {
					ProListBaseActivity.this.onItemClick(proData.get(which));
				}
			}
		});

		findViewById(R.id.Btn_cate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the search bar is shown this button does nothing. If the sort panel is
				// open, the first tap only closes it; otherwise the category panel flips, and on
				// opening it marks the current subcategory and refetches the subcategory list.
				if (!isShowSearch) {
					if (isShowSort) {
						isShowSort = false;
						toggleSort();
					} else {
						isShowCate = !isShowCate;
						if (isShowCate) {
							subcateAdapter.setCateId(subcateId);
							loadCate();
						}
						toggleCate();
					}
				}
			}
		});

		findViewById(R.id.Btn_sort).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the category button: an open category panel is closed first, and opening
				// the sort panel highlights the current sortType.
				if (!isShowSearch) {
					if (isShowCate) {
						isShowCate = false;
						toggleCate();
					} else {
						isShowSort = !isShowSort;
						if (isShowSort) {
							sortAdapter.setCurrentIndex(sortType);
						}
						toggleSort();
					}
				}
			}
		});

		searchEt = (EditText) this.findViewById(R.id.EditText_search_con);
		findViewById(R.id.Btn_search_del).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchEt.setText(null);
					}
				});
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(
					TextView v,
					int actionId,
					android.view.KeyEvent event) {/* 判断是否是搜索键或回车键 */
				// Acts on the keyboard's search action or on an Enter key press; a null event, as
				// sent by a soft-keyboard action, passes the key-down check.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					String con = searchEt.getText().toString();
					if (con == null || con.length() == 0) {
						Toast.makeText(ProListBaseActivity.this,
								"抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
					} else {

						// The launching intent is reused, so extras such as KEY_CATE_ID and
						// KEY_NAV_TITLE travel to SearchActivity along with KEY_CON.
						Intent intent = getIntent();
						intent.setClass(ProListBaseActivity.this,
								SearchActivity.class);
						intent.putExtra("KEY_CON", con);
						startActivity(intent);
					}
				}
				// Consuming the search action stops the editor from sending it again as an Enter key.
				return actionId == EditorInfo.IME_ACTION_SEARCH;
			}
		});
		findViewById(R.id.search_txt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same keyword check and launch as the keyboard path, triggered by
						// tapping the search text.
						String con = searchEt.getText().toString();
						if (con == null || con.length() == 0) {
							Toast.makeText(ProListBaseActivity.this,
									"抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
						} else {

							Intent intent = getIntent();
							intent.setClass(ProListBaseActivity.this,
									SearchActivity.class);
							intent.putExtra("KEY_CON", con);
							startActivity(intent);
						}
					}
				});

	}

	protected void setProListView() {
		// Subclasses may override this to supply another adapter, but it must be assigned to
		// mAdapter, because firstLoad and doRes notify it.
		mAdapter = new ProAdapter(this, proData);
		xlistview.setAdapter(mAdapter);
	}

	/**
	 * Hook called with the tapped product; empty here.
	 */
	protected void onItemClick(ProductBean product) {

	}

	@Override
	protected void rightNavBtnBack(int which) {
		super.rightNavBtnBack(which);
		// Button 0 is the right nav button. Any open panel is closed first so the search bar never
		// shows over it, then the search bar flips.
		if (which == 0) {
			if (isShowCate) {
				isShowCate = false;
				toggleCate();
			}
			if (isShowSort) {
				isShowSort = false;
				toggleSort();
			}
			isShowSearch = !isShowSearch;
			toggleSearch();
		}
	}

	protected void setSortType() {
		// The row chosen becomes sortType, which loadPro sends as ord, and setSort shows
		// AppConfig.SORTS at the same index.
		sortAdapter = new SortAdapter(this, AppConfig.SORTS);
	}

	private void initSortListView() {
		ListView sortListView = (ListView) findViewById(R.id.ListView_sort);
		// The sort list is half the screen wide and only as tall as its rows.
		int w = ScreenUtil.getScreenWidth(this) / 2;
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				w, LinearLayout.LayoutParams.WRAP_CONTENT);
		sortListView.setLayoutParams(lp);
		setSortType();

		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The highlight, label and sortType are updated before firstLoad, which reads
				// sortType for the request.
				sortAdapter.setCurrentIndex(position);
				setSort(position);
				sortType = position;
				isShowSort = false;
				toggleSort();
				firstLoad();
			}
		});
	}

	private void initSubcateListView() {
		ListView subcateListView = (ListView) findViewById(R.id.ListView_cate);
		subcateData = new ArrayList<CateBean>();
		subcateAdapter = new ListCateAdapter(this, subcateData);
		subcateListView.setAdapter(subcateAdapter);
		subcateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Entry 0 is the synthetic entry with id 0, so choosing it resets subcateId and
				// the request covers the whole category.
				CateBean c = subcateData.get(position);
				if (c != null) {
					subcateId = c.getId();
					setNavTitle(c.getTi());
					setCate(c.getTi());
				}
				// An item can only be tapped while the panel is open, so this flip closes it.
				isShowCate = !isShowCate;
				toggleCate();
				firstLoad();
			}
		});
	}

	// 以渐变动画显示或隐藏分类面板
	private void toggleCate() {
		// Showing sets VISIBLE before a 300 ms fade-in; hiding fades out first and sets GONE only
		// in onAnimationEnd, so the fade stays visible.
		if (isShowCate) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			contanierCate.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			contanierCate.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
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
					contanierCate.setVisibility(View.GONE);
				}
			});
			contanierCate.startAnimation(anim);
		}
	}

	// 以渐变动画显示或隐藏搜索栏
	protected void toggleSearch() {
		// Follows the same show and hide pattern as toggleCate, driven by isShowSearch.
		if (isShowSearch) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			contanierSearch.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			contanierSearch.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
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
					contanierSearch.setVisibility(View.GONE);
				}
			});
			contanierSearch.startAnimation(anim);
		}
	}

	// 以渐变动画显示或隐藏排序面板
	private void toggleSort() {
		// Follows the same show and hide pattern as toggleCate, driven by isShowSort.
		if (isShowSort) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			contanierSort.setVisibility(View.VISIBLE);
			anim.setDuration(300);
			contanierSort.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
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
					contanierSort.setVisibility(View.GONE);
				}
			});
			contanierSort.startAnimation(anim);
		}
	}

	private void initDatas() {
		// Must be read before firstLoad, because loadPro and loadCate both send cateId as id.
		cateId = getIntent().getIntExtra(KEY_CATE_ID, 0);
		this.mHttpClient = new AsyncHttpClient();
		// When refreshInResume is set, the load is left to onResume, which runs right after
		// onCreate, so launch does not load twice.
		if (!refreshInResume) {
			firstLoad();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshInResume) {
			firstLoad();
		}
	}

	private void setCate(String title) {
		cateTxt.setText(title);
	}

	private void setSort(int i) {
		sortTxt.setText(AppConfig.SORTS[i]);
	}

	private void firstLoad() {
		// Resets to page 1 with state 0 and empties the list at once, so old products are not
		// shown while the new request runs.
		pgnm = 1;
		state = 0;
		proData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
		loadPro(pgnm, sortType);
	}

	/**
	 * 加载产品列表
	 * 
	 * @param page 新的页码（大于1时才发送页码参数）
	 * @param ordType 当前排序方式
	 */
	private void loadPro(int page, int ordType) {

		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("uid", MyApp.uid);
		// Only a positive subcategory is sent; 0, from the default or the synthetic first entry,
		// asks for the whole category.
		if (subcateId > 0) {
			params.put("inid", String.valueOf(subcateId));
		}
		params.put("id", String.valueOf(cateId));
		params.put("ord", String.valueOf(ordType));
		params.put("cityId", MyApp.cid);
		// Page 1 sends no pgnm; e.g. after page 2 has loaded, load-more sends pgnm=3.
		if (page > 1) {
			params.put("pgnm", String.valueOf(page));
		}

		this.mHttpClient.get("https://shop.example/zzzj/reqData?action=listItem", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String body) {
						doRes(body);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// Holds the current thread for one second after the start message is sent.
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						// On failure only the list's refresh or load indicator is finished;
						// proData and pgnm are left as they were.
						onComplete(xlistview, state);
					}

				});

	}

	private void doRes(String body) {
		try {
			JSONObject response = new JSONObject(body);
			int code = response.getInt("code");
			// Read before code is checked, so a reply without tnum goes to the catch block even
			// when code is 100.
			int tnum = response.getInt("tnum");// 总记录数
			if (code == 100) {// 请求正常
				JSONObject res = new JSONObject(response.getString("data"));
				if (res.has("items")) {
					String items = res.getString("items");
					Type typeOfT = new TypeToken<List<ProductBean>>() {
					}.getType();
					Gson gson = new Gson();
					List<ProductBean> pros = gson.fromJson(items, typeOfT);
					// In state 2 the page is appended and pgnm advances, e.g. from 1 to 2; any
					// other state replaces the list.
					if (state != 2) {
						proData.clear();
					} else {
						pgnm++;
					}
					proData.addAll(pros);
				} else {
					// With no items key, a refresh empties the list, while load-more still
					// advances the page.
					if (state != 2) {
						proData.clear();
					} else {
						pgnm++;
					}
				}
				mAdapter.notifyDataSetChanged();
				// E.g. tnum 45 with 40 products held keeps load-more on; once 45 are held it turns
				// off.
				if (tnum > proData.size()) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.setPullLoadEnable(false);
				}
			} else {
				// For any other code the server's msg is shown and the list is left unchanged.
				Toast.makeText(ProListBaseActivity.this,
						response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

		} finally {

			// Runs after success, an error code or a parse failure alike, so the list's indicator
			// always stops.
			onComplete(xlistview, state);
		}
	}

	/**
	 * 
	 * 方法说明: 加载二级类别列表
	 */
	private void loadCate() {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("type", String.valueOf(3));
		params.put("id", String.valueOf(cateId));
		params.put("cityId", MyApp.cid);

		this.mHttpClient.get("https://shop.example/zzzj/reqData?action=listCate", params,
				new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String body) {
						try {
							JSONObject response = new JSONObject(body);
							int code = response.getInt("code");
							// On another code or a parse failure the previous subcategory list
							// stays in place.
							if (code == 100) {// 请求正常
								JSONObject res = new JSONObject(response
										.getString("data"));
								String items = res.getString("items");
								Type typeOfT = new TypeToken<List<CateBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<CateBean> temp = gson.fromJson(items,
										typeOfT);
								// The synthetic first entry carries the sum of all subcategory
								// counts, e.g. 3 + 5 = 8.
								int totalCount = 0;
								for (CateBean c : temp) {
									totalCount += c.getCount();
								}
								// The synthetic entry is inserted at index 0 with id 0, ahead of
								// the server's entries.
								subcateData.clear();
								CateBean c = new CateBean();
								c.setTi(ALL_TXT);
								c.setId(0);
								c.setCount(totalCount);
								subcateData.add(c);
								subcateData.addAll(temp);
								subcateAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {

						}
					}

				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the category panel first, then the sort panel, and only then reaches the
		// default handling; the search bar is not closed by back.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isShowCate) {
				isShowCate = false;
				toggleCate();
			} else if (isShowSort) {
				isShowSort = false;
				toggleSort();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
