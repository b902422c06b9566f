/*
 * Shows a category screen with a header image and title from the launching intent, a list of
 * subcategories fetched from the server, an optional advertisement banner, and a search bar that
 * can be toggled. onCreate reads intent extras, builds the views in initViews, then initDatas
 * resets the list and calls loadCat. loadCat's response is parsed by doRes into sbdata, the list
 * the adapter holds. The state field is 0 for the first load and 1 for pull-to-refresh, and it is
 * handed to onComplete when a request ends. Tapping a subcategory or the banner opens a screen
 * class looked up in MyApp maps.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.SubCateListAdapter;
import com.ellaza.zzzj.app.bean.SubCatBean;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.ScreenUtil;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends BaseActivity{
	public static final String KEY_CATE_ID = "KEY_CATE_ID";
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_CATE_IMAGE = "KEY_CATE_IMAGE";
	public static final String KEY_CATE_TYPE = "KEY_CATE_TYPE";
	public static final String KEY_INDEX = "KEY_INDEX";
	private ImageView subcateImg,adImg;
	private TextView subcateti;
	private AsyncHttpClient mHttpClient;
	private XListView xlistview;
	private SubCateListAdapter subCateAdapter;
	private List<SubCatBean> sbdata;
	private int state;
	private String navTitle;
	private DisplayImageOptions options;
	private int productId;
	private int screenWidth;
	private int cateId;
	private int isRecruit;
	private View contanierSearch;
	protected boolean refreshInResume = false;
	private boolean isShowSearch = false;
	private EditText searchEt;
	private int adHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_category);
		screenWidth = ScreenUtil.getScreenWidth(this);
		// Banner height keeps an 11:2 ratio using integer division, e.g. a 1080 px wide screen
		// gives 2160/11 = 196 px.
		adHeight = screenWidth*2/11; 
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher_loding)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		// Defaults to 0, and this value is forwarded to subcategory screens only when it is
		// nonzero.
		isRecruit = this.getIntent().getIntExtra(KEY_INDEX, 0);
		navTitle = this.getIntent().getStringExtra(KEY_NAV_TITLE);
		// rightNavBtnBack below toggles the search bar when called with 0.
		initNav(navTitle, R.drawable.search_icon, 0);
		// initViews must run first, because initDatas uses sbdata, subCateAdapter and xlistview,
		// which it creates.
		initViews();
		initDatas();
	}
	private void initViews() {
		contanierSearch = findViewById(R.id.contanierSearch);
		// Starts hidden to match isShowSearch being false.
		contanierSearch.setVisibility(View.GONE);
		searchEt = (EditText) findViewById(R.id.EditText_search_con);
		findViewById(R.id.Btn_search_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEt.setText(null);
			}
		});
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the IME send action or an Enter key; when a key event exists only its
				// key-down counts, so one Enter press does not search twice.
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					String con = searchEt.getText().toString();
					if (con == null || con.length() == 0) {
						Toast.makeText(SubCategoryActivity.this, "抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
					} else {
						// Reuses this activity's own intent, so its existing extras travel to
						// SearchActivity along with the keyword.
						Intent intent = getIntent();
						intent.setClass(SubCategoryActivity.this, SearchActivity.class);
						intent.putExtra("KEY_CON", con);
						startActivity(intent);
					}
				}
				// The editor action is consumed only for the send action; other actions fall
				// through to default handling.
				return actionId == EditorInfo.IME_ACTION_SEND;
			}
		});
		findViewById(R.id.search_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String con = searchEt.getText().toString();
				if (con == null || con.length() == 0) {
					Toast.makeText(SubCategoryActivity.this, "抱歉，请输入检索关键字！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = getIntent();
					intent.setClass(SubCategoryActivity.this, SearchActivity.class);
					intent.putExtra("KEY_CON", con);
					startActivity(intent);
				}
			}
		});
		subcateImg = (ImageView) findViewById(R.id.Sub_item_img);
		String path = getIntent().getStringExtra(KEY_CATE_IMAGE);
		if(path != null){
			// Relative image paths get the server base prefixed; a path already containing the
			// base is kept as is.
			if(!path.contains("https://server.example/app")){
				path = "https://server.example/app"+path;
			}
			ImageLoader.getInstance().displayImage(path, subcateImg,options);
		}
		adImg = (ImageView) findViewById(R.id.Sub_ad_img);
		subcateti = (TextView) findViewById(R.id.Sub_item_ti);
		subcateti.setText(navTitle);
		xlistview = (XListView) findViewById(R.id.xsubcatelistview);
		// Only pull-to-refresh is used; onLoadMore does nothing.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Marks the load as a refresh so onComplete can finish the right indicator.
				state = 1;
				loadCat();
			}

			@Override
			public void onLoadMore() {

			}
		});
		sbdata = new ArrayList<SubCatBean>();
		subCateAdapter = new SubCateListAdapter(this, sbdata);
		xlistview.setAdapter(subCateAdapter);
		subCateAdapter.setOnSubCateListListener(new SubCateListAdapter.OnSubCateListListener() {
			@Override
			public void onCate(int which, int i) {
				// i indexes sbdata; padding entries carry id -1 and are ignored on tap.
				SubCatBean c = sbdata.get(i);
				if(c.getId() != -1){
					// The target screen depends on KEY_CATE_TYPE; if the map has no entry the tap
					// does nothing.
					Class<?> clazz = MyApp.cateListMap.get(getIntent().getIntExtra(KEY_CATE_TYPE, 0));
					if(clazz != null){
						Intent intent = new Intent(SubCategoryActivity.this, clazz);
						// Passes this screen's cateId, with the tapped subcategory's id as
						// KEY_CATE_INIT.
						intent.putExtra(KEY_CATE_ID, cateId);
						intent.putExtra(KEY_NAV_TITLE, c.getTi());
						intent.putExtra("KEY_CATE_INIT", c.getId());
						intent.putExtra("KEY_TYPE", getIntent().getIntExtra(KEY_CATE_TYPE, 0));
						if(isRecruit != 0){
							intent.putExtra(KEY_INDEX, isRecruit);
						}
						startActivity(intent);
					}
				}
			}
		});
	}
	private void initDatas() {
		state = 0;
		sbdata.clear();
		subCateAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
		// Must be read before loadCat, which sends it as typeId.
		cateId = getIntent().getIntExtra(KEY_CATE_ID, 0);
		mHttpClient = new AsyncHttpClient();

        // With refreshInResume false the first load starts here.
        if (!refreshInResume) {
		    loadCat();
        }
	}
	private void loadCat() {
		RequestParams params = new RequestParams();
		params.put("acode", "1");
		params.put("uid", MyApp.uid);
		params.put("typeId", String.valueOf(cateId));
		
		mHttpClient.get("https://server.example/app/reqData?action=listLeveLType", params, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String t) {
				doRes(t);
			}
			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int code, String s) {
				// Failure still ends the loading state, so the list does not stay refreshing.
				onComplete(xlistview, state);
			}
		});
	}
	/**
	 * Expects JSON with a code; 100 means success and its data field is itself a JSON string
	 * parsed again, while other codes show the server's msg.
	 */
	private void doRes(String t) {
		try {
			JSONObject response = new JSONObject(t);
			int code = response.getInt("code");
			if(code == 100){
				JSONObject res = new JSONObject(response.getString("data"));
				if(res.has("obj")){
					JSONObject adData = res.getJSONObject("obj");
					int showAd = adData.getInt("openFlag");
					// Only openFlag 1 sizes the banner to screenWidth by adHeight and loads its
					// image; otherwise the banner is left as laid out.
					if(showAd == 1){
						LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(screenWidth, adHeight);
						adImg.setLayoutParams(imgLp);
						productId = adData.getInt("productId");
						String path = adData.getString("imgUrl");
						if(path != null){
							if(!path.contains("https://server.example/app")){
								path = "https://server.example/app"+path;
							}
							ImageLoader.getInstance().displayImage(path, adImg,options);
						}
						// The click reads the productId field, so it opens whatever product the
						// latest response set.
						adImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The detail screen class is looked up by this screen's cateId;
								// without a match the tap does nothing.
								Class<?> clazz = MyApp.proDetailMapa.get(cateId);
								if(clazz != null){
									Intent intent = new Intent(SubCategoryActivity.this, clazz);
									intent.putExtra("KEY_PRO_ID", productId);
									intent.putExtra(KEY_NAV_TITLE, "详情");
									startActivity(intent);
								}
							}
						});
					}
				}
				if(res.has("items")){
					String items = res.getString("items");
					Type typeOfT =new TypeToken<List<SubCatBean>>(){}.getType();
			   		List<SubCatBean> pros = new Gson().fromJson(items, typeOfT);
			   		// pad the last row of four with empty placeholders
			   		int yu = pros.size() % 4;
			   		if(yu != 0){
			   			for (int i = yu+1; i <= 4; i++) {
			   				SubCatBean scb = new SubCatBean();
			   				scb.setId(-1);
			   				scb.setImg(null);
			   				scb.setTi(" ");
			   				pros.add(scb);
						}
			   		}
			   		// The list the adapter holds is refilled in place rather than replaced, so
			   		// notifyDataSetChanged sees the new items.
			   		sbdata.clear();
					sbdata.addAll(pros);
					subCateAdapter.notifyDataSetChanged();
				}
			}else {
				Toast.makeText(SubCategoryActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Malformed JSON is dropped silently; the finally block still ends the refresh.
			return;
		} finally{
			onComplete(xlistview, state);
		}
	}
	@Override
	protected void rightNavBtnBack(int which) {
		super.rightNavBtnBack(which);
		if (which == 0) {
			// Flips the flag first, since toggleSearch reads it to choose fade-in or fade-out.
			isShowSearch = !isShowSearch;
			toggleSearch();
		}
	}
	
	protected void toggleSearch() {
		if (isShowSearch) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			// The bar is made visible before the fade-in starts so the animation shows.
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
					// Hiding waits for the fade-out to end; setting GONE earlier would cut the
					// animation off.
					contanierSearch.setVisibility(View.GONE);
				}
			});
			contanierSearch.startAnimation(anim);
		}
	}
}
