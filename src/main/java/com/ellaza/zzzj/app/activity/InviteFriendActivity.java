/*
 * Builds an invitation screen whose editable text is filled from a server request and can be
 * shared to QQ through the Tencent SDK. onCreate creates the Tencent instance, wires the views,
 * then starts the request, whose success handler writes the returned text into the edit box.
 * Tapping the copy button rereads the edit box into the shared con field and opens the share
 * dialog. The dialog's Tencent choice then posts con to QQ. The SDK's result is routed back
 * through onActivityResult.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.dialog.ShareDialog4Friend;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: InviteFriendActivity 
 * @Description: 邀请好友
 */
public class InviteFriendActivity extends BaseActivity{

	//腾讯授权对象
	private Tencent mTencent;
	//加载框
	private LoadingDialog mLoadingDlg;
	//内容编辑框
	private EditText conEt;
	//复制按钮
	private TextView copyBtn;
	//腾讯qq分享
	private ShareDialog4Friend mShareDialog4Friend;
	//内容
	private String con;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//创建腾讯授权
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",this);
		
		setContentView(R.layout.activity_invite_friend);
		initNav(getResources().getString(R.string.user_friend), 0, 0);
		
		initViews();
		getData();
	}
	
	/** 
	 * @Title: InviteFriendActivity 
	 * @Description: 初始化UI控件
	 */
	private void initViews(){
	    //初始化加载框
	    mLoadingDlg = new LoadingDialog(this);
	    mLoadingDlg.setMessage("加载中...");
		conEt = (EditText) findViewById(R.id.EditText_con);
		copyBtn = (TextView) findViewById(R.id.Btn_copy);
		//获取分享内容
		con = conEt.getText().toString();
		
		// The dialog is only dereferenced on click, after initViews has finished assigning it
		// below, so the later construction order is fine.
		copyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rereading here picks up both the server-supplied text and any edits the user
				// made, and stores it in con for the onTencent callback.
				con = conEt.getText().toString();
				//调用分享
				mShareDialog4Friend.setContent(con);
				mShareDialog4Friend.show();
			}
		});
		//腾讯qq分享
		mShareDialog4Friend = new ShareDialog4Friend(this);
		mShareDialog4Friend.setOnShareListener(new ShareDialog4Friend.OnShareListener() {
			
			@Override
			public void onTencent() {
				shareToTencentQQ(con);
			}
		});
	}
	
	/**
	 * @Description: 腾讯qq分享 
	 * @param content			分享内容
	 * @return void
	 */
	private void shareToTencentQQ(String content){
		Bundle params = new Bundle();
		//网络上的链接地址
		params.putString("targetUrl", "http://home.example/");
	    params.putString("title", "掌中浙江");
	    //在网络上的图标地址
	    params.putString("imageUrl", "https://app.example/zzzj/images/logo1.png");
	    //摘要，最多50个字符
	    params.putString("summary", content.length() > 50 ? content.substring(0, 50) : content);
	    //依赖的应用名称
	    params.putString("appName", "掌中浙江");
	    mTencent.shareToQQ(this, params, new IUiListener() {
                
                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(InviteFriendActivity.this, "授权失败！", Toast.LENGTH_SHORT).show();;
                }
                
                @Override
                public void onComplete(Object obj) {
                    try {
                        // The SDK result object is stringified and parsed as JSON. A "ret" of 0
                        // counts as success and any other value shows the failure toast.
                        JSONObject jsonObj = new JSONObject("" + obj);
                        int err = jsonObj.getInt("ret");
                        if (err == 0) {
                            Toast.makeText(InviteFriendActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();;
                        } else {
                            Toast.makeText(InviteFriendActivity.this, "授权失败！", Toast.LENGTH_SHORT).show();;
                        }
                    } catch (JSONException e) {
                        // A malformed result is only logged, so the user sees no toast in that
                        // case.
                        e.printStackTrace();
                    }
                    
                }
                
                @Override
                public void onCancel() {
                    Toast.makeText(InviteFriendActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();;
                }
            });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Forwards every activity result to the SDK so its share listener above can be invoked. If
	    // mTencent is null the result is ignored.
	    if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
	};
	
	/** 
	 * @Title: InviteFriendActivity 
	 * @Description: 获取网络数据 
	 */
	private void getData(){
	    mLoadingDlg.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// The URL is split at "?": aa[0] is the request base, and aa[1] is its query, which is
		// then extended with "&" and the acode/uid parameters.
		String[] aa = "https://app.example/zzzj/getData?action=invitation".split("\\?");
        String link = aa[0];
        String lastParas = aa[1];
        lastParas += "&" + params.toString();
        RequestParams lastParams = new RequestParams();
        // Only the combined query, passed through MyApp.modifyMD5, is sent, as the single "__"
        // parameter. acode and uid are not sent as separate fields.
        lastParams.put("__", MyApp.modifyMD5(lastParas));
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(this,link, lastParams, new DefaultAsyncCallback(this,mLoadingDlg){
		    @Override
		    public void onSuccess(String s) {
		        super.onSuccess(s);
		        try{
		        	JSONObject json = new JSONObject(s);
		        	// Only a code of 100 updates the edit box. Other codes and JSON errors leave
		        	// the layout's original text in place.
		        	if(json.getInt("code") == 100){
		        		String con = json.getJSONObject("data").getString("con");
		        		conEt.setText(con);
		        	}
		        }catch(JSONException ex){
		            ex.printStackTrace();
		        }
		    }
		});
	}
}
