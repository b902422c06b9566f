/*
 * Lets the user set whole-star scores from 1 to 5 by touching or dragging; the value is stored in
 * GradeView's mCnt.
 */
package com.ellaza.zzzj.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Star rating the user sets by touching a star: touching the third star gives 3.
 */
public class TouchGradeView extends GradeView {

	public TouchGradeView(Context context, AttributeSet attrs) {
		// Larger 30 dp stars for touch.
		super(context, attrs, 30);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With 30 px cells, x = 70 gives 70 / 30 + 1 = 3. Positions left of the first star or past
		// the last are clamped to 1 and 5.
		int cnt = (int) (event.getX() / getStarSize()) + 1;
		setSelectCnt(Math.max(1, Math.min(MAX, cnt)));
		return true;
	}

	public float getScore() {
		return mCnt;
	}
}
