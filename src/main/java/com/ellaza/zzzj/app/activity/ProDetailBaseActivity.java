/*
 * Shows one product's detail and its comments, and lets the user favourite or share the product.
 * onCreate builds the views, then requests the product record and the first comment page over
 * HTTP. The product reply fills the adapter, the share dialogs and the favourite icon; the comment
 * reply refills commentData and notifies the adapter. Subclasses supply the layout, the adapter
 * and a hook for the loaded product, and may move the comment load into onResume. The state field
 * tells the comment handler whether to replace or keep the comments already shown.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.ProDetailBaseAdapter;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.dialog.ShareContentDialog;
import com.ellaza.zzzj.app.dialog.ShareDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProDetailBaseActivity extends BaseActivity {

	/**
	 * Intent extra keys: the title shown in the nav bar and the product id, which must be positive
	 * for anything to load.
	 */
	public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	public static final String KEY_PRO_ID = "KEY_PRO_ID";
	protected String uid;
	protected Context mContext;
	protected int proId;
	protected ProductDetailBean proDetailData;
	protected Tencent mTencent;
	protected XListView xListView;
	protected List<CommentBean> commentData;
	protected ProDetailBaseAdapter mAdapter;
	protected ShareDialog shareDialog;
	protected ShareContentDialog shareContentDialog;
	protected ImageView favBtn;
	protected LoadingDialog loadingDlg;
	protected int pgnum; // 评论页
	protected int state; // 状态：1刷新；2加载更多
	/**
	 * When true, comments load in onResume rather than in initDatas, so they are fetched again
	 * each time the screen returns to the foreground.
	 */
	protected boolean refreshInResume = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so a subclass override can set refreshInResume before initDatas reads it.
		setRefreshInResume();
		mContext = this;
		initContentView();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		initNavView();
		initViews();
		// Data loads last because the product reply uses shareDialog, mAdapter and favBtn, which
		// the earlier init steps create.
		initDatas();
	}

	protected void setRefreshInResume(){
		refreshInResume = false;
	}
	
	protected void initContentView() {
	}

	protected void initNavView() {
		String navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
		initNav(navTitle, R.drawable.share_icon, R.drawable.fav_icon);
		favBtn = (ImageView) findViewById(R.id.Nav_Btn_right_2);
		favBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// UID is read at click time, not from the uid field, so a login finished after
				// onCreate is seen. A null value sends the user to the login screen instead of
				// sending a request.
				String uid = SharedPreferencesUtil.read(
						ProDetailBaseActivity.this, "UID");
				if (uid == null) {
					Intent intent = AppIntent
							.getUserLoginActivity(ProDetailBaseActivity.this);
					startActivity(intent);
				} else {
					// loadingDlg comes from initViews, which runs after this listener is set but
					// before any click can happen; it is passed to the request callback in
					// addCollect.
					loadingDlg.setMessage(R.string.faving);
					loadingDlg.show();
					addCollect(proId);
				}
			}
		});
		findViewById(R.id.Nav_Btn_right_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.show();
					}
				});
	}

	protected void initAdapter(){}

	protected void initViews() {
		loadingDlg = new LoadingDialog(this);
		xListView = (XListView)findViewById(R.id.xlistview);
		commentData = new ArrayList<CommentBean>();
		// Subclasses must assign mAdapter here, since it is attached to the list on the next line.
		initAdapter();
		xListView.setAdapter(mAdapter);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Marks this load as a refresh, so doCommentRes clears the old comments. Product
				// details are also fetched again, and comment paging restarts.
				state = 1;
				loadProDetail(proId);
				pgnum = 1;
				loadComment(pgnum);								
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		shareContentDialog = new ShareContentDialog(this);
		shareDialog = new ShareDialog(this);
		shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
			
			@Override
			public void onTencentZoneAuthor() {
				// Sharing waits for the product reply; before it arrives this button does nothing,
				// unlike the two weibo buttons, which show a toast.
				if(null != proDetailData){
					String con = proDetailData.getCon()+" 链接："+proDetailData.getLnk();
					startTencentLogin(proDetailData.getTi(),con,
							proDetailData.getImg(),proDetailData.getItems());
				}
				
			}
			
			@Override
			public void onTencentWeiboAuthor() {
				if(null != proDetailData){
					// The first argument selects the target: 1 for the Tencent weibo button and 0
					// for the Sina button below.
					shareContentDialog.setInfo(1, proDetailData.getLnk(),
							proDetailData.getTi(), proDetailData.getCon());
					shareContentDialog.setImg(proDetailData.getImg());
					shareContentDialog.show();
				}else{
					Toast.makeText(ProDetailBaseActivity.this, R.string.error_pro_not_load, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onSinaWeiboAuthor() {
				if(null != proDetailData){
					shareContentDialog.setInfo(0, proDetailData.getLnk(),
							proDetailData.getTi(), proDetailData.getCon());
					shareContentDialog.setImg(proDetailData.getImg());
					shareContentDialog.show();
				}else{
					Toast.makeText(ProDetailBaseActivity.this, R.string.error_pro_not_load, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initDatas() {
		uid = SharedPreferencesUtil.read(this, "UID");
		proId = getIntent().getIntExtra(KEY_PRO_ID, 0);
		if (proId > 0) {
			loadProDetail(proId);
			// With refreshInResume true, onResume makes the first comment request instead, so it
			// is not sent twice.
			if(!refreshInResume){
				pgnum = 0;
				loadComment(pgnum);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(refreshInResume){
			pgnum = 0;
			loadComment(pgnum);
		}
	}

	protected void loadProDetail(int id) {

		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("id", String.valueOf(id));
		params.put("uid", MyApp.uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://app.example/zzzj/reqData?action=viewPro", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doRes(s);
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
					}
				});
	}

	private void doRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			// Code 100 is the only reply treated as success; other codes and malformed JSON leave
			// the screen as it was.
			if (json.getInt("code") == 100) {
				String data = json.getString("data");

				ProductDetailBean p = new Gson().fromJson(data,ProductDetailBean.class);
				proDetailData = p;
				if (p != null) {
					// 初始化分享内容
					shareDialog.setContent(p.getTi());
					shareDialog.setWebUrl(p.getLnk());
					shareDialog.setTitle(p.getTi());
					shareDialog.setImg(p.getImg());
					//刷新界面
					List<ImgBean> items = p.getItems();
					if(items == null){
						items = new ArrayList<ImgBean>();
					}
					mAdapter.setProDetailData(p);
					// A scsta of 1 shows the collected icon; any other value shows the uncollected
					// one.
					favBtn.setImageResource((1 == p.getScsta())?R.drawable.collect:R.drawable.uncollect);
					// Subclass hook, called only after a non-null product has been stored and
					// shown.
					loadProCallback(p);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void loadProCallback(ProductDetailBean p){
		
	}

	private void addCollect(int id) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		params.put("id", String.valueOf(id));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://app.example/zzzj/reqData?action=addCollect", params,
				new DefaultAsyncCallback(this, loadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json_res = new JSONObject(s);
							// Only code 100 switches the icon to collected, but the server's msg
							// is shown as a toast either way.
							if (json_res.getInt("code") == 100) {
								favBtn.setImageResource(R.drawable.collect);
							}
							Toast.makeText(ProDetailBaseActivity.this,
									json_res.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void loadComment(int pgnum) {
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		// Pages 0 and 1 both omit pgnm, so the first page comes from the request without a page
		// number; page 2 sends pgnm=2.
		if (pgnum > 1)
			params.put("pgnm", String.valueOf(pgnum));
		params.put("type", "1");
		params.put("id", String.valueOf(proId));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://app.example/zzzj/reqData?action=listComment", params,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						// onComplete runs with the current state on both success and failure,
						// before the reply is parsed.
						ProDetailBaseActivity.this.onComplete(xListView, state);
						doCommentRes(s);
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
						ProDetailBaseActivity.this.onComplete(xListView, state);
					}
				});
	}

	private void doCommentRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			if (json.getInt("code") == 100) {
				JSONObject data = json.getJSONObject("data");
				if (data.has("items")) {
					String items = data.getString("items");
					Type type = new TypeToken<List<CommentBean>>() {
					}.getType();
					List<CommentBean> comments = new Gson().fromJson(items,
							type);
					// Any state other than 2 replaces the list, for example the initial 0 or a
					// refresh's 1; state 2 appends the new page.
					if (state != 2) {
						commentData.clear();
					}
					commentData.addAll(comments);
				}else{
					// When data has no items, a non-append load still empties the list, so stale
					// comments are not left showing.
					if(state != 2){
						commentData.clear();
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			// Forwards results to the Tencent SDK so the Qzone share listener in startTencentLogin
			// receives its callback.
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startTencentLogin(String title, String content,
			String imgPath, List<ImgBean> imgs) {

		ArrayList<String> imgArr = new ArrayList<String>();
		if (imgs == null) {
			imgs = new ArrayList<ImgBean>();
		}
		if(imgs.size() == 0){
			String path = imgPath;
			if (path != null && !path.contains("http:")) {
				path = "https://app.example/zzzj" + imgPath;
			}
			imgArr.add(path);
		}else{
			for(ImgBean i:imgs){
				String path = i.getImg();
				if (path != null && !path.contains("http:")) {
					path = "https://app.example/zzzj" + path;
				}
				imgArr.add(path);
			}
		}
		
		Bundle bundle = new Bundle();
		// req_type 1 together with imageUrl and targetUrl are the bundle keys the Tencent SDK
		// reads for a Qzone share.
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putStringArrayList("imageUrl", imgArr);
		bundle.putString("targetUrl",
				"http://site.example/");
		mTencent.shareToQzone(this, bundle, new IUiListener() {

			@Override
			public void onCancel() {
				Toast.makeText(ProDetailBaseActivity.this, "取消分享！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object obj) {
				try {
					JSONObject json = new JSONObject(String.valueOf(obj));
					int ret = json.getInt("ret");
					// A ret of 0 in the SDK's JSON reply means the share succeeded; any other
					// value shows the failure toast.
					if (ret == 0) {
						Toast.makeText(ProDetailBaseActivity.this, "分享成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ProDetailBaseActivity.this, "授权失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(UiError uiError) {
				Toast.makeText(ProDetailBaseActivity.this, "授权失败！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
