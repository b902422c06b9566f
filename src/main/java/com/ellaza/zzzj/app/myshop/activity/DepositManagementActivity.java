/*
 * Hosts two fragments in one container, switched by two tab buttons: the first shows a
 * WithdrawFragment and the second a WithdrawRecordFragment. The fragments are built once and then
 * hidden or shown rather than replaced, so each keeps its state. A layout background image changes
 * with the selected tab. The navigation bar is set up locally, with both right-hand buttons hidden
 * and the left one closing the screen.
 */
package com.ellaza.zzzj.app.myshop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;
import com.ellaza.zzzj.app.myshop.fragment.WithdrawFragment;
import com.ellaza.zzzj.app.myshop.fragment.WithdrawRecordFragment;

/**
 * 
 *提现管理界面
 */
public class DepositManagementActivity extends FragmentActivity {

	private LinearLayout layout;

	private Fragment mContent;
	private Fragment[] mData;
	private Class<?>[] fragments;

	private View[] btns;
	private int[] Images;// 背景图

	/**
	 * True while the first tab is showing; each real tab change flips it, which keeps the
	 * background matched to the tab.
	 */
	private boolean flag = true; // 用来改变背景
	/**
	 * Index of the tab whose fragment is showing; it also picks which fragment to hide on the next
	 * switch.
	 */
	private int preBtnIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depmgt);

		initNav("提现", 0, 0);
		initIndicatorBtns();
	}

	private void initIndicatorBtns() {
		btns = new View[2];
		Images = new int[] { R.drawable.background1, R.drawable.background2 };
		layout = (LinearLayout) findViewById(R.id.deposit_layout);

		btns[0] = findViewById(R.id.deposit);
		btns[1] = findViewById(R.id.withdraw);

		layout.setBackgroundResource(Images[0]);

		fragments = new Class[] { WithdrawFragment.class, WithdrawRecordFragment.class };
		mData = new Fragment[fragments.length];
		for (int i = 0; i < fragments.length; i++) {
			try {
				// Each fragment class is built through its no-argument constructor, in the same
				// order as btns.
				mData[i] = (Fragment) fragments[i].newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
			}
		}
		if (mContent == null) {
			// mContent is always null here, so slot 0 gets a new WithdrawFragment, and that
			// instance is the one put into the container; later switches must hide this instance
			// for the swap to work.
			mContent = mData[preBtnIndex] = new WithdrawFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.contanierMain, mContent).commit();

		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[index].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the tab already showing does nothing, so the selection, the
					// fragments and flag stay unchanged.
					if (index != preBtnIndex) {
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);

						// Must run before preBtnIndex is updated, because it reads the old index
						// to choose the fragment to hide.
						switchContent(mData[preBtnIndex], mData[index]);
						preBtnIndex = index;

						if (flag == true) {
							layout.setBackgroundResource(Images[1]);
						} else {
							layout.setBackgroundResource(Images[0]);
						}
						flag = !flag;
					}
				}
			});
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// Switching to the fragment already in mContent is a no-op; otherwise the old one is
		// hidden, and the new one is added the first time it is needed and only shown after that.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.contanierMain, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	/**
	 * 初始化导航栏
	 */
	protected void initNav(String title, int rightResId1, int rightResId2) {
		// Both int arguments are ignored; the right-hand buttons are always hidden.
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		ImageView rBtn1 = (ImageView) findViewById(R.id.Nav_Btn_right_1);
		rBtn1.setVisibility(View.INVISIBLE);
		ImageView rBtn2 = (ImageView) findViewById(R.id.Nav_Btn_right_2);
		rBtn2.setVisibility(View.INVISIBLE);

		View btnL = findViewById(R.id.Nav_Btn_left);
		btnL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DepositManagementActivity.this.finish();
			}
		});
	}
}
