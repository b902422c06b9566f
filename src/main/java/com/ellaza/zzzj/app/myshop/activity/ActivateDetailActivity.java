/*
 * Shows one looked-up order and lets the user pick codes from it and activate them on the server.
 * onCreate reads Type, the optional code list and the DetailBean from the intent built by
 * ActivateCodeActivity. init then creates the views and collections before setData fills them.
 * AllList backs the adapter, and codes holds the ticked ccode strings, kept in step through
 * OnClickOfActive callbacks from the adapter. The activate button asks for confirmation, joins
 * codes into one string and sends it; a successful reply clears both codes and the adapter's
 * picked set.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.myshop.adapter.ActivateDetailAdapter;
import com.ellaza.zzzj.app.myshop.bean.CcodesBean;
import com.ellaza.zzzj.app.myshop.bean.DetailBean;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateDetailActivity extends BaseActivity implements
        ActivateDetailAdapter.OnClick, View.OnClickListener {
    private Context context;
    private TextView indentCode;
    private TextView buyPersion;
    private TextView payTime;
    private TextView stopTime;
    private TextView activate_btn;
    private ListView ListView;
    private ActivateDetailAdapter adapter;
    /**
     * Code list from the intent; it is present and read only when Type is 1.
     */
    private List<CcodesBean> list;
    /**
     * Rows shown by the adapter; the positions passed back through OnClickOfActive index into this
     * list.
     */
    private List<CcodesBean> AllList;
    private DetailBean detailBean;
    private int Type;
    /**
     * Selected ccode values in the order they were ticked; this is what activation sends.
     */
    private List<String> codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailactivate);
        context = this;
        Type = getIntent().getIntExtra(ActivateCodeActivity.ACTIVATEKEY, 0);
        list = (List<CcodesBean>) getIntent().getSerializableExtra(
                ActivateCodeActivity.LISTKEY);
        detailBean = (DetailBean) getIntent().getSerializableExtra(
                ActivateCodeActivity.BEANKEY);
        initNav(Type == 1 ? "团购激活" : "兑换激活", 0, 0);
        init();
        // setData must follow init because it writes to the views and to the AllList that init
        // creates.
        setData();
    }

    private void init() {
        indentCode = (TextView) findViewById(R.id.indentCode);
        buyPersion = (TextView) findViewById(R.id.buyPersion);
        payTime = (TextView) findViewById(R.id.payTime);
        stopTime = (TextView) findViewById(R.id.stopTime);
        activate_btn = (TextView) findViewById(R.id.activate_btn);
        activate_btn.setOnClickListener(this);
        ListView = (ListView) findViewById(R.id.detail_listview);
        findViewById(R.id.active_detail).setOnClickListener(this);
        AllList = new ArrayList<>();
        codes = new ArrayList<>();
    }

    private void setData() {
        indentCode.setText(detailBean.getOrderNum());
        buyPersion.setText(detailBean.getUserName());
        payTime.setText(detailBean.getPayTime());
        stopTime.setText(detailBean.getcActiveEndDate());

        // Type 1 shows every code from the intent, and Type 3 builds a single row from the bean's
        // exchange code and status. Any other value leaves AllList empty, so the list shows
        // nothing.
        if (Type == 1) {
            AllList.addAll(list);
        } else if (Type == 3) {
            CcodesBean ccodesBean = new CcodesBean();
            ccodesBean.setCcode(detailBean.getExcode());
            ccodesBean.setcStatus(detailBean.getcStatus());
            AllList.add(ccodesBean);
        }
        adapter = new ActivateDetailAdapter(context, AllList);
        ListView.setAdapter(adapter);
        adapter.setOnClick(this);
    }

    @Override
    public void OnClickOfActive(String s) {
        // The adapter sends "flag,position". Flag "0" unticks and removes the first matching
        // ccode; any other flag ticks and appends it. For example "1,2" appends
        // AllList.get(2).getCcode(), and a later "0,2" removes it again. A string without a comma,
        // or with a non-numeric position, throws here.
        String[] datas = s.split(",");
        int position = Integer.parseInt(datas[1]);
        if (datas[0].equals("0")) {
            codes.remove(AllList.get(position).getCcode());
        } else {
            codes.add(AllList.get(position).getCcode());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.active_detail:
            Intent intent = AppIntent.getIndentDetailActivity(context);
            // The order id, Type and the full row list are passed on so the order detail screen
            // can show the same codes.
            intent.putExtra("IDKEY", detailBean.getOid());
            intent.putExtra("TYPEKEY", Type);
            intent.putExtra("LIST", (Serializable) AllList);
            startActivity(intent);
            break;
        case R.id.activate_btn:
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您确定要激活吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Each selected code is followed by a comma, so ["A", "B"]
                                    // gives "A,B," and an empty selection sends an empty string.
                                    String code = "";
                                    for (int i = 0; i < codes.size(); i++) {
                                        code += codes.get(i) + ",";
                                    }
                                    ActivieLoad(code);
                                    // This refresh runs as soon as the request starts, before any
                                    // reply arrives; the reply handler refreshes again after
                                    // clearing the selection.
                                    adapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).show();
            break;
        default:
            break;
        }
    }

    private void ActivieLoad(String code) {
        RequestParams params = new RequestParams();
        params.put("u",
                SharedPreferencesUtil.read(context, "U"));
        // Sends the same u and orderType parameters as the lookup, with the joined codes under
        // ccodes.
        params.put("ccodes", code);
        params.put("orderType", String.valueOf(Type));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.example/app/consumerData?action=activate", params,
                new DefaultAsyncCallback(context) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.getInt("code");
                            if (code == 100) {
                                // Both selection stores are cleared together, so codes and the
                                // adapter's ticked rows still match after a successful activation.
                                codes.clear();
                                adapter.picked.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(context, "激活成功 ！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context,
                                        jsonObject.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int failCode, String error) {
                        super.onFail(failCode, error);
                        Toast.makeText(context,
                                "连接错误： " + error,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
