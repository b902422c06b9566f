// Stand-in for the AndroidSwipeLayout library's SwipeLayout: the last child is the surface, the others the bottom view (shown only while open); a horizontal drag or open() slides the surface left by the first child's width, close() slides it back.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging;
	private boolean open;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		close();
	}

	/**
	 * Jumps straight to the open position, while the library's open() slides there with an
	 * animation.
	 */
	public void open() {
		slide(-dragDistance());
		open = true;
	}

	/**
	 * Snaps shut at once, while the library's close() animates.
	 */
	public void close() {
		slide(0);
		open = false;
	}

	private int dragDistance() {
		return getChildAt(0).getWidth();
	}

	private void slide(float x) {
		int last = getChildCount() - 1;
		getChildAt(last).setTranslationX(x);
		for (int i = 0; i < last; i++) {
			getChildAt(i).setVisibility(x < 0 || dragging ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			startDrag(ev);
		}
		return dragging;
	}

	private void startDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			if (dragging) {
				int d = dragDistance();
				slide(Math.max(-d, Math.min(0, (open ? -d : 0) + ev.getX() - downX)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (getChildAt(getChildCount() - 1).getTranslationX() < -dragDistance() / 2f) {
					open();
				} else {
					close();
				}
			}
			return true;
		}
		return false;
	}
}
