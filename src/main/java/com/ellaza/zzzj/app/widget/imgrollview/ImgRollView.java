/*
 * Shows ad images in a ViewPager with one indicator point per image. While attached to a window, a
 * self-reposting Runnable moves to the next page every 4 seconds and wraps to the first. Every
 * page change, whether automatic or swiped, updates the points.
 */
package com.ellaza.zzzj.app.widget.imgrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.bean.FocusAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of ad images that rolls to the next page every few seconds while it is on screen, with
 * a row of points at the bottom marking the current page.
 */
public class ImgRollView extends FrameLayout {
	private static final int ROLL_DELAY = 4000;
	private ViewPager mPager;
	private LinearLayout mIndicator;
	private OnItemClickLisener mListener;

	private Runnable mRoll = new Runnable() {

		@Override
		public void run() {
			int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
			if (count > 1) {
				// Wraps from the last page to 0; with one page or none it stays put.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
			}
			// Reposts itself every time, so it keeps running until removeCallbacks stops it.
			postDelayed(this, ROLL_DELAY);
		}
	};

	public ImgRollView(Context context) {
		super(context);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		mIndicator.setPadding(pad, pad, pad, pad);
		// The point row floats over the pager at the bottom centre.
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	public void updateData(List<FocusAdBean> data) {
		// The adapter gets a copy of the list, so later changes to the caller's list do not reach
		// it.
		mPager.setAdapter(new ImgRollAdapter(this, getContext(), new ArrayList<FocusAdBean>(data)));
		mIndicator.removeAllViews();
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < data.size(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(pad, 0, pad, 0);
			mIndicator.addView(point);
		}
		// A new adapter starts on page 0, so the first point is marked.
		showPoint(0);
	}

	private void showPoint(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((ImageView) mIndicator.getChildAt(i)).setImageResource(
					i == position ? R.drawable.point_click : R.drawable.point);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The rolling starts only once the view is attached.
		postDelayed(mRoll, ROLL_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback stops the repost loop, so no runnable keeps running for a detached
		// view.
		removeCallbacks(mRoll);
		super.onDetachedFromWindow();
	}

	public OnItemClickLisener getOnItemClickLisener() {
		return mListener;
	}

	public void setOnItemClickLisener(OnItemClickLisener listener) {
		mListener = listener;
	}

	public interface OnItemClickLisener {
		void onItemClick(int position);
	}
}
