/*
 * Shared base for the app's fragments. It fills a common navigation bar (title, optional icon and
 * two right image buttons) that each subclass layout must contain. It also ends an XListView's
 * refresh or load-more indicator once a request finishes. Subclasses call the nav helpers after
 * their view exists and override rightNavBtnBack to react to the right buttons.
 */
package com.ellaza.zzzj.app.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.util.DateTimeUtil;
import com.ellaza.zzzj.app.widget.xlistview.XListView;

public class BaseFragment extends Fragment {
	/** 初始化标题、左右按钮等
	 * @param title
	 * @param ignorIcon 是否忽略左边图标
	 */
	protected void initNav(String title, boolean ignorIcon, int rightResId1,
			int rightResId2) {
		// getView() is only non-null after onCreateView has returned a layout, so this must be
		// called from onActivityCreated or later, and every Nav_ id looked up here must exist in
		// that layout.
		TextView titleTxt = (TextView) getView().findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		ImageView rBtn1 = (ImageView) getView().findViewById(
				R.id.Nav_Btn_right_1);
		// A resource id of 0 means no button; INVISIBLE, unlike GONE, still keeps the button's
		// space in the layout.
		if (rightResId1 != 0) {
			rBtn1.setVisibility(View.VISIBLE);
			rBtn1.setImageResource(rightResId1);
			rBtn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both buttons report through the single hook, passing 0 for the first and 1
					// for the second.
					rightNavBtnBack(0);
				}
			});
		} else {
			rBtn1.setVisibility(View.INVISIBLE);
		}
		ImageView rBtn2 = (ImageView) getView().findViewById(
				R.id.Nav_Btn_right_2);
		if (rightResId2 != 0) {
			rBtn2.setVisibility(View.VISIBLE);
			rBtn2.setImageResource(rightResId2);
			rBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightNavBtnBack(1);
				}
			});
		} else {
			rBtn2.setVisibility(View.INVISIBLE);
		}
		if (ignorIcon) {
			getView().findViewById(R.id.Nav_icon).setVisibility(View.GONE);
		}
	}

	/**
	 * 说明：只设置标题
	 * 
	 * @param title
	 */
	protected void setNavTitle(String title) {
		TextView titleTxt = (TextView) getView().findViewById(R.id.Nav_title);
		titleTxt.setText(title);;
	}

	/** 右导航按钮被点时回调
	 * @param which 0:第一个按钮；1：第二个按钮
	 */
	protected void rightNavBtnBack(int which) {
		
	}
	
	/**
	 * 点XListView加载更多等时回调
	 * @param state 1：为刷新；0：为首次加载；其他：为加载更多
	 */
	public void onComplete(XListView listview, int state) {
		// State 1 ends a pull-to-refresh and state 0 ends a first load. Any other value, such as
		// FavFragment's 2, ends a load-more. Only the first two stamp a new refresh time.
		if (state == 1) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if(state == 0){
			listview.updateBack();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listview.stopLoadMore();
		}
	}
	
}
