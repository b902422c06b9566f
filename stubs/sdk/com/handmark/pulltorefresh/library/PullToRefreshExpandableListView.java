// Stand-in for the pull-to-refresh library's PullToRefreshExpandableListView: PullToRefreshBase around an ExpandableListView that takes the XML attributes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// Plain ExpandableListView here; the library builds an internal subclass with id
		// android.R.id.list.
		return new ExpandableListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		ExpandableListView v = getRefreshableView();
		return v.getFirstVisiblePosition() == 0 && (v.getChildCount() == 0 || v.getChildAt(0).getTop() >= v.getPaddingTop());
	}
}
