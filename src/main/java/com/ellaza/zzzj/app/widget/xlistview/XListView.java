/*
 * A ListView whose header height tracks a downward pull at the top and whose footer counts an
 * upward pull at the end. On release, a header taller than its full height starts onRefresh, and a
 * footer pull over 50 starts onLoadMore. mPullRefreshing and mPullLoading block new pulls until
 * the caller ends them with stopRefresh or updateBack, and with stopLoadMore or setPullLoadEnable.
 */
package com.ellaza.zzzj.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzzj.app.R;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more (on a tap or a
 * pull up at the end of the list).
 */
public class XListView extends ListView {
	/**
	 * Finger movement is divided by 1.8, e.g. a 90 px drag moves the header 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	/**
	 * Footer pull threshold in pixels, measured after the ratio.
	 */
	private static final int PULL_LOAD_DELTA = 50;
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

	/**
	 * -1 means no movement has been tracked since the last release.
	 */
	private float mLastY = -1;
	/**
	 * Upward pull accumulated while the list is at its end; reset on release.
	 */
	private float mFooterPull;
	private IXListViewListener mListener;

	private View mHeaderView, mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header's height is what shows: 0 when closed, mHeaderHeight while refreshing. It sits
		// in a LinearLayout row, because the list measures a row of height 0 as unlimited.
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// This reads the content's layout height, so the header layout must give it a fixed size.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow);

		// Inflating against this list without attaching keeps the footer layout's own params.
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header's space, so only the content disappears.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also ends any load in progress, so a caller can use it in place of stopLoadMore.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** Shows the header in its refreshing state for a load the caller starts itself. */
	public void fisrtRefresh() {
		// mPullRefreshing blocks further pull gestures until updateBack clears it.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setVisibleHeight(mHeaderHeight);
	}

	/** Closes the header after the first load (or any refresh). */
	public void updateBack() {
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			updateBack();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// The first event seen may not be a DOWN, so tracking starts from it.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = (ev.getRawY() - mLastY) / PULL_RATIO;
			mLastY = ev.getRawY();
			// The header grows on a downward drag at the top, and shrinks again on an upward drag
			// while it is open.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) deltaY);
				setHeaderState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Subtracting a negative delta makes an upward drag add to the pull; it never goes
				// below 0.
				mFooterPull = Math.max(0, mFooterPull - deltaY);
				setFooterState(mFooterPull > PULL_LOAD_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				// Releasing past full height refreshes; otherwise a partly pulled header snaps
				// shut.
				if (getVisibleHeight() > mHeaderHeight) {
					fisrtRefresh();
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			// For example, a 60 px upward pull loads more; 40 px just resets the hint.
			if (mFooterPull > PULL_LOAD_DELTA) {
				startLoadMore();
			} else if (!mPullLoading) {
				setFooterState(STATE_NORMAL);
			}
			mFooterPull = 0;
			break;
		}
		// The event still goes to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignored while disabled or already loading, so taps and pulls cannot start a second load.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights clamp to 0; setting the params again triggers a relayout.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow flips to point up once releasing would refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		// During loading only the spinner shows; otherwise the hint text shows, reading either
		// ready or normal.
		mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
