/*
 * Takes a code typed by the user, asks the server to look it up, and then opens the activation
 * detail screen with the result. The integer ACTIVATEKEY extra chosen by the caller is kept in
 * Type. Type sets the title, the empty-input prompt and the orderType request parameter, and
 * decides whether a list of codes is parsed. A lookup runs only on a button press and only when
 * the trimmed input is non-empty. The reply callback either starts the detail screen or shows the
 * server's msg.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.myshop.bean.CcodesBean;
import com.ellaza.zzzj.app.myshop.bean.DetailBean;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that ActivateDetailActivity also reads. BEANKEY's string is "DATAKEY", so
     * any other reader must use the constant rather than guess from the field name.
     */
    public static final String ACTIVATEKEY = "ACTIVATEKEY";
    public static final String LISTKEY = "LISTKEY";
    public static final String BEANKEY = "DATAKEY";
    private EditText CodeEdit;
    private Context context;
    /**
     * Order type from the launching intent, or 0 when the extra is absent. Value 1 selects the
     * group-buy path throughout this class; every other value takes the exchange path.
     */
    private int Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activatecode);
        context = this;
        Type = getIntent().getIntExtra(ACTIVATEKEY, 0);
        initNav(Type == 1 ? "团购激活" : "兑换激活", 0, 0);
        init();
    }

    private void init() {
        CodeEdit = (EditText) findViewById(R.id.CodeEdit);
        findViewById(R.id.savebtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because of the trim, input made only of spaces counts as empty and shows the prompt
        // instead of sending a request.
        String Code = CodeEdit.getText().toString().trim();
        if (Code.length() != 0) {
            loadQuery(Code);
        } else {
            if (Type == 1) {
                Toast.makeText(context, "请输入消费码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "请输入兑换码", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void loadQuery(String Code) {
        RequestParams params = new RequestParams();
        // u is the value saved under "U" in shared preferences, and orderType sends Type as text,
        // so 1 becomes "1".
        params.put("u", SharedPreferencesUtil.read(context, "U"));
        params.put("ccode", Code);
        params.put("orderType", String.valueOf(Type));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.example/app/consumerData?action=query", params, new DefaultAsyncCallback(context) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    // A code of 100 is treated as success; any other code shows the server's msg
                    // field instead.
                    if (code == 100) {
                        Intent intent = AppIntent.getActivateDetailActivity(context);
                        // Only the Type 1 reply is read for data.items. For other types the
                        // LISTKEY extra is never set, so the detail screen reads null for it and
                        // relies on its own Type check.
                        if (Type == 1) {
                            Type listType = new TypeToken<List<CcodesBean>>() {
                            }.getType();
                            List<CcodesBean> list = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("items").toString(), listType);
                            intent.putExtra(LISTKEY, (Serializable) list);
                        }
                        Type type = new TypeToken<DetailBean>() {
                        }.getType();
                        // data.obj is parsed for every type and always travels under BEANKEY. Type
                        // is forwarded so the detail screen takes the same branch.
                        DetailBean detailBean = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("obj").toString(), type);
                        intent.putExtra(BEANKEY, detailBean);
                        intent.putExtra(ACTIVATEKEY, Type);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e.toString());
                }
            }

            @Override
            public void onFail(int failCode, String error) {
                super.onFail(failCode, error);
                Toast.makeText(context, "获取数据失败 ： " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
