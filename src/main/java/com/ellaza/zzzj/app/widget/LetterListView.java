/*
 * Draws A to Z in equal vertical slices, highlights the touched letter, and tells a listener when
 * the letter changes or the touch ends.
 */
package com.ellaza.zzzj.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. While touched it reports the letter under the finger with state 1, and
 * state 0 once the finger leaves.
 */
public class LetterListView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 sp, so the text follows the user's font scale.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? 0xFF3399FF : 0xFF666666);
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			// Puts the baseline near the slice's middle, e.g. slice height 20 and text size 12
			// give a baseline 16 px below the slice top.
			canvas.drawText(LETTERS[i], x, h * i + (h + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Lifting or cancelling always clears the highlight and reports state 0 with a null
			// letter.
			mChoose = -1;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(0, null);
			}
		} else {
			// The finger's y maps to a slice, e.g. halfway down gives 13, which is N. A y above or
			// below the view falls out of range and is ignored.
			int i = (int) (event.getY() / getHeight() * LETTERS.length);
			// A letter already chosen is not reported again while the finger stays within it.
			if (i >= 0 && i < LETTERS.length && i != mChoose) {
				mChoose = i;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(1, LETTERS[i]);
				}
			}
		}
		invalidate();
		// Always consuming the event keeps move and up events coming to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(int state, String letter);
	}
}
