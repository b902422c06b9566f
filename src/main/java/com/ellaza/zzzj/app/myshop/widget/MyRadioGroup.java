/*
 * A radio group built on LinearLayout. Every RadioButton in an added subtree gets the shared child
 * listener. That listener remembers the checked button, unchecks the previous one and reports the
 * new id. Checking a button from code goes through the same listener.
 */
package com.ellaza.zzzj.app.myshop.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * LinearLayout that keeps one of its RadioButtons checked, also those inside nested layouts, and
 * reports the id of the one newly checked.
 */
public class MyRadioGroup extends LinearLayout {
	private RadioButton mChecked;
	private OnCheckedChangeListener mListener;

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecking, including the setChecked(false) call below, returns here at once, so it
			// neither recurses nor reports.
			if (!isChecked || button == mChecked) {
				return;
			}
			RadioButton last = mChecked;
			mChecked = (RadioButton) button;
			if (last != null) {
				last.setChecked(false);
			}
			if (mListener != null) {
				mListener.onCheckedChanged(MyRadioGroup.this, button.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every addView overload of ViewGroup ends here, so each added child is watched. Buttons
		// put into a nested group after that group was added are not watched.
		super.addView(child, index, params);
		watch(child);
	}

	private void watch(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(mChildListener);
			// A button that is already checked when added takes over, so adding checked A and then
			// checked B leaves only B checked and reports B's id.
			if (button.isChecked()) {
				mChildListener.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watch(group.getChildAt(i));
			}
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
