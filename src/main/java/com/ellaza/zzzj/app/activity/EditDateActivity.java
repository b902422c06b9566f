/*
 * Shows a fixed list of work-experience options and returns the tapped one as a string under
 * KEY_DATE with RESULT_OK, then closes. initViews creates the list and adapter that initDatas then
 * fills, so their order in onCreate matters.
 */
package com.ellaza.zzzj.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.JobComAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择工作经验年限
 */
public class EditDateActivity extends BaseActivity {
	public static final String KEY_DATE = "KEY_DATE";
	private ListView listView;
	private List<String> mData;
	private JobComAdapter mAdapter;
	/**
	 * The order of these entries is the order of the rows, and so of the indices read on tap.
	 */
	private static String[] DATES = new String[] { "不限", "1年以上", "2年以上", "3年以上" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recruit_saly);
		initNav("工作年限", 0, 0);
		initViews();
		initDatas();
	}

	/**
	 * Description: 初始化控件
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		mData = new ArrayList<String>();
		mAdapter = new JobComAdapter(this, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The row id is used as the index into mData; negative ids are ignored.
				int index = (int) id;
				if (index >= 0) {
					mAdapter.setSelIndex(index);
					mAdapter.notifyDataSetChanged();
					// Reusing the launching intent means its extras are returned along with
					// KEY_DATE.
					Intent it = getIntent();
					it.putExtra(KEY_DATE, mData.get(index));
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}

	/**
	 * Description: 初始化数据源
	 */
	private void initDatas() {
		for (String date : DATES) {
			mData.add(date);
		}
		mAdapter.notifyDataSetChanged();
	}
}
