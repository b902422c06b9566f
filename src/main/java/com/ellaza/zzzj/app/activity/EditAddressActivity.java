/*
 * Implements one screen for creating or editing a delivery address. onCreate reads the action from
 * the launching intent and sets the title. It then builds the views and, in edit mode, fetches the
 * stored address to prefill the form. Submitting validates the three text fields and sends them,
 * along with the gender and default flags, to the server in one GET request. The screen closes
 * only when the server replies with code 100.
 */
package com.ellaza.zzzj.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.AddressBean;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.ellaza.zzzj.app.util.TextUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity{
    private EditText contactE, phoneE, addressE;
    private View manBtn, femanBtn, defaultBtn;
    /**
     * Zero when the intent carries no address id, and saveAddress then sends no aid parameter.
     */
    private int addressId;
    public static final String KEY_ADDRESS_ID = "KEY_ADDRESS_ID";
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_NEW = 2;
    private AlertDialog mAlertDialog;
    /**
     * Only ACTION_EDIT triggers loading an existing record; any other value, including the 0
     * default, takes the new-address defaults in initData.
     */
    private int keymode;
    /**
     * Sent as the gender parameter; in the shown code it is assigned only in initData's non-edit
     * branch.
     */
    private int sex;
    /**
     * Holds 0 or 1, mirrors defaultBtn's selected state, and is sent as isDef.
     */
    private int isDefault;
    private String naveTitle;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        keymode = getIntent().getIntExtra(KEY_ACTION, 0);
        if(keymode==ACTION_EDIT){
            naveTitle = "修改地址";
        } else if(keymode==ACTION_NEW){
            naveTitle = "添加地址";
        }
        initNav(naveTitle, 0, 0);
        initViews();
        // initData must run after initViews, because loadAddressInfo uses mDialog, the EditTexts
        // and defaultBtn, which initViews creates.
        initData();
    }

    private void initViews() {
        mDialog = new LoadingDialog(this);
        contactE = (EditText) findViewById(R.id.contactor);
        phoneE = (EditText) findViewById(R.id.contactorTel);
        addressE = (EditText) findViewById(R.id.contactorAdr);
        // One dialog is reused for every validation message, and its submit button only dismisses
        // it.
        mAlertDialog = new AlertDialog(this);
        mAlertDialog.setBtns(R.string.submit2);
        mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        defaultBtn = findViewById(R.id.address_default);
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //isDefault 为 0 时，点击之后设为默认并把值改为 1，反之取消默认
                if(isDefault==0){
                    defaultBtn.setSelected(true);
                    isDefault = 1;
                } else if(isDefault==1){
                    defaultBtn.setSelected(false);
                    isDefault = 0;
                }
            }
        });
        findViewById(R.id.alter_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so an empty contact with
                // a bad phone shows only the contact message; saveAddress runs only when all four
                // checks pass.
                String user = contactE.getText().toString();
                String phone = phoneE.getText().toString();
                String address = addressE.getText().toString();
                if(TextUtil.isEmpty(user)){
                    mAlertDialog.setMsg("请输入联系人！");
                    mAlertDialog.show();
                } else if(TextUtil.isEmpty(phone)){
                    mAlertDialog.setMsg("请输入手机号码！");
                    mAlertDialog.show();
                } else if(!TextUtil.isCheckPhoneNum(phone)){
                    mAlertDialog.setMsg("请输入正确的手机号码！");
                    mAlertDialog.show();
                } else if(TextUtil.isEmpty(address)){
                    mAlertDialog.setMsg("请输入详细地址！");
                    mAlertDialog.show();
                } else {
                    saveAddress(user, phone, address);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, packs the form values and flags into query parameters and issues
     * the save request. On code 100 it finishes the activity; otherwise it toasts the server's
     * msg.
     */
    private void saveAddress(String user, String phone, String addr) {
        mDialog.setMessage("正在保存");
        mDialog.show();
        RequestParams params = new RequestParams();
        params.put("uid", MyApp.uid);
        params.put("userName", user);
        params.put("cellPhone", phone);
        params.put("address", addr);
        // Both flags go out as decimal strings, so a default address sends isDef "1".
        params.put("gender", String.valueOf(sex));
        params.put("isDef", String.valueOf(isDefault));
        // For a new address, addressId is 0, so no aid is sent, while an edit launched with id 7
        // sends aid "7".
        if(addressId>0){
            params.put("aid", String.valueOf(addressId));
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://shop.example/zzzj/reqData?action=addressSave", params, new DefaultAsyncCallback(this, mDialog){
            @Override
            public void onSuccess(String content) {
                // The base DefaultAsyncCallback, which was handed mDialog, handles the response
                // before the body is parsed here.
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if(json.getInt("code")==100){
                        EditAddressActivity.this.finish();
                    } else {
                        Toast.makeText(EditAddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                // Failure handling is left entirely to DefaultAsyncCallback.
                super.onFail(errorNo, strMsg);
            }
        });
    }

    private void initData() {
        // The id is read in both modes, so a new-address launch that still passes an id will send
        // it as aid when saving.
        addressId = getIntent().getIntExtra(KEY_ADDRESS_ID, 0);
        if(keymode==ACTION_EDIT){
            loadAddressInfo();
        } else {
            sex = 1;
            isDefault = 0;
        }
    }

    /**
     * Fetches the address for the current uid and addressId and copies its name, phone, address
     * and default flag into the form.
     */
    private void loadAddressInfo() {
        mDialog.setMessage("加载中");
        mDialog.show();
        RequestParams params = new RequestParams();
        params.put("uid", MyApp.uid);
        params.put("aid", String.valueOf(addressId));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://shop.example/zzzj/reqData?action=addressEdit", params, new DefaultAsyncCallback(this, mDialog){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if(json.getInt("code")==100){
                        JSONObject res = json.getJSONObject("data");
                        // When the data object lacks obj, the form stays empty and no message is
                        // shown.
                        if(res.has("obj")){
                            String items = res.getString("obj");
                            // obj is read as a string and then parsed by Gson, so it must hold
                            // JSON that matches AddressBean's fields.
                            AddressBean abean = new Gson().fromJson(items, AddressBean.class);
                            contactE.setText(abean.getName());
                            phoneE.setText(abean.getPhone());
                            addressE.setText(abean.getAddress());
                            // Comparing with the literal first makes a null isDefault fall into
                            // the not-default branch instead of throwing.
                            if("1".equals(abean.getIsDefault())){
                                defaultBtn.setSelected(true);
                                isDefault = 1;
                            } else {
                                defaultBtn.setSelected(false);
                                isDefault = 0;
                            }
                        }
                    } else {
                        Toast.makeText(EditAddressActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                super.onFail(errorNo, strMsg);
            }
        });
    }
}
