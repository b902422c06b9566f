/*
 * Shows a fixed list of salary ranges. Tapping a row marks it selected, returns its text under
 * KEY_SAL with RESULT_OK and closes the screen. initViews must run first so that initDatas has an
 * mData list and an adapter to fill.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.JobComAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 薪资水平
 *
 */
public class EditSalyActivity extends BaseActivity {
	public static final String KEY_SAL = "KEY_SAL";
	
	private ListView listView;	//列表控件
	
	/**
	 * The array order is the display order. The chosen string itself is returned, not its
	 * position, so the caller stores the label text.
	 */
	private static String[] SALYS = new String[]{"面议", "1000元以下", "1000-2000元", "2000-3000元", "3000-5000元", 
		"5000-8000元", "8000-12000元", "12000-20000元"};
	
	private List<String> mData;	//数据
	private JobComAdapter mAdapter;	//适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recruit_saly);
		initNav("薪资水平", 0, 0);
		initViews();
		initDatas();
	}
	
	private void initViews(){
		listView = (ListView)findViewById(R.id.listview);
		mData = new ArrayList<String>();
		mAdapter = new JobComAdapter(this, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, cast to int, is used as the index into mData; negative ids are
				// ignored and the screen stays open.
				int which = (int)id;
				if(which >= 0){
					mAdapter.setSelIndex(which);
					mAdapter.notifyDataSetChanged();
					
					// Puts the result on the launching intent, so the caller's original extras
					// come back along with KEY_SAL.
					Intent intent = getIntent();
					intent.putExtra(KEY_SAL, mData.get(which));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	private void initDatas(){
		for(String str : SALYS){
			mData.add(str);
		}
		mAdapter.notifyDataSetChanged();
	}
}
