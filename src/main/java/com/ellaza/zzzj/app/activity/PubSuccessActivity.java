/*
 * Shows a message from the intent on the page and also in a one-button alert that opens straight
 * away; the button only closes the alert. The navigation title comes from the intent as well. The
 * check button opens the user's published list through AppIntent.getMyPubActivity and leaves this
 * screen on the stack.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.constants.AppIntent;
import com.ellaza.zzzj.app.dialog.AlertDialog;

public class PubSuccessActivity extends BaseActivity{
	
	public static String KEY_MSG = "KEY_MSG";
	public static String KEY_NAV_TITLE = "KEY_NAV_TITLE";
	private AlertDialog mAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub_sccuess);
		String navTitle = getIntent().getStringExtra(KEY_NAV_TITLE);
		initNav(navTitle, 0, 0);
		TextView msgTxt = (TextView)findViewById(R.id.TextView_msg);
		String msg = getIntent().getStringExtra(KEY_MSG);
		msgTxt.setText(msg);
		findViewById(R.id.Btn_check_pub).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMyPubActivity(PubSuccessActivity.this);
				startActivity(intent);
			}
		});
		mAlertDialog = new AlertDialog(this);
		mAlertDialog.setTitle("提醒");
		mAlertDialog.setMsg(msg);
		mAlertDialog.setBtns("知道了");
		mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}
}
