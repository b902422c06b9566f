// Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical layout around a refreshable view; pulling down while the view is at its top (or setRefreshing) calls the OnRefreshListener once until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int touchSlop;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && isReadyForPull()) {
			// Any pull past the touch slop refreshes on release, while the library first needs the
			// header pulled past its own height.
			pulling = ev.getY() - downY > touchSlop;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = Math.max(0, ev.getY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return !refreshing && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			pulling = pulling || dy > touchSlop;
			// Only shifts the content by half the drag, while the library shows a loading header
			// in the gap.
			scrollTo(0, pulling ? -(int) (dy / 2) : 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			if (pulling && ev.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing();
			}
			pulling = false;
			return true;
		}
		return false;
	}
}
