/*
 * This is a shared base for activities whose layout contains the common navigation bar. The
 * initNav variants look up the title, the left button and either right icons or right text by
 * fixed view ids, and send their clicks to hooks that subclasses can override. Subclasses must
 * call a variant after setting a content view that includes those ids, or findViewById returns
 * null and the calls fail. By default the left button finishes the activity and the right hooks do
 * nothing. It also offers a login prompt, a helper that ends XListView refresh and load-more
 * states, and a helper that hides the soft keyboard.
 */
package com.ellaza.zzzj.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.util.DateTimeUtil;
import com.ellaza.zzzj.app.widget.xlistview.XListView;

public class BaseActivity extends Activity {

	/**
	 * An icon id of zero hides that right button; INVISIBLE still keeps its space in the bar. A
	 * nonzero id shows the button with that image and routes its clicks to rightNavBtnBack, with
	 * index 0 for the first button and 1 for the second.
	 */
	protected void initNav(String title, int rBtn1id, int rBtn2id){
		
		TextView titleTxt=(TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		
		ImageView rBtn1=(ImageView) findViewById(R.id.Nav_Btn_right_1);
		if(rBtn1id!=0){
			rBtn1.setVisibility(View.VISIBLE);
			rBtn1.setImageResource(rBtn1id);
			rBtn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightNavBtnBack(0);
				}
			});
		}else{
			rBtn1.setVisibility(View.INVISIBLE);
		}
		
		ImageView rBtn2=(ImageView) findViewById(R.id.Nav_Btn_right_2);
		if(rBtn2id!=0){
			rBtn2.setVisibility(View.VISIBLE);
			rBtn2.setImageResource(rBtn2id);
			rBtn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightNavBtnBack(1);
				}
			});
		}else{
			rBtn2.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftNavBtnBack();
			}
		});
	}
	
	/**
	 * This sets only the title and the back action, so the right buttons keep whatever visibility
	 * the layout gives them.
	 */
	protected void initNav2(String title){

		TextView titleTxt=(TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		

		findViewById(R.id.Nav_Btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftNavBtnBack();
			}
		});
	}
	
	/**
	 * This variant is for a text-style right action: clicks on Nav_txt go to
	 * rightNavBtnBack(View). The left view is cast to ImageView, so the layout must use one there.
	 */
	protected void initNav3(String title) {
		
		TextView titleTxt=(TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		
		ImageView leftBtn = (ImageView)findViewById(R.id.Nav_Btn_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftNavBtnBack();
			}
		});
		
		TextView rightBtn = (TextView)findViewById(R.id.Nav_txt);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightNavBtnBack(v);
			}
		});
	}
	
	protected void setNavTitle(String str){
		TextView titleTxt=(TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(str);	
	}
	protected void setRightText(String str){
		TextView textView = (TextView)findViewById(R.id.Nav_txt);
		textView.setText(str);
		
	}
	
	protected void rightNavBtnBack(int i){
		
	}
	
	protected void rightNavBtnBack(View v){
		
	}
	
	/**
	 * This is the default back behaviour; override it to do something before finishing or instead
	 * of finishing.
	 */
	protected void leftNavBtnBack(){
		finish();
	}	
	
	protected void reLogin(Context mContext){
		// The dialog needs an activity context to display, and the cancel button only dismisses
		// it.
		new AlertDialog.Builder(mContext)
		.setTitle("提醒")
		.setMessage("抱歉，您还没有登录！")
		.setPositiveButton("登录",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("取消",null)
		.show();
	}
	
	public void onComplete(XListView listview, int status) {
		// 1: refresh, 0: update, otherwise: load more
		if (status == 1) {

			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());

		} else if (status == 0) {
			listview.updateBack();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());


		} else {

			listview.stopLoadMore();

		}
	}
	
	protected void collapseSoftInputMethod(EditText inputText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
		// This uses the field's window token, so the EditText must be attached to a window. A
		// flags value of 0 means no special hide conditions.
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}
}
