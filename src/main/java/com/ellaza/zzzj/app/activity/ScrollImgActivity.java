/*
 * Pages through a serializable list of ImgBean taken from the intent, opening at a given position.
 * A title and an "n/total" counter are shown, and the counter updates on each page change.
 * initViews must run before initDatas, because initDatas writes to the views it looks up.
 */
package com.ellaza.zzzj.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ellaza.zzzj.app.BaseActivity;
import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.adapter.ScrollImgsAdapter;
import com.ellaza.zzzj.app.bean.ImgBean;

import java.util.List;

public class ScrollImgActivity extends BaseActivity{
	
	public static final String KEY_IMG_POS = "KEY_IMG_POS";
	public static final String KEY_IMG_ITEMS = "KEY_IMG_ITEMS";
	public static final String KEY_IMG_TITLE = "KEY_IMG_TITLE";
	private ViewPager imgsVp;
	private TextView countTxt;
	private TextView tiTxt;
	/**
	 * Set in initDatas and read by the page listener to show the total.
	 */
	private int count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scroll_img);
		initViews();
		initDatas();
	}

	private void initViews() {
		tiTxt = (TextView) findViewById(R.id.tv_title);
		countTxt = (TextView) findViewById(R.id.tv_count);
		imgsVp = (ViewPager) findViewById(R.id.vp_imgs);
		imgsVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// pos is zero-based, so the third of five pages shows "3/5".
				countTxt.setText((pos+1)+"/"+count);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void initDatas() {
		String ti = getIntent().getStringExtra(KEY_IMG_TITLE);
		tiTxt.setText(ti);
		int pos = getIntent().getIntExtra(KEY_IMG_POS, 0);
		// The list must be present in the intent, because its size is read at once.
		List<ImgBean> items = (List<ImgBean>) getIntent().getSerializableExtra(KEY_IMG_ITEMS);
		count = items.size();
		// The first counter text is written directly here, not left to the page listener.
		countTxt.setText((pos+1)+"/"+count);
		ScrollImgsAdapter adapter = new ScrollImgsAdapter(this, items);
		imgsVp.setAdapter(adapter);
		imgsVp.setCurrentItem(pos);
	}
	
}
