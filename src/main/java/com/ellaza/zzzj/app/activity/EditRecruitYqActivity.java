/*
 * Edits the job-requirement text. initDatas fills the box from the KEY_YQ extra. The complete
 * button puts the box text back under the same key and returns it with RESULT_OK. The clear button
 * empties the box without leaving the screen.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;

/**
 * 任职要求
 *
 */
public class EditRecruitYqActivity extends BaseActivity{
	public static final String KEY_YQ = "KEY_YQ";
	
	private EditText conEt;	//要求内容编辑框
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recruit_yq);
		initNav("任职要求", 0, 0);
		initViews();
		initDatas();
	}

	private void initViews(){
		conEt = (EditText)findViewById(R.id.EditText_con);
		
		findViewById(R.id.Btn_complete).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String con = conEt.getText().toString();
				// Returns the launching intent itself, so its other extras travel back with the
				// result.
				Intent intent = getIntent();
				intent.putExtra(KEY_YQ, con);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		findViewById(R.id.Btn_clear).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				conEt.setText(null);
			}
		});
	}
	
	private void initDatas(){
		String con = getIntent().getStringExtra(KEY_YQ);
		conEt.setText(con);
	}
}
