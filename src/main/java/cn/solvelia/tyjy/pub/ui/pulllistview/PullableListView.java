/*
 * Answers PullToRefreshLayout's edge tests from the list's first and last visible rows; an empty
 * list counts as being at both ends.
 */
package cn.solvelia.tyjy.pub.ui.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView：滚到顶时可下拉，滚到底时可上拉。
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有数据时也可以下拉
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			// 没有数据时也可以上拉
			return true;
		}
		// Child indexes count from the first visible row, so the last visible row is child
		// lastVisible - firstVisible; for example, rows 5..12 on screen give child 7.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
