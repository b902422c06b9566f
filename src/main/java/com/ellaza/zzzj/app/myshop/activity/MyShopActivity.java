/*
 * Shows the merchant management screen: a header with the shop logo and name, three pending
 * counts, and rows that each open another screen. The logo and name are first taken from the
 * launching intent's LOGOURLKEY and NAMEKEY extras, so the header is filled before the network
 * answers. LoadCount then fetches the counts for the stored user U and overwrites the logo, name
 * and counts. onCreate must call init before LoadCount, because the response handler writes into
 * the views that init looks up. LoadCount runs again in onRestart, so coming back to this screen
 * refreshes the counts.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.myshop.bean.TaskCountBean;
import com.ellaza.zzzj.app.myshop.widget.CircleImageView;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.KeyValueRow2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的（商家管理）
 */
public class MyShopActivity extends BaseActivity implements View.OnClickListener {

    private Context context;        //上下文
    private KeyValueRow2 groupbuy, convert, CodMgt, OrderMgt, convertMgt, depositMgt;    //商家管理各模块入口
    private TextView ShopName, drop, consumption, cver;    //店铺名称，未发货，未消费 ，未兑换
    private CircleImageView ShopLogo;                //店铺Logo
    private TaskCountBean countBean;            //店铺信息
    /**
     * Extra keys read in init for the initial logo URL and shop name.
     */
    public static final String LOGOURLKEY = "IMAGEURLKEY";
    public static final String NAMEKEY = "NAMEKEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acctivity_myshop);
        context = this;
        initNav("商家管理", 0, 0);
        init();
        LoadCount();
    }


    public void init() {

        // Starts as an empty bean and is replaced whole by each successful LoadCount response.
        countBean = new TaskCountBean();
        /*
         * 初始化布局
         */
        ShopName = (TextView) findViewById(R.id.MyShopName);
        findViewById(R.id.shop_exit).setOnClickListener(this);
        drop = (TextView)findViewById(R.id.drop_shiptxt);
        consumption = (TextView)findViewById(R.id.consumptiontxt);
        cver = (TextView)findViewById(R.id.cvertxt);
        ShopLogo = (CircleImageView) findViewById(R.id.shop_Logo);
        ShopLogo.setOnClickListener(this);
        findViewById(R.id.drop_ship).setOnClickListener(this);
        findViewById(R.id.consumption).setOnClickListener(this);
        findViewById(R.id.convert).setOnClickListener(this);
        groupbuy = (KeyValueRow2)findViewById(R.id.View_groupbuy);
        convert = (KeyValueRow2)findViewById(R.id.View_convert);
        CodMgt = (KeyValueRow2) findViewById(R.id.View_CodMgt);
        OrderMgt = (KeyValueRow2) findViewById(R.id.View_OrderMgt);
        convertMgt = (KeyValueRow2) findViewById(R.id.View_convertMgt);
        depositMgt = (KeyValueRow2)findViewById(R.id.View_depositMgt);


        groupbuy.setKey("团购激活");
        groupbuy.setImg(R.drawable.groupbuy_launcher);
        groupbuy.setOnClickListener(this);

        convert.setKey("兑换激活");
        convert.setImg(R.drawable.convert_launcher);
        convert.setOnClickListener(this);

        CodMgt.setKey("商品管理");
        CodMgt.setImg(R.drawable.codmgt_launcher);
        CodMgt.setOnClickListener(this);
        // The four management rows get a label, an icon and a listener but start hidden, so their
        // click cases run only once they are made visible.
        CodMgt.setVisibility(View.GONE);

        OrderMgt.setKey("订单管理");
        OrderMgt.setImg(R.drawable.ordermgt_launcher);
        OrderMgt.setOnClickListener(this);
        OrderMgt.setVisibility(View.GONE);

        convertMgt.setKey("兑换管理");
        convertMgt.setImg(R.drawable.convertmgt_launcher);
        convertMgt.setOnClickListener(this);
        convertMgt.setVisibility(View.GONE);

        depositMgt.setKey("提现管理");
        depositMgt.setImg(R.drawable.depositmgt_launcher);
        depositMgt.setOnClickListener(this);
        depositMgt.setVisibility(View.GONE);


        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(LOGOURLKEY),ShopLogo);
        // Falls back to 我的店铺 when the NAMEKEY extra is absent.
        ShopName.setText(getIntent().getStringExtra(NAMEKEY)== null?"我的店铺":getIntent().getStringExtra(NAMEKEY));

    }
    /*
     * 各按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        // Stays null for shop_exit and for ids with no case, so the check below starts nothing for
        // them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.View_groupbuy:    //团购激活
                intent = AppIntent.getActivateCodeActivity(context);
                // Both activation rows open the same screen and differ only by ACTIVATEKEY: 1 for
                // group buy and 3 for exchange.
                intent.putExtra("ACTIVATEKEY", 1);
                break;
            case R.id.View_convert:    //兑换激活
                intent = AppIntent.getActivateCodeActivity(context);
                intent.putExtra("ACTIVATEKEY", 3);
                break;
            case R.id.View_CodMgt:      //商品管理
                intent = AppIntent.getComManageActivity(this);
                break;
            case R.id.View_OrderMgt:    //订单管理
                intent = AppIntent.getIndentManagementActivity(this);
                break;
            case R.id.View_convertMgt:    //兑换管理
                intent = AppIntent.getIndentManagementActivity(this);
                // Exchange management reuses the order management screen with ORDERKEY set to 3,
                // while plain order management passes no ORDERKEY.
                intent.putExtra(IndentManagementActivity.ORDERKEY, 3);
                break;
            case R.id.View_depositMgt:    //提现管理
                intent = AppIntent.getDepositManagementActivity(this);
                break;
            case R.id.shop_exit:
                finish();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /*
     * 加载商家管理页面数据
     */
    private void LoadCount() {
        RequestParams params = new RequestParams();
        // The user id is read from shared preferences under key U and sent as the query parameter
        // u.
        params.put("u", SharedPreferencesUtil.read(context,"U"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://shop.example/zzzj/orderData?action=taskCount", params, new DefaultAsyncCallback(context){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.getInt("code");
                    // Only code 100 counts as success; any other code shows a failure toast and
                    // leaves the views unchanged.
                    if (code == 100) {
                        JSONObject data = obj.getJSONObject("data");
                        Type type = new TypeToken<TaskCountBean>() {}.getType();
                        countBean = new Gson().fromJson(data.toString(), type);
                        // The logo and title set below replace the values that init took from the
                        // intent extras.
                        drop.setText(countBean.getUnSend());
                        consumption.setText(countBean.getUnConsume());
                        cver.setText(countBean.getUnExchange());
                        ImageLoader.getInstance().displayImage(countBean.getLogo(),ShopLogo);
                        ShopName.setText(countBean.getTitle());
                    } else {
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing code or data field, ends here with only a
                    // stack trace and no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i, String s) {
                super.onFail(i, s);
                Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the counts each time the activity comes back from being stopped.
        LoadCount();
    }
}
