/*
 * Serves a caller-held fragment array to a ViewPager: the page count is the array length, and page
 * i is the fragment at index i. The array is kept by reference, so later changes to it show
 * through here.
 */
package com.ellaza.zzzj.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager over a fixed array of fragments, one page per fragment.
 */
public class EnjoyDetailAdapter extends FragmentPagerAdapter {
	private Fragment[] mData;

	public EnjoyDetailAdapter(Fragment[] data, FragmentManager fm) {
		super(fm);
		mData = data;
	}

	@Override
	public Fragment getItem(int position) {
		return mData[position];
	}

	@Override
	public int getCount() {
		return mData.length;
	}
}
