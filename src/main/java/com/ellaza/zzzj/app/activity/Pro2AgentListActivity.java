/*
 * Lists agent listings, opens a listing's detail screen on tap, and controls access to posting a
 * new one. The right nav button sends signed-out users to login. Signed-in users get a
 * judgeBalance check, and the server's answer decides whether the alert's confirm button opens the
 * editor for the current category or only closes the alert.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.view.View;

import com.ellaza.zzzj.app.MyApp;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.Pro2AgentAdapter;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;
import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.ellaza.zzzj.app.net.DefaultAsyncCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Pro2AgentListActivity extends ProListBaseActivity{

	private LoadingDialog mLoadingDialog;
	private AlertDialog mAlertDialog;

	@Override
	protected void setProListView() {
		mAdapter = new Pro2AgentAdapter(this, proData);
		xlistview.setAdapter(mAdapter);
	}
	
	@Override
	protected void onItemClick(ProductBean p) {
		super.onItemClick(p);
		Intent intent = AppIntent.getPro2AgentDetailActivity(this);
		intent.putExtra("KEY_NAV_TITLE", this.getResources().getString(R.string.title_shop_detail));
		intent.putExtra("KEY_PRO_ID", p.getId());
		startActivity(intent);
	}

	@Override
	protected void setRefreshInResume() {
		// Sets the inherited flag, which makes the base class reload the list every time this
		// screen resumes.
		refreshInResume = true;
	}
	@Override
	protected void initNav() {
		initNav(navTitle, R.drawable.search_icon, R.drawable.edit_icon);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setMessage("加载中...");
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setBtns(R.string.submit);
	}
	
	@Override
	protected void rightNavBtnBack(int which) {
		super.rightNavBtnBack(which);
		// Index 1 is the second nav icon, edit_icon, which starts a new post.
		if(which == 1){
			//发布信息
			if(MyApp.uid == null){
				Intent intent = AppIntent.getUserLoginActivity(this);
				startActivity(intent);
			} else{
				judgePoints();
			}
		}
	}
	
	private void judgePoints(){
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("acode", MyApp.acode);
		params.put("uid", MyApp.uid);
		// Sends the current category with type 1, so the server checks the balance needed to post
		// in that category.
		params.put("id", String.valueOf(cateId));
		params.put("type", String.valueOf(1));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://zzzj.example/zzzj/reqData?action=judgeBalance", params, new DefaultAsyncCallback(this, mLoadingDialog){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					boolean sta = false; 
					// sta is read only on code 100; any other code leaves it false, so the alert
					// then just shows msg and closes.
					if(code == 100){
						sta = json.getBoolean("sta");
					}
					if(sta){
						// The listener is set again for each response, so the confirm button acts
						// on the latest check before the alert is shown.
						mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mAlertDialog.dismiss();
								Intent intent = AppIntent.getEditAgentActivity(Pro2AgentListActivity.this);
								intent.putExtra("KEY_CATE_ID", cateId);
								intent.putExtra("KEY_NAV_TITLE", "发布信息");
								startActivity(intent);
							}
						});
					} else{
						mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mAlertDialog.dismiss();
							}
						});
					}
					mAlertDialog.setMsg(json.getString("msg"));
					mAlertDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
