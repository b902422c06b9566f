/*
 * Shows a two-row list of sexes, male and female, and hands the tapped label back to the caller.
 * The label is put into the launching intent under KEY_SEX, and the activity finishes with
 * RESULT_OK. Callers start it for a result and read KEY_SEX in onActivityResult.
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

import java.util.Arrays;
import java.util.List;

/**
 * Description: 选择性别
 */
public class EditSexActivity extends BaseActivity {
	/**
	 * Extra key under which the chosen label comes back; the caller must read the result with this
	 * same key.
	 */
	public static final String KEY_SEX = "KEY_SEX";
	private List<String> mData = Arrays.asList("男", "女");
	private JobComAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_select_info);
		initNav("性别", 0, 0);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new JobComAdapter(this, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The row id is cast to int and used as the index into mData. A negative id
				// selects nothing, returns nothing and leaves the screen open.
				int index = (int) id;
				if (index >= 0) {
					mAdapter.setSelIndex(index);
					mAdapter.notifyDataSetChanged();
					// The incoming intent is reused as the result, so any extras the caller passed
					// in come back together with KEY_SEX.
					Intent it = getIntent();
					it.putExtra(KEY_SEX, mData.get(index));
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}
}
