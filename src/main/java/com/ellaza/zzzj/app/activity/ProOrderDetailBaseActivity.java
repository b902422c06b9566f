/*
 * Shows one product order's details and its comment list in a pull-to-refresh list, and lets the
 * user favourite the product or share the order. onCreate runs fixed hooks in order. Subclasses
 * supply the layout in initContentView and the adapter in initAdapter, may change the request URL
 * in initServerUrl, and receive the parsed order through loadOrderCallback. The order id and
 * product id come from intent extras, and each positive id starts its own asynchronous request.
 * The order response fills orderBean, the share dialog and the favourite icon, while the comment
 * response fills commentData, which the adapter reads.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.ProOrderDetailBaseAdapter;
import com.ellaza.zzzj.app.bean.CommentBean;
import com.ellaza.zzzj.app.bean.ImgBean;
import com.ellaza.zzzj.app.bean.OrderBean;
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

public class ProOrderDetailBaseActivity extends BaseActivity {
    protected Tencent mTencent;
    protected OrderBean orderBean;
    protected int orderProId;
    protected int orderId;
    protected ShareDialog shareDialog;
    protected ShareContentDialog shareContentDialog;
    protected String url;
    /**
     * Intent extra keys read in initDatas and initNavView; a missing id extra reads as 0, which
     * skips that id's request.
     */
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    public static final String KEY_ORDER_PRO_ID = "KEY_ORDER_PRO_ID";
    public static final String KEY_NAV_TITLE = "KEY_NAV_TITLE";
    protected LoadingDialog loadingDlg;
    protected ImageView favBtn;
    protected XListView xListView;
    protected String uid;
    protected ProOrderDetailBaseAdapter mAdapter;
    protected List<CommentBean> commentData;
    /**
     * Comment page to request; 0 and 1 both send no page parameter, so only values above 1 ask for
     * a later page.
     */
    private int pgnum;
    /**
     * Read by doCommentRes: 2 appends fetched comments, any other value replaces them. Starts at 0
     * and is set to 1 by pull-to-refresh; onComplete also receives it.
     */
    private int state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first because initViews looks up the list view by id, which finds
        // nothing without a layout; the base hook is empty, so a subclass has to supply it.
        initContentView();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initServerUrl();
        initNavView();
        initViews();
        // Requests start last, after the adapter and share dialog exist, because the order
        // response handler writes to both.
        initDatas();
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
                // UID is read again on every tap instead of from the uid field, so a login made
                // after this screen opened is picked up.
                String uid = SharedPreferencesUtil.read(ProOrderDetailBaseActivity.this, "UID");
                if (uid == null) {
                    Intent intent = AppIntent.getUserLoginActivity(ProOrderDetailBaseActivity.this);
                    startActivity(intent);
                } else {
                    //add collect
                    if (orderProId > 0) {
                        // Favouriting needs a positive product id, otherwise the tap does nothing;
                        // the same loading dialog is handed to the request callback in addCollect.
                        loadingDlg.setMessage(R.string.faving);
                        loadingDlg.show();
                        addCollect(orderProId);
                    }
                }
            }
        });
        findViewById(R.id.Nav_Btn_right_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens even before the order loads; each share option checks orderBean
                // itself.
                shareDialog.show();
            }
        });
    }

    /**
     * Hook where a subclass assigns mAdapter; initViews calls it just before handing mAdapter to
     * the list.
     */
    protected void initAdapter() {

    }

    protected void initServerUrl() {
        url = "https://server.example/zzzj/reqData?action=viewOrd";
    }

    protected void initViews() {
        loadingDlg = new LoadingDialog(ProOrderDetailBaseActivity.this);
        xListView = (XListView) findViewById(R.id.xlistview);
        commentData = new ArrayList<>();
        initAdapter();
        xListView.setAdapter(mAdapter);
        // Only pull-to-refresh is used, which is why onLoadMore stays empty.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Marks a refresh so the comment response replaces the list; the page resets to 1,
                // which sends no page parameter, just like the initial 0.
                state = 1;
                loadOrderDetail(orderId);
                if (orderProId > 0) {
                    pgnum = 1;
                    loadComment(orderProId, pgnum);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        shareContentDialog = new ShareContentDialog(this);
        shareDialog = new ShareDialog(this);
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onSinaWeiboAuthor() {
                if (orderBean != null) {
                    // The first argument, 0 here and 1 in the next option, tells the content
                    // dialog which of the two weibo flows is sharing.
                    shareContentDialog.setInfo(0, orderBean.getLnk(), orderBean.getTi(), orderBean.getCon());
                    shareContentDialog.setImg(orderBean.getImg());
                    shareContentDialog.show();
                } else {
                    Toast.makeText(ProOrderDetailBaseActivity.this, R.string.error_pro_not_load, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTencentWeiboAuthor() {
                if (orderBean != null) {
                    shareContentDialog.setInfo(1, orderBean.getLnk(), orderBean.getTi(), orderBean.getCon());
                    shareContentDialog.setImg(orderBean.getImg());
                    shareContentDialog.show();
                } else {
                    Toast.makeText(ProOrderDetailBaseActivity.this, R.string.error_pro_not_load, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTencentZoneAuthor() {
                if (orderBean != null) {
                    // The link is appended to the summary text for this option; unlike the two
                    // options above, nothing at all happens when the order has not loaded.
                    String con = orderBean.getCon() + " 链接：" + orderBean.getLnk();
                    startTencentLogin(orderBean.getTi(), con, orderBean.getImg(), orderBean.getItems());
                }
            }
        });
    }

    private void initDatas() {
        uid = SharedPreferencesUtil.read(this, "UID");
        // Missing extras default to 0, and a 0 id leaves the matching request unsent.
        orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
        orderProId = getIntent().getIntExtra(KEY_ORDER_PRO_ID, 0);
        if (orderId > 0) {
            loadOrderDetail(orderId);
        }
        if (orderProId > 0) {
            // First load uses page 0, which loadComment sends without a page parameter, the same
            // as page 1.
            pgnum = 0;
            loadComment(orderProId, pgnum);
        }
    }

    protected void loadOrderDetail(int id) {
        RequestParams params = new RequestParams();
        // Identity values come from MyApp, not from this class's uid field.
        params.put("acode", MyApp.acode);
        params.put("id", String.valueOf(id));
        params.put("uid", MyApp.uid);
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(url, params, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Only successful responses reach doRes; failures are left to the base callback.
                doRes(s);
            }

            @Override
            public void onFail(int code, String s) {
                super.onFail(code, s);
            }
        });
    }

    /**
     * Acts only when code is 100. Any other code, or JSON that fails to parse, leaves orderBean
     * and the views unchanged. For example, {"code":100,"data":{...}} fills the share dialog,
     * gives the data to the adapter, sets the icon and then calls loadOrderCallback.
     */
    private void doRes(String s) {
        try {
            JSONObject json = new JSONObject(s);
            int code = json.getInt("code");
            if (code == 100) {
                final String data = json.getString("data");
                orderBean = new Gson().fromJson(data, OrderBean.class);
                if (orderBean != null) {
                    shareDialog.setContent(orderBean.getTi());
                    shareDialog.setWebUrl(orderBean.getLnk());
                    shareDialog.setTitle(orderBean.getTi());
                    shareDialog.setImg(orderBean.getImg());
                    List<ImgBean> items = orderBean.getItems();
                    if (items == null) {
                        items = new ArrayList<ImgBean>();
                    }
                    mAdapter.setOrderBeanData(orderBean);
                    // scsta equal to 1 shows the favourited icon; every other value shows the
                    // plain one.
                    favBtn.setImageResource(1 == orderBean.getScsta() ? R.drawable.collect : R.drawable.uncollect);
                    loadOrderCallback(orderBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass hook, called only after the base class has updated the adapter, dialog and icon.
     */
    protected void loadOrderCallback(OrderBean p) {

    }

    private void addCollect(final int id) {
        //add collect
        RequestParams param = new RequestParams();
        param.put("acode", MyApp.acode);
        param.put("uid", MyApp.uid);
        param.put("id", String.valueOf(id));
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get("https://server.example/zzzj/reqData?action=addCollect", param, new DefaultAsyncCallback(this, loadingDlg) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only code 100 switches the icon, but the server's msg is shown as a toast
                    // whatever the code.
                    if (obj.getInt("code") == 100) {
                        favBtn.setImageResource(R.drawable.collect);
                    }
                    Toast.makeText(ProOrderDetailBaseActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadComment(int proId, int pgnum) {
        RequestParams params = new RequestParams();
        params.put("acode", MyApp.acode);
        // Pages 0 and 1 omit pgnm, leaving the page unspecified in the request.
        if (pgnum > 1) {
            params.put("pgnm", String.valueOf(pgnum));
        }
        params.put("type", "1");
        params.put("id", String.valueOf(proId));
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get("https://server.example/zzzj/reqData?action=listComment", params, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // onComplete is called on both success and failure, so whatever it does with the
                // list and state happens however the request ends.
                onComplete(xListView, state);
                doCommentRes(s);
            }

            @Override
            public void onFail(int code, String s) {
                super.onFail(code, s);
                onComplete(xListView, state);
            }
        });
    }

    private void doCommentRes(String s) {
        try {
            JSONObject json = new JSONObject(s);
            int code = json.getInt("code");
            if (code == 100) {
                JSONObject data = json.getJSONObject("data");
                // A response without items empties the list unless appending, so a product with no
                // comments shows none instead of earlier ones.
                if (data.has("items")) {
                    String items = data.getString("items");
                    Type typeOfT = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    List<CommentBean> comments = (new Gson()).fromJson(items, typeOfT);
                    if (state != 2) {
                        commentData.clear();
                    }
                    commentData.addAll(comments);
                } else if (state != 2) {
                    commentData.clear();
                }
                // Runs for every code 100 response, even when the list did not change.
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the Tencent instance, which needs them to deliver share
        // results to the listener below.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    private void startTencentLogin(String title, String content, String imgPath, List<ImgBean> imgs) {
        if (imgs == null) {
            imgs = new ArrayList<ImgBean>();
        }
        ArrayList<String> imgArr = new ArrayList<String>();
        // Without item images, fall back to the main image
        if (imgs.size() == 0) {
            // A null main path skips prefixing and is still added to the list as a null entry.
            if (imgPath != null && !imgPath.contains("http:")) {
                imgPath = "https://server.example/zzzj" + imgPath;
            }
            imgArr.add(imgPath);
        }
        for (ImgBean i : imgs) {
            String path = i.getImg();
            if (path != null && !path.contains("http:")) {
                path = "https://server.example/zzzj" + path;
            }
            imgArr.add(path);
        }
        Bundle bundle = new Bundle();
        // The bundle keys follow the Qzone share call; imageUrl carries the list built above.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putStringArrayList("imageUrl", imgArr);
        bundle.putString("targetUrl", "http://site.example/");
        mTencent.shareToQzone(this, bundle, new IUiListener() {
            @Override
            public void onComplete(Object obj) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(obj));
                    int ret = json.getInt("ret");
                    // ret 0 shows a success toast; any other ret shows the authorization-failed
                    // toast.
                    if (ret == 0) {
                        Toast.makeText(ProOrderDetailBaseActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProOrderDetailBaseActivity.this, "授权失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Errors and cancellation each end with a toast and nothing else.
                Toast.makeText(ProOrderDetailBaseActivity.this, "授权失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ProOrderDetailBaseActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
