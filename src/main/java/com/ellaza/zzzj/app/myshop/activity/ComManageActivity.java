/*
 * Shows the signed-in user's products as a paged, pull-to-refresh list fetched from the server.
 * Three header buttons open drop-down panels for category, sort order and server-defined filters.
 * A pick in any panel changes shared query state (cateId, orderby, screenId, screenUsed), and
 * initData then reloads from page 1 through LoadList. An edit mode lets rows be flagged. The
 * bottom bar then sends the flagged product ids for bulk delete or for putting items on or off
 * sale, and each success reloads the list. Tapping a row outside edit mode opens a detail screen
 * chosen by the row's type code.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.myshop.adapter.CateDataAdapter;
import com.ellaza.zzzj.app.myshop.adapter.ShopListAdapter;
import com.ellaza.zzzj.app.myshop.adapter.SortAdapter;
import com.ellaza.zzzj.app.myshop.adapter._CateDataAdapter;
import com.ellaza.zzzj.app.myshop.bean.CateDataBean;
import com.ellaza.zzzj.app.myshop.bean.QueryOptionDicBean;
import com.ellaza.zzzj.app.myshop.bean.ShopListBean;
import com.ellaza.zzzj.app.myshop.bean.SortBean;
import com.ellaza.zzzj.app.myshop.bean._CateDataBean;
import com.ellaza.zzzj.app.myshop.bean._QueryOptionDicBean;
import com.ellaza.zzzj.app.myshop.util.NowDateUtil;
import com.ellaza.zzzj.app.myshop.widget.MyRadioGroup;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the panel headers and the bottom bar, item clicks for the product list and
 * the three panel lists, and per-row callbacks from ShopListAdapter.ItemClick.
 */
public class ComManageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, ShopListAdapter.ItemClick{
	
	private Context context;
	private XListView xlistview;
	private ShopListAdapter adapter;
	private ListView ListView_cate;
	private ListView ListView_subcate;
	private CateDataAdapter cateAdapter;
	private LinearLayout all_item;
	private LinearLayout sort;
	private LinearLayout screen;
	private ImageView all_item_arrow;
	private ImageView sort_item_arrow;
	private ImageView screen_item_arrow;
	private View contanierCate;
	private View contanierSort;
	private View contanierScreen;
	private ImageView all_item_img;
	private ImageView sort_img;
	private ImageView screen_img;
	private ListView ListView_sort;
	private TextView screenItem_btn;
	private TextView release_shop;
	private LinearLayout edit;
	private TextView delete_btn;
	private TextView putaway;
	private TextView sold_out;
	/**
	 * True while edit mode is on. A product-list tap then toggles the row's flag instead of
	 * opening a detail screen. Flipped only in rightNavBtnBack.
	 */
	private boolean isDel;

	/**
	 * Backing list handed to ShopListAdapter. It is only cleared and refilled in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<ShopListBean> mData;
	private List<CateDataBean> FListCate;
	/**
	 * Subcategories of the last tapped parent category that has any. Positions tapped in
	 * ListView_subcate index into this list.
	 */
	private List<_CateDataBean> _FListCate;
	private List<SortBean> SortList;
	/**
	 * Filter field definitions from the server. Each one's parameter name both drives the widgets
	 * built in initScreen and decides which chosen values LoadList sends.
	 */
	private List<QueryOptionDicBean> QuerydicList;
	private SortAdapter sortAdapter;
				
	//页数
	private int pgnm = 1;
	//加载状态  1刷新，2加载更多
	private int state;
	//类型id
	private int cateId = -1;
	//排序
	private String orderby;
	//筛选
	private List<Map<String, String>> screenList;
	//筛选id
	private int screenId = -1;
	//生效的筛选
	private List<Map<String, String>> screenUsed;

	/**
	 * 商品管理界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commanage);
		context = this;
		initNav3("商品管理");
		// init must bind the views and create the adapters before initData clears mData and sends
		// the first page request.
		init();
		initData();
	}

	
	/**
	 * Binds views and routes every click source to this activity. Creates each adapter over an
	 * empty list, which the network callbacks later fill in place.
	 */
	private void init(){
		all_item = (LinearLayout) findViewById(R.id.all_item);
		sort = (LinearLayout) findViewById(R.id.sort);
		screen = (LinearLayout) findViewById(R.id.screen);
		contanierCate = findViewById(R.id.contanierInnerCate);
		contanierSort = findViewById(R.id.contanierSort);
		contanierScreen = findViewById(R.id.contanierScreen);
		all_item_img = (ImageView) findViewById(R.id.all_item_img);
		sort_img = (ImageView) findViewById(R.id.sort_img);
		screen_img = (ImageView) findViewById(R.id.screen_img);
		all_item_arrow = (ImageView) findViewById(R.id.all_item_arrow);
		sort_item_arrow = (ImageView) findViewById(R.id.sort_item_arrow);
		screen_item_arrow = (ImageView) findViewById(R.id.screen_item_arrow);
		ListView_sort = (ListView) findViewById(R.id.ListView_sort);
		screenItem_btn = (TextView) findViewById(R.id.screenItem_btn);
		//底部
		release_shop = (TextView) findViewById(R.id.release_shop);
		edit = (LinearLayout) findViewById(R.id.edit);
		delete_btn = (TextView) findViewById(R.id.delete_btn);
		putaway = (TextView) findViewById(R.id.putaway);
		sold_out = (TextView) findViewById(R.id.sold_out);
		
		//底部监听
		release_shop.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		putaway.setOnClickListener(this);
		sold_out.setOnClickListener(this);
		
				
		// 初始化商品列表XListView
		xlistview = (XListView) findViewById(R.id.xlistview);
		ListView_cate = (ListView) findViewById(R.id.ListView_cate);
		ListView_subcate = (ListView) findViewById(R.id.ListView_subcate);
		// Load-more starts enabled; after each page LoadList turns it on or off by comparing the
		// loaded count with the server total.
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setOnItemClickListener(this);
	    // 设置监听器
	    xlistview.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				pgnm = 1;
				state = 1;
				LoadList(cateId,orderby);
			}
			@Override
			public void onLoadMore() {
				state = 2;
				// pgnm is advanced before the request. LoadList steps it back when the response
				// fails, so the next load-more asks for the same page again.
				pgnm++;
				LoadList(cateId,orderby);
			}
	    });
	    
	    //主列表的适配器
		mData = new ArrayList<ShopListBean>();
		adapter = new ShopListAdapter(context, mData);
		xlistview.setAdapter(adapter);
		
		//侧边栏目录
		FListCate = new ArrayList<CateDataBean>();
		cateAdapter = new CateDataAdapter(context, FListCate);
		ListView_cate.setAdapter(cateAdapter);
		ListView_cate.setOnItemClickListener(this);
		
		//二级分类
		ListView_subcate.setOnItemClickListener(this);
		
		//三个按钮的点击
		all_item.setOnClickListener(this);
		sort.setOnClickListener(this);
		screen.setOnClickListener(this);
		
		
		
		//排序
		SortList = new ArrayList<SortBean>();
		sortAdapter = new SortAdapter(context, SortList);
		ListView_sort.setAdapter(sortAdapter);
		ListView_sort.setOnItemClickListener(this);
				
		//筛选
		QuerydicList = new ArrayList<QueryOptionDicBean>();
		screenItem_btn.setOnClickListener(this);
		
		//条目点击监听
		adapter.setItemClick(this);
	}
	
	/**
	 * 加载商品列表
	 */
	private void LoadList(int cateId,String orderby) {
		// Builds the query from shared state: user token from preferences, page number, category,
		// sort key and filter values. A cateId of -1 means no category, so the parameter is left
		// out.
		RequestParams params = new RequestParams();		
		String U = SharedPreferencesUtil.read(context, "U");
		params.put("u", U);
		params.put("pgnm", String.valueOf(pgnm));
		if (cateId != -1) {
			params.put("cateId", String.valueOf(cateId));
		}
		// orderby stays null until a sort option is tapped, and it is passed as it stands.
		params.put("orderby", orderby);
		//筛选 键值对 参数
		for (int i = 0; i < QuerydicList.size(); i++) {
			QueryOptionDicBean queryOptionDicBean = QuerydicList.get(i);
			// Filter values go out only after the confirm button has set screenId to 0 and copied
			// screenList into screenUsed. Any category or sort tap sets screenId back to -1, which
			// drops them. Example: field parName "price" with screenUsed [{price=2}] adds price=2
			// to the query.
			if(screenUsed!=null&&screenId!=-1){
				for (int j = 0; j < screenUsed.size(); j++) {
					Map<String,String> map =screenUsed.get(j);
					if(map.containsKey(queryOptionDicBean.getParName())){
						params.put(queryOptionDicBean.getParName(), map.get(queryOptionDicBean.getParName()));
					}
				}
			}
		}
				
		//网络请求
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/productData?action=list", params,
				new DefaultAsyncCallback(context) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject data = new JSONObject(content);
							int code = data.getInt("code");
							// 100 is the only success code handled. tnum is the server's total
							// item count, used below to decide whether more pages exist.
							if (code == 100) {
								final int tnum = data.getJSONObject("data").getInt("tnum");
								Type listType = new TypeToken<List<ShopListBean>>() {}.getType();
								Gson gson = new Gson();
								List<ShopListBean> list = gson.fromJson(data
										.getJSONObject("data")
										.getJSONArray("items").toString(),
										listType);
								// state 2 (load more) appends. States 0 (initData) and 1 (refresh)
								// replace the list.
								if (state != 2) {
									mData.clear();
								}
								mData.addAll(list);
								// Example: with tnum 25 and 20 items loaded, load-more stays
								// enabled. Once all 25 are in mData it is disabled, so no further
								// page is requested.
								if(tnum > mData.size()) {
									xlistview.setPullLoadEnable(true);
								} else {
									xlistview.setPullLoadEnable(false);
								}
								adapter.notifyDataSetChanged();
							}else{
								// A non-100 code on load-more undoes the page increment made in
								// onLoadMore.
								if (state == 2) pgnm--;
								Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}finally {
							// The finally block runs even after the return in the catch.
							// onComplete is therefore always called with the list and state,
							// whether or not the body parsed.
							onComplete(xlistview,state);
						}
						
					}
					
					@Override
					public void onFail(int statusCode, String content) {
						super.onFail(statusCode, content);
						if (state == 2) pgnm--;
						Toast.makeText(context, "连接失败 : "+content, Toast.LENGTH_SHORT).show();
						onComplete(xlistview,state);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						try {
							// Sleeps one second after the start message. An interruption is only
							// logged.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 类型
	 */
	private void loadCateData(){
		// Fetches the category tree each time the category panel opens. Each parent keeps its id
		// and title, and its optional typeItem array becomes its subcategory list. onItemClick
		// checks that list for null to choose between drilling down and filtering.
		RequestParams params = new RequestParams();		
		String U = SharedPreferencesUtil.read(context, "U");
		params.put("u", U);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/productData?action=cateData", params,new DefaultAsyncCallback(context) {
			
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject data = new JSONObject(content);
							int code = data.getInt("code");
							if (code == 100) {
								JSONArray jsonArray=data.getJSONObject("data").getJSONArray("parentItem");
								// Cleared only on a success code, so repeated panel opens do not
								// duplicate entries. A failed response leaves the previous
								// categories shown.
								FListCate.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item= (JSONObject) jsonArray.get(i);
									CateDataBean cate=new CateDataBean();
									cate.setId(item.getInt("id"));
									cate.setTi(item.getString("ti"));
									if(item.has("typeItem")){ 
										JSONArray jsonArray2 = item.getJSONArray("typeItem");
										Type listType = new TypeToken<List<_CateDataBean>>() {
										}.getType();
										Gson gson = new Gson();
										List<_CateDataBean> list = gson.fromJson(
												jsonArray2.toString(), listType);
										cate.setItemsCate(list);
									}
									FListCate.add(cate);
									cateAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}				
					@Override
					public void onFail(int statusCode, String content) {
						super.onFail(statusCode, content);
						Toast.makeText(context, "连接错误，请重试  ："+content, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 加载排序
	 */
	private void loadOrder(int queryType){
		// Loads the sort options for the given queryType (this class always passes 1) each time
		// the sort panel opens. A non-100 code empties the list. The adapter is refreshed in both
		// cases, but not when parsing throws.
		RequestParams params = new RequestParams();		
		String U = SharedPreferencesUtil.read(context, "U");
		params.put("u", U);
		params.put("queryType", String.valueOf(queryType));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/orderData?action=queryOrderDic", params,
				new DefaultAsyncCallback(context) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject data = new JSONObject(content);
							int code = data.getInt("code");
								if (code == 100) {
									JSONArray jsonArray=data.getJSONObject("data").getJSONArray("items");
									Type listType = new TypeToken<List<SortBean>>() {
									}.getType();
									Gson gson = new Gson();
									List<SortBean> list = gson.fromJson(
											jsonArray.toString(), listType);
									SortList.clear();
									SortList.addAll(list);
								}else {
									SortList.clear();
									Toast.makeText(context, "获取失败，请重试", Toast.LENGTH_SHORT).show();
								}
							sortAdapter.notifyDataSetChanged();  
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(int statusCode, String content) {
						super.onFail(statusCode, content);
						Toast.makeText(context, "连接错误，请重试  ："+content, Toast.LENGTH_SHORT).show();
					}
		});
	
	}
	
	/**
	 * 加载筛选字段
	 */
	private void LoadQueryDic(int queryType){
		RequestParams params = new RequestParams();		
		String U = SharedPreferencesUtil.read(context, "U");
		params.put("u", U);
		params.put("queryType", String.valueOf(queryType));
		
		// Cleared before the request is sent. Until the response arrives, LoadList's filter loop
		// has no fields to match and sends no filter values.
		QuerydicList.clear();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/orderData?action=queryOptionDic", params,
				new DefaultAsyncCallback(context) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject data = new JSONObject(content);
							int code = data.getInt("code");
								// Each field keeps its display name, widget type and parameter
								// name. optItems, the choices for a radio field, is read only when
								// present.
								if (code == 100) {
									JSONArray jsonArray=data.getJSONObject("data").getJSONArray("items");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item= jsonArray.getJSONObject(i);
										QueryOptionDicBean queryOptionDicBean = new QueryOptionDicBean();
										queryOptionDicBean.setOptName(item.getString("optName"));
										queryOptionDicBean.setOptType(item.getString("optType"));
										queryOptionDicBean.setParName(item.getString("parName"));
										if(item.has("optItems")){
											JSONArray item2=item.getJSONArray("optItems");
											Type listType = new TypeToken<List<_QueryOptionDicBean>>() {
											}.getType();
											Gson gson = new Gson();
											List<_QueryOptionDicBean> list = gson.fromJson(
													item2.toString(), listType);
											queryOptionDicBean.setDicList(list);
										}
										QuerydicList.add(queryOptionDicBean);
									}
								}else {
									QuerydicList.clear();
									Toast.makeText(context, "获取失败，请重试", Toast.LENGTH_SHORT).show();
								}
							// Runs after both a success and a non-100 code, so the panel always
							// mirrors QuerydicList and is empty on failure. It is skipped if
							// parsing throws.
							initScreen();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(int statusCode, String content) {
						super.onFail(statusCode, content);
						Toast.makeText(context, "连接错误，请重试  ："+content, Toast.LENGTH_SHORT).show();
					}
		});
	}

	/**
	 * 多选商品后的删除
	 */
	private void LoadDelete(String ids){
		// ids is the comma-joined string built in onClick, for example "12,15,". A success code
		// reloads the list from page 1 through initData.
		RequestParams params = new RequestParams();		
		String U = SharedPreferencesUtil.read(context, "U");
		params.put("u", U);
		params.put("inids", ids);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/productData?action=delete", params,
				new DefaultAsyncCallback(context) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject data = new JSONObject(content);
							int code = data.getInt("code");
							if (code == 100) {
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								initData();
							}else {
								Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
					@Override
					public void onFail(int statusCode, String content) {
						super.onFail(statusCode, content);
						Toast.makeText(context, "连接错误，请重试  ："+content, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 多选上下架商品
	 */
	private void LoadPutaway(String ids,final int status){
		// status 1 puts the listed products on sale and 0 takes them off. It is final so the
		// callback can pick the matching toast. A success code reloads from page 1.
		RequestParams params = new RequestParams();		
		String U = SharedPreferencesUtil.read(context, "U");
		params.put("u", U);
		params.put("inids", ids);
		params.put("status", String.valueOf(status));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://shop.example/app/productData?action=putaway", params,
				new DefaultAsyncCallback(context) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject data = new JSONObject(content);
							int code = data.getInt("code");
							if (code == 100) {
								if(status==0){
									Toast.makeText(context, "下架成功", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(context, "上架成功", Toast.LENGTH_SHORT).show();
								}
								initData();
							}else {
								Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
					@Override
					public void onFail(int statusCode, String content) {
						super.onFail(statusCode, content);
						Toast.makeText(context, "连接错误，请重试  ："+content, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 三个按钮&&底部
	 */
	@Override
	public void onClick(View v) {
		// Each header button toggles its own panel. Opening one panel also closes the other two,
		// so at most one is visible.
		switch (v.getId()) {
		case R.id.all_item:
			if(contanierCate.getVisibility()==View.GONE){
				ClickAll_item();
			}else {
				All_item_IVisible();
			}
			
			break;
		case R.id.sort:
			if(contanierSort.getVisibility()==View.GONE){
				Click_Sort();
			}else {
				Sort_IVisible();
			}
			break;
		case R.id.screen:
			if(contanierScreen.getVisibility()==View.GONE){
				Click_Screen();
			}else {
				Screen_IVisible();
			}
			
			break;
		case R.id.screenItem_btn:
			// screenId 0 turns on the filter loop in LoadList. screenUsed gets the same list
			// object, not a copy. Screen_Visible later gives screenList a new list, which leaves
			// screenUsed holding the confirmed picks.
			screenId= 0;
			screenUsed = screenList;
			initData();
			Screen_IVisible();
			break;
		case R.id.release_shop: //底部
			Intent intent = AppIntent.getMyPubDetailActivity(context);
			startActivity(intent);
			break;
		case R.id.delete_btn:    //删除
			// Collects the ids of flagged rows, each followed by a comma. With no row flagged the
			// string is empty and is still sent.
			String ids = "";
			for (ShopListBean shopListBean : mData) {
				if(shopListBean.isFlag()){
					ids+=shopListBean.getProductId()+",";
				}
			}
			LoadDelete(ids);
			break;
		case R.id.putaway:     //上架
			String putaway = "";
			for (ShopListBean shopListBean : mData) {
				if(shopListBean.isFlag()){
					putaway+=shopListBean.getProductId()+",";
				}
			}
			// The same collection as delete, sent with status 1 to put items on sale.
			LoadPutaway(putaway,1);
			break;
		case R.id.sold_out:    //下架
			String sold_out = "";
			for (ShopListBean shopListBean : mData) {
				if(shopListBean.isFlag()){
					sold_out+=shopListBean.getProductId()+",";
				}
			}
			// The same collection, sent with status 0 to take items off sale.
			LoadPutaway(sold_out,0);
			break;
		}

	}

	/**
	 * 条目点击时间
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatches on which list was tapped: the product list, parent categories, subcategories
		// or sort options.
		Intent intent=null;
		switch (parent.getId()) {
		case R.id.xlistview:
			// While any panel is open, a tap on the product list only closes the panels.
			if(contanierCate.getVisibility()==View.GONE&&contanierSort.getVisibility()==View.GONE&&contanierScreen.getVisibility()==View.GONE){
				if(isDel){
					// List positions are one ahead of mData indexes, so position 1 maps to mData
					// index 0.
					mData.get(position-1).setFlag(!mData.get(position-1).isFlag());
					adapter.notifyDataSetChanged();
				}else {
					String type="";
					int productId = -1;
					// A missing row or a non-numeric productId leaves productId at -1, and
					// navigation is skipped without any message.
					try {
						type=mData.get(position-1).getType();
						productId = Integer.parseInt(mData.get(position-1).getProductId());
					} catch (Exception e) {
					}
					if(type!=null&&productId!=-1){
						// Type codes choose the detail screen. Most get a title and KEY_PRO_ID.
						// Type 4 passes the id as KEY_AD_ID. Types 6 and 10 open a screen with no
						// id. Type 11 and unknown codes leave intent null, so nothing starts.
						if("1".equals(type)){ //商城商品
							intent= AppIntent.getPro2ShopDetailActivity(context);
							intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
							intent.putExtra("KEY_PRO_ID", productId);
						}else if("2".equals(type)){ //餐饮美食
							intent= AppIntent.getPro2FoodDetailActivity(context);
							intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
							intent.putExtra("KEY_PRO_ID", productId);
						}else if("3".equals(type)){ //招聘广告
							intent= AppIntent.getPro2RecruitDetailActivity(context);
							intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
							intent.putExtra("KEY_PRO_ID", productId);
						}else if("4".equals(type)){ //推广广告
							intent= AppIntent.getAdContentActivity(context);
							intent.putExtra("KEY_AD_ID", productId);
						}else if("5".equals(type)){ //地产经纪
							intent= AppIntent.getPro2AgentDetailActivity(context);
							intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
							intent.putExtra("KEY_PRO_ID", productId);
						}else if("6".equals(type)){ //吃喝玩乐
							intent= AppIntent.getEnjoyActivity(context);
						}else if("7".equals(type)){ //代购代买
							intent= AppIntent.getPro2ScoreBuyDetailActivity(context);
							intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
							intent.putExtra("KEY_PRO_ID", productId);
						}else if("8".equals(type)){ //义工服务
							intent= AppIntent.getPro2ServiceDetailActivity(context);
							intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_shop_detail));
							intent.putExtra("KEY_PRO_ID", productId);
						}else if("10".equals(type)){ //成长币兑换抵值券
							intent= AppIntent.getMyScoreActivity(context);
						}else if("11".equals(type)){ //友邻

						}
						if(intent!=null)
							startActivity(intent);
					}
				}
			}else {
				All_item_IVisible();
				Sort_IVisible();
				Screen_IVisible();
			}
			break;
		case R.id.ListView_cate:
			// A parent with subcategories shows them in the second list and is marked selected,
			// without reloading. A parent without subcategories becomes the category filter at
			// once.
			if(FListCate.get(position).getItemsCate() !=null){
				_FListCate = FListCate.get(position).getItemsCate();
				_CateDataAdapter _cateAdapter = new _CateDataAdapter(context, _FListCate);
				ListView_subcate.setAdapter(_cateAdapter);
				cateAdapter.Select(FListCate.get(position).getId());
			}else{
				cateId = FListCate.get(position).getId();
				// Choosing a category drops any confirmed filter by setting screenId back to -1.
				screenId = -1;
				initData();
				All_item_IVisible();
			}
			break;
		case R.id.ListView_subcate:
			// _FListCate was set by the previous parent tap, which is the only way this list gets
			// an adapter.
			cateId =_FListCate.get(position).getId();
			screenId = -1;
			initData();
			All_item_IVisible();
			break;
		case R.id.ListView_sort:
			// A sort pick also clears the category and the filters, so the reload uses only the
			// new sort key.
			sortAdapter.seISS(true, position);
			orderby=SortList.get(position).getOptValue();
			cateId=-1;
			screenId = -1;
			initData();
			All_IVisible();
			break;
		}
	
	}
	

	
	
	/**
	 * 右上角编辑完成按钮点击事件
	 */
	@Override
	protected void rightNavBtnBack(View view) {
		// Closes all panels and toggles edit mode. The current button text chooses the layout:
		// "编辑" shows the delete and on/off-sale bar plus row selection, and "完成" restores the
		// publish button.
		TextView textView = (TextView) view;
		All_IVisible();
		isDel=!isDel;
	    if(textView.getText().equals("编辑")){
	    	setRightText("完成");
	    	release_shop.setVisibility(View.GONE);
	    	edit.setVisibility(View.VISIBLE);
	    	adapter.setIsSel(true);
	    }else if (textView.getText().equals("完成")) {
	    	setRightText("编辑");
	    	release_shop.setVisibility(View.VISIBLE);
	    	edit.setVisibility(View.GONE);
	    	adapter.setIsSel(false);
		}
	}
	
	
	/** 
	 * 点击all_item时
	 */
	private void ClickAll_item(){
		// Opens the category panel and closes the other two. Click_Sort and Click_Screen follow
		// the same pattern for their own panels.
		All_item_Visible();
		Sort_IVisible();
		Screen_IVisible();
	}
	
	/**
	 * 点击排序
	 */
	private void Click_Sort(){
		Sort_Visible();
		All_item_IVisible();
		Screen_IVisible();
	}
	
	/**
	 * 点击筛选
	 */
	private void  Click_Screen(){
		Screen_Visible();
		All_item_IVisible();
		Sort_IVisible();
	}
	
	
	/**
	 * 全部
	 */
	private void All_item_IVisible(){
		all_item_arrow.setImageResource(R.drawable.arrow_down);
		all_item_img.setBackgroundResource(R.color.com_item_img_);
		contanierCate.setVisibility(View.GONE);
	}
	/**
	 * 全部
	 */
	private void All_item_Visible(){
		// Sizes the category panel to 60% of the screen height (for example 1920 px gives 1152)
		// and reloads the categories every time it opens.
		all_item_arrow.setImageResource(R.drawable.arrow_up);
		all_item_img.setBackgroundResource(R.color.com_item_img);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (ScreenUtil.getScreenHeight(context) * 0.6));
		contanierCate.setLayoutParams(lp);
		contanierCate.setVisibility(View.VISIBLE);
		loadCateData();
	}
	/**
	 * 排序
	 */
	private void Sort_IVisible(){
		sort_item_arrow.setImageResource(R.drawable.arrow_down);
		sort_img.setBackgroundResource(R.color.com_item_img_);
		contanierSort.setVisibility(View.GONE);
	}
	/**
	 * 排序
	 */
	private void Sort_Visible(){
		sort_item_arrow.setImageResource(R.drawable.arrow_up);
		sort_img.setBackgroundResource(R.color.com_item_img);
		// The sort panel is 55% of the screen height, for example 1056 px on a 1920 px screen. The
		// options are reloaded on every open.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (ScreenUtil.getScreenHeight(context) * 0.55));
		contanierSort.setLayoutParams(lp);
		contanierSort.setVisibility(View.VISIBLE);
		loadOrder(1);
	}
	
	/**
	 * 筛选
	 */
	private void Screen_IVisible(){
		screen_item_arrow.setImageResource(R.drawable.arrow_down);
		screen_img.setBackgroundResource(R.color.com_item_img_);
		contanierScreen.setVisibility(View.GONE);
	}
	
	/**
	 * 筛选
	 */
	private void Screen_Visible(){
		screen_item_arrow.setImageResource(R.drawable.arrow_up);
		screen_img.setBackgroundResource(R.color.com_item_img);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (ScreenUtil.getScreenHeight(context) * 0.6));
		contanierScreen.setLayoutParams(lp);
		contanierScreen.setVisibility(View.VISIBLE);
		// A new screenList drops any picks made since the last confirm. LoadQueryDic then
		// refetches the fields and rebuilds the widgets.
		screenList = new ArrayList<Map<String,String>>();
		LoadQueryDic(1);
	}
	
	/**
	 * 全部还原
	 */
	private  void All_IVisible(){
		// Closes all three panels and resets their arrows and highlights. Used by edit mode, sort
		// picks and the back key.
		All_item_IVisible();
		Sort_IVisible();
		Screen_IVisible();
	}
	
	
	/**
	 * 数据初始化
	 */
	private void initData(){
		// state 0 makes LoadList replace the list. mData is cleared and the adapter notified right
		// away, so the old rows vanish before the response arrives.
		pgnm = 1;
		state=0;
		xlistview.fisrtRefresh();
		mData.clear();
		adapter.notifyDataSetChanged();
		LoadList(cateId,orderby);
	}
	
	/**
	 * 初始化筛选菜单
	 */
	private void initScreen(){
		// Rebuilds the filter panel from QuerydicList, one inflated row per field. optType "1"
		// gets a radio group, "2" a text input and "3" a date field. Types 2 and 3 drop the
		// inflated title because their builders add their own label.
		LinearLayout screen_layout = (LinearLayout) findViewById(R.id.screen_layout);
		screen_layout.removeAllViews();
		for (int i = 0; i < QuerydicList.size(); i++) {
			LinearLayout view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_qopdic_, null);
			TextView Title = (TextView) view.findViewById(R.id.qopdic_title);
			LinearLayout layoutItem = (LinearLayout) view.findViewById(R.id.qopdic_layout_item);
			Title.setText(QuerydicList.get(i).getOptName());
			//单选框 1
			if(QuerydicList.get(i).getOptType().equals("1")){
				getChexcBox(context,layoutItem,QuerydicList.get(i),i);
			}
			
			//EditText 2
			if(QuerydicList.get(i).getOptType().equals("2")){
 				view.removeView(Title);
				getEditText(context, layoutItem, QuerydicList.get(i));
			}
			
			//TextView 3
			if(QuerydicList.get(i).getOptType().equals("3")){
				view.removeView(Title);
				getTextView(context, layoutItem, QuerydicList.get(i));
			}
			
			screen_layout.addView(view);
		}
	}
	
	/**
	 * Adds one radio button per option and uses the option's index as the button id, which the
	 * listener uses to look up the option value. One map per field is shared by the callbacks, so
	 * a new choice overwrites the old value under the same parameter name.
	 */
	@SuppressLint("NewApi")
	private void getChexcBox(final Context context,LinearLayout layoutItem,final QueryOptionDicBean dicBeanbean,int position){
		layoutItem.removeAllViews();
		final Map<String, String> map = new HashMap<String, String>();
		//创建兄弟容器
		final MyRadioGroup group = new MyRadioGroup(context);
		group.setOrientation(LinearLayout.HORIZONTAL);
	    group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			//创建单选框
	    for (int i = 0; i < dicBeanbean.getDicList().size(); i++) {
	    	RadioButton radioButton = new RadioButton(context);
	    	radioButton.setId(i);
	    	radioButton.setText(dicBeanbean.getDicList().get(i).getSubOptName());
	    	radioButton.setTextSize(15);
	    	radioButton.setPadding(10, 0, 10, 0);
	    	radioButton.setBackground(null);
	    	Drawable drawableleft = context.getResources().getDrawable(R.drawable.radiobutton_left);
	    	radioButton.setButtonDrawable(drawableleft);
	    	radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    	group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {  
	         @Override  
	         public void onCheckedChanged(MyRadioGroup group, int checkedId) {  
	        	 	map.put(dicBeanbean.getParName(),dicBeanbean.getDicList().get(checkedId).getSubOptValue());
					if(screenList == null){
						screenList = new ArrayList<Map<String,String>>();
					}
					// contains compares map contents. The field's map is therefore added to
					// screenList once, and later choices only update it.
					if(! screenList.contains(map)){                       // 无数据则添加
						screenList.add(map);			
					}
	         }  
	     }); 	
	    	group.addView(radioButton);
		}
		layoutItem.addView(group);
	}
	
	/**
	 * Adds a label and an input 70% of the screen width. Every edit stores the trimmed text under
	 * the field's parameter name. Clearing the input stores an empty string rather than removing
	 * the key.
	 */
	private void getEditText(Context context,LinearLayout layoutItem,QueryOptionDicBean dicBeanbean){
		final Map<String, String> map = new HashMap<String, String>();
		layoutItem.removeAllViews();
		layoutItem.setOrientation(LinearLayout.HORIZONTAL);
		final TextView title = new TextView(context);
		title.setText(dicBeanbean.getOptName());
		title.setPadding(10, 0, 10, 0);
		title.setTextSize(15);
		layoutItem.addView(title);
		
		final EditText editText = new EditText(context);
		editText.setTextSize(20);
		editText.setBackgroundResource(R.drawable.code_edit);
		editText.setPadding(10, 0, 10, 0);
		editText.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(context)*0.7), LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutItem.addView(editText);
		editText.addTextChangedListener(new TextWatcher() {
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
	        	 	map.put(dicBeanbean.getParName(),s.toString().trim());
					if(screenList == null){
						screenList = new ArrayList<Map<String,String>>();
					}
					// The same once-only add as for radio fields, so typing many characters keeps
					// a single entry for this field.
					if(! screenList.contains(map)){                       // 无数据则添加
						screenList.add(map);			
					}
         }	
		});
	}
	 
	/**
	 * Adds a label and a tappable date field 65% of the screen width. The chosen date is stored in
	 * the same per-field map pattern as the other widgets.
	 */
	@SuppressLint("ResourceAsColor")
	private void getTextView(Context context,LinearLayout layoutItem,QueryOptionDicBean dicBeanbean){
		layoutItem.removeAllViews();
		final Map<String, String> map = new HashMap<String, String>();
		layoutItem.setOrientation(LinearLayout.HORIZONTAL);
		final TextView title = new TextView(context);
		title.setText(dicBeanbean.getOptName());
		title.setPadding(10, 0, 10, 0);
		title.setTextSize(15);
		layoutItem.addView(title);
		
		final TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.code_edit);
		textView.setPadding(10, 0, 10, 0);
		textView.setTextSize(20);
		textView.setLayoutParams(new LinearLayout.LayoutParams((int) ((ScreenUtil.getScreenWidth(context))*0.65), LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setTextColor(R.color.TextColorBlack);
		layoutItem.addView(textView);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker opens at the date given by NowDateUtil. DatePicker months are
				// zero-based, hence monthOfYear+1. Parts are not zero-padded: month index 0 and
				// day 5 give "-1-5" after the year.
				DatePickerDialog dialog=new DatePickerDialog(context, R.style.TimeDialog,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						textView.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString());
						map.put(dicBeanbean.getParName(),new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString());
							if(screenList == null){
								screenList = new ArrayList<Map<String,String>>();
							}
							if(! screenList.contains(map)){                       // 无数据则添加
								screenList.add(map);			
							}
					}
				},NowDateUtil.getYear(),NowDateUtil.getMonth(),NowDateUtil.getDay());
				dialog.show();
			}	
		});
	}
	
	/**
	 * 点击回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes any open panel and consumes the key. Only when all panels are closed
		// does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(contanierCate.getVisibility()==View.VISIBLE||contanierSort.getVisibility()==View.VISIBLE||contanierScreen.getVisibility()==View.VISIBLE){
				All_IVisible();
				return true;
			} 
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this activity reloads from page 1, keeping the current category, sort and
		// filter state.
		initData();
	}

	@Override
	public void onItemListnner(int i) {
		// i indexes mData directly, unlike list tap positions. Opens the same publish screen as
		// the bottom button, but passes the row's product id as KEY_CATE_ID.
		Intent intent = AppIntent.getMyPubDetailActivity(context);
		intent.putExtra("KEY_CATE_ID",mData.get(i).getProductId());
		startActivity(intent);
	}

}
