/*
 * Draws a plate image rotated by mRotate and a pointer image on top, both centred. start()
 * animates mRotate and redraws on every frame, and mRunning blocks a second spin and pointer taps
 * until the animation ends. Drawable bounds are recomputed from the view size whenever an image is
 * set or the size changes.
 */
package com.ellaza.zzzj.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Lottery wheel: a plate image turned clockwise about its centre, with an optional pointer image
 * fixed in the middle. start() turns the plate from 0 to the angle given by setAngle(), slowing
 * down, then reports lottery(angle). Tapping the pointer reports cursorClick().
 */
public class LotteryRotateView extends View {
	/**
	 * A spin lasts 5 seconds.
	 */
	private static final long DURATION = 5000;
	private Drawable mLottery, mCursor;
	/**
	 * mAngle is the spin target and mRotate the angle currently drawn.
	 */
	private float mAngle, mRotate;
	private boolean mRunning;
	private LotteryListener mListener;

	public LotteryRotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLotteryImg(int resId) {
		mLottery = getResources().getDrawable(resId);
		// Before the first layout the size is 0, so the bounds stay empty until onSizeChanged lays
		// them out again.
		layoutImgs();
	}

	public void setCursorImg(int resId) {
		mCursor = getResources().getDrawable(resId);
		layoutImgs();
	}

	/** Total angle in degrees (whole turns included) the next start() turns the plate. */
	public void setAngle(float angle) {
		mAngle = angle;
	}

	public void setLotteryListener(LotteryListener listener) {
		mListener = listener;
	}

	public void start() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		// Every spin starts from 0, so the plate jumps back to its starting position when a new
		// spin begins.
		ValueAnimator anim = ValueAnimator.ofFloat(0, mAngle);
		anim.setDuration(DURATION);
		// The spin starts fast and slows down until it stops at mAngle.
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRotate = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared before the listener runs, so lottery() may call start() again or allow
				// the next pointer tap.
				mRunning = false;
				if (mListener != null) {
					mListener.lottery(mAngle);
				}
			}
		});
		anim.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square by the width unless the height is fixed.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// The width is always the spec's size. The height equals the width unless it is given
		// exactly.
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : w;
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImgs();
	}

	/** The plate fills the largest centred square; the pointer is two fifths of it wide. */
	private void layoutImgs() {
		// A 400 by 300 view gives a 300 px square plate centred at (200, 150).
		int size = Math.min(getWidth(), getHeight());
		int cx = getWidth() / 2, cy = getHeight() / 2;
		if (mLottery != null) {
			mLottery.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		}
		if (mCursor != null) {
			int cw = size * 2 / 5;
			int iw = mCursor.getIntrinsicWidth(), ih = mCursor.getIntrinsicHeight();
			// Keeps the image's aspect ratio, e.g. a 300 px plate gives a 120 px wide pointer, and
			// a 60 by 90 image makes it 180 px tall. With no intrinsic size it is drawn square.
			int ch = (iw > 0 && ih > 0) ? cw * ih / iw : cw;
			mCursor.setBounds(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mLottery != null) {
			canvas.save();
			// Turns about the view centre; positive degrees turn clockwise on screen.
			canvas.rotate(mRotate, getWidth() / 2f, getHeight() / 2f);
			mLottery.draw(canvas);
			canvas.restore();
		}
		if (mCursor != null) {
			mCursor.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the pointer are not consumed, so they pass to views underneath.
		if (mCursor == null || !mCursor.getBounds().contains((int) event.getX(), (int) event.getY())) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Down inside the pointer returns true, which is what lets the up event arrive here.
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// The superclass call keeps an attached OnClickListener and accessibility click events
		// working.
		super.performClick();
		// The pointer can't be tapped again while the plate turns.
		if (mCursor != null && !mRunning && mListener != null) {
			mListener.cursorClick();
		}
		return true;
	}

	public interface LotteryListener {
		void lottery(float totalAngle);

		void cursorClick();
	}
}
