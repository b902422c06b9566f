/*
 * Lets the user type or clear a job seeker's self-evaluation and sends it back to the caller. Any
 * text passed in under KEY_COM fills the box first. The complete button returns the current text
 * under KEY_COM with RESULT_OK and closes the screen.
 */
package com.ellaza.zzzj.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;

/**
 * 求职者自我评价
 */
public class EditJobComActivity extends BaseActivity {
	public static final String KEY_COM = "KEY_COM";
	private EditText conEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recruit_yq);
		initNav("自我评价", 0, 0);
		initViews();
		initDatas();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		conEt = (EditText) findViewById(R.id.EditText_con);
		conEt.setHint("请填写自我评价...");
		// 完成监听事件
		findViewById(R.id.Btn_complete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String con = conEt.getText().toString();
						Intent intent = getIntent();
						// Writes into the intent this screen was started with and returns it, so
						// the caller's other extras travel back as well.
						intent.putExtra(KEY_COM, con);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
		// 清除按钮监听事件
		findViewById(R.id.Btn_clear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only empties the box; nothing is returned until complete is pressed.
						conEt.setText(null);
					}
				});
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		String con = getIntent().getStringExtra(KEY_COM);
		conEt.setText(con);
	}

}
